// Part of the Aliyun player stand-in (the SDK's internal player class): no decoder or renderer is part of this
// build. The player keeps its state (source, play/pause, position, speed) and reports what a player reports: a
// prepared source loads, becomes ready (starting at once with autoPlay), and once started on a surface reports its
// first frame. Nothing is drawn and the position does not advance.
package com.aliyun.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;

class StandInAliPlayer implements AliPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Object source;
    private Surface surface;
    private boolean autoPlay;
    private int state = idle;
    private long position;
    private float speed = 1f;
    private float volume = 1f;
    private OnPreparedListener onPreparedListener;
    /**
     * The completion, error and info listeners are stored but never called in this stub, whereas
     * the Aliyun player reports end of media, failures and play position through them.
     */
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnLoadingStatusListener onLoadingStatusListener;
    private OnStateChangedListener onStateChangedListener;
    private OnRenderingStartListener onRenderingStartListener;
    private boolean preparing;
    private boolean ready;
    private boolean rendered;

    private void setState(final int newState) {
        if (state == newState) return;
        state = newState;
        handler.post(() -> {
            if (onStateChangedListener != null) onStateChangedListener.onStateChanged(newState);
        });
    }

    private void renderFirstFrame() {
        if (!ready || rendered || surface == null || state != started) return;
        rendered = true;
        handler.post(() -> {
            if (onRenderingStartListener != null) onRenderingStartListener.onRenderingStart();
        });
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        renderFirstFrame();
    }

    @Override
    public void surfaceChanged() {
    }

    @Override
    public void setDataSource(UrlSource urlSource) {
        source = urlSource;
        setState(initalized);
    }

    @Override
    public void setDataSource(VidAuth vidAuth) {
        source = vidAuth;
        setState(initalized);
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void prepare() {
        if (source == null) return;
        position = 0;
        preparing = true;
        ready = false;
        rendered = false;
        handler.post(() -> {
            if (onLoadingStatusListener != null) onLoadingStatusListener.onLoadingBegin();
        });
        handler.post(() -> {
            if (!preparing) return;
            preparing = false;
            ready = true;
            if (onLoadingStatusListener != null) onLoadingStatusListener.onLoadingEnd();
            setState(prepared);
            if (onPreparedListener != null) onPreparedListener.onPrepared();
            if (autoPlay) start();
        });
    }

    @Override
    public void start() {
        if (source != null) setState(started);
        renderFirstFrame();
    }

    @Override
    public void pause() {
        if (state == started) setState(paused);
    }

    @Override
    public void stop() {
        preparing = false;
        ready = false;
        if (state != idle) setState(stopped);
    }

    @Override
    public void reset() {
        source = null;
        position = 0;
        preparing = false;
        ready = false;
        setState(idle);
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        source = null;
        surface = null;
        onPreparedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onLoadingStatusListener = null;
        onStateChangedListener = null;
        onRenderingStartListener = null;
        state = idle;
    }

    @Override
    public void seekTo(long position) {
        seekTo(position, SeekMode.Inaccurate);
    }

    @Override
    public void seekTo(long position, SeekMode seekMode) {
        // Only records the position, floored at 0, and ignores the mode, whereas the Aliyun player
        // moves playback there.
        this.position = Math.max(0, position);
    }

    @Override
    public long getDuration() {
        // Always 0 in this stub, whereas the Aliyun player returns the media's length in
        // milliseconds once prepared.
        return 0;
    }

    @Override
    public MediaInfo getMediaInfo() {
        // Always null in this stub, whereas the Aliyun player returns the prepared media's
        // description, tracks included.
        return null;
    }

    /**
     * Does nothing in this stub, whereas the Aliyun player switches to the given track.
     */
    @Override
    public void selectTrack(int trackIndex) {
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
        onLoadingStatusListener = listener;
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        onStateChangedListener = listener;
    }

    @Override
    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        onRenderingStartListener = listener;
    }
}
