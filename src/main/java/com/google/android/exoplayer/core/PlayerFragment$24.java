package com.google.android.exoplayer.core;

import com.evvifen.student.dialog.ConfirmDialog;

/**
 * Only OK sends the download broadcast. Cancel just dismisses.
 */
class PlayerFragment$24 implements ConfirmDialog.ConfirmDialogListener {
    final PlayerFragment playerFragment;

    PlayerFragment$24(PlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    @Override
    public void onClickOKButton() {
        playerFragment.sendDownloadBroadcast();
    }

    @Override
    public void onClickCancelButton() {
    }
}
