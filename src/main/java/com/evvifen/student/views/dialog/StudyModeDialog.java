/*
 * Shows the study-mode notice and passes its close on to a caller's DialogInterface listener. The
 * confirm button closes it with dismissAllowingStateLoss, and onDismiss, which the fragment
 * receives for that close and for a back-key cancel, forwards it.
 */
package com.evvifen.student.views.dialog;

import android.content.DialogInterface;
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
 * Explains that the training camp runs in study mode (layout dialog_study_mode, closed by
 * btn_confirm). The dismiss listener is told however the dialog closes.
 */
public class StudyModeDialog extends BaseDialogFragment {

    /**
     * Not saved with the fragment, so after the system recreates it the close reaches no one.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_study_mode, container, false);
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // super runs first so the fragment finishes its own dismiss before the caller reacts.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
