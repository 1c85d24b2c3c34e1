/*
 * Forwards to UIUtils.getStatusBarHeight, so both give the same value for the same context.
 */
package com.evvifen.student.utils;

import android.content.Context;

/**
 * Status bar measurements for the screens that lay out under it.
 */
public class BarTextColorUtils {

    public static int getStatusBarHeight(Context context) {
        return UIUtils.getStatusBarHeight(context);
    }
}
