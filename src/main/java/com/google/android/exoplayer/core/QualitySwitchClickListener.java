/*
 * Switches video quality by rebuilding the player around the other Uri. The current position is
 * saved, then tempUri and the button label change. The player is released, prepared again and
 * seeked back, and the controller is hidden.
 */
package com.google.android.exoplayer.core;

import android.view.View;

import com.evvifen.student.R;

/**
 * Quality toggle. mIsHD is inverted on each click, so clicks alternate between contentHighUri and
 * contentLowUri.
 */
class QualitySwitchClickListener implements View.OnClickListener {
    final PlayerFragment playerFragment;

    QualitySwitchClickListener(PlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    @Override
    public void onClick(View v) {
        // The position is read before releasePlayer so that the rebuilt player can seek back to
        // the same point.
        playerFragment.playerPosition = playerFragment.player.getCurrentPosition();
        if (playerFragment.mIsHD) {
            // When mIsHD is true, contentHighUri is chosen, the button is labelled high, and the
            // flag is cleared.
            playerFragment.tempUri = playerFragment.contentHighUri;
            playerFragment.mTempButton.setText(R.string.video_quaility_high);
            playerFragment.mIsHD = false;
        } else {
            // When mIsHD is false, contentLowUri is chosen, the button is labelled normal, and the
            // flag is set.
            playerFragment.tempUri = playerFragment.contentLowUri;
            playerFragment.mTempButton.setText(R.string.video_quaility_normal);
            playerFragment.mIsHD = true;
        }
        playerFragment.releasePlayer();
        playerFragment.preparePlayer();
        // The seek must come after preparePlayer because it targets the newly prepared player.
        playerFragment.player.seekTo(playerFragment.playerPosition);
        try {
            // Any exception from hide is caught and printed, so the click still completes after
            // the player has switched.
            playerFragment.mediaController.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
