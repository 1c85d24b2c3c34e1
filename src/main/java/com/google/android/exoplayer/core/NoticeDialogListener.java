/*
 * Listener for an informational confirm dialog; neither button triggers any fragment action.
 */
package com.google.android.exoplayer.core;

import com.evvifen.student.dialog.ConfirmDialog;

/**
 * Both buttons do nothing, so the dialog only informs.
 */
class NoticeDialogListener implements ConfirmDialog.ConfirmDialogListener {
    final PlayerFragment playerFragment;

    NoticeDialogListener(PlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    @Override
    public void onClickOKButton() {
    }

    @Override
    public void onClickCancelButton() {
    }
}
