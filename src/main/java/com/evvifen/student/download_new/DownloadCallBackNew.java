/*
 * Handles the HTTP result of downloading one segment (ts file) of a chapter and chains the next
 * segment. On success it raises the chapter's finished-segment count, marks state 3 and reports
 * onSuccess once the count reaches the total, saves the chapter, deletes this segment's records,
 * then starts the next URL taken from the ChapterCache queue or, failing that, the database. On
 * failure it skips a segment answered with HTTP 416; otherwise it checks connectivity and free
 * space before reporting. Database queries and deletes filter on the user id captured at
 * construction.
 */
package com.evvifen.student.download_new;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.beans.Chapter;
import com.evvifen.student.beans.DownInfo;
import com.evvifen.student.utils.ChapterCache;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.DbManagerHolder;
import com.evvifen.student.utils.DownloadUtilNew;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.StorageInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

public class DownloadCallBackNew<T> extends RequestCallBack<T> {
	/**
	 * URL of the segment this callback downloads; deleteTsRecord uses it to remove exactly that
	 * segment's records.
	 */
	private String url;
	/**
	 * Chapter handed in by the caller; onSuccess works on the ChapterCache entry with the same id,
	 * but failure reports and next-segment requests use this object.
	 */
	private Chapter chapter;
	private String userId;
	private DbUtils db;
	/**
	 * May be null; reports are guarded by null checks, and judgeOtherFail, which has none, is only
	 * reached when this is non-null.
	 */
	private BindlerCallback serviceCallBack;

	public DownloadCallBackNew(Chapter chapter, String url,
			BindlerCallback serviceCallBack) {
		this.chapter = chapter;
		this.url = url;
		this.serviceCallBack = serviceCallBack;
		db = DbManagerHolder.getInstance().getDb(CtoApplication.getAppContext());
		// Transactions are enabled on the shared handle before any save made by this callback.
		db.configAllowTransaction(true);
		// Read once, so every later query and delete of this callback filters by the user who was
		// current at construction.
		userId = Constant.getUserId();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		super.onLoading(total, current, isUploading);
	}

	@Override
	public void onSuccess(ResponseInfo<T> responseInfo) {
		try {
			// Works on the chapter ChapterCache returns for this id; if none is found nothing is
			// counted, saved or started. A non-numeric id throws NumberFormatException, which ends
			// in onFailure.
			Chapter chapterCache = ChapterCache.getInstance().getChapter(
					Integer.parseInt(chapter.getId()));
			if (chapterCache != null) {
				// State 4 is set before counting; judgeSuccess may replace it with 3.
				chapterCache.setState(4);

				// The count must be raised before judgeSuccess compares it with the total.
				changeDownloadedTSCount(chapterCache);

				// Example: totalsize 10 and size 9 before this segment; size becomes 10, so
				// judgeSuccess sets state 3 and calls onSuccess.
				judgeSuccess(chapterCache);

				updateProgress(chapterCache);

				// The finished segment's row must be gone before getNextUrlFromDatabase queries,
				// or the same URL could be picked again.
				deleteTsRecord(chapterCache);

				downloadNextTsIfExists(chapterCache);

			} 
		} catch (Exception e) {
			// Any exception in the chain ends it here, and the listener gets onFailure with the
			// field chapter.
			e.printStackTrace();
			if (serviceCallBack != null) {
				serviceCallBack.onFailure(chapter);
			}
		}
	}

	/**
	 * The state is read after the steps above have run; any state but 2 or 5 continues the chain,
	 * trying the cache queue first and the database second.
	 */
	private void downloadNextTsIfExists(final Chapter chapterByChapterID)
			throws DbException {
		if (2 != chapterByChapterID.getState()
				&& 5 != chapterByChapterID.getState()) {
			if (ChapterCache.getInstance().getQueueCount(
					Integer.parseInt(chapterByChapterID.getId())) > 0) {
				// download next ts if existed
				getNextTsFromQueue(chapterByChapterID);

			} else {
				// otherwise try the next ts from the database
				getNextUrlFromDatabase(chapterByChapterID);
			}
		} else {
			// clear all ts records about this chapter
			dequeueAllDowninfoAndUpdate(chapterByChapterID);
		}
	}

	private void dequeueAllDowninfoAndUpdate(Chapter chapterByChapterID) {
		// remove all record in queue
		ChapterCache.getInstance().deleteByChapterId(
				chapterByChapterID.getId());
		if (serviceCallBack != null) {
			serviceCallBack.updateMessage();
		}
	}

	/**
	 * Starts the next queued URL through DownloadUtilNew, passing the field chapter rather than
	 * the cached copy.
	 */
	private void getNextTsFromQueue(final Chapter chapterByChapterID) {
		DownInfo downInfo = ChapterCache.getInstance().getDownInfo(
				chapterByChapterID.getId());
		DownloadUtilNew.getInstance().downloadNextTs(chapter,
				downInfo.getDownloadUrl());
	}

	private void getNextUrlFromDatabase(Chapter chapterByChapterID)
			throws DbException {
		List<DownInfo> downInfos = db.findAll(Selector
				.from(DownInfo.class)
				.where("course_small_id", "=",
						chapterByChapterID.getId())
				.and("user_id", "=", userId));
		// No rows left for this chapter and user means every segment is done.
		if (downInfos == null || downInfos.size() <= 0) {
			nextTsNotExists(chapterByChapterID);
		} else {
			// The whole list goes to ChapterCache.deleteDownInfos before the first row's URL is
			// started; the database rows are not touched here.
			ChapterCache.getInstance().deleteDownInfos(downInfos);
			DownloadUtilNew.getInstance().downloadNextTs(chapter,
					downInfos.get(0).getDownloadUrl());

		}
	}

	private void nextTsNotExists(Chapter chapterByChapterID)
			throws DbException {
		// remove record from ChapterCache if exist
		ChapterCache.getInstance()
				.deleteByChapterId(chapterByChapterID.getId());
		// Avoids a second onSuccess: if judgeSuccess already set state 3 (size equal to
		// totalsize), the listener was notified there, so the state is only saved here.
		boolean alreadyReported = 3 == chapterByChapterID.getState();
		chapterByChapterID.setState(3);
		db.saveOrUpdate(chapterByChapterID);
		if (!alreadyReported && serviceCallBack != null) {
			serviceCallBack.onSuccess(chapterByChapterID);
		}
	}

	/**
	 * @param chapterByChapterID
	 * @throws DbException
	 * @description, delete record about current ts from database and chapter
	 *               cache
	 */
	private void deleteTsRecord(Chapter chapterByChapterID)
			throws DbException {
		// Only the row for this callback's URL and user is removed, so the chapter's other pending
		// segments remain in the database.
		db.delete(DownInfo.class, WhereBuilder.b("downloadUrl", "=", url).and(
				"user_id", "=", userId));
		ChapterCache.getInstance().deleteRecord(
				Integer.parseInt(chapterByChapterID.getId()), url);
	}

	private void updateProgress(Chapter chapterByChapterID) throws DbException {
		db.saveOrUpdate(chapterByChapterID);
		if (serviceCallBack != null) {
			serviceCallBack.onUpdateProgress(chapterByChapterID);
		}
	}

	private void changeDownloadedTSCount(Chapter chapterByChapterID) {
		// update download info to cache
		chapterByChapterID.setSize(chapterByChapterID.getSize() + 1);
		ChapterCache.getInstance().updateSize(
				Integer.parseInt(chapterByChapterID.getId()),
				chapterByChapterID.getSize());
	}

	/**
	 * @param chapterByChapterID
	 * @throws DbException
	 * @description judge whether chapter download was finished
	 * 
	 */
	private void judgeSuccess(Chapter chapterByChapterID)
			throws DbException {
		// download successfully
		if (chapterByChapterID.getSize() == chapterByChapterID.getTotalsize()) {

			chapterByChapterID.setState(3);
			ChapterCache.getInstance().updateState(
					Integer.parseInt(chapterByChapterID.getId()),
					3);
			ChapterCache.getInstance().removeFromQueue(
					Integer.parseInt(chapterByChapterID.getId()));
			if (serviceCallBack != null) {
				serviceCallBack.onSuccess(chapterByChapterID);
			}
		}
		// Saved whether or not the chapter finished, so the database holds the new size either
		// way.
		db.saveOrUpdate(chapterByChapterID);
	}

	@Override
	public void onFailure(HttpException exception, String strMsg) {
		try {
			exception.printStackTrace();
			// 416 is taken to mean the segment is already complete: its records are dropped and
			// the next URL is handed on, without adding to size.
			if (416 == exception.getExceptionCode()) {
				// Requested Range Not Satisfiable
				judgeDuplicateFailed();
			} else {
				// judgeOtherFail calls onFailure without its own null check, so it only runs
				// behind this guard; with no listener, other failures are just printed.
				if (serviceCallBack != null) {
					judgeOtherFail();
				}
			}
		} catch (Exception e) {
			if (serviceCallBack != null) {
				serviceCallBack.onFailure(chapter);
			}
			e.printStackTrace();
		}
	}

	private void judgeDuplicateFailed() {
		try {
			deleteTsRecord(chapter);
			// get next ts url
			downloadNextTsWhenFailed();

		} catch (Exception e) {
			e.printStackTrace();
			if (serviceCallBack != null) {
				serviceCallBack.onFailure(chapter);
			}
		}

	}

	/**
	 * Unlike the success path, the next URL is not started here; it goes to the listener through
	 * onFinishOne followed by onUpdateProgress.
	 */
	private void downloadNextTsWhenFailed() throws DbException {
		if (ChapterCache.getInstance().getQueueCount(
				Integer.parseInt(chapter.getId())) > 0) {
			downloadNextTsWhenFailedFromQueue();
		} else {
			downloadNextTsWhenFailedFromDatabase();
		}
	}

	private void downloadNextTsWhenFailedFromDatabase() throws DbException {
		List<DownInfo> downInfos = db.findAll(Selector
				.from(DownInfo.class)
				.where("course_small_id", "=", chapter.getId())
				.and("user_id", "=", userId));
		// With no rows left there is nothing to continue with, so the chapter is reported as
		// failed.
		if (downInfos == null || downInfos.size() <= 0) {
			if (serviceCallBack != null) {
				serviceCallBack.onFailure(chapter);
			}
		} else {
			ChapterCache.getInstance().deleteDownInfos(downInfos);
			if (serviceCallBack != null) {
				serviceCallBack.onFinishOne(downInfos.get(0).getDownloadUrl(),
						chapter);
				serviceCallBack.onUpdateProgress(chapter);
			}
		}
	}

	private void downloadNextTsWhenFailedFromQueue() {
		DownInfo downInfo = ChapterCache.getInstance().getDownInfo(
				chapter.getId());
		if (serviceCallBack != null) {
			serviceCallBack.onFinishOne(downInfo.getDownloadUrl(), chapter);
			serviceCallBack.onUpdateProgress(chapter);
		}
	}

	private void judgeOtherFail() throws Exception {
		// Offline: the entire ChapterCache is cleared and reset, for all chapters, and no failure
		// is reported for this one.
		if (!NetworkUtils.isConnected(CtoApplication.getAppContext())) {
			ChapterCache.getInstance().clearAll();
			ChapterCache.getInstance().reset();
		} else {
			// Online: the space check may set state 7 or 8 and saves the chapter before onFailure,
			// so the listener sees that state.
			judgeFaileByFreeSpace();
			serviceCallBack.onFailure(chapter);
		}
	}

	private void updateDownloadContWhenFail() {
		try {
			ChapterCache.getInstance().updateSize(
					Integer.parseInt(chapter.getId()), chapter.getSize());
			chapter.setSize(chapter.getSize());
			db.saveOrUpdate(chapter);
			serviceCallBack.onUpdateProgress(chapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void judgeFaileByFreeSpace() throws Exception {
		// "2" checks external storage, "1" the SD card, and null also checks external; any other
		// number, or text that does not parse, skips the check, the parse error only being
		// printed.
		String fileSavePath = chapter.getFileSavePath();
		if (fileSavePath != null) {
			try {
				Integer i = Integer.valueOf(fileSavePath);
				if (i == 2) {
					judgeExternalSpace();
				} else if (i == 1) {
					judgeSDcardSpace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			judgeExternalSpace();
		}
		// The chapter is saved whatever the outcome, even when its state did not change.
		db.saveOrUpdate(chapter);
	}

	/**
	 * State 8 when the storage reports zero total size, state 7 when under 1 MB is free; otherwise
	 * the state is left as it was.
	 */
	private void judgeSDcardSpace() {
		if (StorageInfo.getSdcardTotalSize() > 0) {
			// less than 1 MB free
			if (StorageInfo.getSdcardFreeSize() < 1048576L) {
				chapter.setState(7);
			}
		} else {
			// no storage available
			chapter.setState(8);
		}
	}

	/**
	 * Same rule as judgeSDcardSpace, applied to the external storage figures.
	 */
	private void judgeExternalSpace() throws Exception {
		if (StorageInfo.getExternalTotalSize() > 0) {
			// less than 1 MB free
			if (StorageInfo.getExternalFreeSize() < 1048576L) {
				chapter.setState(7);
			}
		} else {
			// no storage available
			chapter.setState(8);
		}
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
	}
}
