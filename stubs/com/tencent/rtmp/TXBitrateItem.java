// Stand-in for Tencent LiteAV's bitrate entry (com.tencent.rtmp.TXBitrateItem), ordered by bitrate.
package com.tencent.rtmp;

public class TXBitrateItem implements Comparable<TXBitrateItem> {

    public int index;
    public int width;
    public int height;
    public int bitrate;

    @Override
    public int compareTo(TXBitrateItem o) {
        return Integer.compare(bitrate, o.bitrate);
    }
}
