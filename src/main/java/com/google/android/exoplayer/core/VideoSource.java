/*
 * Defines M3u8, which pairs a low and a high stream URI with a name, content id, type and optional
 * key; VideoSource itself cannot be instantiated.
 */
package com.google.android.exoplayer.core;

import java.util.Locale;

/**
 * 视频源定义
 * 
 */
public class VideoSource {

	private VideoSource() {
	}

	/**
	 * M3U8 视频 包含低清播放地址和高清播放地址
	 *
	 */
	static public class M3u8 {
		public String name;
		public String contentId;
		public String lowUri;
		public String highUri;
		public String key;
		public int type;

		public M3u8(String name, String lowUri, String highUri, int type) {
			// The content id is the name lowercased with whitespace removed, e.g. "Intro Lesson"
			// gives "introlesson".
			this(name, name.toLowerCase(Locale.US).replaceAll("\\s", ""),lowUri,highUri,type);
		}

		public M3u8(String name, String contentId, String lowUri, String highUri, int type) {
			this.name = name;
			this.contentId = contentId;
			this.lowUri = lowUri;
			this.highUri = highUri;
			this.type = type;
		}
		public M3u8(String name, String contentId, String lowUri, String highUri, int type,String key) {
			this(name,contentId,lowUri,highUri,type);
			// The five-argument form leaves key null.
			this.key=key;
		}
	}
}
