/*
 * Forwards each message to Logger at debug, info or error level, so it uses the same tag and the
 * same build switch; debug and log are the same call.
 */
package com.evvifen.student.utils;

/**
 * Short form of {@link Logger}.
 */
public class LogUtil {

    public static void log(String msg) {
        Logger.log(Logger.Level.DEBUG, msg);
    }

    /** Same as {@link #log(String)}. */
    public static void debug(String msg) {
        log(msg);
    }

    public static void info(String msg) {
        Logger.log(Logger.Level.INFO, msg);
    }

    public static void logError(String msg) {
        Logger.log(Logger.Level.ERROR, msg);
    }
}
