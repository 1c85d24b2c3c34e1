/*
 * Wraps the start screen's finish in a Runnable, so code can schedule the close after the
 * permission notice.
 */
package com.evvifen.student.activities;

/** LoaddingActivity without the permission it needs: closes after the notice. */
class PermissionDeniedRunnable implements Runnable {
    private final LoaddingActivity activity;

    PermissionDeniedRunnable(LoaddingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
