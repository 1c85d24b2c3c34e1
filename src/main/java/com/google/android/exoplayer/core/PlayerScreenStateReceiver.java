/*
 * Screen-state receiver for the player fragment. It keeps the base receiver's handling, and for
 * screen state 2 it registers the audio capabilities receiver when the fragment is resumed.
 */
package com.google.android.exoplayer.core;

import com.evvifen.student.receiver.ScreenStateReceiver;

/**
 * Receiver for screen-state changes; it only reacts to state 2.
 */
class PlayerScreenStateReceiver extends ScreenStateReceiver {
    final PlayerFragment playerFragment;

    PlayerScreenStateReceiver(PlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    @Override
    public void onScreenStateChange(int screenState) {
        // The base class handles every state first, including the states this override ignores.
        super.onScreenStateChange(screenState);
        if (screenState == 2) {
            try {
                // The audio capabilities receiver is registered only while the fragment is
                // resumed; any exception is printed and ignored.
                if (playerFragment.mRessumed) {
                    // Called on every state-2 event, so repeated events call register again.
                    playerFragment.audioCapabilitiesReceiver.register();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
