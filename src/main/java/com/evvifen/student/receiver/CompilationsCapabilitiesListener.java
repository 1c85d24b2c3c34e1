/*
 * No-op Listener whose screen-state callback ignores every state.
 */
package com.evvifen.student.receiver;

public class CompilationsCapabilitiesListener implements CompilationsCapabilitiesReceiver.Listener {

    @Override
    public void onScreenStateChange(int state) {
    }

}
