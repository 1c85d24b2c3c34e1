// Stand-in for the SuperPlayerKit demo module's definitions (com.tencent.liteav.demo.superplayer.SuperPlayerDef).
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerDef {

    public enum PlayerMode {
        WINDOW, FULLSCREEN, FLOAT
    }

    public enum PlayerState {
        INIT, PLAYING, PAUSE, LOADING, END, ERROR
    }

    public enum PlayerType {
        VOD, LIVE, LIVE_SHIFT
    }
}
