/*
 * Drives chapter video downloads. getM3U8Link starts a background task that fetches the chapter's
 * play info and stores its metadata. The task then either hands the video to AliDownLoadManager or
 * TxDownLoadManager, or extracts segment links, saves them to the database and queue, and
 * broadcasts a start request. Segment files are fetched through download and downloadNextTs on one
 * shared HttpUtils client, and each handler is kept in downInfoList so the stop and remove calls
 * can cancel it. Tasks, handlers, the database presenter and DownloadQueueManager all share
 * chapter state, and results reach the UI only through local broadcasts.
 */
package com.evvifen.student.download;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aliyun.player.source.VidAuth;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.db.DbContract;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.analytics.LogWriterManager;
import com.evvifen.student.player.VideoBusiness;
import com.evvifen.student.player.download.AliDownLoadManager;
import com.evvifen.student.player.download.TxDownLoadManager;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.file.StorageUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Obtained only through getInstance; the private constructor keeps one shared client and one task
 * map for the process.
 */
public class DownloadManager {

    private static final String TAG = DownloadManager.class.getSimpleName();

    /**
     * A single request thread in the HttpUtils pool, so segment downloads queued on mHttp run one
     * after another rather than in parallel.
     */
    private static final int MAX_DOWNLOAD_THREAD = 1;

    /**
     * 180 000 ms, used both as the connect timeout and the socket read timeout.
     */
    private static final int TIME_OUT = 180 * 1000;

    /**
     * Number of automatic retries HttpUtils makes for each failed request.
     */
    private static final int REQUEST_RETRY_COUNT = 3;

    /**
     * Maps a chapter id to the playlist task getM3U8Link started for it; the stop calls look tasks
     * up here to cancel them.
     */
    private final HashMap<String, MyAsyncTask> resCallMap = new HashMap<>();


    private static DownloadManager downloadManager;

    /**
     * Handler records for segment downloads running or queued on mHttp; addNewDownload adds
     * entries and forceRemove removes them by chapter id.
     */
    private List<DownInfo> downInfoList;

    private final HttpUtils mHttp;

    private final DbContract.Presenter mDbPresenter;

    /**
     * Configures the shared client once, so every download issued later inherits these pool, retry
     * and timeout settings.
     */
    private DownloadManager() {
        if (downInfoList == null) {
            downInfoList = new ArrayList<DownInfo>();
        }
        mDbPresenter = new DbPresenter();
        mHttp = new HttpUtils();
        mHttp.configRequestThreadPoolSize(MAX_DOWNLOAD_THREAD);
        mHttp.configRequestRetryCount(REQUEST_RETRY_COUNT);
        mHttp.configTimeout(TIME_OUT);
        mHttp.configSoTimeout(TIME_OUT);
    }

    /**
     * Lazily creates the single instance, checking again inside the class lock so two threads
     * racing on the first call do not build two managers.
     */
    public static DownloadManager getInstance() {
        if (downloadManager == null) {
            synchronized (DownloadManager.class) {
                if (downloadManager == null) {
                    downloadManager = new DownloadManager();
                }
            }
        }

        return downloadManager;
    }

    /**
     * Replaces all tracked playlist tasks with one for this chapter. Entries already cancelled get
     * cancelTask(false), which writes state 2 to the queue and database again. Every entry,
     * cancelled or not, is dropped from the map, so an older task that is still running can no
     * longer be reached by the stop calls.
     */
    void getM3U8Link(Chapter chapter) {

        if (resCallMap.size() > 0) {
            Set<Map.Entry<String, MyAsyncTask>> sets = resCallMap.entrySet();
            for (Map.Entry<String, MyAsyncTask> en : sets) {
                if (en.getValue().isCancelled()) {
                    en.getValue().cancelTask(false);
                }
                sets.remove(en);
            }
        }

        // The task is registered before execute, so a stop request that arrives while it runs can
        // find and cancel it.
        final MyAsyncTask asyncTask = new MyAsyncTask(chapter, mDbPresenter);
        resCallMap.put(chapter.getId(), asyncTask);
        asyncTask.execute();
    }

    /**
     * Starts a download for the chapter returned by ChapterFactory.getChapter(1). An exception
     * while resolving the directory is printed and leaves path null; downloadNextTs then resolves
     * the directory again itself.
     */
    public void download(String url) throws Exception {

        String path = null;
        try {
            path = getFullPath(ChapterFactory.getChapter(1).getId(), ChapterFactory.getChapter(1)
                    .getFileSavePath());
            // A null path means the chosen storage is unavailable, for example position 1 with no
            // external volume, so the chapter is failed instead of downloaded.
            if (path == null) {
                processStorageError();
                return;
            }
            createNoMediaFile(path);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        downloadNextTs(url, path);
    }

    /**
     * Marks the current chapter failed for storage reasons, but only changes states below 5, so a
     * chapter at 5 or above keeps its value; the database is updated either way. The broadcast is
     * sent synchronously, so its receivers have run before this returns.
     */
    private void processStorageError() {
        try {
            if (ChapterFactory.getChapter(1).getState() < 5) {
                ChapterFactory.getChapter(1).setState(8);
            }
            mDbPresenter.updateIntField(
                    ChapterFactory.getChapter(1).getId(),
                    ChapterFactory.getChapter(1).getState());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.setAction("download_handler_fail_cast_action");
        intent.putExtra("time", System.currentTimeMillis());
        LocalBroadcastManager.getInstance(CtoApplication.getInstance()).sendBroadcastSync(intent);
    }

    /**
     * Queues one segment or file download into dir, resolving dir from the current chapter's
     * storage setting when the caller passes null. Any exception is printed and nothing is queued.
     */
    void downloadNextTs(String url, String dir) {
        try {
            if (dir == null) {
                String selectedStoragePosition =
                        ChapterFactory.getChapter(1).getFileSavePath();
                dir = getFullPath(ChapterFactory.getChapter(1).getId(), selectedStoragePosition);
                if (dir == null) {
                    processStorageError();
                    return;
                }
            }

            DownloadProgressCallBack<File> call = new DownloadProgressCallBack<File>(
                    ChapterFactory.getChapter(1), url, dir, mDbPresenter);

            // Only a .ts ending counts as a segment and any other URL is treated as .mp4, so the
            // flag passed on is true for everything except segments.
            String end = url.endsWith(".ts") ? ".ts" : ".mp4";
            // The tail keeps its leading slash, so dir plus tail forms the path: a URL ending in
            // /seg7.ts with dir /d/c gives /d/c/seg7.ts. A URL with no slash makes lastIndexOf
            // return -1, and substring(-1) throws.
            String tailName = url.substring(url.lastIndexOf("/"));
            String filename = dir + tailName;

            addNewDownload(url, filename, !".ts".equalsIgnoreCase(end),
                    ChapterFactory.getChapter(1), call);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to stopHttpById, which leaves the chapter at state 2.
     */
    void stopHttp(String chapterId) throws Exception {
        stopHttpById(chapterId);
    }

    /**
     * Cancels the playlist task with state 0 in both queue and database. forceStopHttpById then
     * removes the segment handlers and writes state 2 to the database, so the database ends at 2
     * while the queue holds 0.
     */
    void forceStopHttp(String chapterId) throws Exception {
        if (resCallMap.containsKey(chapterId)) {
            resCallMap.get(chapterId).cancelTask(true);
            resCallMap.remove(chapterId);
        }
        forceStopHttpById(chapterId);
    }

    void removeDownload(String chapterId) {
        forceRemove(chapterId);
    }

    /*
     * 目录已存在时，其中的文件数加1不能少于章节的size
     */
    boolean isEnableToPath(Chapter chapter, String path) {
        // Example: a chapter of size 10 whose directory holds 8 files gives 8 + 1 = 9 < 10, so the
        // result is false; 9 files passes. A size of 0 or less, or a missing directory, always
        // passes, while a path that exists but cannot be listed fails.
        if (chapter.getSize() > 0) {
            File tsFileDir = new File(path);
            if (tsFileDir.exists()) {
                File[] tsFileCons = tsFileDir.listFiles();
                if (tsFileCons == null || tsFileCons.length + 1 < chapter.getSize()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Skips handlers that are absent or already cancelled, so a second call for the same record
     * has no further effect.
     */
    private void cancelDownload(DownInfo info) throws Exception {
        HttpHandler<File> handler = info.getHandler();
        if (null != handler && !handler.isCancelled()) {
            handler.cancel();
        }
    }

    /**
     * The record is attached to the callback before mHttp.download starts the request, so progress
     * callbacks can reach it; its handler is filled in only after download returns.
     */
    private void addNewDownload(String url, String target, boolean autoResume, Chapter child,
                                DownloadProgressCallBack<File> call) throws Exception {

        DownInfo info = new DownInfo();
        call.setInfo(info);
        HttpHandler<File> httpHandler = mHttp.download(url, target, false, autoResume, call);
        info.setChapterId(child.getId());
        info.setHandler(httpHandler);

        downInfoList.add(info);
    }

    /**
     * Cancels and removes every record for the chapter, using the iterator's remove so the list
     * can shrink during the scan. Any exception ends the scan and is only printed.
     */
    private void forceRemove(String chapterId) {
        try {
            if (downInfoList == null || downInfoList.isEmpty()) {
                return;
            }
            Iterator<DownInfo> li = downInfoList.iterator();
            while (li.hasNext()) {
                DownInfo info = li.next();
                if (info.getChapterId().equals(chapterId)) {
                    cancelDownload(info);
                    li.remove();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handler records are removed only when the database holds segment records for the chapter;
     * state 2 is written regardless.
     */
    private void forceStopHttpById(String chapterId) throws Exception {

        int count = mDbPresenter.countRecordsByCourse(chapterId);

        if (downInfoList != null && count > 0) {
            forceRemove(chapterId);
        }
        mDbPresenter.updateIntField(chapterId, 2);
    }

    /**
     * Cancels the playlist task with state 2 and removes all segment handlers. The queue's segment
     * list is cleared only when countPlayType reports rows, and the final database write is
     * skipped when countChaptersByCourse returns exactly 3.
     */
    private void stopHttpById(String chapterId) throws Exception {

        if (resCallMap.containsKey(chapterId)) {
            resCallMap.get(chapterId).cancelTask(false);
            resCallMap.remove(chapterId);
        }

        int countDownload = mDbPresenter.countPlayType(chapterId);

        removeDownload(chapterId);
        if (countDownload > 0) {
            DownloadQueueManager.getInstance().removeTsQueue(chapterId);
            DownloadQueueManager.getInstance().setChapterState(chapterId, 2);
        }

        int count = mDbPresenter.countChaptersByCourse(chapterId);

        if (count != 3) {
            mDbPresenter.updateIntField(chapterId, 2);
        }
    }

    /**
     * A chapter that already has rows keeps them untouched and its queue list is not replaced. The
     * chapter id must parse as an int, otherwise NumberFormatException reaches the caller after
     * the rows are saved.
     */
    private void saveDownInfo(List<String> urls, Chapter child) throws Exception {
        int size = urls.size();
        List<DownInfo> infoList = new ArrayList<DownInfo>();
        String chapterId = child.getId();
        DownInfo info;
        infoList.clear();
        int count = mDbPresenter.countRecordsByCourse(child.getId());

        if (count == 0) {
            for (int i = 0; i < size; i++) {
                info = new DownInfo();
                info.setUrl(urls.get(i));
                info.setChapterId(chapterId);
                infoList.add(info);
            }
            if (infoList.size() > 0) {
                mDbPresenter.saveList(infoList);
                DownloadQueueManager.getInstance().putTsList(Integer.parseInt(chapterId), urls);
            }
        }
    }

    /**
     * Thin wrapper over getCorrectPath; a null result means no usable storage.
     */
    String getFullPath(String chapterName, String selectedStoragePositionStr) throws Exception {
        return getSavePath(chapterName, selectedStoragePositionStr);
    }

    public static String getSavePath(String chapterName, String selectedStoragePositionStr) {
        return getCorrectPath(chapterName, selectedStoragePositionStr);
    }

    /**
     * Maps the stored storage position to a save directory. Empty selects the default of external
     * storage plus the app data path. 2 prefers StorageUtil's internal path and falls back to that
     * default. 1 uses the external volume path and returns null when none is present. Any other
     * number uses the bare external storage root without the app data path, and a non-number falls
     * back to the default.
     */
    public static String getCorrectPath(String chapterName, String selectedStoragePositionStr) {
        String root = null;
        String appDataPath = StorageUtil.getAppExternalDataPath();
        String externalStorage = Environment.getExternalStorageDirectory() + appDataPath;
        // Starts equal to externalStorage, so position 2 without an internal path still gets a
        // directory.
        String internalStorage = externalStorage;

        String externalUsbStorage = null;

        String cPath = null;

        if (TextUtils.isEmpty(selectedStoragePositionStr)) {
            root = FileUtils.getEduPath(internalStorage, chapterName);
        } else {
            Integer selectedStoragePosition = null;
            try {
                selectedStoragePosition = Integer.valueOf(selectedStoragePositionStr);
                if (selectedStoragePosition == 2) {
                    cPath = StorageUtil.getInternalPath();
                    if (cPath != null) {
                        internalStorage = cPath + appDataPath;
                    }
                    root = FileUtils.getEduPath(internalStorage, chapterName);
                } else if (selectedStoragePosition == 1) {
                    externalUsbStorage = StorageUtil.getExternalPath();
                    if (externalUsbStorage != null) {
                        externalUsbStorage += appDataPath;
                        root = FileUtils.getEduPath(externalUsbStorage, chapterName);
                    }
                } else {
                    root = FileUtils.getEduPath(Environment.getExternalStorageDirectory() + "/", chapterName);
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
                root = FileUtils.getEduPath(externalStorage, chapterName);
            }
        }
        return root;
    }

    /**
     * 创建目录并在其中放置.nomedia文件
     */
    private void createNoMediaFile(String path) {
        // The marker name is appended to path with no separator added, so it lands inside the
        // directory only when path ends with one. A failure to create either the directory or the
        // file is printed and ignored.
        try {
            File dirFile = new File(path);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File file = new File(path + ".nomedia");
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches a chapter's play info: the network and database work runs in doInBackground, and
     * onPostExecute hands the resulting links to startDownload on the main thread. Cancellation is
     * checked after each slow step, so a stopped chapter does not go on to save or start.
     */
    @Keep
    private static class MyAsyncTask extends AsyncTask<Void, Integer, List<String>> {

        private Chapter chapter;
        private final DbContract.Presenter mDbPresenter;

        MyAsyncTask(Chapter chapter, DbContract.Presenter presenter) {
            this.chapter = chapter;
            this.mDbPresenter = presenter;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<String> doInBackground(Void... params) {

            VideoBusiness businessExecutor = new VideoBusiness();

            List<String> links = null;

            try {
                // For origType "1", the first stored play URL is copied into the module id before
                // fetchVideoBody, which receives the chapter.
                if ("1".equals(chapter.getOrigType())) {
                    List<String> datas = mDbPresenter.queryPlayUrls(chapter.getId());
                    if (datas != null && datas.size() > 0) {
                        chapter.setModuleId(datas.get(0));
                    }
                }
                String jsonData = businessExecutor.fetchVideoBody(chapter);
                if (isCancelled()) {
                    return null;
                }

                JSONObject jsonObject = new JSONObject(jsonData);

                int success = jsonObject.optInt("success");
                // Any non-zero success code becomes an HttpException with code 200 and the server
                // message, so it is logged and reported through the catch below.
                if (success != 0) {
                    String message = jsonObject.optString("msg");
                    throw new HttpException(200, message + "," + chapter);
                }

                final JSONObject resultJObject = jsonObject.optJSONObject("result");
                // Play types 2 and 3 go to the SDK downloaders and leave links null, so
                // onPostExecute does nothing more. A missing result object falls through to
                // processJSON, which throws on null and ends in processRequestFailed.
                if (resultJObject != null && resultJObject.optInt("playType") == 2
                        || resultJObject != null && resultJObject.optInt("playType") == 3) {
                    processAliDownload(resultJObject);
                } else {
                    processJSON(resultJObject, chapter);
                    mDbPresenter.saveEntity(chapter);
                    sendUpdateMessage();
                    links = processLinks();
                    if (isCancelled()) {
                        return null;
                    }
                }
            } catch (Exception e) {
                // Interrupted I/O is what cancelTask's cancel(true) causes when it interrupts the
                // worker, so it is not reported as a failure. Only HttpException carries a code to
                // log; all other errors go straight to the failure path.
                if (!(e instanceof InterruptedIOException)) {
                    try {
                        if (e instanceof HttpException) {
                            int code = ((HttpException) e).getExceptionCode();
                            LogWriterManager.getInstance().writeLog(LogWriterManager.LogType.DOWNLOAD,
                                    chapter.getLowUrl(), String.valueOf(code), e.getMessage());
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    processRequestFailed();
                }
            }
            return links;
        }

        /**
         * Runs on the main thread instead of onPostExecute once the task is cancelled; the full
         * update lets the UI redraw with the state cancelTask wrote.
         */
        @Override
        protected void onCancelled(List<String> result) {
            super.onCancelled(result);

            sendUpdateMessage();
        }

        @Override
        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);

            // A null result covers cancellation, failures and the SDK play types, and none of
            // these start a download.
            if (result != null) {
                try {
                    if (!isCancelled()) {
                        maybeDownloadLinks(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    processRequestFailed();
                }
            }
        }

        /**
         * Builds the VidAuth from the result fields, where optString gives an empty string for any
         * absent field. The target chapter is ChapterFactory.getChapter(1), not the task's own
         * chapter field.
         */
        private void processAliDownload(JSONObject jsonObject) {

            String vodVideoId = jsonObject.optString("vodVideoId");

            String vodPlayAuth = jsonObject.optString("vodPlayAuth");

            String region = jsonObject.optString("region");

            int playType = jsonObject.optInt("playType");

            VidAuth vidAuth = new VidAuth();

            vidAuth.setVid(vodVideoId);
            vidAuth.setPlayAuth(vodPlayAuth);
            vidAuth.setRegion(region);

            // playType 3 走腾讯云下载，其余走阿里云下载
            if (playType == 3) {

                TxDownLoadManager.getInstance().startTxDownload(ChapterFactory.getChapter(1)
                        , vodVideoId, vodPlayAuth);
            } else {

                AliDownLoadManager.getInstance(CtoApplication.getInstance()).startDownload(ChapterFactory.getChapter(1), vidAuth);

            }
        }

        private void processJSON(JSONObject jsonObject, Chapter chapter) throws Exception {
            // Only lowUrl is mandatory: getString throws JSONException when it is absent, which
            // fails the task. The other fields are optional, and empty values never overwrite the
            // chapter's existing ones.
            String encKey = jsonObject.optString("key");

            String lowUrl = jsonObject.getString("lowUrl");
            String highUrl = null;
            String imageUrl = null;
            String totalCount = null;
            String author = null;

            if (jsonObject.has("highUrl")) {
                highUrl = jsonObject.getString("highUrl");
            }
            if (jsonObject.has("imgUrl")) {
                imageUrl = jsonObject.getString("imgUrl");
            }
            if (jsonObject.has("totalCount")) {
                totalCount = jsonObject.getString("totalCount");
            }
            if (jsonObject.has("lecName")) {
                author = jsonObject.getString("lecName");
            }

            if (!TextUtils.isEmpty(imageUrl)) {
                chapter.setImg_url(imageUrl);
            }

            if (!TextUtils.isEmpty(totalCount)) {
                chapter.setChapterTotalCount(totalCount);
            }

            if (!TextUtils.isEmpty(author)) {
                chapter.setCourseAuthor(author);
            }

            // The key is stored under the chapter id, as an empty string when the response has
            // none.
            CtoApplication.getInstance().getChapterEncryptPrefs().putString(chapter.getId(), encKey);

            // 优先使用highUrl，没有时使用lowUrl
            String download_return_url = TextUtils.isEmpty(highUrl) ? lowUrl : highUrl;
            chapter.setLowUrl(download_return_url);
            chapter.setUserId(Constant.getUserId());

            // Copies the same values onto the queue's copy of the chapter; the id must parse as an
            // int.
            updateChapterInfoInQueue(Integer.parseInt(chapter.getId()), imageUrl, totalCount, author, download_return_url);
        }

        /**
         * Does nothing when the queue has no chapter under this index. Empty optional values leave
         * the queued values alone, while the URL and the user id are always overwritten.
         */
        private void updateChapterInfoInQueue(int index, String imageUrl, String totalCount, String author, String lowUrl) {

            if (DownloadQueueManager.getInstance().getChapterMap().get(index) != null) {
                if (!TextUtils.isEmpty(imageUrl)) {
                    DownloadQueueManager.getInstance().getChapterMap().get(index).setImg_url(imageUrl);
                }
                if (!TextUtils.isEmpty(totalCount)) {
                    DownloadQueueManager.getInstance().getChapterMap().get(index).setChapterTotalCount(totalCount);
                }

                if (!TextUtils.isEmpty(author)) {
                    DownloadQueueManager.getInstance().getChapterMap().get(index).setCourseAuthor(author);
                }
                DownloadQueueManager.getInstance().getChapterMap().get(index).setLowUrl(lowUrl);
                DownloadQueueManager.getInstance().getChapterMap().get(index).setUserId(Constant.getUserId());
            }
        }

        @WorkerThread
        private List<String> processLinks() throws Exception {
            long start = System.currentTimeMillis();
            // Reads the segment list from the chapter's playlist URL on this worker thread.
            List<String> urls = FileUtils.getSegmentUrls(chapter.getLowUrl());
            if (isCancelled()) {
                return null;
            }
            // A single entry counts as a playlist with no segment links and fails the chapter with
            // code 404. An empty list is not stopped here; it later fails at links.get(0) in
            // startDownload, which onPostExecute turns into processRequestFailed.
            if (urls.size() == 1) {
                throw new HttpException(404, "从M3U8中没获取到ts链接>>>" + chapter.getLowUrl());
            }

            if (isCancelled()) {
                return null;
            }
            saveDownloadInfo(urls);
            return urls;
        }

        /**
         * Failure path shared by the worker and main threads: it raises states below 5 to 5,
         * stores the state, then sends the chapter in an asynchronous broadcast. If printing the
         * stack trace itself throws, the broadcast is skipped.
         */
        private void processRequestFailed() {
            try {
                if (chapter.getState() < 5) {
                    chapter.setState(5);
                }
                mDbPresenter.updateIntField(chapter.getId(), chapter.getState());
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    return;
                }
            }

            try {
                Intent intent = new Intent();
                intent.setAction("download_handler_fail_cast_action");
                intent.putExtra("chapter_data", chapter);
                LocalBroadcastManager.getInstance(CtoApplication.getInstance()).sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The chapter row and the queue both receive the segment count and the current state
         * before saveDownInfo is called.
         */
        private void saveDownloadInfo(List<String> urls) throws Exception {

            if (urls == null) {
                return;
            }
            chapter.setTotalsize(urls.size());
            mDbPresenter.saveEntity(chapter);

            // 队列中添加当前要下载的信息
            DownloadQueueManager.getInstance().setTotalSize(chapter.getId(), urls.size());
            DownloadQueueManager.getInstance().setChapterState(chapter.getId(), chapter.getState());
            /* 仅当数据库中没有该章节的记录时才插入ts链接 */
            DownloadManager.getInstance().saveDownInfo(urls, chapter);

        }

        /**
         * Asks receivers to refresh everything; it is sent after chapter metadata is saved and
         * again on cancellation.
         */
        private void sendUpdateMessage() {
            Intent intent = new Intent();
            intent.setAction("download_handler_full_update_cast_action");
            LocalBroadcastManager.getInstance(CtoApplication.getInstance()).sendBroadcast(intent);
        }

        @MainThread
        private void maybeDownloadLinks(List<String> links) throws Exception {

            if (links == null) {
                throw new Exception("blank links:urls == null");
            }

            if (DownloadQueueManager.getInstance().hasActive()) {
                if (DownloadQueueManager.getInstance().getActiveChapter() != null && DownloadQueueManager.getInstance().getActiveChapter().getId().equals(chapter.getId())) {
                    startDownload(links);
                } else {
                    DownloadQueueManager.getInstance().setChapterState(chapter.getId(), 0);
                    chapter.setState(0);
                    mDbPresenter.updateIntField(chapter.getId(), chapter.getState());
                    sendProgressBroadcast(chapter.getId());
                }
            } else {
                startDownload(links);
            }
        }

        private void sendProgressBroadcast(String chapterId) {
            Intent intent = new Intent();
            intent.setAction("download_handler_progress_cast_action");
            intent.putExtra("chapter_id", chapterId);
            LocalBroadcastManager.getInstance(CtoApplication.getInstance()).sendBroadcast(intent);
        }

        @MainThread
        private void startDownload(List<String> links) throws Exception {

            // Sets state 4, then sends the first link synchronously under the "m3u8" extra, so
            // receivers of action_start_m3u8 have run before this returns.
            chapter.setState(4);
            mDbPresenter.updateIntField(chapter.getId(), chapter.getState());

            Intent intent = new Intent();
            intent.setAction("action_start_m3u8");
            intent.putExtra("m3u8", links.get(0));
            LocalBroadcastManager.getInstance(CtoApplication.getInstance()).sendBroadcastSync(intent);
        }

        /**
         * isNull true writes 0 and false writes 2, to both queue and database, before cancel(true)
         * interrupts the worker; doInBackground ignores the resulting InterruptedIOException.
         */
        public void cancelTask(boolean isNull) {
            int chapterState;
            if (isNull) {
                chapterState = 0;
            } else {
                chapterState = 2;
            }
            DownloadQueueManager.getInstance().setChapterState(chapter.getId(), chapterState);
            mDbPresenter.updateIntField(chapter.getId(), chapterState);
            cancel(true);
        }
    }
}
