/*
 * When dragging stops, nothing happens if no player exists; otherwise showLoaddingRate runs for
 * every playback state except 4.
 */
package com.google.android.exoplayer.core;

import com.google.android.exoplayer.core.player.ExoMediaController;

/**
 * Shows the loading rate after a seek, unless the player is already in playback state 4.
 */
class SeekStopListener implements ExoMediaController.OnSeekBarListener {
    final PlayerFragment playerFragment;

    SeekStopListener(PlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    @Override
    public void onSeekStop() {
        // The null check comes first, so getPlaybackState is never called on a missing player.
        if (playerFragment.player != null && playerFragment.player.getPlaybackState() != 4) {
            playerFragment.showLoaddingRate();
        }
    }
}
