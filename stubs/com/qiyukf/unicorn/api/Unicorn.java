// Stand-in for the Qiyu customer-service SDK entry point (com.qiyukf.unicorn.api.Unicorn), as the
// older course detail tab calls it. The chat itself runs in the app's Sobot stand-in (see
// IntentUtils.openConsult), which shows each answer as it comes, so no message is left unread.
package com.qiyukf.unicorn.api;

import java.util.ArrayList;
import java.util.List;

public class Unicorn {

    private static final List<UnreadCountChangeListener> listeners = new ArrayList<>();

    /** add true registers the listener, false removes it. */
    public static synchronized void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) {
            // Listeners are kept but never called, because the unread count here never changes
            // from zero.
            listeners.add(listener);
        } else {
            listeners.remove(listener);
        }
    }

    public static int getUnreadCount() {
        return 0;
    }

    /** The stand-in chat runs in the app, so the service is always there. */
    public static boolean isServiceAvailable() {
        return true;
    }
}
