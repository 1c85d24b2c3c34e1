// Stand-in for the Sobot SDK's application-context holder (com.sobot.chat.api.apiUtils.SobotApp).
package com.sobot.chat.api.apiUtils;

import android.content.Context;

public class SobotApp {

    private static Context context;

    /** The running application (taken from the framework when nothing was set). */
    public static Context getApplicationContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return context;
    }
}
