/*
 * Two stateless string helpers for the decryption functions: one takes the first regex match out
 * of a string, and one undoes URL encoding. They share no state, so they can be called in any
 * order and from any thread.
 */
package com.evvifen.student.foundation.encryption.function.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers of the decryption functions.
 */
public class EncyptStrUtils {

    /**
     * The first match of regex in s, or "" when nothing matches.
     */
    public static String matcher(String s, String regex) {
        // The pattern is compiled again on every call. find() looks for the first match anywhere
        // in s, not only at its start, so matcher("ab12cd34", "\\d+") gives "12".
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group() : "";
    }

    /**
     * Undoes URL encoding (UTF-8, "+" as space).
     */
    public static String decode(String s) {
        if (s == null) {
            return null;
        }
        try {
            // For example, "a%20b+c" becomes "a b c". UTF-8 is a charset every Java platform must
            // support, so the catch below returns the input unchanged only as a formality.
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
