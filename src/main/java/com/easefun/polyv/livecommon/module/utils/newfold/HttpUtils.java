/*
 * Builds a signed request URL from name-value pairs. getParams turns alternating key/value strings
 * into URL-encoded pairs plus ver and time. getRequestUrl then sorts the pairs by name, joins them
 * into a query string and appends a sign computed from it.
 */
package com.easefun.polyv.livecommon.module.utils.newfold;

import com.easefun.polyv.livecommon.module.utils.PLVConstantUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 网络工具类
 */
public class HttpUtils {
	/**
	 * 生成参数值对
	 *
	 * @param list    参数值对集合
	 * @param keyVals name value
	 * @return 参数为空时返回true
	 * @throws UnsupportedEncodingException
	 */
	@Deprecated
	private static boolean buildValuePairArray(
			ArrayList<BasicNameValuePair> list, String[] keyVals)
			throws UnsupportedEncodingException {
		// With no input it returns true, so getParams skips adding time.
		if (keyVals == null || keyVals.length == 0)
			return true;

		int keySize = keyVals.length;
		// An odd count adds nothing yet returns false, so the caller still adds time.
		if (keySize % 2 != 0)
			return false;

		list.add(new BasicNameValuePair("ver",
				URLEncoder.encode(PLVConstantUtils.verName, "UTF-8")));
		for (int index = 0; index < keySize; index += 2) {
			// Strips spaces, '|' and U+3000 ideographic spaces from anywhere in the key and value,
			// so "a b" becomes "ab".
			String key = keyVals[index].replaceAll("[ |\u3000| ]", "").trim();
			String value = keyVals[index + 1].replaceAll("[ |\u3000| ]", "").trim();
			// A value of "-1" drops the whole pair.
			if (value.equals("-1"))
				continue;

			value = URLEncoder.encode(value, "UTF-8");
			list.add(new BasicNameValuePair(key, value));
		}

		return false;
	}

	/**
	 * 返回时间戳，单位为秒
	 */
	public static String getTime() {
		long time = System.currentTimeMillis() / 1000;
		return String.valueOf(time);
	}

	/**
	 * 获取请求参数列表
	 */
	@Deprecated
	public static ArrayList<BasicNameValuePair> getParams(String[] keyVals,
														  String time) {
		ArrayList<BasicNameValuePair> list = null;
		try {
			list = new ArrayList<BasicNameValuePair>();
			if (buildValuePairArray(list, keyVals))
				return list;

			list.add(new BasicNameValuePair("time", time));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 生成请求字符串(已加上签名)
	 */
	@Deprecated
	private static String getQueryString(ArrayList<BasicNameValuePair> params) {
		StringBuilder builder = new StringBuilder();
		// Sorts the caller's list in place, which fixes the order that the signature covers.
		Collections.sort(params, new NameValuePairComparator());
		int size = params.size();
		for (int i = 0; i < size; i++) {
			BasicNameValuePair pair = params.get(i);
			builder.append(pair.getName());
			builder.append("=");
			builder.append(pair.getValue());
			if (i < size - 1)
				builder.append("&");
		}

		String mapString = builder.toString();

		// The signing key passes through Md5.d5 and is appended to the query string. That string
		// passes through Md5.d5 twice, is Base64-encoded and lowercased, and then '/' becomes '_',
		// '+' becomes '-' and '=' is dropped.
		String sign = Base64Utils.encode(Md5.d5(Md5.d5(mapString + Md5.d5(PLVConstantUtils.appSignKey))))
				.toLowerCase().replaceAll("/", "_").replaceAll("\\+", "-")
				.replaceAll("=", "");

		return mapString + "&sign=" + sign;
	}

	/**
	 * 获得请求url(含参数)
	 */
	@Deprecated
	public static String getRequestUrl(ArrayList<BasicNameValuePair> params) {
		return "https://api.example/app.php?" + getQueryString(params);
	}
}
