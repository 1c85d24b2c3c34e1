// Stand-in for the SuperPlayerKit demo module's quality entry (com.tencent.liteav.demo.superplayer.model.entity.VideoQuality).
package com.tencent.liteav.demo.superplayer.model.entity;

public class VideoQuality {

    public int index;
    public int bitrate;
    public String name;
    public String title;

    public VideoQuality() {
    }

}
