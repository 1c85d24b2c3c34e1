/*
 * Finds a downloaded chapter's playlist on disk and rewrites it so it can be played locally.
 * getLocalPath tries the old-version directory layout first and then the newer one, switching
 * between storage slots "1" and "2". A NullPointerException is the signal to move on to the next
 * location. The first directory that yields a playlist has it re-downloaded if it is missing or
 * empty, rewritten in place, and reported through OnLocalPathGet. When every new-layout attempt
 * fails, OnLocalPathGetFailed is called.
 */
package com.google.android.exoplayer.core.local;

import com.evvifen.student.utils.DownloadUtilNew;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * 
 * @func 本地路径获取类，查找本地的m3u8文件，
 *       并去掉其中的远程地址前缀，
 *       方便后续播放本地视频
 */
public class LocalPathGetter {

	private String mCourseId;
	private String mChapterId;
	private String mRemoteUrl;
	private String mLocalPath;

	/**
	 * Any line starting with KEY_TAG is replaced whole by KEY_METHOD_TAG, so its other attributes
	 * are dropped; FILE_KEY is not read anywhere here.
	 */
	private static final String KEY_TAG = "#EXT-X-KEY";
	private static final String KEY_METHOD_TAG = "#EXT-X-KEY:METHOD=AES-128";
	private static final String FILE_KEY = "#EXTINF";

	private LocalPathGetterListener mLocalPathGetterListener;

	public LocalPathGetter(String courseId, String chapterId, String remoteUrl,
			String path, LocalPathGetterListener li) {
		mCourseId = courseId;
		mChapterId = chapterId;
		mRemoteUrl = remoteUrl;
		mLocalPath = path;
		mLocalPathGetterListener = li;
	}

	/**
	 * A null path tries slot "2" then "1"; "1" and "2" each try the other slot; any other value
	 * gets no second old-layout try. A non-numeric value makes Integer.valueOf throw
	 * NumberFormatException, which escapes to the caller.
	 */
	public void getLocalPath() throws Exception {
		String fileSavePath = mLocalPath;
		try {
			decodeOldFileByPath(fileSavePath);
		} catch (NullPointerException e) {
			// 旧版目录中没有找到时，尝试另一个存储位置
			try {
				e.printStackTrace();
				if (fileSavePath == null) {
					try {
						decodeOldFileByPath(String
								.valueOf(2));
					} catch (NullPointerException e2) {
						e2.printStackTrace();
						decodeOldFileByPath(String
								.valueOf(1));
					}
				} else {
					Integer path = Integer.valueOf(fileSavePath);
					if (path == 1) {
						decodeOldFileByPath(String
								.valueOf(2));
					} else if (path == 2) {
						decodeOldFileByPath(String
								.valueOf(1));
					}
				}
			} catch (NullPointerException e2) {
				e2.printStackTrace();
				// Reached only when the fallback old-layout attempt also threw a
				// NullPointerException.
				deoodeOnException(fileSavePath);
			}
		}

	}

	@SuppressWarnings("null")
	private void deoodeOnException(String fileSavePath) throws Exception {

		// Same slot order as in getLocalPath, except that a non-null path is tried as given before
		// its opposite slot.
		try {
			if (fileSavePath == null) {
				try {
					decodeFileByPath(String
							.valueOf(2));
				} catch (NullPointerException e) {
					e.printStackTrace();
					decodeFileByPath(String
							.valueOf(1));
				}
			} else {
				try {
					decodeFileByPath(fileSavePath);
				} catch (NullPointerException e) {
					e.printStackTrace();
					Integer path = Integer.valueOf(fileSavePath);
					if (path == 1) {
						decodeFileByPath(String
								.valueOf(2));
					} else if (path == 2) {
						decodeFileByPath(String
								.valueOf(1));
					}
				}
			}
		} catch (Exception e) {
			// Catches every exception from the new-layout attempts, so failure is reported only
			// through the listener and this method never throws.
			e.printStackTrace();
			if (mLocalPathGetterListener != null) {
				mLocalPathGetterListener.OnLocalPathGetFailed();
			}
		} 
	}

	/**
	 * New-layout directory from DownloadUtilNew.getSavePath; decodeFileBase does the actual
	 * search.
	 */
	private void decodeFileByPath(String fileSavePath) throws Exception {
		String inputFilePath = DownloadUtilNew.getSavePath(mCourseId,
				mChapterId, fileSavePath);
		LogUtil.log("NEW PATH:" + inputFilePath);
		decodeFileBase(inputFilePath);
	}

	private void decodeOldFileByPath(String fileSavePath) throws Exception {
		String inputFilePath = DownloadUtilNew.getSavePathOldVersion(mCourseId,
				mChapterId, fileSavePath);
		LogUtil.log("Old PATH:" + inputFilePath);
		decodeFileBase(inputFilePath);
	}

	/**
	 * Picks the first ".m3u8" file in the directory, or failing that the first file not ending in
	 * ".ts". For example, [a.ts, b.key] yields b.key.
	 */
	private void decodeFileBase(String inputFilePath) throws Exception {
		File file = new File(inputFilePath);
		// listFiles gives null when the directory is absent, so the loop below throws the
		// NullPointerException that the callers treat as "not here".
		File[] files = file.listFiles();
		String m3u8Path = null;
		for (File tempFile : files) {
			if (tempFile.getName().endsWith(".m3u8")) {
				m3u8Path = tempFile.getAbsolutePath();
				break;
			}
		}
		if (m3u8Path == null) {
			for (File tempFile : files) {
				if (!tempFile.getName().endsWith(".ts")) {
					m3u8Path = tempFile.getAbsolutePath();
					break;
				}
			}
		}
		// A directory with only ".ts" files or no files gets the same NullPointerException signal.
		if (!NetworkUtils.hasValue(m3u8Path)) {
			throw new NullPointerException();
		}
		LogUtil.log("m3u8Path:" + m3u8Path);
		File m3u8 = new File(m3u8Path);
		// Both a missing file and a zero-length file lead to a fresh download from mRemoteUrl into
		// this path.
		if (m3u8.exists()) {
			long length = m3u8.length();
			if (length <= 0) {
				FileUtils.downloadFile(m3u8Path, mRemoteUrl);
			}

		} else {
			FileUtils.downloadFile(m3u8Path, mRemoteUrl);
		}

		// The rewrite runs before the listener is told, so the player always receives the already
		// rewritten playlist.
		replaceTxtByStr(m3u8Path, mRemoteUrl, null, null);
		if (mLocalPathGetterListener != null) {
			mLocalPathGetterListener.OnLocalPathGet(m3u8Path);
		}
	}

	/**
	 * @func 替换指定文件的内容，去掉其中的远程地址前缀
	 * @param path
	 *            文件路径
	 * @param oldstr
	 *            未使用
	 * @param replaceStr
	 *            未使用
	 * @param m3u8Url
	 *            视频地址
	 */
	public void replaceTxtByStr(String path, String m3u8Url, String oldstr,
			String replaceStr) {
		try {
			File file = new File(path);
			FileInputStream fileInputStream = new FileInputStream(file);
			InputStreamReader inputStreamReader = new InputStreamReader(
					fileInputStream);
			BufferedReader fileInput = new BufferedReader(inputStreamReader);
			StringBuffer oldFileContent = new StringBuffer();

			String remotePrefix = getRemotePathParent(m3u8Url) + "/";
			int count = 1;
			while (true) {
				String line = fileInput.readLine();
				if (line == null)
					break;
				String temp = line;
				if (temp.startsWith("http")) {
					int lastIndex = temp.lastIndexOf("/");
					String path2 = temp.substring(0, lastIndex) + "/";
					temp = temp.replace(path2, "");

				} else {
					temp = temp.replace(remotePrefix, "");
				}

				if (line.startsWith(KEY_TAG)) {
					temp = KEY_METHOD_TAG;
				}
				// Compares the original line, so only an exact "#EXT-X-MEDIA_SEQUENCE:0" is
				// rewritten.
				if ("#EXT-X-MEDIA_SEQUENCE:0".equals(line)) {
					temp = "#EXT-X-MEDIA-SEQUENCE:0";
				}

				// Every line is written back with CRLF, whatever endings the input used.
				oldFileContent = oldFileContent.append(temp);
				oldFileContent = oldFileContent.append("\r\n");
				count++;
			}
			fileInput.close();
			// The whole file is read into memory first and only then reopened for writing, because
			// opening it for output truncates it.
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			PrintWriter myFile = new PrintWriter(fileOutputStream);
			myFile.write(oldFileContent.toString().toCharArray());
			myFile.flush();
			myFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the part of the given path before its last separator, or
	 * <code>null</code> if there is no separator or the path ends with one.
	 * If the only separator is the leading one, it is kept.
	 */
	private String getRemotePathParent(String pathname) {
		int prefix = 0;
		int length = pathname.length();
		int index = 0;
		char separatorChar = System.getProperty("file.separator", "/")
				.charAt(0);
		// On a '\\' separator, a leading "c:" counts as a two-character prefix that the separator
		// search can't go below.
		if (separatorChar == '\\') {
			// drive letter prefix such as "c:"
			if ((length > 2) && (pathname.charAt(1) == ':')) {
				prefix = 2;
			}
		}

		index = pathname.lastIndexOf(separatorChar);
		if (index == -1 && prefix > 0) {
			index = prefix;
		}
		if (index == -1 || pathname.charAt(length - 1) == separatorChar) {
			return null;
		}
		// When the only separator is the leading one, as in "/a", the separator is kept and the
		// result is "/".
		if (pathname.indexOf(separatorChar) == index
				&& pathname.charAt(prefix) == separatorChar) {
			return pathname.substring(0, index + 1);
		}
		return pathname.substring(0, index);
	}

	public interface LocalPathGetterListener {
		public void OnLocalPathGet(String lcoalPath);

		public void OnLocalPathGetFailed();
	}

	public void setGetterListener(LocalPathGetterListener local) {
		this.mLocalPathGetterListener = local;
	}

}
