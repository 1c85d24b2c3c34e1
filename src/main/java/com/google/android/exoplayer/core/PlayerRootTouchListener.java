/*
 * Root-view touch handler. changeTouchGeture sees every event first. A gesture detector then
 * handles the event when one exists and login has not declined playback; otherwise taps toggle the
 * controls unless playback is declined.
 */
package com.google.android.exoplayer.core;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handler that calls changeTouchGeture for every event, whether or not a detector exists,
 * and always consumes the event.
 */
class PlayerRootTouchListener implements View.OnTouchListener {
    final PlayerFragment playerFragment;

    PlayerRootTouchListener(PlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        playerFragment.changeTouchGeture(event);
        // While playback is declined by login, even an existing detector is bypassed and taps are
        // ignored.
        if (playerFragment.mGestureDetector == null || playerFragment.mPlayerStateProvider.isDeclinedPlayByLogin()) {
            // Only the no-detector case reaches the tap handling; the declined case falls through
            // and does nothing.
            if (!playerFragment.mPlayerStateProvider.isDeclinedPlayByLogin()) {
                // ACTION_DOWN toggles the controls, and ACTION_UP fires performClick.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    playerFragment.toggleControlsVisibility();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }
            }
        } else if (playerFragment.mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        return true;
    }
}
