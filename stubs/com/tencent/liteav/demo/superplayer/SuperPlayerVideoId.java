// Stand-in for the SuperPlayerKit demo module's file id (com.tencent.liteav.demo.superplayer.SuperPlayerVideoId).
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerVideoId {

    public String fileId;
    public String pSign;
}
