/*
 * Converts dp to pixels. Example: 10 dp at density 2.75 is 27.5, and adding 0.5 gives 28.0, which
 * the cast makes 28.
 */
package com.evvifen.student.views.wheelview.util;

import android.content.Context;

/**
 * Unit helpers of the wheel widgets.
 */
public final class WheelUtils {

    private WheelUtils() {
    }

    /** dp to pixels, rounded. */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
