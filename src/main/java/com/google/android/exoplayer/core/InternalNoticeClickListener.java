/*
 * Click handler for the network-change notice. It rebuilds and restarts the player, optionally at
 * the saved position, then re-enables the media controller and closes the notice.
 */
package com.google.android.exoplayer.core;

import android.view.View;

/**
 * Resumes playback after the network-change notice and clears the paused-by-netchange flag first.
 */
class InternalNoticeClickListener implements View.OnClickListener {
    final PlayerFragment playerFragment;

    InternalNoticeClickListener(PlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    @Override
    public void onClick(View v) {
        playerFragment.mPlayerStateProvider.setPausedByNetchange(false);
        // Runs before seekTo and start, so both of those act on the freshly prepared player.
        playerFragment.preparePlayer();
        // The saved position is restored only when the notice came from a chapter change.
        if (playerFragment.mShowInternalNoticeByChangeChapter) {
            playerFragment.player.seekTo(playerFragment.playerPosition);
        }
        // start is called only when not already playing.
        if (!playerFragment.player.getPlayerControl().isPlaying()) {
            playerFragment.player.getPlayerControl().start();
        }
        // The null check allows the notice to work even when no media controller has been created.
        if (playerFragment.mediaController != null) {
            playerFragment.mediaController.setEnabled(true);
        }
        // Runs last, after playback has restarted and the controls have been re-enabled.
        playerFragment.closeInternalNotice();
    }
}
