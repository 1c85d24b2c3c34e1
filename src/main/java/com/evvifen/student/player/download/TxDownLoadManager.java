/*
 * Runs Tencent Cloud VOD downloads through VideoDownloadCenter and keeps the chapter database and
 * local broadcasts in step with them. startTxDownload records the chosen quality, then starts a
 * new download, resumes a stopped one or completes a finished one, registering this singleton as
 * listener. onDownloadEvent turns progress events into stored sizes and broadcasts, and completion
 * events into markDownloadComplete. A download is tied to its chapter through its user name, which
 * is set to the chapter id. pauseDownload uses fetchMediaInfo to find the download to stop.
 */
package com.evvifen.student.player.download;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aliyun.downloader.AliMediaDownloader;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.ChapterFactory;
import com.evvifen.student.download.DownloadQueueManager;
import com.evvifen.student.download.db.DbContract;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.utils.Constant;
import com.google.android.exoplayer2.util.Log;
import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.liteav.demo.superplayer.SuperPlayerVideoId;
import com.tencent.liteav.demo.superplayer.model.download.VideoDownloadCenter;
import com.tencent.liteav.demo.superplayer.model.download.VideoDownloadListener;
import com.tencent.liteav.demo.superplayer.model.download.VideoDownloadModel;
import com.tencent.rtmp.downloader.TXVodDownloadMediaInfo;

import java.util.LinkedHashMap;

/**
 * One listener instance serves every registered download, so each callback finds its chapter from
 * the media info rather than from fields.
 */
public class TxDownLoadManager implements VideoDownloadListener {
    private static volatile TxDownLoadManager instance;
    private DbContract.Presenter dbPresenter;
    private LinkedHashMap<String, AliMediaDownloader> downloaders = new LinkedHashMap<>();

    private TxDownLoadManager() {
        dbPresenter = new DbPresenter();
    }


    @Override
    public void onDownloadError(TXVodDownloadMediaInfo info, int error, String reason) {
        VideoDownloadCenter.getInstance().unRegisterDownloadListener(this);
        Log.i("authMa:", "TX下载失败:" + reason);
    }

    @Override
    public void onDownloadEvent(int event, TXVodDownloadMediaInfo downloadModel) {
        Log.i("authMa:", "TX下载进度:" + downloadModel.getProgress() + " event:" + event);
        switch (event) {
            case 2:
            case 1:
                try {
                    // Progress is treated as a 0 to 1 fraction; multiplying by 100 and truncating
                    // gives a whole percentage, e.g. 0.375 becomes 37.
                    int progress = (int) (downloadModel.getProgress() * 100);
                    // The user name is the chapter id set in startTxDownload; if no chapter is
                    // found the calls below throw and the catch only logs.
                    Chapter chapter = dbPresenter.queryChapter(downloadModel.getDataSource().getUserName());
                    dbPresenter.updateIntField(chapter.getId(), 1);
                    chapter.setSize(progress);
                    dbPresenter.saveChapter(chapter, new String[]{"size"});
                    Intent intent = new Intent();
                    intent.setAction("download_handler_progress_cast_action");
                    intent.putExtra("download_chapter_id", chapter.getId());
                    intent.putExtra("download_progress", progress);
                    LocalBroadcastManager.getInstance(CtoApplication.getInstance()).sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    // The listener stays registered while the chapter is marked complete.
                    markDownloadComplete(downloadModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Same double-checked locking on a volatile field as the other download manager.
     */
    public static TxDownLoadManager getInstance() {

        if (instance == null) {
            synchronized (TxDownLoadManager.class) {
                if (instance == null) {
                    instance = new TxDownLoadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Preference 0 or 2 gives quality id 1080, and any other value gives 540 (e.g. preference 1
     * becomes 540). The stored definition is this quality id, with ali_play set to 3.
     */
    public void startTxDownload(Chapter chapter, String txFileId, String txPSign) {
        Log.i("authMa:", "调用腾讯云下载");
        SuperPlayerModel model = new SuperPlayerModel();
        model.appId = Constant.txAppId;
        SuperPlayerVideoId superPlayerVideoId = new SuperPlayerVideoId();
        superPlayerVideoId.fileId = txFileId;
        superPlayerVideoId.pSign = txPSign;
        model.videoId = superPlayerVideoId;
        int quality = CtoApplication.getInstance().getConfigPrefs().getDownloadQuality();
        int qualityId;
        if (quality != 0 && quality != 2) {
            qualityId = 540;
        } else {
            qualityId = 1080;
        }
        chapter.setAliPlay(3);
        chapter.setDefinition(qualityId);
        dbPresenter.saveChapter(chapter, "ali_play", "definition");
        Log.i("authMa:", "调用腾讯云下载清晰度：" + qualityId);
        VideoDownloadCenter.getInstance()
                .getDownloadMediaInfo(model, qualityId, chapter.getId(), new VideoDownloadCenter.OnMediaInfoFetchListener() {
                    @Override
                    public void onReady(TXVodDownloadMediaInfo info) {
                        // A null info means no download exists for this quality, so a new one is
                        // started. An existing one in state 4 is marked complete at once and one
                        // in state 2 or 3 is resumed; any other state registers and starts
                        // nothing.
                        if (info == null) {
                            VideoDownloadModel vdm = new VideoDownloadModel();
                            vdm.setQualityId(qualityId);
                            vdm.setPlayerModel(model);
                            vdm.setUserName(chapter.getId());
                            TXVodDownloadMediaInfo vid = VideoDownloadCenter.getInstance().startDownload(vdm);
                            VideoDownloadCenter.getInstance().registerDownloadListener(vid, TxDownLoadManager.getInstance());
                        } else {
                            int state = info.getDownloadState();
                            if (state == 4) {
                                //已经完成
                                VideoDownloadCenter.getInstance().registerDownloadListener(info, TxDownLoadManager.getInstance());
                                markDownloadComplete(info);
                            } else if (state == 2 || state == 3) {
                                //已经停止或者失败了
                                VideoDownloadCenter.getInstance().registerDownloadListener(info, TxDownLoadManager.getInstance());
                                VideoDownloadCenter.getInstance().resumeDownload(info);
                            }
                        }
                    }
                });
    }


    /**
     * The download's quality is not known here, so fetchMediaInfo checks both quality ids; the
     * state change to 2 follows the same count check as the Alibaba path.
     */
    public void pauseDownload(String id) {
        Chapter chapter = dbPresenter.queryChapter(id);
        VideoDownloadCenter.getInstance().unRegisterDownloadListener(this);
        fetchMediaInfo(chapter, new OnMediaInfoListener() {
            @Override
            public void onMediaInfo(TXVodDownloadMediaInfo info) {
                // Runs only after both lookups in fetchMediaInfo have answered.
                VideoDownloadCenter.getInstance().stopDownload(info);
            }
        });
        if (dbPresenter.countChaptersByCourse(id) != 3) {
            DownloadQueueManager.getInstance().removeTsQueue(id);
            DownloadQueueManager.getInstance().setChapterState(id, 2);
            dbPresenter.updateIntField(id, 2);
        }
    }

    public interface OnMediaInfoListener {
        void onMediaInfo(TXVodDownloadMediaInfo info);
    }

    public void fetchMediaInfo(Chapter chapter, OnMediaInfoListener listener) {
        // One slot per lookup, both filled through the single listener below.
        final TXVodDownloadMediaInfo[] infos = new TXVodDownloadMediaInfo[2];
        final boolean[] ready = new boolean[2];
        VideoDownloadCenter.OnMediaInfoFetchListener l = new VideoDownloadCenter.OnMediaInfoFetchListener() {
            @Override
            public synchronized void onReady(TXVodDownloadMediaInfo info) {
                if (!ready[0]) {
                    ready[0] = true;
                    infos[0] = info;
                } else if (!ready[1]) {
                    ready[1] = true;
                    infos[1] = info;
                }
                if (ready[0] && ready[1] && listener != null) {
                    if (infos[0] != null) {
                        listener.onMediaInfo(infos[0]);
                    } else if (infos[1] != null) {
                        listener.onMediaInfo(infos[1]);
                    } else {
                        listener.onMediaInfo(null);
                    }
                }
            }
        };
        // Both 540 and 1080 are queried, the two quality ids startTxDownload can choose.
        VideoDownloadCenter.getInstance()
                .getDownloadMediaInfo(Constant.txAppId, chapter.getVodVideoId(),
                        540, chapter.getId(), l);
        VideoDownloadCenter.getInstance()
                .getDownloadMediaInfo(Constant.txAppId, chapter.getVodVideoId(),
                        1080, chapter.getId(), l);
    }

    /**
     * The check against state 3 makes a repeated completion, such as onReady seeing state 4 and a
     * later event 4, update and broadcast only once.
     */
    private void markDownloadComplete(TXVodDownloadMediaInfo info) {
        Chapter chapter = dbPresenter.queryChapter(info.getDataSource().getUserName());
        if (chapter.getState() != 3) {
            chapter.setState(3);
            chapter.setAliPlay(3);
            try {
                // The downloaded size is narrowed to int for the file length column.
                chapter.setFileLength((int) info.getSize());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            dbPresenter.updateIntField(chapter.getId(), 3);
            // Needs a numeric chapter id, as in the Alibaba completion path; otherwise it throws
            // before the chapter is saved and broadcast.
            DownloadQueueManager.getInstance().removeChapter(Integer.parseInt(chapter.getId()));
            dbPresenter.saveChapter(chapter,
                    "state", "size", "fileLength", "ali_play", "download_url");
            dbPresenter.removeByInsertDate(chapter.getId());
            ChapterFactory.putChapter(2, chapter);
            Intent intent = new Intent();
            intent.setAction("download_handler_success_cast_action");
            LocalBroadcastManager.getInstance(CtoApplication.getInstance()).sendBroadcast(intent);
        }
    }
}
