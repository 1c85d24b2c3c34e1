/*
 * Runs the download screen. It reads chapter and course records through a DbContract.Presenter on
 * the CtoExecutors thread pool, then posts MyHandler message codes that call back into the
 * presenter to update the DownloadContract.View. Starting, stopping and resuming downloads goes
 * through a DownloadService binder, which exists only after toggleEditMode binds the service and
 * onServiceConnected stores it. Each download start is gated by a network check, a ConfirmDialog
 * on mobile data, and an RxPermissions storage request. Pool threads write currentChapter,
 * chapters, courses and the two cached counts, and the handler reads them when it runs; only
 * courses is guarded by lock.
 */
package com.evvifen.student.download;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.StringRes;
import androidx.annotation.WorkerThread;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.db.DbContract;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.download.download_choice.DownloadChoiceActivity;
import com.evvifen.student.download.download_choice.DownloadTrainActivity;
import com.evvifen.student.foundation.CtoExecutors;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.player.PlayerPresenter;
import com.evvifen.student.player.download.TxDownLoadManager;
import com.evvifen.student.receiver.DownloadCapabilitiesReceiver;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.liteav.demo.superplayer.model.download.VideoDownloadCenter;
import com.tencent.rtmp.downloader.TXVodDownloadMediaInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 视频下载Presenter
 */

class DownloadPresenter implements DownloadContract.Presenter,
        DownloadCapabilitiesReceiver.Listener {

    private static final String TAG = "DownloadPresenter";

    /**
     * Built with this presenter as its listener but not registered yet; resumeAll registers it and
     * deselectAll unregisters it.
     */
    private DownloadCapabilitiesReceiver mCapabilitiesReceiver;


    /**
     * Set in onServiceConnected after toggleEditMode binds DownloadService, and cleared on
     * disconnect. Every binder call in this class is either null-checked or inside a try/catch, so
     * calls made before binding are skipped or end in their failure branch.
     */
    private DownloadService.MyBinder mDownloadBinder;
    /**
     * All chapter and course queries and updates go through this instance, which is created once
     * in the constructor.
     */
    private final DbContract.Presenter dbPresenter;
    /**
     * Chapter whose title and progress are shown. It is written on pool threads by startAll,
     * onProgress and refreshCurrentChapterAsync, and by reloadCurrentChapter. It is read by
     * MyHandler and pauseAll and may be null after a database load.
     */
    private Chapter currentChapter;
    /**
     * Bound to the looper of the thread that built the presenter; deleteAll sets it to null and
     * nothing recreates it.
     */
    private MyHandler handler;
    /**
     * Cached counts, filled by refreshDownloadStatus or zeroed by loadDownloads;
     * notifyDownloadState and refresh decide from them.
     */
    private long downloadingCount = 0;
    private long unfinishedCount = 0;

    private final Context context;
    private final DownloadContract.View view;
    /**
     * Handed to the binder in onServiceConnected, so it is pushed again on every new connection.
     */
    private String moduleId;//模块Id

    /**
     * Set by deleteChapter on a pool thread and shown by refreshChapterList. It stays null until
     * the first load and keeps its old value when a query throws.
     */
    private List<Chapter> chapters;

    /**
     * Used by toggleEditMode to bind and by cancelAll to unbind.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast relies on DownloadService returning its MyBinder.
            mDownloadBinder = (DownloadService.MyBinder) iBinder;
            mDownloadBinder.setModuleId(moduleId);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // After this, the binder paths either skip the call or fall into their catch blocks.
            mDownloadBinder = null;
        }
    };
    /**
     * Filled by loadCourses under lock; showCourses passes this same list instance to the view.
     */
    private final List<DownloadCourse> courses = new ArrayList<>();
    /**
     * Keeps the presenter only through a WeakReference, so queued messages do not keep it
     * reachable. Each what code maps to one presenter or view update.
     */
    private static class MyHandler extends Handler {

        //更新进度信息
        static final int MSG_CHAPTER_UPDATE = 10;
        /**
         * Posted by deleteChapter once its query is done.
         */
        static final int MSG_CHAPTER_LIST = 11;

        /**
         * Posted by loadCoursesAsync.
         */
        static final int MSG_SHOW_COURSES = 12;
        /**
         * Posted by postHideLoading when the count in loadDownloads fails.
         */
        static final int MSG_HIDE_LOADING = 13;
        /**
         * Posted by refreshCurrentChapterAsync.
         */
        static final int MSG_UPDATE_PROGRESS = 14;

        /**
         * Posted by the delete tasks; these two codes lead to onDeleteCompleted and
         * onDeleteFailed.
         */
        static final int MSG_DELETE_COMPLETED = 20;
        static final int MSG_DELETE_FAILED = 21;

        /**
         * Posted by startAll after loadCourses.
         */
        static final int MSG_LOAD_CHAPTERS = 30;
        /**
         * Posted by startAll once currentChapter is chosen.
         */
        static final int MSG_SHOW_CURRENT_CHAPTER = 31;
        /**
         * retryAll puts the total chapter count in arg1 and the unfinished count in the bundle key
         * un_finish_chapter_count.
         */
        static final int MSG_UNFINISHED_COUNT = 32;
        /**
         * loadDownloads puts its chapter count in arg1 and its course count in arg2.
         */
        static final int MSG_PROGRESS = 33;
        private WeakReference<DownloadPresenter> presenterRef;

        MyHandler(DownloadPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Acts only when the view has no downloading task. It first tries to show the
                // chapter from ChapterFactory.getChapter(1). If that throws, it falls back to
                // looking up the chapter_id put in the bundle by onProgress. Either way, pauseAll
                // then redraws the title and progress of currentChapter.
                case MSG_CHAPTER_UPDATE:
                    if (presenterRef.get() != null) {
                        if (!presenterRef.get().view.hasDownloadingTask()) {
                            try {
                                presenterRef.get().showChapterIfVisible(ChapterFactory.getChapter(1));
                            } catch (Exception e) {
                                String chapterId = msg.getData().getString("chapter_id");
                                presenterRef.get().updateSingleChapter(chapterId);
                            }
                            presenterRef.get().pauseAll();
                        }
                    }
                    break;
                case MSG_CHAPTER_LIST:
                    presenterRef.get().refreshChapterList();
                    break;
                case MSG_SHOW_COURSES:
                    presenterRef.get().showCourses();
                    break;
                case MSG_HIDE_LOADING:
                    presenterRef.get().view.showEmpty();
                    break;
                case MSG_DELETE_COMPLETED:
                    presenterRef.get().onDeleteCompleted();
                    break;
                // Shows the courses loaded by startAll, then the view's empty state.
                case MSG_LOAD_CHAPTERS:
                    presenterRef.get().showCourses();
                    presenterRef.get().view.showEmpty();
                    break;
                // The bundle sent with this code is empty; the chapter is read straight from the
                // presenter.
                case MSG_SHOW_CURRENT_CHAPTER:
                    Chapter model = presenterRef.get().currentChapter;
                    if (presenterRef.get().currentChapter != null) {
                        presenterRef.get().view.showMessage(model.getTitle());
                        float progress = 0;
                        final int total = model.getTotalsize();
                        if (total > 0) {
                            // 1.f makes the division float, so size 30 of total 120 gives 25.0;
                            // integer division would give 0 for any partial download.
                            progress = 1.f * model.getSize() / total * 100;
                        } else if (model.getAliPlay() == 2) {
                                // When there is no total and getAliPlay() is 2, the raw size value
                                // is shown; otherwise progress stays 0.
                                progress = model.getSize();
                        }
                        presenterRef.get().view.setDownloadProgress(progress);
                    }
                    break;
                case MSG_UNFINISHED_COUNT:
                    // Example: retryAll finds 5 chapters, 2 of them unfinished, and posts arg1 5
                    // with bundle value 2; the call below becomes updateChapterState(2, 5, -1).
                    final int chapterCount = msg.getData().getInt("un_finish_chapter_count", 0);
                    int courseCount = msg.arg1;
                    int userId = -1;
                    presenterRef.get().view.updateChapterState(chapterCount, courseCount, userId);
                    // setRefreshing(true) happens only when both values are 0. That includes the
                    // case where the queries in retryAll threw and it posted its zero defaults.
                    if (presenterRef.get().view.getChapterCount() == 1) {
                        presenterRef.get().view.setRefreshing(chapterCount == 0 && courseCount == 0);
                    }
                    break;
                case MSG_PROGRESS:
                    // The arg1 read here is the chapter count from loadDownloads and arg2 its
                    // course count; both are passed on as the second and third arguments of
                    // updateChapterState.
                    courseCount = msg.arg1;
                    userId = msg.arg2;
                    presenterRef.get().view.updateChapterState(-1,courseCount,userId);
                    break;
                case MSG_DELETE_FAILED:
                    presenterRef.get().onDeleteFailed();
                    break;
                // Same redraw as MSG_CHAPTER_UPDATE, without the chapter lookup, once
                // refreshCurrentChapterAsync has picked currentChapter.
                case MSG_UPDATE_PROGRESS:
                    if (presenterRef.get() != null) {
                        if (!presenterRef.get().view.hasDownloadingTask()) {
                            presenterRef.get().pauseAll();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Runs the finished-chapter query on the calling thread and returns null instead of throwing
     * when it fails, so callers must handle null.
     */
    @Override
    public List<Chapter> getChapters() {
        try {
            return dbPresenter.queryFinishedChapters();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Must run on a thread with a Looper, because the no-argument Handler constructor binds to it.
     * No service is bound and the receiver is not registered here.
     */
    DownloadPresenter(Context context, DownloadContract.View view, String moduleId) {
        this.context = context;
        this.view = view;
        this.moduleId = moduleId;

        mCapabilitiesReceiver = new DownloadCapabilitiesReceiver(this, this.context);

        handler = new DownloadPresenter.MyHandler(this);

        dbPresenter = new DbPresenter();
    }

    /**
     * Drops all pending messages and nulls handler. Background tasks still running afterwards skip
     * posting only where they check handler for null; the others throw into their own catch
     * blocks.
     */
    @Override
    public void deleteAll() {
        try {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paired with deselectAll; a failed register is only logged.
     */
    @Override
    public void resumeAll() {
        try {
            mCapabilitiesReceiver.register();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a pool thread it reloads courses and asks the handler to show them. It then picks
     * currentChapter: the active chapter of the queue when one exists, otherwise the last chapter
     * in the database. Finally it posts MSG_SHOW_CURRENT_CHAPTER.
     */
    @Override
    public void startAll() {
        CtoExecutors.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    loadCourses();
                    //显示课程列表
                    handler.sendMessage(handler.obtainMessage(MyHandler.MSG_LOAD_CHAPTERS));
                    //显示当前下载项目
                    if (!DownloadQueueManager.getInstance().hasActive()) {//没有正在下载的
                        //读取数据库
                        loadCurrentChapter();
                    } else {
                        Chapter chapter = DownloadQueueManager.getInstance().getActiveChapter();
                        if (chapter == null) {
                            // An active queue with no chapter ends the task with currentChapter
                            // unchanged and no progress message posted.
                            return;
                        }
                        currentChapter = chapter;
                    }
                    // deleteAll may have run while the queries were in progress.
                    if (handler == null) return;
                    final Message message = handler.obtainMessage(MyHandler.MSG_SHOW_CURRENT_CHAPTER);
                    final Bundle bundle = new Bundle();
                    message.setData(bundle);
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unbinding a connection that is not bound makes unbindService throw IllegalArgumentException,
     * which lands in the catch.
     */
    @Override
    public void cancelAll() {
        try {
            context.unbindService(mServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides from fresh counts. If anything is downloading, it stops the chapters from
     * queryChaptersWithUrl. Otherwise, if unfinished chapters remain and the network is up, it
     * passes all course chapters to downloadChapters and its network prompts.
     * refreshDownloadStatus updates the counts only in some view states, so the decision can use
     * values left from an earlier call.
     */
    @Override
    public void refresh() {
        try {
            refreshDownloadStatus();
            if (downloadingCount > 0) {
                stopChapters(dbPresenter.queryChaptersWithUrl());
            } else if (unfinishedCount > 0) {
                //重试下载
                if (CheckUtils.isNetworkAvailable(context)) {
                    downloadChapters(dbPresenter.queryAllCourseChapters());
                } else {
                    showMessage(R.string.network_not_connected);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallback for MSG_CHAPTER_UPDATE. It shows the chapter by id only when view.hasPermission()
     * is false, getChapterCount() is 2 and isDownloadComplete() is true; any failure is logged.
     */
    private void updateSingleChapter(String chapterId) {
        try {
            if (!view.hasPermission()) {
                if (view.getChapterCount() == 2) {
                    if (view.isDownloadComplete()) {
                        showChapterById(chapterId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored unless the view is in edit mode. On a pool thread it sets currentChapter from
     * ChapterFactory.getChapter(1). When that chapter reaches 100 percent or its getState() equals
     * 3, currentChapter moves on to the first chapter of the queue, or to the last chapter in the
     * database when nothing is active.
     */
    @Override
    public void onProgress(final String chapterId) {
        if (!view.isEditMode()) return;
        CtoExecutors.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (handler == null) return;
                // Obtained before the lookup, so the message is still sent when the lookup fails;
                // its bundle then carries at least chapter_id.
                Message message = handler.obtainMessage(MyHandler.MSG_CHAPTER_UPDATE);
                try {
                    float progress;
                    final Bundle bundle = new Bundle();
                    bundle.putString("chapter_id", chapterId);
                    try {
                        currentChapter = ChapterFactory.getChapter(1);
                        final int total = currentChapter.getTotalsize();
                        // The progress value and the move to the next chapter happen only when the
                        // total is positive; with a total of 0 no progress key is written.
                        if (total > 0) {
                            progress = 1.f * currentChapter.getSize() / total * 100;
                            // Example: size 120 of total 120 gives 100.0, so the code moves on to
                            // the next chapter even when its state is not 3.
                            if (progress >= 100.0f || currentChapter.getState() == 3) {//下载结束
                                //查询当前正在下载的一个章节信息
                                if (!DownloadQueueManager.getInstance().hasActive()) {//没有正在下载的
                                    //读取数据库
                                    loadCurrentChapter();
                                } else {
                                    currentChapter = DownloadQueueManager.getInstance().getFirstChapter();
                                }
                                if (currentChapter != null) {
                                    int currentTotal = currentChapter.getTotalsize();
                                    if (currentTotal > 0) {
                                        //重新获取下一章正在下载的进度
                                        progress = 1.f * currentChapter.getSize() / currentTotal * 100;
                                    } else if (currentChapter.getAliPlay() == 2) {
                                        progress = currentChapter.getSize();
                                    } else {
                                        progress = 0;
                                    }
                                } else {
                                    progress = 0;
                                }
                            }
                            bundle.putFloat("progress",progress);
                        }
                        // When no next chapter was found, currentChapter is null here and the call
                        // throws into the inner catch; the message still goes out with what the
                        // bundle holds.
                        bundle.putString("chapter_name", currentChapter.getTitle());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    message.setData(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendMessage(message);
            }
        });
    }

    /**
     * When the view reports a downloading task, both cached counts become 0, and
     * notifyDownloadState then shows ALL_SUCCESS. Otherwise the counts are refreshed from the
     * database.
     */
    @Override
    public void loadDownloads() {
        if (view.hasDownloadingTask()) {
            downloadingCount = 0;
            unfinishedCount = 0;
            notifyDownloadState();
        } else {
            refreshDownloadStatus();
        }
        // Read on the calling thread so the worker uses the values as they were at call time.
        final String courseId = view.getCourseId();
        final String courseType = view.getOrigType();
        CtoExecutors.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final int chapterCount;
                    int courseCount = -1;
                    // With a course id, the course count comes from countByCourseAndUser and the
                    // chapter count from countAll. Without one, downloadingCount is used and
                    // courseCount stays -1.
                    if (courseId != null) {
                        courseCount = dbPresenter.countByCourseAndUser(courseId, courseType);
                        chapterCount = getChapterCount();
                    } else {
                        // Narrowing cast from long: a count above Integer.MAX_VALUE would wrap.
                        chapterCount = (int) downloadingCount;
                    }
                    Message message = handler.obtainMessage(MyHandler.MSG_PROGRESS, chapterCount, courseCount);
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    // postHideLoading catches its own failure if the handler is already gone.
                    postHideLoading();
                }
            }
        });
    }



    /**
     * BIND_AUTO_CREATE creates the service if needed. The binder only arrives later, in
     * onServiceConnected, so binder actions before that callback are skipped.
     */
    @Override
    public void toggleEditMode() {
        try {
            Intent intent = new Intent(context, DownloadService.class);
            context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the progress display with -1 first. Then, only in edit mode, it reloads courses or
     * chapters, refreshes the counts, picks the current chapter asynchronously and updates the
     * menu; with a chapter count of 1 it also reposts the counts through retryAll.
     */
    @Override
    public void onSuccess() {
        view.showProgress(-1);

        if (!view.isEditMode()) return;

        refreshAfterChange(true, view.getCourseId(), view.getOrigType());

        refreshDownloadStatus();

        refreshCurrentChapterAsync();

        view.updateMenu();
        if (view.getChapterCount() == 1) {
            retryAll();
        }
    }

    /**
     * Does nothing without a bound binder or when view.hasPermission() is true; a failed resume
     * shows single_start_failure.
     */
    private void resumeChapter(String chapterId) {
        if (mDownloadBinder != null) {
            if (!view.hasPermission()) {
                try {
                    mDownloadBinder.resume(chapterId);
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage(R.string.single_start_failure);
                }
            }
        }
    }

    /**
     * Same guards as resumeChapter, but it calls forceWaitingToDownload. loadDownloadsByCourse
     * passes its course id in as this argument.
     */
    private void queueChapter(String chapterId) {
        if (mDownloadBinder != null) {
            if (!view.hasPermission()) {
                try {
                    mDownloadBinder.forceWaitingToDownload(chapterId);
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage(R.string.single_start_failure);
                }
            }
        }
    }

    /**
     * The context is cast to BaseCompatActivity so it can be given to RxPermissions; a
     * non-activity context throws ClassCastException, which is only logged. On grant the chapter
     * resumes if its file path resolves; on refusal a toast is shown.
     */
    private void requestPermissionThenDownload(final String chapterId) {
        try {
            RxPermissions rxPermissions = new RxPermissions((BaseCompatActivity) context);
            rxPermissions
                    .request(storagePermissions)
                    .subscribe(b -> {
                        if (b) {
                            resumeIfFileExists(chapterId);
                        } else {
                            ViewUtils.showMessageToast(context, -1, context.getString(R.string.permission_refuse_tips));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes only when DownloadManager can build a full path from the chapter id and the saved
     * path. A null chapter from the query throws into the catch.
     */
    private void resumeIfFileExists(String chapterId) {
        try {
            Chapter chapter = dbPresenter.queryChapter(chapterId);
            String fileSavePath = chapter.getFileSavePath();
            if (DownloadManager.getInstance().getFullPath(chapterId, fileSavePath) == null)
                return;
            resumeChapter(chapterId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only in edit mode: the same refreshes as onSuccess, without resetting progress, choosing the
     * current chapter or updating the menu.
     */
    @Override
    public void onFullUpdate() {
        if (!view.isEditMode()) return;
        //全量更新
        refreshAfterChange(true, view.getCourseId(), view.getOrigType());
        refreshDownloadStatus();
    }

    /**
     * Notifies the view only for a null or empty list.
     */
    private void checkChapterListEmpty() {
        if (chapters == null || chapters.size() == 0) {
            view.notifyDataChanged();
        }
    }

    /**
     * Paired with resumeAll; a failed unregister is only logged.
     */
    @Override
    public void deselectAll() {
        try {
            mCapabilitiesReceiver.unregister();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the deleting message, then deletes on a pool thread. With a chapter count of 1, each
     * selected entry is treated as a course (id, type) and its files are removed. Otherwise each
     * entry's first value is removed as a chapter of the view's current course. The result is
     * reported through MSG_DELETE_COMPLETED or MSG_DELETE_FAILED.
     */
    @Override
    public void selectAll() {
        view.showMessageRes(R.string.deleting_data, false);
        // Read here so the worker does not query the view for them.
        final String courseId = view.getCourseId();
        final String courseType = view.getOrigType();
        if (view.getChapterCount() == 1) {
            CtoExecutors.threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        deleteSelectedChapters();
                        handler.sendMessage(handler.obtainMessage(MyHandler.MSG_DELETE_COMPLETED));
                    } catch (Exception e) {
                        e.printStackTrace();
                        //隐藏进度条，显示提示
                        if (handler != null) {
                            handler.sendMessage(handler.obtainMessage(MyHandler.MSG_DELETE_FAILED));
                        }
                    }
                }
            });
        } else {
            CtoExecutors.threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        deleteSelectedCourseChapters(courseId, courseType);
                        if (handler != null) {
                            handler.sendMessage(handler.obtainMessage(MyHandler.MSG_DELETE_COMPLETED));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        //隐藏进度条，显示提示
                        if (handler != null) {
                            handler.sendMessage(handler.obtainMessage(MyHandler.MSG_DELETE_FAILED));
                        }
                    }
                }
            });
        }
    }

    /**
     * With a null id or a failed lookup, it reloads the finished-chapter list through
     * deleteChapter(null, null) instead of showing one chapter. queryChapter runs on the calling
     * thread.
     */
    private void showChapterById(String id) {
        if (view.isDownloadComplete()) {
            if (id == null) {
                deleteChapter(null, null);
            } else {
                try {
                    Chapter chapter = dbPresenter.queryChapter(id);
                    view.showChapter(chapter);
                    checkChapterListEmpty();
                } catch (Exception e) {
                    e.printStackTrace();
                    deleteChapter(null, null);
                }
            }
        }
    }

    /**
     * Needs a network connection and does nothing for a null course id. It opens
     * DownloadTrainActivity under key course_id_key for type "1", and DownloadChoiceActivity under
     * keys course_id and course_type for any other type; both get isfrom_detail false.
     */
    @Override
    public void removeCourseChapter(String courseId, String courseType) {
        if (!CheckUtils.isNetworkAvailable(context)) {
            showMessage(R.string.network_not_connected);
            return;
        }
        if (courseId != null) {
            try {
                if ("1".equals(courseType)) {//集训营
                    final Intent intent = new Intent(context, DownloadTrainActivity.class);
                    intent.putExtra("course_id_key", courseId);
                    intent.putExtra("isfrom_detail", false);
                    context.startActivity(intent);
                } else {
                    final Intent intent = new Intent(context, DownloadChoiceActivity.class);
                    intent.putExtra("course_id", courseId);
                    intent.putExtra("course_type", courseType);
                    intent.putExtra("isfrom_detail", false);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showMessage(R.string.download_other_faile);
            }
        }
    }

    /**
     * Loads finished chapters when courseId is null, otherwise the chapters for that course and
     * type, then posts MSG_CHAPTER_LIST. The message is posted even when the query fails, so the
     * previous list is shown again.
     */
    @Override
    public void deleteChapter(final String courseId, final String courseType) {
        CtoExecutors.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (courseId == null) {
                        chapters = dbPresenter.queryFinishedChapters();
                    } else {
                        chapters = dbPresenter.queryChaptersByModule(courseId, courseType);
                    }
                    String debugInfo = "initChapterData -- " + chapters.size();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(MyHandler.MSG_CHAPTER_LIST));
                }
            }
        });
    }

    /**
     * Wi-Fi queues at once. On mobile data it either shows a notice that mobile downloads are
     * disabled, where both buttons do nothing, or asks before queueing on OK. With no network it
     * shows network_not_connected.
     */
    @Override
    public void loadDownloadsByCourse(final String courseId) {
        if (CheckUtils.isWifiConnected(CtoApplication.getInstance())) {
            //强制下载
            queueChapter(courseId);
        } else if (CheckUtils.isMobileNetwork(context)) {
            if (!CtoApplication.getInstance().getConfigPrefs().isMobileDownloadEnabled()) {
                ConfirmDialog d = new ConfirmDialog(context, context.getString(R.string.confirm),context.getString(R.string.config_unable_download_in_mobile_network), context.getString(R.string.sure_text), null, new ConfirmDialog.Callback() {
                    @Override
                    public void onClickCancelButton() {

                    }

                    @Override
                    public void onClickOKButton() {
                    }
                });
                d.show();
            } else {
                ConfirmDialog d = new ConfirmDialog(context, context.getString(R.string.confirm),context.getString(R.string.download_in_mobile_network), context.getString(R.string.continue_download), context.getString(R.string.dismiss_text), new ConfirmDialog.Callback() {
                    @Override
                    public void onClickOKButton() {//强制下载
                        queueChapter(courseId);
                    }

                    @Override
                    public void onClickCancelButton() {
                    }
                });
                d.show();
            }
        } else {
            showMessage(R.string.network_not_connected);
        }
    }

    /**
     * Clears courses first, so a logged-out user or a failed query leaves it empty. The local list
     * shadows the field, which is why this.courses is used for the add.
     */
    private void loadCourses() {
        synchronized (lock) {
            try {
                courses.clear();
                if (!Constant.isLogin()) return;
                List<DownloadCourse> courses = dbPresenter.queryDownloadCourses();
                if (courses != null) {
                    this.courses.addAll(courses);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the chapter by course id, type and chapter id on the calling thread, then hands it
     * to playChapterWithTrain with true; failures are only logged.
     */
    @Override
    public void pauseChapterOfCourse(final String courseId, final String courseType, final String chapterId) {
        try {
            Chapter chapter = dbPresenter.queryChapterByKeys(courseId,courseType,chapterId);
            new PlayerPresenter(context).playChapterWithTrain(chapter, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requested before resuming in requestPermissionThenDownload and before multiResume in
     * startDownloadList.
     */
    String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Redraws the title and progress of currentChapter; both are shown only when
     * view.getChapterCount() is 1. With no current chapter, the edit menu is hidden.
     */
    @Override
    public void pauseAll() {
        if (currentChapter != null) {
            showChapterTitle();
            int total = currentChapter.getTotalsize();
            if (total > 0) {
                // The float cast comes before the division: size 50 of 200 gives 25.0.
                float progress = (float) currentChapter.getSize() / total * 100;
                showProgress(progress);
            } else {
                // Without a total, getAliPlay() of 2 shows the raw size value and any other value
                // shows 0.
                if (currentChapter.getAliPlay() == 2) {
                    showProgress(currentChapter.getSize());
                } else {
                    showProgress(0);
                }
            }
        } else {
            view.setEditMenuVisible(false);
        }

    }

    /**
     * Same network gating as loadDownloadsByCourse, but the allowed path requests storage
     * permission and resumes the chapter. With no network, the toast goes through ViewUtils rather
     * than showMessage.
     */
    @Override
    public void pauseTask(final String chapterId) {
        if (CheckUtils.isWifiConnected(CtoApplication.getInstance())) {
            requestPermissionThenDownload(chapterId);
        } else if (CheckUtils.isMobileNetwork(context)) {
            if (!CtoApplication.getInstance().getConfigPrefs().isMobileDownloadEnabled()) {
                ConfirmDialog d = new ConfirmDialog(context, context.getString(R.string.confirm),context.getString(R.string.config_unable_download_in_mobile_network), context.getString(R.string.sure_text), null, new ConfirmDialog.Callback() {
                    @Override
                    public void onClickCancelButton() {

                    }

                    @Override
                    public void onClickOKButton() {
                    }
                });
                d.show();
            } else {
                ConfirmDialog d = new ConfirmDialog(context, context.getString(R.string.confirm),context.getString(R.string.download_in_mobile_network), context.getString(R.string.continue_download), context.getString(R.string.dismiss_text), new ConfirmDialog.Callback() {
                    @Override
                    public void onClickOKButton() {
                        requestPermissionThenDownload(chapterId);
                    }

                    @Override
                    public void onClickCancelButton() {
                    }
                });
                d.show();
            }
        } else {
            ViewUtils.showTextToast(context,context.getString(R.string.network_not_connected));
        }
    }

    /**
     * Forwarded only when the view's chapter count is 1.
     */
    private void showProgress(float progress) {
        if (view.getChapterCount() == 1) {
            view.setDownloadProgress(progress);
        }
    }

    /**
     * Removes one chapter's data for the view's current course on a pool thread, then asks for a
     * background database refresh. The outcome is reported through the delete message codes.
     */
    @Override
    public void deleteTask(final String chapterId) {
        final String courseId = view.getCourseId();
        final String courseType = view.getOrigType();
        String debugInfo = "删除deleteChapter：" + chapterId;
        view.showMessageRes(R.string.deleting_data, false);
        CtoExecutors.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    removeChapterData(chapterId, courseId, courseType);
                    dbPresenter.refreshInBackground();
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(MyHandler.MSG_DELETE_COMPLETED));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(MyHandler.MSG_DELETE_FAILED));
                    }
                }
            }
        });
    }

    /**
     * removeChapterData calls this with status 1 after removing a chapter from a course.
     */
    private void updateChapterStatus(String courseId, String type, int status) {
        dbPresenter.updateStateByKey(courseId, type, status);
    }

    /**
     * Deletes cached files and per-chapter prefs for each id returned by queryQuestionIds.
     * Exceptions are caught here, so the failure branches of callers do not see them.
     */
    private void deleteCourseChapters(String courseId, String courseType) throws Exception {
        try {
            removeChapterFiles(dbPresenter.queryQuestionIds(courseId, courseType));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @WorkerThread
    private void removeChapterData(String chapterId, String courseId, String courseType) throws Exception {
        try {
            Chapter chapter = dbPresenter.queryChapter(chapterId);
            if (chapter != null && !TextUtils.isEmpty(chapter.getPlayType())
                    && Integer.valueOf(chapter.getPlayType()) == 3) {
                //移除腾讯云
                TxDownLoadManager.getInstance().fetchMediaInfo(chapter, new TxDownLoadManager.OnMediaInfoListener() {
                    @Override
                    public void onMediaInfo(TXVodDownloadMediaInfo info) {
                        if (info != null) {
                            VideoDownloadCenter.getInstance().deleteDownloadMediaInfo(info);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Inside a course, the chapter state is updated first. Files, record and prefs are removed
        // only when the first value of queryDefinitionCounts is 1, and the course status is then
        // set to 1.
        if (courseId != null) {
            Pair<Integer, Integer> pair = dbPresenter.queryDefinitionCounts(chapterId);
            dbPresenter.updateChapterState(chapterId, courseId, courseType);
            if (pair.first == 1) {
                FileUtils.deleteCachedFiles(chapterId);
                deleteChapterRecord(chapterId);
                //删除本地配置信息
                try {
                    CtoApplication.getInstance().getChapterConfigPrefs().remove(chapterId);
                    // Puts null under the chapter id rather than removing the key.
                    CtoApplication.getInstance().getChapterEncryptPrefs().put(chapterId, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            updateChapterStatus(courseId, courseType, 1);
        } else {
            // Without a course, removal happens when either count is 1. resetDownloadsByCourse and
            // saveTimeOutDate then run for the chapter id regardless.
            Pair<Integer, Integer> pair = dbPresenter.queryDefinitionCounts(chapterId);
            if (pair.first == 1 || pair.second == 1) {
                FileUtils.deleteCachedFiles(chapterId);
                deleteChapterRecord(chapterId);
                //删除本地配置信息
                try {
                    CtoApplication.getInstance().getChapterConfigPrefs().remove(chapterId);
                    CtoApplication.getInstance().getChapterEncryptPrefs().put(chapterId, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dbPresenter.resetDownloadsByCourse(chapterId);
            dbPresenter.saveTimeOutDate(chapterId, courseType);
        }
    }

    /**
     * Blocking database count; it runs on whichever thread the caller uses.
     */
    private int getChapterCount() {
        return dbPresenter.countAll();
    }


    private int getUnfinishedCount() {
        return dbPresenter.countAllRecords();
    }

    private int getDownloadingCount() {
        return dbPresenter.countDownloading();
    }

    /**
     * The unfinished count is checked first. Unfinished 0 gives ALL_SUCCESS even with downloads
     * active; unfinished 3 with downloading 1 gives HAS_DOWNLOADING; unfinished 3 with downloading
     * 0 gives NO_DOWNLOADING.
     */
    private void notifyDownloadState() {
        if (unfinishedCount <= 0) {
            view.showDownloadingState(DownloadContract.HasDownloading.ALL_SUCCESS);
        } else if (downloadingCount > 0) {
            view.showDownloadingState(DownloadContract.HasDownloading.HAS_DOWNLOADING);
        } else {
            view.showDownloadingState(DownloadContract.HasDownloading.NO_DOWNLOADING);
        }
    }

    /**
     * Counts all chapters and unfinished records on a pool thread. The counts are posted from the
     * finally block, so a failed query still posts its zero defaults.
     */
    @Override
    public void retryAll() {
        CtoExecutors.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                int chapterCount = 0;
                int unfinishedCount = 0;
                try {
                    chapterCount = getChapterCount();
                    unfinishedCount = getUnfinishedCount();
                } catch (Exception e) {
                } finally {
                    try {
                        Message message = handler.obtainMessage(MyHandler.MSG_UNFINISHED_COUNT, chapterCount, -1);
                        Bundle data = new Bundle();
                        data.putInt("un_finish_chapter_count", unfinishedCount);
                        message.setData(data);
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Does nothing unless the view reports all selected. With a chapter count of 1 it only shows
     * the unfinished count and leaves the cached fields as they were. Otherwise it refreshes both
     * cached counts and the downloading state.
     */
    private void refreshDownloadStatus() {
        try {
            if (!view.isAllSelected()) return;
            if (view.getChapterCount() == 1) {
                int count = getUnfinishedCount();
                view.showChapterCount(count);
            } else {
                downloadingCount = getDownloadingCount();
                unfinishedCount = getUnfinishedCount();
                notifyDownloadState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the current chapter only when the view reports all selected and a chapter count of 1,
     * then posts MSG_UPDATE_PROGRESS so the handler redraws when nothing is downloading.
     */
    private void refreshCurrentChapterAsync() {
        CtoExecutors.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (handler == null) return;
                    if (!view.isAllSelected()) return;
                    if (view.getChapterCount() == 1) {
                        if (!DownloadQueueManager.getInstance().hasActive()) {//没有正在下载的
                            //读取数据库
                            loadCurrentChapter();
                        } else {
                            currentChapter = DownloadQueueManager.getInstance().getFirstChapter();
                        }
                    }
                    handler.sendMessage(handler.obtainMessage(MyHandler.MSG_UPDATE_PROGRESS));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * queryLastChapter may return null; pauseAll then hides the edit menu.
     */
    private void loadCurrentChapter() throws DbException {
        currentChapter = dbPresenter.queryLastChapter();
    }

    /**
     * removeChapterData passes a chapter id as this argument.
     */
    private void deleteChapterRecord(String courseId) throws Exception {
        dbPresenter.deleteChaptersByCourse(courseId);
    }

    private ArrayList<String> queryChapterIds(WhereBuilder whereBuilder) {
        return dbPresenter.queryByWhere(whereBuilder);
    }

    /**
     * A null or empty list returns at once. A prefs failure for one id is logged and the loop goes
     * on with the remaining ids.
     */
    private void removeChapterFiles(ArrayList<String> ids) {
        try {
            if (ids == null || ids.size() <= 0) {
                return;
            }
            for (String s : ids) {
                FileUtils.deleteCachedFiles(s);
                //删除本地配置信息
                try {
                    CtoApplication.getInstance().getChapterConfigPrefs().remove(s);
                    CtoApplication.getInstance().getChapterEncryptPrefs().put(s, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMessage(@StringRes int r) {
        view.showToast5(r);
    }

    /**
     * pauseAll checks currentChapter for null before calling this.
     */
    private void showChapterTitle() {
        if (view.getChapterCount() == 1) {
            view.showMessage(currentChapter.getTitle());
        }
    }

    private void showCourses() {
        view.showCourses(courses);
    }

    /**
     * Reloads courses on a pool thread and posts MSG_SHOW_COURSES only while the handler still
     * exists.
     */
    private void loadCoursesAsync() {
        CtoExecutors.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                loadCourses();
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(MyHandler.MSG_SHOW_COURSES));
                }
            }
        });
    }

    /**
     * Catches the NullPointerException raised once deleteAll has nulled the handler.
     */
    private void postHideLoading() {
        try {
            handler.sendMessage(handler.obtainMessage(MyHandler.MSG_HIDE_LOADING));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same guards as resumeChapter; on success it shows start_all_downloading through
     * showErrorToast.
     */
    private void stopChapters(List<Chapter> chapters) {
        if (mDownloadBinder != null) {
            if (!view.hasPermission()) {
                try {
                    mDownloadBinder.multiStop(chapters);
                    view.showErrorToast(R.string.start_all_downloading);
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage(R.string.multi_stop_failure);
                }
            }
        }
    }

    /**
     * Same guards; on success it shows stop_all_downloading through showErrorToast.
     */
    private void resumeChapters(List<Chapter> chapters) {
        if (mDownloadBinder != null) {
            if (!view.hasPermission()) {
                try {
                    mDownloadBinder.multiResume(chapters);
                    view.showErrorToast(R.string.stop_all_downloading);
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage(R.string.multi_resume_failure);
                }
            }
        }
    }

    /**
     * Requests storage permission. On grant, a non-empty list is resumed and the screen refreshed
     * without reloading courses, because allowRefresh is false; an empty list does nothing.
     */
    private void startDownloadList(List<Chapter> chapters) {
        RxPermissions rxPermissions = new RxPermissions((BaseCompatActivity) context);
        rxPermissions
                .request(storagePermissions)
                .subscribe(b -> {
                    if (b) {
                        try {
                            if (chapters.size() > 0) {
                                resumeChapters(chapters);
                                //刷新数据
                                refreshAfterChange(false, null, null);
                                refreshDownloadStatus();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ViewUtils.showMessageToast(context, -1, context.getString(R.string.permission_refuse_tips));
                    }
                });


    }

    /**
     * Same network gating as pauseTask, applied to a whole list; on Wi-Fi it goes straight to the
     * permission request.
     */
    private void downloadChapters(List<Chapter> chapters) {
        if (CheckUtils.isWifiConnected(CtoApplication.getInstance())) {
            startDownloadList(chapters);
        } else if (CheckUtils.isMobileNetwork(context.getApplicationContext())) {
            if (!CtoApplication.getInstance().getConfigPrefs().isMobileDownloadEnabled()) {
                ConfirmDialog d = new ConfirmDialog(context, context.getString(R.string.confirm),context.getString(R.string.config_unable_download_in_mobile_network), context.getString(R.string.sure_text), null, new ConfirmDialog.Callback() {
                    @Override
                    public void onClickCancelButton() {
                    }

                    @Override
                    public void onClickOKButton() {

                    }
                });
                d.show();
            } else {
                ConfirmDialog d = new ConfirmDialog(context, context.getString(R.string.confirm),context.getString(R.string.download_in_mobile_network), context.getString(R.string.continue_download), context.getString(R.string.dismiss_text), new ConfirmDialog.Callback() {
                    @Override
                    public void onClickOKButton() {
                        // The OK path passes the list given to downloadChapters.
                        startDownloadList(chapters);
                    }

                    @Override
                    public void onClickCancelButton() {
                    }
                });
                d.show();
            }
        } else {
            showMessage(R.string.network_not_connected);
        }
    }

    /**
     * A null binder throws inside the try and shows single_stop_failure.
     */
    @Override
    public void removeCourse(String chapterId) {
        try {
            if (!view.hasPermission()) {
                mDownloadBinder.stop(chapterId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showMessage(R.string.single_stop_failure);
        }

    }

    /**
     * Passes the chapters to multiStop on the binder; failures, including an unbound binder, are
     * logged with no message.
     */
    @Override
    public void startChapters(ArrayList<Chapter> chapters) {
        try {
            mDownloadBinder.multiStop(chapters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Monitor held by loadCourses while it rebuilds courses.
     */
    private final Object lock = new Object();

    /**
     * Each selected entry's value is (course id, course type); the map keys are not read.
     */
    @WorkerThread
    private void deleteSelectedChapters() throws Exception {
        Map<Integer, Pair<String, String>> map = view.getSelectedItems();
        for (Map.Entry<Integer, Pair<String, String>> entry : map.entrySet()) {
            Pair<String, String> pair = entry.getValue();
            deleteCourseChapters(pair.first, pair.second);
        }
        dbPresenter.refreshInBackground();
    }

    /**
     * Each selected entry's first value is the chapter id; the course id and type come from the
     * caller.
     */
    @WorkerThread
    private void deleteSelectedCourseChapters(String courseId, String courseType) throws Exception {
        Map<Integer, Pair<String, String>> map = view.getSelectedItems();
        for (Map.Entry<Integer, Pair<String, String>> entry : map.entrySet()) {
            Pair<String, String> pair = entry.getValue();
            removeChapterData(pair.first, courseId, courseType);
        }
        dbPresenter.refreshInBackground();
    }

    /**
     * With a chapter count of 1, it reloads courses, the current chapter and the counts; otherwise
     * it reloads the course's chapter list and the download counts. It then resets the selection,
     * empty state and menu, reloads the current chapter on this thread and shows delete_completed.
     */
    private void onDeleteCompleted() {
        if (view.getChapterCount() == 1) {
            startAll();
            retryAll();
        } else {
            deleteChapter(view.getCourseId(), view.getOrigType());
            loadDownloads();
        }
        view.clearSelection();
        view.showEmpty();

        view.updateMenu();
        reloadCurrentChapter();
        showMessage(R.string.delete_completed);
    }

    private void onDeleteFailed() {
        showMessage(R.string.delete_failure);
        view.showEmpty();
        reloadCurrentChapter();
    }

    /**
     * Hides the progress and resets it to -1, then reloads currentChapter with a blocking query on
     * the calling thread, which is the handler's looper for both delete callbacks.
     */
    private void reloadCurrentChapter() {
        view.hideProgress();
        view.showProgress(-1);
        try {
            loadCurrentChapter();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from MSG_CHAPTER_LIST after deleteChapter has set chapters.
     */
    private void refreshChapterList() {
        view.showChapters(chapters);
        checkChapterListEmpty();
    }

    private void removeChapterById(List<Chapter> list, String id) {
        if (list == null || id == null) return;
        Iterator<Chapter> iterator = list.iterator();
        while (iterator.hasNext()) {
            Chapter chapter = iterator.next();
            if (chapter.getId().equals(id)) iterator.remove();
        }
    }

    /**
     * Same three view checks as updateSingleChapter, applied to a chapter object instead of an id.
     */
    private void showChapterIfVisible(Chapter chapter) {
        try {
            if (!view.hasPermission()) {
                if (view.getChapterCount() == 2) {
                    if (view.isDownloadComplete()) {
                        showChapter(chapter);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A null chapter, or a failure while showing it, falls back to reloading finished chapters
     * through deleteChapter(null, null).
     */
    private void showChapter(Chapter chapter) {
        if (view.isDownloadComplete()) {
            if (chapter == null) {
                deleteChapter(null, null);
            } else {
                try {
                    view.showChapter(chapter);
                    checkChapterListEmpty();
                } catch (Exception e) {
                    e.printStackTrace();
                    deleteChapter(null, null);
                }
            }
        }
    }

    /**
     * Only when the view reports all selected. A count of 1 with allowRefresh reloads courses; a
     * count of 2 with no permission flag and download complete reloads chapters for c and t, where
     * null and null mean finished chapters. Example: startDownloadList passes false, so at count 1
     * nothing reloads.
     */
    private void refreshAfterChange(boolean allowRefresh, String c, String t) {
        if (!view.isAllSelected()) return;
        if (view.getChapterCount() == 1 && allowRefresh) {
            loadCoursesAsync();
        } else if (view.getChapterCount() == 2) {
            if (!view.hasPermission()) {
                if (view.isDownloadComplete()) {
                    //显示章节列表
                    deleteChapter(c, t);
                }
            }
        }
    }

    /**
     * Same flow as deleteTask, but it clears a whole course's cached files and prefs.
     * deleteCourseChapters catches its own errors, so MSG_DELETE_FAILED only follows a failure in
     * refreshInBackground or in posting.
     */
    @Override
    public void pauseChapter(final String courseId, final String courseType) {
        //先显示正在删除的提示
        view.showMessageRes(R.string.deleting_data, false);
        CtoExecutors.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    deleteCourseChapters(courseId, courseType);
                    dbPresenter.refreshInBackground();
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(MyHandler.MSG_DELETE_COMPLETED));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(MyHandler.MSG_DELETE_FAILED));
                    }
                }
            }
        });
    }

    private void removeDuplicateCourses(List<DbModel> maps) {
        for (int i = 0; i < maps.size() - 1; i++) {
            for (int j = maps.size() - 1; j > i; j--) {
                if (maps.get(j).getString("courseId").equals(maps.get(i).getString("courseId"))) {
                    maps.remove(j);
                }
            }
        }
    }

}
