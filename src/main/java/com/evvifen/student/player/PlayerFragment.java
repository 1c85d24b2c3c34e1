package com.evvifen.student.player;

import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.OrientationListener;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.analytics.AnalyticsContract;
import com.evvifen.student.foundation.analytics.AnalyticsPresenter;
import com.evvifen.student.player.newplayer.AliplayerFragment;
import com.evvifen.student.player.newplayer.PlayerStateBean;
import com.evvifen.student.player.newplayer.TxplayerFragment;
import com.evvifen.student.receiver.BatteryCapabilitiesReceiver;
import com.evvifen.student.receiver.CompilationsCapabilitiesListener;
import com.evvifen.student.receiver.CompilationsCapabilitiesReceiver;
import com.evvifen.student.receiver.ConnectionCapabilitiesReceiver;
import com.evvifen.student.views.ExoPlayerView;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.PlaybackControlView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreenAndAppClick;

import java.lang.ref.WeakReference;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This annotation excludes the fragment from the Sensors Data SDK's automatic page-view and click
 * tracking.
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
    public static final String AUTO_PLAY_EXTRA_KEY = "auto_play_extra";

    private static final String CONTENT_LOCAL_EXTRA = "content_local";
    private static final String PLAY_ENABLE = "play_enable";
    private static final String ARG_CONTENT_KEY = "content_key";
    private static final String CHAPTER_KEY = "chapter_key";
    private static final String LAST_POSITION_KEY = "last_position";
    private static final int COUNTDOWN_OFFSET = 5;


    private Handler mainHandler;
    private MyHandler mHandler;
    private MyPlayProgressHandler myPlayProgressHandler;
    private TimerTask mCountdownTimerTask;
    /**
     * java.util.Timer starts its background thread as soon as it is constructed, so each fragment
     * instance owns a running timer thread from creation.
     */
    private Timer mCountdownTimer = new Timer();
    private ViewStub mNetNoticeStub;
    private ViewStub mVipStub;
    private View mVipView;
    private ViewStub mCourseIvStub;
    private SwipeRefreshLayout mSwipeRefreshView;
    private SwipeRefreshLayout mSwipeRefreshViewNew;
    private RecyclerView listLeft;
    private RecyclerView listLeftNew;


    private static final CookieManager defaultCookieManager;

    private LinearLayoutManager mLayoutManager;
    private PlayListAdapter mPlayListAdapter;
    private LinearLayoutManager mAliLayoutManager;
    private AliListAdapter mAliListAdapter;


    private Uri tempUri;

    private String chapterId;
    private String mChapterId;
    private String mChapterTotalCount;
    private String mContentKey;
    private Bundle mArguments;



    private String orignModuleId;
    private int orignModuleIndex;
    private String mImgUrl;

    private PlayerContract.Presenter playerPresenter;
    private BatteryCapabilitiesReceiver mBatteryCapabilitiesReceiver;
    private ImageView mIvJump;
    /**
     * These message codes are compared in handler switches, so each must keep a distinct value.
     */
    private static final int PLAY_COUNTDOWN = 1;
    private static final int PLAY_NEXT_CHAPTER = 2;
    private static final int PLAYING_VIDEO = 3;
    private static final int QUERY_DOWNLOAD_LIST = 4;
    private static final int NORMAL_CONTAINER_GONE = 5;

    private boolean isSaveThread;

    private Chapter mChapter;
    private String mCourseId;
    private DefaultTrackSelector mTrackSelector;
    private TimerTask mSaveRecordTask;
    private Timer mSaveRecordTimer;
    private TimerTask mPlayingProgressTask;
    private boolean mNeedLogin;
    private LinearLayout mNetNoticeLl;
    private TextView mNetNoticeTv;
    private FrameLayout mNormalContainer;
    private FrameLayout mAliContainer;
    private FrameLayout mTxContainer;
    private LinearLayout mLlStudyToast;

    private View mNetNoticeRoot;
    private View mLoadingContainer;
    private ExoPlayerView mPlayerView;
    private ImageView mPlayerCourseIv;
    private boolean mShowInternalNoticeByChangeChapter;
    private boolean mIsNoNetAndLocal;
    private Chapter mPreviousChapter;
    private IVideoUIControl mIVideoUIControl;
    private PlayerInternalChapterChangeListener mInternalChapterChangeListener;
    private boolean mFormSv;
    /**
     * The player stays null until one is created, so every use must be guarded against null.
     */
    private SimpleExoPlayer player = null;
    private DataSource.Factory mediaDataSourceFactory;
    // Fields used only for current playback information display.
    private TextView mBitRate;
    /**
     * This handler is bound to the looper of the thread that constructs the fragment, so bandwidth
     * samples are delivered on that thread.
     */
    private Handler mBandWidthHandler = new Handler();
    /**
     * Field initializers run in textual order. mBandWidthHandler must stay declared above this
     * line, or the meter receives a null handler.
     */
    private final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter(mBandWidthHandler, new BandwidthMeter.EventListener() {
        @Override
        public void onBandwidthSample(int elapsedMs, long bytesTransferred, long bitrateEstimate) {
            // The rate is written only while the loading container is visible. mLoadingContainer
            // and mBitRate must be bound before the first sample arrives.
            if (mLoadingContainer.getVisibility() == View.VISIBLE) {
                // bitrateEstimate is in bits per second, so dividing by 1024 and then 8 gives
                // kilobytes per second. For example, 8388608 / 1024 = 8192, and 8192 / 8 = 1024,
                // shown as "1024KB/s". Integer division truncates, so estimates below 8192 bit/s
                // show "0KB/s".
                mBitRate.setText(String.valueOf(bitrateEstimate / 1024 / 8) + "KB/s");
            }
        }
    });

    private Uri contentLowUri;
    private Uri contentHighUri;

    private Button mTempButton;
    private boolean mIsDownload;
    private PlaybackControlView mediaController;
    private boolean shouldAutoPlay;
    private boolean mTimerStarted = false;
    private int playerWindow;
    private long playerPosition;
    private boolean shouldRestorePosition;
    private boolean mPlayEnable;
    private boolean mFirstInit = true;
    private int mLastSecond;
    private View mBigPlay;
    private ViewStub mGuideStub;
    private View mFullScreenGuideView;

    private boolean mCanTrysee;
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
     * There are eight volume icons, so any index into this array must stay within 0..7.
     */
    public static final int mVolumeDrawables[] = new int[]{R.drawable.ic_player_volume_0, R.drawable.ic_player_volume_1,
            R.drawable.ic_player_volume_2, R.drawable.ic_player_volume_3, R.drawable.ic_player_volume_4,
            R.drawable.ic_player_volume_5, R.drawable.ic_player_volume_6, R.drawable.ic_player_volume_7};
    /**
     * These counters are static, so they are shared by all instances and outlive a single
     * fragment.
     */
    public static int mTimeCount = 0;
    public static int mLastReport = 0;

    /**
     * 私有变量
     */
    private AudioManager mAudioManager;
    private int mMaxVolume;// 系统音量支持的范围，根据不同设备可能不同，一般0-15
    private float mBrightness;
    private int mRandomCount;
    private Timer mPlayingProgressTimer;
    private SensorManager mSensorManager;
    private boolean mPortraitMode = false;
    private final PlayerStateProvider mPlayerStateProvider = new PlayerStateProvider();
    private boolean mPlayNext = false, mIsHD = false;
    private boolean mPlayLocal = false;
    private boolean mLoading;
    private boolean mResumed;
    private TextView mNetNoticeBtn;
    private int mLastConnectState;
    private int mPageNum = 1;
    private int mTotalPageNum;
    private int mTotalItem;
    private boolean mPositionLabelShown = false;
    private boolean mCountdownLabelShown = false;
    private int mTmpOrientation = 6;
    private int mManualOrientation = -1;
    private int mErrorCount;

    private boolean mIsPausedByFocusLossTransientByAli;
    private boolean mIsPausedByFocusLossTransientByTx;

    private AliplayerFragment aliplayerFragment;
    private TxplayerFragment txplayerFragment;
    private CompilationsCapabilitiesReceiver mCompilationsCapabilitiesReceiver;
    /**
     * This override only delegates to the base listener and adds no behaviour of its own.
     */
    private final CompilationsCapabilitiesListener mCapabilitiesListener = new CompilationsCapabilitiesListener() {
        @Override
        public void onScreenStateChange(int state) {
            super.onScreenStateChange(state);

        }
    };

    public interface PlayerInternalChapterChangeListener {
        void onChapterChangeInternal(Chapter chapter);

        void onFirstAliChapterRefresh(Chapter chapter);
    }

    public interface IVideoUIControl {
        void onVideoPlayed(boolean played);

        void onMediaControllerShow(boolean show);

        void onBackButtonShow(boolean show);

        void onToast(String title, String url, String text);

        void onShare();

        boolean showShare();

        void onOrientationChangeByController(int orientation);

        void onBigPlayClick();

        void onVideoPlaying();

        void onVideoPause();

        void onVideoSizeGetter(int width, int height);

        void onAliVideoPlay();
    }

    static {
        // There is one cookie manager shared by every PlayerFragment instance. It accepts cookies
        // only from the server that set them.
        defaultCookieManager = new CookieManager();
        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    private boolean mVideoSizeConfig = false;


    private final AnalyticsPresenter manalyticsPresenter = new AnalyticsPresenter();


    private float playbackSpeed = 1.0f;
    private TextView mTvDesc1, mTvDesc2;

    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Any exception in focus handling is printed and that focus change is dropped. The
            // player state is left as it was.
            try {
                if (CtoApplication.getInstance().getAppConfig().isAudioFocusHandleEnabled()) {
                    // On a permanent loss both players are paused, but no flag is set. A later
                    // AUDIOFOCUS_GAIN therefore does not resume them.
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
                        // On a transient loss only the Ali player is paused and flagged, so that
                        // the next gain can resume it.
                        if (aliplayerFragment != null && aliplayerFragment.isPlaying()) {
                            mIsPausedByFocusLossTransientByAli = true;
                            aliPlayerPause();
                        }
                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        System.out.println("VIDEOAPP--------AUDIOFOCUS_GAIN-" + focusChange);
                        // Resume only a player that was paused by a transient focus loss
                        if (txplayerFragment != null && txplayerFragment.isPaused()
                                && mIsPausedByFocusLossTransientByTx) {
                            // The flag is cleared before restarting, so a repeated gain does not
                            // restart the player again.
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

    private boolean isPunckCardRequestComplete = true;

    private final int MAX_RETRY_COUNT;

    private int retryCount;


    private final PlayerStateBean playerStateBean;

    /**
     * The initial capacity is 2. The array grows if more keys are stored.
     */
    private final SparseBooleanArray trainModeSparse = new SparseBooleanArray(2);

    private com.evvifen.student.player.newplayer.AliplayerFragment.OnControllerListener mControllerListener;
    private com.evvifen.student.player.newplayer.TxplayerFragment.OnControllerListener mTxControllerListener;
    private com.evvifen.student.player.newplayer.AliplayerFragment.OnCompletionListener mCompletionListener;
    private com.evvifen.student.player.newplayer.TxplayerFragment.OnCompletionListener mTxCompletionListener;

    private com.evvifen.student.player.newplayer.AliplayerFragment.OnPlayStateListener mAliPlayStateListener;
    private com.evvifen.student.player.newplayer.TxplayerFragment.OnPlayStateListener mTxPlayerStateListener;

    private List<Chapter> mChapterDownloadList;
    private List<Chapter> mAliAllChapterList;
    private final AnalyticsContract.Presenter analyticsPresenter;

    String[] perms;

    private final RecyclerView.OnScrollListener mRecyclerScrollListener;

    private boolean isLivePlayback;


    /**
     * The handler is static and holds the fragment only weakly, so queued messages do not keep a
     * destroyed fragment alive.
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
                // Only PLAYING_VIDEO is acted on here. Any other message code is ignored.
                case PLAYING_VIDEO:
                    try {
                        // If the fragment has been collected, get() returns null. The resulting
                        // exception is caught and printed, and the message is dropped.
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
}
