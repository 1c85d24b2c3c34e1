// Stand-in for ExoPlayer 2.x's SimpleExoPlayer (com.google.android.exoplayer2.SimpleExoPlayer), 2.7-2.9 API as the
// app calls it. No decoders or renderers are part of this build: the player keeps its state (prepared media,
// play/pause, position, seeks, speed, listeners) and tells its listeners about changes, but renders nothing.
// A prepared source stays in STATE_BUFFERING, its duration unknown (C.TIME_UNSET).
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The position moves only through seekTo, and VideoListener and TextRenderer.Output get no
 * callbacks. ExoPlayer advances the clock while playing and reports video sizes and cues.
 */
public class SimpleExoPlayer implements ExoPlayer {

    /** Video size / first frame callbacks. */
    public interface VideoListener {

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final TrackSelector trackSelector;
    private final LoadControl loadControl;
    private MediaSource mediaSource;
    private Timeline timeline = Timeline.EMPTY;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int windowIndex;
    private long positionMs;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    private VideoListener videoListener;
    private TextRenderer.Output textOutput;
    private Object videoOutput;
    private boolean released;

    protected SimpleExoPlayer(TrackSelector trackSelector, LoadControl loadControl) {
        this.trackSelector = trackSelector;
        this.loadControl = loadControl;
    }

    // ---- ExoPlayer ----

    @Override
    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    @Override
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (released) return;
        this.mediaSource = mediaSource;
        if (resetPosition) {
            windowIndex = 0;
            positionMs = 0;
        }
        final Timeline prepared = new SingleWindowTimeline();
        timeline = prepared;
        final boolean pwr = playWhenReady;
        playbackState = STATE_BUFFERING;
        post(l -> {
            l.onTimelineChanged(prepared, null, TIMELINE_CHANGE_REASON_PREPARED);
            l.onLoadingChanged(true);
            l.onPlayerStateChanged(pwr, STATE_BUFFERING);
        });
    }

    // ---- Player ----

    @Override
    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(final boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        this.playWhenReady = playWhenReady;
        final int state = playbackState;
        post(l -> l.onPlayerStateChanged(playWhenReady, state));
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekToDefaultPosition() {
        seekToDefaultPosition(windowIndex);
    }

    @Override
    public void seekToDefaultPosition(int windowIndex) {
        seekTo(windowIndex, 0);
    }

    @Override
    public void seekTo(long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        // Any window index is accepted. ExoPlayer throws IllegalSeekPositionException when the
        // index falls outside a non-empty timeline.
        this.windowIndex = windowIndex;
        this.positionMs = positionMs == C.TIME_UNSET ? 0 : Math.max(0, positionMs);
        post(l -> {
            l.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
            l.onSeekProcessed();
        });
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        final PlaybackParameters p = playbackParameters == null ? PlaybackParameters.DEFAULT : playbackParameters;
        if (p.equals(this.playbackParameters)) return;
        this.playbackParameters = p;
        post(l -> l.onPlaybackParametersChanged(p));
    }

    @Override
    public void stop() {
        mediaSource = null;
        timeline = Timeline.EMPTY;
        if (playbackState != STATE_IDLE) {
            playbackState = STATE_IDLE;
            final boolean pwr = playWhenReady;
            post(l -> {
                l.onLoadingChanged(false);
                l.onPlayerStateChanged(pwr, STATE_IDLE);
            });
        }
    }

    @Override
    public void release() {
        released = true;
        mediaSource = null;
        timeline = Timeline.EMPTY;
        playbackState = STATE_IDLE;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
        videoListener = null;
        textOutput = null;
        videoOutput = null;
    }

    @Override
    public Timeline getCurrentTimeline() {
        return timeline;
    }

    @Override
    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    @Override
    public long getDuration() {
        // Always C.TIME_UNSET here, where ExoPlayer returns the window's duration once it is
        // known.
        return C.TIME_UNSET;
    }

    @Override
    public long getCurrentPosition() {
        return positionMs;
    }

    @Override
    public long getBufferedPosition() {
        // Equal to the playback position, where ExoPlayer reports how far media has been loaded
        // ahead of it.
        return positionMs;
    }

    // ---- video / text outputs ----

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        videoOutput = surfaceView;
    }

    public void setVideoTextureView(TextureView textureView) {
        videoOutput = textureView;
    }

    public void setVideoSurface(Surface surface) {
        videoOutput = surface;
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void setTextOutput(TextRenderer.Output output) {
        textOutput = output;
    }

    private interface ListenerCall {
        void run(Player.EventListener listener);
    }

    private void post(final ListenerCall call) {
        handler.post(() -> {
            for (Player.EventListener l : listeners) {
                call.run(l);
            }
        });
    }

    /** The timeline of a prepared source: one seekable window of unknown length. */
    private static final class SingleWindowTimeline extends Timeline {
        @Override
        public int getWindowCount() {
            return 1;
        }

        @Override
        public Window getWindow(int windowIndex, Window window) {
            if (windowIndex != 0) throw new IndexOutOfBoundsException();
            return window.set(true, false, 0, C.TIME_UNSET);
        }
    }
}
