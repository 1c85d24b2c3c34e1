/*
 * A video player view that lays a playback surface, subtitles, a shutter and a controller over a
 * SimpleExoPlayer, and turns touches into seek, volume and brightness gestures. setPlayer attaches
 * the player's video, text and state callbacks to the inner ComponentListener, which forwards them
 * to the subtitle view, the aspect-ratio frame, the shutter and the optional PlayerListener.
 * onTouchEvent uses the shared gestureState to lock each touch into one gesture and routes moves
 * to seekBy, slideVolume or slideBrightness. seekBy commits a seek on finger-up, and getTime
 * reports that target until playback passes it. setScreenMetrics and setAudioManager must be
 * called before the first touch, because onTouchEvent reads both without a null check.
 */
package com.evvifen.student.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.GestureDetectorCompat;

import com.evvifen.student.R;
import com.evvifen.student.utils.Logger;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public final class ExoPlayerView extends FrameLayout implements GestureDetector.OnDoubleTapListener {

    /**
     * These values serve two fields: slideMode says which vertical gestures are allowed, and
     * gestureState records which gesture the current touch has locked into, with SLIDE_ALL meaning
     * horizontal seeking there.
     */
    private static final int SLIDE_NONE = 0;
    private static final int SLIDE_VOLUME = 1;
    private static final int SLIDE_BRIGHTNESS = 2;
    private static final int SLIDE_ALL = 3;

    /**
     * Host callbacks. A true result from getDeclinedPlayByNet or getDeclinedPlayByVip swallows
     * every touch, and a false result from getTouchEnable blocks double-tap and drag gestures.
     */
    public interface PlayerListener {
        void onBrightnessSlide(float precent);

        void onStateChanged(boolean isReady, int playbackState);

        void onVideoSeek(int delta, long pendingSeekPosition, int mode);

        void onVolumeSlide(int volume);

        void onTouchEnd();

        boolean getDeclinedPlayByNet();

        boolean getDeclinedPlayByVip();

        boolean getTouchEnable();
    }

    private final AspectRatioFrameLayout aspectRatioFrame;
    private final View videoSurfaceView;
    private final SubtitleView subtitleView;
    private final View shutterView;
    private final PlaybackControlView controlView;
    private final ComponentListener componentListener;
    private boolean useController = true;
    private SimpleExoPlayer player;
    private PlayerListener listener;
    private GestureDetectorCompat gestureDetector = null;
    private AudioManager audioManager;
    private DisplayMetrics screenMetrics;
    /**
     * Never reassigned in this class, so both the volume zone and the brightness zone are active.
     */
    private int slideMode = SLIDE_ALL;
    /**
     * Reset to SLIDE_NONE on each ACTION_DOWN. The first gesture method to claim it locks out the
     * others until the next touch.
     */
    private int gestureState = SLIDE_NONE;
    /**
     * A value of -1 means no reference point, so onTouchEvent measures a zero distance on the next
     * event.
     */
    private float lastRawY = -1;
    private float lastRawX = -1;
    private float initialY;
    private float currentVolume;
    private int maxVolume;
    /**
     * Both hold -1 when no seek is pending. seekToPosition sets them and getTime clears them.
     */
    private long pendingSeekPosition = -1;
    private long seekOriginPosition = -1;
    /**
     * Zero until the first touch, then set to the shorter side of the view. It scales vertical
     * drags into volume and brightness fractions.
     */
    private int viewSize;

    /**
     * Returns the pending seek target instead of the player position until that position moves
     * past the target. Both branches clear once time is greater than pendingSeekPosition. For
     * example, with a target of 30000 ms, a reported 29000 returns 30000, and a reported 30500
     * clears the target and returns 30500.
     */
    private long getTime() {
        long time = player.getCurrentPosition();
        if (pendingSeekPosition != -1 && seekOriginPosition != -1) {
            if (seekOriginPosition > pendingSeekPosition) {
                if ((time <= seekOriginPosition && time > pendingSeekPosition) || time > seekOriginPosition) {
                    pendingSeekPosition = -1;
                    seekOriginPosition = -1;
                }
            } else {
                if (time > pendingSeekPosition) {
                    pendingSeekPosition = -1;
                    seekOriginPosition = -1;
                }
            }
        }
        if (pendingSeekPosition != -1)
            time = pendingSeekPosition;
        return time;
    }

    /**
     * When the controller is in use, every key event goes to controlView and none reaches the
     * normal view hierarchy.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return useController ? controlView.dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
    }

    public PlaybackControlView getMediaController() {
        return controlView;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public View getVideoSurfaceView() {
        return videoSurfaceView;
    }

    /**
     * Toggles play and pause. When touch is disabled or playback was declined it returns true,
     * which makes onTouchEvent return at once.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (listener != null) {
            if (!listener.getTouchEnable() || listener.getDeclinedPlayByNet() || listener.getDeclinedPlayByVip()) {
                return true;
            }
        }
        if (player != null) {
            player.setPlayWhenReady(!player.getPlayWhenReady());
        }
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    /**
     * Called directly and also through the touch listener on aspectRatioFrame. Returns true only
     * while a gesture is locked, or when an early return swallows the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (listener != null && (listener.getDeclinedPlayByNet() || listener.getDeclinedPlayByVip())) {
            return true;
        }
        // The detector has only a double-tap listener behind it, so only a blocked double tap
        // returns true here.
        boolean isGestured = gestureDetector != null && gestureDetector.onTouchEvent(ev);
        if (isGestured) {
            return true;
        }
        // Each ACTION_DOWN toggles the controller even when touch is disabled. The touch-enabled
        // check applies only to other events, or when no controller is used.
        if (useController && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (controlView.isVisible()) {
                controlView.hide();
            } else {
                controlView.show();
            }
        } else {
            if (listener != null && !listener.getTouchEnable()) {
                return true;
            }
        }
        // Width and height are only known after layout, so they are measured here on first use.
        if (viewSize == 0) {
            viewSize = Math.min(getWidth(), getHeight());
        }
        float distanceY = 0;
        float distanceX = 0;
        // Distances are taken from the last reference point, not from the previous event. During a
        // horizontal drag that point stays at the ACTION_DOWN position, so distanceX grows over
        // the whole drag.
        if (lastRawX != -1 && lastRawY != -1) {
            distanceY = ev.getRawY() - lastRawY;
            distanceX = ev.getRawX() - lastRawX;
        }
        // If both distances are 0, this gives NaN, and the negated comparison below sends it to
        // the seek branch. seekBy then ignores it because the movement is under 1 cm. If only
        // distanceX is 0, the slope is infinite and the event counts as vertical.
        float slope = Math.abs(distanceY / distanceX);
        // Horizontal travel in centimetres, since xdpi is pixels per inch. For example, 320 px at
        // 320 dpi gives 2.54.
        float screenDpiEigthWidthCm = (distanceX / screenMetrics.xdpi) * 2.54f;
        // The vertical offset from the touch start in inches, plus 0.5, times 2, never below 1. An
        // offset of 1 inch gives 3, which divides the seek step by 3 for finer control.
        float boostMultiplier = Math.max(1, ((Math.abs(initialY - ev.getRawY()) / screenMetrics.xdpi) + 0.5f) * 2);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onTouchEnd();
                }
                // A finger lifted during a horizontal seek commits it. ending=true makes seekBy
                // call seekToPosition.
                if (gestureState == SLIDE_ALL) {
                    seekBy(Math.round(boostMultiplier), screenDpiEigthWidthCm, true);
                }
                // Clearing the reference point makes the next touch start from a zero distance.
                lastRawX = -1;
                lastRawY = -1;
                break;
            case MotionEvent.ACTION_DOWN:
                lastRawY = ev.getRawY();
                initialY = ev.getRawY();
                // The volume is captured at touch start so that slideVolume can add fractional
                // steps to it.
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                gestureState = SLIDE_NONE;
                lastRawX = ev.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once seeking is locked, every move keeps seeking, whatever its slope. Otherwise
                // a move counts as vertical only if it is more than twice as steep as it is wide.
                if (gestureState == SLIDE_ALL || !(slope > 2.0F)) {
                    seekBy(Math.round(boostMultiplier), screenDpiEigthWidthCm, false);
                } else {
                    // Moves under 5% of viewSize are ignored without updating the reference point,
                    // so small steps add up until they pass the threshold. With viewSize 1080 the
                    // threshold is 54 px.
                    if (Math.abs(distanceY / viewSize) < .05) return false;
                    lastRawY = ev.getRawY();
                    lastRawX = ev.getRawX();
                    Configuration config = getResources().getConfiguration();
                    if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // The screen is split into three bands: the right 3/7 adjusts volume, the
                        // left 3/7 adjusts brightness, and the middle 1/7 does neither. With a
                        // span of 1080, volume needs x > 617 and brightness needs x < 462.
                        // Landscape takes the span from heightPixels, portrait from widthPixels.
                        if (slideMode == SLIDE_VOLUME || (slideMode == SLIDE_ALL && (int) lastRawX > (screenMetrics.heightPixels * 4) / 7)) {
                            slideVolume(distanceY);
                        }

                        if (slideMode == SLIDE_BRIGHTNESS || (slideMode == SLIDE_ALL && (int) lastRawX < (screenMetrics.heightPixels * 3) / 7)) {
                            slideBrightness(distanceY);
                        }
                    } else {
                        if (slideMode == SLIDE_VOLUME || (slideMode == SLIDE_ALL && (int) lastRawX > (screenMetrics.widthPixels * 4) / 7)) {
                            slideVolume(distanceY);
                        }

                        if (slideMode == SLIDE_BRIGHTNESS || (slideMode == SLIDE_ALL && (int) lastRawX < (screenMetrics.widthPixels * 3) / 7)) {
                            slideBrightness(distanceY);
                        }
                    }


                }
                break;
        }
        return gestureState != SLIDE_NONE;
    }

    /**
     * A trackball event only reveals the controller. It is consumed when a controller is in use.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (!useController) {
            return false;
        }
        controlView.show();
        return true;
    }

    public void setAudioManager(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    public void setAudioMax(int audioMax) {
        maxVolume = audioMax;
    }

    public void setControlShowDurationMs(int milliSeconds) {
        controlView.setShowDurationMs(milliSeconds);
    }

    public void setControllerVisibilityListener(PlaybackControlView.VisibilityListener listener) {
        controlView.setVisibilityListener(listener);
    }

    public void setFastForwardIncrementMs(int milliSeconds) {
        controlView.setFastForwardIncrementMs(milliSeconds);
    }

    /**
     * Detaches the old player's text, video and state listeners and its surface before attaching
     * the new one, so callbacks never arrive from two players. A null player shows the shutter
     * again to hide the last frame.
     */
    public void setPlayer(SimpleExoPlayer player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.setTextOutput(null);
            this.player.setVideoListener(null);
            this.player.removeListener(componentListener);
            this.player.setVideoSurface(null);
        }
        this.player = player;
        if (player != null) {
            if (videoSurfaceView instanceof TextureView) {
                player.setVideoTextureView((TextureView) videoSurfaceView);
            } else if (videoSurfaceView instanceof SurfaceView) {
                player.setVideoSurfaceView((SurfaceView) videoSurfaceView);
            }
            player.setVideoListener(componentListener);
            player.addListener(componentListener);
            player.setTextOutput(componentListener);
        } else {
            shutterView.setVisibility(VISIBLE);
        }
        if (useController) {
            controlView.setPlayer(player);
        }
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setResizeMode(int resizeMode) {
        aspectRatioFrame.setResizeMode(resizeMode);
    }

    public void setRewindIncrementMs(int milliSeconds) {
        controlView.setRewindIncrementMs(milliSeconds);
    }

    public void setScreenMetrics(DisplayMetrics screenMetrics) {
        this.screenMetrics = screenMetrics;
    }

    /**
     * Turning the controller off hides it and detaches it from the player. Turning it on
     * reattaches the current player.
     */
    public void setUseController(boolean useController) {
        if (this.useController == useController) {
            return;
        }
        this.useController = useController;
        if (useController) {
            controlView.setPlayer(player);
        } else {
            controlView.hide();
            controlView.setPlayer(null);
        }
    }

    public ExoPlayerView(Context context) {
        this(context, null);
    }

    public ExoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Takes the gesture only if nothing else owns it. It reports a signed fraction of viewSize,
     * positive for an upward drag: -108 px over viewSize 1080 gives 0.1.
     */
    private void slideBrightness(float distanceY) {
        if (gestureState != SLIDE_BRIGHTNESS && gestureState != SLIDE_NONE) {
            return;
        }
        gestureState = SLIDE_BRIGHTNESS;
        float percentDifference = -distanceY / viewSize;
        if (listener != null) {
            listener.onBrightnessSlide(percentDifference);
        }
    }

    /**
     * Adds the drag, scaled to maxVolume, to the running float volume and reports the result
     * clamped to 0..maxVolume. With viewSize 1080 and maxVolume 15, a -108 px drag adds 1.5. The
     * gesture is claimed only when a listener is present.
     */
    private void slideVolume(float distanceY) {
        if (gestureState != SLIDE_VOLUME && gestureState != SLIDE_NONE) {
            return;
        }
        float runningTotal = -(distanceY / viewSize * maxVolume);
        currentVolume += runningTotal;
        int intendedVolume = (int) Math.min(Math.max(currentVolume, 0), maxVolume);

        // Only send an event if a change occurred.
        if (runningTotal != 0 && listener != null) {
            gestureState = SLIDE_VOLUME;
            listener.onVolumeSlide(intendedVolume);
        }

    }

    /**
     * Builds the view hierarchy from the layout and reads the optional XML attributes. The video
     * surface is created here and cannot be changed later.
     */
    public ExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every callback is a no-op. The detector exists only to feed double taps to this view
        // through setOnDoubleTapListener.
        GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        };
        gestureDetector = new GestureDetectorCompat(getContext(), onGestureListener);
        gestureDetector.setOnDoubleTapListener(this);
        int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
        boolean useTextureView = false;
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ExoPlayerView, 0, 0);
            try {
                // styleable indices: 0 resize mode, 1 use controller, 2 use texture view
                useController = a.getBoolean(1, useController);
                useTextureView = a.getBoolean(2, false);
                resizeMode = a.getInt(0, 0);
            } finally {
                a.recycle();
            }
        }
        LayoutInflater.from(context).inflate(R.layout.exo_simple_player_view, this);
        componentListener = new ComponentListener();
        aspectRatioFrame = (AspectRatioFrameLayout) findViewById(R.id.video_frame);
        aspectRatioFrame.setResizeMode(resizeMode);
        controlView = (PlaybackControlView) findViewById(R.id.control);
        shutterView = findViewById(R.id.shutter);
        subtitleView = (SubtitleView) findViewById(R.id.subtitles);
        subtitleView.setUserDefaultStyle();
        subtitleView.setUserDefaultTextSize();
        // Index 0 places the surface beneath any views already inside aspectRatioFrame.
        View surfaceView = useTextureView ? new TextureView(context) : new SurfaceView(context);
        surfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoSurfaceView = surfaceView;
        aspectRatioFrame.addView(videoSurfaceView, 0);
        // Touches on the video frame always reach onTouchEvent and are always consumed, whatever
        // onTouchEvent returns.
        aspectRatioFrame.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ExoPlayerView.this.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Turns horizontal travel in centimetres into a signed step in milliseconds: sign × ((cm/8)^4
     * × 600000 + 3000) / boostMultiplier. 4 cm at boost 1 gives 40500, and 8 cm gives 603000. The
     * step is clamped so pos + delta stays within 0..duration. The listener sees every step, but
     * only ending=true seeks.
     */
    private void seekBy(int boostMultiplier, float screenDpiEigthWidthCm, boolean ending) {
        if (boostMultiplier == 0) {
            boostMultiplier = 1;
        }
        // Movement under 1 cm is ignored and does not claim the gesture.
        if (Math.abs(screenDpiEigthWidthCm) < 1) return;
        if (gestureState != SLIDE_ALL && gestureState != SLIDE_NONE)
            return;
        // The seek gesture is claimed before the player check, so a seek drag without a player
        // still blocks volume and brightness.
        gestureState = SLIDE_ALL;
        if (player == null) return;
        long duration = player.getDuration();
        long pos = getTime();
        int delta = (int) (Math.signum(screenDpiEigthWidthCm) * (Math.pow(screenDpiEigthWidthCm / 8f, 4) * 600000 + 3000) / boostMultiplier);

        if (delta > 0 && (delta + pos) > duration) {
            delta = (int) (duration - pos);
        }

        if (delta < 0 && (delta + pos) < 0) {
            delta = (int) -pos;
        }

        // A duration of 0 or below, such as an unknown length, skips both the seek and the
        // listener call.
        if (ending && duration > 0) seekToPosition(pos + delta);
        if (duration > 0 && listener != null)
            listener.onVideoSeek(delta, pos + delta, boostMultiplier);
    }

    /**
     * The target and the starting position are recorded before the seek is requested, so getTime
     * can report the target until playback passes it.
     */
    private void seekToPosition(long seekPosition) {
        pendingSeekPosition = seekPosition;
        seekOriginPosition = player.getCurrentPosition();
        player.seekTo(seekPosition);
    }

    /**
     * Receives all player callbacks registered in setPlayer and applies them to the child views
     * and the host listener.
     */
    private final class ComponentListener implements SimpleExoPlayer.VideoListener, TextRenderer.Output, Player.EventListener {
        @Override
        public void onCues(List<Cue> cues) {
            subtitleView.onCues(cues);
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Logger.log("onPlayerError:" + error.getMessage());
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // At the end of playback the controller is shown for 5000 ms.
            if (useController && playbackState == Player.STATE_ENDED) {
                controlView.show(5000);
            }
            if (listener != null) {
                listener.onStateChanged(playWhenReady, playbackState);
            }
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }

        /**
         * The shutter stays visible from setPlayer(null), or from its initial state, until a frame
         * is actually drawn.
         */
        @Override
        public void onRenderedFirstFrame() {
            shutterView.setVisibility(GONE);
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // The width is corrected by the pixel aspect ratio. 1920×1080 at ratio 1 gives about
            // 1.78, and a zero height falls back to 1 to avoid dividing by zero.
            aspectRatioFrame.setAspectRatio(height == 0 ? 1f : width * pixelWidthHeightRatio / height);
        }
    }
}
