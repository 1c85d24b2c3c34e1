/*
 * Adapts the Aliyun player to Jzvd's JZMediaInterface. prepare builds a new player on
 * mMediaHandler and points it at the current URL and at a Surface wrapping SAVED_SURFACE; the
 * player's callbacks are passed on to jzvd through handler. Playback begins only once a
 * TextureView surface exists, because onSurfaceTextureAvailable stores the first texture and then
 * calls prepare. release clears the shared state and tears the old player down on mMediaHandler.
 * Calls made before the posted creation runs, or after release, find aliPlayer null and do
 * nothing.
 */
package com.evvifen.student.course.shortVideo;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Surface;

import androidx.annotation.NonNull;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;

/**
 * 接管jzvd底层播放器：用阿里云播放器播放短视频
 */
public class JZMediaAliyun extends JZMediaInterface implements IPlayer.OnPreparedListener,
        IPlayer.OnCompletionListener, IPlayer.OnErrorListener, IPlayer.OnInfoListener,
        IPlayer.OnRenderingStartListener {

    /**
     * Null until prepare's posted task creates it, and null again after release.
     */
    private AliPlayer aliPlayer;
    /**
     * Tracked here instead of asked of the player: set by start and onPrepared, cleared by pause,
     * completion, error and release.
     */
    private boolean playing;
    /**
     * Last position reported by the player, in milliseconds.
     */
    private long currentPosition;

    public JZMediaAliyun(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void prepare() {
        // The saved texture is kept across the release so the new player can render to it.
        SurfaceTexture savedTexture = SAVED_SURFACE;
        release();
        SAVED_SURFACE = savedTexture;
        // Both Handlers bind to the looper of the thread calling prepare. The player is therefore
        // created after the current message finishes, and callbacks reach jzvd on that same
        // thread.
        handler = new Handler();
        mMediaHandler = new Handler();
        mMediaHandler.post(() -> {
            aliPlayer = AliPlayerFactory.createAliPlayer(jzvd.getContext());
            aliPlayer.setOnPreparedListener(this);
            aliPlayer.setOnCompletionListener(this);
            aliPlayer.setOnErrorListener(this);
            aliPlayer.setOnInfoListener(this);
            aliPlayer.setOnRenderingStartListener(this);
            UrlSource source = new UrlSource();
            source.setUri(jzvd.jzDataSource.getCurrentUrl().toString());
            aliPlayer.setDataSource(source);
            aliPlayer.setSurface(new Surface(SAVED_SURFACE));
            aliPlayer.prepare();
        });
    }

    @Override
    public void onPrepared() {
        // Playback starts as soon as the player is prepared; jzvd is notified afterwards through
        // handler.
        if (aliPlayer != null) {
            aliPlayer.start();
            playing = true;
        }
        handler.post(() -> jzvd.onPrepared());
    }

    @Override
    public void onCompletion() {
        playing = false;
        handler.post(() -> jzvd.onCompletion());
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        playing = false;
        int code = errorInfo.getCode().getValue();
        // The player's error code is passed as both the what and the extra argument of
        // jzvd.onError.
        handler.post(() -> jzvd.onError(code, code));
    }

    @Override
    public void onInfo(InfoBean infoBean) {
        // Only position updates are used. They are cached so getCurrentPosition can answer without
        // asking the player.
        if (infoBean.getCode() == InfoCode.CurrentPosition) {
            currentPosition = infoBean.getExtraValue();
        }
    }

    @Override
    public void onRenderingStart() {
        // Translated to the MediaPlayer constant jzvd expects for the first rendered frame.
        handler.post(() -> jzvd.onInfo(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0));
    }

    @Override
    public void start() {
        if (aliPlayer != null) {
            aliPlayer.start();
            playing = true;
        }
    }

    @Override
    public void pause() {
        if (aliPlayer != null) {
            aliPlayer.pause();
            playing = false;
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void seekTo(long time) {
        if (aliPlayer != null) {
            aliPlayer.seekTo(time);
        }
    }

    @Override
    public void release() {
        if (mMediaHandler != null && aliPlayer != null) {
            // The old instance is captured because aliPlayer is cleared below and may be replaced
            // by a new prepare before the posted teardown runs.
            final AliPlayer lastPlayer = aliPlayer;
            // With SAVED_SURFACE null, the next onSurfaceTextureAvailable starts a new prepare
            // instead of reattaching an old texture.
            SAVED_SURFACE = null;
            playing = false;
            currentPosition = 0;
            mMediaHandler.post(() -> {
                lastPlayer.setSurface(null);
                lastPlayer.stop();
                lastPlayer.release();
            });
            aliPlayer = null;
        }
    }

    @Override
    public long getCurrentPosition() {
        // 0 before the player is created and after release; otherwise the last value cached by
        // onInfo.
        if (aliPlayer != null) {
            return currentPosition;
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (aliPlayer != null) {
            return aliPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (aliPlayer != null) {
            aliPlayer.setVolume(leftVolume);
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (aliPlayer != null) {
            aliPlayer.setSpeed(speed);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (aliPlayer != null) {
            aliPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        // The first texture starts the player; later ones are replaced by the saved one so that
        // playback keeps drawing on the original surface.
        if (SAVED_SURFACE == null) {
            SAVED_SURFACE = surface;
            prepare();
        } else {
            jzvd.textureView.setSurfaceTexture(SAVED_SURFACE);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        // Returning false leaves the texture unreleased by TextureView, so SAVED_SURFACE stays
        // usable when the view is attached again.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
    }
}
