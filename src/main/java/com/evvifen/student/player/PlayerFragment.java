package com.evvifen.student.player;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.OrientationListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.aliyun.private_service.PrivateService;
import com.bumptech.glide.Glide;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.chapter.ChapterFragment;
import com.evvifen.student.course.chapter.ChapterTrainFragment;
import com.evvifen.student.course.chapter.LastTimeBean;
import com.evvifen.student.course.train_home.train_question_bank.train_point_bank.TrainRankActivity;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.CtoExecutors;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.foundation.analytics.AnalyticsContract;
import com.evvifen.student.foundation.analytics.AnalyticsPresenter;
import com.evvifen.student.foundation.analytics.LogWriterManager;
import com.evvifen.student.foundation.analytics.VideoPunch;
import com.evvifen.student.foundation.encryption.function.impl.Algorithm;
import com.evvifen.student.player.newplayer.AliplayerFragment;
import com.evvifen.student.player.newplayer.DownloadClickListener;
import com.evvifen.student.player.newplayer.PlayerStateBean;
import com.evvifen.student.player.newplayer.TxplayerFragment;
import com.evvifen.student.receiver.BatteryCapabilitiesReceiver;
import com.evvifen.student.receiver.CompilationsCapabilitiesListener;
import com.evvifen.student.receiver.CompilationsCapabilitiesReceiver;
import com.evvifen.student.receiver.ConnectionCapabilitiesReceiver;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.event.GifPauseEvent;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.file.StorageUtil;
import com.evvifen.student.utils.net.Md5;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.ExoPlayerView;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.PlaybackControlView;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.dialog.CtoDialogManager;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.exception.DbException;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreenAndAppClick;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tbruyelle.rxpermissions2.RxPermissions;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;


/**
 * Implements the controller, receiver, adapter, presenter-view and ExoPlayer listener interfaces,
 * so every collaborator calls back into this one object; state changed by one callback is read by
 * the others through the shared fields below.
 */
@SensorsDataIgnoreTrackAppViewScreenAndAppClick
public class PlayerFragment extends BaseFragment implements BatteryCapabilitiesReceiver.Listener,
        PlaybackControlView.OnControllerListener,
        LoadingView.OnRetryRequestListener,
        ConnectionCapabilitiesReceiver.Listener,
        PlaybackControlView.OnLandSwitchListener,
        PlayListAdapter.OnChangeChapterListener, AliListAdapter.OnChangeChapterListener,
        PlaybackControlView.OnPlayStateByControllListener, PlayerContract.ControlView, PlaybackControlView.VisibilityListener, ExoPlayer.EventListener, ExoPlayerView.PlayerListener {
    private static final String TAG = "PlayerFragment";
    /**
     * Public so other code can use the same extra name; generateArguments and initArguments write
     * and read this key through the literal "auto_play_extra", so all three must stay equal.
     */
    public static final String AUTO_PLAY_EXTRA_KEY = "auto_play_extra";

    /**
     * These keys are repeated as string literals in generateArguments, initArguments,
     * initializePlayer and saveLocalPlayPosition; a renamed key has to be changed in all those
     * places as well.
     */
    private static final String CONTENT_LOCAL_EXTRA = "content_local";
    private static final String PLAY_ENABLE = "play_enable";
    private static final String ARG_CONTENT_KEY = "content_key";
    private static final String CHAPTER_KEY = "chapter_key";
    private static final String LAST_POSITION_KEY = "last_position";
    /**
     * Number of whole seconds before the end at which startCountdown begins posting
     * PLAY_COUNTDOWN; a value of 5 gives the label six steps, 5 down to 0.
     */
    private static final int COUNTDOWN_OFFSET = 5;


    /**
     * Main-thread handler passed to the ExoPlayer media sources for their events; created in
     * onViewCreated, emptied and nulled in onDestroy.
     */
    private Handler mainHandler;
    /**
     * Receives countdown, next-chapter, download-list and container-hide messages, both from timer
     * threads and from delayed posts; null before onViewCreated and after onDestroy, so posters
     * check it.
     */
    private MyHandler mHandler;
    /**
     * Receives the PLAYING_VIDEO ticks from startPlayingTimer; ticks sent before onViewCreated are
     * dropped by the null check in the timer task.
     */
    private MyPlayProgressHandler myPlayProgressHandler;
    private TimerTask mCountdownTimerTask;
    /**
     * Created eagerly, but stopTimer cancels it and sets it to null, and startCountdown then makes
     * a new one, because a cancelled java.util.Timer cannot schedule again.
     */
    private Timer mCountdownTimer = new Timer();
    /**
     * Stubs are inflated lazily: the notice stub by showInternalNotice, the VIP stub by
     * showVipView and the cover stub by showCourseImage.
     */
    private ViewStub mNetNoticeStub;
    private ViewStub mVipStub;
    private View mVipView;
    private ViewStub mCourseIvStub;
    /**
     * Two separate play-list views: mSwipeRefreshView and listLeft belong to the ExoPlayer path,
     * mSwipeRefreshViewNew and listLeftNew to the child players, which receive them through
     * addToPlayList or setPlayList.
     */
    private SwipeRefreshLayout mSwipeRefreshView;
    private SwipeRefreshLayout mSwipeRefreshViewNew;
    private RecyclerView listLeft;
    private RecyclerView listLeftNew;


    /**
     * One cookie manager for the process, made in the static block; onViewCreated installs it as
     * the CookieHandler default only when a different handler is set.
     */
    private static final CookieManager defaultCookieManager;

    /**
     * mLayoutManager and mPlayListAdapter serve the ExoPlayer list and the paging scroll listener;
     * mAliLayoutManager and mAliListAdapter serve the child-player list built by
     * initAliPlayListView.
     */
    private LinearLayoutManager mLayoutManager;
    private PlayListAdapter mPlayListAdapter;
    private LinearLayoutManager mAliLayoutManager;
    private AliListAdapter mAliListAdapter;


    /**
     * URI that preparePlayer actually prepares; it is contentLowUri or contentHighUri, chosen by
     * the HSD button and by playSpecificChapter from mIsHD.
     */
    private Uri tempUri;

    /**
     * chapterId is the chapter selected in the child-player list; mChapterId is set whenever the
     * ExoPlayer path or onChapterChange takes a new chapter, and it is the value passed to
     * deleteChaptersByCourse in deleteData.
     */
    private String chapterId;
    private String mChapterId;
    /**
     * Optional course metadata from the setters; sendDownloadBroadcast copies it into the chapter
     * only where the chapter's own field is empty.
     */
    private String mChapterTotalCount;
    private String mContentKey;
    private Bundle mArguments;



    /**
     * Module id and index of the chapter first passed in; a chapter without a module id gets
     * orignModuleId before list, verify and local-play requests.
     */
    private String orignModuleId;
    private int orignModuleIndex;
    private String mImgUrl;

    /**
     * Presenter created in onViewCreated with this fragment as its view; its replies arrive
     * through the ControlView overrides further down.
     */
    private PlayerContract.Presenter playerPresenter;
    private BatteryCapabilitiesReceiver mBatteryCapabilitiesReceiver;
    private ImageView mIvJump;
    /**
     * Message codes for MyHandler and MyPlayProgressHandler; PLAYING_VIDEO goes to the progress
     * handler, all the others to MyHandler.
     */
    private static final int PLAY_COUNTDOWN = 1;
    private static final int PLAY_NEXT_CHAPTER = 2;
    private static final int PLAYING_VIDEO = 3;
    private static final int QUERY_DOWNLOAD_LIST = 4;
    private static final int NORMAL_CONTAINER_GONE = 5;

    /**
     * Read by the save-record TimerTask on every tick; saveThreadStop clears it before cancelling,
     * so a tick already running returns without counting.
     */
    private boolean isSaveThread;

    /**
     * Chapter now playing or being switched to; many callbacks replace it, so code that runs later
     * (delayed posts, pool threads) reads whatever value it holds at that time.
     */
    private Chapter mChapter;
    private String mCourseId;
    private DefaultTrackSelector mTrackSelector;
    private TimerTask mSaveRecordTask;
    private Timer mSaveRecordTimer;
    private TimerTask mPlayingProgressTask;
    /**
     * Set by showBigPlayButton; while true, a tap on the big play button starts a login instead of
     * playback.
     */
    private boolean mNeedLogin;
    private LinearLayout mNetNoticeLl;
    private TextView mNetNoticeTv;
    /**
     * Container visibility is how the rest of the class tells which player is active: pause,
     * save-record, notice-button and list code test which container is VISIBLE.
     */
    private FrameLayout mNormalContainer;
    private FrameLayout mAliContainer;
    private FrameLayout mTxContainer;
    private LinearLayout mLlStudyToast;

    private View mNetNoticeRoot;
    private View mLoadingContainer;
    private ExoPlayerView mPlayerView;
    private ImageView mPlayerCourseIv;
    /**
     * True when playSpecificChapter held back preparation behind the mobile-network notice; the
     * notice's continue button and a later network regain then seek to playerPosition after
     * preparing.
     */
    private boolean mShowInternalNoticeByChangeChapter;
    /**
     * True while the child-player list shows chapters read from the database; pull-to-refresh is
     * disabled and its listener returns early while it is set.
     */
    private boolean mIsNoNetAndLocal;
    /**
     * Chapter that restorePreviousChapter goes back to when a switch is cancelled or its resources
     * fail; initArguments and playSpecificChapter update it.
     */
    private Chapter mPreviousChapter;
    private IVideoUIControl mIVideoUIControl;
    private PlayerInternalChapterChangeListener mInternalChapterChangeListener;
    private boolean mFormSv;
    /**
     * The ExoPlayer instance, null between releasePlayer and the next preparePlayer; most uses
     * check it, so null means no ExoPlayer playback is set up.
     */
    private SimpleExoPlayer player = null;
    private DataSource.Factory mediaDataSourceFactory;
    // Fields used only for current playback information display.
    private TextView mBitRate;
    private Handler mBandWidthHandler = new Handler();
    /**
     * Samples arrive on mBandWidthHandler, and the estimate is shown only while the loading view
     * is visible. bitrateEstimate is in bits per second, so dividing by 1024 and then by 8 gives
     * KB/s: 8,388,608 bits/s becomes 8192, then 1024KB/s.
     */
    private final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter(mBandWidthHandler, new BandwidthMeter.EventListener() {
        @Override
        public void onBandwidthSample(int elapsedMs, long bytesTransferred, long bitrateEstimate) {
            if (mLoadingContainer.getVisibility() == View.VISIBLE) {
                mBitRate.setText(String.valueOf(bitrateEstimate / 1024 / 8) + "KB/s");
            }
        }
    });

    /**
     * URIs of the two qualities of the current ExoPlayer chapter; a null URL becomes an empty URI
     * in initArguments, so they are never null after it.
     */
    private Uri contentLowUri;
    private Uri contentHighUri;

    private Button mTempButton;
    private boolean mIsDownload;
    private PlaybackControlView mediaController;
    /**
     * Passed to setPlayWhenReady in preparePlayer together with the user-visible hint;
     * releasePlayer copies the old player's playWhenReady back here, so a rebuilt player keeps the
     * same play or pause state.
     */
    private boolean shouldAutoPlay;
    private boolean mTimerStarted = false;
    /**
     * Window, position and restore flag saved by releasePlayer and applied by preparePlayer when
     * it creates a new player; playerPosition is in milliseconds and may be C.TIME_UNSET for media
     * that cannot be sought.
     */
    private int playerWindow;
    private long playerPosition;
    private boolean shouldRestorePosition;
    private boolean mPlayEnable;
    /**
     * True until the first STATE_READY. While it is set, a network regain builds a fresh player,
     * and local playback may show the loading view without the bit-rate text.
     */
    private boolean mFirstInit = true;
    /**
     * Resume point in seconds from the arguments; saveLocalPlayPosition later sets it to the
     * current position, or to 0 at the end.
     */
    private int mLastSecond;
    private View mBigPlay;
    private ViewStub mGuideStub;
    private View mFullScreenGuideView;

    private boolean mCanTrysee;
    /**
     * Set by doRequestPlayList(boolean); onGetList moves on to the next chapter only when the page
     * it receives was asked for with this set.
     */
    private boolean mAutoPlayNext;
    private OrientationListener mOrientationListener;
    private static final String PORTRAIT_MODE = "portrait_mode";
    private String mCourseName;
    private String mCourseAuthor;
    private String mCourseImgurl;
    private View mGestureContainer;
    private ImageView mGestureImage;
    private TextView mGestureText;
    private int mPositionByChapter;
    private DbPresenter mDbPresenter;
    /**
     * Eight volume icons, chosen by onVolumeSlide from the volume percentage.
     */
    public static final int mVolumeDrawables[] = new int[]{R.drawable.ic_player_volume_0, R.drawable.ic_player_volume_1,
            R.drawable.ic_player_volume_2, R.drawable.ic_player_volume_3, R.drawable.ic_player_volume_4,
            R.drawable.ic_player_volume_5, R.drawable.ic_player_volume_6, R.drawable.ic_player_volume_7};
    /**
     * Static, so every PlayerFragment instance shares them: mTimeCount counts the seconds ticked
     * by the save timer, mLastReport holds the count at the last study record. Chapter switches,
     * onCreate and onDestroy reset both to 0.
     */
    public static int mTimeCount = 0;
    public static int mLastReport = 0;

    /**
     * 私有变量
     */
    private AudioManager mAudioManager;
    private int mMaxVolume;// 系统音量支持的范围，根据不同设备可能不同，一般0-15
    private float mBrightness;
    /**
     * Random value from 0 to 9999, renewed on onCreate and on each chapter change and hashed into
     * the param of every study record.
     */
    private int mRandomCount;

    /**
     * Created eagerly and started in onCreate; onDestroy cancels and nulls it, and
     * startPlayingTimer makes a new one if it is null.
     */
    private Timer mPlayingProgressTimer = new Timer();
    private SensorManager mSensorManager;
    private boolean mPortraitMode = false;
    private final PlayerStateProvider mPlayerStateProvider = new PlayerStateProvider();
    /**
     * mPlayNext is set once PLAY_NEXT_CHAPTER has been handled, so later end-of-video ticks do not
     * switch again; PLAY_COUNTDOWN and STATE_ENDED clear it. mIsHD records which quality the HSD
     * button selected.
     */
    private boolean mPlayNext = false, mIsHD = false;
    /**
     * True when the ExoPlayer plays a stored file. Network-change notices, the traffic prompt and
     * the loading bit-rate text are skipped while it is set.
     */
    private boolean mPlayLocal = false;
    /**
     * Stops the scroll listener from asking for another page while one is in flight;
     * judgeLoadListFinish and judgeAliLoadListFinish clear it.
     */
    private boolean mLoading;
    private boolean mResumed;
    private TextView mNetNoticeBtn;
    /**
     * onConnectStateChange acts only when a reported state differs from this value, so repeated
     * broadcasts of the same state are ignored.
     */
    private int mLastConnectState;
    /**
     * Paging for the ExoPlayer list: mPageNum is the next page to request, counted from 1;
     * onPageInfo sets the total page and item counts.
     */
    private int mPageNum = 1;
    private int mTotalPageNum;
    private int mTotalItem = 0;
    /**
     * mPositionLabelShown stays false while the resume label waits and stops STATE_READY from
     * re-showing the controller once true; mCountdownLabelShown makes showCountdownLabel hide the
     * confirm button only on the first tick.
     */
    private boolean mPositionLabelShown = false;
    private boolean mCountdownLabelShown = false;
    /**
     * Starts at 6, which is ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE; the orientation
     * listener changes it to landscape or reverse landscape, and locking the screen requests it.
     */
    private int mTmpOrientation = 6;
    /**
     * Orientation asked for by a button press and waiting for the device to match; -1 means
     * nothing is waiting. The orientation listener resets it once the device matches.
     */
    private int mManualOrientation = -1;

    //播放出错的次数
    private int mErrorCount = 0;

    /**
     * Set only when a transient audio-focus loss paused that player, so a later focus gain resumes
     * only playback that the loss interrupted, not playback the user paused.
     */
    private boolean mIsPausedByFocusLossTransientByAli;
    private boolean mIsPausedByFocusLossTransientByTx;

    /**
     * Child player fragments; they are null until a presenter callback creates them, and
     * aliplayerRelease, txPlayerRelease and onHideAliPlayer release and null them.
     */
    private AliplayerFragment aliplayerFragment;
    private TxplayerFragment txplayerFragment;
    private CompilationsCapabilitiesReceiver mCompilationsCapabilitiesReceiver;
    /**
     * Registered in onViewCreated and unregistered in onDestroy; the screen-state callback does
     * nothing beyond the base listener.
     */
    private final CompilationsCapabilitiesListener mCapabilitiesListener = new CompilationsCapabilitiesListener() {
        @Override
        public void onScreenStateChange(int state) {
            super.onScreenStateChange(state);

        }
    };


    /**
     * Implemented by the host activity, which onAttach picks up and onDetach clears, so every call
     * goes through a null check.
     */
    public interface PlayerInternalChapterChangeListener {
        /**
         * 章节切换回调:
         * 当在播放过程中，切换章节 或者 需求在切换章节时进行一些操作时的回调。
         *
         * @param selectedChapter 选中的章节
         */
        void onChapterChangeInternal(Chapter selectedChapter);

        /**
         * ali播放器 第一次刷新目录
         *
         * @param chapter 选中的章节
         */
        void onFirstAliChapterRefresh(Chapter chapter);
    }

    /**
     * Hooks on the host activity for the UI around the player; set from the context in onAttach
     * and cleared in onDetach, so every caller checks for null first.
     */
    public interface IVideoUIControl {
        /**
         * 视频开始播放时的回调
         */
        void onVideoPlayed(boolean localVideo);

        /**
         * 视频播放时的方向变化
         */
        void onOrientationChangeByController(int requestedOrientation);

        /**
         * 视频播放时底部MediaController状态变化的回调
         */
        void onMediaControllerShow(boolean isShow);

        /**
         * 视频播放时顶部返回按钮的变化回调
         */
        void onBackButtonShow(boolean isShow);

        /**
         * 返回视频获取的视频尺寸
         */
        void onVideoSizeGetter(int width, int height);

        /**
         * 大icon被点击的回调
         */
        void onBigPlayClick();

        /**
         * 分享按钮的点击回调
         */
        void onShare();

        /**
         * 是否显示顶部的分享按钮
         */
        boolean showShare();

        /**
         * Called when a child player begins playback or its play button is pressed; the Tx
         * listener reports through this same method.
         */
        void onAliVideoPlay();

        /**
         * Called from the child players' play and pause state callbacks, after the save timer has
         * been started or stopped.
         */
        void onVideoPlaying();

        void onVideoPause();

        /**
         * Lets the host show the study tip in portrait; onBusinessSuccess passes the tip's title,
         * description and jump URL in that order.
         */
        void onToast(String title, String warning, String confirm);

    }

    static {
        // ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the server that sent
        // them.
        defaultCookieManager = new CookieManager();
        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Makes sure the 16:9 container height is reported to the host only once per fragment, on the
     * first STATE_READY in small-window mode.
     */
    private boolean mVideoSizeConfig = false;


    /**
     * Used only by sendDownloadBroadcast to log downloads; study records go through
     * analyticsPresenter instead.
     */
    private final AnalyticsPresenter manalyticsPresenter = new AnalyticsPresenter();


    /**
     * Last speed chosen on the controller; preparePlayer applies it each time, so a player rebuilt
     * for quality or errors keeps the speed.
     */
    private float playbackSpeed = 1.0f;
    private TextView mTvDesc1, mTvDesc2;

    /**
     * Acts only when the app config turns focus handling on. A permanent loss pauses both child
     * players without setting the flags, so they stay paused on gain. A transient loss pauses them
     * and sets the flags. On gain the Tx player is resumed first, and the Ali player only when Tx
     * did not qualify. The ExoPlayer is not touched here.
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            try {
                if (CtoApplication.getInstance().getAppConfig().isAudioFocusHandleEnabled()) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        System.out.println("VIDEOAPP--------AUDIOFOCUS_LOSS-" + focusChange);
                        if (aliplayerFragment != null && aliplayerFragment.isPlaying()) {
                            aliPlayerPause();
                        }
                        if (txplayerFragment != null && txplayerFragment.isPlaying()) {
                            txPlayerPause();
                        }
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        System.out.println("VIDEOAPP--------AUDIOFOCUS_LOSS_TRANSIENT-" + focusChange);
                        // On a transient loss a playing player is paused and flagged, so that
                        // the next gain can resume it.
                        if (aliplayerFragment != null && aliplayerFragment.isPlaying()) {
                            mIsPausedByFocusLossTransientByAli = true;
                            aliPlayerPause();
                        }
                        if (txplayerFragment != null && txplayerFragment.isPlaying()) {
                            mIsPausedByFocusLossTransientByTx = true;
                            txPlayerPause();
                        }
                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        System.out.println("VIDEOAPP--------AUDIOFOCUS_GAIN-" + focusChange);
                        // Resume only a player that was paused by a transient focus loss
                        if (txplayerFragment != null && txplayerFragment.isPaused()
                                && mIsPausedByFocusLossTransientByTx) {
                            mIsPausedByFocusLossTransientByTx = false;
                            txPlayerStart();
                        } else if (aliplayerFragment != null && aliplayerFragment.isPaused()
                                && mIsPausedByFocusLossTransientByAli) {
                            mIsPausedByFocusLossTransientByAli = false;
                            aliPlayerStart();
                        }
                    }
                    System.out.println("VIDEOAPP--------focusChange-" + focusChange);
                }
            } catch (Exception e) {
                System.out.println("VIDEOAPP---------onAudioFocusChange exception");
                e.printStackTrace();
            }
        }
    };

    /**
     * Cleared when a punch is due and set again by every punch callback; retryCount starts at 1
     * and counts failed clock punches for onPunckCardNetError.
     */
    private boolean isPunckCardRequestComplete = true;
    private final int MAX_RETRY_COUNT = 3;
    private int retryCount = 1;

    @NonNull
    private final PlayerStateBean playerStateBean = new PlayerStateBean();

    /**
     * Index 0 and index 1 hold the two flags from setTrainMode. Index 0 hides download and quality
     * and selects ChapterTrainFragment's list; index 1 becomes isLivePlayback. With both set, the
     * countdown does nothing, unlocking keeps the orientation and showMore returns false.
     */
    private final SparseBooleanArray trainModeSparse = new SparseBooleanArray(2);

    /*************播放状态监听**************/
    private AliplayerFragment.OnControllerListener mControllerListener = new AliplayerFragment.OnControllerListener() {
        // Records a check-only study report before hiding the big play button, so the time before
        // the click is sent.
        @Override
        public void onAliButtonClick() {
            try {
                if (mIVideoUIControl != null) {
                    mIVideoUIControl.onAliVideoPlay();
                }
                sendInterfaceWhenClickPlay();
                showBigPlayButton(false, false);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onPauseState() {
            sendInterfaceWhenClickPlay();
            saveThreadStop();
            if (mIVideoUIControl != null) {
                mIVideoUIControl.onVideoPause();
            }
        }

        @Override
        public void onPlayState() {
            sendInterfaceWhenClickPlay();
            saveTimerStart();
            if (mNetNoticeRoot != null) {
                if (mNetNoticeRoot.getVisibility() == View.VISIBLE) {
                    closeInternalNotice();
                    Constant.NET_4G_NOTICE = true;
                }
            }
            if (mIVideoUIControl != null) {
                mIVideoUIControl.onVideoPlaying();
            }
        }

        @Override
        public void onMoreClick(Chapter chapter) {
            doRequestPlayList(chapter, true);
        }

        @Override
        public void onAliPlay() {
            if (mIVideoUIControl != null) {
                mIVideoUIControl.onAliVideoPlay();
            }
        }

        @Override
        public void onPullPush() {
            sendInterfaceWhenClickPlay();
        }
    };

    /**
     * Same as mControllerListener for the Tx player; onTxPlay and onTxButtonClick both report
     * through onAliVideoPlay.
     */
    private TxplayerFragment.OnControllerListener mTxControllerListener = new TxplayerFragment.OnControllerListener() {
        @Override
        public void onMoreClick(Chapter chapter) {
            doRequestPlayList(chapter, true);
        }

        @Override
        public void onTxPlay() {
            if (mIVideoUIControl != null) {
                mIVideoUIControl.onAliVideoPlay();
            }
        }

        @Override
        public void onTxButtonClick() {
            try {
                if (mIVideoUIControl != null) {
                    mIVideoUIControl.onAliVideoPlay();
                }
                sendInterfaceWhenClickPlay();
                showBigPlayButton(false, false);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onPauseState() {
            sendInterfaceWhenClickPlay();
            saveThreadStop();
            if (mIVideoUIControl != null) {
                mIVideoUIControl.onVideoPause();
            }
        }

        @Override
        public void onPlayState() {
            sendInterfaceWhenClickPlay();
            saveTimerStart();
            if (mNetNoticeRoot != null) {
                if (mNetNoticeRoot.getVisibility() == View.VISIBLE) {
                    closeInternalNotice();
                    Constant.NET_4G_NOTICE = true;
                }
            }
            if (mIVideoUIControl != null) {
                mIVideoUIControl.onVideoPlaying();
            }
        }

        @Override
        public void onPullPush() {
            sendInterfaceWhenClickPlay();
        }
    };

    /**
     * If the child list is not built yet, a list request is sent, but the next chapter is still
     * found at once from the lists already held. With the list, a position one below mTotalItem
     * ends the course: with 10 items, index 9 shows the last-chapter toast. A chapter missing from
     * the list gives -1, which also ends when mTotalItem is 0.
     */
    private AliplayerFragment.OnCompletionListener mCompletionListener = new AliplayerFragment.OnCompletionListener() {
        @Override
        public void onCompletion(Chapter chapter) {
            if (mAliListAdapter == null) {
                doRequestPlayList(chapter, false);
            }
            if (mAliListAdapter != null) {
                mPositionByChapter = mAliListAdapter.indexOfChapter(chapter);
                if (mTotalItem == mPositionByChapter + 1) {
                    processLastVideoPt();
                } else {
                    getNextChapter(chapter);
                }
            } else {
                getNextChapter(chapter);
            }
        }
    };

    /**
     * Same completion flow as the Ali player's listener, run for Tx playback.
     */
    private TxplayerFragment.OnCompletionListener mTxCompletionListener = new TxplayerFragment.OnCompletionListener() {
        @Override
        public void onCompletion(Chapter chapter) {
            if (mAliListAdapter == null) {
                doRequestPlayList(chapter, false);
            }
            if (mAliListAdapter != null) {
                mPositionByChapter = mAliListAdapter.indexOfChapter(chapter);
                if (mTotalItem == mPositionByChapter + 1) {
                    processLastVideoPt();
                } else {
                    getNextChapter(chapter);
                }
            } else {
                getNextChapter(chapter);
            }
        }
    };

    /**********横竖屏现在和锁屏状态监听***********/
    private AliplayerFragment.OnPlayStateListener mAliPlayStateListener = new AliplayerFragment.OnPlayStateListener() {
        // A switch made by hand is remembered and the orientation listener enabled, so the
        // listener can hand the orientation back to the sensor once the device is turned to match.
        @Override
        public void onLandScapeSwitch(int targetOrientation, boolean isManually) {
            if (isManually) {
                mManualOrientation = targetOrientation;
                if (mOrientationListener != null) {
                    mOrientationListener.enable();
                }
            }
            if (mIVideoUIControl != null) {
                // The back button is shown only for SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                // showGuideView then treats 6 (sensor landscape) as show and 7 (sensor portrait)
                // as hide.
                mIVideoUIControl.onBackButtonShow(targetOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            showGuideView(targetOrientation);
            if (targetOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                try {
                    if (mPlayListAdapter != null) {
                        mPlayListAdapter.notifyDataSetChanged();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

        @Override
        public void onStateChange(int status) {
            if (status != 1) {
                if (status == 2) {
                    final boolean isWifi = CheckUtils.isWifiConnected(CtoApplication.getInstance());
                    if (!isWifi && !mPlayLocal) {
                        if (mediaController != null) {
                            try {
                                mediaController.hide();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onLockState(boolean isLocked) {
            playerStateBean.setLocked(isLocked);
            if (isLocked) {
                if (mOrientationListener != null) {
                    mOrientationListener.enable();
                }
                getActivity().setRequestedOrientation(mTmpOrientation);
            } else {
                if (getActivity() instanceof PlayerActivity) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        }

        @Override
        public boolean isLockState() {
            return playerStateBean.isLocked();
        }
    };

    /**
     * Same as the Ali play-state listener, except that Tx lock events are ignored and isLockState
     * always returns false.
     */
    private TxplayerFragment.OnPlayStateListener mTxPlayerStateListener = new TxplayerFragment.OnPlayStateListener() {
        @Override
        public void onLandScapeSwitch(int targetOrientation, boolean isManually) {
            if (isManually) {
                mManualOrientation = targetOrientation;
                if (mOrientationListener != null) {
                    mOrientationListener.enable();
                }
            }
            if (mIVideoUIControl != null) {
                mIVideoUIControl.onBackButtonShow(targetOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            showGuideView(targetOrientation);
            if (targetOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                try {
                    if (mPlayListAdapter != null) {
                        mPlayListAdapter.notifyDataSetChanged();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

        @Override
        public void onStateChange(int status) {
            if (status != 1) {
                if (status == 2) {
                    final boolean isWifi = CheckUtils.isWifiConnected(CtoApplication.getInstance());
                    if (!isWifi && !mPlayLocal) {
                        if (mediaController != null) {
                            try {
                                mediaController.hide();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onLockState(boolean isLocked) {

        }

        @Override
        public boolean isLockState() {
            return false;
        }
    };

    /**
     * mChapterDownloadList is filled on a pool thread by queryDownloadData and read on the main
     * thread through QUERY_DOWNLOAD_LIST. mAliAllChapterList is the last full child-player list;
     * getNextChapter uses it when it is longer than the page list.
     */
    private List<Chapter> mChapterDownloadList;
    private List<Chapter> mAliAllChapterList;

    /**
     * Created with this fragment as its view; processRecord sends study logs through it.
     */
    private final AnalyticsContract.Presenter analyticsPresenter = new AnalyticsPresenter(this);
    String[] perms = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Loads the next page when the last loaded rows come into view: with 5 rows attached, first
     * visible position 15 and 20 items, 5 + 15 >= 20 requests page mPageNum + 1. Nothing happens
     * on the last page or while a page is loading.
     */
    private final RecyclerView.OnScrollListener mRecyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int totalItemCount = mLayoutManager.getChildCount();
            int itemCount = mLayoutManager.getItemCount();
            int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
            if (!mLoading && mPageNum < mTotalPageNum) {
                if ((totalItemCount + firstVisibleItemPosition) >= itemCount) {
                    mLoading = true;
                    try {
                        mPageNum++;
                        mPlayListAdapter.setLoading(true);
                        doRequestPlayList(false);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                }
            }
        }


    };

    /**
     * Copied from train-mode index 1 by initArguments and passed to the controller; onViewCreated
     * passes its value at that moment.
     */
    private boolean isLivePlayback;


    /**
     * Static and holding only a weak reference, so queued ticks do not keep a destroyed fragment
     * alive; a collected fragment makes get() return null, and the NullPointerException is caught.
     */
    private static class MyPlayProgressHandler extends Handler {
        private final WeakReference<PlayerFragment> mOuter;

        public MyPlayProgressHandler(PlayerFragment fragment) {
            mOuter = new WeakReference<PlayerFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PLAYING_VIDEO:
                    try {
                        mOuter.get().playingAutoPunckCard();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Empty constructor needed when the system recreates the fragment; arguments come from
     * newInstance or generateArguments, or later through dynamicInit.
     */
    public PlayerFragment() {
    }

    private void autoPunckCard(boolean goPlay) {
        // Only marks a punch request as pending: when connected and needPunckCard finds today's
        // punch not recorded, isPunckCardRequestComplete is cleared.
        if (isNetCon()) {
            final boolean isNeedPunckCard = needPunckCard();
            Logger.log(Logger.Level.DEBUG, "autoPunckCard-----isNeedPunckCard:" + isNeedPunckCard);
            if (isNeedPunckCard) {
                isPunckCardRequestComplete = false;
            }
        }
    }

    @NonNull
    private DataSource.Factory buildDataSourceFactory() {
        // Uses the shared BANDWIDTH_METER, so the bytes moved by this factory feed the
        // loading-rate label.
        return buildDataSourceFactory(BANDWIDTH_METER);
    }

    private HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // HTTP failures inside the player are written to the request log with a marker line;
        // errors from logging are swallowed so they cannot affect playback.
        return new DefaultHttpDataSourceFactory("ExoPlayer2.0", bandwidthMeter, new DefaultHttpDataSourceFactory.HttpExceptionListener() {
            @Override
            public void onHttpException(String url, String method, String exception) {
                try {
                    LogWriterManager.getInstance().writeLog(LogWriterManager.LogType.REQUEST, method, url, "[player internal]\n" + exception);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private MediaSource buildMediaSource(Uri uri) {
        // Type comes from the last path segment: a name ending in .m3u8 gives HLS, which also
        // receives mContentKey; plain files use the extractor source. Any other inferred type,
        // such as DASH, throws IllegalStateException.
        int type = Util.inferContentType(uri.getLastPathSegment());
        switch (type) {
            case C.TYPE_HLS:
                return new HlsMediaSource(uri, mContentKey, mediaDataSourceFactory, mainHandler, null);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource(uri, mediaDataSourceFactory, new DefaultExtractorsFactory(),
                        mainHandler, null);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    private void closeInternalNotice() {
        // Clears the showing flag before hiding, so showControls stops refusing to show the
        // controller.
        try {
            mPlayerStateProvider.setInternalNoticeViewShowing(false);
            showView(mNetNoticeRoot, View.GONE);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void closeLoadingRate() {
        showView(mLoadingContainer, View.GONE);
    }

    private void controllerLocalMode(boolean mode) {
        // Local mode hides download and quality. Online mode shows download, and shows quality too
        // unless train-mode index 0 is set.
        if (mediaController == null) {
            return;
        }
        mediaController.setPlayLocal(mode);
        mediaController.setDownloadAndHSDVisibility(!mode, !mode && !trainModeSparse.get(0, false));
    }

    private void deleteData() {
        // Runs on the shared pool and replaces mDbPresenter with a new instance from that thread
        // before deleting.
        try {
            CtoExecutors.threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        mDbPresenter = new DbPresenter();
                        mDbPresenter.deleteChaptersByCourse(mChapterId);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void doRequestPlayList(boolean autoPlayNext) {
        // autoPlayNext tells onGetList whether to move to the next chapter when the page arrives.
        // Offline, the list comes from the download database instead. A missing module id is
        // filled from the original before page mPageNum is requested.
        this.mAutoPlayNext = autoPlayNext;
        final Context context = getActivity().getApplicationContext();
        boolean isNetWorkAvailable = CheckUtils.isNetworkAvailable(context);
        if (isNetWorkAvailable) {
            if (TextUtils.isEmpty(mChapter.getModuleId())) {
                mChapter.setModuleId(orignModuleId);
            }
            playerPresenter.requestPlayList(mPageNum, mChapter);
        } else {
            queryDownloadData();
        }
    }

    /**
     * 进行播放打卡
     */
    private void doRequestSaveRecord(boolean onlyCheck) {
        try {
            // mLastReport is set first, so the save timer waits another 30 ticks counted from now.
            // Only the visible child player is read: the Ali position goes from milliseconds to
            // seconds, the Tx progress is passed as returned. With the ExoPlayer container
            // showing, nothing is recorded.
            mLastReport = mTimeCount;
            if (mAliContainer != null && mAliContainer.getVisibility() == View.VISIBLE) {
                if (aliplayerFragment == null) {
                    return;
                }
                processRecord(Long.valueOf(mChapter.getDuration()), (aliplayerFragment.getCurrentPosition() / 1000L), onlyCheck);
            } else if (mTxContainer != null && mTxContainer.getVisibility() == View.VISIBLE) {
                if (txplayerFragment == null) {
                    return;
                }
                processRecord(Long.valueOf(mChapter.getDuration()), txplayerFragment.getProgress(), onlyCheck);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    private void canDownload() throws DbException {
        // Refuses chapters already saved. Otherwise download needs isLook "0" or playback enabled,
        // and is refused for study-code chapters even then.
        if (mDbPresenter.isChapterSaved(mChapter)) {
            ViewUtils.showTextToast(getActivity(), getString(R.string.has_downloaded_notice));
        } else if ((mChapter.getIsLook().equals("0") || mPlayEnable) && !"1".equals(mChapter.getIsStudyCode())) {
            checkNetworkToDownload();
        } else {
            ViewUtils.showTextToast(getActivity(), getString(R.string.notice_has_not_buy));
        }
    }

    private void checkNetworkToDownload() {
        // Wi-Fi goes straight to the permission check. On mobile, a disabled setting shows a
        // dialog with only a confirm button and no action; an enabled one asks the user to
        // continue first. No network shows a toast.
        if (CheckUtils.isWifiConnected(getActivity())) {
            permissionCheck();
        } else if (CheckUtils.isMobileNetwork(getActivity())) {
            boolean status = CtoApplication.getInstance().getConfigPrefs().isMobileDownloadAllowed();
            if (!status) {
                new ConfirmDialog(getActivity(),
                        getString(R.string.confirm),
                        getString(R.string.config_unable_download_in_mobile_network),
                        getString(R.string.sure_text),
                        null, new ConfirmDialog.Callback() {
                    @Override
                    public void onClickOKButton() {
                    }

                    @Override
                    public void onClickCancelButton() {
                    }
                }).show();
                return;
            }
            new ConfirmDialog(getActivity(),
                    getString(R.string.confirm),
                    getString(R.string.download_in_mobile_network),
                    getString(R.string.continue_download),
                    getString(R.string.dismiss_text), new ConfirmDialog.Callback() {
                @Override
                public void onClickOKButton() {
                    permissionCheck();
                }

                @Override
                public void onClickCancelButton() {
                }
            }).show();
        } else {
            ViewUtils.showTextToast(getActivity(), getString(R.string.network_not_connected));
        }
    }

    private void checkPermissions() {
        // Requests storage permission through RxPermissions; a grant downloads, a refusal shows
        // the permission-refused tip.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(perms)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        sendDownloadBroadcast();
                    } else {
                        showToast(-1, getString(R.string.permission_refuse_tips));
                    }
                });
    }


    private void checkPermissionsForAli() {
        // Used after the explanation dialog: on grant, PrivateService is initialised from the
        // encrypted file in the media directory before the download is sent.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(perms)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        String encryptedApplyFilePath = FileUtils.getMediaDir(getActivity().getApplicationContext()) + FileUtils.ENCRYPT_DIR;
                        // 初始化阿里云鉴权sdk
                        PrivateService.initService(getActivity().getApplicationContext(), encryptedApplyFilePath + "encryptedApp.dat");
                        sendDownloadBroadcast();
                    } else {
                        showToast(-1, getString(R.string.permission_refuse_tips));
                    }
                });
    }

    private void downloadCurrentChapter() {
        try {
            // Login comes first, then a cap of 50 stored records: with 50 already saved the limit
            // toast appears and nothing downloads. A DbException from the checks is caught here.
            if (!Constant.isLogin()) {
                ViewUtils.showTextToast(getActivity(), getString(R.string.please_login_to_download));
                return;
            }
            final long counts = mDbPresenter.countAllRecords();
            if (counts >= 50L) {
                Toast.makeText(getActivity(), String.format(getResources().getString(R.string.download_count_over_than_limit_notice), 50), Toast.LENGTH_SHORT).show();
                return;
            }
            canDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void endGesture() {
        // Fades the gesture overlay out, then hides it and sets alpha back to 1, so the next
        // gesture shows it fully opaque.
        if (mGestureContainer != null && mGestureContainer.getVisibility() == View.VISIBLE) {
            ViewPropertyAnimator viewPropertyAnimator = mGestureContainer.animate();
            viewPropertyAnimator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mGestureContainer.setVisibility(View.GONE);
                    mGestureContainer.setAlpha(1f);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            viewPropertyAnimator.alpha(0f).setInterpolator(new AccelerateInterpolator(1.5f)).start();
        }
    }

    @NonNull
    public static Bundle generateArguments(String contentKey, boolean contentLocal, int lastPosition, Chapter chapter,
            boolean playEnable, boolean portraitMode, boolean autoPlay) {
        // Writes every key initArguments reads; the chapter must be Parcelable and not null, since
        // initArguments reads its fields at once.
        Bundle bundle = new Bundle();
        bundle.putString("content_key", contentKey);
        bundle.putBoolean("content_local", contentLocal);
        bundle.putInt("last_position", lastPosition);
        bundle.putParcelable("chapter_key", chapter);
        bundle.putBoolean("play_enable", playEnable);
        bundle.putBoolean("portrait_mode", portraitMode);
        bundle.putBoolean("auto_play_extra", autoPlay);
        return bundle;
    }

    private void getIntentData() {
        // Reads formSv from the host intent; when it is true, onViewCreated does not request audio
        // focus.
        try {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                mFormSv = intent.getBooleanExtra("formSv", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getNextChapter(Chapter chapter) {
        // Chapters without a title are skipped. The list searched depends on mode: in download
        // mode only the Ali list; otherwise the train or normal page list unless the Ali list is
        // longer. With 12 Ali items and 10 page items the Ali list wins, and a tie goes to the
        // page list.
        if (chapter == null || TextUtils.isEmpty(chapter.getTitle())) {
            return;
        }
        String currentId = chapter.getId();
        List<Chapter> chapters = new ArrayList<>();
        List<Chapter> pageChapters;
        if (trainModeSparse != null && trainModeSparse.get(0)) {
            pageChapters = ChapterTrainFragment.getChapterList();
        } else {
            pageChapters = ChapterFragment.getChapterList();
        }
        boolean aliListEmpty = mAliAllChapterList == null || mAliAllChapterList.size() == 0;
        if (mIsDownload) {
            if (!aliListEmpty) {
                chapters = mAliAllChapterList;
            }
        } else if (aliListEmpty
                || pageChapters != null && mAliAllChapterList.size() <= pageChapters.size()) {
            chapters = pageChapters;
        } else {
            chapters = mAliAllChapterList;
        }
        if (chapters == null) {
            return;
        }
        // Matches by id; a current chapter that is not found ends the method without any action.
        int currentIndex = -1;
        for (int index = 0; index < chapters.size(); index++) {
            Chapter item = chapters.get(index);
            if (item != null) {
                String itemId = item.getId();
                if (!TextUtils.isEmpty(currentId) && currentId.equals(itemId)) {
                    currentIndex = index;
                    break;
                }
            }
        }
        if (currentIndex == -1) {
            return;
        }
        int nextIndex = currentIndex + 1;
        // A next item that exists is either an exam (exam id above 0), which opens the rank page
        // and stops all playback, or a chapter passed to onChapterChange.
        if (chapters.size() > nextIndex) {
            Chapter nextChapter = chapters.get(nextIndex);
            if (nextChapter == null) {
                return;
            }
            // the next item is an exam: open the rank page instead of playing
            if (nextChapter.getExam_id() > 0) {
                try {
                    Intent intent = new Intent(getActivity(), TrainRankActivity.class);
                    intent.putExtra("examId", "" + nextChapter.getExam_id());
                    intent.putExtra("exam_type", nextChapter.getExam_type());
                    intent.putExtra("isTask", 1);
                    intent.putExtra("courseName", "" + nextChapter.getTitle());
                    intent.putExtra("trainId", nextChapter.getCourseId());
                    getActivity().startActivity(intent);
                    sendInterfaceWhenClickPlay();
                    saveThreadStop();
                    aliPlayerPause();
                    txPlayerPause();
                    Constant.IS_PLAYING = false;
                    EventBus.getDefault().post(new GifPauseEvent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            onChapterChange(nextChapter);
            return;
        }
        // Past the end of the list, the last-chapter path runs only when the list is complete: in
        // download mode by the list size, otherwise by mTotalItem.
        if (mIsDownload) {
            if (chapters.size() == nextIndex) {
                processLastVideoPt();
            }
            return;
        }
        if (mTotalItem == nextIndex) {
            processLastVideoPt();
        }
    }

    private void getNextFromAdapterAndPlay(int position) {
        // Plays the row after position through the adapter's click path; a row that is not loaded
        // returns null and nothing happens.
        int nextPosition = position + 1;
        Chapter chapter = mPlayListAdapter.getChapter(nextPosition);
        if (chapter != null) {
            // downloaded chapters play without network
            if (chapter.getState() == 3) {
                mPlayListAdapter.onItemClick(nextPosition);
            } else if (CheckUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                mPlayListAdapter.onItemClick(nextPosition);
            } else {
                ViewUtils.showTextToast(getActivity().getApplicationContext(),
                        getString(R.string.network_not_connected));
            }
        }
    }

    private void hideGuideViewWhenCancel() {
        // Resumes only if the player was playing when the guide appeared, as showGuideView
        // recorded.
        if (mFullScreenGuideView != null && mFullScreenGuideView.getVisibility() == View.VISIBLE) {
            mFullScreenGuideView.setVisibility(View.GONE);
            if (mPlayerStateProvider.getPreviousPlayWhenReady()) {
                play();
            }
        }
    }

    private void initAliPlayListView() {

        // Builds the list view for the child players; they receive it through addToPlayList or
        // setPlayList. Pull-to-refresh goes back to page 1 unless the list came from the database.
        mSwipeRefreshViewNew = (SwipeRefreshLayout) View.inflate(getActivity(), R.layout.play_list_new, null);

        mSwipeRefreshViewNew.setColorSchemeResources(R.color.color_scheme_1_1, R.color.color_scheme_1_2,
                R.color.color_scheme_1_3, R.color.color_scheme_1_4);

        mSwipeRefreshViewNew.setEnabled(!mIsNoNetAndLocal);

        mSwipeRefreshViewNew.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (mIsNoNetAndLocal) {
                    return;
                }
                mPageNum = 1;
                getPlayListData();

            }

        });


        mAliLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);

        listLeftNew = (RecyclerView) mSwipeRefreshViewNew
                .findViewById(R.id.play_list_left);

        listLeftNew.setLayoutManager(mAliLayoutManager);

        mAliListAdapter = new AliListAdapter(getActivity(), mChapter, mPlayEnable, this);

        listLeftNew.setAdapter(mAliListAdapter);

        mAliListAdapter.setSelectedChapterId(mChapterId);
    }

    private void getPlayListData() {
        // mAutoPlayNext is cleared so the refreshed page does not move playback on; offline the
        // list comes from the database.
        mAutoPlayNext = false;

        if (CheckUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            if (TextUtils.isEmpty(mChapter.getModuleId()))
                mChapter.setModuleId(orignModuleId);
            playerPresenter.playLocalChapterAt(mPageNum, mChapter);
        } else {
            queryDownloadData();
        }
    }

    /**
     * Init arguments.
     *
     * @param arguments the {@link Bundle} data
     */
    private void initArguments(Bundle arguments) {
        // The chapter parcelable must be present, since its fields are read at once.
        // mPreviousChapter is set to the starting chapter so a cancelled first switch can return
        // to it; a null URL becomes an empty URI.
        mArguments = arguments;
        mPlayerStateProvider.setDynamicPrepare(false);
        mChapter = arguments.getParcelable("chapter_key");
        orignModuleIndex = mChapter.getModuleIndex();
        orignModuleId = mChapter.getModuleId();
        contentLowUri = Uri.parse((mPreviousChapter = mChapter).getLowUrl() == null ? "" : mChapter.getLowUrl());
        tempUri = contentLowUri;
        contentHighUri = Uri.parse((mChapter.getHighUrl() == null ? "" : mChapter.getHighUrl()));
        mChapterId = mChapter.getId();
        mContentKey = arguments.getString("content_key");
        mPlayLocal = arguments.getBoolean("content_local");
        mLastSecond = arguments.getInt("last_position");

        // Seconds to milliseconds: a last_position of 90 gives a playerPosition of 90000.
        playerPosition = (mLastSecond * 1000);
        mPlayEnable = arguments.getBoolean("play_enable");
        mCourseId = mChapter.getCourseId();
        mPortraitMode = arguments.getBoolean("portrait_mode");

        initBackBtn();

        // shouldAutoPlay is only turned on here: by the extra, or, outside train-mode index 0, by
        // the auto-play preference. Java binds && before ||, which gives this grouping.
        boolean intentParam = arguments.getBoolean("auto_play_extra");
        if (!shouldAutoPlay) {
            shouldAutoPlay = intentParam || !trainModeSparse.get(0)
                    && CtoApplication.getInstance().getNormalPrefs().isAutoPlay();
        }
        // Train mode must already be set (setTrainMode) for this and the auto-play rule above to
        // see it.
        isLivePlayback = trainModeSparse.get(1);
    }

    private void initAudioManager() {
        // Requests lasting focus on the music stream, so afChangeListener hears when other apps
        // take it.
        try {
            mAudioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {
            System.out.println("APP--------initAudioManager Exception-");
            e.printStackTrace();
        }
    }

    private void initBackBtn() {
        if (mIVideoUIControl != null) {
            mIVideoUIControl.onBackButtonShow(mPortraitMode);
        }
    }

    private void initMediaControllListener() {
        // Connects the controller to this fragment; onChapterChange takes a null play-state
        // listener to mean this has not run yet and calls it then.
        mediaController.setScreenInfo(ViewUtils.getScreenWidth(getActivity()), ViewUtils.getScreenHeight(getActivity()));
        mediaController.setOnControllerListener(this);
        mediaController.setVideoSizeChangeListener(mIVideoUIControl);
        mediaController.setLandSwitchListener(this);
        mediaController.setPlayStateControllListener(this);
        mediaController.setOnButtonListener(
                new PlaybackControlView.OnButtonListener() {
                    @Override
                    public void onBackClick() {
                        try {
                            getActivity().finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDownloadClick() {
                        if (TextUtils.isDigitsOnly(mChapter.getId()))
                            downloadCurrentChapter();
                        else
                            Toast.makeText(getActivity(), "宣传视频无法下载", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onShareClick() {
                        if (mIVideoUIControl != null) {
                            mIVideoUIControl.onShare();
                        }
                    }

                    @Override
                    public void onSpeedChanged(float playSpeedOriginal) {
                        playbackSpeed = playSpeedOriginal;
                    }
                });

        // A quality change rebuilds the player: save the position, swap tempUri, release, prepare,
        // then seek back. The click is tracked on both exits.
        mTempButton = mediaController.getmHSDView();
        mTempButton.setOnClickListener(new View.OnClickListener() {
            @Override @SensorsDataInstrumented
            public void onClick(View v) {
                if (player == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                playerPosition = (player.getCurrentPosition());
                if (!mIsHD) {
                    tempUri = contentHighUri;
                    mTempButton.setText(R.string.video_quaility_high);
                    mIsHD = true;
                } else {
                    tempUri = contentLowUri;
                    mTempButton.setText(R.string.video_quaility_normal);
                    mIsHD = false;
                }
                // releasePlayer reads the position again before releasing, and preparePlayer
                // builds a new player for the swapped URI; the seek then puts playback where it
                // was.
                releasePlayer();
                preparePlayer();
                player.seekTo(playerPosition);
                try {
                    mediaController.hide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initMediaController() {
        // When there is a resume point, the controller shows it as a bottom label until the
        // controller hides.
        controllerLocalMode(mPlayLocal);
        mediaController.setPortraitMode(mPortraitMode);
        mediaController.setLivePlayback(isLivePlayback);
        // init event listeners.
        initMediaControllListener();
        if (playerPosition != 0) {
            mPositionLabelShown = false;
            mediaController.showPlayerBottomLabel(true);
            mediaController.setPositionNoticeText(playerPosition);
        }
    }

    private void initPlayList() {
        // Builds the ExoPlayer list and loads downloaded chapters into it; failures are logged and
        // ignored.
        try {
            initPlayListView();
            queryDownloadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPlayListAndQueryDownload() {
        // Same for the child-player list, used the first time getAliPlayList arrives.
        try {
            initAliPlayListView();
            queryDownloadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPlayListView() {

        mSwipeRefreshView = (SwipeRefreshLayout) View.inflate(getActivity(), R.layout.play_list, null);

        mSwipeRefreshView.setColorSchemeResources(R.color.color_scheme_1_1, R.color.color_scheme_1_2,
                R.color.color_scheme_1_3, R.color.color_scheme_1_4);

        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mPageNum = 1;
                doRequestPlayList(false);
            }

        });

        mLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);

        listLeft = (RecyclerView) mSwipeRefreshView
                .findViewById(R.id.play_list_left);
        listLeft.setLayoutManager(mLayoutManager);

        mPlayListAdapter = new PlayListAdapter(getActivity(), mChapter, mPlayEnable, this);
        listLeft.setAdapter(mPlayListAdapter);

        mPlayListAdapter.setSelectedChapterId(mChapterId);
    }

    private void initPlayerAndControls() {
        // Release first so preparePlayer creates a new player with the saved position.
        releasePlayer();
        preparePlayer();
    }

    private void initPlayerGesture(View rootView) {
        mGestureContainer = rootView.findViewById(R.id.player_gesture_container);
        mGestureImage = (ImageView) rootView.findViewById(R.id.player_gesture_img);
        mGestureText = (TextView) rootView.findViewById(R.id.player_gesture_text);
    }

    private void initPlayerInternalNoticeView(@NonNull View rootView) {
        mNetNoticeStub = (ViewStub) rootView.findViewById(R.id.player_net_notice_viewStub);
    }

    private void initPlayerLoading(View view) {
        mLoadingContainer = view.findViewById(R.id.player_loadding_container);
        mBitRate = ((TextView) view.findViewById(R.id.player_loadding_bitrate));
    }

    private void initResumeFunction(boolean isFrombackGround) {
        // Prepares only when arguments exist and the VIP view is not blocking. Behind the lock
        // screen no player is built, but both list requests are still sent.
        if (isFrombackGround) {
            mPlayerStateProvider.setAutoPlayWhenResume(true);
        }

        if (mPlayerStateProvider.isPrepareEnableWhenResume()) {
            final KeyguardManager gs = (KeyguardManager) CtoApplication.getInstance().getSystemService(Context.KEYGUARD_SERVICE);
            if (!gs.inKeyguardRestrictedInputMode()) {
                initializePlayer();
            }
            doRequestPlayList(false);
            if (null != mChapter) {
                doRequestPlayList(mChapter, false);
            }
        }
    }

    private void initSensor() {
        try {
            mSensorManager = (SensorManager) CtoApplication.getInstance()
                    .getSystemService(Context.SENSOR_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initializePlayer() {
        // Returns at once while the VIP view blocks playback.
        if (mPlayerStateProvider.isDeclinedPlayByVip()) {
            return;
        }

        // a downloaded local chapter plays directly, otherwise the network type is checked first
        if (mArguments.getBoolean("content_local", false) && mChapter.getState() == 3) {
            initPlayerAndControls();
            showGuideFromDownload();
        } else {
            process4gAndWifi();
        }
    }

    public static PlayerFragment newInstance(String courseId, boolean shouldAutoPlay, int chapterIndex, Chapter chapter, boolean isDownload, boolean isPlayLocal,boolean isPortraitMode) {
        // Arguments go to generateArguments by position, so each value is stored under the key of
        // the parameter in the same place there.
        PlayerFragment f = new PlayerFragment();

        f.setArguments(generateArguments(courseId, shouldAutoPlay, chapterIndex, chapter, isDownload, isPlayLocal,isPortraitMode));
        return f;
    }

    private boolean needPunckCard() {
        // True unless the stored JSON names the current user and today's date; empty or unreadable
        // JSON counts as needing a punch.
        String jsonStr = CtoApplication.getInstance().getConfigPrefs().getPunchCardJson();

        if(TextUtils.isEmpty(jsonStr))return true;

        try{
            Gson gson = new Gson();
            PunckCard punckCard = gson.fromJson(jsonStr,PunckCard.class);
            return !(TextUtils.equals(Constant.getUserId(),punckCard.getUserId()) && TextUtils.equals(punckCard.getDate(), StringUtils.today()));
        }catch (Exception e){
            Logger.log(Logger.Level.DEBUG, "Exception:" + e.toString());
            return true;
        }

    }

    private void internalChapterChange(Chapter chapter) {
        // Tells the host about a chapter chosen inside the player; no call is made when no
        // listener is attached.
        if (mInternalChapterChangeListener != null) {
            mInternalChapterChangeListener.onChapterChangeInternal(chapter);
        }
    }

    private void judgeAliLoadListFinish() {
        // Ends loading for the child-player list and stops the refresh spinner; safe to call when
        // no load was in flight.
        if (mLoading) {
            if (mAliListAdapter.isLoading()) {
                mAliListAdapter.setLoading(false);
            }
            mLoading = false;
        }
        if (mSwipeRefreshViewNew != null) {
            mSwipeRefreshViewNew.setRefreshing(false);
        }

    }

    private void judgeLoadListFinish() {
        // Ends loading for the ExoPlayer list: removes the footer and stops the spinner.
        if (mLoading) {
            removeFooterView();
            mLoading = false;
        }
        showSwipeView();
    }

    // Skips chapters without a playable duration: nextChapterIndex[0] gets the next index,
    // nextChapterIndex[1] counts the skipped chapters.
    private void nextAvailableChapter(Chapter chapter, int[] nextChapterIndex) {
        // mPositionByChapter is also a side result, read afterwards by playNextChapter and
        // onGetList.
        mPositionByChapter = mPlayListAdapter.indexOfChapter(chapter);
        if (mPositionByChapter == -1) return;
        int nextIndex = mPositionByChapter + 1;
        Chapter tmpChapter = mPlayListAdapter.getChapter(nextIndex);
        if (tmpChapter != null) {
            // Untyped and type "1" chapters count only with a non-zero duration; any other type is
            // skipped. From index 2, an index 3 with duration "0" and an index 4 with "300" give
            // [4, 1].
            if (TextUtils.isEmpty(tmpChapter.getType())) {
                if (TextUtils.isEmpty(tmpChapter.getDuration()) || "0".equals(tmpChapter.getDuration())) {
                    nextChapterIndex[0] = nextIndex;
                    nextChapterIndex[1] += 1;
                    nextAvailableChapter(tmpChapter, nextChapterIndex);
                } else {
                    nextChapterIndex[0] = nextIndex;
                }
            } else if ("1".equals(tmpChapter.getType())) {
                if (TextUtils.isEmpty(tmpChapter.getDuration()) || "0".equals(tmpChapter.getDuration())) {
                    nextChapterIndex[0] = nextIndex;
                    nextChapterIndex[1] += 1;
                    nextAvailableChapter(tmpChapter, nextChapterIndex);
                } else {
                    nextChapterIndex[0] = nextIndex;
                }
            } else {
                nextChapterIndex[0] = nextIndex;
                nextChapterIndex[1] += 1;
                nextAvailableChapter(tmpChapter, nextChapterIndex);
            }
        } else {
            // Past the loaded list the index still moves on by one, so callers can compare it with
            // the list size.
            nextChapterIndex[0] = nextIndex;
        }
    }

    private void permissionCheck() {
        try {
            // On API 23 and later without storage permission, the explanation dialog comes first;
            // otherwise RxPermissions is asked directly. Any exception falls back to the direct
            // request.
            if ((android.os.Build.VERSION.SDK_INT >= 23) &&
                    (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                showPermissionDialog();
            } else {
                checkPermissions();
            }
        } catch (Exception e) {
            checkPermissions();
            e.printStackTrace();
        }
    }

    private void playNextChapter() {
        // Saves progress, then: an empty list requests a page with auto-advance; a next index
        // inside the list plays it; at the list end more pages are fetched while fewer than
        // mTotalItem are loaded. With 20 of 35 loaded and next index 20, page mPageNum + 1 is
        // requested.
        savePlayPosition(false);
        int currentListCount = mPlayListAdapter != null ? mPlayListAdapter.getChapterCount() : 0;
        if (currentListCount == 0) {
            doRequestPlayList(true);
            return;
        }
        int[] nextChapter = new int[2];
        nextAvailableChapter(mChapter, nextChapter);
        Logger.log(Logger.Level.DEBUG, "nextChapter[0]:" + nextChapter[0] + "----currentListCount:" + currentListCount);
        if (nextChapter[0] < currentListCount && mPositionByChapter != -1) {
            showLoadingRate();
            getNextFromAdapterAndPlay(mPositionByChapter);
        } else if (currentListCount == nextChapter[0] || mPositionByChapter == -1) {
            if (currentListCount < mTotalItem) {
                showLoadingRate();
                mPageNum++;
                doRequestPlayList(true);
            } else {
                processNoNextChapter();
            }
        }
    }

    private void playRemoteVideo(Chapter chapter) {
        // Leaves local mode and lets the presenter resolve the chapter; the answer arrives through
        // onPlay, onPlayOnLine or a child-player callback.
        mPlayLocal = false;
        playerPresenter.playChapter(chapter);
    }

    private void playSpecificChapter(Uri contentLowUri, Uri contentHighUri, String contentKey, Chapter chapter) {
        // Moves the ExoPlayer path to a chapter with known URIs and key. The high URI is used only
        // when HD is on and it exists.
        mChapter = chapter;
        mPreviousChapter = chapter;
        mChapterId = chapter.getId();
        if (mPlayListAdapter != null) {
            mPlayListAdapter.setCurrentChapter(chapter);
            mPlayListAdapter.setSelectedChapterId(mChapterId);
            mPlayListAdapter.notifyDataSetChanged();
        }
        this.contentLowUri = contentLowUri;
        this.contentHighUri = contentHighUri;
        if (mIsHD && contentHighUri != null) {
            tempUri = contentHighUri;
        } else {
            tempUri = contentLowUri;
        }
        mContentKey = contentKey;
        releasePlayer();
        mediaController.setPortraitMode(mPortraitMode);
        try {
            // Resume rule: a last time within 2 s of the duration starts from 0. With lastTime 100
            // and duration 600, playback seeks to 100000 ms and shows the confirm label.
            int lastTime = (!TextUtils.isEmpty(chapter.getLastTime()) && TextUtils.isDigitsOnly(chapter.getLastTime()))
                    ? StringUtils.toInt(chapter.getLastTime()) : 0;
            int duration = (!TextUtils.isEmpty(chapter.getDuration()) && TextUtils.isDigitsOnly(chapter.getDuration()))
                    ? StringUtils.toInt(chapter.getDuration()) : 0;
            if (lastTime + 2 >= duration) {
                playerPosition = 0L;
                mediaController.hide();
            } else {
                playerPosition = lastTime * 1000;
                mediaController.showPlayerBottomLabel(true);
                mediaController.showPlayerPositionConfirmButton(true);
                mediaController.setPositionNoticeText(playerPosition);
                mPositionLabelShown = false;
            }
            mediaController.showPlayList(false);
        } catch (Exception e) {
            playerPosition = 0L;
            e.printStackTrace();
        }
        mShowInternalNoticeByChangeChapter = false;
        // On mobile, before the notice was accepted, playback waits behind the traffic notice; its
        // continue button later prepares the player and seeks.
        if (CheckUtils.isMobileNetwork(getActivity()) && !mPlayLocal && !Constant.NET_4G_NOTICE) {
            mShowInternalNoticeByChangeChapter = true;
            showInternalNotice(R.string.player_mobile_net_traffic_notice, true);
            mPlayerStateProvider.setPausedByNetChange(true);
            pause();
        } else {
            preparePlayer();
            player.seekTo(playerPosition);
            // Starts only while the page is visible to the user and, for local files, not while
            // the big play button is waiting.
            if (!player.getPlayWhenReady() && getUserVisibleHint()) {
                if (mPlayLocal && bigPlayButtonShown()) return;
                player.setPlayWhenReady(true);
            }
        }
        // Shows the ExoPlayer container and removes and releases any Ali fragment, since only one
        // player should hold the screen.
        if (aliplayerFragment != null && aliplayerFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().remove(aliplayerFragment).commit();
        }
        mNormalContainer.setVisibility(View.VISIBLE);
        mAliContainer.setVisibility(View.GONE);
        mTxContainer.setVisibility(View.GONE);
        if (aliplayerFragment != null) {
            aliplayerFragment.releasePlayer();
            aliplayerFragment = null;
        }
    }

    private void preparePlayer() {
        // A player is created only when none exists, restoring the window and position saved by
        // releasePlayer. shouldRestorePosition then stops prepare from resetting position and
        // state. Each call reapplies playWhenReady and speed, and preparation happens once per new
        // player.
        if (player == null) {
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
            mTrackSelector = new DefaultTrackSelector(trackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance(getContext(), mTrackSelector, new DefaultLoadControl());
            player.addListener(this);
            mPlayerStateProvider.setPlayerNeedsPrepare(true);
            mediaController.setEnabled(true);
            mPlayerView.setPlayer(player);
            // A positive resume position is applied even when releasePlayer did not set the flag,
            // and the flag is then set.
            if (shouldRestorePosition || playerPosition > 0L) {
                // TIME_UNSET marks media that cannot be sought, so the window's default position
                // is used instead.
                if (playerPosition == C.TIME_UNSET) {
                    player.seekToDefaultPosition(playerWindow);
                } else {
                    player.seekTo(playerWindow, playerPosition);
                }
                shouldRestorePosition = true;
            }
        }
        try {
            mediaController.setFileName(mChapter.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getUserVisibleHint keeps a page the user cannot see from starting playback.
        player.setPlayWhenReady(shouldAutoPlay && getUserVisibleHint());
        player.setPlaybackParameters(new PlaybackParameters(playbackSpeed));
        if (mPlayerStateProvider.isPlayerNeedsPrepare()) {
            if (tempUri == null) return;
            // In local mode only a file URI is prepared; the need-prepare flag is cleared either
            // way. A null tempUri returns and leaves it set.
            if (mPlayLocal) {
                if ("file".equals(tempUri.getScheme())) {
                    player.prepare(buildMediaSource(tempUri), !shouldRestorePosition, !shouldRestorePosition);
                }
            } else {
                player.prepare(buildMediaSource(tempUri), !shouldRestorePosition, !shouldRestorePosition);
            }
            mPlayerStateProvider.setPlayerNeedsPrepare(false);
        }
    }

    private void play() {
        // Uses the controller's player, which is the one given to mPlayerView; a missing player
        // throws, and the exception is caught.
        try {
            mediaController.getPlayer().setPlayWhenReady(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void pause() {
        // Checks for a player first; pausing with no player does nothing.
        try {
            if (mediaController.getPlayer()!=null) mediaController.getPlayer().setPlayWhenReady(false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void pauseAliAndOrigin() {
        // Pauses whichever player is showing. The ExoPlayer is also released and must be rebuilt,
        // and this pause is not counted as a network pause.
        if (mTxContainer != null && mTxContainer.getVisibility() == View.VISIBLE) {
            txPlayerPause();
        } else if (mAliContainer != null && mAliContainer.getVisibility() == View.VISIBLE) {
            aliPlayerPause();
        } else if (mediaController != null) {
            mPlayerStateProvider.setPausedByNetChange(false);
            mediaController.setEnabled(true);
            pause();
            releasePlayer();
        }
    }

    private boolean is4gCloseCondition(){
        // True on a mobile network when the mobile-play setting is off; any exception gives false.
        boolean result = false;
        try {
            boolean mobilePlayAllowed = CtoApplication.getInstance().getConfigPrefs().isMobilePlayAllowed();
            result = CheckUtils.isNetworkAvailable(getActivity()) && CheckUtils.isMobileNetwork(getActivity()) && !mobilePlayAllowed;
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    private boolean is4gCloseCondition1(){
        // True on a mobile network while the user has not yet accepted the mobile notice in this
        // session; onDestroy clears that acceptance.
        boolean result = false;
        try {
            result = CheckUtils.isNetworkAvailable(getActivity()) && CheckUtils.isMobileNetwork(getActivity()) && !Constant.NET_4G_NOTICE;
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }


    private void playLocalVideo(boolean needPunckCard) throws Exception {
        // Does nothing unless the flag is set and a chapter and course id exist. Offline, playback
        // always comes from storage; online, download mode plays directly and other local chapters
        // are checked with the server first.
        if (!needPunckCard || mChapter == null || mCourseId == null) return;
        if (CheckUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            if (mIsDownload)
                playLocalVideo();
            else
                verifyLocalFile();
        } else {
            playLocalVideo();
        }
    }


    private void process4gAndWifi() {
        // Wi-Fi prepares at once. Mobile prepares only when allowed and already accepted,
        // otherwise it shows a notice and marks the pause as network caused. Offline shows a
        // toast.
        try {
            boolean mobilePlayAllowed = CtoApplication.getInstance().getConfigPrefs().isMobilePlayAllowed();
            if (CheckUtils.isNetworkAvailable(getActivity())) {
                if (CheckUtils.isMobileNetwork(getActivity())) {
                    // mobilePlayAllowed is the setting to play on a mobile network. Without it, any mobile
                    // network shows the limit notice.
                    if(mobilePlayAllowed) {
                        if (Constant.NET_4G_NOTICE) {
                            if (mPlayerStateProvider.isPausedByNetChange()) {
                                mPlayerStateProvider.setPausedByNetChange(false);
                            }
                            initPlayerAndControls();
                        } else {
                            mPlayerStateProvider.setPausedByNetChange(true);
                            // mobilePlayAllowed is always true in this branch, so the traffic notice is the one
                            // shown.
                            showInternalNotice(mobilePlayAllowed ? R.string.player_mobile_net_traffic_notice : R.string.player_limit_notice_and_guide, mobilePlayAllowed);
                        }
                    }else {
                        mPlayerStateProvider.setPausedByNetChange(true);
                        // mobilePlayAllowed is always false here, so the limit notice with guide is shown.
                        showInternalNotice(mobilePlayAllowed ? R.string.player_mobile_net_traffic_notice : R.string.player_limit_notice_and_guide, mobilePlayAllowed);
                    }
                } else {
                    if (mPlayerStateProvider.isPausedByNetChange()) {
                        mPlayerStateProvider.setPausedByNetChange(false);
                    }
                    initPlayerAndControls();
                }
            } else {
                ViewUtils.showMessageToast(getActivity(), R.string.connection_state_change_notice_disconnected, null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void processLastVideoPt() {
        // Shows the last-chapter toast, sends a check record and stops the save timer.
        ViewUtils.showToast(getActivity(), getActivity().getString(R.string.auto_play_to_last_chapter_notice));
        sendInterfaceWhenClickPlay();
        saveThreadStop();
    }

    private void processLocalPlayRate(final String tmpLastTime, final String tmpDuration) {
        // Same resume rule as processPlayRate, run twice: at once to set the Ali position, then 1
        // s later to seek and start. With lastTime 300 and duration 301, 300 + 2 >= 301, so
        // playback starts at 0; the notice hides 5 s after that.
        try {
            int lastTime = (!TextUtils.isEmpty(tmpLastTime) && TextUtils.isDigitsOnly(tmpLastTime))
                    ? StringUtils.toInt(tmpLastTime) : 0;
            int duration = (!TextUtils.isEmpty(tmpDuration) && TextUtils.isDigitsOnly(tmpDuration))
                    ? StringUtils.toInt(tmpDuration) : 0;
            if (lastTime + 2 >= duration) {
                playerPosition = 0L;
            } else {
                playerPosition = lastTime * 1000;
            }
        } catch (Exception e) {
            playerPosition = 0L;
            e.printStackTrace();
        }
        if (aliplayerFragment != null) {
            aliplayerFragment.setCurrentPosition(playerPosition);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    int lastTime = (!TextUtils.isEmpty(tmpLastTime) && TextUtils.isDigitsOnly(tmpLastTime))
                            ? StringUtils.toInt(tmpLastTime) : 0;
                    int duration = (!TextUtils.isEmpty(tmpDuration) && TextUtils.isDigitsOnly(tmpDuration))
                            ? StringUtils.toInt(tmpDuration) : 0;
                    System.out.println("dev------lastTime---" + lastTime + ":" + duration + ":" + tmpDuration);
                    if (lastTime + 2 >= duration) {
                        playerPosition = 0L;
                    } else {
                        playerPosition = lastTime * 1000;
                        if (playerPosition > 0L) {
                            if (aliplayerFragment != null) {
                                aliplayerFragment.setPositionNoticeVisible(true);
                                aliplayerFragment.setPositionCancelVisible(true);
                                aliplayerFragment.updatePositionNotice(playerPosition);
                            }
                            mPositionLabelShown = false;
                        }
                    }
                } catch (Exception e) {
                    playerPosition = 0L;
                    e.printStackTrace();
                }
                // With a resume point the Ali player seeks and starts; otherwise an existing Tx
                // player seeks, possibly to 0.
                if (aliplayerFragment != null && playerPosition > 0L) {
                    aliplayerFragment.seekInaccurate(playerPosition);
                    aliplayerFragment.startPlayback();
                } else if (txplayerFragment != null) {
                    txplayerFragment.seekTo(playerPosition);
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (aliplayerFragment != null) {
                            aliplayerFragment.setPositionNoticeVisible(false);
                            aliplayerFragment.hideControls();
                        }
                    }
                }, 5000L);
            }
        }, 1000L);
    }


    private void onHidden() {
        // Hiding the controller also hides the resume label and marks it shown, so STATE_READY
        // will not bring the controller back.
        endGesture();

        mediaController.showPlayerBottomLabel(false);

        mPositionLabelShown = true;
        if(mIVideoUIControl!=null) mIVideoUIControl.onMediaControllerShow(false);
    }

    private void onShown() {
        // Tells the host that the controller became visible.
        if(mIVideoUIControl!=null) mIVideoUIControl.onMediaControllerShow(true);
    }

    private void processNoNextChapter(){

        if(!trainModeSparse.get(0) || trainModeSparse.get(1)) {
            ViewUtils.showTextToast(getActivity(),
                    getActivity().getString(R.string.auto_play_to_last_chapter_notice));
        }
        pause();
        if(!mPlayLocal && !mPortraitMode)
            switchLandScape();
    }
    private void processPlayRate(final Chapter chapter, final int playType){
        // playType 3 means the Tx player, anything else the Ali player. The fragment for that type
        // must already exist, since the first setter call is not null-checked.
        try {
            int lastTime = 0;
            if (!TextUtils.isEmpty(chapter.getLastTime()) && TextUtils.isDigitsOnly(chapter.getLastTime())) {
                lastTime = StringUtils.toInt(chapter.getLastTime());
            }
            int duration = 0;
            if (!TextUtils.isEmpty(chapter.getDuration()) && TextUtils.isDigitsOnly(chapter.getDuration())) {
                duration = StringUtils.toInt(chapter.getDuration());
            }
            System.out.println("debug------lastTime---"+lastTime+":"+duration+":"+chapter.getDuration());
            if (lastTime+2>=duration){
                // 当上次的播放时间等于视频的长度时,本次从头开始播放
                playerPosition = 0;//设置从第一帧跳转
            }else{
                // 毫秒
                playerPosition = lastTime*1000;
            }
        }catch (Exception e){
            playerPosition = 0;
            e.printStackTrace();
        }

        // 先设置一下位置,后续再真实跳转
        if(playType==3){
            txplayerFragment.setProgress(playerPosition);
        }else{
            aliplayerFragment.setCurrentPosition(playerPosition);
        }
        // After 1 s the rule is worked out again and the seek is made; a position of 0 seeks Tx
        // but not Ali. Five seconds later the Ali notice and controls hide.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    int lastTime = 0;
                    if (!TextUtils.isEmpty(chapter.getLastTime()) && TextUtils.isDigitsOnly(chapter.getLastTime())) {
                        lastTime = StringUtils.toInt(chapter.getLastTime());
                    }
                    int duration = 0;
                    if (!TextUtils.isEmpty(chapter.getDuration()) && TextUtils.isDigitsOnly(chapter.getDuration())) {
                        duration = StringUtils.toInt(chapter.getDuration());
                    }
                    System.out.println("debug------lastTime---"+lastTime+":"+duration+":"+chapter.getDuration());
                    if (lastTime+2>=duration){
                        // 当上次的播放时间等于视频的长度时,本次从头开始播放
                        playerPosition = 0;
                    }else{
                        // 毫秒
                        playerPosition = lastTime*1000;
                        // 有播放进度时显示位置提示
                        if(playerPosition>0 && playType!=3){
                            if (aliplayerFragment != null) {
                                aliplayerFragment.setPositionNoticeVisible(true);
                                aliplayerFragment.setPositionCancelVisible(true);
                                aliplayerFragment.updatePositionNotice(playerPosition);
                            }
                            mPositionLabelShown = false;
                        }
                    }
                }catch (Exception e){
                    playerPosition = 0;
                    e.printStackTrace();
                }
                // 后续进行跳转
                if(playType==3){ // 腾讯云视频自由进行操作
                    if(txplayerFragment != null) {
                        txplayerFragment.seekTo(playerPosition);
                    }
                }else{
                    if (aliplayerFragment != null && playerPosition > 0) {
                        aliplayerFragment.seekInaccurate(playerPosition);
                        aliplayerFragment.showControls();
                    }
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (aliplayerFragment != null && playType!=3) {
                            aliplayerFragment.setPositionNoticeVisible(false);
                            aliplayerFragment.hideControls();
                        }
                    }
                },5000);
            }
        },1000);
    }
    private void processRecord(long correct, long total, boolean finish){
        // Negative inputs are clamped to 0. The param is the MD5 of the session UUID, chapter id
        // and mRandomCount, so it changes with each chapter switch.
        long correct_param = correct;
        long total_param = total;
        if (correct_param<0){
            correct_param = 0;
        }
        if (total_param<=0){
            total_param = 0;
        }
        String param = Constant.UUID_VIDEO_RESOURCE+mChapter.getId()+mRandomCount;
        param = Md5.md5Hex(param);
        long reportSeconds = 0;
        try {
            reportSeconds = mTimeCount;
        }catch (Exception e){
            e.printStackTrace();
        }
        if(reportSeconds<0){
            reportSeconds = 0;
        }
        // 1、计时不足12小时时使用实际计时
        // 2、计时达到12小时时使用传入的第一个值(超出范围则为0)
        if(reportSeconds>=43200){
            if(correct_param>0 && correct_param<86400){
                reportSeconds = correct_param;
            }else{
                reportSeconds = 0;
            }
        }

        String courseType = mChapter.getOrigType();
        // Origin type "1" with module "-1" is reported as course type "4", the same mapping
        // onShowAliPlayerWithLocal uses.
        if("1".equals(courseType) && "-1".equals(mChapter.getModuleId())){
            courseType = "4";
        }
        String studentId = CtoApplication.getInstance().getConfigPrefs().getUserId();
        analyticsPresenter.saveStudyLog(studentId, mChapter.getModuleId(), mChapter.getId(), courseType,
                String.valueOf(correct_param), String.valueOf(total_param),
                String.valueOf(reportSeconds), param,finish);
    }

    private void queryDownloadData(){
        // Reads the database on the pool thread. Results reach the lists only through
        // QUERY_DOWNLOAD_LIST, and an empty result posts nothing, so the lists keep their data.
        // mHandler may be null after onDestroy.
        CtoExecutors.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.equals(mChapter.getOrigType(),"1")) {
                        mChapterDownloadList = mDbPresenter.loadChaptersByCourse(mCourseId, mChapter.getOrigType());
                    } else {
                        mChapterDownloadList = mDbPresenter.queryChaptersByState(
                                mCourseId, mChapter.getOrigType(), mChapter.getModuleIndex());
                    }
                    if (mChapterDownloadList != null && mChapterDownloadList.size() > 0) {
                        if (mHandler != null) {
                            mHandler.sendMessage(mHandler.obtainMessage(QUERY_DOWNLOAD_LIST));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    private void releasePlayer() {
        // Saves position, playWhenReady and window before release so preparePlayer can restore
        // them. A non-dynamic window keeps its position (or TIME_UNSET if it cannot be sought) and
        // sets the restore flag; a dynamic window is not restored.
        if (player != null) {
            playerPosition = player.getCurrentPosition();
            shouldAutoPlay = player.getPlayWhenReady();
            shouldRestorePosition = false;
            Timeline timeline = player.getCurrentTimeline();
            if (timeline != null) {
                playerWindow = player.getCurrentWindowIndex();
                if (!timeline.isEmpty()) {
                    Timeline.Window window = timeline.getWindow(playerWindow, new Timeline.Window());
                    if (!window.isDynamic) {
                        shouldRestorePosition = true;
                        playerPosition = window.isSeekable ? player.getCurrentPosition() : C.TIME_UNSET;
                    }
                }
            }
            player.release();
            player = null;
            // Dropping the track selector with the player lets preparePlayer make both again
            // together.
            mTrackSelector = null;
        }
    }
    // 请求视频播放列表或随后直接播放视频
    private void requestChapterItemCount(){
        // Returns quietly without a network; otherwise asks for page mPageNum after filling a
        // missing module id.
        try {
            if (!CheckUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                return;
            }
            if (TextUtils.isEmpty(mChapter.getModuleId())) {
                mChapter.setModuleId(orignModuleId);
            }
            playerPresenter.playLocalChapterAt(mPageNum, mChapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void restorePreviousChapter(){
        // Puts back the chapter from before a cancelled or failed switch. A downloaded chapter
        // (state 3) also returns the controller to local mode.
        if (mPreviousChapter == null) {
            return;
        }
        mChapter = mPreviousChapter;
        closeLoadingRate();
        // 状态3的章节切换为本地播放
        if (mPreviousChapter.getState() == 3) {
            mPlayLocal = true;
            controllerLocalMode(true);
        }
        if(mPlayListAdapter!=null) {
            mPlayListAdapter.setCurrentChapter(mPreviousChapter);
        }
    }

    /**
     * 保存本地视频的播放位置和完成率
     */
    private void saveLocalPlayPosition(){
        // Runs only for local content or state-3 chapters and logged-in users. The position in
        // seconds comes from the visible player and resets to 0 at or past the end; the ExoPlayer
        // branch needs a player. A null throws and skips the save.
        try {
            if (mArguments == null) {
                return;
            }
            if ((mArguments.getBoolean("content_local", false) ||
                    mChapter.getState() == 3) && Constant.isLogin()) {
                if (mAliContainer != null && mAliContainer.getVisibility() == View.VISIBLE) {
                    if (aliplayerFragment != null) {
                        // 播放到结尾,或重新播放
                        if (mLastSecond>=aliplayerFragment.getDuration()/1000){
                            mLastSecond = 0;
                        }else{
                            mLastSecond = (int)aliplayerFragment.getCurrentPosition()/1000;
                        }
                    }
                } else if (mTxContainer != null && mTxContainer.getVisibility() == View.VISIBLE) {
                    if (txplayerFragment != null) {
                        if (mLastSecond>=txplayerFragment.getDuration()/1000){
                            mLastSecond = 0;
                        }else{
                            mLastSecond = (int)txplayerFragment.getProgress()/1000;
                        }
                    }
                } else {
                    if (mLastSecond>=player.getDuration()/1000){
                        mLastSecond = 0;
                    }else {
                        mLastSecond = (int) (player.getCurrentPosition() / 1000);
                    }
                }
                mChapter.setLastTime(String.valueOf(mLastSecond));
                mChapter.setUserId(Constant.getUserId());
                // Finish rate is a percentage of the duration: 150 s of a 600 s video gives 25.0;
                // at the end it is 100.
                try{
                    if (mAliContainer != null && mAliContainer.getVisibility() == View.VISIBLE) {
                        if (aliplayerFragment != null) {
                            if (mLastSecond>=aliplayerFragment.getDuration()/1000){
                                mChapter.setFinishRate(String.valueOf(100));
                            }else {
                                mChapter.setFinishRate(String.valueOf((float) mLastSecond / (aliplayerFragment.getDuration()/1000)*100));
                            }
                        }
                    } else if (mTxContainer != null && mTxContainer.getVisibility() == View.VISIBLE) {
                        if (txplayerFragment != null) {
                            if (mLastSecond>=txplayerFragment.getDuration()/1000){
                                mChapter.setFinishRate(String.valueOf(100));
                            }else {
                                mChapter.setFinishRate(String.valueOf((float) mLastSecond / (txplayerFragment.getDuration()/1000)*100));
                            }
                        }
                    } else {
                        if (mLastSecond>=player.getDuration()/1000){
                            mChapter.setFinishRate(String.valueOf(100));
                        }else {
                            mChapter.setFinishRate(String.valueOf((float) mLastSecond / (player.getDuration()/1000)*100));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Only lastTime and finishRate are saved, on a pool thread with its own
                // DbPresenter.
                CtoExecutors.threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DbPresenter dbPresenter = new DbPresenter();
                            dbPresenter.saveChapter(mChapter, "lastTime", "finishRate");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void savePlayPosition(boolean isChangeChapter) {
        // Stops the save timer, sends a check record, and stores the local position except during
        // a chapter change.
        try {
            // 完结/切换录播清除保存线程及数据
            saveThreadStop();
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            doRequestSaveRecord(true);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (!isChangeChapter){ // 不切换章节时才保存本地记录
            saveLocalPlayPosition();
        }
    }

    /**
     * 停止定时保存记录
     */
    private void saveThreadStop() {
        // Also cancels the task, so a tick queued by the timer does not run after the stop.
        try {
            isSaveThread = false; // 置为false 保证线程中的判断能够终结
            if (mSaveRecordTimer != null) {
                mSaveRecordTimer.cancel();
            }
            if (mSaveRecordTask != null) {
                mSaveRecordTask.cancel();
            }
            // Nulling both lets saveTimerStart build a new Timer, since a cancelled one cannot
            // schedule.
            mSaveRecordTimer = null;
            mSaveRecordTask = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    } // 用来保存上一次的计数值
    private void saveTimerStart() {
        // Does nothing new while running, since the timer and task are made only when null. The
        // task fires every 1000 ms from now; with mLastReport at 60, the report goes out on the
        // tick where mTimeCount is 90.
        try {
            isSaveThread = true; // 置为true 保证线程中的判断能够运行
            if (mSaveRecordTimer == null) {
                mSaveRecordTimer = new Timer();
            }
            if (mSaveRecordTask == null) {
                mSaveRecordTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (!isSaveThread) return;
                        try {
                            // 间隔30秒上报一次
                            if (Math.abs(mTimeCount - mLastReport) >= 30) {
                                doRequestSaveRecord(false);
                            }
                            mTimeCount++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                mSaveRecordTimer.schedule(mSaveRecordTask, 0, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void sendDownloadBroadcast(){
        // With too little space, storage type 1 with an external size of 0 is reported as removed
        // storage; anything else as a space shortage. An exception in the check still lets the
        // download go on.
        try {
            if (!FileUtils.hasEnoughSpace(CtoApplication.getInstance().getNormalPrefs().getStorageType())) {
                if (CtoApplication.getInstance().getNormalPrefs().getStorageType() == 1 && StorageUtil.getExternalTotalSize() == 0) {
                    CtoApplication.getInstance().showToastRes(R.string.notice_download_faile_by_storage_removed);
                    return;
                }
                CtoApplication.getInstance().showToastRes(R.string.notice_download_faile_by_space_shortage);
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        //发送下载视频广播
        Intent intent = new Intent("action_download_from_player_video");
        mChapter.setUserId(Constant.getUserId());
        // Course metadata from the setters fills only empty chapter fields before the chapter is
        // broadcast.
        if (!TextUtils.isEmpty(mCourseName) && TextUtils.isEmpty(mChapter.getCourseName())) {
            mChapter.setCourseName(mCourseName);
        }
        if (!TextUtils.isEmpty(mCourseAuthor) && TextUtils.isEmpty(mChapter.getCourseAuthor())) {
            mChapter.setCourseAuthor(mCourseAuthor);
        }
        if (!TextUtils.isEmpty(mImgUrl) && TextUtils.isEmpty(mChapter.getImg_url())) {
            mChapter.setImg_url(mImgUrl);
        }
        if (!TextUtils.isEmpty(mChapterTotalCount) && TextUtils.isEmpty(mChapter.getChapterTotalCount())) {
            mChapter.setChapterTotalCount(mChapterTotalCount);
        }
        intent.putExtra("chapter_data", mChapter);
        String courseId = mChapter.getCourseId();
        String videoId = mChapter.getId();
        String course_type = mChapter.getOrigType();
        manalyticsPresenter.saveDownloadLog(courseId,videoId,course_type);
        getActivity().sendBroadcast(intent);
    }
    private void showControls() {
        // The controller stays hidden while the network notice or the full-screen guide is
        // showing.
        if ( mediaController != null){
            if (mPlayerStateProvider.isInternalNoticeViewShowing()) {
                return;
            }
            if (mFullScreenGuideView != null && mFullScreenGuideView.getVisibility() == View.VISIBLE) {
                return;
            }
            mediaController.show();
        }
    }
    /**
     * 显示倒计时
     *
     * @param secondValue 剩余秒数
     */
    private void showCountdownLabel(int secondValue) {
        // The first tick hides the confirm button. The bottom label shows while seconds remain and
        // hides at 0.
        try {
            if (mediaController != null) {
                if (!mediaController.isShowing()) {
                    // 10000 ms keeps the controller up for the whole countdown.
                    mediaController.show(10000);
                }
                if (!mCountdownLabelShown) {
                    mCountdownLabelShown = true;
                    mediaController.showPlayerPositionConfirmButton(false);//只显示倒计时阴影(无取消按钮)
                }
                mediaController.showPlayerBottomLabel(secondValue > 0);
                mediaController.setCountdownNoticeText(secondValue);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void showGuideFromDownload() {
        // Only PlayerActivity shows the guide after starting a downloaded chapter.
        if(getActivity() instanceof PlayerActivity){
            showGuideView(6);
        }
    }
    // 6: 显示引导, 7: 取消引导
    private void showGuideView(int msgType){
        // Callers pass ActivityInfo orientation values, where sensor landscape is 6 and sensor
        // portrait is 7, so turning to landscape shows the guide and portrait cancels it. Tapping
        // it turns the preference off for good.
        if (! CtoApplication.getInstance().getNormalPrefs().isGuideEnabled()){
            return;
        }
        if (mFullScreenGuideView == null && mGuideStub != null) {
            mFullScreenGuideView = mGuideStub.inflate();
        }
        if (mFullScreenGuideView != null){
            mFullScreenGuideView.findViewById(R.id.player_first_guide_root).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    hideGuideViewWhenCancel();
                    CtoApplication.getInstance().getNormalPrefs().setGuideEnabled(false);
                    if (player == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (!player.getPlayWhenReady()) {
                        play();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            switch (msgType){
                case 6:
                    break;
                case 7:
                    hideGuideViewWhenCancel();
                    return;
                default:
                    return;
            }
            mFullScreenGuideView.setVisibility(View.VISIBLE);
            // Records whether the player was playing, so hideGuideViewWhenCancel resumes only in
            // that case.
            mPlayerStateProvider.setPreviousPlayWhenReady(player != null && player.getPlayWhenReady());
            try {
                pause();
                mediaController.hide();
            }catch (Exception e){e.printStackTrace();}
        }
    }

    private void showInternalNotice(@StringRes int labelResourceId, final boolean mIsDownload) {
        // The second parameter only shows or hides the continue button and hides the field of the
        // same name. The view is inflated once. Its button starts whichever player is showing and
        // sets NET_4G_NOTICE so later mobile prompts are skipped.
        mPlayerStateProvider.setInternalNoticeViewShowing(true);
        if (null != mediaController) {
            try {
                mediaController.hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaController.setEnabled(false);
        }

        closeLoadingRate();

        if (null == mNetNoticeRoot) {
            mNetNoticeRoot = mNetNoticeStub.inflate();
            mNetNoticeLl = (LinearLayout) mNetNoticeRoot.findViewById(R.id.player_internal_notice_container);
            mNetNoticeTv = (TextView) mNetNoticeRoot.findViewById(R.id.player_internal_notice_label);
            mNetNoticeBtn = (TextView) mNetNoticeRoot.findViewById(R.id.player_internal_notice_btn);
            mNetNoticeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (mAliContainer != null && mAliContainer.getVisibility() == View.VISIBLE) {
                        aliplayerFragment.startPlayback();
                        closeInternalNotice();
                        Constant.NET_4G_NOTICE = true;
                    } else if (mTxContainer != null && mTxContainer.getVisibility() == View.VISIBLE) {
                        txplayerFragment.changeSource();
                        closeInternalNotice();
                        Constant.NET_4G_NOTICE = true;
                    } else {
                        // ExoPlayer path: clears the network pause, prepares (building a player if
                        // it was released), seeks when the switch was held back, and starts.
                        mPlayerStateProvider.setPausedByNetChange(false);
                        preparePlayer();
                        if (null == player) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        if (mShowInternalNoticeByChangeChapter) {
                            player.seekTo(playerPosition);
                        }
                        if (!player.getPlayWhenReady()) {
                            player.setPlayWhenReady(true);
                        }
                        if (null != mediaController) {
                            mediaController.setEnabled(true);
                        }
                        closeInternalNotice();
                        Constant.NET_4G_NOTICE = true;
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            mNetNoticeLl.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // 拦截点击，不传给下层的播放器
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        showView(mNetNoticeRoot, View.VISIBLE);

        if (null != mNetNoticeTv) {
            mNetNoticeTv.setText(labelResourceId);
        }

        if (null != mNetNoticeBtn) {
            mNetNoticeBtn.setText(R.string.player_continue);
        }
        showView(mNetNoticeBtn, mIsDownload ? View.VISIBLE : View.GONE);
    }

    private void showLoadingRate() {
        // Closes any notice before the loading view appears, so the two never show together.
        closeInternalNotice();
        showLoading();
    }

    /**
     * 根据网络状态变化显示提示
     */
    private void showNoticeWhenNetChange(int networkType, boolean checkNetFlow) throws Exception {
        // Type 3 pauses and shows a notice: with checkNetFlow, the limit notice without a button;
        // otherwise the traffic notice with continue. Type 1 shows a toast; type 2 clears the
        // notice and resumes.
        switch (networkType) {
            case 3: {
                if (checkNetFlow) {
                    pauseAliAndOrigin();
                    showInternalNotice(R.string.player_limit_notice_and_guide, false);
                } else {
                    pauseAliAndOrigin();
                    showInternalNotice(R.string.player_mobile_net_traffic_notice, true);
                }
            }
            break;

            case 1: {
                Toast.makeText(getActivity(), R.string.connection_state_change_notice_disconnected, Toast.LENGTH_SHORT).show();
            }
            break;
            case 2: {
                closeInternalNotice();
                if (null != mediaController) {
                    mediaController.setEnabled(true);
                }
                // Before the first READY a new player is built; after that only a player paused by
                // the network change and not playing is prepared again.
                if (mFirstInit) {
                    initPlayerAndControls();
                } else {
                    if (mPlayerStateProvider.isPrepareWhenNetChange(mediaController)) {
                        preparePlayer();
                        if (mShowInternalNoticeByChangeChapter) {
                            player.seekTo(playerPosition);
                        }
                    }
                }
                mPlayerStateProvider.setPausedByNetChange(false);
            }
            break;
        }
    }

    private void showPermissionDialog() {
        // Explains the storage permission before the system prompt; confirming asks for it and
        // also initialises PrivateService.
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(R.layout.dialog_answer_card);
        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView content = (TextView) dialog.findViewById(R.id.tv_content);
        TextView submit = (TextView) dialog.findViewById(R.id.tv_submit);
        TextView cancel = (TextView) dialog.findViewById(R.id.tv_cancel);

        title.setText("存储权限使用说明");
        content.setText("ExampleApp将使用存储权限，用于在下载,上传图片和视频等场景中读取和写入相册和文件内容");
        submit.setText("确认");
        cancel.setText("取消");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                checkPermissionsForAli();
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    private void showSwipeView() {
        // Stops the ExoPlayer list's refresh spinner.
        if (mSwipeRefreshView != null) {
            mSwipeRefreshView.setRefreshing(false);
        }
    }


    private void showView(View view, int mode) {
        // Skips redundant setVisibility calls and accepts views not inflated yet.
        if (view != null && view.getVisibility() != mode) {
            view.setVisibility(mode);
        }
    }

    private void startCountdown() {
        // Needs a player whose duration is not 0. The task runs on the timer thread every second
        // after a first delay of 1 s, and only posts messages to MyHandler.
        if (player != null && player.getDuration() != 0) {
            mTimerStarted = true;
            mCountdownLabelShown = false;
            final boolean finalLogin = Constant.isLogin();
            mCountdownTimerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (player == null)
                            return;
                        if (trainModeSparse.get(0) && trainModeSparse.get(1)) {
                            return;
                        }
                        long duration = player.getDuration();
                        long position = player.getCurrentPosition();
                        if (finalLogin) {
                            // From the end on, PLAY_NEXT_CHAPTER is posted on every tick while
                            // mPlayNext stays false. Both messages are sent only if the user was
                            // logged in when the countdown was scheduled, because finalLogin is
                            // captured once.
                            if (duration > 0 && position >= duration && !mPlayNext) {
                                if (null != mHandler)
                                    mHandler.sendMessage(mHandler.obtainMessage(PLAY_NEXT_CHAPTER, -1));
                            } else {
                                // Whole seconds left, rounded down. With duration 600000 ms and
                                // position 596500 ms this gives 3, sent as PLAY_COUNTDOWN with arg1
                                // = 3. 5999 ms left still counts as 5.
                                long countdown = (duration - position) / 1000;
                                if (countdown <= COUNTDOWN_OFFSET && duration > 0.0F) {
                                    if (null != mHandler)
                                        mHandler.sendMessage(mHandler.obtainMessage(PLAY_COUNTDOWN, (int) countdown, -1));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // stopTimer nulls the timer, so a new one is made here.
            if (mCountdownTimer == null)
                mCountdownTimer = new Timer();
            mCountdownTimer.schedule(mCountdownTimerTask, 1000, 1000);
        }
    }

    private void startPlayingTimer() {
        // Started from onCreate. Each second, while the user is logged in and the player is
        // playing, it sends PLAYING_VIDEO carrying the position string under "duration".
        mPlayingProgressTask = new TimerTask() {
            @Override
            public void run() {
                boolean finalLogin = Constant.isLogin();
                try {
                    if (player != null && finalLogin && player.getPlayWhenReady()) {
                        long position = player.getCurrentPosition();
                        if (null != myPlayProgressHandler) {
                            Message msg = new Message();
                            msg.what = PLAYING_VIDEO;
                            Bundle bundle = new Bundle();
                            bundle.putString("duration", position + "");
                            msg.setData(bundle);
                            myPlayProgressHandler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (mPlayingProgressTimer == null)
            mPlayingProgressTimer = new Timer();
        mPlayingProgressTimer.schedule(mPlayingProgressTask, 1000, 1000);
    }

    private void stopTimer() {
        // Clears mTimerStarted, so STATE_READY can start the countdown again for the next chapter.
        try {
            if (null != mCountdownTimer) {
                mCountdownTimer.cancel();
            }
            if (null != mCountdownTimerTask) {
                mCountdownTimerTask.cancel();
            }
            mTimerStarted = false;
            mCountdownTimerTask = null;
            mCountdownTimer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void verifyLocalFile() {
        // For origType "1", a missing module id is filled from orignModuleId before verifyChapter.
        // Both branches then make the same call.
        if (TextUtils.equals("1", mChapter.getOrigType())) {
            if (TextUtils.isEmpty(mChapter.getModuleId()))
                mChapter.setModuleId(orignModuleId);
            playerPresenter.verifyChapter(mChapter.getCourseId(), mChapter.getOrigType(), mChapter.getId(), mChapter.getModuleId());
        } else {
            playerPresenter.verifyChapter(mChapter.getCourseId(), mChapter.getOrigType(), mChapter.getId(), mChapter.getModuleId());
        }
    }

    public void aliPlayerPause() {
        // Thin wrappers over the child players; a missing player makes them do nothing.
        if (null != aliplayerFragment) {
            aliplayerFragment.aliPlayerPause();
        }
    }

    public void aliPlayerStart() {
        if (null != aliplayerFragment) {
            aliplayerFragment.aliPlayerStart();
        }
    }

    public void aliplayerRelease() {
        // Releases and drops the fragment, so the next show creates a new one.
        if (null != aliplayerFragment) {
            aliplayerFragment.releasePlayer();
            aliplayerFragment = null;
        }
    }

    public void autoSwitchLandScape(int requestMode) {
        // The Ali player handles orientation itself; the ExoPlayer controller refuses while
        // touch-locked and reminds the user of the lock.
        if (mAliContainer != null && mAliContainer.getVisibility() == View.VISIBLE) {
            aliplayerFragment.onScreenOrientationChanged(requestMode);
        } else if (null != mediaController) {
            if (mPlayerStateProvider.isTouchLocked()) {
                mediaController.show();
                mediaController.noticeLocked();
            } else {
                mediaController.autoSwitchLandScape(requestMode);
            }
        }
    }

    public boolean bigPlayButtonShown() {
        // True only when the big play button exists and is visible.
        return null != mBigPlay && mBigPlay.getVisibility() == View.VISIBLE;
    }

    /**
     * 关闭试看提示语
     */
    public void cancelTryseeView() {
        // Hides the try-see notice on both child players if they exist.
        if (aliplayerFragment != null) {
            aliplayerFragment.hideTrySeeNotice();
        }
        if (txplayerFragment != null) {
            txplayerFragment.hideTrySeeNotice();
        }
    }

    /**
     * 是否允许播放
     */
    public void changePlayEnable(boolean playEnable) {
        // Also updates the ExoPlayer list's purchase state so its rows match.
        mPlayEnable = playEnable;
        if (mPlayListAdapter != null)
            mPlayListAdapter.setPurchased(playEnable);
    }

    /**
     * Ignores replies for any chapter except mChapter, since a slow response can arrive after
     * another switch. An exception in this check lets the switch go on. A try-look URL plays a
     * limited preview; otherwise logged-out users are limited on chapters whose isLook is "0".
     */
    @Override
    public void chapterChangeAliPlay(Chapter chapter, String vid, String playAuth, String coverUrl, int try_look, String url) {
        try {
            String s = "构造aliplayerFragment：" + chapter.getId() + "  currId:" + mChapter.getId();
            if (!chapter.getId().equals(mChapter.getId())) {// 只处理当前章节
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The ExoPlayer container hides 3 s later through NORMAL_CONTAINER_GONE, after the
            // child player has had time to appear.
            if (mHandler != null)
                mHandler.sendEmptyMessageDelayed(NORMAL_CONTAINER_GONE, 3 * 1000);
            mAliContainer.setVisibility(View.VISIBLE);
            mTxContainer.setVisibility(View.GONE);
            if (aliplayerFragment == null) {
                aliplayerFragment = new AliplayerFragment();
            }
            aliplayerFragment.setPlayStateListener(mAliPlayStateListener);
            aliplayerFragment.setControllerListener(mControllerListener);
            aliplayerFragment.setCompletionListener(mCompletionListener);
            aliplayerFragment.setCoverUrl(coverUrl);
            aliplayerFragment.setVid(vid);
            aliplayerFragment.setPlayAuth(playAuth);
            aliplayerFragment.setVideoUiControl(mIVideoUIControl);
            aliplayerFragment.setChapter(chapter);
            aliplayerFragment.setTitle(chapter.getTitle());
            if (try_look == 1 && !TextUtils.isEmpty(url)) {
                aliplayerFragment.setSecondaryUrl(url);
                aliplayerFragment.updatePlayLimit();
                aliplayerFragment.setLimitPlayback(true);
                aliplayerFragment.setDurationSeconds(chapter.getDuration());
            } else {
                if ("0".equals(mChapter.getIsLook()) && !Constant.isLogin()) {
                    aliplayerFragment.updatePlayLimit();
                    aliplayerFragment.setLimitPlayback(true);
                } else {
                    aliplayerFragment.setLimitPlayback(false);
                }
                aliplayerFragment.setSecondaryUrl(null);
            }
            aliplayerFragment.setPrimaryUrl(null);
            aliplayerFragment.setDownloadListener(new DownloadClickListener() {
                @Override
                public void onDownloadClick() {
                    if (TextUtils.isDigitsOnly(chapter.getId())) {
                        downloadCurrentChapter();
                    } else {
                        Toast.makeText(getActivity(), "宣传视频无法下载", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            cancelTryseeView();
            // A reused fragment keeps its bundle, so the flags are updated in it instead of a new
            // bundle being set.
            if (aliplayerFragment.getArguments() == null) {
                Bundle arguments = new Bundle();
                arguments.putBoolean("portrait_mode", mPortraitMode);
                arguments.putBoolean("trainMode", trainModeSparse.get(0));
                arguments.putBoolean("isDownload", mIsDownload);
                aliplayerFragment.setArguments(arguments);
            } else {
                aliplayerFragment.getArguments().putBoolean("portrait_mode", mPortraitMode);
                aliplayerFragment.getArguments().putBoolean("trainMode", trainModeSparse.get(0));
                aliplayerFragment.getArguments().putBoolean("isDownload", mIsDownload);
            }
            getChildFragmentManager().beginTransaction().replace(R.id.container_aliplayer, aliplayerFragment).commitAllowingStateLoss();
            processPlayRate(chapter, 2);
            Logger.log("portraitMode3=" + mPortraitMode);
            pausePlayer();
            chapterId = chapter.getId();
            if (mAliListAdapter != null) {
                mAliListAdapter.setCurrentChapter(chapter);
                mAliListAdapter.setSelectedChapterId(chapterId);
                mAliListAdapter.notifyDataSetChanged();
            }
            internalChapterChange(chapter);
            if (aliplayerFragment != null) {
                aliplayerFragment.setAutoPlay(true);
                aliplayerFragment.restartPlayback();
            }
            // Played-seconds counters start again for the new chapter.
            mTimeCount = 0;
            mLastReport = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void dynamicInit(@NonNull Bundle arguments) {
        // For fragments made without arguments: runs the argument-dependent steps that onCreate
        // and onViewCreated skipped. Call it after the view exists, since initMediaController uses
        // the controller.
        initArguments(arguments);
        initMediaController();
        try {
            playLocalVideo(mPlayLocal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initPlayList();
        initResumeFunction(true);
    }


    /**
     * Downloaded chapters (state 3) play locally at once. Others first ask which player serves
     * them: type 3 releases Ali, type 2 releases Tx, both then use switchChapter; any other type
     * uses ExoPlayer and wires the controller if that has not happened yet. The countdown, session
     * UUID, random number and error count reset in every case.
     */
    @Override
    public void onChapterChange(Chapter chapter) {
        Logger.log(Logger.Level.DEBUG, "---onChapterChange---");
        String info = "onChapterChange-" + chapter.getCourseName();
        if (chapter != null) {
            Logger.log(Logger.Level.DEBUG, "---onChapterChange---State:" + chapter.getState());
            savePlayPosition(true);
            shouldAutoPlay = true;
            if (chapter.getState() == 3) {
                try {
                    mChapter = chapter;
                    mCourseId = mChapter.getCourseId();
                    mPlayLocal = true;
                    mChapterId = chapter.getId();
                    try {
                        contentLowUri = Uri.parse(chapter.getLowUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    playLocalVideo(true);
                    controllerLocalMode(mPlayLocal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Asynchronous; the fields below change only when the answer arrives.
                new VideoBusiness().getAliPlayType(chapter, new RequestCallBack.ModelBaseCallBack<JSONObject>() {
                    @Override
                    public void onBusinessFailed(String msg, String code) {
                        if (!CheckUtils.isNetworkAvailable(CtoApplication.getInstance())) {
                            CtoApplication.getInstance().showCenterToast("网络未连接");
                        } else {
                            CtoApplication.getInstance().showCenterToast(msg);
                        }
                    }

                    @Override
                    public void onBusinessSuccess(JSONObject json) {
                        if (CheckUtils.isNetworkAvailable(CtoApplication.getInstance())) {
                            if (CheckUtils.isWifiConnected(CtoApplication.getInstance())) {
                                mChapter = chapter;
                                mCourseId = mChapter.getCourseId();
                                if (json.optInt("playType") == 3) {
                                    aliplayerRelease();
                                    mPlayLocal = false;
                                    playerPresenter.switchChapter(chapter);
                                    if (mIVideoUIControl != null) {
                                        mIVideoUIControl.onAliVideoPlay();
                                    }
                                } else if (json.optInt("playType") == 2) {
                                    txPlayerRelease();
                                    mPlayLocal = false;
                                    playerPresenter.switchChapter(chapter);
                                    if (mIVideoUIControl != null) {
                                        mIVideoUIControl.onAliVideoPlay();
                                    }
                                } else {
                                    mPlayLocal = false;
                                    controllerLocalMode(mPlayLocal);
                                    if (mediaController != null && mediaController.getmPlayStateControllListener() == null) {
                                        mediaController.setPortraitMode(mPortraitMode);
                                        initMediaControllListener();
                                        initPlayList();
                                        doRequestPlayList(false);
                                    }
                                    playRemoteVideo(chapter);
                                }
                            } else if (CtoApplication.getInstance().getConfigPrefs().isMobilePlayAllowed()) {
                                mChapter = chapter;
                                mCourseId = mChapter.getCourseId();
                                if (json.optInt("playType") == 3) {
                                    aliplayerRelease();
                                    mPlayLocal = false;
                                    playerPresenter.switchChapter(chapter);
                                } else if (json.optInt("playType") == 2) {
                                    txPlayerRelease();
                                    mPlayLocal = false;
                                    playerPresenter.switchChapter(chapter);
                                } else {
                                    mPlayLocal = false;
                                    controllerLocalMode(mPlayLocal);
                                    if (mediaController != null && mediaController.getmPlayStateControllListener() == null) {
                                        mediaController.setPortraitMode(mPortraitMode);
                                        initMediaControllListener();
                                        initPlayList();
                                        doRequestPlayList(false);
                                    }
                                    playRemoteVideo(chapter);
                                }
                            } else {
                                if (playerPresenter != null) {
                                    if (mediaController != null) {
                                        try {
                                            mediaController.hide();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    showInternalNotice(R.string.player_limit_notice_and_guide, false);
                                } else {
                                    ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.confirm), getString(R.string
                                                                                                                                                  .notice_play_video_online), getString(R.string.ok), getString(R.string.not), new ConfirmDialog.Callback() {
                                        @Override
                                        public void onClickOKButton() {
                                            mChapter = chapter;
                                            mCourseId = mChapter.getCourseId();
                                            String key = json.optString("key");
                                            // 解密key
                                            key = new Algorithm().process(key, chapterId, 1);
                                            Logger.log(Logger.Level.DEBUG, "decryptKey decrypted");
                                            controllerLocalMode(mPlayLocal);
                                            playSpecificChapter(Uri.parse(json.optString("lowUrl")), Uri.parse(json.optString("highUrl")), key, chapter);
                                            internalChapterChange(chapter);
                                        }

                                        @Override
                                        public void onClickCancelButton() {
                                            // Cancel and back both go back to the chapter that was
                                            // playing.
                                            restorePreviousChapter();
                                        }
                                    });


                                    confirmDialog.setKeyBackCallback(new ConfirmDialog.KeyBackCallBack() {
                                        @Override
                                        public void onKeyBack() {
                                            restorePreviousChapter();
                                        }
                                    });

                                    confirmDialog.show();
                                    confirmDialog.setCancelable(false);
                                }
                            }
                        } else {
                            CtoDialogManager.showAlert(getActivity(), getString(R.string.network_not_connected), new CtoDialogManager.Callback() {
                                @Override
                                public void onClickOK() {

                                }
                            }).setCancelable(false);
                        }

                    }
                });

            }

            // Runs at once, before the asynchronous answer, so the old chapter's countdown cannot
            // move playback on.
            stopTimer();
            Constant.UUID_VIDEO_RESOURCE = System.currentTimeMillis();
            mRandomCount = new Random().nextInt(10000);
            mErrorCount = 0;
        }
    }

    @Override
    public void onBatteryChange(boolean charging, int chargingState, int level) {
        if (mediaController != null) {
            try {
                mediaController.setBatteryInfo(charging, chargingState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBrightnessSlide(float delta) {
        try {
            WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
            Logger.log(Logger.Level.DEBUG, "onBrightnessSlide---delta:" + delta + "--screenBrightness:" + attributes.screenBrightness);
            if (attributes.screenBrightness < 0.0F) {
                attributes.screenBrightness = Settings.System.getInt(getActivity().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, 255) / 255.0F;
            }
            float brightness = attributes.screenBrightness = Math.min(Math.max(attributes.screenBrightness + delta, 0.01F), 1.0F);
            if (attributes.screenBrightness > 1.0F) {
                attributes.screenBrightness = 1.0F;
            } else if (attributes.screenBrightness < 0.05F) {
                attributes.screenBrightness = 0.05F;
            }
            // 首次调节时记录原始亮度
            if (mBrightness < 0.0F) {
                mBrightness = getActivity().getWindow().getAttributes().screenBrightness;
                if (mBrightness <= 0.0F) {
                    mBrightness = 0.5F;
                }
                if (mBrightness < 0.01F) {
                    mBrightness = 0.01F;
                }
            }
            getActivity().getWindow().setAttributes(attributes);
            mGestureImage.setImageResource(R.drawable.ic_player_bright);
            mGestureContainer.setVisibility(View.VISIBLE);
            int percent = Math.round(brightness * 100.0F);
            if (mGestureText != null) {
                mGestureText.setText(percent + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() throws Exception {
        // Reflects only the ExoPlayer's playWhenReady; child players are not asked.
        if (player != null) {
            return player.getPlayWhenReady();
        }
        return false;
    }

    public boolean isScreenOriPortrait() {
        // Any failure, such as a detached fragment, gives false.
        try {
            return getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (context instanceof IVideoUIControl) {
                mIVideoUIControl = (IVideoUIControl) context;
            }
            if (context instanceof PlayerInternalChapterChangeListener) {
                mInternalChapterChangeListener = (PlayerInternalChapterChangeListener) context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tx version of chapterChangeAliPlay: the same current-chapter check and try-look rules,
     * processPlayRate with type 3, and changeSource to start.
     */
    @Override
    public void chapterChangeTxPlay(Chapter chapter, String fileId, String psign, String coverUrl, int chapterType, String videoUrl) {
        try {
            String s = "构造txplayerFragment: " + chapter.getId() + "  currId:" + mChapter.getId();
            if (!chapter.getId().equals(mChapter.getId())) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(NORMAL_CONTAINER_GONE, 3000);
            }

            mTxContainer.setVisibility(View.VISIBLE);
            mAliContainer.setVisibility(View.GONE);
            if (txplayerFragment == null) {
                txplayerFragment = new TxplayerFragment();
            }
            txplayerFragment.setPlayStateListener(mTxPlayerStateListener);
            txplayerFragment.setControllerListener(mTxControllerListener);
            txplayerFragment.setCompletionListener(mTxCompletionListener);
            txplayerFragment.setCoverUrl(coverUrl);
            txplayerFragment.setFileId(fileId);
            txplayerFragment.setPlayAuth(psign);
            txplayerFragment.setVideoUIControl(mIVideoUIControl);
            txplayerFragment.setChapter(chapter);
            txplayerFragment.setVid(chapter.getTitle());
            // 限制试看
            if (chapterType == 1 && !TextUtils.isEmpty(videoUrl)) {
                txplayerFragment.setSourceUrl(videoUrl);
                txplayerFragment.updatePlayLimit();
                txplayerFragment.setTryPlayLimited(true);
                txplayerFragment.setExtraInfo(chapter.getDuration());
            } else {// 未登录时限制试看
                if ("0".equals(mChapter.getIsLook()) && !Constant.isLogin()) {
                    txplayerFragment.updatePlayLimit();
                    txplayerFragment.setTryPlayLimited(true);
                } else {
                    txplayerFragment.setTryPlayLimited(false);
                }
                txplayerFragment.setSourceUrl(null);
            }
            txplayerFragment.setPlayUrl(null);
            txplayerFragment.setDownloadClickListener(new DownloadClickListener() {
                @Override
                public void onDownloadClick() {
                    boolean digit = TextUtils.isDigitsOnly(chapter.getId());
                    if (digit) {
                        downloadCurrentChapter();
                    } else {
                        Toast.makeText(getActivity(), "宣传视频无法下载", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            cancelTryseeView();
            if (txplayerFragment.getArguments() == null) {
                Bundle mBundle = new Bundle();
                mBundle.putBoolean("portrait_mode", mPortraitMode);
                mBundle.putBoolean("trainMode", trainModeSparse.get(0));
                mBundle.putBoolean("isDownload", mIsDownload);
                txplayerFragment.setArguments(mBundle);
            } else {
                txplayerFragment.getArguments().putBoolean("portrait_mode", mPortraitMode);
                txplayerFragment.getArguments().putBoolean("trainMode", trainModeSparse.get(0));
                txplayerFragment.getArguments().putBoolean("isDownload", mIsDownload);
            }
            getChildFragmentManager().beginTransaction().replace(R.id.container_txplayer,
                                                                 txplayerFragment).commitAllowingStateLoss();
            processPlayRate(chapter, 3);
            Logger.log("portraitMode3=" + mPortraitMode);
            pausePlayer();
            chapterId = chapter.getId();
            if (mAliListAdapter != null) {
                mAliListAdapter.setCurrentChapter(chapter);
                mAliListAdapter.setSelectedChapterId(chapterId);
                mAliListAdapter.notifyDataSetChanged();
            }
            internalChapterChange(chapter);
            if (txplayerFragment != null) {
                txplayerFragment.setAutoPlay(true);
                txplayerFragment.changeSource();
            }
            //txplayer播放回调计时器置零
            mTimeCount = 0;
            mLastReport = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeLoading() {
        closeLoadingRate();
    }

    @Override
    public void getAliPlayList(ArrayList<Chapter> mAliAllChapterList) {
        String s = "getAliPlayList:" + mChapter.getCourseName();
        // 仅在对应播放器已显示时刷新列表
        if ((mAliContainer.getVisibility() == View.VISIBLE
                && aliplayerFragment != null)
                || (mTxContainer.getVisibility() == View.VISIBLE
                && txplayerFragment != null)) {
            // 获取到章节列表后开启下拉刷新
            mIsNoNetAndLocal = false;
            if (mSwipeRefreshViewNew == null) {
                initPlayListAndQueryDownload();
            } else {
                mSwipeRefreshViewNew.setEnabled(true);
            }
            this.mAliAllChapterList = mAliAllChapterList;
            mAliListAdapter.replaceData(mAliAllChapterList);
            if (mChapter.getAliPlay() == 2) { //ali播放
                mAliListAdapter.setSelectedChapterId(TextUtils.isEmpty(chapterId) ? aliplayerFragment.getChapter().getId() : chapterId);
                aliplayerFragment.addToPlayList(mSwipeRefreshViewNew);
            } else {
                mAliListAdapter.setSelectedChapterId(TextUtils.isEmpty(chapterId) ? txplayerFragment.getChapter().getId() : chapterId);
                txplayerFragment.setPlayList(mSwipeRefreshViewNew);
            }
        }
        judgeAliLoadListFinish();
    }

    public AliplayerFragment getAliFragment() {
        // The Ali child fragment or null; callers must check.
        return aliplayerFragment;
    }

    @Override
    public boolean getTouchEnable() {
        return !mPlayerStateProvider.isTouchLocked();
    }

    @Override
    public boolean getDeclinedPlayByVip() {
        return mPlayerStateProvider.isDeclinedPlayByVip();
    }

    @Override
    public boolean getLockState() {
        return mPlayerStateProvider.isTouchLocked();
    }

    @Override
    public boolean getDeclinedPlayByNet() {
        return mPlayerStateProvider.isPausedByNetChange();
    }


    public boolean isPlayerTouchLocked() {
        return mPlayerStateProvider.isTouchLocked();
    }

    @Override
    public void onChapterNeedBuy() {
        closeLoadingRate();
    }

    @Override
    public void onConnectStateChange(int connectState) {
        try {
            if (mLastConnectState != connectState) {
                mLastConnectState = connectState;
                if (!mPlayLocal) {
                    if (CtoApplication.getInstance().getConfigPrefs().isMobilePlayAllowed()) {
                        showNoticeWhenNetChange(connectState, false);
                    } else {
                        showNoticeWhenNetChange(connectState, true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CONTROLLER_STATE_START alone decides here; the != PAUSE test adds nothing once START
     * matches.
     */
    @Override
    public void onControllerStateChange(int state) {
        // 非wifi下在线播放时隐藏控制栏
        if (state != CONTROLLER_STATE_PAUSE && state == CONTROLLER_STATE_START && !CheckUtils.isWifiConnected(CtoApplication.getInstance()) && !mPlayLocal) {
            if (mediaController != null) {
                try {
                    mediaController.hide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            initArguments(bundle);
        } else {
            mPlayerStateProvider.setDynamicPrepare(true);
        }

        mTimeCount = 0;
        mLastReport = 0;

        Constant.UUID_VIDEO_RESOURCE = System.currentTimeMillis();

        mRandomCount = new Random().nextInt(10000);
        startPlayingTimer();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the shared player layout; all view lookups happen in onViewCreated.
        return inflater.inflate(R.layout.player_activity, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mAliAllChapterList = null;

        mTimeCount = 0;
        mLastReport = 0;

        Constant.IS_PLAYING = false;
        Constant.NET_4G_NOTICE = false;
        mErrorCount = 0;

        if (CtoApplication.getInstance().getNormalPrefs().isEnabled()) {
            if (mBatteryCapabilitiesReceiver != null)
                mBatteryCapabilitiesReceiver.unregister();
            ConnectionCapabilitiesReceiver.getInstance().removeListener(this);

            stopTimer();
        }

        mOrientationListener = null;
        mSensorManager = null;

        if (mCompilationsCapabilitiesReceiver != null) {
            mCompilationsCapabilitiesReceiver.unregister();
        }

        releasePlayer();

        if (mPlayingProgressTimer != null) {
            mPlayingProgressTimer.cancel();
            mPlayingProgressTimer = null;
        }

        try {
            if (mediaController != null) {
                mediaController.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mHandler != null) {
            try {
                mHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHandler = null;
        }
        if (myPlayProgressHandler != null) {
            try {
                myPlayProgressHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            myPlayProgressHandler = null;
        }
        if (mainHandler != null) {
            try {
                mainHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mainHandler = null;
        }

        try {
            mBandWidthHandler.removeCallbacksAndMessages(null);
            mBandWidthHandler = null;

            if (mAudioManager != null) {
                mAudioManager.abandonAudioFocus(afChangeListener);
                mAudioManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            saveThreadStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mIVideoUIControl = null;
        mInternalChapterChangeListener = null;
    }

    @Override
    public void onDownLoadChapter(Chapter chapter, int playType) {
        String log = "onDownLoadChapter:" + chapter.getId() + " playType:" + playType;

        final Chapter c = chapter;
        if (playType == 3) {
            if (txplayerFragment != null) {
                mChapter = chapter;
                txplayerFragment.setChapter(chapter);
                txplayerFragment.setDownloadClickListener(new DownloadClickListener() {
                    @Override
                    public void onDownloadClick() {
                        if (TextUtils.isDigitsOnly(c.getId())) {
                            downloadCurrentChapter();
                        } else {
                            Toast.makeText(getActivity(), "宣传视频无法下载", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } else {
            if (aliplayerFragment != null) {
                mChapter = chapter;
                aliplayerFragment.setChapter(chapter);
                aliplayerFragment.setDownloadListener(new DownloadClickListener() {
                    @Override
                    public void onDownloadClick() {
                        if (TextUtils.isDigitsOnly(c.getId())) {
                            downloadCurrentChapter();
                        } else {
                            Toast.makeText(getActivity(), "宣传视频无法下载", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * 目录列表的回调方法，查到并播放本地视频
     */
    @Override
    public void onPlay(Uri uri, Uri carouselUri, String encryptString) {
        // Plays the URIs found for mChapter through the ExoPlayer and tells the host about the
        // change.
        controllerLocalMode(mPlayLocal);
        playSpecificChapter(uri, carouselUri, encryptString, mChapter);
        internalChapterChange(mChapter);
    }

    /**
     * 目录列表的回调方法，查到并播放网络视频
     */
    @Override
    public void onPlayOnLine(String encryptString) {
        // Stores the key, then asks the presenter again to play mChapter online.
        mContentKey = encryptString;
        playRemoteVideo(mChapter);
    }

    /**
     * 播放被取消，恢复上一章节
     */
    @Override
    public void onPlayCancel() {
        // Playback was cancelled, so the previous chapter comes back.
        restorePreviousChapter();
    }

    /**
     * 重新加载指定章节
     */
    @Override
    public void onReloadChapter(Chapter chapter) {
        // Reloading goes through the full chapter-change path, including a new session id.
        onChapterChange(chapter);
    }

    /**
     * 物理后退键按下，处理锁屏状态下栈的退出
     */
    public boolean onExitByBack() {
        // Returns false while touch-locked, telling the host not to exit; the controller then
        // shows the lock reminder.
        if (mediaController != null && mPlayerStateProvider.isTouchLocked()) {
            mediaController.show();
            mediaController.noticeLocked();
        }
        return !mPlayerStateProvider.isTouchLocked();
    }

    /**
     * 更多按钮点击，选中当前章节并刷新列表
     */
    @Override
    public void onMoreClick() {
        // Scrolling by 1 px and back makes the list redraw with the new selection without moving.
        if (mPlayListAdapter != null) {
            mPlayListAdapter.setSelectedChapterId(mChapterId);
            if (listLeft != null) {
                listLeft.smoothScrollBy(0, 1);
                listLeft.smoothScrollBy(0, -1);
            }
        }
    }

    /**
     * 横竖屏切换事件
     */
    @Override
    public void onLandScapeSwitch(int orientation, boolean isButtonPressed) {
        // ExoPlayer version of the child players' orientation handling: the manual switch is
        // remembered, the back button follows portrait, the guide follows orientation.
        if (isButtonPressed) {
            mManualOrientation = orientation;
            if (mOrientationListener != null)
                mOrientationListener.enable();
        }

        if (mIVideoUIControl != null)
            mIVideoUIControl.onBackButtonShow(orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        showGuideView(orientation);

        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            try {
                if (mPlayListAdapter != null)
                    mPlayListAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 锁屏状态改变，用于设定不自动横竖屏滚动
     */
    @Override
    public void onLockStateChange(boolean enable) {
        // Locking pins the last sensed landscape side; unlocking does nothing in train mode with
        // both flags set, otherwise restores sensor landscape in PlayerActivity or full sensor
        // elsewhere.
        mPlayerStateProvider.setTouchLocked(enable);
        if (enable) {
            if (mOrientationListener != null)
                mOrientationListener.enable();
            getActivity().setRequestedOrientation(mTmpOrientation);
        } else {
            if (trainModeSparse.get(0) && trainModeSparse.get(1)) {
                return;
            }
            if (getActivity() instanceof PlayerActivity)
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            else
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * 播放列表获取成功后，决定是否播放下一个视频
     */
    @Override
    public void onGetList(ArrayList<Chapter> chapters) {
        // After replacing the ExoPlayer list, an auto-advance request plays the next chapter when
        // it is loaded or the list is complete; the current chapter being last ends playback, and
        // otherwise the next page is requested.
        judgeLoadListFinish();
        mediaController.setPlayList(mSwipeRefreshView);
        mPlayListAdapter.setPurchased(mPlayEnable);
        mPlayListAdapter.replaceData(chapters);

        if (mAutoPlayNext) {
            int[] nextPosition = new int[2];
            nextAvailableChapter(mChapter, nextPosition);
            // && binds before ||: either the current chapter was found with a next row loaded, or
            // the whole list is loaded.
            if (mPositionByChapter != -1 && mPlayListAdapter.getItemCount() > mPositionByChapter + 1 || mPlayListAdapter.getItemCount() == mTotalItem) {
                if (mPlayListAdapter.getItemCount() == mPositionByChapter + 1) {
                    closeLoadingRate();
                    processNoNextChapter();
                } else {
                    getNextFromAdapterAndPlay(mPositionByChapter);
                }
            } else {
                mPageNum++;
                doRequestPlayList(true);
            }
        }
    }

    @Override
    public void onHideAliPlayer() {
        mNormalContainer.setVisibility(View.VISIBLE);
        mAliContainer.setVisibility(View.GONE);
        if (aliplayerFragment != null) {
            aliplayerFragment.releasePlayer();
            aliplayerFragment = null;
        }
        if (txplayerFragment != null) {
            txplayerFragment.releasePlayer();
            txplayerFragment = null;
        }
    }

    @Override
    public void onPageInfo(int totalItem, int totalPageNum) {
        mTotalItem = totalItem;
        mTotalPageNum = totalPageNum;
    }

    /**
     * 加载失败后显示重新加载的界面
     */
    @Override
    public void onListLoadFail() {
        // Picks the offline or response-failure error view; its retry calls back into
        // onRetryRequestClick.
        try {
            judgeLoadListFinish();
            if (!CheckUtils.isNetworkAvailable(getActivity())) {
                mediaController.initNetErrorView(this, LoadingView.NetState.NOTCONNECTED);
            } else {
                mediaController.initNetErrorView(this, LoadingView.NetState.RESPONSE_FAILURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新请求播放列表
     */
    @Override
    public void onRetryRequestClick() {
        // Retries without auto-advance.
        try {
            doRequestPlayList(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放器退出时点击返回按钮，进行退出处理
     */
    @Override
    public void onQuitButtonPress() {
        // Finishes the host if it still exists.
        Activity activity = getActivity();

        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        //播放进度未到结尾时上报
        if (aliplayerFragment == null || aliplayerFragment.getCurrentPosition() < aliplayerFragment.getDuration()) {
            if (txplayerFragment == null || txplayerFragment.getProgress() < txplayerFragment.getDuration()) {
                sendInterfaceWhenClickPlay();
            }
        }

        if (!CtoApplication.getInstance().getNormalPrefs().isEnabled()) {
            if (player != null) {
                mPlayerStateProvider.setAutoPlayWhenResume(player.getPlayWhenReady());
            }
            aliPlayerPause();
            txPlayerPause();
            mResumed = false;
            if (!CheckUtils.isWifiConnected(CtoApplication.getInstance()) && CheckUtils.isMobileConnected(CtoApplication.getInstance())) {
                mPlayerStateProvider.setPausedByNetChange(!mPlayLocal);
            }
            if (mBatteryCapabilitiesReceiver != null)
                mBatteryCapabilitiesReceiver.unregister();
            ConnectionCapabilitiesReceiver.getInstance().removeListener(this);

            stopTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        mResumed = true;
        initResumeFunction(false);
        if (mBatteryCapabilitiesReceiver != null)
            mBatteryCapabilitiesReceiver.register();
        ConnectionCapabilitiesReceiver.getInstance().addListener(this);
    }

    @Override
    public void onPunckCardSuccess(String message) {
        try {
            showToast(-1, message);
            isPunckCardRequestComplete = true;
            retryCount = 1;
            PunckCard punckCard = new PunckCard();
            punckCard.setUserId(Constant.getUserId());
            punckCard.setDate(StringUtils.today());
            CtoApplication.getInstance().getConfigPrefs().setChannel(new Gson().toJson(punckCard));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPunckCardNetError(String message, String errCode, boolean isClockPunch) {
        try {
            Logger.log(Logger.Level.DEBUG, "onPunckCardNetError--errorCode:" + errCode + "--msg:" + message);
            isPunckCardRequestComplete = true;
            if (isClockPunch) {
                if (retryCount > 3) {
                    showToast(-1, "自动打卡失败,请手动打卡");
                } else {
                    autoPunckCard(isClockPunch);
                }
                retryCount++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPunckCardFailed(String duration, String message, boolean isClockPunch) {
        try {
            isPunckCardRequestComplete = true;
            retryCount = 1;
            CtoApplication.getInstance().getConfigPrefs().setSystemVersion(duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFailed() {
        closeLoadingRate();
    }

    @Override
    public void onResourcesGotButNetLimited(boolean is4G) {
        if (mediaController != null) {
            try {
                mediaController.hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        showInternalNotice(R.string.player_limit_notice_and_guide, false);
    }

    @Override
    public void onResourceFailed() {
        restorePreviousChapter();
    }

    /**
     * 当前课程播放错误后处理
     */
    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // The first three errors rebuild the player from the saved position. A fourth shows the
        // expired-video toast and deletes stored chapters by mChapterId.
        try {
                if (mErrorCount < 3) {
                    System.out.println("VIDEOAPP---------" + "onPlayerError");
                    mErrorCount++;
                    releasePlayer();
                    preparePlayer();
                } else {
                    CtoApplication.getInstance().showCenterToast("该视频已失效,请重新下载");
                    deleteData();
                }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    /**
     * First display of a chapter in the Ali player. process4gAndWifi sets the network notice state
     * before the fragment is committed, and the new bundle carries no isDownload. Auto-play needs
     * no mobile restriction and either a last-learned chapter or the preference;
     * restoreTrackSelection runs 2 s later.
     */
    @Override
    public void onShowAliPlayer(Chapter chapter, String coverUrl, String vid, String playAuth, boolean portrait, int trySeeType, String tryVid) {

        try {
            mChapter = chapter;

            mCourseId = mChapter.getCourseId();

            mPortraitMode = portrait;

            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(NORMAL_CONTAINER_GONE, 3000);
            }

            mAliContainer.setVisibility(View.VISIBLE);

            mTxContainer.setVisibility(View.GONE);

            if (aliplayerFragment == null) {
                aliplayerFragment = new AliplayerFragment();
            }

            aliplayerFragment.setPlayStateListener(mAliPlayStateListener);
            aliplayerFragment.setControllerListener(mControllerListener);
            aliplayerFragment.setCompletionListener(mCompletionListener);

            aliplayerFragment.setCoverUrl(coverUrl);
            aliplayerFragment.setVid(vid);
            aliplayerFragment.setPlayAuth(playAuth);
            aliplayerFragment.setVideoUiControl(mIVideoUIControl);
            aliplayerFragment.setChapter(chapter);
            aliplayerFragment.setTitle(chapter.getTitle());

            if (trySeeType == 1 && !TextUtils.isEmpty(tryVid)) {
                aliplayerFragment.setSecondaryUrl(tryVid);
                aliplayerFragment.updatePlayLimit();
                aliplayerFragment.setLimitPlayback(true);
                aliplayerFragment.setDurationSeconds(chapter.getDuration());
            } else {
                if ("0".equals(mChapter.getIsLook())
                        && !Constant.isLogin()) {
                    aliplayerFragment.updatePlayLimit();
                    aliplayerFragment.setLimitPlayback(true);
                } else {
                    aliplayerFragment.setLimitPlayback(false);
                }
                aliplayerFragment.setSecondaryUrl(null);
            }
            aliplayerFragment.setTrySeeEnabled(mCanTrysee);
            aliplayerFragment.setPrimaryUrl(null);


            aliplayerFragment.setDownloadListener(new DownloadClickListener() {
                @Override
                public void onDownloadClick() {
                    if (TextUtils.isDigitsOnly(chapter.getId())) {
                        downloadCurrentChapter();
                    } else {
                        Toast.makeText(getActivity(), "宣传视频无法下载", Toast.LENGTH_SHORT).show();
                    }
                }
            });


            process4gAndWifi();

            Bundle bundle = new Bundle();
            bundle.putBoolean("portrait_mode", mPortraitMode);
            bundle.putBoolean("trainMode", trainModeSparse.get(0));
            aliplayerFragment.setArguments(bundle);

            getChildFragmentManager().beginTransaction().replace(R.id.container_aliplayer, aliplayerFragment).commitAllowingStateLoss();

            processPlayRate(chapter, 2);

            if (mInternalChapterChangeListener != null) {
                mInternalChapterChangeListener.onFirstAliChapterRefresh(chapter);
            }

            requestChapterItemCount();

            //自动播放判断：不满足4G关闭条件，且是上次学习的章节或设置允许时，自动播放
            if (is4gCloseCondition() || is4gCloseCondition1()) {

            } else {

                if (chapter.isFromLastLearn() == 1 || CtoApplication.getInstance().getNormalPrefs().isPlayOn4g()) {
                    if (aliplayerFragment != null && !mIsDownload) {
                        if (mIVideoUIControl != null) {
                            mIVideoUIControl.onAliVideoPlay();
                        }
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (aliplayerFragment != null) {
                                    aliplayerFragment.restoreTrackSelection();
                                }
                            }
                        }, 2000);

                        aliplayerFragment.setAutoPlay(true);
                        aliplayerFragment.restartPlayback();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onShowAliPlayerWithLocal(Chapter mChapter, String playPath) {

        try {

            if (playerPresenter != null) {
                String courseId = mChapter.getCourseId();
                String moduleId = mChapter.getModuleId();
                String chapterId = mChapter.getId();

                String _origType = mChapter.getOrigType();

                if ("1".equals(_origType) && "-1".equals(moduleId)) {
                    _origType = "4";
                }
                
                moduleId = TextUtils.isEmpty(moduleId) ? "" : moduleId;
                courseId = TextUtils.isEmpty(courseId) ? "" : courseId;

                playerPresenter.playLocalVideo(courseId, moduleId, chapterId, _origType);
            }

            this.mChapter = mChapter;

            mNormalContainer.setVisibility(View.GONE);

            mTxContainer.setVisibility(View.GONE);

            mAliContainer.setVisibility(View.VISIBLE);

            txPlayerRelease();

            if (aliplayerFragment == null) {
                aliplayerFragment = new AliplayerFragment();
            }

            aliplayerFragment.setPrimaryUrl(playPath);

            aliplayerFragment.setPlayStateListener(mAliPlayStateListener);
            aliplayerFragment.setControllerListener(mControllerListener);
            aliplayerFragment.setVideoUiControl(mIVideoUIControl);
            aliplayerFragment.setTitle(mChapter.getTitle());
            aliplayerFragment.setChapter(mChapter);
            aliplayerFragment.setCompletionListener(mCompletionListener);

            Bundle bundle = new Bundle();
            bundle.putBoolean("portrait_mode", (mPlayLocal == mPortraitMode));
            bundle.putBoolean("trainMode", trainModeSparse.get(0));
            bundle.putBoolean("isDownload", mIsDownload);
            aliplayerFragment.setArguments(bundle);

            getChildFragmentManager().beginTransaction().replace(R.id.container_aliplayer, aliplayerFragment).commitAllowingStateLoss();

            pausePlayer();

            mTimeCount = 0;
            mLastReport = 0;

            chapterId = mChapter.getId();

            if (mAliListAdapter != null) {
                mAliListAdapter.setCurrentChapter(mChapter);
                mAliListAdapter.setSelectedChapterId(chapterId);
                mAliListAdapter.notifyDataSetChanged();
            }

            internalChapterChange(mChapter);

            playerPosition = 0;

            aliplayerFragment.setCurrentPosition(playerPosition);

            if (aliplayerFragment != null) {
                aliplayerFragment.setAutoPlay(true);
                aliplayerFragment.restartPlayback();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void onShowOrHideTrysee(boolean flag) {
        // Only the Ali player gets this flag; the Tx player reads mCanTrysee when shown.
        if (aliplayerFragment != null) {
            aliplayerFragment.setTrySeeEnabled(flag);
        }
    }


    @Override
    public void onShowTxPlayer(Chapter item, String coverUrl, String fileId, String psign, boolean portrait, int trySeeType, String tryVid) {
        try {

            mChapter = item;

            mCourseId = mChapter.getCourseId();
            mPortraitMode = portrait;

            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(NORMAL_CONTAINER_GONE, 3000);
            }

            mTxContainer.setVisibility(View.VISIBLE);

            mAliContainer.setVisibility(View.GONE);

            if (txplayerFragment == null) {
                txplayerFragment = new TxplayerFragment();
            }

            txplayerFragment.setPlayStateListener(mTxPlayerStateListener);
            txplayerFragment.setControllerListener(mTxControllerListener);
            txplayerFragment.setCompletionListener(mTxCompletionListener);
            txplayerFragment.setCoverUrl(coverUrl);
            txplayerFragment.setFileId(fileId);
            txplayerFragment.setPlayAuth(psign);
            txplayerFragment.setVideoUIControl(mIVideoUIControl);
            txplayerFragment.setChapter(item);
            txplayerFragment.setVid(item.getTitle());

            if (trySeeType == 1 && !TextUtils.isEmpty(tryVid)) {
                txplayerFragment.setSourceUrl(tryVid);
                txplayerFragment.updatePlayLimit();
                txplayerFragment.setTryPlayLimited(true);
                txplayerFragment.setExtraInfo(item.getDuration());
            } else {
                if ("0".equals(mChapter.getIsLook())
                        && !Constant.isLogin()) {
                    txplayerFragment.updatePlayLimit();
                    txplayerFragment.setTryPlayLimited(true);
                } else {
                    txplayerFragment.setTryPlayLimited(false);
                }
                txplayerFragment.setSourceUrl(null);
            }

            txplayerFragment.setTrySee(mCanTrysee);
            txplayerFragment.setPlayUrl(null);

            txplayerFragment.setDownloadClickListener(new DownloadClickListener() {
                @Override
                public void onDownloadClick() {
                    if (TextUtils.isDigitsOnly(item.getId())) {
                        downloadCurrentChapter();
                    } else {
                        Toast.makeText(getActivity(), "宣传视频无法下载", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            process4gAndWifi();

            Bundle bundle = new Bundle();
            bundle.putBoolean("portrait_mode", mPortraitMode);
            bundle.putBoolean("trainMode", trainModeSparse.get(0));
            txplayerFragment.setArguments(bundle);

            getChildFragmentManager().beginTransaction().replace(R.id.container_txplayer, txplayerFragment).commitAllowingStateLoss();

            processPlayRate(item, 3);

            if (mInternalChapterChangeListener != null) {
                mInternalChapterChangeListener.onFirstAliChapterRefresh(item);
            }

            requestChapterItemCount();

            //自动播放判断：不满足4G关闭条件，且是上次学习的章节或设置允许时，自动播放
            if (is4gCloseCondition() || is4gCloseCondition1()) {

            } else {

                if (item.isFromLastLearn() == 1 || CtoApplication.getInstance().getNormalPrefs().isPlayOn4g()) {
                    if (txplayerFragment != null && !mIsDownload) {
                        if (mIVideoUIControl != null) {
                            mIVideoUIControl.onAliVideoPlay();
                        }
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (txplayerFragment != null) {
                                    txplayerFragment.resetPlayerState();
                                }
                            }
                        }, 2000);

                        txplayerFragment.setAutoPlay(true);
                        txplayerFragment.changeSource();
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onShowTxPlayerWithLocal(Chapter item, String playPath) {

        try {
            if (playerPresenter != null) {
                String courseId = item.getCourseId();
                String moduleId = item.getModuleId();
                String chapterId = item.getId();

                String _origType = item.getOrigType();

                if ("1".equals(_origType) && "-1".equals(moduleId)) {
                    _origType = "4";
                }

                moduleId = TextUtils.isEmpty(moduleId) ? "" : moduleId;
                courseId = TextUtils.isEmpty(courseId) ? "" : courseId;

                playerPresenter.playLocalVideo(courseId, moduleId, chapterId, _origType);
            }

            mChapter = item;

            mNormalContainer.setVisibility(View.GONE);

            mAliContainer.setVisibility(View.GONE);

            mTxContainer.setVisibility(View.VISIBLE);

            aliplayerRelease();

            if (txplayerFragment == null) {
                txplayerFragment = new TxplayerFragment();
            }

            txplayerFragment.setPlayUrl(playPath);

            txplayerFragment.setPlayStateListener(mTxPlayerStateListener);
            txplayerFragment.setControllerListener(mTxControllerListener);
            txplayerFragment.setVideoUIControl(mIVideoUIControl);
            txplayerFragment.setVid(mChapter.getTitle());
            txplayerFragment.setChapter(item);
            txplayerFragment.setCompletionListener(mTxCompletionListener);
            Bundle bundle = new Bundle();
            bundle.putBoolean("portrait_mode", mPlayLocal == mPortraitMode);
            bundle.putBoolean("trainMode", trainModeSparse.get(0));
            bundle.putBoolean("isDownload", mIsDownload);
            txplayerFragment.setArguments(bundle);
            getChildFragmentManager().beginTransaction().replace(R.id.container_txplayer, txplayerFragment).commitAllowingStateLoss();

            pausePlayer();

            mTimeCount = 0;
            mLastReport = 0;

            chapterId = mChapter.getId();

            if (mAliListAdapter != null) {
                mAliListAdapter.setCurrentChapter(mChapter);
                mAliListAdapter.setSelectedChapterId(chapterId);
                mAliListAdapter.notifyDataSetChanged();
            }

            internalChapterChange(mChapter);

            playerPosition = 0;

            txplayerFragment.setProgress(playerPosition);

            if (txplayerFragment != null) {
                txplayerFragment.setAutoPlay(true);
                txplayerFragment.changeSource();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mSensorManager != null) {
            mOrientationListener = new OrientationListener(CtoApplication.getInstance()) {
                @Override
                public void onOrientationChanged(int orientation) {

                    if (orientation >= 260 && orientation <= 280) {
                        mTmpOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    } else if (orientation >= 80 && orientation <= 100) {
                        mTmpOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    }

                    int tmp = 0;

                    if (orientation == 270) {
                        tmp = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    } else if (orientation == 90) {
                        tmp = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    } else if (orientation == 0) {
                        tmp = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    } else {
                        tmp = -1;
                    }

                    if (!isPlayerTouchLocked()) {
                        if (mManualOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                                && (tmp == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                || tmp == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
                            mManualOrientation = -1;

                            getView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    disable();
                                    if (getActivity() != null) {//防止在delay过程中，页面被回收
                                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                    }
                                }
                            }, 1000);
                        } else if (mManualOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                                && tmp == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            mManualOrientation = -1;

                            getView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    disable();
                                    if (getActivity() != null) {//防止在delay过程中，页面被回收
                                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                    }
                                }
                            }, 1000);
                        }
                    }

                }
            };
            mOrientationListener.enable();
            mSensorManager.registerListener(mOrientationListener, SensorManager.SENSOR_ORIENTATION);

        }

    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {

        if (playbackState == ExoPlayer.STATE_ENDED && !this.mediaController.isShowing()) {
            showControls();
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("playWhenReady=");
        stringBuilder.append(playWhenReady);
        stringBuilder.append(", playbackState=");
        if (mIVideoUIControl != null && playWhenReady) {
            mIVideoUIControl.onVideoPlayed(true);
        }


        switch (playbackState) {
            case ExoPlayer.STATE_READY:
                stringBuilder.append("准备完成");


                // Reports a 16:9 height once: a 1080 px wide screen gives 607, sent with width -1.
                if (!mVideoSizeConfig && this.mediaController.isSmallWindowMode()) {
                    if (mIVideoUIControl != null) {
                        int screenWidth = ViewUtils.getScreenWidth(getActivity());
                        if (screenWidth != 0) {
                            int realContainerHeight = screenWidth * 9 / 16;
                            mIVideoUIControl.onVideoSizeGetter(-1, realContainerHeight);
                        }
                    }
                    mVideoSizeConfig = true;
                }

                mFirstInit = false;

                if (!this.mediaController.isShowing() && !mPositionLabelShown) {
                    showControls();
                }

                // Real playback hides the big button and cover and may mark a punch as due.
                if (playWhenReady) {
                    mPlayerStateProvider.setPlayerHasPlay(true);
                    autoPunckCard(false);
                    if (bigPlayButtonShown()) {
                        showBigPlayButton(false, false);
                        showCourseImage(false);
                    }
                }

                // The countdown starts once per chapter, since stopTimer clears mTimerStarted;
                // online chapters also need a network.
                if (!mTimerStarted && playWhenReady) {
                    if (mChapter.getState() != 3) {
                        if (CheckUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                            startCountdown();
                        }
                    } else {
                        startCountdown();
                    }
                }

                closeLoadingRate();

                break;

            case ExoPlayer.STATE_BUFFERING:
                stringBuilder.append("缓冲中");

                // Buffering shows the loading view; with the big button up the controller is also
                // hidden.
                showLoadingRate();

                if (bigPlayButtonShown()) {
                    showLoadingRate();
                    if (mediaController != null) {
                        mediaController.hide();
                    }
                } else {
                    showLoadingRate();
                }

                break;

            case ExoPlayer.STATE_ENDED:
                stringBuilder.append("结束");

                // Stops and resets the position; clearing mPlayNext lets the next countdown tick
                // post PLAY_NEXT_CHAPTER.
                mPlayNext = false;
                player.setPlayWhenReady(false);

                playerPosition = 0;

                closeLoadingRate();
                break;

            case ExoPlayer.STATE_IDLE:
                stringBuilder.append("空闲");
                break;

            default:
                stringBuilder.append("未知");
                break;

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mSensorManager != null) {
            if (mOrientationListener != null) {
                mOrientationListener.disable();
                mSensorManager.unregisterListener(mOrientationListener);
            }
        }
    }

    @Override
    public void onTouchEnd() {
        endGesture();
    }

    @Override
    public void onTrainProgressSuccess(LastTimeBean entity) {

        if (entity == null) {
            return;
        }

        processLocalPlayRate(entity.getLastTime(), entity.getDuration());
    }

    @Override
    public void onVerifyFailed() {
        releasePlayer();
        closeLoadingRate();
    }

    @Override
    public void onVerifyFailedDialogClick() {
        if (!mPlayerStateProvider.isDynamicPrepare() && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onVerifyFinish() {
        playLocalVideo();
    }

    @Override
    public void onVideoPause() {
        aliPlayerPause();
        txPlayerPause();
    }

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
        // Installed once per process; the comparison avoids replacing it again.
        if (CookieHandler.getDefault() != defaultCookieManager) {
            CookieHandler.setDefault(defaultCookieManager);
        }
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
        if (!mFormSv) {
            initAudioManager();
        }
        mLlStudyToast = view.findViewById(R.id.ll_dialog_study);
        mTvDesc1 = view.findViewById(R.id.tv_des1);
        mTvDesc2 = view.findViewById(R.id.tv_des2);
        mIvJump = view.findViewById(R.id.iv_jump);

    }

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
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        if (volume != mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
        }

        volume = volume * 100 / mMaxVolume;
        mGestureContainer.setVisibility(View.VISIBLE);
        int image = R.drawable.ic_player_volume_0;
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
        if (seekTime > 0) {
            mGestureContainer.setVisibility(View.VISIBLE);
        }
        String message = String.format("%s%s (%s)%s",
                levelSecond >= 0 ? "+" : "-",
                StringUtils.formatMillis(Math.abs(levelSecond)),
                StringUtils.formatMillis(seekTime),
                speed > 1 ? String.format(" x%.1g", 1.0 / speed) : "");
        mGestureText.setText(message);
    }

    public void pausePlayer() {
        // Pauses only the ExoPlayer; child players have their own pause methods.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void processBigPlayButton() {
        // Sets auto-resume and auto-play, resumes, and hides the big button and cover.
        mPlayerStateProvider.setAutoPlayWhenResume(true);
        shouldAutoPlay = true;

        resumePlayer();
        showBigPlayButton(false, false);
        showCourseImage(false);
    }

    public void reStatrtAliPlayerToolbar() {
        // getAliPlay 2 selects the Ali player; any other value selects Tx.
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


    public void resumePlayer() {
        // With a player, the auto-resume flag starts it; otherwise the resume path runs and turns
        // that flag on. With no player nothing happens.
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
        // Sends a check-only study record for the visible child player.
        try {
            doRequestSaveRecord(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAutoPlayWhenResume(boolean autoPlay) {
        // Read when the player is resumed; also set by onPause and initResumeFunction.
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
        // Download mode changes where getNextChapter and doRequestPlayList read chapters; set it
        // before the view is created so the controller gets it.
        this.mIsDownload = bool;
    }

    public void setImg_url(String url) {
        mCourseImgurl = url;
    }

    public void setPortraitMode(boolean portraitMode) {
        // Must be set before the controller or child fragments are built, since they copy the
        // value.
        mPortraitMode = portraitMode;
    }

    public void setTrainMode(boolean firstMode, boolean secondMode) {
        // Call before initArguments runs (onCreate or dynamicInit), which reads both flags.
        trainModeSparse.put(0, firstMode);
        trainModeSparse.put(1, secondMode);
    }

    public void setTrysee(boolean trysee) {
        // Passed to the child players when they are shown.
        mCanTrysee = trysee;
    }

    public void showBigPlayButton(boolean show, boolean needLogin) {
        // Also records whether a tap should start a login instead of playback.
        mNeedLogin = needLogin;
        mBigPlay.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showCourseImage(boolean show) {
        // The cover stub is inflated only when showing; without a cover URL nothing changes.
        if (show) {
            if (mPlayerCourseIv == null) {
                mPlayerCourseIv = (ImageView) mCourseIvStub.inflate();
            }
        } else {
            if (mPlayerCourseIv == null) {
                return;
            }
        }
        if (mPlayerCourseIv == null || mImgUrl == null) {
            return;
        }
        mPlayerCourseIv.setVisibility(show ? View.VISIBLE : View.GONE);
        Glide.with(getContext()).load(mImgUrl).into(mPlayerCourseIv);
        if (mIVideoUIControl != null) {
            mIVideoUIControl.onBackButtonShow(true);
        }
    }

    @Override
    public boolean showDownload() {
        return !trainModeSparse.get(0, false);
    }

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

    @Override
    public boolean showMore() {
        return !trainModeSparse.get(0) || !trainModeSparse.get(1);
    }

    @Override
    public boolean showShare() {
        return mIVideoUIControl != null && mIVideoUIControl.showShare();
    }

    public boolean showVipView(final boolean show) throws Exception {
        // Showing blocks playback: the controller is disabled, the player released, and the VIP
        // flag stops initializePlayer. Returns whether the VIP view was visible before this call.
        if (mVipView == null) {
            mVipView = mVipStub.inflate();
        }
        boolean v = true;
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
        mPlayerStateProvider.setDeclinedPlayByVip(show);
        if (mVipView != null) {
            v = mVipView.getVisibility() == View.VISIBLE;
            mVipView.setVisibility(show ? View.VISIBLE : View.GONE);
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

    public void switchLandScape() {
        // Refuses while touch-locked. Otherwise full screen is toggled, and unless the Ali lock is
        // on, the child players go back to window mode.
        if (mediaController != null) {
            if (mPlayerStateProvider.isTouchLocked()) {
                mediaController.show();
                mediaController.noticeLocked();
            } else {
                mediaController.performFullScreenBtnClick();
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
        // Pause, release and start helpers for the Tx player; release also drops the reference.
        if (txplayerFragment != null) {
            txplayerFragment.txPlayerPause();
        }
    }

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

    private DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // Local and HTTP sources share one bandwidth meter, so both feed the rate label.
        return new DefaultDataSourceFactory(getContext(), bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }

    /**
     * Groups the flags that decide whether and when the ExoPlayer may prepare or play, and whether
     * notices and locks are up.
     */
    private class PlayerStateProvider {
        // Various for controlling player
        private boolean mDeclinedPlayByVip = false;
        private boolean mDynamicPrepare = false;
        /**
         * Starts true, so the first resume is allowed to play.
         */
        private boolean mAutoPlayWhenResume = true;
        private boolean mInternalNoticeViewShowing = false;
        private boolean mTouchLocked = false;
        private boolean playerNeedsPrepare;
        private boolean mPausedByNetChange;
        private boolean mPreviousPlayWhenReady = false;
        private boolean mPlayerHasPlay = false;

        PlayerStateProvider() {
        }

        boolean isAutoPlayWhenResume() {
            return mAutoPlayWhenResume;
        }

        void setAutoPlayWhenResume(boolean autoPlayWhenResume) {
            mAutoPlayWhenResume = autoPlayWhenResume;
        }

        public boolean isDeclinedPlayByVip() {
            return mDeclinedPlayByVip;
        }

        public void setDeclinedPlayByVip(boolean declinedPlayByVip) {
            mDeclinedPlayByVip = declinedPlayByVip;
        }

        boolean isDynamicPrepare() {
            return mDynamicPrepare;
        }

        void setDynamicPrepare(boolean dynamicPrepare) {
            mDynamicPrepare = dynamicPrepare;
        }

        boolean isInternalNoticeViewShowing() {
            return mInternalNoticeViewShowing;
        }

        void setInternalNoticeViewShowing(boolean internalNoticeViewShowing) {
            mInternalNoticeViewShowing = internalNoticeViewShowing;
        }

        boolean isPausedByNetChange() {
            return mPausedByNetChange;
        }

        void setPausedByNetChange(boolean pausedByNetChange) {
            mPausedByNetChange = pausedByNetChange;
        }

        boolean isPlayerHasPlay() {
            return mPlayerHasPlay;
        }

        void setPlayerHasPlay(boolean hasPlay) {
            mPlayerHasPlay = hasPlay;
        }

        boolean isPlayerNeedsPrepare() {
            return playerNeedsPrepare;
        }

        void setPlayerNeedsPrepare(boolean needsPrepare) {
            playerNeedsPrepare = needsPrepare;
        }

        boolean isPrepareEnableWhenResume() {
            // Resume may prepare only for fragments with arguments and not blocked by VIP.
            return !mDynamicPrepare && !mDeclinedPlayByVip;
        }

        void setPreviousPlayWhenReady(boolean previousPlayWhenReady) {
            mPreviousPlayWhenReady = previousPlayWhenReady;
        }

        boolean getPreviousPlayWhenReady() {
            return mPreviousPlayWhenReady;
        }

        boolean isPrepareWhenNetChange(PlaybackControlView mediaController) {
            // True when a network change paused the player and it is not playing; the controller's
            // player must not be null here.
            return mPausedByNetChange && mediaController != null && !mediaController.getPlayer().getPlayWhenReady();
        }

        boolean isTouchLocked() {
            return mTouchLocked;
        }

        void setTouchLocked(boolean touchLocked) {
            mTouchLocked = touchLocked;
        }
    }

    private void playLocalVideo() {
        // Local chapters of origin type "1" without a module take the original module id
        if (TextUtils.equals("1", mChapter.getOrigType()) && TextUtils.isEmpty(mChapter.getModuleId())) {
            mChapter.setModuleId(orignModuleId);
        }
        // A downloaded playlist (neither an Ali nor a Tx download) plays from app storage with its
        // stored key; the local mode below prepares only file URIs.
        if (mChapter.getState() == 3 && mChapter.getAliPlay() != 2 && mChapter.getAliPlay() != 3) {
            playerPresenter.playLocal(mChapter);
            return;
        }
        playerPresenter.switchChapter(mChapter);
    }

    //播放和下载，获取章节列表
    public void doRequestPlayList(Chapter chapter, boolean showLoading) {
        // Replaces mChapter. Download mode reads the database on the calling thread and feeds the
        // child-player list with refresh disabled. Online, a request goes out only for page 1 or
        // when showLoading is false.
        mChapter = chapter;
        if (mIsDownload) {
            try {
                List<Chapter> chapterList;
                if (TextUtils.equals(mChapter.getOrigType(), "1")) {
                    chapterList = mDbPresenter.queryChaptersByModule(mCourseId, mChapter.getOrigType());
                } else {
                    chapterList = mDbPresenter.queryChaptersByState(mCourseId, mChapter.getOrigType(), mChapter.getModuleIndex());
                }
                // Needs a visible child player. When chapterId is empty, that player's chapter
                // gives the selection.
                if (chapterList != null && ((mAliContainer.getVisibility() == View.VISIBLE && aliplayerFragment != null) || (mTxContainer.getVisibility() == View.VISIBLE && txplayerFragment != null))) {
                    mIsNoNetAndLocal = true;
                    if (mSwipeRefreshViewNew == null) {
                        initAliPlayListView();
                    } else {
                        mSwipeRefreshViewNew.setEnabled(false);
                    }
                    mPageNum = 1;
                    mAliAllChapterList = chapterList;
                    mAliListAdapter.replaceData((ArrayList<Chapter>) chapterList);
                    if (!TextUtils.isEmpty(chapterId)) {
                        mAliListAdapter.setSelectedChapterId(chapterId);
                    } else if (mChapter.getAliPlay() == 2 && aliplayerFragment.getChapter() != null) {
                        mAliListAdapter.setSelectedChapterId(aliplayerFragment.getChapter().getId());
                    } else if (txplayerFragment.getChapter() != null) {
                        mAliListAdapter.setSelectedChapterId(txplayerFragment.getChapter().getId());
                    }
                    if (mChapter.getAliPlay() == 2) {
                        aliplayerFragment.addToPlayList(mSwipeRefreshViewNew);
                    } else {
                        txplayerFragment.setPlayList(mSwipeRefreshViewNew);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (CheckUtils.isNetworkAvailable(getActivity()) && (mPageNum < 2 || !showLoading)) {
            playerPresenter.playLocalChapterAt(mPageNum, mChapter);
        }
    }

    private void playingAutoPunckCard() {

    }

    @Override
    public void onRequestPlayList() {

    }

    @Override
    public void onBusinessFailed(String errorMsg, String errorCode) {

    }

    @Override
    public void onBusinessSuccess(final String response) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!"{}".equals(response) && !TextUtils.isEmpty(response)) {
                            VideoPunch punch = new GsonBuilder().serializeNulls().create().fromJson(response, VideoPunch.class);
                            if (punch != null && punch.getTips() != null && !TextUtils.isEmpty(punch.getTips().getTitle())) {
                                VideoPunch.Tips tips = punch.getTips();
                                final String mTitle = tips.getTitle();
                                String mDesc = tips.getDesc();
                                final String mJumpUrl = tips.getUrl();
                                if (TextUtils.isEmpty(mJumpUrl)) {
                                    mIvJump.setVisibility(View.GONE);
                                } else {
                                    mIvJump.setVisibility(View.VISIBLE);
                                }
                                if (!TextUtils.isEmpty(mTitle)) {
                                    mTvDesc1.setText(mTitle);
                                }
                                if (!TextUtils.isEmpty(mDesc)) {
                                    mTvDesc2.setText(mDesc);
                                }
                                if (isScreenOriPortrait()) {
                                    if (mIVideoUIControl != null) {
                                        mIVideoUIControl.onToast(mTitle, mDesc, mJumpUrl);
                                    }
                                } else {
                                    mLlStudyToast.setVisibility(View.VISIBLE);
                                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.toast_top_anim);
                                    mLlStudyToast.setAnimation(animation);
                                    mLlStudyToast.setOnClickListener(new View.OnClickListener() {
                                        @SensorsDataInstrumented
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                mLlStudyToast.clearAnimation();
                                                mLlStudyToast.setVisibility(View.GONE);
                                                IntentUtils.openUrl(getActivity(), mJumpUrl, null, false);
                                                aliPlayerPause();
                                                txPlayerPause();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    });
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (mLlStudyToast != null) {
                                                    mLlStudyToast.clearAnimation();
                                                    mLlStudyToast.setVisibility(View.GONE);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 3000);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Weakly holds the fragment. Only NORMAL_CONTAINER_GONE checks for a collected fragment; the
     * other cases expect it alive, which onDestroy backs up by clearing the queue.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<PlayerFragment> mOuter;

        public MyHandler(PlayerFragment playerFragment) {
            mOuter = new WeakReference<>(playerFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Clearing mPlayNext lets PLAY_NEXT_CHAPTER act again after this countdown.
                case PLAY_COUNTDOWN:
                    try {
                        // Clearing mPlayNext re-arms PLAY_NEXT_CHAPTER for the next countdown.
                        mOuter.get().mPlayNext = false;
                        mOuter.get().showCountdownLabel(msg.arg1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PLAY_NEXT_CHAPTER:
                    // Dropping queued PLAY_NEXT_CHAPTER messages, with the mPlayNext flag, makes one
                    // countdown start the next chapter only once.
                    removeMessages(PLAY_NEXT_CHAPTER);
                    if (!mOuter.get().mPlayNext) {
                        mOuter.get().stopTimer();
                        mOuter.get().playNextChapter();
                        mOuter.get().mPlayNext = true;
                    }
                    break;
                // Shows downloaded chapters in both lists; the ExoPlayer adapter must already
                // exist, since it is not null-checked.
                case QUERY_DOWNLOAD_LIST:
                    mOuter.get().judgeLoadListFinish();
                    mOuter.get().mediaController.setPlayList(mOuter.get().mSwipeRefreshView);
                    mOuter.get().mPlayListAdapter.setPurchased(mOuter.get().mPlayEnable);
                    mOuter.get().mPlayListAdapter.setChapters(mOuter.get().mChapterDownloadList);
                    if (mOuter.get().mAliListAdapter != null) {
                        mOuter.get().mAliListAdapter.setChapters(mOuter.get().mChapterDownloadList);
                    }
                    break;
                case NORMAL_CONTAINER_GONE:
                    // NORMAL_CONTAINER_GONE does nothing once the fragment has been collected.
                    if (mOuter.get() != null) {
                        mOuter.get().mNormalContainer.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    @Override
    public void chapterChangeAliPlayWithLocal(Chapter chapter, String path) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }
}
