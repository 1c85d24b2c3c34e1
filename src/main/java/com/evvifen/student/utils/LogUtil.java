package com.evvifen.student.utils;

/**
 * Short form of {@link Logger}.
 */
public class LogUtil {

    public static void log(String msg) {
        Logger.log(Logger.Level.DEBUG, msg);
    }

    public static void logError(String msg) {
        Logger.log(Logger.Level.ERROR, msg);
    }
}
