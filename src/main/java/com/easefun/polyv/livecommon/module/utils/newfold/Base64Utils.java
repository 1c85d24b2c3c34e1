/*
 * Converts strings to and from Base64 via PLVBase64; the login-info pair swaps '+' for '-' when
 * encoding and restores it before decoding.
 */
package com.easefun.polyv.livecommon.module.utils.newfold;

import android.text.TextUtils;

/**
 * base64工具类
 */
public class Base64Utils {
	/**
	 * base64解码
	 */
	public static String decode(String value) {
		// Returned unchanged if decoding throws.
		String result = "";
		try {
			result = new String(PLVBase64.decode(value), "UTF-8");
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * 解码登录信息
	 */
	public static String decodeLoginInfo(String value) {
		if (TextUtils.isEmpty(value))
			return "";

		return decode(value.replaceAll("-", "+"));
	}

	/**
	 * base64编码
	 */
	public static String encode(String value) {
		if (TextUtils.isEmpty(value))
			return "";

		// Uses the platform default charset, while decode reads UTF-8.
		return PLVBase64.encode(value.getBytes());
	}

	/**
	 * 编码登录信息
	 */
	public static String encodeLoginInfo(String value) {
		return encode(value).replaceAll("[+]", "-");
	}
}
