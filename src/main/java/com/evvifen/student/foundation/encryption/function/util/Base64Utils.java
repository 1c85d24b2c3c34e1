/*
 * Converts strings to and from Base64 through their UTF-8 bytes, and returns null for null input.
 * The encodeBase64 and decodeBase64 names call the same two methods.
 */
package com.evvifen.student.foundation.encryption.function.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of the UTF-8 bytes of a string. null stays null.
 */
public class Base64Utils {

    public static String encode(String s) {
        if (s == null) {
            return null;
        }
        // NO_WRAP keeps the output on one line. For example, "hi" gives "aGk=".
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Throws IllegalArgumentException when the text is not Base64.
     */
    public static String decode(String s) {
        if (s == null) {
            return null;
        }
        // The DEFAULT flag accepts input with line breaks. Bytes that are not valid UTF-8 become
        // replacement characters rather than causing an error.
        return new String(Base64.decode(s, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static String encodeBase64(String s) {
        // Same result as encode.
        return encode(s);
    }

    public static String decodeBase64(String s) {
        // Same result as decode.
        return decode(s);
    }
}
