/*
 * Runs the three start-up steps in order on whatever thread runs it.
 */
package com.evvifen.student.activities;

/**
 * LoaddingActivity's background start-up work: unfinished downloads are marked paused, the app's
 * folders on each storage are made, and the start is recorded (PV statistics).
 */
class StartupTask implements Runnable {
    private final LoaddingActivity activity;

    StartupTask(LoaddingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.resetDownloadStates();
        activity.clearExternalAppData();
        // Only the statistics step is wrapped, so its exception is printed, while an exception
        // from the first two steps leaves run uncaught.
        try {
            activity.sendPvStatistics();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
