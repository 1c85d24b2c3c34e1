/*
 * Periodic check of the player position that reports to the fragment's handler through message
 * codes 1, 2 and 3. The login flag picks one of two checks: a countdown near the end, or a
 * position past a fixed threshold. What each code does is decided by the handler's receiver.
 */
package com.google.android.exoplayer.core;

import java.util.TimerTask;

/**
 * Timer check of the play position, which posts to mHandler instead of touching the UI.
 */
class CountdownTimerTask extends TimerTask {
    final PlayerFragment playerFragment;
    /**
     * Set at construction and never changed; it fixes which of the two branches every run takes.
     */
    final boolean login;

    CountdownTimerTask(PlayerFragment playerFragment, boolean login) {
        this.playerFragment = playerFragment;
        this.login = login;
    }

    @Override
    public void run() {
        if (playerFragment.player != null) {
            long du = playerFragment.player.getDuration();
            long current = playerFragment.player.getCurrentPosition();
            if (this.login) {
                // The du > 0 checks exclude a non-positive duration. A position past the end sends
                // message 2 with -1.
                if (du > 0 && current > du) {
                    if (playerFragment.mHandler != null) {
                        playerFragment.mHandler.sendMessage(playerFragment.mHandler.obtainMessage(2, Integer.valueOf(-1)));
                    }
                } else if (((du - current) / 1000) <= 5 && du > 0 && playerFragment.mHandler != null) {
                    // Message 1 carries (du - current) / 1000 as arg1, using integer division. For
                    // example, du 60000 and current 56500 give 3500 / 1000 = 3, which is at most
                    // 5, so arg1 is 3. Each later run sends again while the condition holds.
                    playerFragment.mHandler.sendMessage(playerFragment.mHandler.obtainMessage(1, (int) (((du - current) / 1000)), -1));
                }
            } else if (current >= 300000 && !playerFragment.mPlayerStateProvider.isDeclinedPlayByLogin() && playerFragment.mHandler != null) {
                playerFragment.mHandler.sendMessage(playerFragment.mHandler.obtainMessage(3));
            }
        }
    }
}
