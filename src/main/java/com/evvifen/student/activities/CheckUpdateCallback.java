/*
 * Moves the start screen on once the version check answers, with the same step for either answer.
 */
package com.evvifen.student.activities;

import android.content.Intent;

import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.utils.UpdateCheckTask;

/** LoaddingActivity's version check: once it is answered, the start screen goes on to the main screen. */
class CheckUpdateCallback implements UpdateCheckTask.Callback {
    private final LoaddingActivity activity;

    CheckUpdateCallback(LoaddingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChecked(boolean hasUpdate) {
        // MainActivity opens before the start screen finishes, so the back button does not lead
        // back to the start screen.
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
