/*
 * Turns play positions into clock text and maps definition codes to the names shown on the player
 * and back. Both directions read one table, so they stay in step.
 */
package com.evvifen.student.utils;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Texts of the player controls: play times and definition names.
 */
public class PlayerTextFormatter {

    /**
     * Pairs of code and display name. formatDefinition matches the first column ignoring case,
     * parseDefinition matches the second exactly, and the first match in table order wins.
     */
    private static final String[][] DEFINITIONS = {
            {"FD", "流畅"},
            {"LD", "标清"},
            {"SD", "高清"},
            {"HD", "超清"},
            {"OD", "原画"},
            {"2K", "2K"},
            {"4K", "4K"},
    };

    /**
     * Milliseconds as "mm:ss", or "hh:mm:ss" from one hour on.
     */
    public static String formatDuration(long millis) {
        // Negative times show as 00:00. The division drops milliseconds, so 59999 shows as 00:59.
        long totalSeconds = Math.max(0, millis) / 1000;
        long h = totalSeconds / 3600;
        long m = totalSeconds % 3600 / 60;
        long s = totalSeconds % 60;
        // 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s, giving "01:02:05". Hours are not
        // capped, so 100 hours gives "100:00:00".
        if (h > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.CHINA, "%02d:%02d", m, s);
    }

    public static String formatTime(long millis) {
        return formatDuration(millis);
    }

    /**
     * Display name of a player definition code ("LD" gives "标清"); unknown codes stay as they are.
     */
    public static String formatDefinition(String code) {
        // Null and empty text come back unchanged.
        if (TextUtils.isEmpty(code)) {
            return code;
        }
        for (String[] d : DEFINITIONS) {
            if (d[0].equalsIgnoreCase(code)) {
                return d[1];
            }
        }
        // Unknown codes come back as given, so the result is null only when the code was null.
        return code;
    }

    /**
     * The definition code of a display name; the reverse of formatDefinition.
     */
    public static String parseDefinition(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        for (String[] d : DEFINITIONS) {
            // This is an exact, case-sensitive match on the name. So formatDefinition("ld") gives
            // "标清", and parseDefinition turns that back into "LD", the table's spelling.
            if (d[1].equals(name)) {
                return d[0];
            }
        }
        return name;
    }
}
