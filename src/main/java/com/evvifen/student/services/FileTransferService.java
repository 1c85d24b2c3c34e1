/*
 * Runs as a sticky Android service that downloads chapters as a chain of segment URLs, keeping
 * each chapter's state in an xUtils DbUtils database and in the shared ChapterCache queue. Bound
 * clients call MyBinder to add, resume or stop chapters, and every path goes through download(),
 * which either queues the chapter or starts it. Starting picks a source in judgeDownload: a server
 * request, MyAsyncTask's segment parsing, or stored DownInfo rows. DownloadUtilNew then reports
 * back through the BindlerCallback methods here, which save the state and post messages to
 * MyHandler; on success or failure the handler forwards to the UI callback and starts the next
 * waiting chapter. Broadcast receivers pause and resume work on network, screen, storage, logout,
 * exit and notification-button events, and wake and Wi-Fi locks are held while work remains.
 */
package com.evvifen.student.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.evvifen.student.R;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.activities.DownloadDialogActivity;
import com.evvifen.student.beans.Chapter;
import com.evvifen.student.beans.DownInfo;
import com.evvifen.student.download.BackgroundNotifier;
import com.evvifen.student.download_new.BindlerCallback;
import com.evvifen.student.download_new.DownloadMangerNew;
import com.evvifen.student.loading.LoadingActivity;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.ChapterCache;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.DbManagerHolder;
import com.evvifen.student.utils.DownloadUtilNew;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.LogUtil;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Plays two BindlerCallback roles: it is the listener that DownloadUtilNew and MyAsyncTask report
 * to, and it relays those events to a second BindlerCallback, the bound UI held in callback.
 */
public class FileTransferService extends Service implements BindlerCallback {

	/**
	 * Bundle keys written by buildMessage and read back by the three notification handlers; a key
	 * renamed on one side only makes the reader get 0 or null.
	 */
	private final static String KEY_PROGRESS_OF_MSG = "key_progress";
	private final static String KEY_CHAPTER_STATE_OF_MSG = "key_chapter_state";
	private final static String KEY_CHAPTER_ID_OF_MSG = "key_chapter_id";
	private final static String KEY_CHAPTER_COURSE_ID_OF_MSG = "key_chapter_course_id";

	private final static String KEY_CHAPTER_NAME_OF_MSG = "key_chapter_name";
	private final static String KEY_CHAPTER_COURSE_NAME_OF_MSG = "key_chapter_course_name";
	/**
	 * These what-codes share MyHandler's switch with the literal codes 2, 4, 6, 16, 18, 20, 22,
	 * 24, 34 and 36, so a new code must not reuse any of those values.
	 */
	private final static int UPDATE_NOTIFICATION_MSG = 48;
	private final static int CHANGE_NOTIFICATION_STATE_MSG = 40;
	private final static int SHOW_NOTIFICATION_MSG = 41;
	/**
	 * Actions handled by DownloadServiceReceiver; it is registered as not exported, so only
	 * broadcasts sent from inside the app reach it.
	 */
	public final static String ACTION_DOWNLOAD_FROM_PLAYER_VIDEO = "action_download_from_player_video";
	public final static String ACTION_STOP_FROM_SETTING = "action_stop_from_setting";
	public final static String ACTION_STOP_FROM_MAIN_TAB = "action_stop_from_main_tab";
	/**
	 * Boolean extra sent with ACTION_STOP_FROM_MAIN_TAB: true switches to notification mode while
	 * downloads run, and false or absent stops the service.
	 */
	public final static String KEY_RUNNING_BACKGROUND_FROM_MAINTAB = "key_running_background_from_maintab";
	/**
	 * Created lazily by keepCpuRun and released by releaseWakeLock; the isHeld checks on both
	 * sides keep at most one acquisition outstanding, so a single release frees it.
	 */
	PowerManager.WakeLock wakeLock;
	private WifiManager.WifiLock wifiLock;




	public final static int MAX_DOWNLOAD_COUNT = 1;

	public final static int MAX_DONWLOAD_ADDING_COUNT = 50;

	private DownloadServiceReceiver mDownloadServiceReceiver;

	private StorageMountReceiver mMStorageReceiver;
	private NotifyButtonReceiver mNotifyButtonReceiver;

	private MyBinder mBinder;
	/**
	 * The bound UI listener set through setCallback; every forward checks it for null because no
	 * UI may be attached.
	 */
	private BindlerCallback callback;
	/**
	 * Created lazily by initHanlder on whichever thread first calls it, and set to null in
	 * onDestroy.
	 */
	private MyHandler mHander;
	private DbUtils dbUtils;

	private BackgroundNotifier mBackgroundNotifier;

	private NotificationManager mNotificationManager;

	/**
	 * When true, progress and state changes go to mBackgroundNotifier notifications. Otherwise
	 * progress goes straight to the UI callback.
	 */
	private boolean isBackgroundRun = false;


	@Override
	public void onCreate() {
		super.onCreate();

		// The handler is created here on the main thread, so every message posted from download
		// threads is handled on the main looper.
		initHanlder();
		this.dbUtils = DbManagerHolder.getInstance().getDbUtils(this);
		// Transactions are allowed so the batch saves in saveOrUpdateAll and updateAll can run as
		// single transactions.
		this.dbUtils.configAllowTransaction(true);
		
		if (mNotificationManager == null)
			mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (this.mBackgroundNotifier == null)
			mBackgroundNotifier = new BackgroundNotifier(mNotificationManager
					,getApplicationContext());
		
		// Makes this service the listener for DownloadUtilNew events; onDestroy clears it again so
		// no events reach a destroyed service.
		DownloadUtilNew.getInstance().setBinderCallback(this);

	}

	private void initHanlder() {
		if (mHander == null)
			mHander = new MyHandler(this);
	}

	/**
	 * Each start recreates mBinder. Once mDownloadServiceReceiver is set, later starts return
	 * early, so the three receivers are registered once per service instance. START_STICKY asks
	 * the system to recreate the service if it is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		initHanlder();
		try {
			mBinder=new MyBinder();
			if (mDownloadServiceReceiver != null) {
				return START_STICKY;
			}
			mDownloadServiceReceiver = new DownloadServiceReceiver();
			IntentFilter mServiceFilter = new IntentFilter();
			mServiceFilter.setPriority(999);
			mServiceFilter.addAction(ACTION_DOWNLOAD_FROM_PLAYER_VIDEO);
			mServiceFilter.addAction(ACTION_STOP_FROM_SETTING);
			mServiceFilter.addAction(ACTION_STOP_FROM_MAIN_TAB);
			// Connectivity and screen-on events drive the pause-on-mobile-data and retry-failed
			// logic in DownloadServiceReceiver.
			mServiceFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			mServiceFilter.addAction(Intent.ACTION_SCREEN_ON);
			ContextCompat.registerReceiver(this, mDownloadServiceReceiver, mServiceFilter, ContextCompat.RECEIVER_NOT_EXPORTED);


			mMStorageReceiver=new StorageMountReceiver();
			IntentFilter mStorageFilter=new IntentFilter();
			mStorageFilter.setPriority(999);
			// Media eject and mount broadcasts carry a file: URI, so a filter without this data
			// scheme would never match them.
			mStorageFilter.addDataScheme("file");
			mStorageFilter.addAction(Intent.ACTION_MEDIA_EJECT);
			mStorageFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);

			// Registered without an export flag because it listens only for system media
			// broadcasts.
			registerReceiver(mMStorageReceiver, mStorageFilter);
			
			mNotifyButtonReceiver=new NotifyButtonReceiver(this);
			IntentFilter mNotifyFilter=new IntentFilter();
			// The same action string that the continue and cancel PendingIntents in
			// createMobileNetDownloadNotification broadcast.
			mNotifyFilter.addAction("action_click_notification_button");
			ContextCompat.registerReceiver(this, mNotifyButtonReceiver, mNotifyFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return START_STICKY;
	}

	/**
	 * The interface that bound clients use. Its methods run on the caller's thread, while the
	 * results of downloads come back later through the BindlerCallback methods and MyHandler.
	 */
	public class MyBinder extends Binder {

		/**
		 * Stamps the chapter with the current storage location, user id and state 0, saves it to
		 * the DB and the cache, refreshes the UI, and then lets download() start it or queue it.
		 * addList always holds exactly one element, so the size check always passes.
		 */
		public void singleDownload(Chapter add) throws Exception {
				String savePath=String.valueOf(CtoApplication.getInstance().getNormalPrefs().getStorageLocation());
				String userId=Constant.getUserId();
				List<Chapter> addList= new ArrayList<Chapter>();
				add.setFileSavePath(savePath);
				add.setUser_id(userId);				
				add.setState(0);
				addList.add(add);
				if (addList.size()>0) {
					insertDownloadLog(addList);
					updateState();
					download(addList.get(0).getId(),null);

				}
				FileTransferService.this.keepCpuRun();
				FileTransferService.this.keepWifiAlive();
		}

		/**
		 * TreeMap iteration runs in ascending key order, so for keys 3, 1, 2 the chapters are
		 * saved as 1, 2, 3 and only chapter 1 is passed to download(). The rest stay in state 0 in
		 * the DB and the cache until downloadInWaiting picks them up.
		 */
		public void multiDownload(TreeMap<Integer,Chapter> chapters) throws Exception {
	
			Set<Map.Entry<Integer,Chapter>> entrySet = chapters.entrySet();

				String savePath=String.valueOf(CtoApplication.getInstance().getNormalPrefs().getStorageLocation());
				String userId=Constant.getUserId();
				List<Chapter> addList= new ArrayList<Chapter>();
				for (Map.Entry<Integer, Chapter> entry : entrySet) {
					Chapter add= entry.getValue();
					add.setFileSavePath(savePath);
					add.setUser_id(userId);
					add.setState(0);
					addList.add(add);
				}
				if (addList.size()>0) {
					insertDownloadLog(addList);
					updateState();
					download(addList.get(0).getId(),null);

				}
				FileTransferService.this.keepCpuRun();
				FileTransferService.this.keepWifiAlive();
		}

		/**
		 * Resumes in list order, and each item goes through download(), so if the queue is busy
		 * the later items are queued instead of started.
		 */
		public void multiResume(List<Chapter> resumes) throws Exception {
			for (Chapter resume : resumes) {
				resume(resume);
			}
		}

		/**
		 * Only the last stop calls downloadInWaiting, so the queue advances once after the whole
		 * batch rather than once per stopped chapter. An empty list stops nothing but still
		 * refreshes the UI.
		 */
		public void multiStop(List<Chapter> stops) throws Exception {
			int length=stops.size();
			for (int i=0;i<length;i++) {
				Chapter stop=stops.get(i);
				if (i==length-1) {
					stop(stop,true);
				}else {
					stop(stop,false);
				}
			}
			if (FileTransferService.this.callback!=null) {
				FileTransferService.this.callback.updateMessage();
			}
		}
		/**
		 * Like multiStop(List), but passing false stops the whole batch without starting any
		 * waiting chapter; waitingAllDownloading and stopAllDownloading rely on this.
		 */
		public void multiStop(List<Chapter> stops,boolean isAllForeachStop) throws Exception {
			int length=stops.size();
			for (int i=0;i<length;i++) {
				Chapter stop=stops.get(i);
				if (i==length-1&&isAllForeachStop) {
					stop(stop,true);
				}else {
					stop(stop,false);
				}
			}
			if (FileTransferService.this.callback!=null) {
				FileTransferService.this.callback.updateMessage();
			}
		}
		public void multiStopByCourseId(String courseId,boolean isAllForeachStop) throws Exception {
		
				
				List<Chapter> stops=null;

					 // If the query returns null, nothing is stopped and the UI is not refreshed.
					 stops= dbUtils.findAll(
							Selector.from(Chapter.class).where("user_id","=",Constant.getUserId()).and("course_id","=",courseId)
							.or("state", "=", 0).or("state", "=", 4).or("state", "=", 1));
	
				if (stops!=null) {
					multiStop(stops,isAllForeachStop);
				}
				
	
			
		}


		/**
		 * Passes the chapter object, so excuteDownload needs no DB lookup. Locks are taken in the
		 * finally block even if download throws, but, unlike resume(String), this version does not
		 * notify the UI.
		 */
		public void resume(Chapter resume) throws Exception {
			try {
				download(resume.getId(),resume);
			} finally{
				keepAlive();
			}
		}

		/**
		 * Passes null, so excuteDownload or addToWaiting loads the chapter by id from the DB. The
		 * UI refresh and the lock acquisition run whether or not download threw.
		 */
		public void resume(String id) throws Exception {
			try {
				download(id,null);
	
			} finally {
				try {
					if (FileTransferService.this.callback!=null) {
						FileTransferService.this.callback.updateMessage();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				FileTransferService.this.keepCpuRun();
				FileTransferService.this.keepWifiAlive();
			}
			
		}

		/**
		 * Exceptions are caught here so that one bad chapter does not end a multiStop loop early.
		 */
		public void stop(Chapter stop,boolean isTaskLast) {
				try {
					stopHttpAndRemoveCache(stop);
					if (isTaskLast) {
						downloadInWaiting();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
		}

		/**
		 * Stopping by id always advances the queue, unlike stop(Chapter, false).
		 */
		public void stop(String id) throws Exception {
			try {
				stopHttpAndRemoveCache(id);
				downloadInWaiting();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				try {
					if (FileTransferService.this.callback!=null) {
						FileTransferService.this.callback.updateMessage();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			
		}
		/**
		 * The DB and cache writes sit in separate try blocks, so a failed DB save still lets the
		 * chapters enter the in-memory queue.
		 */
		private void insertDownloadLog(List<Chapter> addList) {
			try {
				FileTransferService.this.dbUtils.saveOrUpdateAll(addList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				ChapterCache.getInstance().addChapters(addList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		
		
		/**
		 * Frees the download slot for a waiting chapter. For example, with A downloading and B
		 * tapped, A's HTTP is stopped, A is removed from the cache and saved as state 0, and B is
		 * then resumed; A stays in the DB as state 0 for downloadInWaiting's query.
		 */
		public void forceWaitingToDownload(String id) {
			getCurrentAndStop();
			try {
				//模拟点击开始来开始下载
				this.resume(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		private void getCurrentAndStop() {
			Chapter current=ChapterCache.getInstance().getCurrentChapter();
			if (current!=null) {
				try {
					DownloadUtilNew.getInstance().forceStopHttp(current.getId());
					// The state is updated before the cache entry is deleted, so the entry is
					// still present when its state changes.
					ChapterCache.getInstance().updateState(Integer.parseInt(current.getId()), 0);
					ChapterCache.getInstance().deleteByChapterId(current.getId());
					current.setState(0);
					FileTransferService.this.dbUtils.saveOrUpdate(current );
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}


		/**
		 * Lets a bound client reach the service itself, for example to call setCallback.
		 */
		public FileTransferService getServiceInstance(){
			return FileTransferService.this;
		}
		
		/**
		 * Turning background mode on makes sure the notifier exists. Turning it off cancels every
		 * notification posted through this manager, including the mobile-network prompt.
		 */
		public void setBackgroundRuning(boolean backgroundRuning){
			FileTransferService.this.isBackgroundRun = backgroundRuning;
			if (FileTransferService.this.isBackgroundRun) {
				if (mNotificationManager == null)
					mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				if (mBackgroundNotifier == null)
					mBackgroundNotifier = new BackgroundNotifier(mNotificationManager
							,getApplicationContext());
			}else{
				if (mNotificationManager != null)
					mNotificationManager.cancelAll();
			}
		}
		public boolean getBackgroundRunning(){
			return isBackgroundRun;
		}
		public void resumeErrorChapters() {
			resumeError();
		}

		/**
		 * Drops the list saved on loss of Wi-Fi, so a later Wi-Fi reconnect or continue click will
		 * not resume those chapters.
		 */
		public void clearErrorChaptersCache() {
			if (mDownloadServiceReceiver != null)
				mDownloadServiceReceiver.mStopChapters = null;
			updateState();
		}
		

		
	}

	@Override
	public IBinder onBind(Intent intent) {
		initHanlder();

		mBinder=new MyBinder();
		try {
			if (mNotificationManager != null && !isBackgroundRun)
				mNotificationManager.cancelAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBinder;

	}

	@Override
	public void onRebind(Intent intent) {

		// Makes sure the handler exists in case a client binds again after the handler was
		// cleared.
		initHanlder();
		super.onRebind(intent);
	}

	/**
	 * Teardown order: stop downloads while the DB and mBinder are still usable, unregister each
	 * receiver in its own try block so one failure does not skip the others, then clear queued
	 * handler messages, release the locks and detach from DownloadUtilNew.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		try {
			stopAllDownloading();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			unregisterReceiver(mDownloadServiceReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			unregisterReceiver(mMStorageReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			unregisterReceiver(mNotifyButtonReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Removes pending callbacks and messages so none are delivered after the service is gone.
		if (mHander != null)
			mHander.removeCallbacksAndMessages(null);
		mHander = null;
		
		try {
			releaseWifilock();
			releaseWakeLock();

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		DownloadUtilNew.getInstance().setBinderCallback(null);
		mBinder = null;
		callback = null;
	}

	/**
	 * Calls the UI directly on the current thread, unlike updateMessage, which posts code 36 to
	 * the handler.
	 */
	private void updateState(){
		if (callback!=null) {
			callback.updateMessage();
		}
	}


	/**
	 * Sends the record to the server through DownloadUtilNew first, then saves the chapter
	 * locally.
	 */
	private void saveDownloadLog(Chapter chapterResult) {
		saveDownloadLogWithServer(chapterResult);
		saveDownloadLogWithLocal(chapterResult);
	}

	private void saveDownloadLogWithServer(Chapter chapterResult) {
		DownloadUtilNew.getInstance().doDownloadRecordTask(chapterResult);
		

	}

	private void saveDownloadLogWithLocal(Chapter chapterResult) {
		try {
			dbUtils.saveOrUpdate(chapterResult);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called by a bound UI, usually after getServiceInstance; pass null to detach.
	 */
	public void setCallback(BindlerCallback callback) {
		this.callback = callback;
	}


	/**
	 * The single gate for starting work. When ChapterCache reports the slot busy, the chapter is
	 * queued unless it is already queued, so a duplicate request while busy does nothing;
	 * otherwise it starts at once. The id must parse as an int.
	 */
	private void download(String id, Chapter chapter) {
		if (ChapterCache.getInstance().isDownloadBusy()) {
				if (!ChapterCache.getInstance().isInQueue(Integer.parseInt(id))) {	
					addToWaiting(id,chapter);
			}
		}else{
			excuteDownload(id, chapter);
		}
			
	}




	/**
	 * Loads the chapter if needed, puts it in the cache, marks its cache state 4, shows a start
	 * notification in background mode, and lets judgeDownload pick a source. Any exception is only
	 * printed, so the caller sees no failure.
	 */
	private void excuteDownload(String id, Chapter chapter) {
			try {
				if (chapter==null) {
					chapter = dbUtils.findById(Chapter.class, id);
				}
				addChapterToQueue(id, chapter);
				ChapterCache.getInstance().updateState(Integer.parseInt(id),
						4);
				if (isBackgroundRun) {
					callHandlerShowNotification(chapter,1);
				}
				judgeDownload(chapter);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		
	}

	/**
	 * Saves state 0 to the DB, tells the UI through onUpdateProgress, and adds the chapter to the
	 * cache if it is missing. The cache state is reset to 0 either way.
	 */
	private void addToWaiting(String id, Chapter chapter) {
		if (chapter==null) {
			try {
				chapter = this.dbUtils.findById(Chapter.class, id);
			} catch (DbException e1) {
				e1.printStackTrace();
			}
		}
		//写入等待队列queue
		changeChapterState(chapter);
		if (!ChapterCache.getInstance().isInQueue(Integer.parseInt(id))) {
			ChapterCache.getInstance().addChapter(chapter);
		}
			ChapterCache.getInstance().updateState(Integer.parseInt(id),
					0);
		
		
	}



	/**
	 * Adds the chapter only if it is not already queued, so starting a chapter that was queued
	 * earlier creates no duplicate entry.
	 */
	private void addChapterToQueue(String id, Chapter chapter) {
			if (!ChapterCache.getInstance().isInQueue(Integer.parseInt(id))) {
				ChapterCache.getInstance().addChapter(chapter);
			}
	}






	/**
	 * The DB save and the UI progress notice sit in one try block, so a failed save also skips the
	 * UI update.
	 */
	private void changeChapterState(Chapter chapter) {
		try {
			chapter.setState(0);
			this.dbUtils.saveOrUpdate(chapter);
			if (callback!=null) {
				callback.onUpdateProgress(chapter);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}


}



	/**
	 * Picks the source by totalsize. A value of 0 or less means segments were never listed, so the
	 * list is fetched. Otherwise it resumes from the cached DownInfo URL or, failing that, from
	 * the first DownInfo row in the DB for this user and chapter. For example, totalsize 120 with
	 * no cached entry and no DB rows goes straight to onSuccess, treating the chapter as complete.
	 */
	private void judgeDownload(Chapter chapterResult) throws Exception {
		if (chapterResult.getTotalsize()<=0) {
			//第一次没有totalSize的时候
			downloadFromChapter(chapterResult);
		}else{
			//从不同的源取出第一条下载地址
			DownInfo currentDownInfo = ChapterCache.getInstance().getDownInfo(chapterResult.getId());
			if (currentDownInfo != null) {
				//如果onFinished中有下一条数据，直接在内存中去取
				downloadTsByUrl(chapterResult, currentDownInfo.getDownloadUrl());
			}else {
				//或者在数据库中取出第一条地址
				List<DownInfo> downInfosFromDb = dbUtils.findAll(
						Selector.from(DownInfo.class).where("user_id","=",Constant.getUserId()).and("course_small_id","=",chapterResult.getId()));
				if (downInfosFromDb!=null&&downInfosFromDb.size()>0) {
					// Loads all the stored rows into the cache before starting the first one, so
					// later segments can be read from memory.
					ChapterCache.getInstance().updateDownInfos(downInfosFromDb);
					downloadTsByUrl(chapterResult, downInfosFromDb.get(0).getDownloadUrl());
				}else {
					onSuccess(chapterResult);
				}
			}
		}
	}



	private void downloadTsByUrl(Chapter chapterResult, String url)
			throws Exception {
		// A null URL falls back to listing the segments again from the chapter.
		if (url!=null) {
			chapterResult.setState(4);
			// State 4 is saved before the transfer starts, so the DB already shows the chapter as
			// running when the first progress callback arrives.
			dbUtils.saveOrUpdate(chapterResult);
			//取出所有地址，接着上一次往下开始下载
			DownloadUtilNew.getInstance().download(url, chapterResult, this);
		}else {
			downloadFromChapter(chapterResult);
		}
	}

	/**
	 * 下载数据
	 * 
	 * @param chapterResult
	 */
	private void downloadFromChapter(Chapter chapterResult) throws Exception {
		// With no download_url the chapter is first requested from the server, with mHander passed
		// in; MyHandler's codes 2 and 4 are the cases that read a requested chapter from the
		// bundle. With a URL, MyAsyncTask parses the segment list off the main thread.
		if (TextUtils.isEmpty(chapterResult.getDownload_url())) {	
			//获取生成链接
			DownloadUtilNew.getInstance().doRequestTask(chapterResult, mHander);
		} else {
			new MyAsyncTask(chapterResult, this).execute(chapterResult);
		}
	}




	


	@Override
	public void updateMessage() {
		mHander.sendMessage(mHander.obtainMessage(36));
	
	}

	@Override
	public void onUpdateProgress(Chapter chapter) {
		if (isBackgroundRun) {
			updateNotificationProgress(queryProgress(chapter),chapter,4);
		}else{
			if (callback!=null) {
				callback.onUpdateProgress(chapter);
			}
		}
		
	}
	@Override
	public void onUpdateSmooth(long currentLen) {

			Message msg=mHander.obtainMessage(34);
			Bundle bundle=new Bundle();
			bundle.putLong("update_currentLen", currentLen);
			msg.setData(bundle);
			mHander.sendMessage(msg);
		
	}

	@Override
	public void onStart(Chapter chapterResult) {
		
			try {
				chapterResult.setState(4);
				this.dbUtils.saveOrUpdate(chapterResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			try {
				Message msg = mHander.obtainMessage(24);
				Bundle data = new Bundle();
				data.putParcelable("chapter_start", chapterResult);
				msg.setData(data);
				mHander.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}



	}

	@Override
	public void onFailure(Chapter resourceChapter) {
		try {
			assert resourceChapter != null;
			DownloadMangerNew.getInstance().removeDownload(resourceChapter.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		//db
		try {
			if (resourceChapter.getState()<5) {
				resourceChapter.setState(5);
			}
			this.dbUtils.saveOrUpdate(resourceChapter);
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		//ui
		try {
			Message msg = mHander.obtainMessage(22);
			Bundle data = new Bundle();
			data.putParcelable("chapter_failure",resourceChapter);
			msg.setData(data);
			mHander.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isBackgroundRun) {
			callHandlerUpdateNotificationState(resourceChapter, 5);
			
		}

	}
	@Override
	public void onError(Chapter chapter) {
		try {
			assert chapter != null;
			DownloadMangerNew.getInstance().removeDownload(chapter.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//db
		try {
			chapter.setState(5);
			this.dbUtils.saveOrUpdate(chapter );
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		//ui
		
		try {
			Message msg = mHander.obtainMessage(20);
			mHander.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
	}
	@Override
	public void onException(Chapter chapter) {
		try {
			assert chapter != null;
			DownloadMangerNew.getInstance().removeDownload(chapter.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		//db
		try {
			chapter.setState(5);
			this.dbUtils.saveOrUpdate(chapter);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		
		
		//ui
		
		try {
			Message msg = mHander.obtainMessage(18);
			mHander.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	
		
	}

	@Override
	public void onFinishOne(String url,Chapter chapter) {
			try {
				DownloadUtilNew.getInstance().download(url, chapter, this);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		
	}

	@Override
	public void onSuccess(Chapter chapterResult) {

			
			//db
			try {
				chapterResult.setState(3);
			String savePath = DownloadUtilNew.getSavePath(
						chapterResult.getCourse_id(), chapterResult.getId(), chapterResult.getFileSavePath());
			 File file = new File(savePath );  
				   if (file.exists()) {
					   chapterResult.setFileLength(FileUtils.getFolderSize(file));
				}
				this.dbUtils.saveOrUpdate(chapterResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
			

			if (isBackgroundRun) {
				LogUtil.log("mChapterIdFromNotification---onSuccess");
				callHandlerUpdateNotificationState(chapterResult, 3);
			}
			sendSuccessMessage(chapterResult);

	}
	/**
	 * Skips silently if the handler is already cleared or the chapter is null.
	 */
	private void updateNotificationProgress(float result, Chapter chapter ,int state) {
		try {
			if (mHander != null && chapter!= null) {
				Message updateNotification = buildMessage(result, chapter,
						state, UPDATE_NOTIFICATION_MSG);
				mHander.sendMessage(updateNotification);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * State 3 is drawn at 100 percent and any other state at 0, because only the finished state
	 * has a known final progress.
	 */
	private void callHandlerUpdateNotificationState(Chapter chapter,int state){
		try {
			if (mHander != null && chapter!= null) {
				int progress=0;
				if (state==3) {
					progress=100;
				}else{
					progress=0;
				
				}
				Message updateNotification = buildMessage( progress, chapter,
						state, CHANGE_NOTIFICATION_STATE_MSG);
				mHander.sendMessage(updateNotification);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts SHOW_NOTIFICATION_MSG with progress 0 so a notification exists before any progress
	 * arrives.
	 */
	private void callHandlerShowNotification(Chapter chapter,int state){
		try {
			if (mHander != null && chapter!= null) {
		
				Message updateNotification = buildMessage(0, chapter,
						state, SHOW_NOTIFICATION_MSG);
				mHander.sendMessage(updateNotification);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@NonNull
	private Message buildMessage(float result, Chapter chapter ,int state,int msgId) {
		Message message = mHander.obtainMessage(msgId);
		Bundle data = message.getData();
		data.putFloat(KEY_PROGRESS_OF_MSG, result);
		data.putString(KEY_CHAPTER_NAME_OF_MSG, chapter.getTitle());
		data.putInt(KEY_CHAPTER_ID_OF_MSG, Integer.parseInt(chapter.getId()));
		data.putInt(KEY_CHAPTER_COURSE_ID_OF_MSG, Integer.parseInt(chapter.getCourse_id()));
		data.putString(KEY_CHAPTER_COURSE_NAME_OF_MSG, chapter.getCourse_name());
		data.putInt(KEY_CHAPTER_STATE_OF_MSG, state);
		message.setData(data);
		return message;
	}

	/**
	 * Float division gives a percentage: size 30 of totalsize 120 gives 25.0. A totalsize of 0
	 * gives NaN or Infinity rather than an exception, and a null chapter gives 0.
	 */
	private float queryProgress(Chapter chapterResult) {
		float result = 0;
		try{
			if (chapterResult != null) {
				result = (float) chapterResult.getSize() / (float) chapterResult.getTotalsize()
						* 100;
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return result;
	}




	/**
	 * Code 6 makes the handler remove the chapter, start the next one, then tell the UI.
	 */
	private void sendSuccessMessage(Chapter resourceChapter) {
			try {
				Message msg = mHander.obtainMessage(6);
				Bundle data = new Bundle();
				data.putParcelable("chapter_success", resourceChapter);
				msg.setData(data);
				
				mHander.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}


	
	/**
	 * The chapter is removed from the cache first so it cannot be polled again. The queue still
	 * advances if removal throws.
	 */
	private void judgeDownloadNext(Chapter currentChapter) throws Exception {
		try {
			removeChaperFromLinkedlist(currentChapter);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		downloadInWaiting();
		
	}

	/**
	 * Takes the next chapter from the cache, or else the first state-0 chapter for this user in
	 * indexInCoursedetail order. For example, DB rows c7, c9, c12 start c7 and put c9 and c12 in
	 * the cache for later polls. With nothing waiting and no active download, the locks are
	 * released.
	 */
	private void downloadInWaiting() {
			try {
				Chapter chapter=ChapterCache.getInstance().pollWaitingChapter();
				if (chapter != null) {
					download(chapter.getId(),chapter);
					this.keepAlive();
				}else{
					
					List<Chapter> waitingChapters=dbUtils.findAll(
							Selector.from(Chapter.class).where("user_id","=",Constant.getUserId()).and("state", "=", 0).orderBy("indexInCoursedetail"));
							
					if (waitingChapters!=null&&waitingChapters.size()>0) {
						Chapter firstAdd=waitingChapters.get(0);
						download(firstAdd.getId(), firstAdd);
						this.keepAlive();
						
						waitingChapters.remove(0);
						
						ChapterCache.getInstance().addChapters(waitingChapters);
					}else if (ChapterCache.getInstance().getDownloadingCount() == 0) {
						releaseWakeLock();
						releaseWifilock();
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
	}

	/**
	 * Both locks are taken together, and any failure is only printed.
	 */
	private void keepAlive() {
			try {
				this.keepCpuRun();
			this.keepWifiAlive();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	private void removeChaperFromLinkedlist(Chapter currentChapter) {
		if (currentChapter!=null) {
			removeChaperFromLinkedlistBy(currentChapter.getId());
		}
	}

	/**
	 * Clears both cache structures by id; the id must parse as an int.
	 */
	private void removeChaperFromLinkedlistBy(String id) {
		ChapterCache.getInstance().removeChapter(Integer.parseInt(id));
		ChapterCache.getInstance().deleteByChapterId(id);
	}


	@Override
	public void onCanceled(Chapter resourceChapter) {
			//db
			try {
				resourceChapter.setState(2);
				this.dbUtils.saveOrUpdate(resourceChapter);	
				
			} catch (DbException e) {
				e.printStackTrace();
			}
			
			//ui
			try {
				Message msg = mHander.obtainMessage(16);
				Bundle data = new Bundle();
				data.putParcelable("chapter_cancel", resourceChapter);
				msg.setData(data);
				mHander.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

		
		
	}

	/**
	 * Stopping HTTP and clearing the cache are separate steps, so the cache entry is removed even
	 * if the stop throws.
	 */
	private void stopHttpAndRemoveCache(String id) {
		try {
			DownloadUtilNew.getInstance().stopHttp(id);
		} catch (Exception e) {
				e.printStackTrace();
		}
			
		try {
			removeChaperFromLinkedlistBy(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The same two steps as the id version, but the HTTP stop receives the chapter object.
	 */
	private void stopHttpAndRemoveCache(Chapter resourceChapter ) {
		
		//stophttp
		try {
			DownloadUtilNew.getInstance().stopHttp(resourceChapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		
		try {
			removeChaperFromLinkedlistBy(resourceChapter.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		
	}



	/**
	 * A partial wake lock keeps the CPU running with the screen off. It is created once, and the
	 * isHeld check avoids stacking acquisitions on a reference-counted lock.
	 */
	private void keepCpuRun() {
		try {
			PowerManager pm = (PowerManager) FileTransferService.this.getSystemService(POWER_SERVICE);
			if (wakeLock==null) {
				wakeLock=pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FileDownloadRequire");
			}
			if(!wakeLock.isHeld())
				wakeLock.acquire();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
			
	}

	private void releaseWakeLock() {
		try {
			if (wakeLock!=null&&wakeLock.isHeld()) {
				wakeLock.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the Wi-Fi radio from sleeping during a transfer. Like the wake lock, it is created
	 * once and acquired only when not already held.
	 */
	private  void keepWifiAlive() {
		try {
			WifiManager wm = (WifiManager) FileTransferService.this.getSystemService(WIFI_SERVICE);
			if (wifiLock==null) {
				wifiLock = wm.createWifiLock("FileTransferServiceWifiLock");
			}
			if (!wifiLock.isHeld()) {
				wifiLock.acquire();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void releaseWifilock() {
		try {
			if (wifiLock!=null&&wifiLock.isHeld()) {
				wifiLock.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used when Wi-Fi drops. Every chapter of this user in state 0, 4, 1 or 5 is stopped without
	 * advancing the queue and reset to 0 in the DB, and the list is returned so it can be resumed
	 * later.
	 */
	private List<Chapter> waitingAllDownloading() throws Exception {
			
			List<Chapter> stops= dbUtils.findAll(
					Selector.from(Chapter.class).where("user_id","=",Constant.getUserId()).and(WhereBuilder.b("state", "=", 0)
							.or("state", "=", 4).or("state", "=", 1).or("state", "=", 5)).orderBy("id ASC,indexInCoursedetail ASC,course_id", false));
			if (stops!=null) {
				mBinder.multiStop(stops, false);
				for (Chapter chapter : stops) {
					chapter.setState(0);
				}
				dbUtils.updateAll(stops, new String[0]);
			}
			return stops;
			
	}

	/**
	 * Stops the user's state 0, 4 and 1 chapters without advancing the queue and always releases
	 * both locks. Unlike waitingAllDownloading, it leaves states unchanged and skips state 5.
	 */
	private List<Chapter> stopAllDownloading() throws Exception {

			
			List<Chapter> stops= dbUtils.findAll(
					Selector.from(Chapter.class).where("user_id","=",Constant.getUserId()).and(WhereBuilder.b("state", "=", 0)
							.or("state", "=", 4).or("state", "=", 1)));
			if (stops!=null) {
				mBinder.multiStop(stops, false);
			}
			
			FileTransferService.this.releaseWakeLock();
			FileTransferService.this.releaseWifilock();
			
			
			return stops;
	
	}


	/**
	 * Static, with a weak reference, so pending messages do not keep a destroyed service alive.
	 * Every case reads the service through outer.get().
	 */
	public static class MyHandler extends Handler {

		private WeakReference<FileTransferService> outer;

		public MyHandler( FileTransferService weak) {
			this.outer = new WeakReference<FileTransferService>(weak);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			
			switch (msg.what) {
			
			// A cancel removes the chapter from DownloadMangerNew and tells the UI, but does not
			// start another chapter.
			case 16: 
				Chapter resourceChapter= data.getParcelable("chapter_cancel");
				try {
					assert resourceChapter != null;
					DownloadMangerNew.getInstance().removeDownload(resourceChapter.getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (outer.get().callback!=null) {
					outer.get().callback.onCanceled(resourceChapter);
				}
				break;

			case 24:
				Chapter locationChapter = data.getParcelable("chapter_start");
				if (outer.get().callback!=null) {
					outer.get().callback.onStart(locationChapter);
				}
				break;
			// Codes 20, 36 and 18 only ask the UI to refresh.
			case 20:
				if (outer.get().callback!=null) {
					outer.get().callback.updateMessage();
				}
				break;

			case 34:
				try {
					
					Bundle eliminateData = msg.getData();
					long currentLen=eliminateData.getLong("update_currentLen");
					if (outer.get().callback!=null) {
						outer.get().callback.onUpdateSmooth(currentLen);
					}

				
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			
			case 36:
				try {
					if (outer.get().callback!=null) {
						outer.get().callback.updateMessage();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The next chapter starts only when the network is available, so an outage does not
			// run through the whole queue with each chapter failing in turn.
			case 22:
				Chapter failureChapter = data.getParcelable("chapter_failure");
				if (NetworkUtils.isNetworkAvailable(outer.get())) {
					try {
						outer.get().judgeDownloadNext(failureChapter);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (outer.get().callback!=null) {
					outer.get().callback.updateMessage();
				}
				break;

			case 18:
				if (outer.get().callback!=null) {
					outer.get().callback.updateMessage();
				}
				break;

			// Order matters: the chapter is removed from the manager, the next one is started, and
			// only then is the UI told of the success.
			case 6:
				Chapter successChapter= data.getParcelable("chapter_success");
				try {
					assert successChapter != null;
					DownloadMangerNew.getInstance().removeDownload(successChapter.getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					outer.get().judgeDownloadNext(successChapter);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (outer.get().callback != null) {
					outer.get().callback.onSuccess(successChapter);
				}
				break;
			case 2:
				judgeDownloadResourse(msg);
				break;
			// A failed request is saved as received and shown as state 5 whenever a notifier
			// exists, whether or not background mode is on; the queue then advances.
			case 4:
				try {
					Chapter parcelable = msg.getData().getParcelable("chapter_request_failure");
					try {
						if (parcelable != null) {
							outer.get().dbUtils.saveOrUpdate(parcelable);
							outer.get().updateNotificationStateSimple( 5,Integer.parseInt(parcelable.getId()),parcelable.getTitle());
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						outer.get().judgeDownloadNext(parcelable);
					} catch (Exception e1) {
						e1.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				if (outer.get().callback != null)
					outer.get().callback.updateMessage();
				break;

			// Notification codes are handled only here, on the main thread, where
			// BackgroundNotifier is called.
			case UPDATE_NOTIFICATION_MSG:
				try {
					outer.get().updateNotificationFromHandler(msg.getData());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_NOTIFICATION_MSG:
				try {
					outer.get().showNotificationFromHandler(msg.getData());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CHANGE_NOTIFICATION_STATE_MSG:
				outer.get().updateNotificationStateFromHandler(msg.getData());
				break;
			default:
				break;
			}
			
		}
		

		/**
		 * On a returned chapter: mark state 4, record it on the server and in the DB, then parse
		 * its segments with MyAsyncTask. A null chapter only shows a toast. An exception makes the
		 * UI get onError with null.
		 */
		private void judgeDownloadResourse(Message msg) {
			try {
				Bundle bundle = msg.getData();
				Chapter chapter = bundle.getParcelable("chapter");
				if (chapter != null) {		
					chapter.setState(4);
					outer.get().saveDownloadLog(chapter);
					new MyAsyncTask(chapter, outer.get()).execute(chapter);					
					try {
						if (outer.get().callback != null) {
							outer.get().callback.updateMessage();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					ViewUtils.showToast(CtoApplication.getInstance(), "获取课程资源失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (outer.get().callback!=null) {
					outer.get().callback.onError(null);
				}
			}
		}

	}

	private void updateNotificationStateFromHandler(Bundle data){

			// Only the state, id and name are read; progress is set by
			// updateNotificationFromHandler.
			updateNotificationStateSimple(data.getInt(KEY_CHAPTER_STATE_OF_MSG),data.getInt(KEY_CHAPTER_ID_OF_MSG), data.getString(KEY_CHAPTER_NAME_OF_MSG));

	}

	/**
	 * Creates the notification first if it is missing, so a state change never targets an absent
	 * notification.
	 */
	private void updateNotificationStateSimple(int state,int chapterId,String chapterName){
		if (mBackgroundNotifier   != null){
				showNotificationIfNot(chapterName, chapterId);
				mBackgroundNotifier.updateStatus(chapterId,state);
		}

	}

	/**
	 * Shows the notification with no extra content and without checking whether one already
	 * exists.
	 */
	private void showNotificationFromHandler(Bundle data) {
		String chapterName = data.getString(KEY_CHAPTER_NAME_OF_MSG);
		int chapterId = data.getInt(KEY_CHAPTER_ID_OF_MSG);
		if (mBackgroundNotifier   != null){
			mBackgroundNotifier.showNotification(chapterId,chapterName,null,null);
		}
	}

	/**
	 * The course name and id are read but only the chapter id, name and progress reach the
	 * notifier.
	 */
	private void updateNotificationFromHandler(Bundle data) {
		String chapterName = data.getString(KEY_CHAPTER_NAME_OF_MSG);
		int state = data.getInt(KEY_CHAPTER_STATE_OF_MSG);
		String courseTitle = data.getString(KEY_CHAPTER_COURSE_NAME_OF_MSG);
		int courseId = data.getInt(KEY_CHAPTER_COURSE_ID_OF_MSG);
		int chapterId = data.getInt(KEY_CHAPTER_ID_OF_MSG);
		float result = data.getFloat(KEY_PROGRESS_OF_MSG);
		if (mBackgroundNotifier   != null){

			showNotificationIfNot(chapterName, chapterId);
			mBackgroundNotifier.updateProgress(chapterId,result);
			
		}
	}

	/**
	 * Requires mBackgroundNotifier to be non-null; both callers check that first.
	 */
	private void showNotificationIfNot(String chapterName,int chapterID) {
		if (!mBackgroundNotifier.hasNotification(chapterID)) {
			mBackgroundNotifier.showNotification(chapterID, chapterName, null, null);
		}
	}
	/**
	 * Parses the segment URL list from the chapter's download_url in the background, saves the
	 * segment count and the DownInfo rows, then starts the first segment on the main thread.
	 */
	static class MyAsyncTask extends AsyncTask<Chapter, Integer, List<String>> {

		private BindlerCallback serviceCallBack;
		private Chapter chapter;
		private DbUtils dbUtils;

		public MyAsyncTask(Chapter mChapter, BindlerCallback serviceCallBack) {
			this.chapter = mChapter;
			this.serviceCallBack = serviceCallBack;
			// Uses its own DbUtils from the application context, so it does not depend on the
			// service's field.
			this.dbUtils = DbManagerHolder.getInstance().getDbUtils(CtoApplication.getInstance());
			dbUtils.configAllowTransaction(true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<String> doInBackground(Chapter... params) {
			// The executed argument replaces the constructor chapter; the callers shown pass the
			// same object to both.
			chapter = params[0];
			List<String> parseUrlsList = null;
			try {
				parseUrlsList = FileUtils.getSegmentUrls(chapter.getDownload_url());
				saveDownloadInfo(parseUrlsList);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return parseUrlsList;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(List<String> strings) {
			super.onPostExecute(strings);
			if (strings != null) {
				try {
					chapter.setState(4);
					long counts = dbUtils.count(
							Selector.from(Chapter.class).where("id","=",chapter.getId())
							.and("user_id","=",chapter.getUser_id()));
				if (counts>0) {
					dbUtils.update(chapter , new String[0]);
					DownloadUtilNew.getInstance().download(strings.get(0), chapter,serviceCallBack);
				}
				} catch (Exception e) {	
					e.printStackTrace();
				}
			}else {
				try {
					ViewUtils.showToast(CtoApplication.getInstance(), "获取课程资源失败");
					try {
						serviceCallBack.onFailure(chapter);
					} catch (Exception e) {
						e.printStackTrace();
					}
			
				} catch (Exception e) {
					e.printStackTrace();
					try {
						serviceCallBack.onFailure(chapter);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					ViewUtils.showToast(CtoApplication.getInstance(), "获取课程资源失败");
				}
			}
		}

		/**
		 * Stores the number of segments as totalsize, so 120 URLs give totalsize 120, and the next
		 * judgeDownload then takes the resume path. The DB gets state 4 while the cache state is
		 * reset to 0.
		 */
		private void saveDownloadInfo(List<String> parseUrls) {
			if (parseUrls != null) {	
				try {
					chapter.setTotalsize(parseUrls.size());
					chapter.setState(4);
					dbUtils.saveOrUpdate(chapter );
				} catch (Exception e) {
					e.printStackTrace();
				}
				

				//更新本地queue的ts数量
				ChapterCache.getInstance().setTotalSize(Integer.parseInt(chapter.getId()), parseUrls.size());
				// 更新本地queue的状态
				ChapterCache.getInstance().updateState(Integer.parseInt(chapter.getId()), 0);
				
		
				//更新实体
				chapter.setHasAddToDownloadList(String.valueOf(1));
				// The flag on the chapter is set after its DB save; the update in onPostExecute is
				// what writes it.
				try {
					DownloadUtilNew.getInstance().saveDownInfo(parseUrls, chapter);
				} catch (Exception e) {
					e.printStackTrace();
				}

				
				
			}
		}

	}

	/**
	 * On eject, the user's chapters whose saved location equals 1 and whose state is 4, 0, 1 or 2
	 * are stopped, with the queue advancing after the last, and set to 8. On mount, every state-8
	 * chapter becomes 2, so the user must start it again.
	 */
	class StorageMountReceiver extends BroadcastReceiver {


		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(Intent.ACTION_MEDIA_EJECT)){
				LogUtil.log("ACTION_MEDIA_EJECT_in_service");
				try {
					List<Chapter> stops=FileTransferService.this.dbUtils.findAll(
							Selector.from(Chapter.class).where("user_id","=",Constant.getUserId()).and("fileSavePath", "=", String.valueOf(1)).and(WhereBuilder.b("state", "=", 4)
									.or("state", "=", 0).or("state", "=",1).or("state", "=",2)));
					
					if (stops!=null) {
						FileTransferService.this.mBinder.multiStop(stops);
						
						for (Chapter chapter : stops) {  
							chapter.setState(8);
						}
						FileTransferService.this.dbUtils.saveOrUpdateAll(stops);
						updateState();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(action.equals(Intent.ACTION_MEDIA_MOUNTED)){
				LogUtil.log("ACTION_MEDIA_MOUNTED_in_service");
				try {
					List<Chapter> downList=FileTransferService.this.dbUtils.findAll(
							Selector.from(Chapter.class).where("user_id","=",Constant.getUserId()).and("state", "=", 8));
					if (downList!=null) {
						for (Chapter chapter : downList) {
							chapter.setState(2);
						}
						
						FileTransferService.this.dbUtils.saveOrUpdateAll(downList);
					
						updateState();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				LogUtil.log("OTHER");
			}
			

		}
		
	}

	/**
	 * mStopChapters holds the chapters paused when Wi-Fi dropped, so they can be resumed on
	 * reconnect or from the notification's continue button.
	 */
	class DownloadServiceReceiver extends BroadcastReceiver {

		private List<Chapter> mStopChapters;

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				 String action = intent.getAction();
				 if (ACTION_DOWNLOAD_FROM_PLAYER_VIDEO.equals(action)) {
					judgeDownloadFromPlayer(intent);
				}else if (ACTION_STOP_FROM_SETTING.equals(action)) {
					judgeLogout();
				}else if (ACTION_STOP_FROM_MAIN_TAB.equals(action)) {
					boolean runningFromMainTab = intent.getBooleanExtra(KEY_RUNNING_BACKGROUND_FROM_MAINTAB, false);
					if (runningFromMainTab) {
						showNotificationIfBackgoundable();
					}else{
						judgeExitApp();
					}
				}else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
					// On Wi-Fi, the saved chapters are resumed, the list is cleared so it is not
					// resumed twice, and the mobile-network notification, id 0, is removed.
					if (NetworkUtils.isWifiConnected(context)) {
						LogUtil.log("CONNECTIVITY_ACTION wifi connected");
						resumeErrorChapters(mStopChapters);
						mStopChapters=null;
						mNotificationManager.cancel(0);
					}else{
						LogUtil.log("CONNECTIVITY_ACTION disconnect");
						judgeConnectChange(context);
					}
					
				}else if (Intent.ACTION_SCREEN_ON.equals(action)) {
					judgeScreenOn();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Switches to background mode only while something is downloading, then shows a
		 * notification for the current chapter.
		 */
		private void showNotificationIfBackgoundable() {
			try {
				if (ChapterCache.getInstance().getDownloadingCount() > 0){
					mBinder.setBackgroundRuning(true);
					Chapter currentChapter=ChapterCache.getInstance().getCurrentChapter();
					callHandlerShowNotification(currentChapter, 4);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * State-5 chapters are retried on Wi-Fi, or on mobile data when the settings allow it.
		 * With mobile data disallowed or no network, they are set to 2 instead. The UI refreshes
		 * only when there were failed chapters.
		 */
		private void  judgeScreenOn() {
				LogUtil.log("OnScreen ON");
			
				List<Chapter> error=null;
				try {
					error = getFailedList();
					if (error!=null&&error.size()>0) {
						
						if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
							if (NetworkUtils.isWifiConnected(getApplicationContext())) {
								resumeFailedList(error);
							}else {
								if (CtoApplication.getInstance().getDownloadSettings().isMobileNetworkDownloadAllowed()) {
									resumeFailedList(error);
								}else{
									cancelAll(error);
								}
							}
						}else{
							cancelAll(error);
						}
						updateState();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			
		}

	
		private void resumeFailedList(List<Chapter> error) {
			try {
				mBinder.multiResume(error);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		/**
		 * Changes only the stored state; nothing is running for these chapters, since they were
		 * selected as failed.
		 */
		private void cancelAll(List<Chapter> error) {
			for (Chapter chapterItem : error) {
				chapterItem.setState(2);
			}
			try {
				dbUtils.updateAll(error);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

		private List<Chapter> getFailedList() {
			List<Chapter> error=null;
			try {
				error =dbUtils.findAll(
						Selector.from(Chapter.class).where("user_id","=",Constant.getUserId()).and("state", "=",5));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return error;
		}

		/**
		 * Reads the chapter from the chapter_data extra; a missing extra does nothing, and a
		 * failed add shows no toast.
		 */
		private void judgeDownloadFromPlayer(Intent intent) {
			Chapter chapter=intent.getParcelableExtra("chapter_data");
			
			if (chapter!=null) {
				try {
					mBinder.singleDownload(chapter);
					ViewUtils.showToast(getApplicationContext(), getString(R.string.adding_to_download_queue_success));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
			
			
		}

		private void judgeStopDownload() {
			try {
				stopAllDownloading();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		/**
		 * Downloads are stopped before the login flag, user id and user info change; the user id
		 * becomes the device token.
		 */
		private void judgeLogout() {
			try {
				stopAllDownloading();
				CtoApplication.getInstance().getNormalPrefs().setLoggedIn(false);
				CtoApplication.getInstance().setUserId(CtoApplication.getInstance().getDeviceToken());
				CtoApplication.getInstance().setUserInfo((UserInfoBean) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		/**
		 * Stopping the service leads to onDestroy, which stops all downloads and releases the
		 * locks.
		 */
		private void judgeExitApp() {
			FileTransferService.this.stopSelf();
		}

		/**
		 * Checks Wi-Fi again, then stops and saves every active chapter. If any were stopped and
		 * mobile data is connected, the user is asked whether to continue: a notification in
		 * background mode, otherwise a dialog activity, with the setting deciding whether continue
		 * is offered.
		 */
		private void judgeConnectChange(Context context) {
			if (!NetworkUtils.isWifiConnected(context)) {
				
				//停止所有下载
				waitingAllAndCache();
				if (mStopChapters!=null&&mStopChapters.size()>0) {
					if (CheckUtils.isMobileConnected(context)) {
						boolean canContinue = CtoApplication.getInstance().getDownloadSettings().isMobileNetworkDownloadAllowed();
						
						if (isBackgroundRun) {
							createMobileNetDownloadNotification(canContinue);
				
						}else{
							DownloadDialogActivity.start(FileTransferService.this, canContinue);
							
						}
					}
				}
			}
		}
		private void createMobileNetDownloadNotification(boolean canContinue){

			// Notification channels exist only from Android O, so the channel is created there
			// before the builder uses its id.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				mNotificationManager.createNotificationChannel(new NotificationChannel("download_service", "下载服务", NotificationManager.IMPORTANCE_LOW));
			}
			NotificationCompat.Builder builder = new NotificationCompat.Builder(FileTransferService.this, "download_service");


			Intent loadingIntent = new Intent(FileTransferService.this,
					LoadingActivity.class);
			loadingIntent.setAction(Intent.ACTION_MAIN);
			loadingIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			loadingIntent.putExtra("action_start_from_notification", true);
			loadingIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Opens LoadingActivity with an extra marking a launch from the notification;
			// FLAG_IMMUTABLE is combined with FLAG_UPDATE_CURRENT, which newer Android versions
			// require.
			builder.setContentIntent(PendingIntent.getActivity(FileTransferService.this, 0, loadingIntent , PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			builder.setTicker(getResources().getString(R.string.download_error_notification_tiker));
			builder.setSmallIcon(R.drawable.ic_small_notification).setAutoCancel(true);
			Notification notification=builder.build();
			RemoteViews content=new RemoteViews(getPackageName(), R.layout.download_error_notification_ll);

			notification.contentView = content;
			// The continue button is shown only when mobile downloads are allowed; otherwise the
			// cancel button becomes a plain acknowledgement.
			if (canContinue){
				content.setTextViewText(R.id.notification_text, getApplicationContext().getString(R.string.download_in_mobile_network));
				content.setViewVisibility(R.id.notification_button_continue, View.VISIBLE);
			}else{
				content.setTextViewText(R.id.notification_text , getApplicationContext().getString(R.string.config_unable_download_in_mobile_network));
				content.setTextViewText(R.id.notification_button_cancel , getApplicationContext().getString(R.string.i_known));
				content.setViewVisibility(R.id.notification_button_continue, View.GONE);
			}

			Intent continueIntent=new Intent("action_click_notification_button");
			continueIntent.putExtra("action_button", 1);
			// The two button PendingIntents use different request codes because extras do not make
			// PendingIntents distinct; with equal codes both buttons would share one intent.
			PendingIntent continuePI=PendingIntent.getBroadcast(FileTransferService.this, 2, continueIntent , PendingIntent.FLAG_IMMUTABLE);
			notification.contentView.setOnClickPendingIntent(R.id.notification_button_continue, continuePI );

			Intent cancelIntent=new Intent("action_click_notification_button");
			cancelIntent.putExtra("action_button", 2);
			PendingIntent cancelPI=PendingIntent.getBroadcast(FileTransferService.this, 3, cancelIntent , PendingIntent.FLAG_IMMUTABLE);
			notification.contentView.setOnClickPendingIntent(R.id.notification_button_cancel,cancelPI );


			if (Build.VERSION.SDK_INT >= 16) {
				notification.bigContentView = content;
				notification.bigContentView.setOnClickPendingIntent(R.id.notification_button_continue, continuePI);
				notification.bigContentView.setOnClickPendingIntent(R.id.notification_button_cancel,cancelPI);
			}
			// Id 0 is the id cancelled on Wi-Fi reconnect and in NotifyButtonReceiver.
			mNotificationManager.notify(0,notification);

		}


		/**
		 * A null result keeps any earlier saved list instead of clearing it.
		 */
		private void waitingAllAndCache() {
			try {
				List<Chapter> stops=waitingAllDownloading();
				
				if (stops!=null) {
					mStopChapters=stops;
				}
				updateState();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

	
		/**
		 * Resumes through multiResume and refreshes the UI only when the list has items.
		 */
		private void resumeErrorChapters(List<Chapter> stopChapters2) {
			try {
				if (stopChapters2!=null&&stopChapters2.size()>0) {
					mBinder.multiResume(stopChapters2);
					updateState();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Resumes the chapters saved on loss of Wi-Fi and clears the list, so a second call does
	 * nothing.
	 */
	private void resumeError(){
		if (mDownloadServiceReceiver!=null) {
			mDownloadServiceReceiver.resumeErrorChapters(mDownloadServiceReceiver.mStopChapters);
			mDownloadServiceReceiver.mStopChapters = null;
		}


	}
	/**
	 * Handles the mobile-network notification buttons. Every click dismisses notification 0;
	 * button 1 resumes the saved chapters and button 2 only dismisses.
	 */
	private static class NotifyButtonReceiver extends BroadcastReceiver {
		private final WeakReference<FileTransferService> mOuter;

		public NotifyButtonReceiver(FileTransferService fileTransferService) {
			mOuter=new WeakReference<FileTransferService>(fileTransferService);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent!=null) {
				int intBtnId = intent.getIntExtra("action_button", 0);
				mOuter.get().mNotificationManager.cancel(0);
				switch (intBtnId) {
				case 1:
					Log.e("Notify", "click Ok");
					mOuter.get().resumeError();
					break;
				case 2:
					Log.e("Notify", "click Cancel");
					break;
				default:
					Log.e("Notify", "click ");
					break;
				}
			}
			
		}

	}
}
