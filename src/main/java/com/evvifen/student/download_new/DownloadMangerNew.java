/*
 * Keeps one process-wide list of running segment downloads, each a DownInfo holding the xUtils
 * HttpHandler of a chapter's request. addNewDownload starts the HTTP download at once and then
 * records its handler. forceRemove and removeDownload cancel and drop every entry of a chapter,
 * the latter also clearing its ChapterCache records. stopAllDownload cancels everything but keeps
 * the entries.
 */
package com.evvifen.student.download_new;

import com.evvifen.student.beans.Chapter;
import com.evvifen.student.beans.DownInfo;
import com.evvifen.student.utils.ChapterCache;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadMangerNew {
	private static final int TIME_OUT = 10 * 1000;
	private static final int MAX_DOWNLOAD_THREAD = 1;
	private static DownloadMangerNew downloadMangerNew;
	private List<DownInfo> downInfoList;

	private DownloadMangerNew() {
		if (downInfoList == null) {
			downInfoList = new ArrayList<DownInfo>();
		}
	}

	/**
	 * Double-checked lazy creation: the first call builds the instance and later calls return the
	 * same one.
	 */
	public static DownloadMangerNew getInstance() {
		if (downloadMangerNew == null) {
			synchronized (DownloadMangerNew.class) {
				if (downloadMangerNew == null) {
					downloadMangerNew = new DownloadMangerNew();
				}
			}
		}
		return downloadMangerNew;
	}

	public List<DownInfo> getDownloadInfos() {
		// Returns the list itself, so callers see and can change the manager's entries.
		return downInfoList;
	}

	/** The request retry count. */
	private static final int REQUEST_RETRY_COUNT = 3;

	/**
	 * Start download.
	 * 
	 * @param callback
	 *            the callback
	 */

	public void addNewDownload(String url, String fileName,
			String target, boolean autoResume, boolean autoRename,
			Chapter chapter, RequestCallBack<File> callback) throws Exception {
		// A fresh HttpUtils for each call, limited to one request thread, three retries and
		// 10-second connect and socket timeouts.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestThreadPoolSize(MAX_DOWNLOAD_THREAD);
		httpUtils.configRequestRetryCount(REQUEST_RETRY_COUNT);
		httpUtils.configTimeout(TIME_OUT);
		httpUtils.configSoTimeout(TIME_OUT);
		HttpHandler<File> handler = httpUtils.download(url, target,
				autoResume, autoRename, callback);

		DownInfo downInfo = new DownInfo();
		downInfo.setCourseId(chapter.getCourse_id());
		downInfo.setCourse_small_id(chapter.getId());
		downInfo.setHandler(handler);
		// The entry is added after the download has already started, with state 4 and the
		// chapter's course ids.
		downInfo.setState(4);
		downInfoList.add(downInfo);
	}

	public void removeDownload(DownInfo downInfo) throws Exception {
		try {
			// Delegates by chapter id; any exception is printed and not passed on.
			removeDownload(downInfo.getCourse_small_id());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeDownloadInfo() {
	}

	public void removeDownload(String chapterId) throws Exception {
		forceRemove(chapterId);
		try {
			// Runs after the handlers are cancelled; for a non-numeric id deleteByChapterId still
			// runs, then parseInt throws and is caught, so removeFromQueue is skipped.
			ChapterCache.getInstance().deleteByChapterId(chapterId);
			ChapterCache.getInstance().removeFromQueue(
					Integer.parseInt(chapterId));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 不清除缓存
	 *
	 */
	public void forceRemove(String chapterId) {
		try {
			// The iterator's remove allows deleting entries while looping; every entry matching
			// the id is cancelled and removed, and an exception ends the scan and is only printed.
			Iterator<DownInfo> iter = downInfoList.iterator();
			while (iter.hasNext()) {
				DownInfo downInfo = iter.next();
				if (downInfo.getCourse_small_id().equals(chapterId)) {
					cancelDownload(downInfo);
					iter.remove();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void cancelDownload(DownInfo downInfo) throws Exception {
		HttpHandler<File> handler = downInfo.getHandler();
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		}
	}

	public void stopAllDownload() throws Exception {
		for (DownInfo downInfo : downInfoList) {
			HttpHandler<File> handler = downInfo.getHandler();
			if (handler != null && !handler.isCancelled()) {
				handler.cancel();
			} else {
				// Entries with no handler or an already-cancelled one are marked CANCELLED
				// directly; no entry is removed from the list.
				downInfo.setState(HttpHandler.State.CANCELLED.value());
			}
		}
	}
}
