// Stand-in for ExoPlayer 2.x's logging wrapper (com.google.android.exoplayer2.util.Log): writes to Logcat.
package com.google.android.exoplayer2.util;

/**
 * Always writes to Logcat, with no level filter such as ExoPlayer's setLogLevel offers.
 */
public final class Log {

    private Log() {
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
