package com.google.android.exoplayer.core;

import com.google.android.exoplayer.core.player.ExoMediaController;

/**
 * Shows the loading rate after a seek, unless the player is already in playback state 4.
 */
class PlayerFragment$8 implements ExoMediaController.OnSeekBarListener {
    final PlayerFragment playerFragment;

    PlayerFragment$8(PlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    @Override
    public void onSeekStop() {
        if (playerFragment.player != null && playerFragment.player.getPlaybackState() != 4) {
            playerFragment.showLoaddingRate();
        }
    }
}
