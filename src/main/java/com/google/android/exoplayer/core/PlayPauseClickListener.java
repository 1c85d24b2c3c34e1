/*
 * Toggles playback from the play/pause button, choosing pause or resume from whether the player is
 * currently playing.
 */
package com.google.android.exoplayer.core;

import android.view.View;

/**
 * Play/pause button. It is ignored while touch is locked or when no player exists.
 */
class PlayPauseClickListener implements View.OnClickListener {
    final PlayerFragment playerFragment;

    PlayPauseClickListener(PlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    @Override
    public void onClick(View v) {
        // Each branch updates the player and the button together.
        if (!playerFragment.mPlayerStateProvider.isTouchLocked() && playerFragment.player != null) {
            if (playerFragment.player.getPlayerControl().isPlaying()) {
                playerFragment.pausePlayer();
                // The two boolean arguments to showPauseBtn are swapped between the pause branch
                // and the resume branch.
                playerFragment.showPauseBtn(true, false);
                // Returning here ensures the resume branch below runs only when the player was not
                // playing.
                return;
            }
            playerFragment.resumePlayer();
            playerFragment.showPauseBtn(false, true);
        }
    }
}
