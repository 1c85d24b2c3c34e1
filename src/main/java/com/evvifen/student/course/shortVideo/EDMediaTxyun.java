/*
 * Plugs a TXVodPlayer into a Jzvd view as its media engine. Jzvd calls prepare, start, pause,
 * seekTo and release, and the player's events come back through onPlayEvent. prepare tears down
 * any earlier player, then on mMediaHandler builds a fresh one, binds it to the saved
 * SurfaceTexture and starts the URL from jzvd's data source. Prepared, completion, playing and
 * error results reach jzvd through posts to handler. Progress events keep currentPosition in whole
 * seconds, which getCurrentPosition returns and the rewind step reduces. SAVED_SURFACE is the
 * shared texture: the first onSurfaceTextureAvailable stores it and calls prepare, and release
 * clears it.
 */
package com.evvifen.student.course.shortVideo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.NonNull;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;

import com.tencent.liteav.demo.superplayer.SuperPlayerDef;
import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.liteav.demo.superplayer.model.entity.PlayImageSpriteInfo;
import com.tencent.liteav.demo.superplayer.model.entity.PlayKeyFrameDescInfo;
import com.tencent.liteav.demo.superplayer.model.entity.VideoQuality;
import com.tencent.liteav.demo.superplayer.model.utils.VideoQualityUtils;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXBitrateItem;
import com.tencent.rtmp.TXPlayerGlobalSetting;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 接管jzvd底层播放器
 */
public class EDMediaTxyun extends JZMediaInterface implements ITXVodPlayListener {
    private static final String TAG = EDMediaTxyun.class.getSimpleName();

    // layers
    private Context context;

    /**
     * Null before prepare and right after release; start, pause, seekTo, setSurface, setVolume and
     * the position and duration getters skip their work while it is null.
     */
    private TXVodPlayer vodPlayer; // 底层播放器
    /**
     * Rebuilt by every createPlayer call.
     */
    private TXVodPlayConfig playConfig; // 播放配置


    // flags
    private boolean qualityReady = false; // 清晰度列表已获取
    private boolean seekRequested = false;
    /**
     * Set by start, cleared by pause and release; isPlaying reports this flag, not the player's
     * own state.
     */
    private boolean playing; // 标志-是否正在播放
    /**
     * While true, the first-frame event does not move the state to PLAYING, and the play-begin
     * event pauses the player instead.
     */
    private boolean pauseRequested = false; // 标志-是否请求了暂停
    /**
     * Last state set from player events; INIT until the first one arrives.
     */
    private SuperPlayerDef.PlayerState playerState = SuperPlayerDef.PlayerState.INIT;

    /**
     * While set, each 2019 event schedules one rewind step; setSpeed clears it.
     */
    private boolean rewindPending = false; // 快退-标志-是否快退中
    private float playbackSpeed = 1.0f; // 倍速-正常速度

    // variable
    private long currentPosition; // 变量- 播放进度

    // tx
    private SuperPlayerModel superPlayerModel;

    private String playUrl; // 缓存的播放地址

    private static final int VOLUME_STREAM_TYPE = 3; // 音量类型
    /**
     * rewindAndSeek waits REWIND_DELAY_MS, then steps back REWIND_STEP_SECONDS in the same seconds
     * unit as currentPosition.
     */
    private static final int REWIND_DELAY_MS = 1000;
    private static final int REWIND_STEP_SECONDS = 5;


    /**
     * The context comes from the Jzvd view; createPlayer needs it both for the player and for the
     * cache folder path.
     */
    public EDMediaTxyun(Jzvd jzvd) {
        super(jzvd);
        this.setContext(jzvd.getContext());
    }

    // 获取音轨信息
    private void loadAudioTrackInfo() {
        vodPlayer.getAudioTrackInfo();
    }

    // 获取字幕信息
    private void loadSubtitleTrackInfo() {
        vodPlayer.getSubtitleTrackInfo();
    }


    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Builds a new player and config on each call; setConfig comes only after the config is filled
     * in.
     */
    private void createPlayer() {
        // player对象
        vodPlayer = new TXVodPlayer(context);
        // 监听
        vodPlayer.setVodListener(this);
        vodPlayer.setRenderMode(1);

        //config
        playConfig = new TXVodPlayConfig();
        // Progress events arrive about every 500 ms, while currentPosition is kept in whole
        // seconds, so it moves by about one per second of play.
        playConfig.setProgressInterval(500);
        playConfig.setSmoothSwitchBitrate(true);
        playConfig.setMaxBufferSize(5); // 设置缓冲区大小
        playConfig.setPreferredResolution(1920 * 1080); // 首选分辨率 1920x1080
        playConfig.setMaxCacheItems(8);
        // The cache folder is a global setting shared by all players, so it is set only when no
        // path exists yet, and later players reuse that first path.
        if ((TXPlayerGlobalSetting.getCacheFolderPath() == null || TXPlayerGlobalSetting.getCacheFolderPath().equals(""))) {
            TXPlayerGlobalSetting.setCacheFolderPath(context.getExternalFilesDir(null).getPath() + "/txcache");
            String cachePath = "cachePath1:" + TXPlayerGlobalSetting.getCacheFolderPath();
        }
        vodPlayer.setConfig(playConfig);
    }

    /**
     * Get the list of supported bit rates from the player
     */
    private void loadVideoQualities() {
        // Set before the list is read, so it is true even when the player reports no bitrates.
        qualityReady = true;
        //获取当前支持的清晰度列表
        List<TXBitrateItem> bitrates = vodPlayer.getSupportedBitrates();
        int cout = bitrates != null ? bitrates.size() : 0;
        if (cout > 0) {
            // Uses TXBitrateItem's natural ordering, and the VideoQuality list is built in that
            // sorted order.
            Collections.sort(bitrates);
            List<VideoQuality> videoQualities = new ArrayList<>();
            for (int i = 0; i < cout; i++) {
                TXBitrateItem txBitrateItem = bitrates.get(i);
                VideoQuality quality = VideoQualityUtils.convertToVideoQuality(context, txBitrateItem);
                videoQualities.add(quality);
            }
            // Picks the quality whose index equals the player's current bitrate index. If several
            // match, the last one wins; if none match, defaultQuality stays null.
            int defaultIndex = vodPlayer.getBitrateIndex();
            VideoQuality defaultQuality = null;
            for (VideoQuality item : videoQualities) {
                if (item.index == defaultIndex) {
                    defaultQuality = item;
                }
            }
            setVideoQualities(videoQualities, defaultQuality);
        }
    }

    private void setVideoQualities(List<VideoQuality> videoQualities, VideoQuality defaultQuality) {

    }

    private void setPlayerInfo(boolean isFeed, SuperPlayerDef.PlayerType playerType, VideoQuality quality) {

    }

    private void updatePlayerInfo(boolean isFeed, SuperPlayerDef.PlayerType playerType, VideoQuality quality) {

    }

    // region 初始化
    @Override
    public void prepare() {
        // Drops any earlier player first, so only one vodPlayer is live at a time. The saved
        // texture is kept across the release so the new player can render to it.
        SurfaceTexture savedTexture = SAVED_SURFACE;
        release();
        SAVED_SURFACE = savedTexture;
        // Both handlers bind to the looper of the calling thread, so the posted block runs after
        // prepare returns rather than inside it.
        handler = new Handler();
        mMediaHandler = new Handler();
        mMediaHandler.post(() -> {
            // 选择尺寸 适配
            if (jzvd.jzDataSource.objects != null) {
                // When objects is set, its first element must be an Integer or this cast throws;
                // that value picks the display type, and type 0 is used otherwise.
                Jzvd.setVideoImageDisplayType((int) jzvd.jzDataSource.objects[0]);
            } else {
                Jzvd.setVideoImageDisplayType(0);
            }

            createPlayer();
            vodPlayer.setToken(null);
            // 设置surface
            vodPlayer.setSurface(new Surface(SAVED_SURFACE));
            //开始播放
            vodPlayer.startVodPlay(jzvd.jzDataSource.getCurrentUrl().toString());
            // onPrepared is posted right after startVodPlay is called, not when the player later
            // reports it is ready.
            handler.post(() -> jzvd.onPrepared());

        });
    }


    //*****************************************************************************
    // region tx 监听回调
    //*****************************************************************************
    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        if (event != 2005) {
            String playEventLog = "TXVodPlayer onPlayEvent event: " + event + ", " + param.getString("EVT_MSG");
        }

        if (event == 2003) {
            // 收到首帧
            if (pauseRequested) {
                // A first frame does not mark the state PLAYING while a pause is pending.
                return;
            }
            setPlayerState(SuperPlayerDef.PlayerState.PLAYING);
        } else if (event == 2004) {
            // 开始播放
            if (pauseRequested) {
                pause();
                return;
            }
            setPlayerState(SuperPlayerDef.PlayerState.PLAYING);

        } else if (event == 2005) {
            // 播放进度
            int progress = param.getInt("EVT_PLAY_PROGRESS_MS");
            int duration = param.getInt("EVT_PLAY_DURATION_MS");
            int playable = param.getInt("EVT_PLAYABLE_DURATION_MS");

            // Events with a duration of 0 are skipped. Milliseconds become whole seconds by
            // integer division, e.g. 12,345 ms becomes 12.
            if (duration != 0) {
                updateProgress(progress / 1000, duration / 1000, playable / 1000);
            }
        } else if (event == 2006) {
            // 播放结束
            setPlayerState(SuperPlayerDef.PlayerState.END);
            // Posted to handler, so jzvd's completion callback runs on that handler's looper
            // rather than inside the player callback.
            handler.post(() -> jzvd.onCompletion());

        } else if (event == 2007) {
            // 视频加载中
            setPlayerState(SuperPlayerDef.PlayerState.LOADING);
        } else if (event == 2010) {
            // 播放信息获取成功，设置基本信息
            playUrl = param.getString("EVT_PLAY_URL");
            //根据模型设置缩略图
            PlayImageSpriteInfo imageSpriteInfo = new PlayImageSpriteInfo();
            imageSpriteInfo.imageUrls = param.getStringArrayList("EVT_IMAGESPRIT_IMAGEURL_LIST");
            imageSpriteInfo.webVttUrl = param.getString("EVT_IMAGESPRIT_WEBVTTURL");

            //根据模型设置关键帧
            ArrayList<PlayKeyFrameDescInfo> frameDescList = null;
            ArrayList<String> contentList = param.getStringArrayList("EVT_KEY_FRAME_CONTENT_LIST");
            float[] timeList = param.getFloatArray("EVT_KEY_FRAME_TIME_LIST");
            // Key frames are built only when both lists exist and have equal length. For example,
            // 3 texts with 3 times give 3 entries, while 3 texts with 2 times leave frameDescList
            // null.
            if (contentList != null && timeList != null && contentList.size() == timeList.length) {
                frameDescList = new ArrayList<>();
                for (int i = 0; i < contentList.size(); i++) {
                    PlayKeyFrameDescInfo keyFrameDescInfo = new PlayKeyFrameDescInfo();
                    keyFrameDescInfo.content = contentList.get(i);
                    keyFrameDescInfo.time = timeList[i];
                    frameDescList.add(keyFrameDescInfo);
                }
            }

            setSpriteInfo(imageSpriteInfo, frameDescList);

            //如果是水印的话，设置水印内容
            String waterMarkText = param.getString("EVT_KEY_WATER_MARK_TEXT");
            // Read as an int and widened to long before being passed on.
            long duration = param.getInt("EVT_PLAY_DURATION");
            setWaterMark(waterMarkText, duration);

            // Fills the cover and title from the event only where superPlayerModel has none, so
            // values already set on the model win.
            if (superPlayerModel != null) {
                if (TextUtils.isEmpty(superPlayerModel.placeholderImage)) {
                    superPlayerModel.placeholderImage = param.getString("EVT_PLAY_COVER_URL");
                }
                if (TextUtils.isEmpty(superPlayerModel.title)) {
                    superPlayerModel.title = param.getString("EVT_PLAY_NAME");
                }
            }

        } else if (event == 2020) {
            String selectTrackInfo = "receive VOD_PLAY_EVT_SELECT_TRACK_COMPLETE, trackIndex=" + param.getInt("EVT_KEY_SELECT_TRACK_INDEX") + " ,errorCode=" + param.getInt("EVT_KEY_SELECT_TRACK_ERROR_CODE");
        } else if (event == 2013) {
            // 点播准备完成，读取清晰度、音轨和字幕信息
            loadVideoQualities();
            loadAudioTrackInfo();
            loadSubtitleTrackInfo();
            onTrackInfoLoaded();
        } else if (event == 2019) {
            // While rewindPending stays set, every such event schedules another rewind step
            // REWIND_DELAY_MS later.
            if (rewindPending) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rewindAndSeek();
                    }
                }, REWIND_DELAY_MS);
            }

        }

        // Checked after the branches above, so any negative event code is treated as an error:
        // playback stops, the state becomes ERROR and jzvd is told through notifyError.
        if (event < 0) {
            vodPlayer.stopPlay(true);
            setPlayerState(SuperPlayerDef.PlayerState.ERROR);
            notifyError(40001, param.getString("EVT_MSG"));
        }
    }

    private void setWaterMark(String waterMarkText, long duration) {

    }

    private void setSpriteInfo(PlayImageSpriteInfo info, List<PlayKeyFrameDescInfo> list) {
    }


    private void onTrackInfoLoaded() {
    }

    private void rewindAndSeek() {
        // Steps back in seconds and clamps at the start: from 12 it seeks to 7, and from 3 it
        // seeks to 0.
        currentPosition = currentPosition - REWIND_STEP_SECONDS;
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        vodPlayer.seek(currentPosition);
    }


    private void notifyError(int errorCode, String errorMsg) {
        // Posted to handler, so jzvd receives the error on that handler's looper.
        handler.post(() -> jzvd.onError(errorCode, errorCode));

    }

    private void setPlayerState(SuperPlayerDef.PlayerState playerState) {
        this.playerState = playerState;
    }

    private void updateProgress(long progressSeconds, long durationSeconds, long playableSeconds) {
        // Only the progress is stored; it is what getCurrentPosition returns and what
        // rewindAndSeek steps back from.
        this.currentPosition = progressSeconds;
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }

    // endregion VODPlayerListener
    //*****************************************************************************
    // region SurfaceTextureListener
    //*****************************************************************************

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        String text = "onSurfaceTextureAvailable: width-" + width + "  height-" + height;

        // The first texture triggers prepare. When a texture is already saved, the view is pointed
        // back at it so the running player keeps drawing to the same texture.
        if (SAVED_SURFACE == null) {
            SAVED_SURFACE = surface;
            prepare();
        } else {
            jzvd.textureView.setSurfaceTexture(SAVED_SURFACE);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        // Returning false tells TextureView not to release the texture itself, so SAVED_SURFACE
        // stays usable after the view lets go of it.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
        String a = "onSurfaceTextureSizeChanged: width-" + width + "  height-" + height;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
    }

    // endregion SurfaceTextureListener
    //*****************************************************************************

    @Override
    public void start() { // 底层 startVideo 请求播放
        if (vodPlayer != null) {
            playing = true;
            // resume runs only if the player is not already playing, but onStatePlaying is posted
            // in both cases.
            if (!vodPlayer.isPlaying()) {
                vodPlayer.resume();
            }
            handler.post(() -> jzvd.onStatePlaying());
        }
    }

    @Override
    public void pause() {
        if (vodPlayer != null) {
            playing = false;
            vodPlayer.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void seekTo(long time) {
        // The time is handed to the player unchanged, with no unit conversion here.
        if (vodPlayer != null) vodPlayer.seek(time);
    }

    @Override
    public void release() {
        // Runs only when both mMediaHandler and a player exist, so a second call finds vodPlayer
        // null and returns.
        if (mMediaHandler != null && vodPlayer != null) {
            Surface sfc = null;
            final TXVodPlayer lastPlayer = vodPlayer;

            SAVED_SURFACE = null;
            playing = false; // 结束中...
            currentPosition = 0; // 中止进度

            // Teardown of the old player is posted to mMediaHandler, while vodPlayer is cleared at
            // once, so calls made right after release already see no player.
            mMediaHandler.post(() -> {
                lastPlayer.setSurface(sfc);
                lastPlayer.setVodListener(null);
                lastPlayer.stopPlay(false);
            });

            vodPlayer = null;
        }
    }

    @Override
    public long getCurrentPosition() {
        long result = 0;
        if (vodPlayer != null) {
            // Returns the last progress in whole seconds, and 0 once the player has been released.
            return currentPosition;
        }
        return result;
    }

    @Override
    public long getDuration() {
        long result = 0;
        if (vodPlayer != null) {
            // The cast to long drops any fraction the player reports.
            return (long) vodPlayer.getDuration();
        }
        return result;
    }

    @Override
    public void setSurface(Surface surface) {
        if (vodPlayer != null) vodPlayer.setSurface(surface);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // This changes only this player's output, not the device stream volume.
        // 有声音时取消静音，否则静音；只看左声道
        if (vodPlayer != null) vodPlayer.setMute(leftVolume <= 0);
    }

    @Override
    public void setSpeed(float speed) {
        // The new rate goes to the player and is also stored, and any pending rewind is cancelled
        // so later 2019 events no longer step back.
        vodPlayer.setRate(speed);
        playbackSpeed = speed;
        rewindPending = false;
    }

}
