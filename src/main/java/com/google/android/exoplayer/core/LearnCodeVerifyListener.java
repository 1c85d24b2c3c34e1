/*
 * Connects the learn-code check to the fragment. Success continues into local video playback, and
 * failure releases the player and closes the dialog. A click on the failure dialog may then end
 * the activity.
 */
package com.google.android.exoplayer.core;

import com.google.android.exoplayer.core.local.VerifyLearnCode;

/**
 * Reacts to the learn-code check before local playback.
 */
class LearnCodeVerifyListener implements VerifyLearnCode.VerifyListener {
    final PlayerFragment playerFragment;

    LearnCodeVerifyListener(PlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    @Override
    public void onVerifyFinish() {
        playerFragment.doLocalVideo();
    }

    @Override
    public void onVerifyFailed() {
        // The player is released before the dialog is closed.
        playerFragment.releasePlayer();
        playerFragment.closeDialog();
    }

    @Override
    public void onVerifyFailedDialogClick() {
        // With dynamic prepare, the activity stays open after a failed verification.
        if (!playerFragment.mPlayerStateProvider.isDynamicPrepare()) {
            playerFragment.getActivity().finish();
        }
    }
}
