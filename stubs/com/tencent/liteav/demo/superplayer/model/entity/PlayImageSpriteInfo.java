// Stand-in for the SuperPlayerKit demo module's thumbnail sprite info (com.tencent.liteav.demo.superplayer.model.entity.PlayImageSpriteInfo).
package com.tencent.liteav.demo.superplayer.model.entity;

import java.util.List;

public class PlayImageSpriteInfo {

    public List<String> imageUrls;
    public String webVttUrl;
}
