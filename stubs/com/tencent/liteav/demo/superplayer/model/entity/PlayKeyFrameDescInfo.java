// Stand-in for the SuperPlayerKit demo module's key-frame note (com.tencent.liteav.demo.superplayer.model.entity.PlayKeyFrameDescInfo).
package com.tencent.liteav.demo.superplayer.model.entity;

public class PlayKeyFrameDescInfo {

    public String content;
    public float time;
}
