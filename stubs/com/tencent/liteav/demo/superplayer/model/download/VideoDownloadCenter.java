// Stand-in for the SuperPlayerKit demo module's download manager (com.tencent.liteav.demo.superplayer.model.download.VideoDownloadCenter).
// The Tencent VOD download service is not part of this build: nothing has been downloaded before (lookups answer
// null), and a started download fails (reported on the main thread to the listeners registered for it).
package com.tencent.liteav.demo.superplayer.model.download;

import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.rtmp.downloader.TXVodDownloadDataSource;
import com.tencent.rtmp.downloader.TXVodDownloadMediaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoDownloadCenter {

    /** Download failed because the service could not be reached. */
    public static final int DOWNLOAD_ERROR_NOT_AVAILABLE = -5003;

    private static final VideoDownloadCenter INSTANCE = new VideoDownloadCenter();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<TXVodDownloadMediaInfo, List<VideoDownloadListener>> listeners = new HashMap<>();

    public interface OnMediaInfoFetchListener {
        void onReady(TXVodDownloadMediaInfo mediaInfo);
    }

    public static VideoDownloadCenter getInstance() {
        return INSTANCE;
    }

    public void getDownloadMediaInfo(SuperPlayerModel model, int qualityId, String userName,
                                     final OnMediaInfoFetchListener listener) {
        answerNothing(listener);
    }

    public void getDownloadMediaInfo(int appId, String fileId, int qualityId, String userName,
                                     final OnMediaInfoFetchListener listener) {
        answerNothing(listener);
    }

    private void answerNothing(final OnMediaInfoFetchListener listener) {
        if (listener != null) {
            handler.post(() -> listener.onReady(null));
        }
    }

    public TXVodDownloadMediaInfo startDownload(VideoDownloadModel model) {
        SuperPlayerModel playerModel = model.getPlayerModel();
        String fileId = playerModel != null && playerModel.videoId != null ? playerModel.videoId.fileId : null;
        String pSign = playerModel != null && playerModel.videoId != null ? playerModel.videoId.pSign : null;
        int appId = playerModel != null ? playerModel.appId : 0;
        final TXVodDownloadMediaInfo info = new TXVodDownloadMediaInfo(
                new TXVodDownloadDataSource(appId, fileId, model.getQualityId(), pSign, model.getUserName()));
        fail(info);
        return info;
    }

    public void resumeDownload(TXVodDownloadMediaInfo info) {
        if (info != null) {
            fail(info);
        }
    }

    private void fail(final TXVodDownloadMediaInfo info) {
        info.setDownloadState(TXVodDownloadMediaInfo.STATE_ERROR);
        handler.post(() -> {
            List<VideoDownloadListener> list = listeners.get(info);
            if (list != null) {
                for (VideoDownloadListener l : new ArrayList<>(list)) {
                    l.onDownloadError(info, DOWNLOAD_ERROR_NOT_AVAILABLE, "VOD download service not available");
                }
            }
        });
    }

    /**
     * Records made by startDownload or resumeDownload are already in STATE_ERROR, so for them this
     * changes nothing; the SDK stops a download that is running.
     */
    public void stopDownload(TXVodDownloadMediaInfo info) {
        if (info != null && info.getDownloadState() == TXVodDownloadMediaInfo.STATE_START) {
            info.setDownloadState(TXVodDownloadMediaInfo.STATE_STOP);
        }
    }

    /**
     * Only the registered listeners are dropped, whereas the SDK also deletes the downloaded
     * media.
     */
    public void deleteDownloadMediaInfo(TXVodDownloadMediaInfo info) {
        listeners.remove(info);
    }

    public void registerDownloadListener(TXVodDownloadMediaInfo info, VideoDownloadListener listener) {
        if (info == null || listener == null) return;
        List<VideoDownloadListener> list = listeners.get(info);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(info, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unRegisterDownloadListener(VideoDownloadListener listener) {
        for (List<VideoDownloadListener> list : listeners.values()) {
            list.remove(listener);
        }
    }
}
