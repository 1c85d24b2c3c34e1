// Stand-in for Umeng Push's agent (com.umeng.message.PushAgent). The push service is not part of this build:
// the device is never registered, so the registration id is empty and no notification arrives.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public String getRegistrationId() {
        return "";
    }

    /**
     * Empty here; in Umeng Push, onAppStart records the app's start for the push statistics.
     */
    public void onAppStart() {
    }

    /** Turns push on; the device is never registered here, so nothing arrives either way. */
    public void enable() {
    }

    /** Turns push off. */
    public void disable() {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }
}
