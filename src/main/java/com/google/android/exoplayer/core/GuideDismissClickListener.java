/*
 * Runs three steps in order: the fragment's cancel-path hide, a write to the settings object, then
 * a resume through the media controller if playback is paused.
 */
package com.google.android.exoplayer.core;

import android.view.View;

import com.evvifen.student.CtoApplication;

/**
 * Dismisses the guide and records it as not shown.
 */
class GuideDismissClickListener implements View.OnClickListener {
    final PlayerFragment playerFragment;

    GuideDismissClickListener(PlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    @Override
    public void onClick(View v) {
        playerFragment.hideGuideViewWhenCancel();
        // Written to the application instance's settings object, not to the fragment.
        CtoApplication.getInstance().getSettings().setGuideShown(false);
        // doPauseResume is called only when paused, so this click can resume playback but never
        // pause it.
        if (!playerFragment.player.getPlayerControl().isPlaying()) {
            playerFragment.mediaController.doPauseResume();
        }
    }
}
