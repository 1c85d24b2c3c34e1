/*
 * Listener for the download confirmation dialog. The OK button is the only path here to the
 * fragment's download broadcast.
 */
package com.google.android.exoplayer.core;

import com.evvifen.student.dialog.ConfirmDialog;

/**
 * Only OK sends the download broadcast. Cancel just dismisses.
 */
class DownloadConfirmDialogListener implements ConfirmDialog.ConfirmDialogListener {
    final PlayerFragment playerFragment;

    DownloadConfirmDialogListener(PlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    @Override
    public void onClickOKButton() {
        // Hands the work entirely to the fragment at click time.
        playerFragment.sendDownloadBroadcast();
    }

    @Override
    public void onClickCancelButton() {
    }
}
