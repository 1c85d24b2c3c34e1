// Stand-in for Tencent LiteAV's download record (com.tencent.rtmp.downloader.TXVodDownloadMediaInfo).
package com.tencent.rtmp.downloader;

public class TXVodDownloadMediaInfo {

    public static final int STATE_INIT = 0;
    public static final int STATE_START = 1;
    public static final int STATE_STOP = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_FINISH = 4;

    private final TXVodDownloadDataSource dataSource;
    private int downloadState = STATE_INIT;
    /**
     * No setter exists, so progress and size stay 0 and the play path stays null, whereas the SDK
     * fills them in as a download proceeds.
     */
    private float progress;
    private long size;
    private String playPath;

    public TXVodDownloadMediaInfo(TXVodDownloadDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public TXVodDownloadDataSource getDataSource() {
        return dataSource;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public float getProgress() {
        return progress;
    }

    public long getSize() {
        return size;
    }

    public String getPlayPath() {
        return playPath;
    }
}
