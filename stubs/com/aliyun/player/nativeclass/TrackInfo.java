// Stand-in for Aliyun player's stream track (com.aliyun.player.nativeclass.TrackInfo).
package com.aliyun.player.nativeclass;

public class TrackInfo {

    private int index;
    private String vodDefinition;

    public int getIndex() {
        return index;
    }

    public String getVodDefinition() {
        return vodDefinition;
    }
}
