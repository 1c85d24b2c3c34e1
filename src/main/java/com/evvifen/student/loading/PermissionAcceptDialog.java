/*
 * A dialog that can't be cancelled, asking the user to allow permissions. Its start and close
 * buttons each notify the listener first and then dismiss the dialog. Every click is also reported
 * to Sensors Data auto-tracking.
 */
package com.evvifen.student.loading;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PermissionAcceptDialog implements View.OnClickListener {
    private final Dialog dialog;
    private final PermissionDialogInterface listener;

    public PermissionAcceptDialog(Activity activity, PermissionDialogInterface listener) {
        dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(R.layout.request_permission_layout);
        // Touching outside or pressing back does not close it, so only the two buttons can dismiss
        // it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.findViewById(R.id.request_permission_close).setOnClickListener(this);
        dialog.findViewById(R.id.request_permission_start).setOnClickListener(this);

        this.listener = listener;
    }

    interface PermissionDialogInterface {
        void onAccept();
        void onClose();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A click on any other view is not acted on, but it is still tracked.
        switch (v.getId()){
            case R.id.request_permission_start:
                if (listener != null){
                    listener.onAccept();
                }
                // The listener runs before the dialog is cancelled.
                dialog.cancel();
                break;
            case R.id.request_permission_close:
                if (listener != null) {
                    listener.onClose();
                }
                dialog.cancel();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void show() {
        // Does nothing if the dialog is already visible, so it never opens twice.
        if (dialog != null && !dialog.isShowing()){
            dialog.show();
        }
    }
}
