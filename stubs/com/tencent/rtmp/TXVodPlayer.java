// Stand-in for Tencent LiteAV's VOD player (com.tencent.rtmp.TXVodPlayer). No decoder or renderer is part of this
// build: the player keeps its state (url, play/pause, position in seconds, rate) and, when asked to play, reports
// that it is loading (event 2007) and never gets further.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

public class TXVodPlayer {

    private static final int PLAY_EVT_PLAY_LOADING = 2007;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private TXVodPlayConfig config;
    private Surface surface;
    private String url;
    private String token;
    private boolean playing;
    private float position;
    private float rate = 1f;
    private int renderMode;
    private boolean mute;

    public TXVodPlayer(Context context) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    /**
     * The config and surface are kept but never read in this stub, while the SDK applies them to
     * playback and rendering.
     */
    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void setRenderMode(int mode) {
        this.renderMode = mode;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int startVodPlay(String playUrl) {
        this.url = playUrl;
        this.playing = true;
        this.position = 0;
        handler.post(() -> {
            if (listener != null) {
                Bundle param = new Bundle();
                param.putString("EVT_MSG", "loading");
                listener.onPlayEvent(this, PLAY_EVT_PLAY_LOADING, param);
            }
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        handler.removeCallbacksAndMessages(null);
        return 0;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        if (url != null) playing = true;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Seeks to a position in seconds. */
    public void seek(float seconds) {
        position = Math.max(0, seconds);
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /** Duration in seconds; unknown (0) here. */
    public float getDuration() {
        return 0;
    }

    /**
     * Always empty here, and getBitrateIndex always answers -1, whereas the SDK lists the stream's
     * bitrates once it has loaded.
     */
    public ArrayList<TXBitrateItem> getSupportedBitrates() {
        return new ArrayList<>();
    }

    public int getBitrateIndex() {
        return -1;
    }

    public List<Object> getAudioTrackInfo() {
        return new ArrayList<>();
    }

    public List<Object> getSubtitleTrackInfo() {
        return new ArrayList<>();
    }
}
