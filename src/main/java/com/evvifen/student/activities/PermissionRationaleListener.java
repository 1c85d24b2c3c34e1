/*
 * Retries the permission request from the notice's action.
 */
package com.evvifen.student.activities;

import android.support.v4.app.ActivityCompat;
import android.view.View;

/** LoaddingActivity's permission notice: its action asks for the phone-state permission again. */
class PermissionRationaleListener implements View.OnClickListener {
    private final LoaddingActivity activity;

    PermissionRationaleListener(LoaddingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Asks again for LoaddingActivity.PERMISSIONS with request code 1, and the answer comes
        // back in the activity's permission-result callback.
        ActivityCompat.requestPermissions(activity, LoaddingActivity.PERMISSIONS, 1);
    }
}
