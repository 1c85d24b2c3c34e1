/*
 * Shows a one-button notice: the confirm button closes it and records the click with Sensors
 * Analytics, and a touch outside also closes it. No arguments or listener are kept, so the caller
 * hears nothing when it closes.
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
 * Tells the user the course was added to their study plan (layout dialog_join_success with a
 * btn_confirm that closes it).
 */
public class JoinSuccessDialog extends BaseDialogFragment {

    public static JoinSuccessDialog newInstance() {
        return new JoinSuccessDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_join_success, container, false);
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Closes even when the host's state is already saved, where a plain dismiss would
                // throw.
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Touches outside close this dialog; with no dialog object nothing is set.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
    }
}
