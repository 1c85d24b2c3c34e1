package com.evvifen.student.player;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.player.newplayer.AliplayerFragment;
import com.evvifen.student.player.newplayer.PlayerStateBean;
import com.evvifen.student.player.newplayer.TxplayerFragment;
import com.evvifen.student.receiver.BatteryCapabilitiesReceiver;
import com.evvifen.student.receiver.CompilationsCapabilitiesListener;
import com.evvifen.student.receiver.CompilationsCapabilitiesReceiver;
import com.evvifen.student.receiver.ConnectionCapabilitiesReceiver;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.views.ExoPlayerView;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.PlaybackControlView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreenAndAppClick;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.net.CookieHandler;
import java.net.CookieManager;

@SensorsDataIgnoreTrackAppViewScreenAndAppClick
public class PlayerFragment extends BaseFragment
        implements BatteryCapabilitiesReceiver.Listener, PlaybackControlView.OnControllerListener,
        LoadingView.OnRetryRequestListener, ConnectionCapabilitiesReceiver.Listener, PlaybackControlView.OnLandSwitchListener,
        PlayListAdapter.OnChangeChapterListener, AliListAdapter.OnChangeChapterListener,
        PlaybackControlView.OnPlayStateByControllListener, PlayerContract.ControlView,
        PlaybackControlView.VisibilityListener, ExoPlayer.EventListener, ExoPlayerView.PlayerListener {

    private static final CookieManager defaultCookieManager = new CookieManager();

    private boolean mPlayLocal = false;

    private MyHandler mHandler;
    private MyPlayProgressHandler myPlayProgressHandler;
    private Handler mainHandler;

    private View mLoadingContainer;
    private FrameLayout mNormalContainer;
    private FrameLayout mTxContainer;
    private FrameLayout mAliContainer;
    private TextView mBitRate;

    private DataSource.Factory mediaDataSourceFactory;

    private LinearLayout mLlStudyToast;
    private TextView mTvDesc1;
    private TextView mTvDesc2;
    private ImageView mIvJump;

    /**
     * 阿里云播放器Fragment
     */
    private AliplayerFragment aliplayerFragment;

    /**
     * 腾讯视频播放器Fragment
     */
    private TxplayerFragment txplayerFragment;

    private boolean mFirstInit = true;

    private ViewStub mGuideStub, mCourseIvStub, mVipStub;

    private View mVipView;

    private ExoPlayerView mPlayerView;
    private PlaybackControlView mediaController;

    private IVideoUIControl mIVideoUIControl;
    private boolean isLivePlayback;
    private boolean mPortraitMode = false;

    private SimpleExoPlayer player = null;
    private PlayListAdapter mPlayListAdapter;

    private View mGestureContainer;
    private View mBigPlay;
    private ImageView mGestureImage;
    private TextView mGestureText;

    private boolean mFormSv;
    private boolean mNeedLogin;
    private boolean mCanTrysee;
    private boolean mIsDownload;
    private boolean mResumed;
    private boolean shouldAutoPlay;
    private String mImgUrl;
    private String mCourseImgurl;
    private String mCourseName;
    private String mChapterTotalCount;
    private String mCourseAuthor;

    private ImageView mPlayerCourseIv;

    private Chapter mChapter;
    private PlayerContract.Presenter playerPresenter;
    private DbPresenter mDbPresenter;

    private final PlayerStateProvider mPlayerStateProvider = new PlayerStateProvider();
    // index 0 and 1 hold the two train-mode flags
    private final SparseBooleanArray trainModeSparse = new SparseBooleanArray(2);
    private final PlayerStateBean playerStateBean;

    private BatteryCapabilitiesReceiver mBatteryCapabilitiesReceiver;
    private CompilationsCapabilitiesReceiver mCompilationsCapabilitiesReceiver;
    private final CompilationsCapabilitiesListener mCapabilitiesListener = new CompilationsCapabilitiesListener() {
        @Override
        public void onScreenStateChange(int screenState) {
            super.onScreenStateChange(screenState);

        }
    };
    private AudioManager mAudioManager;
    /**
     * Indexed 0 to 7 by onVolumeSlide, so it must hold at least eight drawables.
     */
    public static final int[] mVolumeDrawables;
    private int mMaxVolume;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View root = view.findViewById(R.id.root);
        getIntentData();

        mNormalContainer = (FrameLayout) view.findViewById(R.id.fl_normal_container);
        mAliContainer = (FrameLayout) view.findViewById(R.id.container_aliplayer);
        mTxContainer = (FrameLayout) view.findViewById(R.id.container_txplayer);

        playerPresenter = new PlayerPresenter(getActivity(), this);

        mHandler = new MyHandler(this);
        myPlayProgressHandler = new MyPlayProgressHandler(this);
        mainHandler = new Handler();
        mDbPresenter = new DbPresenter();
        mBatteryCapabilitiesReceiver = new BatteryCapabilitiesReceiver(getActivity().getApplicationContext(), this);
        mCompilationsCapabilitiesReceiver = new CompilationsCapabilitiesReceiver(getActivity(), mCapabilitiesListener);
        mCompilationsCapabilitiesReceiver.register(true, true, true);
        mAudioManager = (AudioManager) CtoApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        // The music stream's maximum is read once here and used as the divisor for volume
        // percentages.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mPlayerView = (ExoPlayerView) view.findViewById(R.id.player_view);
        mPlayerView.setAudioMax(mMaxVolume);
        mPlayerView.setPlayerListener(this);
        mediaController = mPlayerView.getMediaController();
        mediaController.setLivePlayback(isLivePlayback);
        mediaController.setDownloadType(mIsDownload);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mPlayerView.setScreenMetrics(dm);
        mPlayerView.setAudioManager(mAudioManager);
        mPlayerView.setControllerVisibilityListener(this);
        mediaDataSourceFactory = buildDataSourceFactory();

        // With dynamic prepare the controller setup and the local/remote playback start below are
        // both skipped.
        if (!mPlayerStateProvider.isDynamicPrepare()) {
            initMediaController();
        }
        initPlayerGesture(root);
        initPlayerLoading(root);
        initPlayerInternalNoticeView(root);
        mGuideStub = (ViewStub) root.findViewById(R.id.player_guide_viewStub);
        mCourseIvStub = (ViewStub) root.findViewById(R.id.player_course_image_viewStub);
        mVipStub = (ViewStub) root.findViewById(R.id.player_vip_viewStub);
        mBigPlay = root.findViewById(R.id.player_big_start);
        mBigPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Without a required login the big button starts playback. Otherwise it records
                // the login event and goes through Constant.isLogin instead of playing.
                if (!mNeedLogin) {
                    processBigPlayButton();
                    if (mIVideoUIControl != null) {
                        mIVideoUIControl.onBigPlayClick();
                    }
                    BuriedUtils.trackBannerClickWithImpressions("课程详情页", "视频课程详情页", "顶部", 1, "按钮", "课程试看", 1, "开始按钮", -1);
                } else {
                    BuriedUtils.trackLogin("5", "33");
                    Constant.isLogin(getActivity());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        initBackBtn();
        // One static CookieManager is installed as the process-wide default, and only when it is
        // not already set, so recreating the view keeps the same cookie store.
        if (CookieHandler.getDefault() != defaultCookieManager) {
            CookieHandler.setDefault(defaultCookieManager);
        }
        // Failures while starting playback are printed and do not stop the rest of the view setup.
        if (!mPlayerStateProvider.isDynamicPrepare()) {
            try {
                Logger.log(Logger.Level.DEBUG, "mPlayLocal:" + mPlayLocal);
                playLocalVideo(mPlayLocal);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initPlayList();
        // 横竖屏切换的判断
        initSensor();
        // Audio manager setup is skipped when mFormSv is set.
        if (!mFormSv) {
            initAudioManager();
        }
        mLlStudyToast = view.findViewById(R.id.ll_dialog_study);
        mTvDesc1 = view.findViewById(R.id.tv_des1);
        mTvDesc2 = view.findViewById(R.id.tv_des2);
        mIvJump = view.findViewById(R.id.iv_jump);

    }

    /**
     * Maps controller visibility to onShown for VISIBLE; INVISIBLE and GONE both go to onHidden.
     */
    @Override
    public void onVisibilityChange(int visibility) {
        if (visibility == View.VISIBLE) {
            onShown();
        } else {
            onHidden();
        }
    }

    @Override
    public void onVolumeSlide(int volume) {
        // Applies the volume without system UI first; only when the stream did not take that value
        // is it set again with FLAG_SHOW_UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        if (volume != mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
        }

        // Converts the stream index to a percentage with integer division, e.g. max 15 and volume
        // 7 give 700 / 15 = 46, which picks mVolumeDrawables[3].
        volume = volume * 100 / mMaxVolume;
        mGestureContainer.setVisibility(View.VISIBLE);
        int image = R.drawable.ic_player_volume_0;
        // A percentage of 0 or less maps to index 0, each band of about 15 points up to 95 maps to
        // the next index, and exactly 100 maps to index 7.
        if (volume <= 0) {
            image = mVolumeDrawables[0];
        } else if (volume > 0 && volume <= 20) {
            image = mVolumeDrawables[1];
        } else if (volume > 20 && volume <= 35) {
            image = mVolumeDrawables[2];
        } else if (volume > 35 && volume <= 50) {
            image = mVolumeDrawables[3];
        } else if (volume > 50 && volume <= 65) {
            image = mVolumeDrawables[4];
        } else if (volume > 65 && volume <= 80) {
            image = mVolumeDrawables[5];
        } else if (volume > 80 && volume <= 95) {
            image = mVolumeDrawables[6];
        } else if (volume == 100) {
            image = mVolumeDrawables[7];
        }
        mGestureImage.setImageResource(image);
        mGestureText.setText(String.valueOf(volume) + "%");
    }

    @Override
    public void onVideoSeek(int levelSecond, long seekTime, int speed) {
        if (levelSecond > 0) {
            mGestureImage.setImageResource(R.drawable.ic_player_fast_forward);
        } else {
            mGestureImage.setImageResource(R.drawable.ic_player_fast_backward);
        }
        // The gesture overlay is only made visible for a positive target time; the icon and text
        // are still updated otherwise.
        if (seekTime > 0) {
            mGestureContainer.setVisibility(View.VISIBLE);
        }
        // Builds text such as "+01:30 (05:00)". The sign comes from levelSecond and the offset is
        // formatted from its absolute value. When speed is above 1, the reciprocal is appended,
        // e.g. speed 2 gives " x0.5".
        String message = String.format("%s%s (%s)%s",
                levelSecond >= 0 ? "+" : "-",
                StringUtils.formatMillis(Math.abs(levelSecond)),
                StringUtils.formatMillis(seekTime),
                speed > 1 ? String.format(" x%.1g", 1.0 / speed) : "");
        mGestureText.setText(message);
    }

    /**
     * Only clears play-when-ready; the player and its position are kept.
     */
    public void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void processBigPlayButton() {
        // The auto-play flag is set before resumePlayer so that resumePlayer takes the
        // setPlayWhenReady(true) branch rather than the resume-function path.
        mPlayerStateProvider.setAutoPlayWhenResume(true);
        shouldAutoPlay = true;

        resumePlayer();
        showBigPlayButton(false, false);
        showCourseImage(false);
    }

    public void reStatrtAliPlayerToolbar() {
        // A getAliPlay() value of 2 routes to aliplayerFragment; any other value goes to
        // txplayerFragment. A missing fragment of the chosen kind is silently skipped.
        if (mChapter.getAliPlay() == 2) {
            if (aliplayerFragment != null) {
                aliplayerFragment.startPlayback();
            }
        } else {
            if (txplayerFragment != null) {
                txplayerFragment.txPlayerStart();
            }
        }
    }

    @Override
    protected void removeFooterView() {
        if (mPlayListAdapter.isLoading()) {
            mPlayListAdapter.setLoading(false);
        }
    }


    /**
     * Does nothing while no ExoPlayer exists.
     */
    public void resumePlayer() {
        if (player != null) {
            if (mPlayerStateProvider.isAutoPlayWhenResume()) {
                player.setPlayWhenReady(true);
            } else {
                mResumed = true;
                initResumeFunction(true);
            }
        }
    }

    public void sendInterfaceWhenClickPlay() {
        try {
            doRequestSaveRecord(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAutoPlayWhenResume(boolean autoPlay) {
        mPlayerStateProvider.setAutoPlayWhenResume(autoPlay);
    }

    public void setChapterTotalCount(String chapterTotalCount) {
        mChapterTotalCount = chapterTotalCount;
    }

    public void setCourseAuthor(String courseAuthor) {
        mCourseAuthor = courseAuthor;
    }

    public void setCourseImg(String url) {
        mImgUrl = url;
    }

    public void setCourseName(String courseName) {
        mCourseName = courseName;
    }


    public void setDownloadType(boolean bool) {
        this.mIsDownload = bool;
    }

    public void setImg_url(String url) {
        mCourseImgurl = url;
    }

    public void setPortraitMode(boolean portraitMode) {
        mPortraitMode = portraitMode;
    }

    /**
     * Index 0 stores firstMode and index 1 stores secondMode; showDownload and showMore read them
     * back by these indices.
     */
    public void setTrainMode(boolean firstMode, boolean secondMode) {
        trainModeSparse.put(0, firstMode);
        trainModeSparse.put(1, secondMode);
    }

    public void setTrysee(boolean trysee) {
        mCanTrysee = trysee;
    }

    public void showBigPlayButton(boolean show, boolean needLogin) {
        mNeedLogin = needLogin;
        mBigPlay.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The ViewStub is inflated lazily and only when showing, since a stub can be inflated once;
     * the result is cached in mPlayerCourseIv.
     */
    public void showCourseImage(boolean show) {
        if (show) {
            if (mPlayerCourseIv == null) {
                mPlayerCourseIv = (ImageView) mCourseIvStub.inflate();
            }
        } else {
            // Hiding before the image was ever inflated has nothing to hide.
            if (mPlayerCourseIv == null) {
                return;
            }
        }
        // With no image URL set, visibility is left unchanged and no load is started.
        if (mPlayerCourseIv == null || mImgUrl == null) {
            return;
        }
        mPlayerCourseIv.setVisibility(show ? View.VISIBLE : View.GONE);
        Glide.with(getContext()).load(mImgUrl).into(mPlayerCourseIv);
        if (mIVideoUIControl != null) {
            mIVideoUIControl.onBackButtonShow(true);
        }
    }

    /**
     * Download is offered unless the first train-mode flag is set; an unset flag counts as false.
     */
    @Override
    public boolean showDownload() {
        return !trainModeSparse.get(0, false);
    }

    /**
     * For local playback the loading view appears only on first init and the bit-rate label is
     * hidden. For remote playback the bit-rate label is shown with the loading view.
     */
    @Override
    public void showLoading() {
        if (!mPlayLocal) {
            showView(mLoadingContainer, View.VISIBLE);
            if (mBitRate != null && mBitRate.getVisibility() != View.VISIBLE)
                mBitRate.setVisibility(View.VISIBLE);
        } else if (mFirstInit) {
            showView(mLoadingContainer, View.VISIBLE);
            showView(mBitRate, View.GONE);
        }
    }

    /**
     * More is hidden only when both train-mode flags are set; unset flags read as false.
     */
    @Override
    public boolean showMore() {
        return !trainModeSparse.get(0) || !trainModeSparse.get(1);
    }

    @Override
    public boolean showShare() {
        return mIVideoUIControl != null && mIVideoUIControl.showShare();
    }

    /**
     * Returns whether the VIP view was visible before this call. The stub is inflated on first use
     * either way.
     */
    public boolean showVipView(final boolean show) throws Exception {
        if (mVipView == null) {
            mVipView = mVipStub.inflate();
        }
        boolean v = true;
        // Showing the VIP view disables the controller, closes the loading/rate views and releases
        // the player. Playback has to be prepared again after the view is hidden.
        if (show) {
            if (mediaController != null) {
                mediaController.hide();
                mediaController.setEnabled(false);
            }
            closeLoadingRate();
            releasePlayer();
        } else {
            if (mediaController != null) {
                mediaController.setEnabled(true);
            }
        }
        // Recorded in the state provider even when the VIP view could not be obtained.
        mPlayerStateProvider.setDeclinedPlayByVip(show);
        if (mVipView != null) {
            v = mVipView.getVisibility() == View.VISIBLE;
            mVipView.setVisibility(show ? View.VISIBLE : View.GONE);
            // The click listener is set again on every show; a click opens the member page only
            // when the user is logged in.
            if (show)
                mVipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        if (Constant.isLogin(getActivity())) {
                            IntentUtils.openMemberFromSource(getActivity(), "课程详情");
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
        } else {
            v = false;
        }

        return v;
    }

    /**
     * While touch is locked, the controller is only shown with a locked notice and the screen mode
     * does not change.
     */
    public void switchLandScape() {
        if (mediaController != null) {
            if (mPlayerStateProvider.isTouchLocked()) {
                mediaController.show();
                mediaController.noticeLocked();
            } else {
                mediaController.performFullScreenBtnClick();
                // The Ali and Tx fragments are switched back to window mode only when their shared
                // state is not locked.
                if (!playerStateBean.isLocked()) {
                    if (aliplayerFragment != null) {
                        aliplayerFragment.switchToPortrait();
                    }
                    if (txplayerFragment != null) {
                        txplayerFragment.switchToWindowMode();
                    }
                }
            }
        }
    }

    public void txPlayerPause() {
        if (txplayerFragment != null) {
            txplayerFragment.txPlayerPause();
        }
    }

    /**
     * Clears the field after release, so later txPlayer* calls become no-ops until a new fragment
     * is set.
     */
    public void txPlayerRelease() {
        if (txplayerFragment != null) {
            txplayerFragment.releasePlayer();
            txplayerFragment = null;
        }
    }

    public void txPlayerStart() {
        if (txplayerFragment != null) {
            txplayerFragment.txPlayerStart();
        }
    }

    /**
     * The same bandwidth meter feeds both the default factory and the HTTP factory it wraps, so
     * both report to one meter.
     */
    private DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(getContext(), bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }

    /**
     * Holds the fragment weakly so queued messages do not keep a destroyed fragment alive. Only
     * message 3 is handled; it triggers playingAutoPunckCard, and any exception is printed.
     */
    private static class MyPlayProgressHandler extends Handler {
        private final WeakReference<PlayerFragment> mOuter;

        public MyPlayProgressHandler(PlayerFragment outer) {
            mOuter = new WeakReference<>(outer);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 3) {
                try {
                    mOuter.get().playingAutoPunckCard();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Callbacks to the hosting screen. Callers shown here check for null before use, so no host
     * needs to be set.
     */
    public interface IVideoUIControl {
        void onAliVideoPlay();

        void onBackButtonShow(boolean show);

        void onBigPlayClick();

        void onMediaControllerShow(boolean show);

        void onOrientationChangeByController(int type);

        void onShare();

        void onToast(String title, String content, String Tip);

        void onVideoPause();

        void onVideoPlayed(boolean start);

        void onVideoPlaying();

        void onVideoSizeGetter(int mVideoWidth, int mVideoHeight);

        boolean showShare();
    }

}
