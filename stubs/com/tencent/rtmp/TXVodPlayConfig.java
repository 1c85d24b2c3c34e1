// Stand-in for Tencent LiteAV's VOD play settings (com.tencent.rtmp.TXVodPlayConfig): keeps the values set.
package com.tencent.rtmp;

public class TXVodPlayConfig {

    private int progressInterval;
    private boolean smoothSwitchBitrate;
    private float maxBufferSize;
    private long preferredResolution;
    private int maxCacheItems;

    public void setProgressInterval(int intervalMs) {
        this.progressInterval = intervalMs;
    }

    public void setSmoothSwitchBitrate(boolean smooth) {
        this.smoothSwitchBitrate = smooth;
    }

    public void setMaxBufferSize(float sizeMb) {
        this.maxBufferSize = sizeMb;
    }

    public void setPreferredResolution(long resolution) {
        this.preferredResolution = resolution;
    }

    public void setMaxCacheItems(int count) {
        this.maxCacheItems = count;
    }
}
