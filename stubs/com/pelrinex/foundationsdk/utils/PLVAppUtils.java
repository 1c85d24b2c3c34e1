// Stand-in for the live-SDK foundation app holder (com.pelrinex.foundationsdk.utils.PLVAppUtils): the running
// Application, taken from the framework.
package com.pelrinex.foundationsdk.utils;

import android.app.Application;

public class PLVAppUtils {

    private static Application app;

    public static Application getApp() {
        if (app == null) {
            try {
                app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return app;
    }
}
