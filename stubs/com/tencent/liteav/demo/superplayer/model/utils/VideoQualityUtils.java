// Stand-in for the SuperPlayerKit demo module's quality helper (com.tencent.liteav.demo.superplayer.model.utils.VideoQualityUtils):
// names a bitrate entry by its smaller video side.
package com.tencent.liteav.demo.superplayer.model.utils;

import android.content.Context;

import com.tencent.liteav.demo.superplayer.model.entity.VideoQuality;
import com.tencent.rtmp.TXBitrateItem;

public class VideoQualityUtils {

    /**
     * The context argument is ignored and the titles are fixed strings, while the SuperPlayerKit
     * helper reads them from the context's string resources.
     */
    public static VideoQuality convertToVideoQuality(Context context, TXBitrateItem bitrateItem) {
        VideoQuality quality = new VideoQuality();
        quality.index = bitrateItem.index;
        quality.bitrate = bitrateItem.bitrate;
        int side = Math.min(bitrateItem.width, bitrateItem.height);
        if (side >= 1080) {
            quality.name = "FHD";
            quality.title = "超清";
        } else if (side >= 720) {
            quality.name = "HD";
            quality.title = "高清";
        } else if (side >= 540) {
            quality.name = "SD";
            quality.title = "标清";
        } else {
            quality.name = "FLU";
            quality.title = "流畅";
        }
        return quality;
    }
}
