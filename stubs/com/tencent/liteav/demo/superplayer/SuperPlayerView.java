// Stand-in for the SuperPlayerKit demo module's player view (com.tencent.liteav.demo.superplayer.SuperPlayerView).
// It wraps a TXVodPlayer stand-in: it keeps the play request, mode, state, progress and speed, and passes the
// player's events to the listener; no video is rendered in this build.
package com.tencent.liteav.demo.superplayer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.liteav.demo.superplayer.model.ISuperPlayerListener;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;

public class SuperPlayerView extends FrameLayout {

    /** The callbacks the view gives its host. */
    public interface OnSuperPlayerViewCallback {
        default void onStartFullScreenPlay() {
        }

        default void onStopFullScreenPlay() {
        }

        default void onClickFloatCloseBtn() {
        }

        default void onClickSmallReturnBtn() {
        }

        default void onStartFloatWindowPlay() {
        }

        default void onPlaying() {
        }

        default void onPlayEnd() {
        }

        default void onPlayPause() {
        }

        default void onError(int code) {
        }

        default void onShowCacheListClick() {
        }

        default void onBackWindow() {
        }

        default void onDownloadVideoClick() {
        }

        default void onFullScreenPlayerMenuClick() {
        }

        default void onPlayerNext() {
        }

        default void onPlayerProgress(long progress) {
        }

        default void onPlayerQualityChange(int toQuality) {
        }

        default void onPlayerSpeedChange(float speedLevel) {
        }
    }

    private final TXVodPlayer vodPlayer;
    /**
     * Only handleSwitchPlayMode ever calls this host callback, so onPlaying, onPlayEnd, onError
     * and the other callbacks never fire in this stub, unlike the real view, which raises them
     * from playback and from its controls.
     */
    private OnSuperPlayerViewCallback callback;
    private ISuperPlayerListener listener;
    private SuperPlayerModel model;
    private SuperPlayerDef.PlayerMode playerMode = SuperPlayerDef.PlayerMode.WINDOW;
    private SuperPlayerDef.PlayerState playerState = SuperPlayerDef.PlayerState.INIT;
    private boolean cachePlay;
    private boolean qualityVisible;
    private boolean pipVisible;
    private String videoQuality;
    private String speed = "1.0";
    private View playList;
    private int progress;

    public SuperPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        vodPlayer = new TXVodPlayer(context);
        vodPlayer.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
                if (event == 2007) {
                    playerState = SuperPlayerDef.PlayerState.LOADING;
                }
                if (listener != null) listener.onVodPlayEvent(player, event, param);
            }

            @Override
            public void onNetStatus(TXVodPlayer player, Bundle status) {
                if (listener != null) listener.onVodNetStatus(player, status);
            }
        });
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        this.callback = callback;
    }

    public void setSuperPlayerListener(ISuperPlayerListener listener) {
        this.listener = listener;
    }

    public void showPIPIV(boolean visible) {
        pipVisible = visible;
    }

    public void setCachePlay(boolean cachePlay) {
        this.cachePlay = cachePlay;
    }

    public void setQualityVisible(boolean visible) {
        qualityVisible = visible;
    }

    public void setVideoQuality(String quality) {
        videoQuality = quality;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
        try {
            vodPlayer.setRate(Float.parseFloat(speed));
        } catch (NumberFormatException e) {
            // keeps the previous rate
        }
    }

    public void setPlayList(View list) {
        playList = list;
    }

    public void playWithModelNeedLicence(SuperPlayerModel model) {
        this.model = model;
        progress = 0;
        String url = model.url;
        if (TextUtils.isEmpty(url) && model.videoId != null) {
            url = model.videoId.fileId;
        }
        vodPlayer.startVodPlay(url);
        playerState = SuperPlayerDef.PlayerState.LOADING;
    }

    public void seek(int positionSeconds) {
        progress = Math.max(0, positionSeconds);
        vodPlayer.seek(progress);
    }

    /** Position in seconds. */
    public int getProgress() {
        return progress;
    }

    /** Duration in seconds; unknown (0) here. */
    public int getDuration() {
        return (int) vodPlayer.getDuration();
    }

    public SuperPlayerDef.PlayerMode getPlayerMode() {
        return playerMode;
    }

    public SuperPlayerDef.PlayerState getPlayerState() {
        return playerState;
    }

    public void handleSwitchPlayMode(SuperPlayerDef.PlayerMode mode) {
        if (mode == playerMode) return;
        SuperPlayerDef.PlayerMode old = playerMode;
        playerMode = mode;
        if (callback == null) return;
        if (mode == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            callback.onStartFullScreenPlay();
        } else if (mode == SuperPlayerDef.PlayerMode.FLOAT) {
            callback.onStartFloatWindowPlay();
        } else if (old == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            callback.onStopFullScreenPlay();
        }
    }

    /**
     * The state becomes PLAYING only in onResume, and only after it was PAUSE, which itself needs
     * PLAYING, so in this stub pause and resume never act; the real view reaches PLAYING once
     * playback begins.
     */
    public void onPause() {
        if (playerState == SuperPlayerDef.PlayerState.PLAYING) {
            vodPlayer.pause();
            playerState = SuperPlayerDef.PlayerState.PAUSE;
        }
    }

    public void onResume() {
        if (playerState == SuperPlayerDef.PlayerState.PAUSE) {
            vodPlayer.resume();
            playerState = SuperPlayerDef.PlayerState.PLAYING;
        }
    }

    public void stopPlay() {
        vodPlayer.stopPlay(false);
        playerState = SuperPlayerDef.PlayerState.END;
    }

    public void resetPlayer() {
        vodPlayer.stopPlay(true);
        model = null;
        progress = 0;
        playerState = SuperPlayerDef.PlayerState.INIT;
    }

    public void release() {
        vodPlayer.stopPlay(true);
    }
}
