/*
 * Writes messages to the Android log under one tag at one of three levels, and only when the build
 * sets ENABLE_LOG or is a debug build. Every helper goes through log(Level, Object), which checks
 * that switch first. logException checks the same switch itself and also writes the stack trace.
 */
package com.evvifen.student.utils;

import android.util.Log;

import com.evvifen.student.BuildConfig;

/**
 * Debug log of the app; silent unless the build enables logging.
 */
public class Logger {

    private static final String TAG = "cto51";

    public enum Level {
        DEBUG, INFO, ERROR
    }

    private static boolean enabled() {
        // Either switch on its own turns logging on.
        return BuildConfig.ENABLE_LOG || BuildConfig.DEBUG;
    }

    public static void log(Level level, Object msg) {
        if (!enabled()) {
            return;
        }
        // String.valueOf lets any object be logged and turns null into the text "null".
        String text = String.valueOf(msg);
        if (level == Level.ERROR) {
            Log.e(TAG, text);
        } else if (level == Level.INFO) {
            Log.i(TAG, text);
        } else {
            // DEBUG ends up here, as does any level that is neither ERROR nor INFO.
            Log.d(TAG, text);
        }
    }

    public static void log(Object msg) {
        log(Level.DEBUG, msg);
    }

    public static void d(Object msg) {
        log(Level.DEBUG, msg);
    }

    public static void debug(Object msg) {
        log(Level.DEBUG, msg);
    }

    public static void debug(Level level, Object msg) {
        log(level, msg);
    }

    public static void print(Object msg) {
        log(Level.DEBUG, msg);
    }

    public static void logMessage(Object msg) {
        log(Level.DEBUG, msg);
    }

    public static void info(Object msg) {
        log(Level.INFO, msg);
    }

    public static void error(Object msg) {
        log(Level.ERROR, msg);
    }

    public static void logError(Object msg) {
        log(Level.ERROR, msg);
    }

    public static void logException(Throwable e) {
        if (enabled() && e != null) {
            // A null exception is ignored. A null message becomes "null", and the stack trace is
            // still written.
            Log.e(TAG, String.valueOf(e.getMessage()), e);
        }
    }
}
