package com.google.android.exoplayer.core;

import com.evvifen.student.dialog.ConfirmDialog;

/**
 * Both buttons do nothing, so the dialog only informs.
 */
class PlayerFragment$23 implements ConfirmDialog.ConfirmDialogListener {
    final PlayerFragment playerFragment;

    PlayerFragment$23(PlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    @Override
    public void onClickOKButton() {
    }

    @Override
    public void onClickCancelButton() {
    }
}
