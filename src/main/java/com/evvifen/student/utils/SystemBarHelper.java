/*
 * Sets the status bar's colour and opacity and its icon shade, and lets content and toolbars draw
 * under it. tintStatusBar is the one place that writes the colour, and setStatusBarAlpha builds on
 * it. setLightStatusBar holds the icon logic, and its five other names pass light straight
 * through, so true gives dark icons under every name. setupToolbar pairs with setStatusBarAlpha:
 * once content draws under the bar, the toolbar has to be pushed down by the bar's height.
 */
package com.evvifen.student.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and icon style.
 */
public class SystemBarHelper {

    /**
     * Colours the status bar; alpha (0..1) scales the colour's opacity.
     */
    public static void tintStatusBar(Activity activity, int color, float alpha) {
        Window window = activity.getWindow();
        // A translucent status flag would override the colour, and the window paints a bar colour
        // only when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so both flags are changed before the
        // colour is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // alpha is clamped to 0..1 and multiplies the colour's own alpha: an opaque colour with
        // alpha 0.5 gives round(127.5) = 128, and alpha 1.5 acts as 1.
        int a = Math.round(Color.alpha(color) * Math.max(0f, Math.min(1f, alpha)));
        window.setStatusBarColor(Color.argb(a, Color.red(color), Color.green(color), Color.blue(color)));
    }

    public static void setStatusBarColor(Activity activity, int color, float alpha) {
        tintStatusBar(activity, color, alpha);
    }

    /**
     * light: dark icons for a light status bar; otherwise light icons.
     */
    public static void setLightStatusBar(Activity activity, boolean light) {
        // The light status bar flag exists from Android 6.0 (API 23); older versions are left as
        // they are.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Starts from the current flags and changes only the light-bar bit, so system UI flags set
        // elsewhere are kept.
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBarLightMode(Activity activity, boolean light) {
        setLightStatusBar(activity, light);
    }

    public static void setStatusBarDarkMode(Activity activity, boolean light) {
        setLightStatusBar(activity, light);
    }

    public static void setStatusBarStyle(Activity activity, boolean light) {
        setLightStatusBar(activity, light);
    }

    public static void setStatusBarDark(Activity activity, boolean light) {
        setLightStatusBar(activity, light);
    }

    public static void setLightMode(Activity activity, boolean light) {
        setLightStatusBar(activity, light);
    }

    /**
     * Lets the content draw under a status bar of the given opacity (0..1; 0 is transparent).
     */
    public static void setStatusBarAlpha(Activity activity, float alpha) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // LAYOUT_FULLSCREEN lays the content out under the status bar, and LAYOUT_STABLE keeps the
        // insets from changing when the bars show or hide. The flags already set are kept.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The bar is black at the given opacity: 0.3 gives alpha round(76.5) = 77, and 0 gives a
        // fully transparent bar.
        tintStatusBar(activity, Color.BLACK, alpha);
    }

    /**
     * Moves a toolbar drawn under a transparent status bar down by the status bar's height.
     */
    public static void setupToolbar(Activity activity, View toolbar) {
        if (toolbar == null) {
            return;
        }
        int statusBarHeight = UIUtils.getStatusBarHeight(activity);
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        // Only a fixed height grows; for example, 168 px plus a 72 px bar gives 240. wrap_content
        // and match_parent are negative values and keep their size. The padding below is added in
        // every case, so call this once per toolbar.
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
            toolbar.setLayoutParams(lp);
        }
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + statusBarHeight,
                toolbar.getPaddingRight(), toolbar.getPaddingBottom());
    }
}
