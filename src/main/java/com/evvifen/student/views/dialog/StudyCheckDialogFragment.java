/*
 * Shows a pay invitation with two taps: the pay button calls the listener, if one is set, and then
 * closes, while the close icon only closes. Each tap is then recorded with Sensors Analytics. The
 * listener is a plain field set after creation and read at tap time.
 */
package com.evvifen.student.views.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Study-tab pop-up inviting the user to join the paid study activity (layout dialog_study_check:
 * btn_pay, iv_close). The pay button tells the listener and closes the dialog.
 */
public class StudyCheckDialogFragment extends BaseDialogFragment {

    /**
     * Not kept in the arguments, so a fragment the system recreated has none and pay then only
     * closes.
     */
    private OnPayBtnClickListener listener;

    public interface OnPayBtnClickListener {
        void onPayClick();
    }

    public static StudyCheckDialogFragment newInstance() {
        return new StudyCheckDialogFragment();
    }

    public void setOnPayBtnClickListener(OnPayBtnClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_study_check, container, false);
        view.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The listener runs before the dismiss, while the fragment is still attached.
                if (listener != null) {
                    listener.onPayClick();
                }
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Closing here never tells the listener.
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }
}
