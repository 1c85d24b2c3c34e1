/*
 * A concrete setup that only locks the screen to portrait, whatever the dialog type.
 */
package com.evvifen.student.views.oneKeyLogin;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * The app's one-key auth page: full screen, portrait.
 */
public class BaseUIConfig extends AuthPageConfig {

    protected BaseUIConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        super(activity, authHelper);
    }

    /** The configuration for the given screen and helper. */
    public static AuthPageConfig create(Activity activity, PhoneNumberAuthHelper authHelper) {
        // Returns the base type, so callers depend only on AuthPageConfig.
        return new BaseUIConfig(activity, authHelper);
    }

    @Override
    protected void configAuthPage() {
        // Skipped after release(), which clears the activity.
        if (activity != null) {
            // The auth page is laid out for portrait only.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
