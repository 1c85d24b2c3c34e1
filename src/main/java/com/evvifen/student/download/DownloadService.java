/*
 * Runs chapter video downloads in an Android service, starting one chapter only when the queue
 * reports none active and leaving the rest waiting in DownloadQueueManager and the local database.
 * Requests arrive through MyBinder and through broadcasts, and each goes download →
 * executeDownload → judgeDownload. That path either resumes saved segment URLs through
 * DownloadManager or asks VideoBusiness for a link and hands off to the Ali, Tx or m3u8
 * downloader. Failure, success and progress come back as local broadcasts to LocalReceiver, which
 * starts the next waiting chapter through downloadInWaiting and, while isBackgroundRun is set,
 * posts notification updates through MyHandler. The chapter being started is shared through
 * ChapterFactory slot 1, and wake and Wi-Fi locks are held while work remains.
 */
package com.evvifen.student.download;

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
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aliyun.player.source.VidAuth;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.db.DbContract;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.download.download_choice.DownloadUtil;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.loading.LoadingActivity;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.player.VideoBusiness;
import com.evvifen.student.player.download.AliDownLoadManager;
import com.evvifen.student.player.download.TxDownLoadManager;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.ui.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.sobot.chat.ZCSobotApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

@Keep
public class DownloadService extends Service {
  /**
   * Local-broadcast actions handled by LocalReceiver: ACTION_START_M3U8 carries an "m3u8" extra
   * and ACTION_VERIFY_VIDEO carries "url" and "full_path" extras.
   */
  public static final String ACTION_START_M3U8 = "action_start_m3u8";
  public static final String ACTION_VERIFY_VIDEO = "action_verify_video";
  /**
   * Actions handled by DownloadServiceReceiver, which is registered as not exported, so only this
   * app can send them.
   */
  public static final String ACTION_DOWNLOAD_FROM_PLAYER_VIDEO =
      "action_download_from_player_video";
  public static final String ACTION_STOP_FROM_SETTING = "action_stop_from_setting";
  public static final String ACTION_STOP_FROM_MAIN_TAB = "action_stop_from_main_tab";
  /**
   * Sent by the buttons of the mobile-network notification; NotifyButtonReceiver reads its
   * "action_button" extra.
   */
  public static final String ACTION_CLICK_NOTIFICATION_BUTTON = "action_click_notification_button";
  /**
   * Boolean extra of ACTION_STOP_FROM_MAIN_TAB: true keeps downloads running with a notification,
   * false stops the service.
   */
  public static final String KEY_RUNNING_BACKGROUND_FROM_MAINTAB =
      "key_running_background_from_maintab";
  public static final int MAX_COUNT = 50;
  /**
   * Bundle keys written by buildMessage and read back by the FromHandler methods when MyHandler
   * processes the message.
   */
  private static final String KEY_PROGRESS_OF_MSG = "key_progress";
  private static final String KEY_CHAPTER_NAME_OF_MSG = "key_chapter_name";
  private static final String KEY_CHAPTER_ID_OF_MSG = "key_chapter_id";
  private static final String KEY_CHAPTER_COURSE_ID_OF_MSG = "key_chapter_course_id";
  private static final String KEY_CHAPTER_COURSE_NAME_OF_MSG = "key_chapter_course_name";
  private static final String KEY_CHAPTER_STATE_OF_MSG = "key_chapter_state";
  private static final String KEY_COURSE_TYPE_OF_MSG = "key_course_type";
  /**
   * Message what codes that MyHandler.handleMessage routes to the progress, state and show
   * notification paths.
   */
  private static final int UPDATE_NOTIFICATION_MSG = 48;
  private static final int SHOW_NOTIFICATION_MSG = 41;
  private static final int CHANGE_NOTIFICATION_STATE_MSG = 40;
  private static final String TAG = "DownloadService";
  /**
   * Id of the notification channel created in onCreate and reused by the mobile-network
   * notification.
   */
  private static final String NOTIFICATIONID = "download_service";
  private DownloadUtil downloadUtil;
  /**
   * Partial wake lock created lazily by keepCpuRun; released when downloadInWaiting finds no work,
   * in stopAllDownloading and in onDestroy.
   */
  PowerManager.WakeLock wakeLock;
  private MyBinder mBinder;
  /**
   * Created on the thread that runs onCreate or onBind and nulled in onDestroy; the callHandler
   * methods check it, so nothing is posted after destruction.
   */
  private MyHandler mHander;
  private NotificationManager mNotificationManager;
  private BackgroundNotifier mBackgroundNotifier;
  private WifiManager.WifiLock wifiLock;
  private StorageMountReceiver mMStorageReceiver;
  private NotifyButtonReceiver mNotifyButtonReceiver;
  private LocalReceiver mLocalReceiver;
  private DownloadServiceReceiver mDownloadServiceReceiver;
  private DbContract.Presenter mDbPresenter;
  /**
   * Set through MyBinder.setBackgroundRunning; while false, progress and state changes never reach
   * the notification.
   */
  private boolean isBackgroundRun = false;
  /**
   * Module id passed in by MyBinder.setModuleId; when empty, downloadFromChapter falls back to the
   * one stored in preferences.
   */
  private String moduleId;

  /**
   * Adds the chapter only when the queue has no entry with that id, so repeated requests do not
   * create duplicate entries.
   */
  private void addChapterToQueue(String chapterId, Chapter chapter) {
    if (!DownloadQueueManager.getInstance().containsChapter(chapterId)) {
      DownloadQueueManager.getInstance().addChapter(chapter);
    }
  }

  /**
   * Uses the given chapter or loads it from the database; on a database error the exception is
   * printed and the chapter stays null. Writes state 0 to the database and broadcasts progress
   * before queueing, and sets queue state 0 even when the chapter was already queued.
   */
  private void addToWaiting(String chapterId, Chapter chapterInputed) {
    Chapter chapter = null;
    if (chapterInputed != null) {
      chapter = chapterInputed;
    } else {
      try {
        chapter = getChapter(chapterId);
      } catch (DbException e) {
        e.printStackTrace();
        // 本地数据库查询出错
      }
    }

    changeChapterState(chapterId);
    if (!DownloadQueueManager.getInstance().containsChapter(chapterId)) {
      DownloadQueueManager.getInstance().addChapter(chapter);
    }
    DownloadQueueManager.getInstance().setChapterState(chapterId, 0);
  }

  @NonNull
  private Message buildMessage(float progress, int state, int msgWhat) {
    // obtainMessage returns a pooled Message already targeted at mHander.
    Message msg = mHander.obtainMessage(msgWhat);
    Bundle bundle = msg.getData();
    bundle.putFloat(KEY_PROGRESS_OF_MSG, progress);

    Chapter chapter = ChapterFactory.getChapter(1);
    bundle.putString(KEY_CHAPTER_NAME_OF_MSG, chapter.getTitle());
    bundle.putInt(KEY_CHAPTER_ID_OF_MSG, Integer.parseInt(chapter.getId()));
    bundle.putInt(KEY_CHAPTER_COURSE_ID_OF_MSG, Integer.parseInt(chapter.getCourseId()));
    bundle.putString(KEY_CHAPTER_COURSE_NAME_OF_MSG, chapter.getCourseName());
    bundle.putInt(KEY_CHAPTER_STATE_OF_MSG, state);
    bundle.putString(KEY_COURSE_TYPE_OF_MSG, chapter.getOrigType());

    msg.setData(bundle);
    return msg;
  }

  /**
   * Posts SHOW_NOTIFICATION_MSG with progress 0; executeDownload passes state 1 and
   * showNotificationIfBackgoundable passes state 4.
   */
  private void callHandlerShowNotification(int state) {
    Logger.log(Logger.Level.DEBUG, "--------callHandlerShowNotification");
    try {
      if (mHander != null) {
        Message msg = buildMessage(0, state, SHOW_NOTIFICATION_MSG);
        mHander.sendMessage(msg);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void callHandlerUpdateNotificationState(int state) {
    try {
      if (mHander != null) {
        // State 3 reports progress 100 and every other state reports 0; processSuccess passes 3
        // and processFailure passes 5.
        Message msg = buildMessage(state == 3 ? 100 : 0, state,
            CHANGE_NOTIFICATION_STATE_MSG);
        mHander.sendMessage(msg);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * sendBroadcastSync runs every matching local receiver before returning, so listeners handle the
   * full refresh before the caller continues.
   */
  private void callbacksUpdateMessage() {
    Intent intent = new Intent();
    intent.setAction("download_handler_full_update_cast_action");
    LocalBroadcastManager.getInstance(CtoApplication.getInstance()).sendBroadcastSync(intent);
  }

  /**
   * Writes state 0 to the database and then broadcasts a progress event; LocalReceiver listens to
   * that same action and, in background mode, refreshes the notification from it.
   */
  private void changeChapterState(String chapterId) {
    try {
      mDbPresenter.updateIntField(chapterId, 0);
      updateProgress(chapterId);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * While the queue reports an active chapter, a new id is queued as waiting and a known id is
   * reset to state 0 in queue and database. Only when nothing is active does executeDownload start
   * the chapter.
   */
  private void download(String chapterId, Chapter chapterInputed) {

    if (DownloadQueueManager.getInstance().hasActive()) {
      if (!DownloadQueueManager.getInstance()
          .containsChapter(chapterId)) {
        addToWaiting(chapterId, chapterInputed);
      } else {
        DownloadQueueManager.getInstance().setChapterState(chapterId, 0);
        changeChapterState(chapterId);
      }
      return;
    }
    executeDownload(chapterId, chapterInputed);
  }

  /**
   * Marks the slot-1 chapter state 4 in memory and database, then asks VideoBusiness for a link.
   * The JSON field playType picks the downloader: 3 goes to TxDownLoadManager with video id and
   * play auth, 2 to AliDownLoadManager with a VidAuth. Any other type, a null result or a failed
   * request falls back to DownloadManager.getM3U8Link. Each branch rereads slot 1 when the
   * callback runs.
   */
  private void downloadFromChapter() throws Exception {
    Chapter chapter = ChapterFactory.getChapter(1);
    chapter.setState(4);
    mDbPresenter.updateIntField(ChapterFactory.getChapter(1).getId(),
        ChapterFactory.getChapter(1).getState());

    VideoBusiness business = new VideoBusiness();
    Chapter chapter1 = ChapterFactory.getChapter(1);
    // The module id from the binder takes priority over the stored preference.
    if (!TextUtils.isEmpty(moduleId)) {
      chapter1.setModuleId(moduleId);
    } else {
      chapter1.setModuleId(CtoApplication.getInstance().getPreferences().getModuleId());
    }
    business.getVideoLink(chapter1,
        new RequestCallBack.ModelBaseCallBack<JSONObject>() {
          @Override
          public void onBusinessFailed(String msg, String code) {
            DownloadManager.getInstance().getM3U8Link(ChapterFactory.getChapter(1));
          }

          @Override
          public void onBusinessSuccess(JSONObject result) {
            if (result != null) {
              int play_type = result.optInt("playType");
              if (play_type == 2 || play_type == 3) {

                String video_id = result.optString("vodVideoId");
                String play_auth = result.optString("vodPlayAuth");
                String region = result.optString("region");
                int aliPlay = result.optInt("playType");

                VidAuth vidAuth = new VidAuth();
                vidAuth.setVid(video_id);
                vidAuth.setPlayAuth(play_auth);
                vidAuth.setRegion(region);
                if (aliPlay == 3) {
                  TxDownLoadManager.getInstance()
                      .startTxDownload(ChapterFactory.getChapter(1), video_id,
                          play_auth);
                } else {
                  AliDownLoadManager.getInstance(getApplicationContext())
                      .startDownload(ChapterFactory.getChapter(1), vidAuth);
                }
              } else {
                DownloadManager.getInstance().getM3U8Link(ChapterFactory.getChapter(1));
              }
            } else {
              DownloadManager.getInstance().getM3U8Link(ChapterFactory.getChapter(1));
            }
          }
        });
  }

  /**
   * Picks the next chapter: first the earliest waiting one in the queue; if none, the list from
   * queryLessonChapters, whose first entry starts and whose rest join the queue. When both are
   * empty and nothing is active, the wake and Wi-Fi locks are released. Errors are printed and
   * swallowed, so callers never see them.
   */
  private void downloadInWaiting() {
    try {
      Chapter chapter = DownloadQueueManager.getInstance().getEarliestWaiting();
      if (chapter != null) {
        download(chapter.getId(), chapter);
      } else {
        List<Chapter> chapterList = mDbPresenter.queryLessonChapters();
        if (chapterList != null && chapterList.size() > 0) {
          Chapter chapterEarliest = chapterList.get(0);
          keepAlive();
          download(chapterEarliest.getId(), chapterEarliest);
          // Removed from the list before the rest are queued, because download has already queued
          // this chapter.
          chapterList.remove(0);
          DownloadQueueManager.getInstance().addChapters(chapterList);
        } else if (!DownloadQueueManager.getInstance().hasActive()) {
          releaseWakeLock();
          releaseWifiLock();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Hands the m3u8 value from ACTION_START_M3U8 to DownloadManager; exceptions are printed and not
   * rethrown.
   */
  private void downloadM3U8(String m3u8) {
    try {
      DownloadManager.getInstance().download(m3u8);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * With a segment name, marks the slot-1 chapter state 4 and downloads that segment directly;
   * with null it requests a fresh link through downloadFromChapter.
   */
  private void downloadTsByUrl(String tsName) throws Exception {
    if (tsName != null) {
      Chapter chapter = ChapterFactory.getChapter(1);
      chapter.setState(4);
      mDbPresenter.updateIntField(ChapterFactory.getChapter(1).getId(),
          ChapterFactory.getChapter(1).getState());
      DownloadManager.getInstance().download(tsName);
    } else {
      downloadFromChapter();
    }
  }

  /**
   * Loads the chapter when none was given, queues it, marks it state 4 and stores it in
   * ChapterFactory slot 1 with the counter reset. Any exception, including a database miss, is
   * printed and the download does not start.
   */
  private void executeDownload(String chapterId, Chapter chapterInputed) {
    try {
      Chapter chapter = chapterInputed;
      if (chapter == null) {
        chapter = getChapter(chapterId);
      }
      addChapterToQueue(chapterId, chapter);

      DownloadQueueManager.getInstance().setChapterState(chapterId, 4);
      // Must happen before judgeDownload and buildMessage, which both read the chapter from slot
      // 1.
      ChapterFactory.putChapter(1, chapter);
      ChapterFactory.resetCounter();

      if (isBackgroundRun) {
        callHandlerShowNotification(1);
      }
      judgeDownload(chapter);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private Chapter getChapter(String chapterId) throws DbException {
    return mDbPresenter.queryChapter(chapterId);
  }

  /**
   * Creates the handler only once, so onCreate, onBind and onRebind can all call this without
   * replacing a live handler.
   */
  private void initHandler() {
    if (mHander == null) {
      mHander = new MyHandler(this);
    }
  }

  /**
   * Filters the list through the database presenter, then queues new chapters as state 0 and
   * resets queued ones in states 2, 5, 6, 7 or 8 back to 0, keeping their insert date. Returns the
   * first filtered chapter only when nothing is active, so the caller starts it; otherwise null
   * and the chapters wait. An empty filtered list or any exception also gives null.
   */
  private Chapter insertDownloadLog(List<Chapter> chapters) {
    try {
      chapters = mDbPresenter.filterChapters(chapters);
      if (chapters == null || chapters.isEmpty()) {
        return null;
      }
      for (Chapter temp : chapters) {
        boolean exist = DownloadQueueManager.getInstance()
            .containsChapter(temp.getId());
        if (!exist) {
          DownloadQueueManager.getInstance().addChapter(temp);
          temp.setState(0);
          mDbPresenter.saveChapter(temp, "state", "insertDate");
        } else {
          // Looks up the queued copy by numeric id, so its stored state decides whether it is
          // reset.
          Chapter dbChapter =
              DownloadQueueManager.getInstance().getChapter(Integer.parseInt(temp.getId()));
          if (dbChapter != null) {
            int state = dbChapter.getState();
            if (state == 2 || state == 5 || state == 6
                || state == 8 || state == 7) {
              DownloadQueueManager.getInstance().setChapterStateAndDate(dbChapter.getId(),
                  0,
                  dbChapter.getInsertDate());
              dbChapter.setState(0);
              mDbPresenter.saveChapter(dbChapter, "state", "insertDate");
            }
          }
        }
      }

      if (!DownloadQueueManager.getInstance().hasActive()) {
        Chapter rChapter = chapters.get(0);
        return rChapter;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * When the slot-1 chapter has a positive total size, resumes from the first segment name the
   * queue holds for it, or else loads saved URLs from the database, caches them and starts the
   * first. With no saved URLs a fresh link is requested. Example: total size 0 goes straight to
   * downloadFromChapter.
   */
  private void judgeDownload(Chapter chapter) throws Exception {
    Chapter chapterVal = ChapterFactory.getChapter(1);
    if (chapterVal.getTotalsize() > 0) {
      String preTsName = DownloadQueueManager.getInstance()
          .getFirstTs(chapter.getId());
      if (preTsName != null) {
        downloadTsByUrl(preTsName);
      } else {

        List<String> downloadUrls =
            mDbPresenter.queryDownloadUrls(chapter.getId());
        if (downloadUrls != null && downloadUrls.size() > 0) {
          // Caches the list under the numeric chapter id so later getFirstTs calls find it without
          // the database.
          DownloadQueueManager.getInstance()
              .putTsList(Integer.parseInt(chapter.getId()), downloadUrls);
          downloadTsByUrl(downloadUrls.get(0));
        } else {
          downloadFromChapter();
        }
      }
    } else {
      downloadFromChapter();
    }
  }

  /**
   * Each helper catches its own errors, so a failure taking the Wi-Fi lock does not keep the wake
   * lock from being taken.
   */
  private void keepAlive() {
    try {
      keepWifiAlive();
      keepCpuRun();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Creates the partial wake lock once; the isHeld check keeps it to a single acquisition, so one
   * release in releaseWakeLock frees it.
   */
  private void keepCpuRun() {
    try {
      PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
      if (wakeLock == null) {
        wakeLock =
            pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "51CTO:FileDownloadRequire");
      }
      if (!wakeLock.isHeld()) {
        wakeLock.acquire();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same pattern for a high-performance Wi-Fi lock, taken from the application context's
   * WifiManager.
   */
  private void keepWifiAlive() {
    try {
      WifiManager wifiManager =
          (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

      if (wifiLock == null) {
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "WifiLocKManager");
      }
      if (!wifiLock.isHeld()) {
        wifiLock.acquire();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Drops the failed chapter from DownloadManager and the queue and records state 5, then starts
   * the next waiting chapter only when the network is available. After that it asks listeners for
   * a full refresh and, in background mode, shows state 5 on the notification.
   */
  private void processFailure(Chapter chapter) {
    DownloadManager.getInstance().removeDownload(chapter.getId());
    // 释放下载队列
    DownloadQueueManager.getInstance().removeChapter(Integer.parseInt(chapter.getId()));
    DownloadQueueManager.getInstance().setChapterState(chapter.getId(), 5);

    if (CheckUtils.isNetworkAvailable(CtoApplication.getInstance())) {
      downloadInWaiting();
    }
    callbacksUpdateMessage();
    if (isBackgroundRun) {
      callHandlerUpdateNotificationState(5);
    }
  }

  /**
   * Reports state 3 with progress 100 first, then removes the chapter held in ChapterFactory slot
   * 2 from DownloadManager and moves on to the next waiting chapter.
   */
  private void processSuccess() {
    if (isBackgroundRun) {
      callHandlerUpdateNotificationState(3);
    }
    try {
      Chapter chapterVal = ChapterFactory.getChapter(2);
      DownloadManager.getInstance().removeDownload(chapterVal.getId());
      downloadInWaiting();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Percent done from size over total size: size 250 of total 1000 gives 25.0. A null chapter
   * yields 0.
   */
  private float queryProgress(Chapter chapter) {
    float progress = 0;
    if (chapter != null) {
      try {
        long size = chapter.getSize();
        long totalSize = chapter.getTotalsize();
        progress = (float) size / totalSize * 100f;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return progress;
  }

  /**
   * Does nothing when the lock was never created or is not held, so repeated calls have no effect.
   */
  private void releaseWakeLock() {
    try {
      if (wakeLock != null && wakeLock.isHeld()) {
        wakeLock.release();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same guard as releaseWakeLock, for the Wi-Fi lock.
   */
  private void releaseWifiLock() {
    try {
      if (wifiLock != null && wifiLock.isHeld()) {
        wifiLock.release();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sets state 2 before removing the chapter from the queue; a non-numeric id throws from parseInt
   * after the state is set, and the exception is printed.
   */
  private void removeChapterFromQueueById(String chapterId) {
    try {
      DownloadQueueManager.getInstance().setChapterState(chapterId, 2);

      DownloadQueueManager.getInstance().removeChapter(Integer.parseInt(chapterId));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Resumes the chapters cached when Wi-Fi was lost, then clears the cache so they are not resumed
   * a second time.
   */
  private void resumeError() {
    if (mDownloadServiceReceiver != null) {
      mDownloadServiceReceiver.resumeErrorChapters(mDownloadServiceReceiver.mStopChapters);
      mDownloadServiceReceiver.mStopChapters = null;
    }
  }

  private void saveDownloadLog(Chapter chapter) {
    saveDownloadLogWithLocal(chapter);
  }

  /**
   * saveDownloadLog only forwards here, and the whole chapter entity is saved.
   */
  private void saveDownloadLogWithLocal(Chapter chapter) {
    mDbPresenter.saveEntity(chapter);
  }

  /**
   * Shows the notification for the chapter id and name in the bundle, without course id or type.
   */
  private void showNotificationFromHandler(Bundle buddle) {
    Logger.log(Logger.Level.DEBUG, "----showNotificationFromHandler");
    String name = buddle.getString(KEY_CHAPTER_NAME_OF_MSG);
    int baseId = buddle.getInt(KEY_CHAPTER_ID_OF_MSG);
    if (mBackgroundNotifier != null) {
      Logger.log(Logger.Level.DEBUG, "----showNotificationFromHandler-----2");
    }
    mBackgroundNotifier.showNotification(baseId, name, null, null);
  }

  /**
   * Creates a notification only when the notifier has none for this id, so repeated updates keep
   * one notification per chapter.
   */
  private void showNotificationIfNot(String name, int baseId, String courseId,
      String courseType) {
    if (!mBackgroundNotifier.hasNotification(baseId)) {
      mBackgroundNotifier.showNotification(baseId, name, courseId, courseType);
    }
  }

  /**
   * Stops every chapter from queryChaptersForDownload, then releases both locks; multiStop's last
   * stop calls downloadInWaiting before the locks are released.
   */
  private void stopAllDownloading() throws Exception {
    List<Chapter> chapters = mDbPresenter.queryChaptersForDownload();
    if (chapters != null) {
      mBinder.multiStop(chapters);
    }
    releaseWakeLock();
    releaseWifiLock();
  }

  /**
   * Pauses through the downloader matching the chapter's aliPlay value: 3 uses TxDownLoadManager,
   * 2 AliDownLoadManager, anything else stops the HTTP transfer in DownloadManager. The queue
   * removal sits after the try block, so it runs even when the lookup or pause throws.
   */
  private void stopHttpAndRemoveCache(String chapterId) {
    try {
      Chapter chapter = mDbPresenter.queryChapter(chapterId);
      if (chapter.getAliPlay() == 3) {
        TxDownLoadManager.getInstance().pauseDownload(chapterId);
      } else if (chapter.getAliPlay() == 2) {
        AliDownLoadManager.getInstance(DownloadService.this).pauseDownload(chapterId);
      } else {
        DownloadManager.getInstance().stopHttp(chapterId);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    removeChapterFromQueueById(chapterId);
  }

  /**
   * Makes sure a notification exists for the chapter, then sets its progress.
   */
  private void updateNotificationFromHandler(Bundle buddle) {
    String name = buddle.getString(KEY_CHAPTER_NAME_OF_MSG);
    int baseId = buddle.getInt(KEY_CHAPTER_ID_OF_MSG);
    float progress = buddle.getFloat(KEY_PROGRESS_OF_MSG);
    if (mBackgroundNotifier != null) {
      showNotificationIfNot(name, baseId, null, null);
      mBackgroundNotifier.updateProgress(baseId, progress);
    }
  }

  /**
   * Posts UPDATE_NOTIFICATION_MSG; LocalReceiver calls this with state 4 for every progress
   * broadcast while background running.
   */
  private void updateNotificationProgress(float progress, int state) {
    try {
      if (mHander != null) {
        Message msg = buildMessage(progress, state, UPDATE_NOTIFICATION_MSG);
        mHander.sendMessage(msg);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only state 3 keeps the course id and course type; for other states both become null before the
   * notification update. A missing course id reads as 0 and becomes "0".
   */
  private void updateNotificationStateFromHandler(Bundle buddle) {
    int state = buddle.getInt(KEY_CHAPTER_STATE_OF_MSG);
    int baseId = buddle.getInt(KEY_CHAPTER_ID_OF_MSG);
    String name = buddle.getString(KEY_CHAPTER_NAME_OF_MSG);
    // the course id is stored as an int by buildMessage
    String courseId = String.valueOf(buddle.getInt(KEY_CHAPTER_COURSE_ID_OF_MSG));
    String courseType = buddle.getString(KEY_COURSE_TYPE_OF_MSG);
    boolean needCourseId = state == 3;
    courseId = needCourseId ? courseId : null;
    courseType = needCourseId ? courseType : null;

    updateNotificationStateSimple(state, baseId, name, courseId, courseType);
  }

  /**
   * Does nothing without a notifier; otherwise creates the notification if needed and then sets
   * its state.
   */
  private void updateNotificationStateSimple(int state, int baseId, String name,
      String courseId, String courseType) {
    if (mBackgroundNotifier != null) {
      showNotificationIfNot(name, baseId, courseId, courseType);
      mBackgroundNotifier.updateStatus(baseId, state);
    }
  }

  /**
   * Broadcasts chapter_id on the progress action synchronously. LocalReceiver listens to this
   * action too, and with no download_progress extra it computes progress with queryProgress.
   */
  private void updateProgress(String chapterId) {
    Intent intent = new Intent();
    intent.setAction("download_handler_progress_cast_action");
    intent.putExtra("chapter_id", chapterId);

    LocalBroadcastManager.getInstance(CtoApplication.getInstance()).sendBroadcastSync(intent);
  }

  /**
   * Stops every pending chapter, sets each to state 0 in memory and passes them to deleteList with
   * no column names. Returns the list, or null when the database gives none, so the caller can
   * cache it for a later resume.
   */
  private List<Chapter> waitingAllDownloading() throws Exception {
    List<Chapter> downloadingChapters = mDbPresenter.loadPendingChapters();
    if (downloadingChapters != null) {
      mBinder.multiStop(downloadingChapters);
      for (Chapter Chapter : downloadingChapters) {
        Chapter.setState(0);
      }
      mDbPresenter.deleteList(downloadingChapters, new String[0]);
    }
    return downloadingChapters;
  }

  @Override
  public IBinder onBind(Intent intent) {
    Logger.log(Logger.Level.DEBUG, "DownloadService----" + "-onBind");
    initHandler();

    if (mBinder == null) {
      mBinder = new MyBinder();
    }
    try {
      if (mNotificationManager != null && !isBackgroundRun) {
        mNotificationManager.cancelAll();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return mBinder;
  }

  @Override
  public void onCreate() {
    // Sets up in order: handler, notification manager, notifier, database presenter,
    // DownloadUtil.processChapters, then receivers, so the receivers find every dependency already
    // in place. The separate try blocks keep a failure from skipping the foreground setup at the
    // end.
    super.onCreate();

    initHandler();
    if (mNotificationManager == null) {
      mNotificationManager =
          (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }
    if (mBackgroundNotifier == null) {
      mBackgroundNotifier =
          new BackgroundNotifier(mNotificationManager, getApplicationContext());
    }
    mDbPresenter = new DbPresenter();

    try {
      downloadUtil = new DownloadUtil();
      downloadUtil.processChapters();
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      mBinder = new MyBinder();

      mDownloadServiceReceiver = new DownloadServiceReceiver();
      IntentFilter intentFilter = new IntentFilter();
      // Priority only affects ordered broadcasts.
      intentFilter.setPriority(999);
      intentFilter.addAction(ACTION_DOWNLOAD_FROM_PLAYER_VIDEO);
      intentFilter.addAction(ACTION_STOP_FROM_SETTING);
      intentFilter.addAction(ACTION_STOP_FROM_MAIN_TAB);
      ContextCompat.registerReceiver(this, mDownloadServiceReceiver, intentFilter,
          ContextCompat.RECEIVER_NOT_EXPORTED);
      IntentFilter connectivityFilter = new IntentFilter();
      connectivityFilter.setPriority(999);
      connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
      // Registered a second time, without the not-exported flag, for the system connectivity
      // broadcast; the single unregisterReceiver call in onDestroy removes both registrations.
      registerReceiver(mDownloadServiceReceiver, connectivityFilter);

      mMStorageReceiver = new StorageMountReceiver();
      IntentFilter intentFilter1 = new IntentFilter();
      intentFilter1.setPriority(999);
      // Media mount and eject broadcasts carry a file URI, so the filter needs the file scheme to
      // match them.
      intentFilter1.addDataScheme("file");
      intentFilter1.addAction(Intent.ACTION_MEDIA_EJECT);
      intentFilter1.addAction(Intent.ACTION_MEDIA_MOUNTED);
      registerReceiver(mMStorageReceiver, intentFilter1);

      mNotifyButtonReceiver = new NotifyButtonReceiver(this);
      IntentFilter intentFilter2 = new IntentFilter();
      intentFilter2.addAction(ACTION_CLICK_NOTIFICATION_BUTTON);
      ContextCompat.registerReceiver(this, mNotifyButtonReceiver, intentFilter2,
          ContextCompat.RECEIVER_NOT_EXPORTED);

      mLocalReceiver = new LocalReceiver();
      IntentFilter intentFilter3 = new IntentFilter();
      intentFilter3.addAction("download_handler_fail_cast_action");
      intentFilter3.addAction("download_handler_success_cast_action");
      intentFilter3.addAction("download_handler_progress_cast_action");
      intentFilter3.addAction(ACTION_START_M3U8);
      intentFilter3.addAction(ACTION_VERIFY_VIDEO);
      // These actions arrive through LocalBroadcastManager, so only senders inside this process
      // reach them.
      LocalBroadcastManager.getInstance(CtoApplication.getInstance()).registerReceiver(mLocalReceiver,
          intentFilter3);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // On Android O and later, creates a low-importance channel with no vibration or lights and
    // promotes the service to foreground with notification id 1.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel notificationChannel = new NotificationChannel(
          NOTIFICATIONID, "下载服务", NotificationManager.IMPORTANCE_LOW);
      notificationChannel.enableVibration(false);
      notificationChannel.enableLights(false);
      mNotificationManager.createNotificationChannel(notificationChannel);
      Notification notification =
          new Notification.Builder(CtoApplication.getInstance(), NOTIFICATIONID).build();
      startForeground(1, notification);
    }
  }

  @Override
  public void onDestroy() {
    // Leaves the foreground and stops all downloads first. Each receiver is then unregistered in
    // its own try, so one failure does not skip the rest. Finally pending handler messages are
    // dropped, the locks are released and the binder is cleared.
    super.onDestroy();
    Logger.log(Logger.Level.DEBUG, "DownloadService----" + "--onDestroy");
    stopForeground(true);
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
    try {
      LocalBroadcastManager.getInstance(CtoApplication.getInstance()).unregisterReceiver(mLocalReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (mHander != null) {
      // A null token removes every pending message and callback, so no notification update runs
      // after destruction.
      mHander.removeCallbacksAndMessages(null);
    }
    mHander = null;

    try {
      releaseWifiLock();
      releaseWakeLock();
    } catch (Exception e) {
      e.printStackTrace();
    }

    mBinder = null;
  }

  @Override
  public void onRebind(Intent intent) {
    Logger.log(Logger.Level.DEBUG, "DownloadService----" + "--onRebind");
    initHandler();
    super.onRebind(intent);
  }

  @Override
  public int onStartCommand(Intent intent, int args, int args2) {
    PushAutoTrackHelper.onServiceStartCommand(this, intent, args, args2);
    Logger.log(Logger.Level.DEBUG, "DownloadService----" + "-onStartCommand");
    return START_STICKY;
  }

  /**
   * Queues one chapter from the player after filling save path, user id, state 0 and an insert
   * date in seconds. It takes the locks, records the chapter through insertDownloadLog and
   * refreshes listeners. The chapter starts only when insertDownloadLog returns it, which needs
   * nothing active.
   */
  void singleDownload(Chapter chapterInput) throws Exception {
    ArrayList<Chapter> chapterList = new ArrayList<>();
    chapterInput.setFileSavePath(String.valueOf(
        CtoApplication.getInstance().getPreferences().getDownloadPath()));
    chapterInput.setUserId(Constant.getUserId());
    chapterInput.setState(0);
    chapterInput.setInsertDate(System.currentTimeMillis() / 1000);
    chapterList.add(chapterInput);

    keepAlive();
    if (chapterList.size() > 0) {
      Chapter chapterFirst = insertDownloadLog(chapterList);
      callbacksUpdateMessage();
      if (chapterFirst != null) {
        download(chapterFirst.getId(), chapterFirst);
      }
    }
  }

  @Keep
  class LocalReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
      String action = intent.getAction();
      int ccase =
          action.equals("download_handler_fail_cast_action") ? 0 :
              (action.equals("download_handler_success_cast_action") ? 1 :
                  action.equals("download_handler_progress_cast_action") ? 2 :
                      action.equals(ACTION_START_M3U8) ? 3 :
                          action.equals(ACTION_VERIFY_VIDEO) ? 4 : -1);
      switch (ccase) {
        case 0:
          // The failed chapter travels as the chapter_data parcelable.
          Parcelable dataStatus = intent.getParcelableExtra("chapter_data");
          processFailure((Chapter) dataStatus);
          break;
        case 1:
          processSuccess();
          break;
        case 2:
          if (isBackgroundRun) {
            int progressStatus = intent.getIntExtra("download_progress", -1);
            // Uses the integer download_progress extra when present; -1 means absent and falls
            // back to the slot-1 chapter's sizes.
            float progress = progressStatus != -1 ? progressStatus :
                queryProgress(ChapterFactory.getChapter(1));
            updateNotificationProgress(progress, 4);
          }
          break;
        case 3:
          downloadM3U8(intent.getStringExtra("m3u8"));
          break;
        case 4:
          String fullPath = intent.getStringExtra("full_path");
          String url = intent.getStringExtra("url");
          // The next segment is fetched only when both extras are present; otherwise the event is
          // ignored.
          if (fullPath != null && url != null) {
            DownloadManager.getInstance().downloadNextTs(url, fullPath);
          }
          break;
      }
    }
  }

  /**
   * 按钮处理
   */
  @Keep
  private static class NotifyButtonReceiver extends BroadcastReceiver {
    private final WeakReference<DownloadService> mOuter;

    public NotifyButtonReceiver(DownloadService outer) {
      mOuter = new WeakReference<>(outer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
      if (intent != null) {
        int intExtra = intent.getIntExtra("action_button", 0);
        // Every press first cancels notification 0, the mobile-network notification. Only action
        // 1, sent by the continue button, resumes the cached chapters, while action 2 from the
        // cancel button just dismisses it.
        mOuter.get().mNotificationManager.cancel(0);
        switch (intExtra) {
          case 1:
            mOuter.get().resumeError();
            break;
        }
      }
    }
  }

  @Keep
  public static class MyHandler extends Handler {

    private WeakReference<DownloadService> outer;

    public MyHandler(DownloadService context) {
      outer = new WeakReference<>(context);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

      switch (msg.what) {
        case UPDATE_NOTIFICATION_MSG:
          try {
            outer.get().updateNotificationFromHandler(msg.getData());
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case CHANGE_NOTIFICATION_STATE_MSG:
          outer.get().updateNotificationStateFromHandler(msg.getData());

          break;
        case SHOW_NOTIFICATION_MSG:
          try {
            outer.get().showNotificationFromHandler(msg.getData());
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
      }
    }
  }

  @Keep
  class StorageMountReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
      String action = intent.getAction();
      if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
        try {
          List<Chapter> chapters = mDbPresenter.loadAllChapters();
          if (chapters != null) {
            mBinder.multiStop(chapters);
            callbacksUpdateMessage();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
        try {
          List<Chapter> chapters = mDbPresenter.queryPlayableChapters();
          if (chapters != null) {
            callbacksUpdateMessage();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  @Keep
  class DownloadServiceReceiver extends BroadcastReceiver {
    /**
     * Chapters stopped when Wi-Fi was lost, kept until Wi-Fi returns or the notification's
     * continue button resumes them.
     */
    private List<Chapter> mStopChapters;

    /**
     * Sets every chapter to state 2 and passes the list to deleteList with the state column.
     */
    private void cancelAll(List<Chapter> failedChapters) {
      for (Chapter chapter : failedChapters) {
        chapter.setState(2);
      }
      mDbPresenter.deleteList(failedChapters, new String[]{"state"});
    }

    /**
     * Builds notification 0 on a custom layout; support decides its text and whether continue is
     * shown. Without support the cancel button gets an acknowledgement label and continue is
     * hidden.
     */
    private void createMobileNetDownloadNotification(boolean support) {
      NotificationCompat.Builder builder = new NotificationCompat.Builder(
          DownloadService.this, NOTIFICATIONID);
      Intent intent =
          new Intent(DownloadService.this, LoadingActivity.class);
      intent.setAction(Intent.ACTION_MAIN);
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
      intent.putExtra("action_start_from_notification", true);
      intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      PushAutoTrackHelper.hookIntentGetActivity(DownloadService.this, 0, intent,
          PendingIntent.FLAG_UPDATE_CURRENT);
      // Tapping the body reopens LoadingActivity; Android 12 and later require a mutability flag
      // on every PendingIntent.
      PendingIntent pendingIntent =
          PendingIntent.getActivity(DownloadService.this, 0, intent,
              PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, DownloadService.this, 0,
          intent, PendingIntent.FLAG_UPDATE_CURRENT);
      builder.setContentIntent(pendingIntent);

      CharSequence ticker =
          getResources().getString(R.string.download_error_notification_tiker);
      builder.setTicker(ticker);
      builder.setSmallIcon(R.drawable.ic_small_notification).setAutoCancel(true);
      builder.setOngoing(true);
      Notification notification = builder.build();
      String packageName = getPackageName();
      RemoteViews rview =
          new RemoteViews(packageName, R.layout.download_error_notification_ll);
      notification.contentView = rview;
      if (support) {
        notification.contentView.setTextViewText(R.id.notification_text,
            getApplicationContext().getString(R.string.download_in_mobile_network));
        notification.contentView.setViewVisibility(R.id.notification_button_continue,
            View.VISIBLE);
      } else {
        notification.contentView.setTextViewText(R.id.notification_text,
            getApplicationContext().getString(R.string.config_unable_download_in_mobile_network));
        notification.contentView.setTextViewText(R.id.notification_button_cancel,
            getApplicationContext().getString(R.string.i_known));
        notification.contentView.setViewVisibility(R.id.notification_button_continue,
            View.GONE);
      }

      // The two buttons use request codes 2 and 3 because PendingIntents that differ only in
      // extras count as the same one, and distinct codes keep both.
      Intent buttonIntent = new Intent(ACTION_CLICK_NOTIFICATION_BUTTON);
      buttonIntent.putExtra("action_button", 1);
      PushAutoTrackHelper.hookIntentGetBroadcast(DownloadService.this, 2, buttonIntent, 0);
      PendingIntent intentButton =
          PendingIntent.getBroadcast(DownloadService.this, 2, buttonIntent,
              PendingIntent.FLAG_IMMUTABLE);
      PushAutoTrackHelper.hookPendingIntentGetBroadcast(intentButton, DownloadService.this, 2,
          buttonIntent, 0);
      notification.contentView.setOnClickPendingIntent(
          R.id.notification_button_continue, intentButton);
      Intent buttonCacel = new Intent(ACTION_CLICK_NOTIFICATION_BUTTON);
      buttonCacel.putExtra("action_button", 2);
      PushAutoTrackHelper.hookIntentGetBroadcast(DownloadService.this, 3, buttonCacel, 0);
      PendingIntent cancelIntent =
          PendingIntent.getBroadcast(DownloadService.this, 3, buttonCacel,
              PendingIntent.FLAG_IMMUTABLE);
      PushAutoTrackHelper.hookPendingIntentGetBroadcast(cancelIntent, DownloadService.this, 3,
          buttonCacel, 0);
      notification.contentView.setOnClickPendingIntent(
          R.id.notification_button_cancel, cancelIntent);
      // The expanded view reuses the same layout and wires the same two button intents.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        notification.bigContentView = rview;
        notification.bigContentView.setOnClickPendingIntent(
            R.id.notification_button_continue, intentButton);
        notification.bigContentView.setOnClickPendingIntent(
            R.id.notification_button_cancel, cancelIntent);
      }

      // Id 0 is the one NotifyButtonReceiver and the Wi-Fi branch of onReceive cancel.
      mNotificationManager.notify(0, notification);
      PushAutoTrackHelper.onNotify(mNotificationManager, 0, notification);
    }

    /**
     * Starts a single download for the chapter_data parcelable; the toast shows only when
     * singleDownload returns without throwing.
     */
    private void downloadFromPlayer(Intent intent) {
      Chapter chapterWaiting = intent.getParcelableExtra("chapter_data");
      if (chapterWaiting != null) {
        try {
          String text =
              "播放页点击下载" + chapterWaiting.getCourseId() + " " + chapterWaiting.getCourseName();
          singleDownload(chapterWaiting);
          ViewUtils.showTextToast(getApplicationContext(),
              (CharSequence) getString(R.string.adding_to_download_queue_success));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    private List<Chapter> getFailedList() {
      List<Chapter> failedChapters = mDbPresenter.queryUnfinishedChapters();
      return failedChapters;
    }

    /**
     * Off Wi-Fi, every pending chapter is stopped and cached. The notification appears only when
     * something was cached and the device is on mobile data, its buttons set by the
     * mobile-download setting.
     */
    private void judgeConnectChange(Context context) {
      if (!CheckUtils.isWifiConnected(context)) {

        waitingAllAndCache();
        if (mStopChapters != null && mStopChapters.size() > 0 &&
            CheckUtils.isMobileNetwork(context)) {
          createMobileNetDownloadNotification(
              CtoApplication.getInstance().getDownloadSettings()
                  .isMobileNetworkDownloadAllowed());
        }
      }
    }

    /**
     * stopSelf leads to onDestroy, which stops all downloads, once no client is bound.
     */
    private void judgeExitApp() {
      stopSelf();
    }

    /**
     * Stops all downloads, clears the chapter and segment queues, then resets login state. The
     * user id becomes the device token, user info becomes null, the third-platform flag becomes
     * false and ZCSobotApi's current user is signed out.
     */
    private void judgeLogout() {
      try {
        stopAllDownloading();
        DownloadQueueManager.getInstance().clearChapters();
        DownloadQueueManager.getInstance().clearTsQueues();
        CtoApplication.getInstance().getPreferences().setLoggedIn(false);
        CtoApplication.getInstance().setUserId(
            CtoApplication.getInstance().getDeviceToken());
        CtoApplication.getInstance().setUserInfo((UserInfoBean) null);
        CtoApplication.getInstance().getPreferences()
            .putBoolean("third_platform_login", false);
        ZCSobotApi.outCurrentUserZCLibInfo(getApplicationContext(), "用户已退出");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Unfinished chapters resume on Wi-Fi, or on other networks only when mobile downloads are
     * allowed. With mobile downloads off or no network they go to state 2 through cancelAll.
     * Listeners refresh only when the list had entries.
     */
    private void judgeScreenOn() {
      try {
        List<Chapter> failedChapters = getFailedList();
        if (failedChapters != null && failedChapters.size() > 0) {
          if (CheckUtils.isNetworkAvailable(getApplicationContext())) {
            if (CheckUtils.isWifiConnected(getApplicationContext())) {
              resumeFailedList(failedChapters);
            } else {
              boolean cachalbe =
                  CtoApplication.getInstance().getDownloadSettings()
                      .isMobileNetworkDownloadAllowed();
              if (cachalbe) {
                resumeFailedList(failedChapters);
              } else {
                cancelAll(failedChapters);
              }
            }
          } else {
            cancelAll(failedChapters);
          }
          callbacksUpdateMessage();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Resumes the list and refreshes listeners; a null or empty list does nothing.
     */
    private void resumeErrorChapters(List<Chapter> resumeChapters) {
      try {
        if (resumeChapters != null && resumeChapters.size() > 0) {
          mBinder.multiResume(resumeChapters);
          callbacksUpdateMessage();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    private void resumeFailedList(List<Chapter> failedChapters) {
      try {
        mBinder.multiResume(failedChapters);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Switches to background mode only while a chapter is active, then posts a show-notification
     * message with state 4.
     */
    private void showNotificationIfBackgoundable() {
      try {
        if (DownloadQueueManager.getInstance().hasActive()) {
          mBinder.setBackgroundRunning(true);
          callHandlerShowNotification(4);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Keeps the earlier cache when waitingAllDownloading returns null, so a previous stop list is
     * not lost.
     */
    private void waitingAllAndCache() {
      try {
        List<Chapter> list = waitingAllDownloading();
        if (list != null) {
          mStopChapters = list;
        }
        callbacksUpdateMessage();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Routes player downloads, stop requests and connectivity changes. A stop from settings with
     * only_stop_all true stops downloads, and false runs the full logout. On Wi-Fi the cached
     * chapters resume and notification 0 is cancelled; otherwise judgeConnectChange decides.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
      PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
      try {
        String action = intent.getAction();
        if (ACTION_DOWNLOAD_FROM_PLAYER_VIDEO.equals(action)) {
          downloadFromPlayer(intent);
        } else if (ACTION_STOP_FROM_SETTING.equals(action)) {
          boolean justStop = intent.getBooleanExtra("only_stop_all", false);
          if (justStop) {
            stopAllDownloading();
          } else {
            judgeLogout();
          }
        } else if (ACTION_STOP_FROM_MAIN_TAB.equals(action)) {
          Logger.log(Logger.Level.DEBUG, "background_running:" + intent
              .getBooleanExtra(KEY_RUNNING_BACKGROUND_FROM_MAINTAB,
                  false));
          boolean runBackground =
              intent.getBooleanExtra(KEY_RUNNING_BACKGROUND_FROM_MAINTAB, false);
          if (runBackground) {
            showNotificationIfBackgoundable();
          } else {
            judgeExitApp();
          }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
          if (CheckUtils.isWifiConnected(context)) {
            resumeErrorChapters(mStopChapters);
            mStopChapters = null;
            mNotificationManager.cancel(0);
          } else {
            judgeConnectChange(context);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Keep
  public class MyBinder extends Binder {

    /**
     * Only resets the slot-1 chapter to state 0 in queue and database; its transfer is not stopped
     * here.
     */
    private void getCurrentAndStop() {
      Chapter chapterCurrent = ChapterFactory.getChapter(1);
      if (chapterCurrent != null) {
        try {
          String preStopChapterId = chapterCurrent.getId();
          DownloadQueueManager.getInstance().setChapterState(
              preStopChapterId, 0);
          mDbPresenter.updateIntField(preStopChapterId, 0);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    /**
     * Resets the slot-1 chapter, then resumes the given id through resume; exceptions from resume
     * are printed.
     */
    void forceWaitingToDownload(String chapterId) {
      getCurrentAndStop();
      try {
        resume(chapterId);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    public boolean getBackgroundRunning() {
      return isBackgroundRun;
    }

    /**
     * Prepares each chapter in map key order with save path, user id, state 0 and a distinct
     * insert date. Starting at t ms, three chapters get t+1, t+2 and t+3, which keeps the map
     * order. The first filtered chapter starts only when nothing is active.
     */
    public void multiDownload(TreeMap<Integer, Chapter> chapters)
        throws Exception {
      Set<Map.Entry<Integer, Chapter>> entrys = chapters.entrySet();
      String path = String.valueOf(CtoApplication.getInstance().getPreferences()
          .getDownloadPath());
      String userId = Constant.getUserId();
      ArrayList<Chapter> chapterList = new ArrayList<>();

      long badicInsertTime = System.currentTimeMillis();
      int i = 0;
      for (Iterator<Map.Entry<Integer, Chapter>> iterator = entrys.iterator(); iterator
          .hasNext(); ) {
        Chapter chapter = iterator.next().getValue();
        chapter.setFileSavePath(path);
        chapter.setUserId(userId);
        chapter.setState(0);
        i++;
        chapter.setInsertDate(badicInsertTime + i);
        chapterList.add(chapter);
      }

      keepAlive();
      if (chapterList.size() > 0) {
        Chapter chapterFirst = insertDownloadLog(chapterList);
        callbacksUpdateMessage();
        if (chapterFirst != null) {
          download(chapterFirst.getId(), chapterFirst);
        }
      }
    }

    /**
     * Takes the locks once, then passes each chapter in list order through download.
     */
    void multiResume(List<Chapter> Chapters) throws Exception {
      keepAlive();
      Iterator iterator = Chapters.iterator();

      while (iterator.hasNext()) {
        Chapter chapter = (Chapter) iterator.next();
        resume(chapter);
      }
    }

    /**
     * Stops every chapter but lets only the last stop start the next waiting one: for three
     * chapters, indexes 0 and 1 pass false and 2 passes true. An empty list only refreshes
     * listeners.
     */
    void multiStop(List<Chapter> chapters) throws Exception {

      int size = chapters.size();
      for (int i = 0; i < size; i++) {
        Chapter chapter = chapters.get(i);
        stop(chapter, i == size - 1);
      }
      callbacksUpdateMessage();
    }

    /**
     * Unlike resume(String), takes no locks and sends no refresh; multiResume takes the locks
     * itself.
     */
    void resume(Chapter chapter) throws Exception {
      download(chapter.getId(), chapter);
    }

    /**
     * Turning background on creates the manager and notifier when missing; turning it off cancels
     * every notification this app has posted.
     */
    public void setBackgroundRunning(boolean bool) {
      isBackgroundRun = bool;
      if (isBackgroundRun) {
        if (mNotificationManager == null) {
          mNotificationManager =
              (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        if (mBackgroundNotifier == null) {
          mBackgroundNotifier = new BackgroundNotifier(mNotificationManager,
              getApplicationContext());
        }
      } else if (mNotificationManager != null) {
        mNotificationManager.cancelAll();
      }
    }

    public void setModuleId(String id) {
      moduleId = id;
    }

    /**
     * A null chapter skips the stop but can still start the next waiting chapter.
     */
    public void stop(Chapter chapter, boolean shouldDownloadNext) {
      try {
        if (chapter != null) {
          stopHttpAndRemoveCache(chapter.getId());
        }
        if (shouldDownloadNext) {
          downloadInWaiting();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Takes the locks and starts or queues the chapter; the refresh broadcast is sent even when
     * download throws.
     */
    void resume(String chapterId) throws Exception {
      try {
        keepAlive();
        download(chapterId, null);
      } finally {
        try {
          callbacksUpdateMessage();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    /**
     * Stops one chapter, starts the next waiting one and always refreshes listeners; errors are
     * printed rather than thrown.
     */
    public void stop(String chapterId) throws Exception {
      try {
        stopHttpAndRemoveCache(chapterId);
        downloadInWaiting();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        try {
          callbacksUpdateMessage();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }
}
