// Stand-in for the app's API server: the server side of the app's field encodings (login fields, app key).
package com.evvifen.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

/**
 * Server side of the two encodings the app uses on the wire.
 * <ul>
 * <li>Login fields: the app inserts, one by one, the 32 characters of md5(time + key) into the
 * text (each at position char % current length) and sends it Base64-encoded.
 * {@link #decodeField} removes them again in reverse order and checks every removed character,
 * so a wrong key or time gives null.</li>
 * <li>The app key of index/getAppKey: the app strips the marker characters at positions 1, 4, 8
 * and 13 and runs the functions the markers at 13, 8 and 4 name. {@link #encodeAppKey} marks
 * the pass-through functions (markers 'u' and 'a'), so the app ends up with the key itself.</li>
 * </ul>
 */
public final class ClientCipher {

    private ClientCipher() {
    }

    /** The plain text of an encoded login field, trying each key; null when none fits. */
    public static String decodeField(String encoded, String time, Iterable<String> keys) {
        for (String key : keys) {
            String plain = decodeField(encoded, time, key);
            if (plain != null) {
                return plain;
            }
        }
        return null;
    }

    /** The plain text of an encoded login field, or null when it does not decode with this key. */
    public static String decodeField(String encoded, String time, String key) {
        if (encoded == null || encoded.isEmpty() || time == null || key == null) {
            return null;
        }
        String s = base64Text(encoded);
        if (s == null) {
            return null;
        }
        String n = md5Hex(time + key);
        for (int i = n.length() - 1; i >= 0; i--) {
            int len = s.length() - 1;
            if (len <= 0) {
                return null;
            }
            char c = n.charAt(i);
            int pos = c % len;
            if (s.charAt(pos) != c) {
                return null;
            }
            s = s.substring(0, pos) + s.substring(pos + 1);
        }
        return s;
    }

    /** Text of Base64 (standard or URL-safe, whitespace ignored), or null. */
    public static String base64Text(String value) {
        String compact = value.replaceAll("\\s", "");
        try {
            return new String(Base64.getDecoder().decode(compact), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            try {
                return new String(Base64.getUrlDecoder().decode(compact), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e2) {
                return null;
            }
        }
    }

    /** The app key in its wire form (key of at least 10 characters). */
    public static String encodeAppKey(String key) {
        if (key.length() < 10) {
            throw new IllegalArgumentException("key too short");
        }
        // markers: position 1 'i'; 4, 8 and 13 name the pass-through functions ('u', 'a', 'u')
        return key.substring(0, 1) + 'i' + key.substring(1, 3) + 'u' + key.substring(3, 6) + 'a'
                + key.substring(6, 10) + 'u' + key.substring(10);
    }

    public static String md5Hex(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
