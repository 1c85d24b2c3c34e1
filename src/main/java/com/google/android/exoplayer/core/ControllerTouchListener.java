/*
 * Routes touches on the player surface. When a gesture detector is set, the fragment's gesture
 * handling gets the event; otherwise a simple tap toggles the controls. Every touch is reported as
 * consumed, so no other view receives it.
 */
package com.google.android.exoplayer.core;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handler for the player surface that consumes every event.
 */
class ControllerTouchListener implements View.OnTouchListener {
    final PlayerFragment playerFragment;

    ControllerTouchListener(PlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With a gesture detector, every event goes to changeTouchGeture and then to the detector.
        if (playerFragment.mGestureDetector != null) {
            // Runs before the detector on every event, including events the detector ignores.
            playerFragment.changeTouchGeture(event);
            if (playerFragment.mGestureDetector.onTouchEvent(event)) {
                return true;
            }
            return true;
        } else if (!playerFragment.mPlayerStateProvider.isDeclinedPlayByLogin()) {
            // Without a detector, ACTION_DOWN toggles the controls and ACTION_UP fires
            // performClick. Nothing happens while playback is declined by login.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                playerFragment.toggleControlsVisibility();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.performClick();
            }
        }
        // Reached only without a detector. Returning true even while playback is declined still
        // keeps the event from propagating.
        return true;
    }
}
