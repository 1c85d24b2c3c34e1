/*
 * Routes analytics calls. Study progress goes to the server when the network is available;
 * otherwise it is saved as a LocalPosition row in the local "analytics.db" database.
 * uploadStudyRecords later sends the current user's saved rows in batches of 60 on
 * CtoExecutors.threadPool, deleting each batch once it is accepted. uploadErrorLogs reads the
 * month's error log from LogWriterManager, posts it, and deletes the file on success. The database
 * is opened lazily by initDatabase, which the offline branch of saveStudyLog and
 * uploadStudyRecords call before they use it.
 */
package com.evvifen.student.foundation.analytics;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.foundation.CtoExecutors;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.player.LocalPosition;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;
import java.util.TreeMap;

/**
 * 数据统计控制器。
 * 保存数据采集结果，以及上传数据采集。
 */
public class AnalyticsPresenter implements AnalyticsContract.Presenter {

	/*业务层*/
	private final AnalyticsBusiness business = new AnalyticsBusiness();

	/**
	 * Stays null when the no-argument constructor is used, so every callback checks it before
	 * forwarding.
	 */
	private BaseViewInterface<String> view;

	/*数据库*/
	private DbUtils database;

	public AnalyticsPresenter() {
	}

	/**
	 * Opens the database once and reuses it on later calls; it is created at version 1 with no
	 * upgrade listener.
	 */
	private void initDatabase() {
		if (null == database) {
			database = DbUtils.create(CtoApplication.getInstance(),
					"analytics.db",
					1, null);
		}
	}

	/**
	 * 上传未同步的播放数据。
	 */
	@WorkerThread
	private void uploadPendingRecords() throws DbException, InterruptedException {
		// Only rows for the current user are read, and at most 60 per round.
		Selector selector = Selector
				.from(LocalPosition.class)
				.where("userId", "=", Constant.getUserId())
				.limit(60);
		List<LocalPosition> positions = database.findAll(selector);
		if (positions != null && positions.size() > 0) {

			String json = new Gson().toJson(positions);

			// 上传数据
			boolean success = business.uploadOfflineRecords(json);

			// On success, exactly the uploaded rows are deleted, then after a one-second pause the
			// method calls itself for the next batch. For example, 150 pending rows go up as 60,
			// 60 and 30, and the fourth query finds nothing and stops. A failed upload ends the
			// loop and keeps the rows.
			if (success) {
				database.deleteAll(positions);
				Thread.sleep(1000);
				uploadPendingRecords();
			}
		}
	}

	/**
	 * 上传错误日志
	 */
	@WorkerThread
	private void uploadErrorLog() {

		String log = null;
		try {
			log = LogWriterManager.getInstance().readPendingLogs();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// readPendingLogs gives null when logging is not configured, the month's file is missing,
		// or it holds no complete entry; in all these cases nothing is posted.
		if (!TextUtils.isEmpty(log)) {
			TreeMap<String, String> params = buildErrorLogParams();
			params.put("log", log);
			boolean success = business.postErrorLog(params);
			if (success) {
				LogWriterManager.getInstance().deleteCurrentLog();
			}
		}
	}

	/**
	 * Supplies only the action keys and the platform; the caller adds the "log" value.
	 */
	private TreeMap<String, String> buildErrorLogParams() {
		TreeMap<String, String> params = new TreeMap<>();
		params.put("do", "download");
		params.put("m", "errorlog");
		params.put("devices", "Android");
		return params;
	}


	@Override
	public void saveStudyLog(String definition,
	                         String moduleId,
	                         String lessonId,
	                         String courseType,
	                         String totalDuration,
	                         String progressDuration,
	                         String learningDuration,
	                         String uuid,
	                         final boolean isOnline) {
		// Network availability decides between sending and storing, while isOnline only decides
		// whether the send blocks or is queued.
		if (CheckUtils.isNetworkAvailable(CtoApplication.getInstance())) {
			business.saveStudyLog(Constant.getUserId(),
					definition, moduleId, lessonId,
					courseType,
					totalDuration, progressDuration, learningDuration,
					uuid, isOnline, new RequestCallBack.ModelBaseCallBack<String>() {
						@Override
						public void onBusinessFailed(String msg, String code) {
							if (view != null) {
								view.onBusinessFailed(msg, code);
							}
						}

						@Override
						public void onBusinessSuccess(String response) {
							if (view != null) {
								view.onBusinessSuccess(response);
							}
						}
					});
		} else {
			initDatabase();
			LocalPosition position = new LocalPosition();
			position.setDt(totalDuration);
			position.setHtime(progressDuration);
			position.setPt(learningDuration);
			position.setVideoId(lessonId);
			position.setUuid(uuid);
			// Log time is stored in whole seconds since the epoch.
			position.setLogTime(String.valueOf(System.currentTimeMillis() / 1000));
			position.setUserId(Constant.getUserId());
			// A null moduleId leaves the field unset, but an empty string is stored as given.
			if (null != moduleId) {
				position.setModuleId(moduleId);
			}
			position.setOrigType(courseType);
			position.setSessionId(CtoApplication
					.getInstance()
					.generateUniqueToken(CtoApplication.getInstance().getDeviceToken()));
			try {
				database.save(position);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void uploadErrorLogs() {
		// Reading and posting involve file and network work, so they run on the pool, and any
		// exception is only printed.
		CtoExecutors.threadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					uploadErrorLog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	public AnalyticsPresenter(BaseViewInterface<String> view) {
		this.view = view;
	}

	@Override
	public void uploadStudyRecords() {
		initDatabase();
		try {
			// Counting on the calling thread avoids scheduling work when nothing is pending; if
			// counting fails, the upload is still scheduled.
			long count = database.count(Selector.from(LocalPosition.class).where("userId", "=", Constant.getUserId()));
			if (count == 0) {
				return;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		CtoExecutors.threadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					uploadPendingRecords();
				} catch (DbException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void saveDownloadLog(String courseId, String lessonId, String type) {
		business.saveDownloadLog(courseId, lessonId, type);
	}

	public void recordDownload(String courseId, String lessonId, String type) {
		saveDownloadLog(courseId, lessonId, type);
	}
}
