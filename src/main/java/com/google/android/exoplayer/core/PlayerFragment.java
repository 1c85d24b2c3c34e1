/*
 * Plays one course chapter's video inside a fragment. It builds an ExoPlayer DemoPlayer from
 * arguments that give a low and a high URI, a stream type and the Chapter, and wires it to an
 * ExoMediaController, a paged chapter play list, touch gestures and system receivers for screen,
 * battery, phone, network and audio capability changes. Playback is started through preparePlayer
 * from onAudioCapabilitiesChanged, the network, phone and notice callbacks, and stopped through
 * releasePlayer, which keeps playerPosition so the next preparePlayer resumes there. The flags in
 * PlayerStateProvider, with the main-thread MyHandler fed by the countdown timer, decide on each
 * path whether to prepare, auto-play, or show a notice, login prompt or guide instead. When no
 * arguments are given at creation, dymanicInit must be called after onViewCreated to run the setup
 * that would otherwise happen there.
 */
package com.google.android.exoplayer.core;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.accessibility.CaptioningManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.activities.LoginActivity;
import com.evvifen.student.beans.Chapter;
import com.evvifen.student.beans.CourseDesc;
import com.evvifen.student.foundation.PvParameterGenerate;
import com.evvifen.student.dialog.ConfirmDialog;
import com.evvifen.student.executor.ExecutorHolder;
import com.evvifen.student.receiver.CompilationsReceiver;
import com.evvifen.student.receiver.ConnectionReceiver;
import com.evvifen.student.receiver.ScreenStateReceiver;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.DbManagerHolder;
import com.evvifen.student.utils.DensityUtils;
import com.evvifen.student.utils.LogUtil;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.NumberUtils;
import com.evvifen.student.utils.TimeUtils;
import com.evvifen.student.utils.ToastUtils;
import com.evvifen.student.utils.UuidUtils;
import com.evvifen.student.utils.RequestHelper;
import com.evvifen.student.utils.request.ResponseHandler;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.stikyrecyclerview.DividerDecoration;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.core.local.LocalFilePlayerEngine;
import com.google.android.exoplayer.core.local.VerifyLearnCode;
import com.google.android.exoplayer.core.player.BatteryCapabilitiesReceiver;
import com.google.android.exoplayer.core.player.DashRendererBuilder;
import com.google.android.exoplayer.core.player.DemoPlayer;
import com.google.android.exoplayer.core.player.ExoMediaController;
import com.google.android.exoplayer.core.player.ExtractorRendererBuilder;
import com.google.android.exoplayer.core.player.HlsRendererBuilder;
import com.google.android.exoplayer.core.player.PhoneCapabilitiesReceiver;
import com.google.android.exoplayer.core.player.SmoothStreamingRendererBuilder;
import com.google.android.exoplayer.core.playlist.PlayListAdapter;
import com.google.android.exoplayer.core.playlist.PlayListGetter;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.metadata.GeobMetadata;
import com.google.android.exoplayer.metadata.PrivMetadata;
import com.google.android.exoplayer.metadata.TxxxMetadata;
import com.google.android.exoplayer.text.CaptionStyleCompat;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.SubtitleLayout;
import com.google.android.exoplayer.util.Util;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.lang.ref.WeakReference;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Most entry points below are callbacks from the controller, the player, the receivers and the
 * play list adapter, and they run on the main thread. The two exceptions are the TimerTask bodies:
 * the countdown task reaches the UI only by posting mHandler messages, and the record task only
 * sends a request.
 */
public class PlayerFragment extends Fragment implements SurfaceHolder.Callback,
        ExoMediaController.MediaPrepareListener, ExoMediaController.OnLandSwitchListener,
        DemoPlayer.Listener, DemoPlayer.CaptionListener, DemoPlayer.Id3MetadataListener,
        AudioCapabilitiesReceiver.Listener, ExoMediaController.OnPlayStateByControllListener,
        PlayerLauncher.OnPlayerNetLimitListener, ExoMediaController.OnHiddenListener, LoadingView.OnRetryListener, PlayListAdapter.OnChangeChapterListener,
        BatteryCapabilitiesReceiver.Listener, ExoMediaController.OnShownListener, PhoneCapabilitiesReceiver.Listener, ConnectionReceiver.ConnectionStateListener {

    private static final String TAG = "PlayerFragment";

    /**
     * 视频html地址
     */
    private static final String ARG_LOW_URI = "video_low_uri";
    /**
     * Bundle keys that generateArguments writes and initArguments reads back. The two must use the
     * same keys, since a key that does not match reads back as null, 0 or false without any error.
     */
    private static final String ARG_HIGH_URI = "video_high_uri";
    private static final String ARG_CONTENTKEY = "content_key";

    private static final String ARG_CHAPTER_ID = "chapter_id";
    private static final String CHAPTER_KEY = "chapter_key";
    private static final String IS_FROM_STUDY_RECORD = "is_from_study_record";
    private static final String IS_BUY = "is_buy";
    private static final String CONTENT_SAVE_PATH_EXTRA = "content_local_path";
    private static final String CONTENT_LOCAL_EXTRA = "content_local";
    private static final String CONTENT_COURSE_ID_EXTRA = "content_course_id";
    /**
     * 视频类型,用来区分 Dash,HLS,smoothStreaming格式的流
     */
    private static final String CONTENT_TYPE_EXTRA = "content_type";
    /**
     * Read into mVerifyOnserver, which decides in verifyAndPlayLocal whether a local chapter is
     * checked with the server before it plays.
     */
    private static final String VERIFY_ON_SERVER = "verify_on_server";
    /**
     * Read into mPortraitMode, which sets the controller's small-window layout and whether the
     * back button shows.
     */
    private static final String PARTRAIT_MODE = "portrait_mode";

    /**
     * 上次离开时播放器播放的时间
     */
    private static final String LAST_POSTION_KEY = "last_postion";
    /**
     * When this flag is true, initArguments turns on auto-play when the activity opens, whatever
     * the player config says.
     */
    public static final String FROM_DOWNLOAD_EXTRA_KEY = "from_download_extra";
    /**
     * Request code for the login activity started from the ask-login overlay; onActivityResult
     * acts only on this code.
     */
    public static final int START_ACTIVITY_REQUEST_LOGIN_PLAYER = 147;

    /**
     * Chooses the renderer builder in getRendererBuilder: 0 DASH, 1 SmoothStreaming, 2 HLS, 3
     * extractor. Any other value throws when the player is built.
     */
    private int contentType;

    private String mChapterId;

    /**
     * Passed only to HlsRendererBuilder, so it matters only when contentType is 2.
     */
    String mContentKey;

    Uri contentLowUri;

    Uri contentHighUri;

    /**
     * The URI the HLS builder plays. The quality button switches it between contentLowUri and
     * contentHighUri, while the other stream types always read contentLowUri.
     */
    Uri tempUri;

    /**
     * Null whenever no player is active; releasePlayer sets it to null, so every caller outside
     * the prepare path checks it first.
     */
    DemoPlayer player;

    /**
     * Created and ended together with player. Its observed bitrate and byte-rate callback feed the
     * loading view's rate text.
     */
    private EventLogger eventLogger;

    ExoMediaController mediaController;

    AudioCapabilitiesReceiver audioCapabilitiesReceiver;

    private AudioCapabilities audioCapabilities;

    private boolean enableBackgroundAudio;

    /**
     * Resume position in milliseconds. releasePlayer and chapter switching set it, preparePlayer
     * applies it with seekTo, and the ended state resets it to 0.
     */
    long playerPosition;

    /**
     * True for downloaded content per the arguments. startPlay clears it once the local engine has
     * handed over a URI.
     */
    boolean mContentLocal;

    boolean mIsBuy;

    /**
     * The screen-state receiver is registered once in onViewCreated and unregistered in onDestroy.
     * The battery, phone and connection receivers follow onResume and onPause instead.
     */
    private CompilationsReceiver mCompilationsCapabilitesReceiver;

    private ConnectionReceiver mConnectionCapabilitesReceiver;

    private BatteryCapabilitiesReceiver mBatteryCapabilitiesReceiver;

    private PhoneCapabilitiesReceiver mPhoneCapabilitiesReceiver;

    private View mLoaddingContainer;

    TextView mBitRate;

    private View mRoot;

    private TextView mInternalNoticeTv;

    private View mInternalNoticeContainer;

    private TextView mInternalNoticeBtn;

    private TextView mGestureText;

    private ImageView mGestureImage;

    View mGestureContainer;

    /**
     * Gets every touch on the root and on the controller, after changeTouchGeture has had a chance
     * to end a running gesture.
     */
    GestureDetector mGestureDetector;

    LinearLayoutManager mLayoutManager;

    private RecyclerView mLv;

    /**
     * Loads the next play list page when the list is scrolled to its last item. The top direction
     * is accepted but does nothing.
     */
    final RecyclerView.OnScrollListener mRecyclerScrollListener = new RecyclerView.OnScrollListener() {

        final static int SCROLL_BOTTOM = 1;

        final static int SCROLL_TOP = 2;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Caches the layout counts in fields. judgeLoadMore reads these fields, so a call from
            // onScrolled works with the counts from the last scroll-state change, not fresh ones.
            mChildCount = mLayoutManager.getChildCount();
            mItemCount = mLayoutManager.getItemCount();
            mFirstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
            // The bottom is reached when the first visible position plus the visible child count
            // equals the item count. For example, with 20 items, first visible 15 and 5 children,
            // 15 + 5 = 20.
            if (mChildCount > 0 && mFirstVisibleItemPosition + mChildCount == mItemCount
                    && newState == RecyclerView.SCROLL_STATE_IDLE) {
                judgeLoadMore(SCROLL_BOTTOM);
            } else if (mChildCount > 0 && mFirstVisibleItemPosition == 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                judgeLoadMore(SCROLL_TOP);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // A positive dy means the content moves up, so the user is dragging towards the end of
            // the list.
            if (dy > 0) {
                judgeLoadMore(SCROLL_BOTTOM);
            } else {
                judgeLoadMore(SCROLL_TOP);
            }
        }

        // Requests the next page only at the bottom, while touch is not locked, while the list
        // view is visible and while no request is running. mLoading blocks repeat requests until
        // judgeLoadListFinish clears it.
        private void judgeLoadMore(int orientation) {
            switch (orientation) {
                case SCROLL_BOTTOM:
                    if (mFirstVisibleItemPosition + mChildCount == mItemCount && !mPlayerStateProvider.isTouchLocked()
                            && mSwipRefreshView.getVisibility() == View.VISIBLE) {
                        if (!mLoading) {
                            mLoading = true;
                            // More pages remain while fewer items are loaded than the server's
                            // total. For example, 20 loaded of 45 shows the footer spinner and
                            // asks for page 2, or the next page number.
                            if (mPlayListAdapter.getCount() < mTotalItem) {
                                mPlayListAdapter.showBottomLoadingView(true);
                                mPageNum++;
                                doRequestPlayList(false);
                            } else {
                                showSwipeView(false);
                            }
                        }
                    }
                    break;
                case SCROLL_TOP:
                    break;
            }
        }
    };

    /**
     * Clearing the flag lets showControls and the phone-idle re-prepare run again; both stay
     * blocked while a notice shows.
     */
    final void closeInternalNotice() {
        mPlayerStateProvider.setInternalNoticeViewShowing(false);
        showView(mInternalNoticeContainer, View.GONE);
    }

    private SubtitleLayout subtitleLayout;

    private AudioManager mAudioManager;

    /**
     * Highest index of the music stream, read once in onViewCreated. onVolumeSlide scales its
     * gesture percent by this value.
     */
    private int mMaxVolume;

    /**
     * Window brightness at the start of the current gesture. endGesture sets it to -1 so the next
     * gesture reads the window value again.
     */
    private float mBrightness;

    /**
     * Resume point in seconds. It comes from the arguments and is updated by saveLocalPlayPosition
     * for downloaded chapters.
     */
    private int mLastSecond;

    int mChildCount;

    int mItemCount;

    /**
     * Stays null under dynamic prepare until dymanicInit passes arguments in.
     */
    private Bundle mArguments = null;

    private SurfaceView surfaceView;

    private AspectRatioFrameLayout videoFrame;

    private VideoSizeListener mVideoSizeListener;

    Button mTempButton;

    /**
     * Set when the controller hides after showing the resume-position label. While set, the ready
     * state does not pop the controls up again, and the logged-in countdown stays stopped.
     */
    private boolean mPositionLabelShown = false;

    private boolean mCountdownLabelShown = false;

    /**
     * A cancelled java.util.Timer cannot schedule again, so stopTimer sets this to null and
     * startCountdown creates a new one.
     */
    private Timer mCountdownTimer = new Timer();

    private TimerTask mCountdownTimerTask;

    /**
     * Makes sure the preparing state starts the countdown only once until stopTimer runs.
     */
    private boolean mTimerStarted = false;

    /**
     * True means the low URI is in use and the next button press switches to the high URI.
     */
    boolean mIsHD = true;

    int mPositionByChapter;

    /**
     * Guards playNextChapter against being triggered twice, from the ended state and from
     * PLAY_NEXT_CHAPTER.
     */
    private boolean mPlaydNext = false;

    /**
     * MyHandler message codes. They must stay distinct from each other and from HIDE_BIG_BTN_MSG.
     */
    private static final int PLAY_DECLINED_MSG = 3;

    private static final int PLAY_NEXT_CHAPTER = 2;

    private static final int PLAY_COUNDOWN = 1;

    /**
     * True for downloaded playback, or after a failed play list load while offline. It turns off
     * network notices, the screen-wake logic and the bitrate display.
     */
    boolean mPlayLocal = false;

    /**
     * Target position in milliseconds of a seek gesture. endGesture seeks to it on finger up.
     */
    private long mStarttime;

    /**
     * Marks a seek gesture in progress. The first onVideoSpeed call seeds mStarttime from the
     * player, and endGesture clears the flag after seeking.
     */
    private boolean mSpeedPlay;

    /**
     * True until the first ready state. It decides whether a reconnect runs the full init, and
     * whether local playback shows the loading view.
     */
    private boolean mFirstInit = true;

    int mFirstVisibleItemPosition;

    private boolean mPortraitMode = false;

    /**
     * True while a play list page request started by scrolling is in flight.
     */
    boolean mLoading;

    SwipeRefreshLayout mSwipRefreshView;

    /**
     * Created lazily on the first doRequestPlayList call and reused for every page after that.
     */
    private PlayListGetter mPlayListGetter;

    PlayListAdapter mPlayListAdapter;

    /**
     * Reacts to unlock, screen-off and configuration broadcasts for remote playback only; local
     * playback returns early.
     */
    private ScreenStateReceiver mCapabilitesListener = new ScreenStateReceiver() {
        @Override
        public void screenCapabilitesChange(String action) {
            if (mPlayerStateProvider == null) {
                return;
            }

            if (mPlayLocal) {
                // 本地播放时不处理锁屏唤起逻辑
                return;
            }

            switch (action) {
                case Intent.ACTION_USER_PRESENT:
                    // 屏幕唤醒后播放
                    if (mPlayerStateProvider.isPlayerNeedsPrepare() && mAudioManager.isMusicActive()) {
                        player.getPlayerControl().pause();
                        mPlayerStateProvider.setPausedByNetchange(true);
                    } else {
                        // Otherwise, a pause made at screen-off or by a network change is resumed,
                        // but only when the player is stopped and auto-play on resume is allowed.
                        // On mobile data the limit notice then shows.
                        if (mPlayerStateProvider.isPausedByNetchange() && !player.getPlayerControl().isPlaying()
                                && mPlayerStateProvider.isAutoPlayWhenResume()) {
                            player.getPlayerControl().start();
                            mPlayerStateProvider.setPausedByNetchange(false);
                            if (NetworkUtils.isMobileConnected(getActivity())) {
                                onResourcesGotButNetLimited(false);
                            }
                        }
                    }
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    // Ignores state 5, the state the player reports when the chapter has played to
                    // its end. The position is saved before pausing.
                    if (player.getPlaybackState() != 5 && player.getPlayerControl().isPlaying()) {
                        // 屏幕暗后暂停
                        player.getPlayerControl().pause();
                        savePlayPosition();
                        mPlayerStateProvider.setPausedByNetchange(true);
                    }
                    break;
                case Intent.ACTION_CONFIGURATION_CHANGED:
                    // Only landscape needs the margin fix around the compilation view.
                    if (mediaController != null && getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        mediaController.fixMarginFromCompilation();
                    }
                    break;
            }
        }
    };

    /**
     * Resumes playback only if it was playing when the guide appeared; showGuideView stored that
     * in previousPlayWhenReady.
     */
    final void hideGuideViewWhenCancel() {
        if (mFullScreenGuideView.getVisibility() == View.VISIBLE) {
            mFullScreenGuideView.setVisibility(View.GONE);
            if (mPlayerStateProvider.getPreviousPlayWhenReady()) {
                mediaController.resumePlay();
            }
        }
    }

    /**
     * Does nothing on a null view. This lets initArguments call it from onCreate, before the views
     * exist.
     */
    private void showView(View view, int state) {
        if (view != null) {
            view.setVisibility(state);
        }
    }


    /**
     * Shows the big play button only when asked, when the touch lock is off, when a player exists
     * and when the state is not 3. Otherwise it hides the button at once, or after 500 ms through
     * HIDE_BIG_BTN_MSG when delayedHidden is set.
     */
    final void showPauseBtn(boolean show, boolean delayedHidden) {
        if (mBigPlayBtn != null) {
            if (show && !getLockState() && player != null && player.getPlaybackState() != 3) {
                mBigPlayBtn.setVisibility(View.VISIBLE);
            } else {
                if (delayedHidden) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(HIDE_BIG_BTN_MSG), 500);
                } else {
                    mBigPlayBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * onConnectStateChange ignores a state equal to this one. It starts at 0, which none of the
     * handled states 1 to 3 uses, so the first report is always handled.
     */
    private int mLastConnectState;

    /**
     * The last playback state from onStateChanged. Phone-idle handling uses it to decide whether
     * to prepare again.
     */
    private int mLastPlayState;

    /**
     * Eight volume icons, indexed 0 to 7 by the percentage bands in onVolumeSlide.
     */
    private int[] mVolumeDrawables = new int[]{R.drawable.ic_player_volume_0, R.drawable.ic_player_volume_1,
            R.drawable.ic_player_volume_2, R.drawable.ic_player_volume_3, R.drawable.ic_player_volume_4, R.drawable.ic_player_volume_5,
            R.drawable.ic_player_volume_6, R.drawable.ic_player_volume_7};

    /**
     * True between onResume, or a controller prepare request, and onPause.
     */
    boolean mRessumed;

    private Timer mSaveRecordTimer;

    private TimerTask mSaveRecordTask;

    /**
     * Set on each resume so the next record request uses the generated vv parameters. Every
     * request attempt clears it again.
     */
    private boolean doPvOrVv;

    /**
     * Wall-clock milliseconds when preparePlayer last ran. It is the base for the stay time and
     * the uuid in doRequestSaveRecord, and 0 means no record is sent.
     */
    private long mStayTime;

    boolean isSaveThread;

    private View mAskLoginContainer;

    private ImageButton mBigPlayBtn;

    /**
     * A guest gets the sign-in countdown only when the chapter is longer than 5 seconds.
     */
    private final static int COUNTDOWN_OFFSET = 5;

    /**
     * Set when playSpecificChapter shows the traffic notice instead of preparing. Reconnecting
     * then seeks to the chapter's resume point.
     */
    boolean mShowInternalNoticeByChangeChapter;

    private final static int HIDE_BIG_BTN_MSG = 4;


    private View mFullScreenGuideView;

    private ImageView mPlayerCourseImageView;

    private CourseDesc mDesc;

    private String uuid;

    /**
     * Stream volume at the start of the current gesture; -1 means read it again from the
     * AudioManager.
     */
    private int mVolume;


    Chapter mChapter;

    private boolean mIsFromStudyRecord;

    private View mBackBtn;

    private boolean mVerifyOnserver;

    private String mLocalPath;

    /**
     * Chapters from the latest page callback; the adapter holds the list it shows.
     */
    ArrayList<Chapter> mChapterList;

    /**
     * The host activity's callbacks, taken from the context in onAttach when the activity
     * implements them.
     */
    private PlayerInternalLoginListener mLoginListener;

    private boolean mFromDownloadPlay;

    /**
     * Created in onViewCreated. It holds the fragment weakly, so queued countdown messages do not
     * keep a destroyed fragment alive.
     */
    MyHandler mHandler;

    private String mCourseId;

    boolean mAutoPlayNext;
    private PlayerInternalChapterChangeListener mInternalChapterChangeListener;

    private static final CookieManager defaultCookieManager;

    static {
        // Set as the process-wide default in onViewCreated. ACCEPT_ORIGINAL_SERVER keeps only
        // cookies set by the server they name, and one static instance means repeated views do not
        // replace it.
        defaultCookieManager = new CookieManager();
        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * One-based page of the play list to request next. Pull-to-refresh resets it to 1, and
     * scrolling and auto-advance increase it.
     */
    int mPageNum = 1;

    /**
     * Total chapter count reported by the server. The adapter's count is compared with it to
     * decide whether another page exists.
     */
    int mTotalItem;

    int mTotalPageNum;

    /**
     * Created with the fragment, so its constructor reads the auto-play config at construction
     * time.
     */
    PlayerStateProvider mPlayerStateProvider = new PlayerStateProvider();

    /**
     * Builds the fragment with the full argument bundle, so onCreate takes the normal, non-dynamic
     * path.
     */
    public static PlayerFragment newInstance(Uri videoLowUrl, Uri videoHighUrl, int videoType, String videoChapterId, String videoKey,
                                             boolean verificationOnLocal, boolean fromStudyRecord, int lastSecond,
                                             Chapter key, String localPathCode, String courseId,
                                             boolean verifyOnserver, boolean isBuy, boolean portraitMode, boolean fromDownload) {
        PlayerFragment fragment = new PlayerFragment();
        Bundle bundle = generateArguments(videoLowUrl, videoHighUrl, videoType, videoChapterId,
                videoKey, verificationOnLocal, fromStudyRecord, lastSecond, key,
                localPathCode, courseId, verifyOnserver, isBuy, portraitMode, fromDownload);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * lastSecond is in seconds. verificationOnLocal is stored under the local-content key that
     * marks the chapter as downloaded playback.
     */
    @NonNull
    public static Bundle generateArguments(Uri videoLowUrl, Uri videoHighUrl, int videoType, String videoChapterId, String videoKey, boolean verificationOnLocal, boolean fromStudyRecord, int lastSecond, Chapter key, String localPathCode, String courseId, boolean verifyOnserver, boolean isBuy, boolean portraitMode, boolean fromDownload) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_LOW_URI, videoLowUrl);
        bundle.putParcelable(ARG_HIGH_URI, videoHighUrl);
        bundle.putInt(CONTENT_TYPE_EXTRA, videoType);
        bundle.putString(ARG_CHAPTER_ID, videoChapterId);
        bundle.putString(ARG_CONTENTKEY, videoKey);
        bundle.putBoolean(CONTENT_LOCAL_EXTRA, verificationOnLocal);
        bundle.putBoolean(IS_FROM_STUDY_RECORD, fromStudyRecord);
        bundle.putInt(LAST_POSTION_KEY, lastSecond);
        bundle.putParcelable(CHAPTER_KEY, key);
        bundle.putString(CONTENT_SAVE_PATH_EXTRA, localPathCode);
        bundle.putString(CONTENT_COURSE_ID_EXTRA, courseId);
        bundle.putBoolean(VERIFY_ON_SERVER, verifyOnserver);
        bundle.putBoolean(IS_BUY, isBuy);
        bundle.putBoolean(PARTRAIT_MODE, portraitMode);
        bundle.putBoolean(FROM_DOWNLOAD_EXTRA_KEY, fromDownload);
        return bundle;
    }

    /**
     * Without arguments the fragment waits for dymanicInit. onViewCreated and initResumeFunction
     * skip their player setup while dynamic prepare is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            initArguments(args);
        } else {
            mPlayerStateProvider.setDynamicPrepare(true);
        }
    }

    /**
     * Runs the setup that onViewCreated skips under dynamic prepare, so it needs the views to
     * exist. It ends by forcing initResumeFunction because onResume's call returned early.
     */
    public void dymanicInit(@NonNull Bundle args) {
        initArguments(args);
        initMediaController(mRoot);
        try {
            verifyAndPlayLocal(mContentLocal, mVerifyOnserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initPlayList();
        initResumeFunction(true);
    }

    /**
     * Clears dynamic prepare, so later resumes may prepare the player.
     */
    private void initArguments(Bundle args) {
        mArguments = args;
        mPlayerStateProvider.setDynamicPrepare(false);
        contentLowUri = args.getParcelable(ARG_LOW_URI);
        // Playback starts on the low URI, which matches mIsHD starting as true.
        tempUri = contentLowUri;
        contentHighUri = args.getParcelable(ARG_HIGH_URI);
        contentType = args.getInt(CONTENT_TYPE_EXTRA);
        mChapterId = args.getString(ARG_CHAPTER_ID);
        mContentKey = args.getString(ARG_CONTENTKEY);
        mContentLocal = args.getBoolean(CONTENT_LOCAL_EXTRA);
        mPlayLocal = mContentLocal;
        mIsFromStudyRecord = args.getBoolean(IS_FROM_STUDY_RECORD);
        mLastSecond = args.getInt(LAST_POSTION_KEY);
        // Converts seconds to milliseconds for seekTo; for example, 95 gives 95000.
        playerPosition = mLastSecond * 1000;
        mChapter = args.getParcelable(CHAPTER_KEY);
        // Has to run after mChapter is read.
        judgeStudyChapter();
        mIsBuy = args.getBoolean(IS_BUY);
        // The chapter is used here without a null check, so the bundle must hold one. Local
        // content replaces the course id with its own extra.
        mCourseId = mChapter.getCourse_id();
        if (mContentLocal) {
            mLocalPath = args.getString(CONTENT_SAVE_PATH_EXTRA);
            mCourseId = args.getString(CONTENT_COURSE_ID_EXTRA);
        }
        mVerifyOnserver = args.getBoolean(VERIFY_ON_SERVER);
        mPortraitMode = args.getBoolean(PARTRAIT_MODE);

        // Before the views exist mBackBtn is null and this does nothing; initBackBtn applies the
        // same rule later.
        showView(mBackBtn, mPortraitMode ? View.VISIBLE : View.GONE);
        mFromDownloadPlay = args.getBoolean(FROM_DOWNLOAD_EXTRA_KEY);
        mPlayerStateProvider.setAutoPlayWhenOpenActivity(mFromDownloadPlay || CtoApplication.getInstance().getPlayerConfig().isAutoPlay());
    }

    /**
     * For chapters opened from a study record, swaps title and course name. getTitle, which
     * preparePlayer shows as the file name, then returns the value the record keeps in course
     * name.
     */
    private void judgeStudyChapter() {
        try {
            if (mIsFromStudyRecord) {
                String chapterTitle = mChapter.getTitle();
                String courseTitle = mChapter.getCourse_name();
                mChapter.setTitle(courseTitle);
                mChapter.setCourse_name(chapterTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.player_activity, container, false);
    }

    /**
     * Builds all views and receivers first. Then, unless dynamic prepare is set, it creates the
     * controller, starts local verification and loads the play list.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRoot = view.findViewById(R.id.root);
        // The handler must exist before any callback can post to it.
        mHandler = new MyHandler(this);
        mGestureDetector = new GestureDetector(getActivity().getApplicationContext(), new MyGestureListener());
        mRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // The detector has no finger-up callback, so ACTION_UP is routed to endGesture
                // here before the detector sees the event.
                changeTouchGeture(motionEvent);
                return mGestureDetector.onTouchEvent(motionEvent);
            }
        });

        mRoot.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Volume keys are consumed for every action, so the system volume UI does not
                // react. The controller changes volume only on key down.
                boolean eventHander = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        eventHander = true;
                        if (mediaController != null) {
                            if (KeyEvent.ACTION_DOWN == event.getAction()) {
                                mediaController.volumeAddOrDesc(keyCode);
                            }
                        }
                        break;
                }
                return eventHander;
            }
        });

        audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(getActivity().getApplication(), this);

        mBatteryCapabilitiesReceiver = new BatteryCapabilitiesReceiver(getActivity().getApplicationContext(), this);

        mPhoneCapabilitiesReceiver = new PhoneCapabilitiesReceiver(getActivity(), this);

        mConnectionCapabilitesReceiver = new ConnectionReceiver(getActivity(), this);

        mCompilationsCapabilitesReceiver = new CompilationsReceiver(getActivity(), mCapabilitesListener);
        mCompilationsCapabilitesReceiver.register(true, true, true);

        videoFrame = (AspectRatioFrameLayout) view.findViewById(R.id.video_frame);
        surfaceView = (SurfaceView) view.findViewById(R.id.surface_view);
        // Player surface handling follows the holder through surfaceCreated and surfaceDestroyed.
        surfaceView.getHolder().addCallback(this);
        subtitleLayout = (SubtitleLayout) view.findViewById(R.id.subtitles);
        if (!mPlayerStateProvider.isDynamicPrepare()) {
            initMediaController(mRoot);
        }
        initPlayerGesture(mRoot);
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        initPlayerLoadding(mRoot);
        initPlayerInternalNoticeView(mRoot);
        initPlayerLoginFloatView(mRoot);
        initPlayerFirstFullscreenFloatView(mRoot);
        initPlayerCourseImageView(mRoot);
        initBigPauseBtn(mRoot);
        initBackBtn(mRoot);
        // Checks first so the default handler is set only once per process.
        if (CookieHandler.getDefault() != defaultCookieManager) {
            CookieHandler.setDefault(defaultCookieManager);
        }

        if (!mPlayerStateProvider.isDynamicPrepare()) {
            try {
                verifyAndPlayLocal(mContentLocal, mVerifyOnserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            initPlayList();
        }
    }

    /**
     * Hides the controller's own big button and starts the player if one exists.
     */
    private void initBigPauseBtn(View root) {
        mBigPlayBtn = (ImageButton) root.findViewById(R.id.player_center_pause_btn);
        mBigPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mediaController.showBigPauseBtn(false);
                if (player != null) {
                    player.getPlayerControl().start();
                }
            }
        });
    }

    /**
     * The back button finishes the activity. It is shown only in portrait mode.
     */
    private void initBackBtn(View root) {
        mBackBtn = root.findViewById(R.id.player_btn_back);
        mBackBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }
        );
        showView(mBackBtn, mPortraitMode ? View.VISIBLE : View.GONE);
    }

    /**
     * The overlay shown by showDeclinedPlayDialog; its button opens login with the request code
     * onActivityResult checks.
     */
    private void initPlayerLoginFloatView(View root) {
        mAskLoginContainer = root.findViewById(R.id.player_ask_login_container);
        AppCompatButton askLoginBtn = (AppCompatButton) root.findViewById(R.id.player_ask_login_btn);
        askLoginBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, START_ACTIVITY_REQUEST_LOGIN_PLAYER);
                    }
                }
        );
    }

    /**
     * The guide's button turns the guide off in the player config for good, then hides it and
     * resumes as before.
     */
    private void initPlayerFirstFullscreenFloatView(View root) {
        // Inflating the stub here makes mFullScreenGuideView non-null from now on, which
        // showControls and showGuideView rely on.
        mFullScreenGuideView = ((ViewStub) root.findViewById(R.id.player_guide_viewStub)).inflate();
        View guideBtn = mFullScreenGuideView.findViewById(R.id.player_first_guide_btn);
        guideBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CtoApplication.getInstance().getPlayerConfig().setShowFullScreenGuide(false);
                        hideGuideViewWhenCancel();
                    }
                }
        );
    }

    private void initPlayerCourseImageView(View root) {
        mPlayerCourseImageView = (ImageView) ((ViewStub) root.findViewById(R.id.player_course_image_viewStub)).inflate();
    }

    /**
     * Builds the list view before querying downloads, because queryDownloadData writes to the
     * adapter made there.
     */
    private void initPlayList() {
        try {
            initPlayListView();
            queryDownloadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the controller to this fragment's listeners. It must run before any player is
     * prepared, since preparePlayer hands the player control to it.
     */
    private void initMediaController(View root) {
        mediaController = new ExoMediaController(getActivity(), false);
        mediaController.setAnchorView(root, mPortraitMode);
        mediaController.setSmallPlayerWindow(mPortraitMode, getActivity());
        mediaController.setVideoSizeChangeListener(mVideoSizeListener);
        mediaController.setContentLocal(mContentLocal);
        mediaController.setLandSwitchListener(this);
        mediaController.setMediaPrepareListener(this);
        mediaController.setPlayStateControllListener(this);
        // Seek bar moves go straight to the player, so they assume a player is active while the
        // controller is enabled.
        mediaController.setSeekBarListener(new ExoMediaController.OnPlayerSeekBarListener() {
            @Override
            public void onSeekTo(long tempPosition) {
                player.seekTo(tempPosition);
            }
        });
        mediaController.setOnDownloadListener(new ExoMediaController.OnClickDownloadListener() {
            @Override
            public void onDownloadClick() {
                downloadCurrentChapter();
            }
        });

        // Local content hides both the download and the quality buttons.
        mediaController.setDownloadAndHSDVisibility(!mContentLocal, !mContentLocal);

        // A non-zero start position shows the bottom label with the resume time. Clearing
        // mPositionLabelShown lets the ready state bring up the controls.
        if (playerPosition != 0) {
            mPositionLabelShown = false;
            mediaController.showPlayerBottomLabel(true);
            mediaController.setPositionNoticeText(playerPosition);
        }

        mediaController.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                changeTouchGeture(motionEvent);
                return mGestureDetector.onTouchEvent(motionEvent);
            }
        });

        mediaController.setOnShownListener(this);
        mediaController.setOnHiddenListener(this);

        mTempButton = mediaController.getmHSDView();
        // Switches quality by rebuilding the player: it flips mIsHD, picks the other URI into
        // tempUri, releases, then prepares at the position read before release. Only HLS reads
        // tempUri.
        mTempButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    int tempPosition = (int) player.getCurrentPosition();
                    if (mIsHD) {
                        mIsHD = !mIsHD;
                        mTempButton.setText(R.string.video_quaility_normal);
                        tempUri = contentHighUri;
                    } else {
                        mIsHD = !mIsHD;
                        mTempButton.setText(R.string.video_quaility_high);
                        tempUri = contentLowUri;
                    }
                    releasePlayer();
                    // Overwrites the value releasePlayer stored, so the new player starts at the
                    // position read before the switch.
                    playerPosition = tempPosition;
                    preparePlayer();
                    player.seekTo(playerPosition);
                    return;
                }
            }
        });
    }

    /**
     * @param noticeStrRes  提示文案
     * @param btnFlag       提示按钮文案
     * @param showButtonTag 是否显示按钮
     */
    private void showInternalNotice(@StringRes int noticeStrRes, @StringRes int btnFlag, boolean showButtonTag) {
        mPlayerStateProvider.setInternalNoticeViewShowing(true);
        if (mediaController != null) {
            try {
                mediaController.hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaController.setEnabled(false);
        }
        closeLoaddingRate();
        showPauseBtn(false, false);
        showView(mInternalNoticeContainer, View.VISIBLE);
        if (null != mInternalNoticeTv) {
            mInternalNoticeTv.setText(noticeStrRes);
        }
        if (null != mInternalNoticeBtn) {
            mInternalNoticeBtn.setText(btnFlag);
        }

        showView(mInternalNoticeBtn, showButtonTag ? View.VISIBLE : View.GONE);
    }

    private void initPlayerInternalNoticeView(@NonNull View root) {
        mInternalNoticeContainer = root.findViewById(R.id.player_internal_notice_container);
        mInternalNoticeTv = (TextView) root.findViewById(R.id.player_internal_notice_label);
        mInternalNoticeBtn = (TextView) root.findViewById(R.id.player_internal_notice_btn);
        // "Continue" closes the notice and prepares the player, creating it if none exists.
        mInternalNoticeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeInternalNotice();
                preparePlayer();
            }
        });
    }

    private void initPlayerLoadding(View root) {
        mLoaddingContainer = root.findViewById(R.id.player_loadding_container);
        mBitRate = (TextView) root.findViewById(R.id.player_loadding_bitrate);
    }

    /**
     * Closes any notice first. Remote playback shows the loading view with a KB/s rate, and local
     * playback shows it without the rate, only before the first ready state.
     */
    final void showLoaddingRate() {
        closeInternalNotice();
        showPauseBtn(false, false);
        if (mediaController != null) {
            mediaController.showBigPauseBtn(false);
        }
        if (!mPlayLocal) {
            showView(mLoaddingContainer, View.VISIBLE);
            if (null != mBitRate) {
                mBitRate.setVisibility(View.VISIBLE);
                try {
                    eventLogger.setByteRateListener(new EventLogger.byteRateListener() {
                        @Override
                        public void onDataArrived(long byteRate) {
                            // Integer division by 1024; for example, 2048000 bytes per second
                            // shows 2000.
                            String rate = byteRate / 1024 + "";
                            mBitRate.setText(rate);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Seeds the text with the last observed bitrate. Any failure, such as no
                    // logger, shows 0.
                    long rateK = eventLogger.getObservedBitrate() / 1024;
                    mBitRate.setText(rateK + "");
                } catch (Exception e) {
                    mBitRate.setText(0 + "");
                }
            }
        } else if (mFirstInit) {
            showView(mLoaddingContainer, View.VISIBLE);
            showView(mBitRate, View.GONE);
        }
    }

    /**
     * Hides the loading view and lets the controller show its big pause button again.
     */
    private void closeLoaddingRate() {
        if (mediaController != null) {
            mediaController.showBigPauseBtn(true);
        }
        showView(mLoaddingContainer, View.GONE);
    }

    private void initPlayerGesture(View rootView) {
        mGestureContainer = rootView.findViewById(R.id.player_gesture_container);
        mGestureImage = (ImageView) rootView.findViewById(R.id.player_gesture_img);
        mGestureText = (TextView) rootView.findViewById(R.id.player_gesture_text);
    }

    /**
     * Only finger-up matters here; it ends any volume, brightness or seek gesture.
     */
    final void changeTouchGeture(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                endGesture();
                break;
            default:
                break;
        }
    }

    /**
     * Pull-to-refresh reloads from page 1. Scroll loading goes through mRecyclerScrollListener,
     * and the adapter reports chapter picks back through onChapterChange.
     */
    private void initPlayListView() throws Exception {
        mSwipRefreshView = (SwipeRefreshLayout) View.inflate(getActivity(), R.layout.play_list, null);
        mSwipRefreshView.setColorSchemeResources(R.color.color_scheme_1_1, R.color.color_scheme_1_2, R.color.color_scheme_1_3, R.color.color_scheme_1_4);
        mSwipRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageNum = 1;
                mPlayListAdapter.notifyDataSetChanged();
                doRequestPlayList(false);
            }
        });
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLv = (RecyclerView) mSwipRefreshView.findViewById(R.id.play_list_lv);
        mLv.setLayoutManager(mLayoutManager);
        mLv.addItemDecoration(new DividerDecoration(getActivity()));
        mLv.addOnScrollListener(mRecyclerScrollListener);
        mPlayListAdapter = new PlayListAdapter(getActivity(), mIsFromStudyRecord, mChapterList, mChapter, mIsBuy, this);
        mLv.setAdapter(mPlayListAdapter);
        mPlayListAdapter.setCurrentChapterId(mChapterId);
    }

    /**
     * Gives the adapter the chapters of this course and user stored in state 3, the state treated
     * as downloaded. An empty or failed query leaves the adapter unchanged.
     */
    private void queryDownloadData() {
        List<Chapter> downList;
        try {
            downList = DbManagerHolder.getInstance().getDbUtils(getActivity()).findAll(
                    Selector.from(Chapter.class).where("course_id", "=", mCourseId)
                            .and("user_id", "=", Constant.getUserId()).and("state", "=", 3));
            if (null != downList && downList.size() > 0) {
                mPlayListAdapter.setDownloadList(downList);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * PlayerLauncher resolves the chapter's remote URIs, key and mobile-network flag, then calls
     * playSpecificChapter with them.
     */
    final void getRemoteChapter(Chapter chapter) {
        PlayerLauncher playerLauncher = new PlayerLauncher(getActivity(), new PlayerLauncher.OnRemoteChapterStatus() {
            @Override
            public void onRemoteChapterStatus(Uri videoLowUri, Uri highVideoUri, String id, Chapter chapter, boolean mobileNetWorkPlay) {
                playSpecificChapter(videoLowUri, highVideoUri, id, chapter, mobileNetWorkPlay);
            }
        });
        playerLauncher.doRemoteVideo(chapter, PlayerFragment.this);
    }

    /**
     * Switches to another remote chapter. It updates the adapter selection, the URIs and the key,
     * releases the old player, sets the resume point, then either prepares or shows the traffic
     * notice.
     */
    final void playSpecificChapter(Uri tempVideoLowUrl, Uri uriHigh, String mContentKey, Chapter chapter, boolean showInternalNotice) {
        this.mChapter = chapter;
        mChapterId = chapter.getId();
        if (null != mPlayListAdapter) {
            mPlayListAdapter.setParamChapter(chapter);
            mPlayListAdapter.setCurrentChapterId(mChapterId);
            mPlayListAdapter.notifyDataSetChanged();
        }

        contentLowUri = tempVideoLowUrl;
        contentHighUri = uriHigh;
        tempUri = tempVideoLowUrl;

        this.mContentKey = mContentKey;

        // A new chapter clears any login block and hides the login overlay.
        mPlayerStateProvider.setDeclinedPlayByLogin(false);
        mAskLoginContainer.setVisibility(View.GONE);
        // Released before playerPosition is set below, because releasePlayer overwrites
        // playerPosition with the old chapter's position.
        releasePlayer();
        // 获取播放的秒数
        try {
            float finishRate = NumberUtils.parseFloat(chapter.getFinishRate());
            // Resumes only a chapter that is partly watched. For example, finishRate 40 with
            // lastTime 120 starts at 120000 ms, while 0 or 100 start from the beginning.
            if (finishRate != 100 && finishRate != 0) {
                playerPosition = NumberUtils.parseInt(chapter.getLastTime()) * 1000;
                mediaController.showPlayerBottomLabel(true);
                mediaController.showPlayerPositionConfirmButton(true);
                mediaController.setPositionNoticeText(playerPosition);
                mPositionLabelShown = false;
            } else {
                playerPosition = 0;
                mediaController.hide();
            }
            mediaController.showPlayList(false);
        } catch (Exception e) {
            playerPosition = 0;
            e.printStackTrace();
        }
        mShowInternalNoticeByChangeChapter = false;
        // The notice case does not prepare; a later reconnect or the notice button does, and the
        // reconnect seeks to playerPosition.
        if (showInternalNotice) {
            mShowInternalNoticeByChangeChapter = true;
            showInternalNotice(R.string.player_mobile_net_traffic_notice, R.string.player_continue, true);
            mPlayerStateProvider.setPausedByNetchange(true);
            mediaController.getPlayer().pause();
        } else {
            preparePlayer();
            player.seekTo(playerPosition);
            if (!player.getPlayerControl().isPlaying()) {
                player.getPlayerControl().start();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first record request after each resume uses the vv parameters.
        doPvOrVv = true;
        mRessumed = true;
        initResumeFunction(false);
        if (Constant.isLogin()) {
            mAskLoginContainer.setVisibility(View.GONE);
            mPlayerStateProvider.setDeclinedPlayByLogin(false);
        }
    }

    /**
     * force also turns on auto-play on resume. Nothing runs under dynamic prepare or while blocked
     * by login.
     */
    private void initResumeFunction(boolean force) {
        if (force) {
            mPlayerStateProvider.setAutoPlayWhenResume(force);
        }
        if (!mPlayerStateProvider.isPrepareEnableWhenResume()) {
            return;
        }
        saveTimerStart();
        configureSubtitleView();
        if (mBatteryCapabilitiesReceiver != null) {
            mBatteryCapabilitiesReceiver.register();
        }
        if (mPhoneCapabilitiesReceiver != null) {
            mPhoneCapabilitiesReceiver.register();
        }
        if (mConnectionCapabilitesReceiver != null) {
            mConnectionCapabilitesReceiver.register();
        }
        KeyguardManager km = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
        boolean locked = km.inKeyguardRestrictedInputMode();
        // The audio receiver's callback, onAudioCapabilitiesChanged, prepares the player when none
        // exists. It is registered only for non-local content while the keyguard is not up.
        if (!mContentLocal && !locked) {
            audioCapabilitiesReceiver.register();
        }
        doRequestPlayList(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != player) {
            // Remembers whether the video was playing, so resume logic can restart it or wait for
            // the user.
            mPlayerStateProvider.setAutoPlayWhenResume(player.getPlayerControl().isPlaying());
        }
        mRessumed = false;
        // On mobile data without Wi-Fi, leaving counts as a network pause, so the unlock and
        // net-change paths may resume later.
        if (null != mPlayerStateProvider && !NetworkUtils.isWifiConnected(CtoApplication.getInstance())
                && NetworkUtils.isMobileConnected(CtoApplication.getInstance())) {
            mPlayerStateProvider.setPausedByNetchange(true);
        }
        // Must come before releasePlayer, because the record and the local position read the
        // player's position and duration.
        savePlayPosition();
        if (mBatteryCapabilitiesReceiver != null) {
            mBatteryCapabilitiesReceiver.unregister();
        }
        if (mPhoneCapabilitiesReceiver != null) {
            mPhoneCapabilitiesReceiver.unregister();
        }
        if (mConnectionCapabilitesReceiver != null) {
            mConnectionCapabilitesReceiver.unregister();
        }
        try {
            releasePlayer();
            audioCapabilitiesReceiver.unregister();
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopTimer();
    }

    @Override
    public void onDestroy() {
        // Removing handler messages stops queued countdown, next-chapter and hide messages from
        // running after destroy.
        super.onDestroy();
        if (null != mCompilationsCapabilitesReceiver) {
            mCompilationsCapabilitesReceiver.unregister();
        }
        releasePlayer();
        try {
            if (null != mediaController) {
                mediaController.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != mHandler) {
            try {
                mHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // The host activity may implement any of the three listener interfaces; each one it does
        // not implement stays null and is skipped where used.
        super.onAttach(context);
        try {
            if (context instanceof VideoSizeListener) {
                mVideoSizeListener = (VideoSizeListener) context;
            }
            if (context instanceof PlayerInternalChapterChangeListener) {
                mInternalChapterChangeListener = (PlayerInternalChapterChangeListener) context;
            }
            if (context instanceof PlayerInternalLoginListener) {
                mLoginListener = (PlayerInternalLoginListener) context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mVideoSizeListener = null;
        mInternalChapterChangeListener = null;
    }

    /**
     * Forwards charging state and level to the controller's battery display.
     */
    @Override
    public void onBatteryChange(boolean charging, int progress, int scale) {
        if (mediaController != null) {
            try {
                mediaController.setBatteryInfo(charging, progress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPhoneStateChange(boolean attach, int state) {
        // attach false releases the player if it is in state 2, 3 or 4. A ringing call releases it
        // at once, and an idle line prepares it again under the conditions below.
        if (attach) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    try {
                        boolean locked = ((KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE))
                                .inKeyguardRestrictedInputMode();
                        // Prepares again only when unlocked, when auto-play on resume is on, with
                        // no notice and no login block, and only if the last state was 2, 3 or 4.
                        if (!locked && mPlayerStateProvider.isPrepareEnableWhenPhoneIdle()) {
                            if (mLastPlayState == 4 || mLastPlayState == 2 || mLastPlayState == 3) {
                                preparePlayer();
                            }
                        }
                        LogUtil.d("locked===" + locked);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    releasePlayer();
                    break;
                default:
                    break;
            }
        } else {
            releaseOnPhone();
        }
    }

    private void releaseOnPhone() {
        if (null != player) {
            if (player.getPlaybackState() == 4 || player.getPlaybackState() == 2
                    || player.getPlaybackState() == 3) {
                releasePlayer();
            }
        }
    }

    /**
     * Ends any gesture and hides the bottom label, marking it seen. It removes a pending hide
     * message first so an earlier delayed hide cannot remove the button shown here.
     */
    @Override
    public void onHidden() {
        endGesture();
        mediaController.showPlayerBottomLabel(false);
        mPositionLabelShown = true;
        boolean show = true;
        if (null != player) {
            show = !player.getPlayerControl().isPlaying();
        }
        mHandler.removeMessages(HIDE_BIG_BTN_MSG);
        showPauseBtn(show, true);
    }

    /**
     * Hides the big button after the delay while the controller is visible.
     */
    @Override
    public void onShown() {
        showPauseBtn(false, true);
    }

    @Override
    public void onRetryRequestClick() {
        try {
            doRequestPlayList(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeated identical states are dropped. Remote playback shows a hard limit when mobile play
     * is turned off in the network config, and a dismissible traffic notice when it is on.
     */
    @Override
    public void onConnectStateChange(int currentState) {
        try {
            if (mLastConnectState == currentState) {
                return;
            }
            mLastConnectState = currentState;
            if (!mPlayLocal) {
                if (CtoApplication.getInstance().getNetworkConfig().isMobilePlayEnabled()) {
                    showNoticeWhenNetchange(currentState, false);
                } else {
                    showNoticeWhenNetchange(currentState, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * State 1 only shows a toast. State 2 closes notices and starts or resumes playback. State 3
     * pauses, releases and shows a notice, without a button when realDown is set.
     */
    private void showNoticeWhenNetchange(int state, boolean realDown) throws Exception {
        switch (state) {
            case 1:
                Toast.makeText(getActivity(), R.string.connection_state_change_notice_disconnected, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                closeInternalNotice();
                if (null != mediaController) {
                    mediaController.setEnabled(true);
                }
                // Before the first ready state a reconnect runs the full init. Later, only a
                // player paused by a network change and not blocked by login is prepared.
                if (!mPlayerStateProvider.isDeclinedPlayByLogin() && mFirstInit) {
                    initPlayerAndControls();
                } else if (mPlayerStateProvider.isPrepareWhenNetChange(mediaController)) {
                    preparePlayer();
                    if (mShowInternalNoticeByChangeChapter) {
                        player.seekTo(playerPosition);
                    }
                }
                break;
            case 3:
                if (null != mediaController) {
                    mPlayerStateProvider.setPausedByNetchange(true);
                    mediaController.setEnabled(false);
                    mediaController.getPlayer().pause();
                    releasePlayer();
                }
                if (realDown) {
                    // Skips the limit notice while another notice already shows.
                    if (null != mInternalNoticeContainer && mInternalNoticeContainer.getVisibility() != View.VISIBLE) {
                        showInternalNotice(R.string.player_limit_notice_and_guide, R.string.player_continue, false);
                    }
                } else {
                    showInternalNotice(R.string.player_mobile_net_traffic_notice, R.string.player_continue, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * mAutoPlayNext is kept in a field because the asynchronous callback reads it to decide
     * whether to go on to the next chapter.
     */
    final void doRequestPlayList(boolean autoPlayNext) {
        mAutoPlayNext = autoPlayNext;
        if (null == mPlayListGetter) {
            // The getter is built once with the course id of the chapter at that moment; later
            // pages reuse it.
            mPlayListGetter = new PlayListGetter(getActivity(), Constant.getUserId(), mChapter.getCourse_id(), new PlayListGetter.OnPlayListRefresh() {
                @Override
                public void onPlayListRefresh(ArrayList<Chapter> mChapterList, int pageNum, int total, boolean refreshSuccess) {
                    if (refreshSuccess) {
                        PlayerFragment.this.mChapterList = mChapterList;
                        mTotalItem = total;
                        mPlayListAdapter.setSelectListAdapter(mChapterList);
                        mPlayListAdapter.setPageNum(pageNum);
                        // Copies the course name from the first entry, so a successful load is
                        // expected to return at least one chapter.
                        mChapter.setCourse_name(mChapterList.get(0).getCourse_name());
                        mPlayListAdapter.setCurrentChapterId(mChapterId);
                        mPlayListAdapter.setParamChapter(mChapter);
                        mPlayListAdapter.notifyDataSetChanged();

                        if (mAutoPlayNext) {
                            mPlayerStateProvider.setAutoPlayWhenOpenActivity(true);
                            // Goes through the handler so playNextChapter runs again with the
                            // newly loaded page in the adapter.
                            mHandler.sendEmptyMessage(PLAY_NEXT_CHAPTER);
                        }
                    } else {
                        mAutoPlayNext = false;
                        // When a load fails while offline, the fragment switches to local mode so
                        // network notices stop.
                        if (!NetworkUtils.isNetworkConnected(getActivity().getApplicationContext())) {
                            mPlayLocal = true;
                            if (null != mediaController) {
                                mediaController.setContentLocal(true);
                            }
                        } else {
                            mPlayLocal = false;
                        }
                    }
                    judgeLoadListFinish();
                }
            });
        }
        mPlayListGetter.getList(mPageNum, mChapter.getOrig_type());
    }

    /**
     * Removes the footer spinner only for scroll-triggered loads, then always stops the
     * pull-to-refresh spinner.
     */
    final void judgeLoadListFinish() {
        if (mLoading) {
            removeFooterView();
            mLoading = false;
        }
        showSwipeView(false);
    }

    // 播放本地视频,是本地章节同时
    private void verifyAndPlayLocal(boolean isLocal, boolean verifyOnserver) throws Exception {

        // Runs only for local content with a chapter and a course id. It asks the server when
        // verification is requested and isFree is anything but "0", or when is_studyCode is "1",
        // but only while online; in every other case it plays the file directly.
        if ((isLocal && null != mChapter)
                && (null != mCourseId)) {
            if (((verifyOnserver && !"0".equals(mChapter.getIsFree()))
                    || "1".equals(mChapter.getIs_studyCode()))
                    && (NetworkUtils.isNetworkConnected(getActivity().getApplicationContext()))) {
                requestToVerify();
            } else {
                doLocalVideo();
            }
        }
    }

    /**
     * needBuy false marks the course bought, plays the file and refreshes the adapter. needBuy
     * true only closes the loading view.
     */
    private void requestToVerify() {
        VerifyLearnCode learnCodJudge = new VerifyLearnCode(mCourseId, mChapter, getActivity(),
                new VerifyLearnCode.OnActionToNext() {
                    @Override
                    public void onActionToNext(boolean needBuy) {
                        mIsBuy = !needBuy;
                        if (needBuy) {
                            closeDialog();
                        } else {
                            doLocalVideo();
                            if (null != mPlayListAdapter) {
                                mPlayListAdapter.refreshBuyState(!needBuy);
                            }
                        }
                    }
                });
        String type = mChapter.getOrig_type();
        learnCodJudge.verifyLearnCode(type);
    }

    /**
     * The engine turns the chapter's stored file into a playable URI and hands it to startPlay,
     * which makes it both the low and the HLS URI.
     */
    final void doLocalVideo() {
        LocalFilePlayerEngine localEngine = new LocalFilePlayerEngine(getActivity(), mChapterId, mCourseId, mLocalPath,
                contentLowUri, mChapter.getOrig_type(), new LocalFilePlayerEngine.OnStartPlayListener() {
            @Override
            public void startPlay(Uri uri) {
                contentLowUri = uri;
                tempUri = contentLowUri;
                PlayerFragment.this.startPlay();
            }
        });
        localEngine.startEngine();
    }

    final void closeDialog() {
        closeLoaddingRate();
    }

    /**
     * Registering the audio receiver leads to onAudioCapabilitiesChanged, which prepares the
     * player. Clearing mContentLocal lets later resumes register the receiver too.
     */
    final void startPlay() {
        audioCapabilitiesReceiver.register();
        mContentLocal = false;
    }

    /**
     * Stops the periodic record timer, sends a paused record if playback ever reached ready, then
     * stores the local position. Each step catches its own errors so the next still runs.
     */
    private void savePlayPosition() {
        try {
            saveThreadStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mPlayerStateProvider != null) {
                if (mPlayerStateProvider.isPlayerHasPlay()) {
                    doRequestSaveRecord(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveLocalPlayPosition();
    }

    /**
     * The guide is shown only when the host is PlayerActivity.
     */
    private void showGuideFromDownload() {
        if (getActivity() instanceof PlayerActivity) {
            showGuideView(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }


    // AudioCapabilitiesReceiver.Listener methods
    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        // Acts only when no player exists or the capabilities changed; otherwise it just marks the
        // player as not backgrounded.
        boolean audioCapabilitiesChanged = !audioCapabilities.equals(this.audioCapabilities);
        if (player == null || audioCapabilitiesChanged) {
            this.audioCapabilities = audioCapabilities;
            // A downloaded chapter opened as local content plays at once, with no network checks.
            if (mArguments.getBoolean(CONTENT_LOCAL_EXTRA, false) && mChapter.getState() == 3) {
                initPlayerAndControls();
                showGuideFromDownload();
                return;
            }
            boolean mobileEnable = CtoApplication.getInstance().getNetworkConfig().isMobilePlayEnabled();
            if (!NetworkUtils.isNetworkConnected(getActivity())) {
                ToastUtils.showToast(getActivity(), R.string.connection_state_change_notice_disconnected);
            } else {
                if (NetworkUtils.isMobileConnected(getActivity())) {
                    // On mobile data no player is built. The notice has a continue button only
                    // when mobile play is enabled.
                    showInternalNotice(mobileEnable ? R.string.player_mobile_net_traffic_notice
                            : R.string.player_limit_notice_and_guide, R.string.player_continue, mobileEnable);
                } else {
                    if (!mPlayerStateProvider.isDeclinedPlayByLogin()) {
                        initPlayerAndControls();
                    }
                }
            }
        } else if (null != player) {
            player.setBackgrounded(false);
        }
    }

    /**
     * Releasing first means preparePlayer builds a fresh player at the saved position.
     */
    private void initPlayerAndControls() {
        releasePlayer();
        preparePlayer();
        showControls();
    }

    /**
     * The user agent comes from the application context. DASH gets a DRM callback built from the
     * chapter id, and HLS gets tempUri and the content key.
     */
    private DemoPlayer.RendererBuilder getRendererBuilder() {
        String userAgent = Util.getUserAgent(getActivity().getApplicationContext(), "ExoPlayer");
        switch (contentType) {
            case 0:
                return new DashRendererBuilder(getActivity().getApplicationContext(), userAgent, contentLowUri.toString(),
                        new WidevineTestMediaDrmCallback(mChapterId), audioCapabilities);
            case 1:
                return new SmoothStreamingRendererBuilder(getActivity().getApplicationContext(), userAgent, contentLowUri.toString(),
                        new SmoothStreamingTestMediaDrmCallback());
            case 2:
                return new HlsRendererBuilder(getActivity().getApplicationContext(), userAgent, tempUri.toString(), audioCapabilities, mContentKey);
            case 3:
                return new ExtractorRendererBuilder(getActivity().getApplicationContext(), userAgent, contentLowUri);
            default:
                throw new IllegalStateException("Unsupported type: " + contentType);
        }
    }

    /**
     * Builds a player only when none exists: it attaches listeners, seeks to playerPosition, marks
     * it for prepare and starts an EventLogger session. A player that lost its controller link is
     * reattached. prepare runs once per player because of the flag.
     */
    final void preparePlayer() {
        if (player == null) {
            player = new DemoPlayer(getRendererBuilder());
            player.addListener(this);
            player.setCaptionListener(this);
            player.setMetadataListener(this);
            // Seeking before prepare makes the new player start at the saved position.
            player.seekTo(playerPosition);
            mPlayerStateProvider.setPlayerNeedsPrepare(true);

            mediaController.setMediaPlayer(player.getPlayerControl());
            mediaController.setEnabled(true);
            eventLogger = new EventLogger();
            eventLogger.startSession();
            player.addListener(eventLogger);
            player.setInfoListener(eventLogger);
            player.setInternalErrorListener(eventLogger);
        } else if (mediaController.getPlayer() == null) {
            mediaController.setMediaPlayer(player.getPlayerControl());
            mediaController.setEnabled(true);
        }

        if (mPlayerStateProvider.isPlayerNeedsPrepare()) {
            player.prepare();
            mPlayerStateProvider.setPlayerNeedsPrepare(false);
        }

        try {
            mediaController.setFileName(mChapter.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Setting the surface every time covers a player built before the surface existed;
        // surfaceCreated covers the other order.
        player.setSurface(surfaceView.getHolder().getSurface());
        player.setPlayWhenReady(true);
        // Marks the start of this viewing for the stay time and uuid in record requests.
        mStayTime = System.currentTimeMillis();
    }


    /**
     * Keeps the position before releasing, so the next preparePlayer can resume there. The logger
     * session ends together with the player.
     */
    final void releasePlayer() {
        if (player != null) {
            playerPosition = player.getCurrentPosition();
            player.release();
            player = null;
            eventLogger.endSession();
            eventLogger = null;
        }
    }


    // Player.Listener implementation
    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // Shows the controls when playback ends, records the state, and updates the big button's
        // icon and visibility. The switch below handles each state's own work.
        surfaceView.setBackgroundColor(Color.TRANSPARENT);
        if (playbackState == 5) {
            if (!mediaController.isShowing()) {
                showControls();
            }
        }
        mLastPlayState = playbackState;
        if (null != mBigPlayBtn) {
            mBigPlayBtn.setImageResource(playWhenReady ? R.drawable.ic_player_controller_pause_210dp : R.drawable.ic_player_controller_play_210dp);
            showPauseBtn(!playWhenReady && playbackState != 3, true);
        }

        String text = "playWhenReady=" + playWhenReady + ", playbackState=";
        switch (playbackState) {
            case 1:
                text += "";
                break;
            case 2:
                // Holds playback paused while auto-play on open or auto-play on resume is off, so
                // the user has to press play.
                if (mPlayerStateProvider != null && (!mPlayerStateProvider.isAutoPlayWhenOpenActivity()
                        || !mPlayerStateProvider.isAutoPlayWhenResume())) {
                    mediaController.pausePlay();
                }
                showLoaddingRate();
                // Starts the countdown for chapters not in state 3, once until stopTimer resets
                // the flag.
                if (!mTimerStarted && mChapter.getState() != 3) {
                    startCountdown();
                }
                text += "";
                break;
            case 3:
                text += "";
                showLoaddingRate();
                break;
            case 4:
                text += "";
                // On the first ready state in small-window mode, asks the host for a 16:9 height;
                // for example, width 1080 gives 1080 * 9 / 16 = 607.
                if (!mVideoSizeConfiged && mediaController.isSmallWindowMode()) {
                    if (mVideoSizeListener != null) {
                        int screenWidth = DensityUtils.getScreenWidth(getActivity());
                        if (screenWidth != 0) {
                            int screenHeight = screenWidth * 9 / 16;
                            mVideoSizeListener.onVideoSizeGetter(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight);
                        }
                    }
                    mVideoSizeConfiged = true;
                }
                mFirstInit = false;
                if (!mediaController.isShowing() && !mPositionLabelShown) {
                    showControls();
                }
                if (mPlayerStateProvider != null) {
                    // A chapter counts as played only when it is ready with play requested;
                    // savePlayPosition sends a record only after that.
                    if (playWhenReady) {
                        mPlayerStateProvider.setPlayerHasPlay(true);
                    }
                }
                closeDialog();
                break;
            case 5:
                text += "";
                mPlaydNext = false;
                player.getPlayerControl().pause();
                // Resets the position so a later prepare of this chapter starts from the
                // beginning.
                playerPosition = 0;
                closeDialog();
                showPauseBtn(true, true);
                // Only chapters not in state 3 go on to the next chapter automatically.
                if (!mPlaydNext && mChapter.getState() != 3) {
                    playNextChapter();
                    mPlaydNext = true;
                }
                break;
            default:
                text += "";
                break;
        }
        LogUtil.d("Player_state====" + text);

    }

    @Override
    public void onError(Exception e) {
        // DRM failures get a toast chosen by API level and reason; every error then marks the
        // player for a new prepare and shows the controls.
        if (e instanceof UnsupportedDrmException) {
            // Special case DRM failures.
            UnsupportedDrmException unsupportedDrmException = (UnsupportedDrmException) e;
            String header_token = Util.SDK_INT < 18 ? "Protected content not supported on API levels below 18"
                    : unsupportedDrmException.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME ?
                    "This device does not support the required DRM scheme" : "An unknown DRM error occurred";
            Toast.makeText(getActivity().getApplicationContext(), header_token, Toast.LENGTH_LONG).show();
        }
        e.printStackTrace();
        // The next preparePlayer prepares again; preparing here would fail the same way at once.
        mPlayerStateProvider.setPlayerNeedsPrepare(true);
        showControls();
    }

    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthAspectRatio) {
        // Width times pixel aspect over height; for example, 1920 x 1080 with ratio 1 gives about
        // 1.78. A zero height gives 1.
        videoFrame.setAspectRatio(
                height == 0 ? 1 : (width * pixelWidthAspectRatio) / height);
    }

    // User controls
    private boolean haveTracks(int type) {
        // True only when a player exists and has at least one track of the type.
        return player != null && player.getTrackCount(type) > 0;
    }

    /**
     * Menu items in group 1 select track index item id minus 2; for example, item 3 selects track
     * 1. The return value says whether a track was selected.
     */
    private boolean onTrackItemClick(MenuItem item, int type) {
        boolean isvisiable = false;
        if (player != null && item.getGroupId() == 1) {
            player.selectTrack(type, item.getItemId() - 2);
            isvisiable = true;
        }
        return isvisiable;
    }

    /**
     * Hides the controls if they show, or else shows them through showControls.
     */
    final void toggleControlsVisibility() {
        if (mediaController != null && mediaController.isShowing()) {
            try {
                mediaController.hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showControls();
        }
    }

    /**
     * Shows the controls for 5000 ms, but not over a notice or the fullscreen guide.
     */
    private void showControls() {
        if (null != mediaController && !mPlayerStateProvider.isInternalNoticeViewShowing()
                && mFullScreenGuideView.getVisibility() != View.VISIBLE) {
            mediaController.show(5000);
        }
    }


    // DemoPlayer.CaptionListener implementation
    @Override
    public void onCues(List<Cue> cues) {
        // Passes the subtitle cues to the layout.
        subtitleLayout.setCues(cues);
    }

    // DemoPlayer.Id3MetadataListener implementation
    @Override
    public void onId3Metadata(Map<String, Object> metadata) {
        // Logs each ID3 entry under TAG, casting its value to the metadata class of the matching
        // branch; unmatched keys are logged by key only.
        for (Map.Entry<String, Object> entry : metadata.entrySet()) {
            if ("".equals(entry.getKey())) {
                TxxxMetadata txxxMetadata = (TxxxMetadata) entry.getValue();
                Log.i(TAG, String.format("ID3 TimedMetadata %s: description=%s, value=%s",
                        "", txxxMetadata.description, txxxMetadata.value));
            } else if ("PRIV".equals(entry.getKey())) {
                PrivMetadata privMetadata = (PrivMetadata) entry.getValue();
                Log.i(TAG, String.format("ID3 TimedMetadata %s: owner=%s",
                        "PRIV", privMetadata.owner));
            } else if ("".equals(entry.getKey())) {
                GeobMetadata geobMetadata = (GeobMetadata) entry.getValue();
                Log.i(TAG, String.format("ID3 TimedMetadata %s: mimeType=%s, filename=%s, description=%s",
                        "", geobMetadata.mimeType, geobMetadata.filename, geobMetadata.description));
            } else {
                Log.i(TAG, String.format("ID3 TimedMetadata %s", entry.getKey()));
            }
        }
    }


    // SurfaceHolder.Callback implementation
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Gives a surface to an existing player; a player created later gets it in preparePlayer.
        if (player != null) {
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the player from the surface before the holder destroys it.
        if (player != null) {
            player.blockingClearSurface();
        }
    }

    // Internal methods
    private void configureSubtitleView() {
        // From API 19 it uses the system caption style and font scale; older versions use the
        // default style at scale 1.0.
        try {
            CaptionStyleCompat captionStyle;
            float captionFontFamily;
            if (Util.SDK_INT >= 19) {
                captionStyle = getUserCaptionStyleV19();
                captionFontFamily = getUserCaptionFontScaleV19();
            } else {
                captionStyle = CaptionStyleCompat.DEFAULT;
                captionFontFamily = 1.0f;
            }
            subtitleLayout.setStyle(captionStyle);
            subtitleLayout.setFontScale(captionFontFamily);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @TargetApi(19)
    private float getUserCaptionFontScaleV19() {
        CaptioningManager captioningManager =
                (CaptioningManager) getActivity().getSystemService(Context.CAPTIONING_SERVICE);
        return captioningManager.getFontScale();
    }

    @TargetApi(19)
    private CaptionStyleCompat getUserCaptionStyleV19() {
        CaptioningManager captioningManager =
                (CaptioningManager) getActivity().getSystemService(Context.CAPTIONING_SERVICE);
        return CaptionStyleCompat.createFromCaptionStyle(captioningManager.getUserStyle());
    }

    /**
     * Starts the 30-second record timer. A cancelled Timer cannot be reused, so a new one is
     * created whenever saveThreadStop has set it to null.
     */
    private void saveTimerStart() {
        isSaveThread = true;
        if (null == mSaveRecordTimer) {
            mSaveRecordTimer = new Timer();
        }

        mSaveRecordTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    doRequestSaveRecord(false);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // 定时器每隔30秒保存一次播放记录
        mSaveRecordTimer.schedule(mSaveRecordTask, 30 * 1000, 30 * 1000);
    }

    /**
     * Cancels the timer and the task and sets both to null, so saveTimerStart builds fresh ones.
     */
    private void saveThreadStop() throws Exception {
        try {
            isSaveThread = false;
            mSaveRecordTimer.cancel();
            mSaveRecordTask.cancel();
            mSaveRecordTimer = null;
            mSaveRecordTask = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param isPause 已暂停
     */
    final void doRequestSaveRecord(boolean isPause) throws Exception {
        // Durations are whole seconds. Nothing is sent while the position or duration rounds to 0,
        // or before preparePlayer has set mStayTime.
        long total = player.getDuration() / 1000;
        long completed = player.getCurrentPosition() / 1000;
        if (completed == 0 || total == 0 || mStayTime == 0) {
            return;
        }
        // The uuid is derived from the stay start and the chapter id, so every record for one
        // viewing of a chapter carries the same value.
        uuid = UuidUtils.generate(mStayTime + mChapter.getId());
        // Stay time in seconds since preparePlayer; for example, 95000 ms gives 95.
        long stay = (System.currentTimeMillis() - mStayTime) / 1000;
        String[] pvmessage = {"", "", "", "", "", Constant.getUserId(),
                "", mChapter.getId(), "",
                mChapter.getOrig_type(), "",
                total + "", "", completed + "", "", stay + "", "",
                uuid, "", CtoApplication.getInstance().getChannelName(CtoApplication.getInstance().getChannelKey())};

        ArrayList<BasicNameValuePair> params = null;
        // The first request after a resume uses the vv parameters. If building them throws, it
        // falls back to the plain message.
        if (doPvOrVv) {
            PvParameterGenerate pvParamsGenerate = new PvParameterGenerate();
            try {
                params = RequestHelper.buildParams(pvParamsGenerate.generateVvParameter(mChapter.getId(),
                        mChapter.getIsFree(), String.valueOf(completed), Constant.getUserId(), pvmessage));
            } catch (Exception e) {
                e.printStackTrace();
                params = RequestHelper.buildParams(pvmessage);
            }
        } else {
            params = RequestHelper.buildParams(pvmessage);
        }

        Class<String> resultType = String.class;

        TypeToken<String> typeToken = new TypeToken<String>() {
        };

        ResponseHandler<String> pvHandler = new ResponseHandler<String>(resultType, typeToken) {
            @Override
            public void onSuccess(String result) {
                if (mPlayerStateProvider != null && mPlayerStateProvider.isPlayerHasPlay()) {
                    doPvOrVv = false;
                }
            }

            @Override
            public void onFailure(String message) {

            }
        };

        if (NetworkUtils.isNetworkConnected(getActivity().getApplicationContext())) {
            // Timer calls send with sendAsync. Pause calls use send, so the record goes out as the
            // player is released.
            if (!isPause) {
                RequestHelper.sendAsync(getActivity(), params, pvHandler, false);
            } else {
                RequestHelper.send(getActivity(), params, pvHandler, false);
            }
        }
        // Cleared whatever the outcome, so later requests use the plain parameters.
        doPvOrVv = false;
    }

    /**
     * Runs only for downloaded chapters opened as local content while logged in. It updates the
     * chapter's last time and finish rate, then writes them on the executor pool.
     */
    private void saveLocalPlayPosition() {
        try {
            if (!mArguments.getBoolean(CONTENT_LOCAL_EXTRA, false)
                    || mChapter.getState() != 3 || !Constant.isLogin()) {
                return;
            }
            // A stored second at or past the duration resets to 0; otherwise the current position
            // in seconds is taken.
            if (mLastSecond >= player.getDuration() / 1000) {
                mLastSecond = 0;
            } else {
                mLastSecond = (int) (player.getCurrentPosition() / 1000);
            }
            mChapter.setLastTime(String.valueOf(mLastSecond));
            mChapter.setUser_id(Constant.getUserId());
            try {
                if (mLastSecond >= player.getDuration() / 1000) {
                    mChapter.setFinishRate(String.valueOf(100));
                } else {
                    // Percentage of whole seconds; for example, 30 s of a 120000 ms chapter gives
                    // 30f / 120 * 100 = 25.0.
                    mChapter.setFinishRate(String.valueOf(((float) mLastSecond / (player.getDuration() / 1000)) * 100));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            final DbUtils db = DbManagerHolder.getInstance().getDbUtils(getActivity().getApplicationContext());

            db.configAllowTransaction(true);

            ExecutorHolder.POOL.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        db.update(mChapter, "id", "user_id", "finish_rate", "last_time", "last_time_rate");
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Allows a download only when logged in and fewer than 50 of the user's chapters are outside
     * state 3; the limit message shows 50.
     */
    final void downloadCurrentChapter() {
        try {
            if (Constant.isLogin()) {
                DbUtils downdb = DbManagerHolder.getInstance().getDbUtils(getActivity());
                long downCount = downdb.count(
                        Selector.from(Chapter.class).where("user_id", "=", Constant.getUserId()).and("state", "!=", 3));
                if (downCount < 50) {
                    canDownload();
                } else {

                    Toast.makeText(getActivity(), String.format(getResources().getString(R.string.download_count_over_than_limit_notice),
                            50), Toast.LENGTH_SHORT).show();
                }
            } else {
                ToastUtils.showText(getActivity(), getString(R.string.please_login_to_download));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A chapter already stored is refused. Study-record chapters skip the purchase check. Others
     * need isFree "0" or a bought course, and is_studyCode must not be "1".
     */
    private void canDownload() throws DbException {
        Chapter downloadedChapter = DbManagerHolder.getInstance().getDbUtils(getActivity()).findById(Chapter.class, mChapter.getId());
        if (null != downloadedChapter) {
            ToastUtils.showText(getActivity(), getString(R.string.has_downloaded_notice));
        } else {
            if (mIsFromStudyRecord) {
                checkNetworkToDownload();
            } else {
                if (!mChapter.getIsFree().equals("0") && !mIsBuy || ("1".equals(mChapter.getIs_studyCode()))) {
                    ToastUtils.showText(getActivity(), getString(R.string.notice_has_not_buy));
                } else {
                    checkNetworkToDownload();
                }
            }
        }
    }

    /**
     * Wi-Fi downloads at once. Mobile data either shows an information dialog when mobile
     * downloads are off, or asks for confirmation. With no network it shows a toast.
     */
    private void checkNetworkToDownload() {
        if (NetworkUtils.isWifiConnected(getActivity())) {
            sendDownloadBroadcast();
        } else if (NetworkUtils.isMobileConnected(getActivity())) {
            if (!CtoApplication.getInstance().getNetworkConfig().isMobileDownloadEnabled()) {
                ConfirmDialog prompt = new ConfirmDialog(getActivity(), getString(R.string.confirm),
                        getString(R.string.config_unable_download_in_mobile_network),
                        getString(R.string.sure_text), null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                prompt.show();
            } else {
                ConfirmDialog cfd = new ConfirmDialog(getActivity(), getString(R.string.confirm),
                        getString(R.string.download_in_mobile_network),
                        getString(R.string.continue_download), getString(R.string.dismiss_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        sendDownloadBroadcast();
                    }
                });
                cfd.show();
            }
        } else {
            ToastUtils.showText(getActivity(), getString(R.string.network_isnot_connected));
        }
    }

    /**
     * The chapter goes out in a broadcast with the current user id set; a receiver of that action
     * does the download.
     */
    final void sendDownloadBroadcast() {
        Intent intent = new Intent("action_download_from_player_video");
        mChapter.setUser_id(Constant.getUserId());
        intent.putExtra("chapter_data", mChapter);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Turns drags into seek, volume or brightness changes. The first scroll event of each gesture
     * decides which one, and endGesture finishes it.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // A new gesture must choose its direction again on the first scroll.
            mGetScrollOrientation = false;// 获取滑动方向
            if (mediaController != null) {
                mediaController.showBigPauseBtn(false);
            }
            return super.onDown(e);
        }

        private boolean mGetScrollOrientation = false;

        private boolean mIsFastSpeed = false;

        /**
         * Milliseconds moved per seek step: 1000 for each scroll event, 30000 for a fling.
         */
        private int mFastSpeedLevel = 1000;

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            toggleControlsVisibility();
            mGetScrollOrientation = false;// 获取滑动方向
            if (mediaController != null && player != null) {
                mediaController.showBigPauseBtn(player.getPlaybackState() != 3);
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            showPauseBtn(false, false);
            if (e1 == null || e2 == null) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            if (mPlayerStateProvider.isTouchLocked()) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            // The offsets are measured from the gesture's starting point, and the base volume or
            // brightness is read once per gesture, so each event sets an absolute level rather
            // than adding to the last one.
            float mOldX = e1.getX();
            float mOldY = e1.getY();
            int y = (int) e2.getRawY();
            int horizontalPadding = (int) e2.getRawX();
            Display disp = getActivity().getWindowManager().getDefaultDisplay();
            int windowWidth = disp.getWidth();
            // Portrait mode measures vertical travel against the video frame, and landscape
            // against the display height.
            int viewHeight = mPortraitMode ? videoFrame.getHeight() : disp.getHeight();
            if (mGetScrollOrientation) {
                if (mIsFastSpeed) {
                    try {
                        mFastSpeedLevel = 1000;
                        onVideoSpeed(distanceX < 0 ? true : false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A drag that started on the right half changes volume, and one on the left
                    // half changes brightness.
                    if (mOldX > windowWidth / 2) {
                        float distantPercent = (mOldY - y) / viewHeight;
                        try {
                            onVolumeSlide(distantPercent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (mOldX < windowWidth / 2) {
                        float distantPercent = (mOldY - y) / viewHeight;
                        try {
                            onBrightnessSlide(distantPercent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            } else {
                mGetScrollOrientation = true;
                // The first event picks seeking when horizontal travel beats vertical by more than
                // 20 px; for example, dx 30 and dy 5 give 25, so the gesture seeks.
                mIsFastSpeed = (Math.abs(distanceX) - Math.abs(distanceY)) > 20f;
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            showPauseBtn(false, false);
            if (mGetScrollOrientation) {
                if (mIsFastSpeed) {
                    try {
                        mFastSpeedLevel = 30000;
                        // A fling jumps 30 seconds in the fling's direction; a positive x velocity
                        // moves forward.
                        onVideoSpeed(velocityX > 0 ? true : false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                mGetScrollOrientation = true;
                mIsFastSpeed = (Math.abs(velocityX) - Math.abs(velocityY)) > 20f;
            }
            return true;
        }

        /**
         * Pauses through the controller unless the state is 4, seeds mStarttime on the first step,
         * moves it by one step, and shows the target over the duration.
         */
        private void onVideoSpeed(boolean right) throws Exception {
            if (null != player && player.getPlaybackState() != 4) {
                if (null != mediaController) {
                    mediaController.pausePlay();
                }
            }
            if (!mSpeedPlay && player != null) {
                mSpeedPlay = true;
                mStarttime = player.getCurrentPosition();
            }

            long duration = 0;
            if (player != null) {
                duration = player.getDuration();
            }
            // 使用TimeUtils工具将时间格式化输出
            String sumTime = TimeUtils.formatTime(duration);

            if (right) {
                // For example, at 10000 ms with step 1000 a forward step gives 11000. Once the
                // target reaches the duration it is held at the duration.
                if (mStarttime < duration) {
                    mStarttime += mFastSpeedLevel;
                } else {
                    mStarttime = duration;
                }
                mGestureImage.setImageResource(R.drawable.ic_player_fast_forward);
            } else {
                if (mStarttime >= 0) {
                    mStarttime -= mFastSpeedLevel;
                } else {
                    mStarttime = 0;
                }
                mGestureImage.setImageResource(R.drawable.ic_player_fast_backward);
            }
            // The overlay appears only when a duration is known.
            if (duration > 0) {
                mGestureContainer.setVisibility(View.VISIBLE);
            }
            String curTime = TimeUtils.formatTime(mStarttime);// 按照上面的方式格式化
            mGestureText.setText(curTime + "/" + sumTime);
        }

        private void onBrightnessSlide(float percent) throws Exception {
            try {
                // Reads the window brightness once per gesture. A value at or below 0, such as the
                // window's unset default, starts from 0.5.
                if (mBrightness < 0) {
                    mBrightness = getActivity().getWindow()
                            .getAttributes().screenBrightness;
                    if (mBrightness <= 0.00f) {
                        mBrightness = 0.50f;
                    }
                    if (mBrightness < 0.01f) {
                        mBrightness = 0.01f;
                    }
                }
                mGestureImage.setImageResource(R.drawable.ic_player_bright);
                mGestureContainer.setVisibility(View.VISIBLE);
                WindowManager.LayoutParams lpa = getActivity().getWindow()
                        .getAttributes();
                // For example, base 0.5 and a 0.3 upward drag give 0.8, shown as 80%. Values are
                // kept between 0.05 and 1.0.
                lpa.screenBrightness = mBrightness + percent;
                if (lpa.screenBrightness > 1.0f) {
                    lpa.screenBrightness = 1.0f;
                } else if (lpa.screenBrightness < 0.05f) {
                    lpa.screenBrightness = 0.05f;
                }
                getActivity().getWindow().setAttributes(lpa);
                int brightnessPercent = (int) (lpa.screenBrightness * 100);
                if (null != mGestureText) {
                    mGestureText.setText(brightnessPercent + "%");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void onVolumeSlide(float percent) throws Exception {
            if (mVolume == -1) {
                mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (mVolume < 0) {
                    mVolume = 0;
                }
            }
            mGestureContainer.setVisibility(View.VISIBLE);
            // For example, max 15, start volume 7 and a 0.2 upward drag give 3 + 7 = 10. That is
            // 66%, which picks icon 5 for the band above 65 up to 80.
            int index = (int) (percent * mMaxVolume) + mVolume;
            if (index > mMaxVolume) {
                index = mMaxVolume;
            } else if (index < 0) {
                index = 0;
            }
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
            int i = (int) (index / (float) mMaxVolume * 100);
            int drawableResId = mVolumeDrawables[0];
            if (i <= 0) {
                drawableResId = mVolumeDrawables[0];
            } else if (i > 0 && i <= 20) {
                drawableResId = mVolumeDrawables[1];
            } else if (i > 20 && i <= 35) {
                drawableResId = mVolumeDrawables[2];
            } else if (i > 35 && i <= 50) {
                drawableResId = mVolumeDrawables[3];
            } else if (i > 50 && i <= 65) {
                drawableResId = mVolumeDrawables[4];
            } else if (i > 65 && i <= 80) {
                drawableResId = mVolumeDrawables[5];
            } else if (i > 80 && i <= 95) {
                drawableResId = mVolumeDrawables[6];
            } else if (i == 100) {
                drawableResId = mVolumeDrawables[7];
            }
            mGestureImage.setImageResource(drawableResId);
            mGestureText.setText(String.valueOf(i) + "%");
        }
    }

    /**
     * 动画结束，视频定位
     */
    private void endGesture() {
        // Resets the gesture bases so the next gesture reads them again. A seek gesture seeks now
        // and resumes playback, unless a login block applies.
        mVolume = -1;
        mBrightness = -1f;
        if (mSpeedPlay) {
            if (!mPlayerStateProvider.isDeclinedPlayByLogin()) {
                showLoaddingRate();
            }
            if (null != player) {
                player.seekTo(mStarttime);
            }
            mSpeedPlay = false;
            if (null != mediaController && !mPlayerStateProvider.isDeclinedPlayByLogin()) {
                mediaController.resumePlay();
            }
        }
        if (null != mGestureContainer) {
            // Fades the overlay out. When the fade ends off Wi-Fi, a mobile notice shows: with a
            // button if mobile play is enabled, without one if not.
            ViewPropertyAnimator animator = mGestureContainer.animate();
            animator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mGestureContainer.setVisibility(View.GONE);
                    if (!NetworkUtils.isWifiConnected(CtoApplication.getInstance())) {
                        boolean showMobileTraffic = CtoApplication.getInstance().getNetworkConfig().isMobilePlayEnabled();
                        if (showMobileTraffic) {
                            showInternalNotice(R.string.player_mobile_net_traffic_notice, R.string.player_continue, true);
                        } else {
                            showInternalNotice(R.string.player_limit_notice_and_guide, R.string.player_continue, false);
                        }
                        if (mediaController != null) {
                            mediaController.hide();
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.alpha(0f).setInterpolator(new AccelerateInterpolator(1.5f)).start();
        }
    }

    /**
     * Lets the host update the purchase state after a purchase; download checks and the adapter
     * use it.
     */
    public void changeBuyState(boolean isBuy) {
        mIsBuy = isBuy;
        if (null != mPlayListAdapter) {
            mPlayListAdapter.refreshBuyState(isBuy);
        }
    }


    @Override
    public void onLandScapeSwith(int orientation) {

        // The back button shows only in portrait.
        showView(mBackBtn, orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);

        showGuideView(orientation);
    }

    /**
     * Landscape shows the guide while the config asks for it, remembering whether playback was on
     * before pausing. Portrait hides the guide and resumes as before.
     */
    private void showGuideView(int orientation) {
        boolean isShown = CtoApplication.getInstance().getPlayerConfig().isShowFullScreenGuide();

        if (mFullScreenGuideView != null) {
            switch (orientation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    mFullScreenGuideView.setVisibility(isShown ? View.VISIBLE : View.GONE);
                    if (isShown) {
                        mPlayerStateProvider.setPreviousPlayWhenReady(player.getPlayWhenReady());
                        mediaController.pausePlay();
                    }
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    hideGuideViewWhenCancel();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onChapterChange(Chapter chapter) {
        // Saves the old chapter's position first. A chapter in state 3 plays locally with server
        // verification and notifies the host; any other chapter is fetched remotely at the default
        // quality flag.
        if (chapter != null) {
            savePlayPosition();
            if (chapter.getState() == 3) {
                // 已下载播放本地视频
                try {
                    mPlayLocal = true;
                    mChapter = chapter;
                    mChapterId = chapter.getId();
                    mLocalPath = chapter.getFileSavePath();

                    contentLowUri = Uri.parse(chapter.getDownload_url());
                    if (null != mediaController) {
                        mediaController.setContentLocal(true);
                        mediaController.setDownloadAndHSDVisibility(false, false);
                    }

                    verifyAndPlayLocal(true, true);
                    internalChapterChange(chapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // 视频没下载,取服务器视频播放
                mPlayLocal = false;
                mTempButton.setText(R.string.video_quaility_normal);
                mIsHD = true;
                getRemoteChapter(chapter);
            }
            // Stops the old chapter's countdown so the new chapter's preparing state can start its
            // own.
            stopTimer();
        }
        if (null != mPlayerStateProvider) {
            mPlayerStateProvider.setAutoPlayWhenOpenActivity(true);
        }
    }

    /**
     * Tells the host that the chapter was changed from inside the player.
     */
    public void internalChapterChange(Chapter chapter) {
        if (null != mInternalChapterChangeListener) {
            mInternalChapterChangeListener.onChapterChangeInternal(chapter);
        }
    }

    @Override
    public void onChapterNeedBuy() {
        closeDialog();
    }

    @Override
    public boolean isAutoPlayWhenResume() {
        return mPlayerStateProvider.isAutoPlayWhenResume();
    }

    /**
     * A controller request to play prepares as on resume, with auto-play forced on.
     */
    @Override
    public void onRequestPrepareInController() {
        mRessumed = true;
        initResumeFunction(true);
    }

    /**
     * Hides the controller and shows the limit notice without a button.
     */
    @Override
    public void onResourcesGotButNetLimited(boolean requestClick) {
        if (null != mediaController) {
            try {
                mediaController.hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        showInternalNotice(R.string.player_limit_notice_and_guide, R.string.player_continue, false);
    }

    @Override
    public void onControllerStateChange(int playerState) {
        // Starting play turns on auto-play on open. Off Wi-Fi and for remote content it pauses at
        // once and shows the traffic notice with a continue button.
        switch (playerState) {
            case CONTROLLER_STATE_START:
                if (mPlayerStateProvider != null) {
                    mPlayerStateProvider.setAutoPlayWhenOpenActivity(true);
                }
                if (!NetworkUtils.isWifiConnected(CtoApplication.getInstance()) && !mPlayLocal) {
                    pausePlayer();
                    showInternalNotice(R.string.player_mobile_net_traffic_notice,
                            R.string.player_continue, true);
                    if (mediaController != null) {
                        try {
                            mediaController.hide();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLockStateChange(boolean lock) {
        if (mPlayerStateProvider != null) {
            mPlayerStateProvider.setTouchLocked(lock);
        }
    }

    @Override
    public boolean getLockState() {
        if (mPlayerStateProvider != null) {
            return mPlayerStateProvider.isTouchLocked();
        }
        return false;
    }


    /**
     * 从父Activity获取courseDetail
     */

    public void setCourseDetail(CourseDesc desc) {
        mDesc = desc;
    }

    /**
     * Does nothing until setCourseDetail has given a description. Showing the image also always
     * shows the back button.
     */
    public void showCourseImage(boolean show) {
        if (mPlayerCourseImageView != null) {
            if (mDesc == null) {
                return;
            }
            mPlayerCourseImageView.setVisibility(show ? View.VISIBLE : View.GONE);
            Glide.with(getContext()).load(mDesc.getImageUrl()).dontAnimate().into(mPlayerCourseImageView);
            showView(mBackBtn, View.VISIBLE);
        }

    }

    /**
     * Reads the current configuration orientation of the given context.
     */
    public boolean isScreenOriatationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    public interface PlayerInternalLoginListener {
        void onLoginStateChange();
    }

    /**
     * onVideoSizeGetter receives the small-window size that the first ready state works out.
     */
    public interface VideoSizeListener {
        void onVideoSizeGetter(int width, int height);

        void onOrientationChangeByController(int orientation);
    }

    public interface PlayerInternalChapterChangeListener {
        void onChapterChangeInternal(Chapter chapter);
    }

    private boolean mVideoSizeConfiged = false;

    /**
     * Resets the timer state so the next preparing state may start a new countdown. The Timer is
     * set to null because a cancelled one cannot schedule again.
     */
    private void stopTimer() {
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

    /**
     * Needs a player with a known duration. After a 1-second delay it ticks every 100 ms: for
     * guests it counts down to the chapter's point time, and for logged-in users to the chapter's
     * end.
     */
    private void startCountdown() {
        if (null == player || player.getDuration() == 0) {
            return;
        }
        mTimerStarted = true;
        mCountdownLabelShown = false;
        // Login state is captured once, so logging in later does not change this task's branch.
        final boolean islogin = Constant.isLogin();
        mCountdownTimerTask = new TimerTask() {
            @Override
            public void run() {
                // releasePlayer nulls the field on the main thread while this runs on the timer's.
                final DemoPlayer player = PlayerFragment.this.player;
                if (null == player) {
                    return;
                }
                if (!islogin && !mPlaydNext && (player.getDuration() / 1000 > COUNTDOWN_OFFSET)) {
                    int showDown = 0;
                    if (null != player) {
                        // Seconds left before the sign-in prompt; for example, point time 300 at
                        // 280 s gives 20. At 0 it posts PLAY_DECLINED_MSG and stops.
                        showDown = (int) (mChapter.getPointTime() - player.getCurrentPosition() / 1000);
                    }
                    Message countdownMsg = mHandler.obtainMessage(PLAY_COUNDOWN);
                    countdownMsg.arg1 = showDown;
                    mHandler.sendMessage(countdownMsg);
                    if (showDown == 0) {
                        mHandler.sendEmptyMessage(PLAY_DECLINED_MSG);
                        stopTimer();
                    }
                } else {
                    if (islogin) {
                        // Counts down to the end only for unfinished chapters past second 0, and
                        // only while the position label is not shown. Otherwise the timer stops.
                        if (!mPlaydNext && (NumberUtils.parseFloat(mChapter.getFinishRate()) != 100)
                                && (player.getCurrentPosition() / 1000) != 0
                                && !mPositionLabelShown) {
                            int showDown = 0;
                            if (null != player) {
                                showDown = (int) (player.getDuration() / 1000 - player
                                        .getCurrentPosition() / 1000);
                            }
                            Message countdownMsg = mHandler.obtainMessage(PLAY_COUNDOWN);
                            countdownMsg.arg1 = showDown;
                            mHandler.sendMessage(countdownMsg);
                            if (showDown == 0) {
                                stopTimer();
                            }
                        } else {
                            stopTimer();
                        }
                    }
                }
            }
        };
        if (null == mCountdownTimer) {
            mCountdownTimer = new Timer();
        }
        // 每隔100毫秒刷新一次倒计时
        mCountdownTimer.schedule(mCountdownTimerTask, 1000, 100);
    }

    /**
     * Shows the controller for 10 s if it is hidden, hides the position confirm button the first
     * time, and keeps the bottom label only while seconds remain.
     */
    private void showCountdownLabel(int showDown) {
        try {
            if (mediaController != null) {
                if (!mediaController.isShowing()) {
                    mediaController.show(10 * 1000);
                }
                if (!mCountdownLabelShown) {
                    mCountdownLabelShown = true;
                    mediaController.showPlayerPositionConfirmButton(false);
                }
                mediaController.showPlayerBottomLabel(showDown > 0);
                mediaController.setCountdownNoticeText(showDown);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the current position, then plays the adapter's next chapter. If the current one is the
     * last loaded or is not found, it loads the next page with auto-advance, which calls this
     * method again through PLAY_NEXT_CHAPTER.
     */
    private void playNextChapter() {
        savePlayPosition();
        final int count = mPlayListAdapter.getCount();
        mPositionByChapter = mPlayListAdapter.getPositionByChapter(mChapter);
        final int nextPosition = mPositionByChapter + 1;
        if (nextPosition < count && mPositionByChapter != -1) {
            showLoaddingRate();
            getNextFromAdapterAndPlay(mPositionByChapter);
        } else if (count == nextPosition || mPositionByChapter == -1) {
            // For example, 20 loaded of 45 requests the next page; with all 45 loaded, a toast
            // shows and playback pauses.
            if (count < mTotalItem) {
                showLoaddingRate();
                mPageNum++;
                doRequestPlayList(true);
            } else {
                ToastUtils.showText(getActivity(), getActivity().getString(R.string.auto_play_to_last_chapter_notice));
                if (mediaController != null) {
                    mediaController.pausePlay();
                }
            }
        }
    }

    /**
     * Selecting in the adapter starts the next chapter and restarts the record timer. Offline,
     * only a toast shows.
     */
    final void getNextFromAdapterAndPlay(int selected) {
        if (NetworkUtils.isNetworkConnected(getActivity().getApplicationContext())) {
            mPlayListAdapter.playSelectChapter(selected + 1);
            saveTimerStart();
        } else {
            ToastUtils.showText(getActivity().getApplicationContext(), getString(R.string.network_not_connected));
        }
    }

    /**
     * Sets only the spinner; the list's visibility is unchanged.
     */
    private void showSwipeView(boolean show) {
        if (null != mSwipRefreshView) {
            mSwipRefreshView.setRefreshing(show);
        }
    }

    private void removeFooterView() {
        // Clears the footer only when the adapter reports it is loading.
        if (mPlayListAdapter.isLoading()) {
            mPlayListAdapter.showBottomLoadingView(false);
        }
    }

    /**
     * Sets the flag only; views built earlier keep their layout until they read it again.
     */
    public void setPortraitMode(boolean portraitMode) {
        mPortraitMode = portraitMode;
    }

    /**
     * While locked, it shows the controller with the lock notice instead of switching to
     * fullscreen.
     */
    public void switchLandScape() {
        if (mediaController != null) {
            if (mPlayerStateProvider.isTouchLocked()) {
                mediaController.show();
                mediaController.noticeLocked();
            } else {
                mediaController.perfirmFullScreenBtnClick();
            }
        }
    }

    /**
     * Returns whether back may leave; while locked it shows the lock notice and returns false.
     */
    public boolean onExitByBack() {
        if (mediaController != null && mPlayerStateProvider.isTouchLocked()) {
            mediaController.show();
            mediaController.noticeLocked();
        }
        return !mPlayerStateProvider.isTouchLocked();
    }

    public void pausePlayer() {
        if (player != null) {
            player.getPlayerControl().pause();
        }
    }

    /**
     * With auto-play on resume it starts at once; otherwise it goes through the controller's
     * prepare path.
     */
    public void resumePlayer() {
        if (player != null) {
            if (mPlayerStateProvider.isAutoPlayWhenResume()) {
                player.getPlayerControl().start();
            } else {
                onRequestPrepareInController();
            }
        }
    }

    public void setAutoPlayWhenResume(boolean autoPlay) {
        if (null != mPlayerStateProvider) {
            mPlayerStateProvider.setAutoPlayWhenResume(autoPlay);
        }
    }

    /**
     * False when no player exists.
     */
    public boolean isPlaying() throws Exception {
        return null != player && player.getPlayerControl().isPlaying();
    }

    /**
     * Runs the timer's countdown ticks and other deferred UI work on the main thread. Each case
     * reads the fragment through the weak reference.
     */
    static class MyHandler extends Handler {
        private final WeakReference<PlayerFragment> mOuter;

        public MyHandler(PlayerFragment playerFragment) {
            mOuter = new WeakReference<>(playerFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PLAY_COUNDOWN:
                    try {

                        // Each countdown tick clears mPlaydNext so the ended state can go on to
                        // the next chapter again.
                        mOuter.get().mPlaydNext = false;
                        mOuter.get().showCountdownLabel(msg.arg1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PLAY_NEXT_CHAPTER:
                    if (!mOuter.get().mPlaydNext) {
                        mOuter.get().playNextChapter();
                        mOuter.get().mPlaydNext = true;
                    }
                    break;
                case PLAY_DECLINED_MSG:
                    try {
                        mOuter.get().showDeclinedPlayDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                case HIDE_BIG_BTN_MSG:
                    try {
                        mOuter.get().showPauseBtn(false, false);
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
     * Blocks playback until login: it sets the flag that resume, reconnect and phone-idle paths
     * check, leaves fullscreen, releases the player and shows the login overlay.
     */
    private void showDeclinedPlayDialog() throws Exception {
        mPlayerStateProvider.setDeclinedPlayByLogin(true);
        if (mediaController != null) {
            mediaController.hide();
            if (!mediaController.isSmallWindowMode()) {
                switchLandScape();
            }
        }
        pausePlayer();
        releasePlayer();
        closeLoaddingRate();
        mAskLoginContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Only the player's login request is handled; a block by login is lifted, playback resumes and
     * the host is told.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case START_ACTIVITY_REQUEST_LOGIN_PLAYER:
                try {
                    if (mPlayerStateProvider.isDeclinedPlayByLogin()) {
                        mPlayerStateProvider.setDeclinedPlayByLogin(false);
                        resumePlayer();
                        mAskLoginContainer.setVisibility(View.GONE);
                        if (null != mLoginListener) {
                            mLoginListener.onLoginStateChange();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Flags shared by the fragment, its receivers and its callbacks. The combined checks below
     * decide when each path may prepare playback.
     */
    class PlayerStateProvider {

        private boolean playerNeedsPrepare;

        private boolean mDeclinedPlayByLogin = false;

        private boolean mDynamicPrepare = false;

        private boolean mAutoPlayWhenResume = true;

        private boolean mInternalNoticeViewShowing = false;

        private boolean mPausedByNetchange;

        private boolean mAutoPlayWhenOpenActivity = false;

        private boolean mTouchLocked = false;

        private boolean mGuideShown = false;

        private boolean mPreviousPlayWhenReady = false;

        private boolean mPlayerHasPlay = false;

        public PlayerStateProvider() {
            // Starts from the player config's auto-play setting; initArguments may override it
            // later.
            mAutoPlayWhenOpenActivity = CtoApplication.getInstance().getPlayerConfig().isAutoPlay();
        }

        public boolean isPausedByNetchange() {
            return mPausedByNetchange;
        }

        public void setPausedByNetchange(boolean pausedByNetchange) {
            this.mPausedByNetchange = pausedByNetchange;
        }

        public boolean isInternalNoticeViewShowing() {
            return mInternalNoticeViewShowing;
        }

        public void setInternalNoticeViewShowing(boolean internalNoticeViewShowing) {
            this.mInternalNoticeViewShowing = internalNoticeViewShowing;
        }

        public boolean isAutoPlayWhenResume() {
            return mAutoPlayWhenResume;
        }

        public void setAutoPlayWhenResume(boolean autoPlayWhenResume) {
            this.mAutoPlayWhenResume = autoPlayWhenResume;
        }

        public boolean isDynamicPrepare() {
            return mDynamicPrepare;
        }

        public void setDynamicPrepare(boolean dynamicPrepare) {
            this.mDynamicPrepare = dynamicPrepare;
        }

        public boolean isDeclinedPlayByLogin() {
            return mDeclinedPlayByLogin;
        }

        public void setDeclinedPlayByLogin(boolean declinedPlayByLogin) {
            this.mDeclinedPlayByLogin = declinedPlayByLogin;
        }

        public boolean isPlayerNeedsPrepare() {
            return playerNeedsPrepare;
        }

        public void setPlayerNeedsPrepare(boolean playerNeedsPrepare) {
            this.playerNeedsPrepare = playerNeedsPrepare;
        }

        /**
         * A reconnect prepares only a player paused by a network change that is not playing and
         * not blocked by login.
         */
        public boolean isPrepareWhenNetChange(ExoMediaController mediaController) {
            return mPausedByNetchange
                    && mediaController != null && !mediaController.getPlayer().isPlaying()
                    && !mDeclinedPlayByLogin;
        }

        /**
         * After a call the player comes back only with auto-play on resume on, no notice showing
         * and no login block.
         */
        public boolean isPrepareEnableWhenPhoneIdle() {
            return mAutoPlayWhenResume && !mInternalNoticeViewShowing && !mDeclinedPlayByLogin;
        }

        /**
         * Resume-time setup waits for dynamic arguments and stays off while blocked by login.
         */
        public boolean isPrepareEnableWhenResume() {
            return !mDynamicPrepare && !mDeclinedPlayByLogin;
        }

        public boolean isAutoPlayWhenOpenActivity() {
            return mAutoPlayWhenOpenActivity;
        }

        public void setAutoPlayWhenOpenActivity(boolean autoPlayWhenOpenActivity) {
            mAutoPlayWhenOpenActivity = autoPlayWhenOpenActivity;
        }

        public boolean isTouchLocked() {
            return mTouchLocked;
        }

        public void setTouchLocked(boolean touchLocked) {
            mTouchLocked = touchLocked;
        }

        public boolean isGuideShown() {
            return mGuideShown;
        }

        public void setGuideShown(boolean guideShown) {
            mGuideShown = guideShown;
        }

        public boolean getPreviousPlayWhenReady() {
            return mPreviousPlayWhenReady;
        }

        public void setPreviousPlayWhenReady(boolean previousPlayWhenReady) {
            mPreviousPlayWhenReady = previousPlayWhenReady;
        }

        public boolean isPlayerHasPlay() {
            return mPlayerHasPlay;
        }

        public void setPlayerHasPlay(boolean playerHasPlay) {
            mPlayerHasPlay = playerHasPlay;
        }
    }

}
