// Stand-in for the SuperPlayerKit demo module's player event listener (com.tencent.liteav.demo.superplayer.model.ISuperPlayerListener).
package com.tencent.liteav.demo.superplayer.model;

import android.os.Bundle;

import com.tencent.rtmp.TXVodPlayer;

public interface ISuperPlayerListener {

    default void onVodPlayEvent(TXVodPlayer player, int event, Bundle param) {
    }

    default void onVodNetStatus(TXVodPlayer player, Bundle status) {
    }

    default void onLivePlayEvent(int event, Bundle param) {
    }

    default void onLiveNetStatus(Bundle status) {
    }
}
