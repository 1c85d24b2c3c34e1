/*
 * Runs one Alibaba Cloud VOD download at a time for a course chapter and mirrors its progress into
 * the local chapter database and local broadcasts. startDownload replaces any running downloader
 * and prepares the source. Its prepared callback picks a definition track and only then starts the
 * download. The progress, error and completion callbacks set the chapter state (1 while
 * downloading, 5 on failure, 3 when done) and notify receivers through LocalBroadcastManager.
 * Start, pause and all callbacks act through one shared downloader field, so they always touch the
 * downloader created last.
 */
package com.evvifen.student.player.download;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aliyun.downloader.AliDownloaderFactory;
import com.aliyun.downloader.AliMediaDownloader;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.VidAuth;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.ChapterFactory;
import com.evvifen.student.download.DownloadManager;
import com.evvifen.student.download.DownloadQueueManager;
import com.evvifen.student.download.db.DbContract;
import com.evvifen.student.download.db.DbPresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class AliDownLoadManager {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AliDownLoadManager instance;
    private DbContract.Presenter dbPresenter;
    private final Context appContext;
    /**
     * The only live downloader; startDownload, pauseDownload and the error and completion
     * callbacks all stop and release through this field.
     */
    private AliMediaDownloader mediaDownloader;
    private LinkedHashMap<String, AliMediaDownloader> downloaders = new LinkedHashMap<>();

    /**
     * The context is kept for the downloader factory; since the constructor runs once, the context
     * from the first getInstance call is the one used for the life of the process.
     */
    private AliDownLoadManager(Context context) {
        this.appContext = context;
        dbPresenter = new DbPresenter();
    }

    public static AliDownLoadManager getInstance(Context context) {

        if (instance == null) {
            synchronized (AliDownLoadManager.class) {
                if (instance == null) {
                    instance = new AliDownLoadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Any earlier downloader is stopped and released first, so starting a second chapter ends the
     * first. The chapter's current state is written to the database at once, but the download
     * itself begins only inside onPrepared.
     */
    public void startDownload(Chapter chapter, VidAuth vidSts) {
        if (mediaDownloader != null) {
            mediaDownloader.stop();
            mediaDownloader.release();
        }
        //创建下载器
        mediaDownloader = AliDownloaderFactory.create(appContext);
        //设置本地存储根路径
        String savePath = DownloadManager.getSavePath(chapter.getId(), chapter.getFileSavePath());
        mediaDownloader.setSaveDir(savePath);
        //准备下载资源
        mediaDownloader.prepare(vidSts);

        mediaDownloader.updateSource(vidSts);
        dbPresenter.updateIntField(chapter.getId(), chapter.getState());
        //监听Prepare结果
        mediaDownloader.setOnPreparedListener(new AliMediaDownloader.OnPreparedListener() {
            @Override
            public void onPrepared(MediaInfo mediaInfo) {
                try {
                    //获取所有视频轨列表
                    List<TrackInfo> tracks = mediaInfo.getTrackInfos();
                    //去掉标清
                    removeSdTracks(tracks);
                    if (tracks == null || tracks.size() == 0) {
                        return;
                    }

                    List<String> defs = new ArrayList<>();
                    for (TrackInfo t : tracks) {
                        defs.add(t.getVodDefinition());
                    }

                    // Only 0 and 2 are kept from preferences and any other value becomes 2; a
                    // definition stored for this chapter other than -1 then overrides it. Example:
                    // preference 1 becomes 2 and maps to "HD", while a stored definition 0 maps to
                    // "LD".
                    int quality = CtoApplication.getInstance().getConfigPrefs().getDownloadQuality();
                    if (quality != 0 && quality != 2) {
                        quality = 2;//默认高清
                    }

                    String id = chapter.getId();
                    Chapter dbChapter = dbPresenter.queryChapter(id);
                    if (dbChapter != null) {
                        int dbDefn = dbChapter.getDefinition();
                        if (dbDefn != -1) {
                            quality = dbDefn;
                        }
                    }
                    String vodDefinition = quality == 0 ? "LD" : "HD";
                    int trackIndex;
                    // Every track whose definition matches is selected, not only the first; when
                    // none matches, the last track in the list is taken.
                    if (defs.contains(vodDefinition)) {
                        for (int i = 0; i < tracks.size(); i++) {
                            if (vodDefinition.equals(tracks.get(i).getVodDefinition())) {
                                trackIndex = tracks.get(i).getIndex();
                                mediaDownloader.selectItem(trackIndex);
                            }
                        }
                    } else {//当高画质没有提供下载就下载最大提供的清晰度
                        mediaDownloader.selectItem(tracks.get(tracks.size() - 1).getIndex());
                    }
                    if (dbChapter == null) {
                        dbChapter = chapter;
                    }
                    // The persisted definition is the chosen quality value (0 or 2), even when the
                    // fallback track was selected.
                    dbChapter.setAliPlay(2);
                    dbChapter.setDefinition(quality);
                    dbPresenter.saveChapter(dbChapter, "ali_play", "definition");
                    //调用开始下载的方法
                    mediaDownloader.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mediaDownloader.setOnProgressListener(new AliMediaDownloader.OnProgressListener() {
            @Override
            public void onDownloadingProgress(int i) {
                // Each progress tick rewrites state 1 and stores the percentage as the chapter
                // size before broadcasting it with the chapter id.
                dbPresenter.updateIntField(chapter.getId(), 1);
                chapter.setSize(i);
                dbPresenter.saveChapter(chapter, new String[]{"size"});
                Intent intent = new Intent();
                intent.setAction("download_handler_progress_cast_action");
                intent.putExtra("download_chapter_id", chapter.getId());
                intent.putExtra("download_progress", i);
                LocalBroadcastManager.getInstance(CtoApplication.getInstance()).sendBroadcast(intent);
            }

            @Override
            public void onProcessingProgress(int i) {
            }

        });

        mediaDownloader.setOnErrorListener(new AliMediaDownloader.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                String message = "onError: " + errorInfo.getCode() + "  " + errorInfo.getMsg();
                if (mediaDownloader != null) {
                    mediaDownloader.stop();
                    mediaDownloader.release();
                }
                // Recorded as failed (5); the fail broadcast lets the download service drop it
                // from the queue and go on with the next waiting chapter.
                chapter.setState(5);
                dbPresenter.updateIntField(chapter.getId(), 5);
                Intent intent = new Intent();
                intent.setAction("download_handler_fail_cast_action");
                intent.putExtra("chapter_data", chapter);
                LocalBroadcastManager.getInstance(CtoApplication.getInstance()).sendBroadcast(intent);
            }
        });
        mediaDownloader.setOnCompletionListener(new AliMediaDownloader.OnCompletionListener() {
            @Override
            public void onCompletion() {
                //下载完成回调
                chapter.setState(3);
                chapter.setLowUrl(savePath);
                chapter.setAliPlay(2);
                dbPresenter.updateIntField(chapter.getId(), 3);
                // Integer.parseInt needs a numeric chapter id; a non-numeric id throws here, after
                // the state is written but before the chapter is saved and the success broadcast
                // sent.
                DownloadQueueManager.getInstance().removeChapter(Integer.parseInt(chapter.getId()));
                // Only the listed columns are written from the chapter object.
                dbPresenter.saveChapter(chapter,
                        "state", "size", "fileLength", "ali_play", "download_url");
                dbPresenter.removeByInsertDate(chapter.getId());
                ChapterFactory.putChapter(2, chapter);
                Intent intent = new Intent();
                intent.setAction("download_handler_success_cast_action");
                LocalBroadcastManager.getInstance(CtoApplication.getInstance()).sendBroadcast(intent);
                if (mediaDownloader != null) {
                    mediaDownloader.stop();
                    mediaDownloader.release();
                }
            }
        });

    }

    /**
     * Removes, in place, each track whose definition is exactly "SD" or "sd", leaving tracks with
     * null or empty definitions. The same list is returned, and the caller keeps using its own
     * reference.
     */
    private List<TrackInfo> removeSdTracks(List<TrackInfo> tracks) {
        try {
            Iterator<TrackInfo> iterator = tracks.iterator();
            while (iterator.hasNext()) {
                TrackInfo track = iterator.next();
                String def = track.getVodDefinition();
                if (!TextUtils.isEmpty(def)) {
                    if ("SD".equals(def) || "sd".equals(def)) {
                        iterator.remove();
                    }
                }
            }
        } catch (Exception e) {
        }
        return tracks;
    }

    /**
     * The current downloader is stopped whatever id is passed. The queue and database get state 2
     * only when countChaptersByCourse for this id returns something other than 3, the value
     * written on completion.
     */
    public void pauseDownload(String id) {
        if (mediaDownloader != null) {
            mediaDownloader.stop();
            mediaDownloader.release();
        }
        if (dbPresenter.countChaptersByCourse(id) != 3) {
            DownloadQueueManager.getInstance().removeTsQueue(id);
            DownloadQueueManager.getInstance().setChapterState(id, 2);
            dbPresenter.updateIntField(id, 2);
        }
    }

}
