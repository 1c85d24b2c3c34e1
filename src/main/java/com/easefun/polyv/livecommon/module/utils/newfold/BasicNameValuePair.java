/*
 * Holds one request parameter as a name and a value, both fixed at construction and returned
 * unchanged.
 */
package com.easefun.polyv.livecommon.module.utils.newfold;

/**
 * 请求参数的名称-值对
 */
public class BasicNameValuePair {
	private final String name;
	private final String value;

	public BasicNameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
