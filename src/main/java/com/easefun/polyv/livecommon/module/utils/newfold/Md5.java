/*
 * Hashes a string to an MD5 hex string: the text becomes UTF-8 bytes, MessageDigest gives the
 * 16-byte digest, and each byte becomes two lowercase hex digits.
 */
package com.easefun.polyv.livecommon.module.utils.newfold;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5工具类
 */
public class Md5 {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * 返回UTF-8字节的md5值，32位小写十六进制
	 */
	public static String d5(String value) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// A null value throws NullPointerException here.
			byte[] bytes = digest.digest(value.getBytes(Charset.forName("UTF-8")));
			char[] out = new char[bytes.length * 2];
			for (int i = 0; i < bytes.length; i++) {
				// The high nibble is masked after the shift because bytes are signed, e.g. 0xA3 is
				// -93, shifts to -6, and & 0x0f gives 10, so 'a'; the low nibble 3 gives '3'.
				out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			// Turned into an unchecked exception, so callers need no throws clause.
			throw new IllegalStateException(e);
		}
	}
}
