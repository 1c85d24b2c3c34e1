/*
 * Timer task that asks the fragment to save a watch record while isSaveThread is set and the
 * player passes the state checks below.
 */
package com.google.android.exoplayer.core;

import java.util.TimerTask;

/**
 * Periodic save of the watch record. It runs on the Timer thread.
 */
class SaveRecordTimerTask extends TimerTask {
    final PlayerFragment playerFragment;

    SaveRecordTimerTask(PlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    @Override
    public void run() {
        // isSaveThread is read on every run, so clearing it stops saves without cancelling the
        // timer.
        if (playerFragment.isSaveThread) {
            try {
                // A record is saved only when the player exists, is in playback state 4, and has
                // playWhenReady set.
                if (playerFragment.player != null && playerFragment.player.getPlaybackState() == 4 && playerFragment.player.getPlayWhenReady()) {
                    playerFragment.doRequestSaveRecord(false);
                }
            } catch (Exception e) {
                // Exceptions are printed and swallowed, so one failed run does not end the task.
                e.printStackTrace();
            }
        }
    }
}
