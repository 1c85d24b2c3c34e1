// Stand-in for the SuperPlayerKit demo module's play request (com.tencent.liteav.demo.superplayer.SuperPlayerModel),
// with the fields the app sets, including those of its own copy of the module.
package com.tencent.liteav.demo.superplayer;

import com.tencent.liteav.demo.superplayer.model.entity.VideoQuality;

import java.util.List;

public class SuperPlayerModel {

    public int appId;
    public String url = "";
    public SuperPlayerVideoId videoId;
    public String title = "";
    public String placeholderImage;
    public int duration;
    public int playAction;
    public List<VideoQuality> videoQualityList;
    public boolean isEnableCache;
    public boolean isPlayCache;
    public boolean isFromTrain;
    public boolean isFromDownloadPage;
    public boolean isFromLivePlayBack;
}
