/*
 * Key listener that hands the media play/pause key to the media controller's dispatchKeyEvent and
 * returns its result.
 */
package com.google.android.exoplayer.core;

import android.view.KeyEvent;
import android.view.View;

/**
 * Forwards only KEYCODE_MEDIA_PLAY_PAUSE. Any other key returns false, so default handling
 * continues.
 */
class PlayPauseKeyListener implements View.OnKeyListener {
    final PlayerFragment playerFragment;

    PlayPauseKeyListener(PlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Both key down and key up for this key code are forwarded; the key action is not checked.
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && playerFragment.mediaController != null) {
            return playerFragment.mediaController.dispatchKeyEvent(event);
        }
        return false;
    }
}
