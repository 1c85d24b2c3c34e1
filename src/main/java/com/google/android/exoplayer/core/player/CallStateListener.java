/*
 * Forwards each telephony call-state change to the owning PhoneCapabilitiesReceiver's listener, if
 * one is set, and prints any exception instead of throwing it.
 */
package com.google.android.exoplayer.core.player;

import android.telephony.PhoneStateListener;

class CallStateListener extends PhoneStateListener {
    final PhoneCapabilitiesReceiver receiver;

    CallStateListener(PhoneCapabilitiesReceiver receiver) {
        this.receiver = receiver;
    }

    @Override // android.telephony.PhoneStateListener
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        try {
            if (this.receiver.mListener != null) {
                // Passes true so the listener can tell this path from the outgoing-call broadcast,
                // which passes false and -1.
                this.receiver.mListener.onPhoneStateChange(true, state);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
