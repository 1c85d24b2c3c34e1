// Stand-in for Aliyun player's media description (com.aliyun.player.nativeclass.MediaInfo).
package com.aliyun.player.nativeclass;

import java.util.ArrayList;
import java.util.List;

public class MediaInfo {

    private final List<TrackInfo> trackInfos = new ArrayList<>();

    public List<TrackInfo> getTrackInfos() {
        // Always empty in this stub because nothing adds tracks.
        return trackInfos;
    }
}
