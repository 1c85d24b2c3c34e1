// Stand-in for Aliyun player's video-id + play-auth source (com.aliyun.player.source.VidAuth).
package com.aliyun.player.source;

/**
 * Unlike the SDK's VidAuth, values set here cannot be read back.
 */
public class VidAuth {

    private String vid;
    private String playAuth;
    private String region;

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setPlayAuth(String playAuth) {
        this.playAuth = playAuth;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
