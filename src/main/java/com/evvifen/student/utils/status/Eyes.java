/*
 * Makes an activity's status bar transparent with the content drawn beneath it, and picks light or
 * dark status icons through SystemBarHelper.
 */
package com.evvifen.student.utils.status;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evvifen.student.utils.SystemBarHelper;

/**
 * Status bar looks of the full-screen pop-up pages.
 */
public class Eyes {

    /**
     * Content drawn under a transparent status bar; light selects dark icons.
     */
    public static void setStatusBarTransparent(Activity activity, boolean light) {
        Window window = activity.getWindow();
        // The translucent flag would override the bar color, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // is what lets setStatusBarColor take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // Adds to the existing flags rather than replacing them; LAYOUT_FULLSCREEN lays content
        // out under the bar, and LAYOUT_STABLE keeps the insets steady.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
        SystemBarHelper.setLightStatusBar(activity, light);
    }

    public static void setTranslucent(Activity activity, boolean light) {
        setStatusBarTransparent(activity, light);
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        SystemBarHelper.setLightStatusBar(activity, light);
    }
}
