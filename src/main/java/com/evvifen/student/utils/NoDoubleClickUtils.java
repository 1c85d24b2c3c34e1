/*
 * Keeps one timestamp for the whole process, so all callers and all three method names share it. A
 * tap in one place counts against a tap anywhere else.
 */
package com.evvifen.student.utils;

/**
 * Tells a tap that follows the previous one too closely.
 */
public class NoDoubleClickUtils {

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starts at 0, so the first call returns false.
     */
    private static long lastClickTime;

    /**
     * True when the previous call was less than a second ago; otherwise the call is remembered.
     */
    public static synchronized boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        // A rejected call leaves the time unchanged, so repeated rejected taps do not push the
        // window forward. Because the method is synchronized, two threads cannot both pass at
        // once.
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastDoubleClick() {
        return isDoubleClick();
    }

    public static boolean isFastClick() {
        return isDoubleClick();
    }
}
