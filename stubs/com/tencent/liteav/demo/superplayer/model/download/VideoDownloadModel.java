// Stand-in for the SuperPlayerKit demo module's download request (com.tencent.liteav.demo.superplayer.model.download.VideoDownloadModel).
package com.tencent.liteav.demo.superplayer.model.download;

import com.tencent.liteav.demo.superplayer.SuperPlayerModel;

public class VideoDownloadModel {

    private int qualityId;
    private SuperPlayerModel playerModel;
    private String userName;

    public int getQualityId() {
        return qualityId;
    }

    public void setQualityId(int qualityId) {
        this.qualityId = qualityId;
    }

    public SuperPlayerModel getPlayerModel() {
        return playerModel;
    }

    public void setPlayerModel(SuperPlayerModel playerModel) {
        this.playerModel = playerModel;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
