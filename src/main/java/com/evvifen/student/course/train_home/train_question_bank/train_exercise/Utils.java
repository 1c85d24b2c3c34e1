/*
 * Helpers that measure the screen and the status bar and keep both in static fields, so later
 * calls reuse the stored values.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class Utils {
    private static int statusBarHeight = 0;
    private static final Point screenSize = new Point();

    public static Point getScreenSize(Activity activity) {
        if (activity == null) {
            // With no activity, the stored size is returned. It is 0 by 0 until a measurement
            // succeeds.
            return screenSize;
        }

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            if (display != null) {
                display.getMetrics(displayMetrics);
                int widthPixels = displayMetrics.widthPixels;
                int heightPixels = displayMetrics.heightPixels;
                // The stored point is replaced whenever either new dimension is larger. If
                // 1080x1920 is stored and the device rotates, 1920x1080 replaces it because 1920 >
                // 1080.
                if ((widthPixels * heightPixels > 0)
                        && (widthPixels > screenSize.x || heightPixels > screenSize.y)) {
                    screenSize.set(widthPixels, heightPixels);
                }
            }
        }

        // Callers get the shared static Point itself, so changing it changes the cache.
        return screenSize;

    }

    public static int getStatusBarHeight(Context context) {
        // The context must be an Activity for this cast. rect.top is 0 before the window is laid
        // out, which leaves the value unset and sends the code to the fallback below.
        if (statusBarHeight <= 0) {
            Rect rect = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            statusBarHeight = rect.top;
        }

        if (statusBarHeight <= 0) {
            try {
                // Fallback: reads the framework's status_bar_height resource id by reflection. On
                // failure the error is printed and 0 is returned.
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                int height = Integer.parseInt(clazz.getField("status_bar_height")
                        .get(object).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

}
