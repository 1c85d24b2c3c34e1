// Stand-in for the SuperPlayerKit demo module's download listener (com.tencent.liteav.demo.superplayer.model.download.VideoDownloadListener).
package com.tencent.liteav.demo.superplayer.model.download;

import com.tencent.rtmp.downloader.TXVodDownloadMediaInfo;

public interface VideoDownloadListener {

    void onDownloadEvent(int event, TXVodDownloadMediaInfo mediaInfo);

    void onDownloadError(TXVodDownloadMediaInfo mediaInfo, int error, String reason);
}
