/*
 * Singleton that appends error entries to a per-month text file under external storage and later
 * reads them back as JSON for upload. writeLog opens the file in append mode, writes one entry as
 * tag lines each followed by value lines, and then closes the file. readPendingLogs parses that
 * same format through parseLogEntries and readFieldValue into {"logList":[...]}. configure must be
 * called first, because writeLog and readPendingLogs both return early while enabled is false. The
 * file name comes from the current year and month, so writing, reading and deleting all act on the
 * current month's file.
 */
package com.evvifen.student.foundation.analytics;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.utils.CheckUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志书写类。
 *
 */
public class LogWriterManager {

	// 日志文件目录
	private static final String LOG_DIR =
			Environment.getExternalStorageDirectory()
					+ "/Android/data/com.evvifen.student/edu_51cto/" + "logs/";
	/**
	 * Created eagerly when the class loads, so getInstance always returns the same object.
	 */
	private static LogWriterManager instance = new LogWriterManager();
	private File logFile;
	/**
	 * Is true only between a successful openLogFile and the finally block in writeLog that resets
	 * it, so each write reopens the file.
	 */
	private boolean fileOpened;
	private FileWriter writer;
	/**
	 * lastLogTime and lastMessage hold the time in seconds and the error code of the last written
	 * entry, which isDuplicate compares against.
	 */
	private long lastLogTime;
	private String lastMessage;
	private boolean isRooted = false;
	private String ipAddress = "unknown";
	/**
	 * ipAddress and userId read "unknown" until configure or a setter replaces them.
	 */
	private String userId = "unknown";
	// 日志是否可用
	private boolean enabled;

	private LogWriterManager() {

	}

	public static LogWriterManager getInstance() {
		return instance;
	}

	/**
	 * Calendar.MONTH counts from zero, so one is added; the third month of a year gives a name
	 * such as YEAR_3.log.
	 */
	private synchronized void openLogFile() {
		if (fileOpened) {
			return;
		}
		// Calendar. 获取日历对象。
		Calendar cal = Calendar.getInstance(java.util.Locale.CHINESE);
		// File . 创建日志文件。
		logFile = new File(LOG_DIR + "" + cal.get(Calendar.YEAR) +
				"_" + (cal.get(Calendar.MONTH) + 1) + ".log");

		// 日志旋转动作。
		rotateIfNeeded(logFile);

		// FileWriter 打开文件
		try {
			// Append mode keeps the entries already in the file.
			writer = new FileWriter(logFile, true);
			fileOpened = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the setters, stores the values as given, even empty ones, and turns logging on.
	 */
	public void configure(boolean isRooted, String ipAddress, String userd) {
		this.isRooted = isRooted;
		this.ipAddress = ipAddress;
		this.userId = userd;
		enabled = true;
	}

	/**
	 * Null or empty input is ignored, so the previous value stays.
	 */
	public void setUserId(String userId) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		this.userId = userId;
	}

	public void setIpAddress(String ipAddress) {
		if (TextUtils.isEmpty(ipAddress)) {
			return;
		}
		this.ipAddress = ipAddress;
	}

	/**
	 * A "disconnected" result makes writeLog drop the entry without writing it.
	 */
	String getNetworkType() {

		if (CheckUtils.isNetworkAvailable(CtoApplication.getInstance())) {
			if (CheckUtils.isWifiConnected(CtoApplication.getInstance())) {
				return "wifi";
			} else {
				return "mobile";
			}
		}
		return "disconnected";
	}


	/**
	 * 读取当月日志文件，转换为 JSON 字符串。
	 */
	public synchronized String readPendingLogs() throws Exception {
		BufferedReader reader = null;
		if (!enabled) {
			return null;
		}

		try {
			// Calendar. 获取日历对象。
			Calendar cal = Calendar.getInstance(java.util.Locale.CHINESE);
			// File . 创建日志文件。
			File logFile = new File(LOG_DIR + "" + cal.get(Calendar.YEAR) +
					"_" + (cal.get(Calendar.MONTH) + 1) + ".log");

			if (!logFile.exists()) {
				return null;
			}

			JSONObject jsonRoot = new JSONObject();
			JSONArray jsonItems = new JSONArray();

			reader = new BufferedReader(new FileReader(logFile));
			String line = null;
			// Scans for the first START tag and then hands the reader to parseLogEntries, which
			// reads to the end of the file and picks up every later entry too; the loop then ends
			// because readLine returns null.
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (!line.isEmpty() && line.startsWith(LogTag.START)) {
					jsonItems = parseLogEntries(reader);
				}
			}
			// Returns null when no entry reached its END tag, so the presenter posts nothing.
			if (jsonItems.length() == 0) {
				return null;
			}

			jsonRoot.put("logList", jsonItems);
			return jsonRoot.toString();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * A START tag resets the current object, each field tag fills one key from the value lines
	 * after it, and END appends the object. An entry without an END tag is dropped. The TYPE tag
	 * and its value line match no branch, so the entry type is not put into the JSON.
	 */
	private JSONArray parseLogEntries(BufferedReader reader)
			throws IOException, JSONException {
		JSONArray jsonItems = new JSONArray();
		String line;
		JSONObject jsonItem = new JSONObject();
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			if (line.startsWith(LogTag.START)) {
				jsonItem = new JSONObject();

			} else if (line.startsWith(LogTag.TIME)) {
				jsonItem.put("errorTime", readFieldValue(reader, false));

			} else if (line.startsWith(LogTag.HTTP_STATUS_CODE)) {
				jsonItem.put("errorCode", readFieldValue(reader, false));

			} else if (line.startsWith(LogTag.UID)) {
				jsonItem.put("userId", readFieldValue(reader, false));

			} else if (line.startsWith(LogTag.SYS_VERSION)) {
				jsonItem.put("systemVersion", readFieldValue(reader, false));

			} else if (line.startsWith(LogTag.IS_ROOT)) {
				jsonItem.put("isRoot", readFieldValue(reader, false));

			} else if (line.startsWith(LogTag.NETWORK)) {
				jsonItem.put("network", readFieldValue(reader, false));

			} else if (line.startsWith(LogTag.IP)) {
				jsonItem.put("IP", readFieldValue(reader, false));

			} else if (line.startsWith(LogTag.URL)) {
				jsonItem.put("errorUrl", readFieldValue(reader, false));

			} else if (line.startsWith(LogTag.DESC)) {
				jsonItem.put("errorDesc", readFieldValue(reader, true));

			} else if (line.startsWith(LogTag.END)) {
				jsonItems.put(jsonItem);
			}
		}
		return jsonItems;
	}

	/**
	 * Returns true only when the file was newly created; it returns false both when the file
	 * already existed and when the directory could not be made.
	 */
	private synchronized boolean ensureFileExists(File file)
			throws IOException {

		if (!file.exists()) {

			File logDir = file.getParentFile();

			if (!logDir.exists()) {
				if (!logDir.mkdirs()) {
					return false;
				}
			}

			return file.createNewFile();
		}
		return false;
	}

	/**
	 * Collects the value lines after a tag. In single-line mode it stops at a blank line; in
	 * multi-line mode it joins non-blank lines with "\n". Each consumed line is marked, so on
	 * meeting the next tag, reset() rewinds to just before it and the caller reads that tag. For
	 * example, "a", "b", "#EDU-END" gives "a\nb" and leaves END unread. The reset works only if
	 * fewer than 8192 characters were read since the last mark.
	 */
	private String readFieldValue(BufferedReader reader, boolean multiLine)
			throws IOException {

		StringBuilder sb = new StringBuilder();
		String line ;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty()) {
				if (!multiLine) {
					break;
				} else {
					reader.mark(8192);
				}
				continue;
			} else if (line.startsWith(LogTag.TIME)
					|| line.startsWith(LogTag.HTTP_STATUS_CODE)
					|| line.startsWith(LogTag.UID)
					|| line.startsWith(LogTag.SYS_VERSION)
					|| line.startsWith(LogTag.IS_ROOT)
					|| line.startsWith(LogTag.NETWORK)
					|| line.startsWith(LogTag.IP)
					|| line.startsWith(LogTag.URL)
					|| line.startsWith(LogTag.DESC)
					|| line.startsWith(LogTag.END)) {
				// 回退到下一个标签之前
				reader.reset();
				return sb.toString();
			}
			if (sb.length() > 0) {
				sb.append("\n");
			}
			sb.append(line);
			reader.mark(8192);
		}
		return sb.toString();
	}

	/**
	 * 清除当月的本地错误日志文件。
	 */
	synchronized boolean deleteCurrentLog() {
		Calendar cal = Calendar.getInstance(Locale.CHINESE);
		try {
			File logFile = new File(LOG_DIR + "" + cal.get(Calendar.YEAR) +
					"_" + (cal.get(Calendar.MONTH) + 1) + ".log");
			if (logFile.exists()) {
				return logFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The checks run in this order: network, then enabled, then duplicate. An entry with the same
	 * error code as the last one within 16 seconds is skipped; at 16 seconds or more it is
	 * written. A null error code never counts as a duplicate.
	 */
	public synchronized void writeLog(final LogType type,
	                                  String url,
	                                  String errorCode,
	                                  String desc)
							throws Exception {
		String network = getNetworkType();
		if ("disconnected".equals(network)) {
			return;
		}
		if (!enabled) {
			return;
		}

		if (isDuplicate(lastMessage, lastLogTime, errorCode)) {
			return;
		}

		openLogFile();

		try {
			lastMessage = errorCode;
			// The time is stored in seconds, both as the entry's time and for the next duplicate
			// check.
			lastLogTime = System.currentTimeMillis() / 1000;
			writeEntry(writer,
					type,
					String.valueOf(lastLogTime),
					errorCode,
					userId,
					String.valueOf(Build.VERSION.SDK_INT),
					isRooted ? "1" : "0",
					network,
					ipAddress,
					url,
					desc
			);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing after every entry means the next call reopens the file and runs the size
			// check again.
			try {
				if (writer != null) {
					writer.flush();
					writer.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			writer = null;
			fileOpened = false;
			writer = null;
		}
	}

	// 判断是否为重复消息。
	private boolean isDuplicate(String lastMsg, long logTime, String msg) {
		// 重复的消息 且 也没有超时，就返回 true
		return msg != null
				&& msg.equals(lastMsg)
				&& System.currentTimeMillis() / 1000 - logTime < 16;
	}

	/**
	 * Writes each tag on its own line with its value on the next line, which is the layout
	 * parseLogEntries expects. Writer.append writes a null value as the text "null".
	 */
	private void writeEntry(FileWriter writer,
	                               LogType type,
	                               String time,
	                               String errorCode,
	                               String uid,
	                               String systemVersion,
	                               String isRoot,
	                               String network,
	                               String ip,
	                               String url,
	                               String desc) {
		try {
			writer.append(LogTag.START).append('\n')
					.append(LogTag.TYPE).append('\n')
					.append(type.toString()).append('\n')

					.append(LogTag.TIME).append('\n')
					.append(time).append('\n')

					.append(LogTag.HTTP_STATUS_CODE).append('\n')
					.append(errorCode).append('\n')

					.append(LogTag.UID).append('\n')
					.append(uid).append('\n')

					.append(LogTag.SYS_VERSION).append('\n')
					.append(systemVersion).append('\n')

					.append(LogTag.IS_ROOT).append('\n')
					.append(isRoot).append('\n')

					.append(LogTag.NETWORK).append('\n')
					.append(network).append('\n')

					.append(LogTag.IP).append('\n')
					.append(ip).append('\n')

					.append(LogTag.URL).append('\n')
					.append(url).append('\n')

					.append(LogTag.DESC).append('\n')
					.append(desc).append('\n')
					.append(LogTag.END).append('\n');
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 判断 文件是否超大/如果超过 1G则删除后重新创建。
	private synchronized void rotateIfNeeded(File file) {
		try {
			ensureFileExists(file);
			// The limit is 1024 × 1024 × 1024 = 1,073,741,824 bytes; at or above it, the file is
			// deleted and recreated empty, and its entries are lost.
			if (file.length() < 1024 * 1024 * 1024) {
				return;
			}
			if (file.delete()) {
				ensureFileExists(file);
			}
		} catch (Exception
				| Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * The constant's name is what gets written after the TYPE tag.
	 */
	public enum LogType {
		DOWNLOAD, REQUEST;
	}

	/**
	 * Tags are matched with startsWith, and writeEntry, parseLogEntries and readFieldValue all
	 * depend on these exact strings. Changing one stops existing files from being read back
	 * correctly.
	 */
	interface LogTag {
		String TIME = "#EDU-TIME";
		String HTTP_STATUS_CODE = "#EDU-HTTP-STATUS-CODE";
		String UID = "#EDU-UID";
		String SYS_VERSION = "#EDU-SYS-V";
		String IS_ROOT = "#EDU-IS-ROOT";
		String NETWORK = "#EDU-NETWORK";
		String IP = "#EDU-IP";
		String URL = "#EDU-URL";
		String DESC = "#EDU-DESC";
		String START = "#EDU-START";
		String TYPE = "#EDU-TYPE";
		String END = "#EDU-END";
	}
}
