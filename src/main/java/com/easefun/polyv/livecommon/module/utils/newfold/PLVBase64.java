/*
 * Encodes and decodes standard Base64 through Android's Base64, with NO_WRAP keeping encoded text
 * on one line.
 */
package com.easefun.polyv.livecommon.module.utils.newfold;

import android.util.Base64;

/**
 * 标准base64编解码（不换行）
 */
public class PLVBase64 {

	public static byte[] decode(String value) {
		return Base64.decode(value, Base64.NO_WRAP);
	}

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
