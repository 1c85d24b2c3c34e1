/*
 * Handles the end of one HTTP segment download for a chapter: it updates the chapter's state and
 * segment count, picks the next segment to fetch and announces results over local broadcasts. On
 * success it counts the segment and drops its URL from the DownloadQueueManager queue. It then
 * starts the next URL, taken from the in-memory queue or else from the database via the presenter;
 * once the count reaches the total, it checks the files on disk on a pool thread instead. On
 * failure it cancels the handler given through setInfo. It then skips the segment for status 416
 * or records a storage or network failure, and finally writes a log entry.
 */
package com.evvifen.student.download;

import android.content.Intent;

import androidx.annotation.Keep;
import androidx.annotation.WorkerThread;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.db.DbContract;
import com.evvifen.student.foundation.CtoExecutors;
import com.evvifen.student.foundation.analytics.LogWriterManager;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.file.StorageUtil;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@Keep
public class DownloadProgressCallBack<T> extends RequestCallBack<T> {

    public static final String TAG = "Download";
    /**
     * Segment URL this callback was created for; it is the key removed from the chapter's queue
     * and the value logged on failure.
     */
    private final String url;
    /**
     * Directory that holds the chapter's segment files; it is passed on to the next download and
     * scanned for .ts names during verification.
     */
    private final String fullPath;

    /**
     * Shared Chapter whose state and size this callback changes in place, so other holders of the
     * same object see the updates.
     */
    private final Chapter chapter;
    private final DbContract.Presenter mDbPresenter;
    /**
     * Set through setInfo; while it is still null, neither completion path cancels a handler.
     */
    private DownInfo mDownInfo;

    public DownloadProgressCallBack(Chapter chapter, String url, String fullPath, DbContract.Presenter presenter) {
        this.chapter = chapter;
        this.url = url;
        this.fullPath = fullPath;
        this.mDbPresenter = presenter;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
    }

    /**
     * Three separate try blocks mean a failure while cancelling or while judging the error still
     * lets the log entry be written. Any exception from judging the failure falls back to a
     * failure broadcast.
     */
    @Override
    public void onFailure(HttpException e, String msg) {
        try {
            if (mDownInfo != null)
                cancelDownload(mDownInfo.getHandler());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            // 416: requested range not satisfiable
            if (416 == e.getExceptionCode()) {
                judgeDuplicateFailed();
            } else {
                judgeOtherFail();
            }
        } catch (Exception e1) {
            sendFailureBroadcast(chapter);
        }
        try {
            StringBuilder sb = new StringBuilder();
            // Only states 6 to 8 get a label; any other state logs just the message and the
            // exception, each on its own line.
            switch (chapter.getState()) {
                case 6:
                    sb.append("FAILURE_BY_CHANGEPATH");
                    break;
                case 7:
                    sb.append("FAILURE_BY_SPACE_SHORTAGE");
                    break;
                case 8:
                    sb.append("FAILURE_BY_SHORTAGE_REMOVED");
                    break;
            }
            sb.append("\n").append(msg).append("\n").append(e);
            LogWriterManager.getInstance().writeLog(LogWriterManager.LogType.DOWNLOAD, url, String.valueOf(e.getExceptionCode()), sb.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        super.onLoading(total, current, isUploading);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The state guard turns any state outside 2 and 5..8 into 4, so a chapter at 0 becomes 4 while
     * one at 6 keeps its failure state. Any exception ends in a failure broadcast, including a
     * chapter id missing from the queue manager or a non-numeric id.
     */
    @Override
    public void onSuccess(ResponseInfo<T> responseInfo) {
        try {
            if (mDownInfo != null)
                cancelDownload(mDownInfo.getHandler());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (chapter == null) {
                return;
            }
            if (chapter.getState() != 2 && (chapter.getState() < 5 || chapter.getState() > 8))
                chapter.setState(4);

            // The segment is counted before the completion test. With totalsize 20 and size 19,
            // the twentieth success reaches 20 >= 20 and takes the verification branch.
            changeDownloadedTSCount(chapter);
            boolean isFullyDownloaded = judgeSuccess(chapter);
            final int chapterId = Integer.parseInt(chapter.getId());
            DownloadQueueManager.getInstance().removeTs(chapterId, url);
            if (isFullyDownloaded) {
                // Verification lists files and queries the database, so it runs on the pool
                // thread; this method then returns without starting another segment.
                CtoExecutors.threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        verifyAndSendBroadcast(chapterId);
                    }
                });
                return;
            }
            // Persisting origType, state and size and sending the progress broadcast happen only
            // on calls where ChapterFactory.advanceCounter returns true; the next segment is
            // started either way.
            if (ChapterFactory.advanceCounter()) {
                mDbPresenter.updateOrigType(url, 1);
                mDbPresenter.saveChapter(chapter, "state", "size");
                updateProgress(chapter);
            }

            downloadNextTsIfExists(chapter);
        } catch (Exception e) {
            e.printStackTrace();
            sendFailureBroadcast(chapter);
        }
    }

    /**
     * Increments the in-memory segment count and mirrors it into the queue manager's Chapter;
     * setChapterSize throws if the chapter id is not in that map.
     */
    private void changeDownloadedTSCount(Chapter chapter) {
        chapter.setSize(chapter.getSize() + 1);
        DownloadQueueManager.getInstance().setChapterSize(Integer.parseInt(chapter.getId()), chapter.getSize());
    }


    /**
     * A totalsize of 0 means no total is known, so the chapter is never reported complete;
     * otherwise completion is size >= totalsize, e.g. size 5 and totalsize 5 give true.
     */
    private boolean judgeSuccess(Chapter chapter) throws DbException {
        boolean fullyDownloaded;
        if (chapter.getTotalsize() == 0) {
            fullyDownloaded = false;
        } else {
            fullyDownloaded = chapter.getSize() >= chapter.getTotalsize();
        }
        return fullyDownloaded;
    }

    /**
     * States 2 and 5 to 8 stop the chain: the chapter's queue is dropped and a full-update
     * broadcast is sent. Otherwise the next URL comes from the in-memory queue if it is non-empty,
     * or else from the database. Exceptions are printed and swallowed, so no failure broadcast
     * comes from here.
     */
    private void downloadNextTsIfExists(Chapter chapter) {
        try {
            if (chapter.getState() == 2 || chapter.getState() == 5
                    || chapter.getState() == 6 || chapter.getState() == 7
                    || chapter.getState() == 8) {
                dequeueAllDowninfoAndUpdate(chapter);
                return;
            }
            if (DownloadQueueManager.getInstance().getTsCount(Integer.parseInt(chapter.getId())) > 0) {
                getNextTsFromQueue(chapter);
            } else {
                getNextUrlFromDatabase(chapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dequeueAllDowninfoAndUpdate(Chapter chapter) {
        DownloadQueueManager.getInstance().removeTsQueue(chapter.getId());
        sendFullUpdateBroadcast();
    }

    /**
     * A null or empty list starts nothing and sends nothing. The list's own first element is
     * started, which may differ from the smallest URL the sorted queue would give.
     */
    private void getNextUrlFromDatabase(Chapter chapter) throws DbException {
        List<String> urls = mDbPresenter.queryDownloadUrls(chapter.getId());
        if (urls != null && urls.size() > 0) {
            DownloadQueueManager.getInstance().putTsList(Integer.parseInt(chapter.getId()), urls);
            DownloadManager.getInstance().downloadNextTs(urls.get(0), fullPath);
        }
    }

    /**
     * Starts the lexicographically smallest URL because the queue is a TreeSet of strings; for
     * example "seg10.ts" sorts before "seg2.ts".
     */
    private void getNextTsFromQueue(Chapter chapter) {
        String downloadUrl = DownloadQueueManager.getInstance().getFirstTs(chapter.getId());
        DownloadManager.getInstance().downloadNextTs(downloadUrl, fullPath);
    }

    private void updateProgress(Chapter chapter) {
        sendProgressBroadcast(chapter);
    }

    /**
     * Only with Wi-Fi connected is the failure treated as this chapter's own: free space is
     * checked, which may set state 7 or 8, and a failure broadcast is sent. Without Wi-Fi every
     * chapter and segment queue in the queue manager is cleared and nothing is broadcast.
     */
    private void judgeOtherFail() throws Exception {
        if (CheckUtils.isWifiConnected(CtoApplication.getInstance())) {
            judgeFailByFreeSpace();
            sendFailureBroadcast(chapter);
        } else {
            DownloadQueueManager.getInstance().clearChapters();
            DownloadQueueManager.getInstance().clearTsQueues();
        }
    }

    /**
     * Cancels only a live handler; a null or already cancelled handler is left alone.
     */
    private void cancelDownload(HttpHandler<File> handler) throws Exception {
        if (handler != null) {
            if (!handler.isCancelled()) {
                handler.cancel();
            }
        }
    }

    /**
     * fileSavePath holds a number. Null or "2" runs judgeExternalSpace, and "1" runs
     * judgeSDcardSpace. Any other number checks nothing, and a non-numeric value throws inside the
     * inner try and is only printed.
     */
    private void judgeFailByFreeSpace() throws Exception {
        String fileSavePath = chapter.getFileSavePath();
        if (fileSavePath == null) {
            judgeExternalSpace();
        } else {
            try {
                Integer fileSavePathIndex = Integer.valueOf(fileSavePath);
                if (fileSavePathIndex == 2) {
                    judgeExternalSpace();
                } else if (fileSavePathIndex == 1) {
                    judgeSDcardSpace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the external storage sizes. A total of 0 sets state 8, and less than 1048576 bytes (1
     * MiB) free sets state 7; otherwise the state is unchanged.
     */
    private void judgeSDcardSpace() {
        boolean hasSdcard = StorageUtil.getExternalTotalSize() > 0;
        if (hasSdcard) {
            boolean noFreeSpace = StorageUtil.getExternalAvailableSize() < 1048576L;
            if (noFreeSpace) {
                chapter.setState(7);
            }
        } else {
            chapter.setState(8);
        }
    }

    /**
     * Same thresholds and states as judgeSDcardSpace, applied to the internal storage total and
     * available sizes.
     */
    private void judgeExternalSpace() throws Exception {
        boolean hasExternal = StorageUtil.getInternalTotalSize() > 0;
        if (hasExternal) {
            boolean noFreeSpace = StorageUtil.getInternalAvailableSize() < 1048576L;
            if (noFreeSpace) {
                chapter.setState(7);
            }
        } else {
            chapter.setState(8);
        }
    }

    /**
     * Decrements the chapter's stored count through the presenter, then removes this callback's
     * URL from the in-memory queue; a non-numeric id only skips the queue step.
     */
    private void deleteTsRecord(String chapterId) {
        deleteTsFromDB(chapterId);
        try {
            DownloadQueueManager.getInstance().removeTs(Integer.parseInt(chapterId), url);
        } catch (Exception ignored) {

        }
    }


    private void deleteTsFromDB(String chapterId) {
        mDbPresenter.updateCountByKey(chapterId, -1);
    }

    /**
     * After a 416 the segment is skipped: its record is decremented and the next segment is
     * started through DownloadManager.download. Any exception here becomes a failure broadcast.
     */
    private void judgeDuplicateFailed() {
        try {
            deleteTsRecord(chapter.getId());
            downloadNextTsWhenFailed();
        } catch (Exception e) {
            e.printStackTrace();
            sendFailureBroadcast(chapter);
        }
    }

    private void downloadNextTsWhenFailed() throws DbException {
        if (DownloadQueueManager.getInstance().getTsCount(Integer.parseInt(chapter.getId())) > 0) {
            downloadNextTsWhenFailedFromQueue();
        } else {
            downloadNextTsWhenFailedFromDatabase();
        }
    }

    /**
     * Reloads the remaining URLs from the database into the queue and starts the first one; an
     * empty or null list leaves nothing to try and is reported as a failure. The progress
     * broadcast follows even if starting the download threw.
     */
    private void downloadNextTsWhenFailedFromDatabase() throws DbException {
        List<String> urls = mDbPresenter.queryDownloadUrls(chapter.getId());
        if (urls != null && urls.size() > 0) {
            DownloadQueueManager.getInstance().putTsList(Integer.parseInt(chapter.getId()), urls);
            try {
                DownloadManager.getInstance().download(urls.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateProgress(chapter);
        } else {
            sendFailureBroadcast(chapter);
        }
    }

    /**
     * Same as the database path, but starts the smallest URL already queued; a null from
     * getFirstTs is passed on to download as is.
     */
    private void downloadNextTsWhenFailedFromQueue() {
        String nextTs = DownloadQueueManager.getInstance().getFirstTs(chapter.getId());
        try {
            DownloadManager.getInstance().download(nextTs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateProgress(chapter);
    }


    /**
     * States below 5 become 5 in memory, while 6 to 8 are kept, which preserves the label
     * onFailure logs afterwards; the stored field is written as 5 either way. sendBroadcastSync
     * runs the receivers on the calling thread before returning.
     */
    private void sendFailureBroadcast(Chapter chapter) {
        try {
            if (chapter.getState() < 5) {
                chapter.setState(5);
            }
            mDbPresenter.updateIntField(chapter.getId(), 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.setAction("download_handler_fail_cast_action");
        intent.putExtra("chapter_data", chapter);
        intent.putExtra("time", System.currentTimeMillis());
        LocalBroadcastManager.getInstance(CtoApplication.getInstance()).sendBroadcastSync(intent);
    }

    /**
     * Fills in fileLength from the save folder's size when it is 0 or less, then persists state,
     * size and fileLength and clears the chapter's insert-date record. Database errors are only
     * printed and the chapter is still handed to ChapterFactory under key 2. Unlike the sync
     * broadcasts here, this one is delivered later on the main thread.
     */
    @WorkerThread
    private void sendSuccessBroadcast(Chapter chapter) {
        try {
            if (chapter.getFileLength() <= 0) {
                File file = new File(DownloadManager.getSavePath(chapter.getId(), chapter.getFileSavePath()));
                if (file.exists()) {
                    chapter.setFileLength(FileUtils.getFolderSize(file));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mDbPresenter.saveChapter(chapter, "state", "size", "fileLength");
            mDbPresenter.removeByInsertDate(chapter.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ChapterFactory.putChapter(2, chapter);
        Intent intent = new Intent();
        intent.setAction("download_handler_success_cast_action");
        LocalBroadcastManager.getInstance(CtoApplication.getInstance()).sendBroadcast(intent);
    }

    private void sendFullUpdateBroadcast() {
        Intent intent = new Intent();
        intent.setAction("download_handler_full_update_cast_action");
        LocalBroadcastManager.getInstance(CtoApplication.getInstance()).sendBroadcastSync(intent);
    }

    /**
     * Carries only the chapter id, not the Chapter object.
     */
    private void sendProgressBroadcast(Chapter chapter) {
        Intent intent = new Intent();
        intent.setAction("download_handler_progress_cast_action");
        intent.putExtra("chapter_id", chapter.getId());
        LocalBroadcastManager.getInstance(CtoApplication.getInstance()).sendBroadcastSync(intent);
    }

    /**
     * With segments missing, size drops by the missing count (40 with 3 missing becomes 37), the
     * missing URLs become the queue and the first is sent in a verify broadcast with fullPath.
     * With none missing, the chapter gets state 3, leaves the queue manager, its record is
     * decremented and the success broadcast is sent.
     */
    @WorkerThread
    private void verifyAndSendBroadcast(int courseId) {
        System.currentTimeMillis();
        List<String> validIds = verifyLocalFiles();
        if (validIds != null) {
            chapter.setSize(chapter.getSize() - validIds.size());
            DownloadQueueManager.getInstance().setChapterSize(courseId, chapter.getSize());
            DownloadQueueManager.getInstance().putTsList(courseId, validIds);
            sendVerifyBroadcast(validIds.get(0));
        } else {
            chapter.setState(3);
            DownloadQueueManager.getInstance().removeChapter(courseId);
            deleteTsRecord(chapter.getId());
            sendSuccessBroadcast(chapter);
        }
    }

    @WorkerThread
    private void sendVerifyBroadcast(String verifyUrl) {
        Intent intent = new Intent();
        intent.putExtra("full_path", fullPath);
        intent.putExtra("url", verifyUrl);
        intent.setAction("action_verify_video");
        LocalBroadcastManager.getInstance(CtoApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * Returns the chapter's stored ids whose last path segment has no matching .ts file in
     * fullPath, leaving out .m3u8 entries; null means none are missing or the query gave null.
     * Example: ids a/1.ts, a/2.ts, a/index.m3u8 with only 1.ts on disk give [a/2.ts]. An
     * unlistable directory counts as empty.
     */
    private ArrayList<String> verifyLocalFiles() {
        File fullPathFile = new File(fullPath);
        File[] files = fullPathFile.listFiles();
        if (files == null)
            files = new File[0];
        Set<String> fileNames = new HashSet<>();
        for (File file : files) {
            String fileName = file.getName();
            if (fileName.endsWith(".ts")) {
                fileNames.add(fileName);
            }
        }
        ArrayList<String> validIds = mDbPresenter.queryIdsByCourse(chapter.getId());
        if (validIds != null) {
            Iterator<String> iterator = validIds.iterator();
            while (iterator.hasNext()) {
                String id = iterator.next();
                String[] nameCpts = id.split("/");
                String fileName = nameCpts[nameCpts.length - 1];
                if (fileNames.contains(fileName)) {
                    iterator.remove();
                } else {
                    if (id.endsWith(".m3u8")) {
                        iterator.remove();
                    }
                }
            }
            if (validIds.size() > 0)
                return validIds;
        }
        return null;
    }

    /**
     * The DownInfo set here supplies the handler that both completion paths cancel, so it has to
     * be set before the request finishes.
     */
    public void setInfo(DownInfo info) {
        mDownInfo = info;
    }
}
