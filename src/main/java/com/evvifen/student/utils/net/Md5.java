/*
 * Hashes text or bytes with MD5 and writes the 16-byte digest as hex; text is first turned into
 * bytes as UTF-8 or in a named charset.
 */
package com.evvifen.student.utils.net;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 helpers. Every method returns the digest as 32 lowercase hex characters, or null when the
 * input is null.
 */
public class Md5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** MD5 of the text taken as UTF-8. */
    public static String md5Hex(String text) {
        if (text == null) {
            return null;
        }
        return hex(digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** MD5 of the text taken in the given charset (UTF-8 when the name is unknown). */
    public static String md5WithCharset(String text, String charsetName) {
        if (text == null) {
            return null;
        }
        Charset charset;
        try {
            // An unknown, badly formed or null name throws here and falls back to UTF-8 instead of
            // failing.
            charset = Charset.forName(charsetName);
        } catch (Exception e) {
            charset = StandardCharsets.UTF_8;
        }
        return hex(digest(text.getBytes(charset)));
    }

    /** Same as {@link #md5Hex(String)}. */
    public static String encode(String text) {
        return md5Hex(text);
    }

    /** MD5 of raw bytes. */
    public static String md5Hex(byte[] data) {
        if (data == null) {
            return null;
        }
        return hex(digest(data));
    }

    private static byte[] digest(byte[] data) {
        try {
            // A new MessageDigest is made on each call, so no state is shared between threads.
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime ships MD5.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask undoes sign extension: byte 0xAB is -85, shifted right it is -6, and & 0xf
            // gives 10, so 'a'; the low half then gives 'b'.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
