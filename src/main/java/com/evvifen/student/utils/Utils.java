/*
 * The three dp helpers give the same result from DisplayUtil. The text form of formatDuration
 * parses its input and then hands it to the numeric form.
 */
package com.evvifen.student.utils;

import android.content.Context;

import java.util.Locale;

/**
 * Small view helpers: dp conversion and video length text.
 */
public class Utils {

    public static int dpToPx(Context context, float dp) {
        return DisplayUtil.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DisplayUtil.dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return DisplayUtil.dpToPx(context, dp);
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on. Text that is not a number gives "00:00".
     */
    public static String formatDuration(String seconds) {
        long total;
        try {
            // Parsed as a double and truncated, so "95.7" gives 95 seconds and "01:35". A null or
            // non-numeric string throws, is caught, and becomes 0.
            total = (long) Double.parseDouble(seconds);
        } catch (Exception e) {
            total = 0;
        }
        return formatDuration(total);
    }

    public static String formatDuration(long seconds) {
        // Negative lengths are clamped to zero, so they give "00:00" and never a minus sign.
        if (seconds < 0) {
            seconds = 0;
        }
        // Example: 3725 seconds gives h=1, m=2, s=5 and "1:02:05". 59 seconds gives h=0 and
        // "00:59".
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.CHINA, "%02d:%02d", m, s);
    }
}
