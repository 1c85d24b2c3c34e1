/*
 * Listens for screen-on, screen-off and unlock broadcasts on a caller's Context and turns each
 * into an int state for a Listener. register builds a filter from its three flags and creates a
 * fresh receiver, and unregister removes it only if register got that far. Registration errors are
 * printed and swallowed, so the caller gets no failure signal.
 */
package com.evvifen.student.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public final class CompilationsCapabilitiesReceiver {

    public interface Listener {
        /**
         * Values passed to onScreenStateChange; screen off is the only negative one.
         */
        int STATE_SCREEN_ON = 1;
        int STATE_SCREEN_OFF = -1;
        int STATE_USER_PRESENT = 2;

        void onScreenStateChange(int state);
    }

    private final Context context;
    private final Listener listener;
    private BroadcastReceiver screenStateReceiver;

    public CompilationsCapabilitiesReceiver(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 注册广播接收者
     *
     * @param isRegisterScreenOn     是否注册接收 屏幕变亮消息
     * @param isRegisterScreenOff    是否注册接收 屏幕变暗消息
     * @param isRegisterUserPresent  是否注册接收 黑屏状态下接收用户手机解锁消息
     */
    public void register(boolean isRegisterScreenOn, boolean isRegisterScreenOff, boolean isRegisterUserPresent) {
        try {
            if (context != null) {
                //监听屏幕消息的广播接收者
                final IntentFilter screenStateFilter = new IntentFilter();
                // With all three flags false the filter has no actions, so the registered receiver
                // never fires.
                if (isRegisterScreenOn) {
                    screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
                }
                if (isRegisterScreenOff) {
                    screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
                }
                if (isRegisterUserPresent) {
                    screenStateFilter.addAction(Intent.ACTION_USER_PRESENT);
                }
                // The receiver is created only here, so with a null context screenStateReceiver
                // stays null and unregister does nothing.
                screenStateReceiver = new ScreenStateBroadcastReceiver();
                context.registerReceiver(screenStateReceiver, screenStateFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregister() {
        try {
            // The guard skips the call when register never created a receiver; otherwise the
            // platform's exception for an unregistered receiver is printed.
            if (screenStateReceiver != null ) {
                context.unregisterReceiver(screenStateReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 屏幕广播接收者
     */
    private final class ScreenStateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);

            if (listener != null) {
                // Each action maps to one state constant; any other action is ignored, and nothing
                // is delivered when listener is null.
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    listener.onScreenStateChange(Listener.STATE_SCREEN_ON);
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    listener.onScreenStateChange(Listener.STATE_SCREEN_OFF);
                } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {// 黑屏状态下接收用户手机解锁消息
                    listener.onScreenStateChange(Listener.STATE_USER_PRESENT);
                }
            }
        }
    }

}
