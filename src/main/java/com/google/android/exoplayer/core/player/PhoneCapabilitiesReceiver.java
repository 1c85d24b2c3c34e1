/*
 * Reports phone activity to one Listener through two paths. register() adds a broadcast receiver
 * for phone-state and outgoing-call intents. It reports an outgoing call directly with
 * fromCallState false and state -1. Any other broadcast subscribes a CallStateListener with
 * TelephonyManager, which then reports call-state changes with fromCallState true. unregister()
 * detaches that listener and removes the receiver, and every public method prints exceptions
 * instead of throwing them.
 */
package com.google.android.exoplayer.core.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public final class PhoneCapabilitiesReceiver {
    final Listener mListener;
    private final Context mContext;
    private final BroadcastReceiver mReceiver = new PhoneStateBroadcastReceiver();
    /**
     * Created once per instance, so each listen call reuses the same listener object, and
     * unregister() detaches that same object.
     */
    private PhoneStateListener mPhoneStateListener = new CallStateListener(this);

    public interface Listener {
        void onPhoneStateChange(boolean fromCallState, int state);
    }

    private final class PhoneStateBroadcastReceiver extends BroadcastReceiver {
        private PhoneStateBroadcastReceiver() {
        }

        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // Under the registered filter, any action other than NEW_OUTGOING_CALL is
                // PHONE_STATE, and it subscribes the call-state listener again.
                if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
                    if (PhoneCapabilitiesReceiver.this.mListener != null) {
                        PhoneCapabilitiesReceiver.this.mListener.onPhoneStateChange(false, -1);
                    }
                } else {
                    ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(PhoneCapabilitiesReceiver.this.mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public PhoneCapabilitiesReceiver(Context context, Listener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    public void register() {
        try {
            if (this.mContext != null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.PHONE_STATE");
                filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
                Intent stickyIntent = this.mContext.registerReceiver(this.mReceiver, filter);
                if (stickyIntent != null) {
                    // A sticky intent returned by registration is passed to onReceive by hand, so
                    // the current state is handled at once. Without one, nothing runs until the
                    // next broadcast.
                    this.mReceiver.onReceive(this.mContext, stickyIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregister() {
        try {
            // This detaches the call-state listener from TelephonyManager and removes the
            // broadcast receiver.
            ((TelephonyManager) this.mContext.getSystemService(Context.TELEPHONY_SERVICE)).listen(this.mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            this.mContext.unregisterReceiver(this.mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
