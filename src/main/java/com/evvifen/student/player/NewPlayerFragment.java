/*
 * Plays course videos inside a fragment. It drives an ExoPlayer instance and, when the presenter
 * calls onShowAliPlayer or chapterChangeAliPlay, shows a child AliplayerFragment in a separate
 * container. Launch arguments from newInstance or dynamicInit set the current chapter, the low and
 * high stream URIs and the resume position. onResume and the screen-state listener call
 * initializePlayer, which checks the network before releasePlayer and preparePlayer rebuild the
 * player from activeUri. Presenter callbacks (onPlay, onGetList, punch-card and verify results)
 * drive chapter switching, the paged play list and study records. Three java.util.Timers run the
 * end-of-chapter countdown, the 30 s record save and the per-second punch-card check, and they
 * post back to the main thread through weak-reference handlers.
 */
package com.evvifen.student.player;

import android.animation.Animator;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bumptech.glide.Glide;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.train_home.train_question_bank.train_point_bank.TrainRankActivity;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.CtoExecutors;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.foundation.analytics.AnalyticsContract;
import com.evvifen.student.foundation.analytics.AnalyticsPresenter;
import com.evvifen.student.foundation.analytics.LogWriterManager;
import com.evvifen.student.player.newplayer.AliplayerFragment;
import com.evvifen.student.player.newplayer.DownloadClickListener;
import com.evvifen.student.player.newplayer.PlayerStateBean;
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
import com.google.android.exoplayer2.Player;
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
import com.lidroid.xutils.exception.DbException;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * One object implements the controller, loading-view, receiver, play-list and ExoPlayer listener
 * interfaces, so every UI, network, battery and playback event lands here.
 * PlayerContract.ControlView is the side the presenter calls back on, so presenter answers and
 * user actions share the same fields.
 */
@Instrumented
@NBSInstrumented
public class NewPlayerFragment extends BaseFragment
        implements BatteryCapabilitiesReceiver.Listener, PlaybackControlView.OnControllerListener,
        LoadingView.OnRetryRequestListener, ConnectionCapabilitiesReceiver.Listener,
        PlaybackControlView.OnLandSwitchListener, PlayListAdapter.OnChangeChapterListener,
        PlaybackControlView.OnPlayStateByControllListener, PlayerContract.ControlView,
        PlaybackControlView.VisibilityListener, ExoPlayer.EventListener, ExoPlayerView.PlayerListener {

    /**
     * Argument key read in initArguments. When the value is true it turns playWhenReady on,
     * overriding train mode and the app's auto-play setting; an earlier true value of
     * playWhenReady is kept either way.
     */
    public static final String AUTO_PLAY_EXTRA_KEY = "auto_play_extra";

    /**
     * Eight icons chosen by onVolumeSlide from the volume percentage. Index 0 is used at 0
     * percent, indexes 1 to 6 cover bands up to 95 percent, and index 7 is used only when the
     * percentage is exactly 100.
     */
    public static final int[] VOLUME_ICONS = new int[]{R.drawable.ic_player_volume_0,
            R.drawable.ic_player_volume_1,
            R.drawable.ic_player_volume_2,
            R.drawable.ic_player_volume_3,
            R.drawable.ic_player_volume_4,
            R.drawable.ic_player_volume_5,
            R.drawable.ic_player_volume_6,
            R.drawable.ic_player_volume_7};

    public NBSTraceUnit _nbs_trace;
    private static final String TAG = "PlayerFragment";
    /**
     * Seconds before the end at which the countdown task starts posting MSG_COUNTDOWN. With
     * duration 600000 ms and position 596500 ms, secondsLeft is 3500 / 1000 = 3, which is at most
     * 5, so the label shows 3.
     */
    private static final int COUNTDOWN_START_SECONDS = 5;
    /**
     * Bundle keys written by generateArguments and read by initArguments. CONTENT_LOCAL_KEY is
     * read again from savedArguments by initializePlayer and saveLocalPlayPosition.
     * PORTRAIT_MODE_KEY is also reused for the child AliplayerFragment's arguments.
     */
    private static final String LAST_POSITION_KEY = "last_position";
    private static final String CONTENT_KEY = "content_key";
    private static final String CONTENT_LOCAL_KEY = "content_local";
    private static final String CHAPTER_KEY = "chapter_key";
    private static final String PLAY_ENABLE_KEY = "play_enable";
    private static final String PORTRAIT_MODE_KEY = "portrait_mode";
    private static final CookieManager COOKIE_MANAGER;

    static {
        // One cookie store per class load. onViewCreated installs it as the process-wide default
        // CookieHandler, so the player's HTTP requests share cookies. ACCEPT_ORIGINAL_SERVER keeps
        // only cookies whose domain matches the host that sent them.
        COOKIE_MANAGER = new CookieManager();
        COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Desired play state carried across player rebuilds. releasePlayer copies it from the player,
     * and preparePlayer applies it only while the fragment is visible to the user.
     */
    private boolean playWhenReady;
    /**
     * Window index saved by releasePlayer and used by preparePlayer's seek on the next player.
     */
    private int currentWindowIndex;
    /**
     * Key passed to HlsMediaSource for HLS streams. It is set from the arguments, from
     * onPlayOnLine and from playSpecificChapter.
     */
    private String contentKey;
    /**
     * True while playing a local file. It suppresses network-change notices and the bitrate label,
     * and preparePlayer then accepts only file URIs.
     */
    private boolean localMode = false;
    /**
     * Last connection state reported by the receiver; onConnectStateChange ignores a report that
     * repeats it.
     */
    private int connectState;
    /**
     * URI that buildMediaSource plays. It is chosen from lowUri or highUri by the quality button
     * and by playSpecificChapter.
     */
    private Uri activeUri;
    /**
     * Maximum level of the music stream, used as the divisor when onVolumeSlide computes its
     * percentage.
     */
    private int maxVolume;
    private BatteryCapabilitiesReceiver batteryReceiver;
    private CompilationsCapabilitiesReceiver screenStateReceiver;
    /**
     * Countdown timer. stopTimer cancels it and sets it to null, and startCountdown then creates a
     * new one, because a cancelled java.util.Timer cannot schedule tasks again.
     */
    private Timer countdownTimer = new Timer();
    private TimerTask countdownTask;
    /**
     * Created in onViewCreated. Play-list, chapter, verify and punch-card requests go through it,
     * and it answers through the ControlView methods of this class.
     */
    private PlayerContract.Presenter presenter;
    private DefaultTrackSelector trackSelector;
    /**
     * Built once in onViewCreated from the shared bandwidth meter; buildMediaSource needs it, so
     * no player may be prepared before onViewCreated has run.
     */
    private DataSource.Factory dataSourceFactory;
    /**
     * Position in ms to seek to on the next prepare. 0 starts from the beginning, and
     * C.TIME_UNSET, stored by releasePlayer for an unseekable window, means the window's default
     * position.
     */
    private long seekPositionMs;
    /**
     * Stops a second countdown task from being scheduled. Only stopTimer clears it, so a chapter
     * switch must go through stopTimer before the next STATE_READY can start a new countdown.
     */
    private boolean countdownRunning = false;

    /**
     * Set once MSG_PLAY_END has advanced the chapter, so the repeated end messages from the 1 s
     * countdown task are ignored. STATE_ENDED and each MSG_COUNTDOWN clear it again.
     */
    private boolean playEndHandled = false;
    private AudioManager audioManager;
    private DbPresenter dbPresenter;
    /**
     * Main-thread handler given to media sources for their events; onDestroy clears its queue and
     * sets it to null.
     */
    private Handler workHandler;
    /**
     * True until the first STATE_READY. showLoading uses it to show the local-mode spinner only
     * before then, and the reconnect path uses it to rebuild the player rather than resume it.
     */
    private boolean firstLoad = true;
    /**
     * Allows one automatic rebuild in onPlayerError. It is cleared on STATE_READY and in
     * playSpecificChapter, so each chapter and each successful start re-arms it.
     */
    private boolean playerErrorRetried = false;
    private Uri highUri;
    private Uri lowUri;

    /**
     * When true, processNoNextChapter does not force landscape. The value is also forwarded to the
     * controller and to the child player's arguments.
     */
    private boolean portraitMode = false;

    /**
     * Main-looper handler created with the instance. bandwidthMeter further down is built with it,
     * and field initialisers run in text order, so this field must stay above that one.
     */
    private Handler handler = new Handler();
    private OrientationListener orientationListener;
    private SensorManager sensorManager;

    /**
     * Weak-reference handler that receives the countdown, play-end and local-list messages posted
     * from Timer and executor threads.
     */
    private MyHandler mainHandler;

    private ExoPlayerView playerView;
    private PlaybackControlView playbackControlView;

    /**
     * Container of the ExoPlayer view. The onShowAliPlayer and onHideAliPlayer callbacks switch
     * between it and aliPlayerContainer so that only one of them is visible.
     */
    private FrameLayout normalContainer;
    private FrameLayout aliPlayerContainer;
    private AliplayerFragment aliPlayerFragment;
    private View bigPlayButton;
    private ViewStub internalNoticeViewStub;
    private View internalNoticeView;
    private TextView internalNoticeLabel;
    private TextView internalNoticeButton;

    /**
     * STATE_ENDED and STATE_READY both close the loading overlay.
     */
    @Override
    public void onStateChanged(boolean playWhenReadyState, int playbackState) {
        // At the end of playback the controller is brought back if it was hidden.
        if (playbackState == Player.STATE_ENDED && !playbackControlView.isShowing()) {
            showControls();
        }
        StringBuilder builder = new StringBuilder();
        builder.append("playWhenReady=").append(playWhenReadyState).append(", playbackState=");
        // Any report with playWhenReady true tells the host that the video has played, even while
        // the player is still buffering.
        if (videoUiControl != null && playWhenReadyState) {
            videoUiControl.onVideoPlayed(true);
        }
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                builder.append("缓冲中");
                showLoadingRate();
                // While the big play button is visible the controller is hidden, so only the
                // spinner covers the video.
                if (bigPlayButtonShown()) {
                    showLoadingRate();
                    if (playbackControlView != null)
                        playbackControlView.hide();
                } else {
                    showLoadingRate();
                }
                break;
            case Player.STATE_ENDED:
                builder.append("结束");
                // Clearing playEndHandled lets the countdown task's MSG_PLAY_END advance to the
                // next chapter. The player is paused, and the saved seek is set to zero so that a
                // rebuild starts from the beginning.
                playEndHandled = false;
                exoPlayer.setPlayWhenReady(false);
                seekPositionMs = 0;
                closeLoadingRate();
                break;
            case Player.STATE_IDLE:
                builder.append("空闲");
                break;
            case Player.STATE_READY:
                builder.append("准备完成");
                // Runs once per fragment in small-window mode. The host receives a 16:9 height for
                // the screen width, with -1 as the width; a width of 1080 gives 1080 * 9 / 16 =
                // 607.
                if (!smallWindowApplied && playbackControlView.isSmallWindowMode()) {
                    if (videoUiControl != null) {
                        int screenWidth = ViewUtils.getScreenWidth(getActivity());
                        if (screenWidth != 0) {
                            int i = screenWidth * 9 / 16;
                            videoUiControl.onVideoSizeGetter(-1, i);
                        }
                    }
                    smallWindowApplied = true;
                }

                // The first ready state ends first-load handling and re-arms the single error
                // retry.
                firstLoad = false;
                playerErrorRetried = false;
                // Controls appear on ready unless onHidden has marked the resume-position notice
                // as dismissed.
                if (!playbackControlView.isShowing() && !positionNoticeDismissed) {
                    showControls();
                }

                if (playWhenReadyState) {
                    // lockedFlag records that playback really ran. saveProgressState sends a final
                    // study record only when it is set.
                    stateProvider.setLockedFlag(true);
                    // Passes false to mark this punch-card attempt as not automatic.
                    autoPunckCard(false);
                    if (bigPlayButtonShown()) {
                        showBigPlayButton(false, false);
                        showCourseImage(false);
                    }
                }

                // Starts the once-per-playback countdown. Chapters in state 3 start it without a
                // network check; other chapters start it only while connected.
                if (!countdownRunning && playWhenReadyState) {
                    if (currentChapter.getState() != 3) {
                        if (CheckUtils.isConnected(getContext().getApplicationContext())) {
                            startCountdown();
                        }
                    } else {
                        startCountdown();
                    }
                }
                closeLoadingRate();
                break;
            default:
                builder.append("未知");
                break;
        }
    }

    /**
     * Sends a punch-card request when online and needPunckCard finds no record for this user
     * today. punchCardPending is cleared first so that playingAutoPunckCard cannot send a second
     * request while this one is pending; the success and failure callbacks set it back to true.
     */
    private void autoPunckCard(boolean autoPunckCard) {
        if (isNetCon()) {
            boolean result = needPunckCard();
            Logger.log(Logger.Level.DEBUG, "autoPunckCard-----isNeedPunckCard:" + result);
            if (result) {
                punchCardPending = false;
                presenter.punchCard(autoPunckCard);
            }
        }
    }

    /**
     * Shared by the adaptive track selector and by every data source built here. Each sample
     * updates the loading overlay's rate label while the overlay is visible. bitrate is in bits
     * per second, so 819200 / 1024 / 8 shows 100KB/s.
     */
    private final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(handler,
            new BandwidthMeter.EventListener() {
        @Override
        public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {
            if (loadingContainer.getVisibility() == View.VISIBLE) {
                bitrateText.setText(String.valueOf(bitrate / 1024L / 8L) + "KB/s");
            }
        }
    });

    /**
     * Data-source factory tied to the shared meter, so transfers feed both track selection and the
     * rate label.
     */
    private DataSource.Factory buildDataSourceFactory() {
        return buildDataSourceFactory(bandwidthMeter);
    }

    private DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(getContext(),
                bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }

    /**
     * HTTP factory with the user agent "ExoPlayer2.0". HTTP errors from the player's own requests
     * are appended to the request log, and any failure while logging is only printed.
     */
    private HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory("ExoPlayer2.0",
                bandwidthMeter, new DefaultHttpDataSourceFactory.HttpExceptionListener() {
            @Override
            public void onHttpException(String who, String type, String msg) {
                try {
                    LogWriterManager.getInstance().writeLog(LogWriterManager.LogType.REQUEST, type,
                            who, "[player internal]\n" + msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds the player when the receiver reports state 2 while the fragment is resumed. This
     * covers resumes where initResumeFunction skipped initializePlayer because the keyguard was
     * up. Exceptions are only printed.
     */
    private final CompilationsCapabilitiesListener screenStateListener = new
            CompilationsCapabilitiesListener() {

                @Override
                public void onScreenStateChange(int state) {
                    super.onScreenStateChange(state);
                    if (state == 2) {
                        try {
                            if (resumed) {
                                initializePlayer();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

    /**
     * Chooses the source type from the extension of the last path segment. HLS receives
     * contentKey, other progressive files use the default extractors, and DASH or SmoothStreaming
     * types throw IllegalStateException, so activeUri must point to an HLS or progressive file.
     */
    private MediaSource buildMediaSource(Uri uri) {
        int type = Util.inferContentType(uri.getLastPathSegment());
        switch (type) {
            case C.TYPE_HLS:
                return new HlsMediaSource(uri, contentKey, dataSourceFactory, workHandler, null);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource(uri, dataSourceFactory, new
                        DefaultExtractorsFactory(), workHandler, null);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Static so queued messages hold only a weak reference to the fragment. It is created in
     * onViewCreated on the main thread, so Timer and executor threads reach the UI through it.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<NewPlayerFragment> fragmentRef;

        public MyHandler(NewPlayerFragment fragment) {
            this.fragmentRef = new WeakReference<NewPlayerFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // arg1 holds the whole seconds left. Each tick also clears playEndHandled, so the
                // end message that follows is honoured once.
                case MSG_COUNTDOWN:
                    try {
                        int arg1 = msg.arg1;
                        fragmentRef.get().playEndHandled = false;
                        fragmentRef.get().showCountdownLabel(arg1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Copies already queued are dropped, and playEndHandled lets only the first
                // message stop the countdown and advance to the next chapter.
                case MSG_PLAY_END:
                    removeMessages(MSG_PLAY_END);
                    if (!fragmentRef.get().playEndHandled) {
                        fragmentRef.get().stopTimer();
                        fragmentRef.get().playNextChapter();
                        fragmentRef.get().playEndHandled = true;
                    }
                    break;
                // The chapter list from the local database is ready: any refresh or footer state
                // ends, the list view goes to the controller, and the adapter gets the purchase
                // flag and the chapters.
                case MSG_LOAD_LIST:
                    fragmentRef.get().judgeLoadListFinish();
                    fragmentRef.get().playbackControlView.setPlayList(fragmentRef.get()
                            .swipeRefreshLayout);
                    fragmentRef.get().playListAdapter.setPurchased(fragmentRef.get().playEnable);
                    fragmentRef.get().playListAdapter.setChapters(fragmentRef.get()
                            .playListChapters);
                    fragmentRef.get().playListAdapter.setData((ArrayList<Chapter>) fragmentRef.get
                            ().playListChapters);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the list view and starts loading downloaded chapters from the database. Any exception
     * is only printed, so a failure leaves the list empty instead of stopping the view setup.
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
     * Message codes shared by MyHandler and MyPlayProgressHandler; each handler ignores codes it
     * does not handle.
     */
    private static final int MSG_COUNTDOWN = 1;
    private static final int MSG_PLAY_END = 2;
    private static final int MSG_PROGRESS = 3;
    private static final int MSG_LOAD_LIST = 4;

    @Override
    public void onConnectStateChange(int state) {
        try {
            // A repeated state is dropped. In local mode nothing is shown. limited is true when
            // mobile traffic is not allowed, and it hides the continue button on the mobile
            // notice.
            if (connectState != state) {
                connectState = state;
                if (!localMode) {
                    if (CtoApplication.getInstance().getPreferences().isMobileTrafficAllowed()) {
                        showNoticeWhenNetChange(state, false);
                    } else {
                        showNoticeWhenNetChange(state, true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBatteryChange(boolean charging, int level, int scale) {
        // Only the charging flag and the level are forwarded; scale is not used.
        if (playbackControlView != null) {
            try {
                playbackControlView.setBatteryInfo(charging, level);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the per-second MSG_PROGRESS from startPlayingTimer and runs the 30-minute
     * punch-card check on the main thread.
     */
    private static class MyPlayProgressHandler extends Handler {
        private final WeakReference<NewPlayerFragment> fragmentRef;

        public MyPlayProgressHandler(NewPlayerFragment fragment) {
            this.fragmentRef = new WeakReference<NewPlayerFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PROGRESS:
                    try {
                        fragmentRef.get().playingAutoPunckCard();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private ViewStub guideViewStub;
    private ViewStub courseImageViewStub;
    private ViewStub vipViewStub;

    private View vipView;
    private String moduleId;

    /**
     * 1-based page of the play list to request next. Pull-to-refresh resets it to 1, and scrolling
     * and auto-advance move it forward.
     */
    private int currentPage = 1;

    private Chapter currentChapter;

    private String currentChapterId;
    /**
     * Last chapter that actually started. restorePreviousChapter returns to it when a switch is
     * cancelled or the new chapter's resources fail.
     */
    private Chapter previousChapter;

    /**
     * Adapter position written by nextAvailableChapter and by the child player's completion
     * listener; -1 means the chapter is not in the loaded pages.
     */
    private int currentChapterIndex;

    /**
     * True while a scroll-triggered page request is pending; judgeLoadListFinish clears it and
     * removes the footer.
     */
    private boolean loadingMore;

    private RecyclerView playListView;
    private View gestureContainer;
    private ImageView gestureImage;
    private TextView gestureText;
    private View loadingContainer;
    private TextView bitrateText;
    private View guideView;
    private ImageView courseImageView;

    private int moduleIndex;

    private PlayListAdapter playListAdapter;
    private LinearLayoutManager playListLayoutManager;
    /**
     * Purchase flag passed to the play-list adapter and checked by canDownload.
     */
    private boolean playEnable;

    private String courseImageUrl;

    /**
     * Set when the controller hides, so later STATE_READY events do not re-show the controls over
     * the resume notice.
     */
    private boolean positionNoticeDismissed = false;
    /**
     * Makes showCountdownLabel hide the position-confirm button only once per countdown.
     */
    private boolean countdownLabelShown = false;

    @NonNull
    public static Bundle generateArguments(String contentKey, boolean contentLocal, int lastPosition,
                                           Chapter chapter, boolean playEnable, boolean portraitMode,
                                           boolean autoPlay) {
        // The chapter must not be null, because initArguments reads its fields without a check.
        Bundle bundle = new Bundle();
        bundle.putString(CONTENT_KEY, contentKey);
        bundle.putBoolean(CONTENT_LOCAL_KEY, contentLocal);
        bundle.putInt(LAST_POSITION_KEY, lastPosition);
        bundle.putParcelable(CHAPTER_KEY, chapter);
        bundle.putBoolean(PLAY_ENABLE_KEY, playEnable);
        bundle.putBoolean(PORTRAIT_MODE_KEY, portraitMode);
        bundle.putBoolean(AUTO_PLAY_EXTRA_KEY, autoPlay);
        return bundle;
    }

    public static NewPlayerFragment newInstance(String contentKey, boolean contentLocal, int lastPosition,
                                                Chapter chapter, boolean playEnable, boolean portraitMode,
                                                boolean autoPlay) {
        NewPlayerFragment fragment = new NewPlayerFragment();
        fragment.setArguments(generateArguments(contentKey, contentLocal, lastPosition, chapter,
                playEnable, portraitMode, autoPlay));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments the fragment stays in vipRequired mode, and onViewCreated skips
        // controller and playback setup until dynamicInit supplies arguments. The playing timer
        // starts here and runs until onDestroy.
        NBSTraceEngine.startTracingInFragment(NewPlayerFragment.class.getName());
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            initArguments(arguments);
        } else {
            stateProvider.setVipRequired(true);
        }
        startPlayingTimer();
        NBSFragmentSession.fragmentOnCreateEnd(NewPlayerFragment.class.getName());
    }

    private void initArguments(Bundle arguments) {
        // Kept so that initializePlayer and saveLocalPlayPosition can read the launch's local flag
        // later. Clearing vipRequired lets isPlayable become true.
        savedArguments = arguments;
        stateProvider.setVipRequired(false);
        currentChapter = arguments.getParcelable(CHAPTER_KEY);

        moduleIndex = currentChapter.getModuleIndex();
        moduleId = currentChapter.getModuleId();
        previousChapter = currentChapter;
        // Missing URLs become empty URIs rather than null, so activeUri is not null after this
        // method.
        lowUri = Uri.parse(currentChapter.getLowUrl() == null ? "" : currentChapter.getLowUrl());
        activeUri = lowUri;
        highUri = Uri.parse(currentChapter.getHighUrl() != null ? currentChapter.getHighUrl() :
                "");
        currentChapterId = currentChapter.getId();
        contentKey = arguments.getString(CONTENT_KEY);
        localMode = arguments.getBoolean(CONTENT_LOCAL_KEY);
        lastPositionSec = arguments.getInt(LAST_POSITION_KEY);
        // Seconds to milliseconds: 90 becomes 90000. A non-zero value makes initMediaController
        // show the resume notice.
        seekPositionMs = lastPositionSec * 1000;
        playEnable = arguments.getBoolean(PLAY_ENABLE_KEY);
        courseId = currentChapter.getCourseId();
        portraitMode = arguments.getBoolean(PORTRAIT_MODE_KEY);
        if (videoUiControl != null) {
            videoUiControl.onBackButtonShow(portraitMode);
        }
        boolean autoPlay = arguments.getBoolean(AUTO_PLAY_EXTRA_KEY);
        // An earlier true value is kept. Otherwise autoPlay wins, then train mode (flag 0) forces
        // false, and the app's auto-play setting decides the rest.
        if (!playWhenReady) {
            playWhenReady = autoPlay ? true : trainFlags.get(0) ? false : CtoApplication
                    .getInstance().getAppConfig().isAutoPlay();
        }
    }

    /**
     * True until the first onGetList. While it is true and the child player is showing, that first
     * list is also attached to the child player.
     */
    private boolean playListNeedsInit = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(NewPlayerFragment.class.getName(),
                "com.evvifen.student.player.NewPlayerFragment", container);
        View view = inflater.inflate(R.layout.new_player_activity, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(NewPlayerFragment.class.getName(),
                "com.evvifen.student.player.NewPlayerFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View viewRoot = view.findViewById(R.id.root);
        normalContainer = view.findViewById(R.id.fl_normal_container);
        aliPlayerContainer = view.findViewById(R.id.container_aliplayer);
        // The presenter and handlers are created before any setup below that can trigger callbacks
        // or post messages.
        presenter = new PlayerPresenter(getActivity(), this);
        mainHandler = new MyHandler(this);
        progressHandler = new MyPlayProgressHandler(this);
        workHandler = new Handler();
        dbPresenter = new DbPresenter();

        // Created here but registered only in onResume and unregistered in onPause or onDestroy.
        batteryReceiver = new BatteryCapabilitiesReceiver(getActivity().getApplicationContext(),
                this);

        screenStateReceiver = new CompilationsCapabilitiesReceiver(getActivity(),
                screenStateListener);
        // Registered for the whole life of the view and unregistered in onDestroy.
        screenStateReceiver.register(true, true, true);

        audioManager = (AudioManager) CtoApplication.getInstance().getSystemService(Context
                .AUDIO_SERVICE);

        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // The player view receives the volume range, screen metrics and audio manager, and reports
        // back through the listener methods of this class.
        playerView = view.findViewById(R.id.player_view);
        playerView.setAudioMax(maxVolume);
        playerView.setPlayerListener(this);
        playbackControlView = playerView.getMediaController();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        playerView.setScreenMetrics(displayMetrics);
        playerView.setAudioManager(audioManager);

        playerView.setControllerVisibilityListener(this);
        // Must run before any preparePlayer call, because media sources are built from this
        // factory.
        dataSourceFactory = buildDataSourceFactory();

        // In vipRequired mode the controller wiring, local playback and play list wait for
        // dynamicInit.
        if (!stateProvider.isVipRequired()) {
            initMediaController();
        }

        initPlayerGesture(viewRoot);

        initPlayerLoading(viewRoot);

        initPlayerInternalNoticeView(viewRoot);

        guideViewStub = viewRoot.findViewById(R.id.player_guide_viewStub);

        courseImageViewStub = viewRoot.findViewById(R.id.player_course_image_viewStub);

        vipViewStub = viewRoot.findViewById(R.id.player_vip_viewStub);

        bigPlayButton = viewRoot.findViewById(R.id.player_big_start);

        bigPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, NewPlayerFragment.class);
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // bigPlayLocked, set by showBigPlayButton, sends the tap to Constant.isLogin with
                // the activity instead of starting playback.
                if (!bigPlayLocked) {
                    processBigPlayButton();
                    if (videoUiControl != null)
                        videoUiControl.onBigPlayClick();
                    BuriedUtils.trackEvent("课程详情页", "视频课程详情页", "顶部", 1, "按钮", "课程试看", 1, "开始按钮", -1);
                } else {
                    Constant.isLogin(getActivity());
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                MethodInfo.onClickEventEnd();
            }
        });

        initBackBtn();

        // The shared manager is installed as the process-wide default only when another handler is
        // current.
        CookieHandler currentHandler = CookieHandler.getDefault();
        if (currentHandler != COOKIE_MANAGER) {
            CookieHandler.setDefault(COOKIE_MANAGER);
        }

        // A local launch verifies the file when online or plays it directly when offline. The play
        // list loads whatever the outcome, because exceptions are only printed.
        if (!stateProvider.isVipRequired()) {
            try {
                Logger.log(Logger.Level.DEBUG, "mPlayLocal:" + localMode);
                playLocalVideo(localMode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            initPlayList();
        }

        initSensor();
    }

    private void initBackBtn() {
        if (videoUiControl != null) {
            videoUiControl.onBackButtonShow(portraitMode);
        }
    }

    private void initPlayListView() {
        // The list is inflated without a parent. It is later handed to the controller or to the
        // child player, which hosts it.
        swipeRefreshLayout = (SwipeRefreshLayout) View.inflate(getActivity(), R.layout
                .play_list, null);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_scheme_1_1, R.color
                        .color_scheme_1_2, R.color.color_scheme_1_3,
                R.color.color_scheme_1_4);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 1 without auto-advance.
                currentPage = 1;
                doRequestPlayList(false);
            }

        });

        playListLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager
                .VERTICAL, false);
        playListView = (RecyclerView) swipeRefreshLayout.findViewById(R.id.play_list_left);
        playListView.setLayoutManager(playListLayoutManager);
        playListAdapter = new PlayListAdapter(getActivity(), currentChapter, playEnable, this);
        playListView.addOnScrollListener(scrollListener);
        playListView.setAdapter(playListAdapter);
        playListAdapter.setSelectedChapterId(currentChapterId);
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // Loads the next page when the last item comes into view, no load is pending and pages
        // remain. With 20 items, first visible 14 and 6 visible, 14 + 6 >= 20, so page 2 is
        // requested with the footer showing.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = playListLayoutManager.getChildCount();
            int totalItemCount = playListLayoutManager.getItemCount();

            int firstVisibleItemPosition = playListLayoutManager.findFirstVisibleItemPosition();
            if (!loadingMore && (currentPage < totalPages) && ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount)) {
                loadingMore = true;
                try {
                    currentPage += 1;
                    playListAdapter.setLoading(true);
                    doRequestPlayList(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void processBigPlayButton() {
        // autoResume is set first so that resumePlayer only sets playWhenReady on the current
        // player. Without a player nothing starts, but the button and the cover image still hide.
        stateProvider.setAutoResume(true);
        playWhenReady = true;
        resumePlayer();
        showBigPlayButton(false, false);
        showCourseImage(false);
    }

    private void initMediaController() {
        // Needs playbackControlView from onViewCreated. Train flag 1 switches the controller to
        // live playback, and a non-zero resume position shows the bottom label with that position.
        controllerLocalMode(localMode);
        playbackControlView.setPortraitMode(portraitMode);
        playbackControlView.setLivePlayback(trainFlags.get(1));
        initMediaControllListener();
        if (seekPositionMs != 0) {
            positionNoticeDismissed = false;
            playbackControlView.showPlayerBottomLabel(true);
            playbackControlView.setPositionNoticeText(seekPositionMs);
        }
    }

    private void initMediaControllListener() {

        // onChapterChange detects whether this method has run by checking the controller's
        // play-state listener for null.
        playbackControlView.setScreenInfo(ViewUtils.getScreenWidth(getActivity()), ViewUtils
                .getScreenHeight(getActivity()));

        playbackControlView.setOnControllerListener(this);

        playbackControlView.setLandSwitchListener(this);

        playbackControlView.setPlayStateControllListener(this);

        playbackControlView.setOnButtonListener(new PlaybackControlView.OnButtonListener() {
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
                // Only chapters whose id is all digits can be downloaded; any other id gets a
                // toast instead.
                if (TextUtils.isDigitsOnly(currentChapter.getId())) {
                    downloadCurrentChapter();
                } else {
                    Toast.makeText(getActivity(), "宣传视频无法下载", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onShareClick() {
                if (videoUiControl != null) {
                    videoUiControl.onShare();
                }
            }

            @Override
            public void onSpeedChanged(float speedFactor) {
                // Only stored here; preparePlayer applies the speed when it next runs.
                NewPlayerFragment.this.playbackSpeed = speedFactor;
            }
        });
        hsdButton = playbackControlView.getmHSDView();

        // toggles between the normal and the high quality stream
        hsdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, NewPlayerFragment.class);
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (exoPlayer == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    MethodInfo.onClickEventEnd();
                    return;
                }
                // The position is taken before the player is released. The seekTo after
                // preparePlayer then places the new stream at that position.
                seekPositionMs = exoPlayer.getCurrentPosition();
                if (!highQuality) {
                    activeUri = highUri;
                    hsdButton.setText(R.string.video_quaility_high);
                    highQuality = true;
                } else {
                    activeUri = lowUri;
                    hsdButton.setText(R.string.video_quaility_normal);
                    highQuality = false;
                }
                // A new player is required because preparePlayer calls prepare only on a freshly
                // created instance.
                releasePlayer();
                preparePlayer();
                exoPlayer.seekTo(seekPositionMs);
                try {
                    playbackControlView.hide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                MethodInfo.onClickEventEnd();
            }
        });
    }

    private Button hsdButton;

    private boolean bigPlayLocked;

    private boolean highQuality = false;

    private boolean resumed;

    private int lastPositionSec;

    private int totalPages;

    @Override
    protected void removeFooterView() {
        // Called when a page load finishes; hides the adapter's loading footer if it is showing.
        if (playListAdapter.isLoading()) {
            playListAdapter.setLoading(false);
        }
    }

    private void initPlayerAndControls() {
        // Always rebuilds: release saves the position and play state, and prepare builds a new
        // player from them.
        releasePlayer();
        preparePlayer();
    }

    private void preparePlayer() {
        // A player is created only when none exists. An existing player only gets its title, play
        // state and speed refreshed.
        if (exoPlayer == null) {
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new
                    AdaptiveTrackSelection.Factory(bandwidthMeter);
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            exoPlayer = ExoPlayerFactory.newSimpleInstance(getContext(), trackSelector, new
                    DefaultLoadControl());
            exoPlayer.addListener(this);
            // playerReady gates the single prepare call below, which clears it again.
            stateProvider.setPlayerReady(true);

            playbackControlView.setEnabled(true);

            playerView.setPlayer(exoPlayer);
            // Restores the position saved by releasePlayer or by a resume point. needSeekRestore
            // is then forced true so that prepare keeps this position instead of resetting it.
            if (needSeekRestore || seekPositionMs > 0) {
                long lastPosition = seekPositionMs;
                if (lastPosition == C.TIME_UNSET) {
                    exoPlayer.seekToDefaultPosition(currentWindowIndex);
                } else {
                    exoPlayer.seekTo(currentWindowIndex, lastPosition);
                }
                needSeekRestore = true;
            }

        }
        try {
            playbackControlView.setFileName(currentChapter.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        playStartTime = System.currentTimeMillis();
        // A fragment that is not visible to the user never starts on its own, even when
        // playWhenReady is set. playStartTime restarts here, so study and punch durations count
        // from the latest prepare.
        boolean realPlayWhenReady = playWhenReady && getUserVisibleHint();
        exoPlayer.setPlayWhenReady(realPlayWhenReady);

        PlaybackParameters playbackParameters = new PlaybackParameters(playbackSpeed);
        exoPlayer.setPlaybackParameters(playbackParameters);

        if (stateProvider.isPlayerReady() && activeUri != null) {
            // Local mode prepares only file URIs; any other scheme leaves the new player
            // unprepared.
            if (localMode) {
                String scheme = activeUri.getScheme();
                if ("file".equals(scheme)) {
                    exoPlayer.prepare(buildMediaSource(activeUri), !needSeekRestore,
                            !needSeekRestore);
                }
            } else {
                exoPlayer.prepare(buildMediaSource(activeUri), !needSeekRestore, !needSeekRestore);
            }
            stateProvider.setPlayerReady(false);
        }
    }

    private void releasePlayer() {
        // Saves the position, play state and window index before releasing. For a non-dynamic
        // window needSeekRestore becomes true, and an unseekable window stores C.TIME_UNSET. The
        // track selector is dropped with the player so that the next prepare builds a fresh pair.
        if (exoPlayer != null) {
            seekPositionMs = exoPlayer.getCurrentPosition();
            playWhenReady = exoPlayer.getPlayWhenReady();
            needSeekRestore = false;
            Timeline timeline = exoPlayer.getCurrentTimeline();
            if (timeline != null) {
                currentWindowIndex = exoPlayer.getCurrentWindowIndex();
                if (!timeline.isEmpty()) {
                    Timeline.Window window = timeline.getWindow(currentWindowIndex, new Timeline
                            .Window());
                    if (!window.isDynamic) {
                        needSeekRestore = true;
                        seekPositionMs = window.isSeekable ? exoPlayer.getCurrentPosition() :
                                C.TIME_UNSET;
                    }
                }
            }
            exoPlayer.release();
            exoPlayer = null;
            trackSelector = null;
        }
    }

    private void initPlayerGesture(View view) {
        gestureContainer = view.findViewById(R.id.player_gesture_container);
        gestureImage = (ImageView) view.findViewById(R.id.player_gesture_img);
        gestureText = (TextView) view.findViewById(R.id.player_gesture_text);
    }

    private void initPlayerLoading(View viewRoot) {
        loadingContainer = viewRoot.findViewById(R.id.player_loadding_container);
        bitrateText = (TextView) viewRoot.findViewById(R.id.player_loadding_bitrate);
    }

    private void initSensor() {
        try {
            sensorManager = (SensorManager) CtoApplication.getInstance().getSystemService(Context
                    .SENSOR_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPlayerInternalNoticeView(@NonNull View viewRoot) {
        // Only finds the stub; showInternalNotice inflates it on first use.
        internalNoticeViewStub = (ViewStub) viewRoot.findViewById(R.id
                .player_net_notice_viewStub);
    }

    private void showControls() {

        // Controls stay hidden while the internal network notice is up or the guide overlay is
        // visible.
        if (playbackControlView != null && !stateProvider.isNoticeShown()) {
            if (guideView == null || guideView.getVisibility() != View.VISIBLE)
                playbackControlView.show();
        }
    }

    private long playStartTime;

    /**
     * Orientation requested by the last controller switch, or -1 when none is pending. The
     * orientation listener clears it once the device reaches that orientation.
     */
    private int lastOrientationTarget = -1;

    @Override
    public void onVisibilityChange(int visibility) {
        if (visibility == View.VISIBLE) {
            onShown();
        } else {
            onHidden();
        }
    }

    private AliplayerFragment.OnControllerListener aliControllerListener = new AliplayerFragment
            .OnControllerListener() {
        @Override
        public void onAliButtonClick() {
        }

        @Override
        public void onMoreClick(Chapter chapter) {
            // The list is marked to be attached to the child player again and is then requested
            // for that chapter.
            playListNeedsInit = true;
            doRequestPlayList(chapter);
        }

        @Override
        public void onAliPlay() {

        }
    };

    private AliplayerFragment.OnCompletionListener aliCompletionListener = new AliplayerFragment
            .OnCompletionListener() {
        @Override
        public void onCompletion(Chapter chapter) {
            // Without an adapter the list is requested and nothing advances this time. At the last
            // entry only a toast appears. A next entry of type "2" opens TrainRankActivity with
            // its exam extras, and any other entry goes to presenter.switchChapter.
            if (playListAdapter == null) {
                doRequestPlayList(chapter);
            }
            if (playListAdapter != null) {
                currentChapterIndex = playListAdapter.indexOfChapter(chapter);
                if ((playListAdapter.getItemCount() == (currentChapterIndex + 1))) {
                    ViewUtils.showToast(getActivity(), getActivity().getString(R.string
                            .auto_play_to_last_chapter_notice));
                } else {
                    Chapter nextChapter = playListAdapter.getChapter(playListAdapter.indexOfChapter
                            (chapter) + 1);
                    if ("2".equals(nextChapter.getType())) {
                        Intent intent = new Intent(getActivity(), TrainRankActivity.class);
                        intent.putExtra("examId", "" + nextChapter.getExam_id());
                        intent.putExtra("exam_type", nextChapter.getExam_type());
                        intent.putExtra("isTask", 1);
                        intent.putExtra("courseName", "" + nextChapter.getTitle());
                        intent.putExtra("trainId", nextChapter.getCourseId());
                        getActivity().startActivity(intent);
                    } else{
                        presenter.switchChapter(nextChapter);
                    }

                }
            }
        }
    };

    private AliplayerFragment.OnPlayStateListener aliPlayStateListener = new AliplayerFragment
            .OnPlayStateListener() {
        @Override
        public void onStateChange(int status) {
            // Only status 2 acts: off Wi-Fi with remote content it hides this fragment's
            // controller.
            if (status != 1) {
                if (status == 2) {
                    if (!CheckUtils.isWifi(CtoApplication.getInstance()) && !localMode) {
                        if (playbackControlView != null) {
                            try {
                                playbackControlView.hide();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onLandScapeSwitch(int statu, boolean isLand) {
        }

        @Override
        public boolean isLockState() {
            // The child player's lock lives in playerState, separate from the stateProvider lock
            // used by the ExoPlayer controller.
            return playerState.isLocked();
        }

        @Override
        public void onLockState(boolean isLocked) {
            playerState.setLocked(isLocked);
            // Locking pins the orientation to lockOrientation. Unlocking allows landscape rotation
            // inside PlayerActivity and any sensor orientation elsewhere.
            if (isLocked) {
                if (orientationListener != null) {
                    orientationListener.enable();
                }
                getActivity().setRequestedOrientation(lockOrientation);
            } else {
                if (getActivity() instanceof PlayerActivity) {
                    getActivity().setRequestedOrientation(ActivityInfo
                            .SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo
                            .SCREEN_ORIENTATION_SENSOR);
                }
            }
        }
    };

    private void onHidden() {
        // Hiding the controller also ends the gesture overlay, hides the bottom label and marks
        // the resume notice as dismissed, so STATE_READY will not re-show the controls.
        endGesture();

        playbackControlView.showPlayerBottomLabel(false);
        positionNoticeDismissed = true;
        if (videoUiControl != null) {
            videoUiControl.onMediaControllerShow(false);
        }
    }

    private void onShown() {
        if (videoUiControl != null) {
            videoUiControl.onMediaControllerShow(true);
        }
    }

    private void hideGuideViewWhenCancel() {
        if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
            guideView.setVisibility(View.GONE);
            // Playback resumes only if it was running when the guide appeared.
            if (stateProvider.isPendingPlay()) {
                play();
            }
        }
    }

    private void showGuideView(int orientation) {
        // Nothing happens once the app config disables the guide.
        if (!CtoApplication.getInstance().getAppConfig().isGuideEnabled()) {
            return;
        }
        if (guideView == null) {
            if (guideViewStub != null) {
                // Inflated at most once; later calls reuse the view.
                guideView = guideViewStub.inflate();
            }
        }

        if (guideView != null) {
            guideView.findViewById(R.id.player_first_guide_root).setOnClickListener(new
                                                                                            View
                                                                                            .OnClickListener() {

                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, NewPlayerFragment.class);
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            hideGuideViewWhenCancel();
                            // Dismissing the guide turns it off in the app config, so it does not
                            // appear again. Playback then resumes if the player exists and is
                            // paused.
                            CtoApplication.getInstance().getAppConfig().setGuideEnabled(false);
                            if (exoPlayer == null) {
                                NBSActionInstrumentation.onClickEventExit();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                MethodInfo.onClickEventEnd();
                                return;
                            }
                            if (!exoPlayer.getPlayWhenReady()) {
                                play();
                            }
                            NBSActionInstrumentation.onClickEventExit();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            MethodInfo.onClickEventEnd();
                        }
                    });
            switch (orientation) {
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                    guideView.setVisibility(View.VISIBLE);

                    // Stores whether to resume after the guide, then pauses and hides the
                    // controller under the overlay.
                    stateProvider.setPendingPlay(exoPlayer != null && exoPlayer.getPlayWhenReady
                            ());
                    try {
                        pause();
                        playbackControlView.hide();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                    hideGuideViewWhenCancel();
                    break;
                default:
                    break;
            }
        }
    }

    public void autoSwitchLandScape(int orientation) {
        if (playbackControlView != null) {
            // A locked controller only shows its lock notice and does not rotate.
            if (stateProvider.isLocked()) {
                playbackControlView.show();
                playbackControlView.noticeLocked();
            } else {
                playbackControlView.autoSwitchLandScape(orientation);
            }
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(NewPlayerFragment.class.getName(), isVisible());
        super.onPause();
        // With keep-playing enabled none of this runs, and onDestroy does the unregister and timer
        // cleanup instead.
        if (!CtoApplication.getInstance().getAppConfig().isKeepPlaying()) {
            if (exoPlayer != null) {
                // Stored so that resumePlayer knows whether to restart on return.
                stateProvider.setAutoResume(exoPlayer.getPlayWhenReady());
            }
            aliPlayerPause();
            resumed = false;
            // On mobile data, netDeclined is set (true for remote content, false for local) so
            // that the reconnect path can resume later.
            if (!CheckUtils.isWifi(CtoApplication.getInstance()) && CheckUtils.isMobile
                    (CtoApplication
                            .getInstance())) {
                stateProvider.setNetDeclined(!localMode);
            }
            // The study record and local position are saved before the player is released, because
            // both read from the live player.
            saveProgressState();
            if (batteryReceiver != null)
                batteryReceiver.unregister();
            ConnectionCapabilitiesReceiver.getInstance().removeListener(this);
            try {
                releasePlayer();
            } catch (Exception e) {
                e.printStackTrace();
            }

            stopTimer();
        }
    }

    public void aliPlayerPause() {
        if (aliPlayerFragment != null) {
            aliPlayerFragment.aliPlayerPause();
        }
    }

    private void saveProgressState() {
        // Stops the 30 s save timer, sends one final record only if playback reached
        // ready-and-playing (lockedFlag), then writes the local resume position.
        try {
            saveThreadStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (stateProvider.isLockedFlag()) {
                doRequestSaveRecord(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveLocalPlayPosition();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(NewPlayerFragment.class.getName(),
                "com.evvifen.student.player.NewPlayerFragment");
        super.onResume();
        // Restarts what onPause stopped: the save timer, the player (unless the keyguard is up),
        // the play list, and the battery and connection listeners.
        resumed = true;
        initResumeFunction(false);
        if (batteryReceiver != null)
            batteryReceiver.register();
        ConnectionCapabilitiesReceiver.getInstance().addListener(this);
        NBSFragmentSession.fragmentSessionResumeEnd(NewPlayerFragment.class.getName(),
                "com.evvifen.student.player.NewPlayerFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(NewPlayerFragment.class.getName(),
                "com.evvifen.student.player.NewPlayerFragment");
        super.onStart();
        // The orientation listener is created on each start and removed in onStop. It only runs
        // while sensorManager was obtained in onViewCreated.
        if (sensorManager != null) {
            orientationListener = new OrientationListener(CtoApplication.getInstance()) {

                @Override
                public void onOrientationChanged(int orientation) {
                    int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    // Wide bands around 270 and 90 degrees update the orientation used when
                    // locking: 275 gives landscape, 95 gives reverse landscape, and other values
                    // leave it unchanged.
                    if (orientation >= 260 && orientation <= 280) {
                        lockOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    } else if (orientation >= 80 && orientation <= 100) {
                        lockOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    }

                    // Only exact readings map to a target: 270 to landscape, 90 to reverse
                    // landscape, 0 to portrait. Any other value gives -1, which never meets the
                    // release test below.
                    if (orientation != 270) {
                        if (orientation == 90) {
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        } else if (orientation == 0) {
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        } else {
                            requestedOrientation = -1;
                        }
                    }
                    // release the forced orientation once the device reaches the target one
                    if (!isPlayerTouchLocked() && (lastOrientationTarget == ActivityInfo
                            .SCREEN_ORIENTATION_SENSOR_LANDSCAPE && (requestedOrientation == ActivityInfo
                            .SCREEN_ORIENTATION_LANDSCAPE || requestedOrientation == ActivityInfo
                            .SCREEN_ORIENTATION_REVERSE_LANDSCAPE) || lastOrientationTarget == ActivityInfo
                            .SCREEN_ORIENTATION_SENSOR_PORTRAIT && requestedOrientation == ActivityInfo
                            .SCREEN_ORIENTATION_PORTRAIT)) {

                        lastOrientationTarget = -1;
                        // After a 1000 ms delay the listener disables itself until
                        // onLandScapeSwitch or locking enables it again, and the activity returns
                        // to sensor orientation.
                        getView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                disable();
                                if (getActivity() != null) {
                                    getActivity().setRequestedOrientation(ActivityInfo
                                            .SCREEN_ORIENTATION_SENSOR);
                                }
                            }
                        }, 1000);
                    }
                }
            };
            orientationListener.enable();
            sensorManager.registerListener(orientationListener, SensorManager.SENSOR_ORIENTATION);
        }
        NBSFragmentSession.fragmentStartEnd(NewPlayerFragment.class.getName(),
                "com.evvifen.student.player.NewPlayerFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors onStart: the listener is disabled and unregistered from the sensor manager.
        if (sensorManager != null && orientationListener != null) {
            orientationListener.disable();
            sensorManager.unregisterListener(orientationListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The save timer is stopped with the view so that its task stops using the player.
            saveThreadStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pausePlayer() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    public void resumePlayer() {
        if (exoPlayer != null) {
            // With autoResume off this goes through initResumeFunction(true), which turns
            // autoResume on and rebuilds the player. Without an existing player nothing happens.
            if (stateProvider.isAutoResume()) {
                exoPlayer.setPlayWhenReady(true);
            } else {
                resumed = true;
                initResumeFunction(true);
            }
        }
    }

    /**
     * Holds the total item count from onPageInfo. It is compared with the adapter's item count to
     * decide whether more pages exist.
     */
    private int totalPageCount;

    /**
     * Filled on an executor thread by queryDownloadData and read on the main thread when
     * MSG_LOAD_LIST arrives.
     */
    private List<Chapter> playListChapters;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set when a chapter is held back by the mobile-data notice, so that resuming from the notice
     * or a reconnect seeks to seekPositionMs.
     */
    private boolean seekOnResume;

    /**
     * When true, preparePlayer seeks before prepare and tells prepare not to reset position or
     * state.
     */
    private boolean needSeekRestore;

    /**
     * Applied when the controller locks. The orientation listener updates it to landscape or
     * reverse landscape.
     */
    private int lockOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

    private IVideoUIControl videoUiControl;

    private PlayerInternalChapterChangeListener chapterChangeListener;

    /**
     * Remembers whether the pending list request came from auto-advance, so that onGetList knows
     * to pick the next chapter.
     */
    private boolean pendingAutoPlayNext;

    /**
     * Chapter chosen through chapterChangeAliPlay. It is preferred over the child player's own
     * chapter when the first list is attached.
     */
    private String pendingChapterId;

    private String courseId;

    /**
     * Makes the small-window size report in STATE_READY happen once.
     */
    private boolean smallWindowApplied = false;

    /**
     * Index 0 is train mode and index 1 is live play, both set by setTrainMode; keys that were
     * never set read as false.
     */
    private final SparseBooleanArray trainFlags = new SparseBooleanArray(2);

    private final PlayerStateProvider stateProvider = new PlayerStateProvider();

    private final AnalyticsPresenter analyticsPresenter = new AnalyticsPresenter();

    private final PlayerStateBean playerState = new PlayerStateBean();

    private float playbackSpeed = 1.0f;

    /**
     * Created in onViewCreated. Until then the per-second timer task finds it null and posts
     * nothing.
     */
    private MyPlayProgressHandler progressHandler;

    private Timer saveRecordTimer;

    /**
     * Checked by the save task on every run, so that saveThreadStop also silences a run that is
     * already in progress.
     */
    private boolean saveTimerRunning;

    private TimerTask saveRecordTask;

    @Override
    public void onTouchEnd() {
        endGesture();
    }

    @Override
    public void onVideoSeek(int seekTime, long duration, int speedSection) {
        // seekTime is a signed offset: positive shows the fast-forward icon and zero or negative
        // shows fast-backward. The overlay becomes visible only for a known, positive duration.
        if (seekTime > 0) {
            gestureImage.setImageResource(R.drawable.ic_player_fast_forward);
        } else {
            gestureImage.setImageResource(R.drawable.ic_player_fast_backward);
        }
        if (duration > 0) {
            gestureContainer.setVisibility(View.VISIBLE);
        }
        // seekTime 30, duration 600 and speedSection 2 give "+", formatTime(30), formatTime(600)
        // in brackets, then " x0.5". A speedSection of 1 adds nothing.
        String str = (seekTime >= 0 ? "+" : "-") + StringUtils.formatTime(Math.abs(seekTime))
                + (" (" + StringUtils.formatTime(duration) + ")") + (speedSection > 1 ? String
                .format(" x%.1g", 1.0 / speedSection) : "");
        gestureText.setText(str);
    }

    private void endGesture() {
        // Fades the overlay out. Alpha is set back to 1 at the end so the next show is opaque. A
        // call while the overlay is hidden does nothing.
        if (gestureContainer != null) {
            if (gestureContainer.getVisibility() == View.VISIBLE) {
                ViewPropertyAnimator viewPropertyAnimator = gestureContainer.animate();
                viewPropertyAnimator.setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        gestureContainer.setVisibility(View.GONE);
                        gestureContainer.setAlpha(1.0f);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                viewPropertyAnimator.alpha(0.0f).setInterpolator(new AccelerateInterpolator(1.5f))
                        .start();
            }
        }
    }

    /**
     * percent is a delta added to the window brightness, clamped to 0.01..1, then given a display
     * floor of 0.05. With no override the window reports -1, so the first slide starts from the
     * system brightness setting. The label uses the value before the floor; for example, 0.01 shows "1%".
     */
    @Override
    public void onBrightnessSlide(float percent) {
        try {
            WindowManager.LayoutParams lpa = getActivity().getWindow().getAttributes();
            Logger.log(Logger.Level.DEBUG, "onBrightnessSlide---delta:" + percent + "--screenBrightness:" +
                    lpa.screenBrightness);
            if (lpa.screenBrightness < 0) {
                // The default 255 is used when the setting is missing; a stored 128 becomes about
                // 0.50.
                lpa.screenBrightness = Settings.System.getInt(getActivity().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
            }
            lpa.screenBrightness = Math.min(Math.max(lpa.screenBrightness + percent, 0.01f), 1f);
            float brightness = lpa.screenBrightness;
            if (lpa.screenBrightness > 1) {
                lpa.screenBrightness = 1.0f;
            } else if (lpa.screenBrightness < 0.05f) {
                lpa.screenBrightness = 0.05f;
            }
            if (initialBrightness < 0) {
                initialBrightness = getActivity().getWindow().getAttributes().screenBrightness;
                if (initialBrightness <= 0) {
                    initialBrightness = 0.5f;
                }
                if (initialBrightness < 0.01f) {
                    initialBrightness = 0.01f;
                }
            }
            // Only this window's brightness changes; the system setting is not written.
            getActivity().getWindow().setAttributes(lpa);
            gestureImage.setImageResource(R.drawable.ic_player_bright);
            gestureContainer.setVisibility(View.VISIBLE);
            int progress = Math.round(brightness * 100);
            if (gestureText != null) {
                gestureText.setText(progress + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private float initialBrightness;

    @Override
    public void onVolumeSlide(int value) {
        // value is an absolute stream level. The first set shows no UI; if the stream then reports
        // a different level, the set is repeated with the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
        if (value != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, AudioManager
                    .FLAG_SHOW_UI);
        }
        // Integer percentage of the maximum. Level 7 of 15 gives 700 / 15 = 46, which falls in the
        // 36–50 band, so VOLUME_ICONS[3] and "46%" are shown.
        int volume = value * 100 / maxVolume;
        gestureContainer.setVisibility(View.VISIBLE);
        int icon = R.drawable.ic_player_volume_0;
        if (volume <= 0) {
            icon = VOLUME_ICONS[0];
        } else if (volume > 0 && volume <= 20) {
            icon = VOLUME_ICONS[1];
        } else if (volume > 20 && volume <= 35) {
            icon = VOLUME_ICONS[2];
        } else if (volume > 35 && volume <= 50) {
            icon = VOLUME_ICONS[3];
        } else if (volume > 50 && volume <= 65) {
            icon = VOLUME_ICONS[4];
        } else if (volume > 65 && volume <= 80) {
            icon = VOLUME_ICONS[5];
        } else if (volume > 80 && volume <= 95) {
            icon = VOLUME_ICONS[6];
        } else if (volume == 100) {
            icon = VOLUME_ICONS[7];
        }
        gestureImage.setImageResource(icon);
        String text = String.valueOf(volume) + "%";
        gestureText.setText(text);
    }

    @Override
    public void onQuitButtonPress() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public boolean onExitByBack() {
        if (playbackControlView != null) {
            // While locked the controller flashes its lock notice and false is returned, so the
            // caller keeps the screen open.
            if (stateProvider.isLocked()) {
                playbackControlView.show();
                playbackControlView.noticeLocked();
            }
        }
        return !stateProvider.isLocked();
    }

    @Override
    public void onLockStateChange(boolean isLocked) {
        stateProvider.setLocked(isLocked);
        // Locking enables the sensor listener so that later turns update lockOrientation.
        // Unlocking allows landscape rotation inside PlayerActivity and any sensor orientation
        // elsewhere.
        if (isLocked) {
            if (orientationListener != null) {
                orientationListener.enable();
            }
            getActivity().setRequestedOrientation(lockOrientation);
        } else {
            if (getActivity() instanceof PlayerActivity) {
                getActivity().setRequestedOrientation(ActivityInfo
                        .SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    private boolean needPunckCard(){
        // Returns true unless the stored JSON record's user id and date both match the current
        // user and today's date. An empty preference or JSON that fails to parse also gives true.
        String punchCardStr = CtoApplication.getInstance().getPreferences().getPunchCard();
        if (TextUtils.isEmpty(punchCardStr)) {
            return true;
        } else {
            try {
                Gson gson = new Gson();
                PunckCard punckCard = NBSGsonInstrumentation.fromJson(gson, punchCardStr, PunckCard.class);
                if ((TextUtils.equals(Constant.getUserId(),punckCard.getUserId()))
                        && TextUtils.equals(punckCard.getDate(), StringUtils.getCurrentDate())) {
                    return false;
                } else {
                    return true;
                }
            }catch(Exception e){
                Logger.log(Logger.Level.DEBUG, "Exception:" + e.toString());
                return true;
            }
        }
    }

    /**
     * Groups the boolean flags that decide whether and how playback may start. The fragment's
     * lifecycle, network and VIP paths all read and write them.
     */
    private class PlayerStateProvider {

        /**
         * True while playback is held back because of mobile data; shouldResume and the notice
         * button depend on it.
         */
        private boolean netDeclined;

        /**
         * Set when a new player is created and cleared after its single prepare call.
         */
        private boolean playerReady;

        /**
         * Set by showVipView; it blocks initializePlayer and makes isPlayable false.
         */
        private boolean vipLocked = false;

        /**
         * True for a fragment created without arguments until initArguments runs.
         */
        private boolean vipRequired = false;

        /**
         * Decides whether resumePlayer only sets playWhenReady or rebuilds through
         * initResumeFunction.
         */
        private boolean autoResume = true;

        /**
         * While the internal notice is showing, showControls does nothing.
         */
        private boolean noticeShown = false;

        private boolean lockedState = false;

        private boolean pendingPlay = false;

        /**
         * Set on the first ready-and-playing state and never cleared in this class; it enables the
         * final study record in saveProgressState.
         */
        private boolean lockedFlag = false;

        PlayerStateProvider() {
        }

        void setNoticeShown(boolean noticeShown) {
            this.noticeShown = noticeShown;
        }

        void setNetDeclined(boolean netDeclined) {
            this.netDeclined = netDeclined;
        }

        boolean isNetDeclined() {
            return netDeclined;
        }

        void setPlayerReady(boolean playerReady) {
            this.playerReady = playerReady;
        }

        boolean isPlayerReady() {
            return playerReady;
        }

        boolean isPlayable() {
            // Playback is allowed only when arguments were given and the VIP overlay is not
            // showing.
            return !vipRequired && !vipLocked;
        }

        boolean isLocked() {
            return lockedState;
        }

        void setAutoResume(boolean autoResume) {
            this.autoResume = autoResume;
        }

        boolean isAutoResume() {
            return autoResume;
        }

        void setVipRequired(boolean vipRequired) {
            this.vipRequired = vipRequired;
        }

        boolean isVipRequired() {
            return vipRequired;
        }

        boolean isNoticeShown() {
            return noticeShown;
        }

        void setLockedFlag(boolean lockedFlag) {
            this.lockedFlag = lockedFlag;
        }

        boolean isLockedFlag() {
            return lockedFlag;
        }

        void setPendingPlay(boolean pendingPlay) {
            this.pendingPlay = pendingPlay;
        }

        void setLocked(boolean locked) {
            this.lockedState = locked;
        }

        boolean shouldResume(PlaybackControlView playbackControlView) {
            // Resume after reconnecting only when mobile data held playback back and the
            // controller's player is not already set to play.
            return netDeclined && playbackControlView != null && !playbackControlView.getPlayer
                    ().getPlayWhenReady();

        }

        public void setVipLocked(boolean vipLocked) {
            this.vipLocked = vipLocked;
        }

        public boolean isVipLocked() {
            return vipLocked;
        }

        boolean isPendingPlay() {
            return pendingPlay;
        }
    }

    String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Sends study logs. analyticsPresenter above records downloads.
     */
    private final AnalyticsContract.Presenter recordPresenter = new AnalyticsPresenter(this);
    private final int playMode = 3;
    /**
     * Started in onCreate and cancelled in onDestroy; it drives the punch-card check.
     */
    private Timer playingTimer = new Timer();
    private TimerTask playingTimerTask;

    private void initResumeFunction(boolean autoPlay) {
        // Only a true argument changes autoResume; false leaves the earlier value.
        if (autoPlay) {
            stateProvider.setAutoResume(true);
        }
        if (stateProvider.isPlayable()) {
            saveTimerStart();
            // While the lock screen restricts input the player is not built; the screen-state
            // listener builds it later.
            if (!((KeyguardManager) CtoApplication.getInstance().getSystemService(Context
                    .KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()) {
                initializePlayer();
            }
            doRequestPlayList(false);
        }
    }

    private void playingAutoPunckCard() {
        // Seconds since the last prepare. With no stored record, 1800 continuous seconds trigger a
        // punch. With a stored record from another day or user, the stored punch duration counts
        // too: "1500" plus 300 s reaches 1800. An empty stored duration skips the check.
        long studyDuration = (System.currentTimeMillis() - playStartTime) / 1000;
        if (isNetCon() && needPunckCard() && punchCardPending) {
            String punchCardStr = CtoApplication.getInstance().getPreferences().getPunchCard();
            if (TextUtils.isEmpty(punchCardStr)) {
                if (studyDuration >= 1800) {
                    punchCardPending = false;
                    presenter.punchCard(true);
                }
            } else {
                String punchDuration = CtoApplication.getInstance().getPreferences()
                        .getPunchDuration();
                if (TextUtils.isEmpty(punchDuration)) {
                    return;
                }
                if ((Long.parseLong(punchDuration) + studyDuration) >= 1800) {
                    punchCardPending = false;
                    presenter.punchCard(true);
                }
            }
        }
    }

    public boolean isPlaying() throws Exception {
        return exoPlayer != null && exoPlayer.getPlayWhenReady();
    }

    @Override
    public boolean showMore() {
        // The More button is hidden only when both train mode and live play are set.
        return !trainFlags.get(0) || !trainFlags.get(1);
    }

    @Override
    public boolean showDownload() {
        return !trainFlags.get(0, false);
    }

    @Override
    public boolean showShare() {
        return videoUiControl != null && videoUiControl.showShare();
    }

    public void showBigPlayButton(boolean show, boolean locked) {
        // locked decides whether a later tap starts playback or goes to the login check.
        bigPlayLocked = locked;
        if (show) {
            bigPlayButton.setVisibility(View.VISIBLE);
        } else {
            bigPlayButton.setVisibility(View.GONE);
        }
    }

    private void showCountdownLabel(int seekPosition) {
        // Opens the controller with show(10000) if it is hidden. The position-confirm button hides
        // once per countdown, and the bottom label shows only while more than 0 seconds remain.
        try {
            if (playbackControlView != null) {
                if (!playbackControlView.isShowing()) {
                    playbackControlView.show(10000);
                }
                if (!countdownLabelShown) {
                    countdownLabelShown = true;
                    playbackControlView.showPlayerPositionConfirmButton(false);
                }
                playbackControlView.showPlayerBottomLabel(seekPosition > 0);
                playbackControlView.setCountdownNoticeText(seekPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean showVipView(boolean show) throws Exception {
        // Inflated on first call even when hiding. The return value is whether the overlay was
        // visible before this call.
        if (vipView == null) {
            vipView = vipViewStub.inflate();
        }
        boolean vipViewAvailble = false;
        if (show) {
            if (playbackControlView != null) {
                playbackControlView.hide();
                playbackControlView.setEnabled(false);
            }
            closeLoadingRate();
            // The player is released behind the VIP overlay. Hiding the overlay re-enables the
            // controls but does not rebuild the player.
            releasePlayer();
        } else {
            if (playbackControlView != null) {
                playbackControlView.setEnabled(true);
            }
        }
        stateProvider.setVipLocked(show);

        if (vipView != null) {
            vipViewAvailble = vipView.getVisibility() == View.VISIBLE;
            vipView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                vipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, NewPlayerFragment.class);
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // A tap opens the course-detail page only when Constant.isLogin allows it.
                        if (Constant.isLogin(getActivity())) {
                            IntentUtils.startPage(getActivity(), "课程详情");
                        }
                        NBSActionInstrumentation.onClickEventExit();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        MethodInfo.onClickEventEnd();
                    }
                });
            }
        }
        return vipViewAvailble;
    }

    public void setTrainMode(boolean trainMode, boolean livePlay) {
        // Must run before initArguments to affect the default playWhenReady, and before controller
        // setup to affect live mode and download visibility.
        trainFlags.put(0, trainMode);
        trainFlags.put(1, livePlay);
    }

    public void setPortraitMode(boolean portraitMode) {
        this.portraitMode = portraitMode;
    }

    public void setAutoPlayWhenResume(boolean autoPlay) {
        stateProvider.setAutoResume(autoPlay);
    }

    public void setCourseImg(String url) {
        courseImageUrl = url;
    }

    @Override
    public boolean getLockState() {
        return stateProvider.isLocked();
    }

    @Override
    public void onPlayCancel() {
        restorePreviousChapter();
    }

    public boolean isPlayerTouchLocked() {
        return stateProvider.isLocked();
    }

    private void restorePreviousChapter() {
        // Switches back to the last chapter that started and marks it current in the list. A
        // chapter in state 3 also switches the controller to local mode.
        if (previousChapter == null) {
            return;
        }
        currentChapter = previousChapter;
        closeLoadingRate();
        if (previousChapter.getState() == 3) {
            localMode = true;
            controllerLocalMode(localMode);
        }
        if (playListAdapter != null)
            playListAdapter.setCurrentChapter(previousChapter);
    }

    @Override
    public void onResourceFailed() {
        restorePreviousChapter();
    }

    @Override
    public void onRequestFailed() {
        closeLoadingRate();
    }

    public void showCourseImage(boolean show) {
        // The image view is inflated only when showing. Hiding before it was ever inflated does
        // nothing, and nothing changes unless an image URL has been set.
        if (show) {
            if (courseImageView == null) {
                courseImageView = (ImageView) courseImageViewStub.inflate();
            }
        } else {
            if (courseImageView == null) {
                return;
            }
        }
        if (courseImageView != null) {
            if (courseImageUrl != null) {
                courseImageView.setVisibility(show ? View.VISIBLE : View.GONE);
                // Glide loads the image on every call, hides included.
                Glide.with(getContext()).load(courseImageUrl).into(courseImageView);
                if (videoUiControl != null)
                    videoUiControl.onBackButtonShow(true);
            }
        }
    }

    public boolean bigPlayButtonShown() {
        return bigPlayButton != null && bigPlayButton.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onChapterChange(Chapter chapter) {
        Logger.log(Logger.Level.DEBUG, "---onChapterChange---");
        if (chapter != null) {
            Logger.log(Logger.Level.DEBUG, "---onChapterChange---State:" + chapter.getState());
            // The outgoing chapter's progress is saved before currentChapter changes.
            saveProgressState();
            currentChapter = chapter;
            playWhenReady = true;
            // State 3 chapters play from local storage through verification; all others ask the
            // server which player to use.
            if (chapter.getState() == 3) {
                try {
                    localMode = true;
                    currentChapterId = chapter.getId();
                    lowUri = Uri.parse(chapter.getLowUrl());
                    playLocalVideo(true);
                    controllerLocalMode(localMode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                VideoBusiness videoBusiness = new VideoBusiness();
                videoBusiness.getAliPlayType(chapter, new RequestCallBack.ModelBaseCallBack<JSONObject>() {
                    @Override
                    public void onBusinessSuccess(JSONObject jsonObject) {
                        boolean isConnected = CheckUtils.isConnected(CtoApplication.getInstance());
                        if (isConnected) {
                            boolean isWifi = CheckUtils.isWifi(CtoApplication.getInstance());
                            if (isWifi || CheckUtils.isMobile(CtoApplication.getInstance())) {
                                // The response decides the player. playType 2 goes to
                                // presenter.switchChapter, and any other value plays through
                                // ExoPlayer via presenter.playChapter, but only when connected by
                                // Wi-Fi or mobile.
                                int playType = jsonObject.optInt("playType");
                                if (playType == 2) {
                                    presenter.switchChapter(chapter);
                                } else {
                                    localMode = false;
                                    controllerLocalMode(localMode);
                                    if (playbackControlView != null) {
                                        // A null play-state listener means
                                        // initMediaControllListener never ran, as after a
                                        // vipRequired launch. The controller is wired here in
                                        // portrait mode and the list is built.
                                        if (playbackControlView.getmPlayStateControllListener() == null) {
                                            playbackControlView.setPortraitMode(true);
                                            initMediaControllListener();
                                            initPlayList();
                                            doRequestPlayList(false);
                                        }
                                    }

                                    playRemoteVideo(chapter);
                                }
                            }
                        } else {
                            CtoDialogManager.showAlert(getActivity(),
                                    getString(R.string
                                            .network_not_connected), new CtoDialogManager.Callback() {
                                        @Override
                                        public void onClickOK() {
                                        }
                                    }).setCancelable(false);
                        }
                    }

                    @Override
                    public void onBusinessFailed(String msg, String code) {

                    }
                });
            }
            // The countdown of the previous chapter stops and the 30 s save schedule restarts,
            // whatever the asynchronous result.
            stopTimer();
            saveTimerStart();
        }
    }

    public void doRequestPlayList(Chapter chapter) {
        // With the child player active, the chapter also becomes current and is passed to the
        // child before the current page is requested for it.
        if (aliPlayerFragment != null){
            currentChapter = chapter;
            aliPlayerFragment.setChapter(chapter);
        }
        presenter.requestPlayList(currentPage, chapter);
    }

    private void doRequestPlayList(boolean autoPlayNext) {
        // Stored for onGetList. Offline, the list comes from the local database instead, and
        // auto-advance is not handled on that path.
        pendingAutoPlayNext = autoPlayNext;
        if (CheckUtils.isConnected(getActivity().getApplicationContext())) {
            // A chapter without a module id gets the one from the launch arguments before the
            // request.
            if (TextUtils.isEmpty(currentChapter.getModuleId())) {
                currentChapter.setModuleId(moduleId);
            }
            presenter.requestPlayList(currentPage, currentChapter);
        } else {
            queryDownloadData();
        }
    }

    private void showLoadingRate() {
        // The internal notice is closed first so that the spinner is not shown under it.
        closeInternalNotice();
        showLoading();
    }

    @Override
    public void showLoading() {
        // Remote content shows the spinner with the rate label. Local content shows it only before
        // the first ready state, without the rate.
        if (!localMode) {
            showView(loadingContainer, View.VISIBLE);
            if (bitrateText != null && bitrateText.getVisibility()
                    != View.VISIBLE) {
                bitrateText.setVisibility(View.VISIBLE);
            }
        } else {
            if (firstLoad) {
                showView(loadingContainer, View.VISIBLE);
                showView(bitrateText, View.GONE);
            }
        }
    }

    @Override
    public void closeLoading() {
        closeLoadingRate();
    }

    private void closeLoadingRate() {
        showView(loadingContainer, View.GONE);
    }

    private void doRequestSaveRecord(boolean result) throws Exception {

        // Sends nothing without a player, with position or duration at 0 s, or before the first
        // prepare. Duration 600000 ms and position 125400 ms become 600 and 125; a prepare 90 s
        // ago gives 90 s of session time. checkKey is Md5.encode of the start millis followed by
        // the chapter id.
        if (exoPlayer == null) {
            return;
        }
        long duration = exoPlayer.getDuration() / 1000;
        long currentPlayTime = exoPlayer.getCurrentPosition() / 1000;
        if (currentPlayTime <= 0) {
            return;
        }
        if (duration <= 0) {
            return;
        }
        if (playStartTime == 0) {
            return;
        }
        String checkKey = Md5.encode(String.valueOf(playStartTime) + currentChapter.getId());
        long duration1 = (System.currentTimeMillis() - playStartTime) / 1000;
        String origType = currentChapter.getOrigType();
        // origType "1" with module id "-1" is reported as "4".
        if ("1".equals(origType) && "-1".equals(currentChapter.getModuleId())) {
            origType = "4";
        }
        recordPresenter.saveStudyLog(courseId, currentChapter.getModuleId(), currentChapter
                .getId(), origType, String.valueOf(duration), String.valueOf(currentPlayTime),
                String.valueOf(duration1), checkKey, result);
    }

    /**
     * Every 30 s after an initial 30 s delay, a record is saved on the Timer thread. This happens
     * only while the player is in ExoPlayer's ready state (3) and set to play. Calling this again
     * cancels the previous task before scheduling a new one; saveThreadStop cancels the timer
     * and with it every task.
     */
    private void saveTimerStart() {
        try {
            saveTimerRunning = true;
            if (saveRecordTimer == null) {
                saveRecordTimer = new Timer();
            }
            if (saveRecordTask != null) {
                saveRecordTask.cancel();
            }
            saveRecordTask = new TimerTask() {

                @Override
                public void run() {
                    if (saveTimerRunning) {
                        try {
                            if (exoPlayer != null && exoPlayer.getPlaybackState() ==
                                    3 && exoPlayer.getPlayWhenReady()) {
                                doRequestSaveRecord(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            saveRecordTimer.schedule(saveRecordTask, 30000, 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRetryRequestClick() {
        try {
            // Retry from the error view requests the current page again without auto-advance.
            doRequestPlayList(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageInfo(int totalCount, int pages) {
        // totalCount is the total number of items and pages the number of pages; the scroll
        // listener and the auto-advance paths use them to decide whether more can be loaded.
        this.totalPageCount = totalCount;
        this.totalPages = pages;
    }

    @Override
    public void onGetList(ArrayList<Chapter> data) {
        // The first list, while the child player is showing, is also attached to the child player.
        // The selection goes to pendingChapterId when set, otherwise to the child player's
        // chapter.
        if (playListNeedsInit) {
            if (aliPlayerContainer.getVisibility() == View.VISIBLE ) {
                if (aliPlayerFragment != null ){
                    if (swipeRefreshLayout == null){
                        initPlayListView();
                    }
                    playListAdapter.setData(data);
                    playListAdapter.setSelectedChapterId(TextUtils.isEmpty(pendingChapterId)?aliPlayerFragment.getChapter().getId():pendingChapterId);
                    aliPlayerFragment.addToPlayList(swipeRefreshLayout);
                }
            }
            playListNeedsInit = false;
        }
        judgeLoadListFinish();
        playbackControlView.setPlayList(swipeRefreshLayout);
        playListAdapter.setPurchased(playEnable);
        playListAdapter.setData(data);

        // Auto-advance. If the chapter is missing or last in the loaded list and the list does not
        // yet hold all items (20 of 45), the next page is requested with auto-advance again. At
        // the true end the list-end handling runs; otherwise the next available chapter plays.
        if (pendingAutoPlayNext) {
            int[] nextChapter = new int[2];
            nextAvailableChapter(currentChapter, nextChapter);
            if (((currentChapterIndex == -1) || (playListAdapter.getItemCount() <=
                    (currentChapterIndex + 1))) && (playListAdapter.getItemCount() != totalPageCount)) {
                currentPage++;
                doRequestPlayList(true);
            } else {
                if ((playListAdapter.getItemCount() == (currentChapterIndex + 1))) {
                    closeLoadingRate();
                    processNoNextChapter();
                } else {
                    getNextFromAdapterAndPlay(currentChapterIndex);
                }
            }
        }
    }


    public void dynamicInit(@NonNull Bundle arguments) {
        // Late start for a fragment created without arguments. It runs what onCreate and
        // onViewCreated skipped, then resumes with autoplay. It must be called after
        // onViewCreated, because the controller is used right away.
        initArguments(arguments);
        initMediaController();
        boolean mPlayLocal = localMode;
        try {
            playLocalVideo(mPlayLocal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initPlayList();
        initResumeFunction(true);
    }

    public void changePlayEnable(boolean playEnable) {
        // Updates the purchase flag for canDownload and for the adapter, if the adapter exists.
        this.playEnable = playEnable;
        if (playListAdapter != null) {
            playListAdapter.setPurchased(playEnable);
        }
    }

    @Override
    public boolean getTouchEnable() {
        return !stateProvider.isLocked();
    }

    @Override
    public boolean getDeclinedPlayByVip() {
        return stateProvider.isVipLocked();
    }

    @Override
    public boolean getDeclinedPlayByNet() {
        return stateProvider.isNetDeclined();
    }

    @Override
    public void onPunckCardSuccess(String msg) {
        try {
            // Re-arms the punch check and the retry counter. Storing today's date and the current
            // user id makes needPunckCard return false for the rest of the day.
            showToast(-1, msg);
            punchCardPending = true;
            punchCardRetries = 1;
            PunckCard punckCard = new PunckCard();
            punckCard.setUserId(Constant.getUserId());
            punckCard.setDate(StringUtils.getCurrentDate());
            Gson gson = new Gson();
            String json = NBSGsonInstrumentation.toJson(gson, punckCard);
            CtoApplication.getInstance().getPreferences().setPunchCard(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean punchCardPending = true;
    private int punchCardRetries = 1;

    @Override
    public void onPunckCardFailed(String duration, String msg, boolean isAutoPunch) {
        try {
            // Re-arms the punch check and the retry counter, and stores the duration reported with
            // the failure through setPunchCardError.
            punchCardPending = true;
            punchCardRetries = 1;
            CtoApplication.getInstance().getPreferences().setPunchCardError(duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPunckCardNetError(String msg, String code, boolean isAutoPunch) {
        try {
            Logger.log(Logger.Level.DEBUG, "onPunckCardNetError--errorCode:" + code +
                    "--msg:" + msg);
            // Automatic attempts retry at once while the counter is 1, 2 and 3. The fourth failure
            // in a row shows the toast asking for a manual punch. Manual attempts only re-arm the
            // check.
            punchCardPending = true;
            if (isAutoPunch) {
                if (punchCardRetries > 3) {
                    showToast(-1, "自动打卡失败,请手动打卡");
                } else {
                    autoPunckCard(isAutoPunch);
                }
                punchCardRetries++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShowAliPlayer(Chapter chapter, String activeUri, String contentKey, String chapterId, boolean portraitMode) {
        // Replaces the ExoPlayer view with the child player, reusing the existing child fragment
        // if there is one. activeUri is used as the cover and chapterId as the play auth. The
        // portrait and train flags travel in the child's arguments, and replace swaps the fragment
        // in the container.
        currentChapter = chapter;
        this.portraitMode = portraitMode;
        normalContainer.setVisibility(View.GONE);
        aliPlayerContainer.setVisibility(View.VISIBLE);
        if (aliPlayerFragment == null) {
            aliPlayerFragment = new AliplayerFragment();
        }
        aliPlayerFragment.setPlayStateListener(aliPlayStateListener);
        aliPlayerFragment.setControllerListener(aliControllerListener);
        aliPlayerFragment.setCompletionListener(aliCompletionListener);
        aliPlayerFragment.setCoverUrl(activeUri);
        aliPlayerFragment.setVid(contentKey);
        aliPlayerFragment.setPlayAuth(chapterId);
        aliPlayerFragment.setChapter(chapter);
        aliPlayerFragment.setTitle(chapter.getTitle());
        Bundle bundle = new Bundle();
        bundle.putBoolean(PORTRAIT_MODE_KEY, this.portraitMode);
        bundle.putBoolean("trainMode", trainFlags.get(0));
        aliPlayerFragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction().replace(R.id.container_aliplayer,
                aliPlayerFragment).commit();
        Logger.log("portraitMode1=" + this.portraitMode);
    }

    @Override
    public void onShowAliPlayerWithLocal(Chapter chapter, String activeUri) {
        // Shows the child player for a local file and pauses the ExoPlayer. No completion listener
        // is set here, and the child's portrait flag is true when localMode and portraitMode are
        // equal.
        normalContainer.setVisibility(View.GONE);
        aliPlayerContainer.setVisibility(View.VISIBLE);
        if (aliPlayerFragment == null) {
            aliPlayerFragment = new AliplayerFragment();
        }
        aliPlayerFragment.setPrimaryUrl(activeUri);
        aliPlayerFragment.setPlayStateListener(aliPlayStateListener);
        aliPlayerFragment.setControllerListener(aliControllerListener);
        aliPlayerFragment.setTitle(chapter.getTitle());
        Bundle mBundle = new Bundle();
        mBundle.putBoolean(PORTRAIT_MODE_KEY, localMode == portraitMode);
        mBundle.putBoolean("trainMode", trainFlags.get(0));
        aliPlayerFragment.setArguments(mBundle);
        getChildFragmentManager().beginTransaction().replace(R.id.container_aliplayer,
                aliPlayerFragment).commit();
        pausePlayer();
    }

    @Override
    public void chapterChangeAliPlay(Chapter chapter, String contentKey, String chapterId, String activeUri) {
        // Same setup as onShowAliPlayer, then the ExoPlayer pauses and the child starts playing at
        // once. The chapter is remembered as pending, selected in the list if one exists, and
        // reported to the host.
        normalContainer.setVisibility(View.GONE);
        aliPlayerContainer.setVisibility(View.VISIBLE);
        if (aliPlayerFragment == null) {
            aliPlayerFragment = new AliplayerFragment();
        }
        aliPlayerFragment.setPlayStateListener(aliPlayStateListener);
        aliPlayerFragment.setControllerListener(aliControllerListener);
        aliPlayerFragment.setCompletionListener(aliCompletionListener);
        aliPlayerFragment.setCoverUrl(activeUri);
        aliPlayerFragment.setVid(contentKey);
        aliPlayerFragment.setPlayAuth(chapterId);
        aliPlayerFragment.setChapter(chapter);
        aliPlayerFragment.setTitle(chapter.getTitle());
        Bundle bundle = new Bundle();
        bundle.putBoolean(PORTRAIT_MODE_KEY, portraitMode);
        bundle.putBoolean("trainMode", trainFlags.get(0));
        aliPlayerFragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction().replace(R.id.container_aliplayer,
                aliPlayerFragment).commit();
        Logger.log("portraitMode3=" + portraitMode);
        pausePlayer();
        if (aliPlayerFragment != null){
            aliPlayerFragment.setAutoPlay(true);
            aliPlayerFragment.startPlayback();
        }
        pendingChapterId = chapter.getId();
        if (playListAdapter != null){
            playListAdapter.setCurrentChapter(chapter);
            playListAdapter.setSelectedChapterId(pendingChapterId);
            playListAdapter.notifyDataSetChanged();
        }
        internalChapterChange(chapter);
    }

    @Override
    public void onHideAliPlayer() {
        // Shows the ExoPlayer view again and releases and drops the child player, so the next show
        // creates a fresh child.
        normalContainer.setVisibility(View.VISIBLE);
        aliPlayerContainer.setVisibility(View.GONE);
        if (aliPlayerFragment != null) {
            aliPlayerFragment.releasePlayer();
            aliPlayerFragment = null;
        }
        playListNeedsInit = false;
        Logger.log("portraitMode2=" + portraitMode);
    }

    private SimpleExoPlayer exoPlayer = null;

    public void switchLandScape() {
        // A locked controller only shows its lock notice; otherwise the call acts like pressing
        // the full-screen button.
        if (playbackControlView != null) {
            if (stateProvider.isLocked()) {
                playbackControlView.show();
                playbackControlView.noticeLocked();
            } else {
                playbackControlView.performFullScreenBtnClick();
            }
        }
    }

    @Override
    public void onLandScapeSwitch(int orientation, boolean isSwitch) {
        // A real switch records the target orientation and enables the sensor listener, which
        // returns to sensor orientation once the device reaches the target. The back button shows
        // only in sensor portrait, and entering landscape refreshes the list rows.
        if (isSwitch) {
            lastOrientationTarget = orientation;
            if (orientationListener != null) {
                orientationListener.enable();
            }
        }
        if (videoUiControl != null) {
            videoUiControl.onBackButtonShow(orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        showGuideView(orientation);

        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            try {
                if (playListAdapter != null) {
                    playListAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        try {
            // One rebuild per chapter. A second error releases the player and only closes the
            // spinner, leaving it released until the next chapter or resume.
            releasePlayer();
            if (!playerErrorRetried) {
                playerErrorRetried = true;
                preparePlayer();
            } else {
                closeLoadingRate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReadyLocal, int playbackState) {

    }

    private void initializePlayer() {
        // Nothing happens while the VIP overlay is up.
        if (stateProvider.isVipLocked()) {
            return;
        }
        // Only a local launch whose chapter is in state 3 skips the network check.
        if (savedArguments.getBoolean(CONTENT_LOCAL_KEY, false) && currentChapter.getState() ==
                3) {
            initPlayerAndControls();
            showGuideFromDownload();
        } else {
            boolean allow = CtoApplication.getInstance().getPreferences()
                    .isMobileTrafficAllowed();
            boolean connected = CheckUtils.isConnected(getActivity());
            if (connected) {
                boolean mobile = CheckUtils.isMobile(getActivity());
                // Mobile data holds playback back behind a notice. The continue button appears
                // only when mobile traffic is allowed in preferences.
                if (mobile) {
                    stateProvider.setNetDeclined(true);
                    showInternalNotice(allow ? R.string.player_mobile_net_traffic_notice : R
                            .string
                            .player_limit_notice_and_guide, allow);
                } else {
                    // On any other connected network the hold is lifted and the player is rebuilt.
                    if (stateProvider.isNetDeclined()) {
                        stateProvider.setNetDeclined(false);
                    }
                    initPlayerAndControls();
                }
            } else {
                ViewUtils.showToastRes(getActivity(), R.string
                        .connection_state_change_notice_disconnected, null);
            }
        }
    }

    private void startCountdown() {
        // No countdown without a player or when the duration reads 0.
        if (exoPlayer == null) {
            return;
        }
        if (exoPlayer.getDuration() == 0) {
            return;
        }
        countdownRunning = true;
        countdownLabelShown = false;
        // Login is read once when the task is created. A later login has no effect until the
        // countdown restarts.
        final boolean logined = Constant.isLogin();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    if (exoPlayer == null) {
                        return;
                    }
                    // In train mode with live play nothing counts down or ends.
                    if (trainFlags.get(0) && trainFlags.get(1)) {
                        return;
                    }
                    long duration = exoPlayer.getDuration();
                    long currentPosition = exoPlayer.getCurrentPosition();
                    if (logined) {
                        // At the end, MSG_PLAY_END is sent every tick until playEndHandled is set.
                        // Within the last 5 s the seconds left go out as arg1.
                        if (duration > 0 && (currentPosition >= duration) && !playEndHandled) {
                            if (mainHandler != null) {
                                mainHandler.sendMessage(mainHandler.obtainMessage
                                        (MSG_PLAY_END, -1));
                            }
                        } else {
                            long secondsLeft = (duration - currentPosition) / 1000;
                            if (secondsLeft <= COUNTDOWN_START_SECONDS && duration > 0) {
                                if (mainHandler != null) {
                                    mainHandler.sendMessage(mainHandler.obtainMessage
                                            (MSG_COUNTDOWN, (int) secondsLeft, -1));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }
        countdownTimer.schedule(countdownTask, 1000, 1000);
    }

    private void startPlayingTimer() {
        // Every second on the Timer thread it posts MSG_PROGRESS while the user is logged in and
        // the player is set to play; the handler runs the punch-card check.
        playingTimerTask = new TimerTask() {
            @Override
            public void run() {
                boolean logined = Constant.isLogin();
                try {
                    if (exoPlayer != null) {
                        if (logined && exoPlayer.getPlayWhenReady()) {
                            if (progressHandler != null) {
                                long duration = exoPlayer.getCurrentPosition();
                                Message message = new Message();
                                message.what = MSG_PROGRESS;
                                Bundle data = new Bundle();
                                data.putString("duration", "" + duration);
                                message.setData(data);
                                progressHandler.sendMessage(message);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (playingTimer == null)
            playingTimer = new Timer();
        playingTimer.schedule(playingTimerTask, 1000, 1000);
    }

    private void sendDownloadBroadcast() {
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        // The download starts only after the write-storage permission is granted.
        rxPermissions.request(permissions).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                if (granted) {
                    try {
                        if (!FileUtils.hasEnoughSpace(CtoApplication.getInstance()
                                .getAppConfig()
                                .getDownloadStorage())) {
                            CtoApplication application = CtoApplication.getInstance();
                            // Storage option 1 with zero available size gets the removed-storage
                            // toast; any other shortage gets the space-shortage toast. If the
                            // check itself throws, the download goes ahead.
                            if (application.getAppConfig().getDownloadStorage() == 1 &&
                                    StorageUtil.getAvailableSize() == 0) {
                                application.showToast(R.string
                                        .notice_download_faile_by_storage_removed);
                                return;
                            }
                            application.showToast(R.string
                                    .notice_download_faile_by_space_shortage);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This fragment only broadcasts the chapter, stamped with the current user id,
                    // under this action and records the download event; the download is left to
                    // the receiver of that action.
                    Intent intent = new Intent("action_download_from_player_video");
                    currentChapter.setUserId(Constant.getUserId());
                    intent.putExtra("chapter_data", currentChapter);
                    String courseId = currentChapter.getCourseId();
                    String chapterId = currentChapter.getId();
                    String origType = currentChapter.getOrigType();
                    analyticsPresenter.recordDownload(courseId, chapterId, origType);
                    getActivity().sendBroadcast(intent);

                } else {
                    showToast(-1, getString(R.string.permission_refuse_tips));
                }
            }
        });
    }

    private void checkNetworkToDownload() {
        // Wi-Fi downloads at once. On mobile data, downloading when preferences forbid it shows an
        // information dialog, and when they allow it a confirmation whose OK starts the download.
        // With no network only a toast appears.
        if (CheckUtils.isWifi(getActivity())) {
            sendDownloadBroadcast();
        } else if (CheckUtils.isMobile(getActivity())) {
            if (!CtoApplication.getInstance().getPreferences().isMobileDownloadAllowed()) {
                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string
                        .confirm), getString(R.string.config_unable_download_in_mobile_network),
                        getString(R.string.sure_text), null, new ConfirmDialog.Callback() {
                            @Override
                            public void onClickOKButton() {
                            }

                            @Override
                            public void onClickCancelButton() {
                            }
                        });
                confirmDialog.show();
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string
                        .confirm), getString(R.string.download_in_mobile_network), getString(R
                        .string
                        .continue_download), getString(R.string.dismiss_text), new ConfirmDialog
                        .Callback() {
                    @Override
                    public void onClickOKButton() {
                        sendDownloadBroadcast();
                    }

                    @Override
                    public void onClickCancelButton() {
                    }
                });
                confirmDialog.show();
            }
        } else {
            ViewUtils.showToast(getActivity(), getString(R.string.network_not_connected));
        }
    }

    private void canDownload() throws DbException {
        // An already saved chapter is refused. So is a chapter with isLook other than "0" while
        // not purchased, or with isStudyCode "1" whatever the purchase.
        if (dbPresenter.isChapterSaved(currentChapter)) {
            ViewUtils.showToast(getActivity(), getString(R.string
                    .has_downloaded_notice));
        } else if (!currentChapter.getIsLook().equals("0") && !playEnable || "1".equals(currentChapter.getIsStudyCode())) {
            ViewUtils.showToast(getActivity(), getString(R.string.notice_has_not_buy));
        } else {
            checkNetworkToDownload();
        }
    }

    private void downloadCurrentChapter() {
        try {
            // Requires login and at most 50 saved chapters; the 50 is also written into the
            // message.
            if (!Constant.isLogin()) {
                ViewUtils.showToast(getActivity(), getString(R.string.please_login_to_download));
                return;
            }

            if (dbPresenter.countAllRecords() >= 50) {
                Toast.makeText(getActivity(), String.format(getResources().getString(R.string
                        .download_count_over_than_limit_notice), 50), Toast.LENGTH_SHORT).show();
            } else {
                canDownload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownLoadChapter(Chapter chapter) {
        // Only with the child player active: the chapter becomes current and the child's download
        // button is routed to the same checks as the controller's button.
        if (aliPlayerFragment != null) {
            currentChapter = chapter;
            aliPlayerFragment.setChapter(chapter);
            aliPlayerFragment.setDownloadListener(new DownloadClickListener() {
                @Override
                public void onDownloadClick() {
                    if (TextUtils.isDigitsOnly(chapter.getId())) {
                        downloadCurrentChapter();
                    } else {
                        Toast.makeText(getActivity(), "宣传视频无法下载", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void playLocalVideo(boolean mPlayLocal) throws Exception {
        // Acts only when local mode is on and a chapter and course id are known. Online, the file
        // is verified first and onVerifyFinish plays it; offline it plays directly.
        if (mPlayLocal && currentChapter != null && courseId != null) {
            boolean connected = CheckUtils.isConnected(getActivity().getApplicationContext());
            if (connected) {
                verifyLocalFile();
            } else {
                playLocalVideo();
            }
        }
    }

    private void playLocalVideo() {
        presenter.playLocal(currentChapter);
    }

    private void showGuideFromDownload() {
        // The landscape guide appears for downloaded playback only inside PlayerActivity.
        if (getActivity() instanceof PlayerActivity) {
            showGuideView(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Launch arguments kept by initArguments; null means saveLocalPlayPosition does nothing.
     */
    private Bundle savedArguments;

    private void verifyLocalFile() {
        // Both branches request the same verification; for origType "1" an empty module id is
        // first filled from the launch arguments.
        if (TextUtils.equals("1", currentChapter.getOrigType())) {
            if (TextUtils.isEmpty(currentChapter.getModuleId())) {
                currentChapter.setModuleId(moduleId);
            }
            presenter.verifyChapter(currentChapter.getCourseId(), currentChapter.getOrigType(),
                    currentChapter.getId(), currentChapter.getModuleId());
        } else {
            presenter.verifyChapter(currentChapter.getCourseId(), currentChapter.getOrigType(),
                    currentChapter.getId(), currentChapter.getModuleId());
        }
    }

    private void controllerLocalMode(boolean mPlayLocal) {
        // Local playback hides download and the quality button; train mode also hides the quality
        // button.
        if (playbackControlView != null) {
            playbackControlView.setPlayLocal(mPlayLocal);
            playbackControlView.setDownloadAndHSDVisibility(!mPlayLocal, !mPlayLocal && !trainFlags
                    .get(0, false));
        }
    }

    private void queryDownloadData() {
        // Runs on the shared executor. origType "1" loads the chapters by course, others by
        // course, type and module index. MSG_LOAD_LIST is posted only for a non-empty result, so
        // an empty database leaves the list as it was.
        CtoExecutors.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.equals(currentChapter.getOrigType(), "1")) {
                        playListChapters = dbPresenter.queryChaptersByModule(courseId, currentChapter
                                .getOrigType());
                    } else {
                        playListChapters = dbPresenter.queryChaptersByState(courseId, currentChapter
                                .getOrigType(), currentChapter.getModuleIndex());
                    }
                    if (playListChapters != null && playListChapters.size() > 0 && mainHandler !=
                            null) {
                        mainHandler.sendMessage(mainHandler.obtainMessage(MSG_LOAD_LIST));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void closeInternalNotice() {
        // Clearing noticeShown lets showControls work again.
        stateProvider.setNoticeShown(false);
        showView(internalNoticeView, View.GONE);
    }

    private void showInternalNotice(@StringRes int message, boolean showButton) {
        // Hides and disables the controller and closes the spinner. The notice view is inflated on
        // first use, and its continue button prepares the player, seeks if needed, starts playback
        // and closes the notice.
        stateProvider.setNoticeShown(true);
        if (playbackControlView != null) {
            try {
                playbackControlView.hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
            playbackControlView.setEnabled(false);
        }
        closeLoadingRate();
        if (internalNoticeView == null) {
            internalNoticeView = internalNoticeViewStub.inflate();
            internalNoticeLabel = (TextView) internalNoticeView.findViewById(R.id
                    .player_internal_notice_label);
            internalNoticeButton = (TextView) internalNoticeView.findViewById(R.id
                    .player_internal_notice_btn);
            internalNoticeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, NewPlayerFragment.class);
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    stateProvider.setNetDeclined(false);
                    preparePlayer();
                    if (exoPlayer == null) {
                        NBSActionInstrumentation.onClickEventExit();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        MethodInfo.onClickEventEnd();
                        return;
                    }
                    if (seekOnResume) {
                        exoPlayer.seekTo(seekPositionMs);
                    }
                    if (!exoPlayer.getPlayWhenReady()) {
                        exoPlayer.setPlayWhenReady(true);
                    }
                    if (playbackControlView != null) {
                        playbackControlView.setEnabled(true);
                    }
                    closeInternalNotice();
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    MethodInfo.onClickEventEnd();
                }
            });
        }
        showView(internalNoticeView, View.VISIBLE);

        if (internalNoticeLabel != null) {
            internalNoticeLabel.setText(message);
        }

        if (internalNoticeButton != null) {
            internalNoticeButton.setText(R.string.player_continue);
        }

        showView(internalNoticeButton, showButton ? View.VISIBLE : View.GONE);

    }

    private void judgeLoadListFinish() {
        // Ends any pending footer and refresh indicator after a page arrives or fails.
        if (loadingMore) {
            removeFooterView();
            loadingMore = false;
        }
        showSwipeView();
    }

    private void showSwipeView() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void playNextChapter() {
        // Saves progress first. With 20 loaded and the current chapter at 7, the next playable
        // index 8 is below 20, so it plays. At index 19 the next index is 20, equal to the count,
        // so another page is requested while 20 is below the total, otherwise the list-end
        // handling runs. An empty list requests page data with auto-advance.
        saveProgressState();
        int currentListCount = 0;
        if (playListAdapter != null) {
            currentListCount = playListAdapter.getChapterCount();
        }
        if (currentListCount == 0) {
            doRequestPlayList(true);
        } else {
            int[] nextChapter = new int[2];
            nextAvailableChapter(currentChapter, nextChapter);
            Logger.log(Logger.Level.DEBUG, "nextChapter[0]:" + nextChapter[0] + "----currentListCount:" +
                    currentListCount);
            if ((nextChapter[0] < currentListCount) && currentChapterIndex != -1) {
                showLoadingRate();
                getNextFromAdapterAndPlay(currentChapterIndex);
            } else if (currentListCount == nextChapter[0] || currentChapterIndex == -1) {
                if (currentListCount < totalPageCount) {
                    showLoadingRate();
                    currentPage++;
                    doRequestPlayList(true);
                } else {
                    processNoNextChapter();
                }
            }
        }
    }

    private void getNextFromAdapterAndPlay(int currentChapterIndex) {
        // Plays the chapter at index + 1 through the adapter's onItemClick. Remote chapters need a
        // connection, and the save schedule restarts whenever that chapter exists.
        Chapter chapter = playListAdapter.getChapter(currentChapterIndex + 1);
        if (chapter != null) {
            if (chapter.getState() == 3) {
                playListAdapter.onItemClick(currentChapterIndex + 1);
            } else {
                if (CheckUtils.isConnected(getActivity().getApplicationContext())) {
                    playListAdapter.onItemClick(currentChapterIndex + 1);
                } else {
                    ViewUtils.showToast(getActivity().getApplicationContext(), getString(R
                            .string.network_not_connected));
                }
            }
            saveTimerStart();
        }

    }

    private void processNoNextChapter() {
        // The toast is skipped only in train mode without live play. Playback then pauses, and
        // remote content outside portrait mode switches to landscape.
        if (!trainFlags.get(0) || trainFlags.get(1))
            ViewUtils.showToast(getActivity(), getActivity().getString(R.string
                    .auto_play_to_last_chapter_notice));
        pause();
        if (!localMode && !portraitMode)
            switchLandScape();
    }

    // index[0] receives the next position, index[1] counts skipped chapters without a duration
    private void nextAvailableChapter(Chapter chapter, int[] index) {
        // Also overwrites currentChapterIndex with the index of the last chapter looked up. With
        // index 4, item 5 untyped with duration "0" sets index[0] = 5 and index[1] = 1, then
        // recursion makes currentChapterIndex 5. If item 6 has duration "120", index[0] = 6, and
        // the callers play currentChapterIndex + 1 = 6.
        currentChapterIndex = playListAdapter.indexOfChapter(chapter);
        if (currentChapterIndex == -1) {
            return;
        }
        Chapter item = playListAdapter.getChapter(currentChapterIndex + 1);

        if (item != null) {
            if (TextUtils.isEmpty(item.getType())) {
                if (!TextUtils.isEmpty(item.getDuration()) && !("0".equals(item.getDuration()))) {
                    index[0] = currentChapterIndex + 1;
                } else {
                    index[0] = currentChapterIndex + 1;
                    index[1] += 1;
                    nextAvailableChapter(item, index);
                }
            } else if ("1".equals(item.getType()) && !TextUtils.isEmpty(item.getDuration())
                    && !("0".equals(item.getDuration()))) {
                index[0] = currentChapterIndex + 1;
            } else {
                index[0] = currentChapterIndex + 1;
                index[1] += 1;
                nextAvailableChapter(item, index);
            }
        } else {
            index[0] = currentChapterIndex + 1;
        }
    }

    private void saveLocalPlayPosition() {
        try {
            // Only for a local launch or a state 3 chapter and a logged-in user. A stored position
            // at or past the end resets to 0; otherwise the current position is used. At 300 of
            // 600 s the finish rate is "50.0". Only lastTime and finishRate are written, on the
            // executor.
            if (savedArguments == null) {
                return;
            }
            if (savedArguments.getBoolean(CONTENT_LOCAL_KEY, false) || currentChapter.getState()
                    == 3) {
                if (Constant.isLogin()) {
                    if (lastPositionSec >= exoPlayer.getDuration() / 1000) {
                        lastPositionSec = 0;
                    } else {
                        lastPositionSec = (int) (exoPlayer.getCurrentPosition() / 1000);
                    }
                    currentChapter.setLastTime(String.valueOf(lastPositionSec));
                    currentChapter.setUserId(Constant.getUserId());
                    try {
                        if (lastPositionSec >= exoPlayer.getDuration() / 1000) {
                            currentChapter.setFinishRate(String.valueOf(100));
                        } else {
                            currentChapter.setFinishRate(String.valueOf((float) lastPositionSec /
                                    (exoPlayer.getDuration() / 1000) * 100));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final Chapter chapterToSave = currentChapter;
                    CtoExecutors.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                new DbPresenter().saveChapter(chapterToSave, "lastTime",
                                        "finishRate");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playRemoteVideo(Chapter chapter) {
        // Leaves local mode and asks the presenter to resolve the chapter; onPlay or onPlayOnLine
        // then receives the URIs or key.
        localMode = false;
        presenter.playChapter(chapter);
    }

    private void saveThreadStop() throws Exception {
        // Cancels the timer, which ends all its tasks, and drops both references, so
        // saveTimerStart must build a new Timer.
        try {
            saveTimerRunning = false;
            if (saveRecordTimer != null) {
                saveRecordTimer.cancel();
            }
            if (saveRecordTask != null) {
                saveRecordTask.cancel();
            }
            saveRecordTimer = null;
            saveRecordTask = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playSpecificChapter(Uri low, Uri high, String key, Chapter chapter) {
        // The chapter becomes both current and previous and is selected in the list. The
        // high-quality choice survives chapter changes when a high URI exists.
        currentChapter = chapter;
        previousChapter = chapter;
        currentChapterId = chapter.getId();

        if (playListAdapter != null) {
            playListAdapter.setCurrentChapter(chapter);
            playListAdapter.setSelectedChapterId(currentChapterId);
            playListAdapter.notifyDataSetChanged();
        }
        lowUri = low;
        highUri = high;
        if (highQuality && high != null) {
            activeUri = high;
        } else {
            activeUri = low;
        }
        contentKey = key;
        playerErrorRetried = false;
        releasePlayer();
        try {
            // Resumes from the chapter's lastTime unless it is 0 or the finish rate is 100: "125"
            // gives 125000 ms and shows the confirm notice. A non-numeric lastTime or any
            // exception starts from 0.
            int lastPosition = TextUtils.isDigitsOnly(chapter.getLastTime()) ? StringUtils
                    .toInt(chapter.getLastTime()) : 0;
            float finishRate = StringUtils.toFloat(chapter.getFinishRate());
            if (finishRate != 100 && lastPosition != 0) {
                seekPositionMs = lastPosition * 1000;
                playbackControlView.showPlayerBottomLabel(true);
                playbackControlView.showPlayerPositionConfirmButton(true);
                playbackControlView.setPositionNoticeText(seekPositionMs);
                positionNoticeDismissed = false;
            } else {
                seekPositionMs = 0;
                playbackControlView.hide();
            }
            playbackControlView.showPlayList(false);
        } catch (Exception e) {
            seekPositionMs = 0;
            e.printStackTrace();
        }
        seekOnResume = false;
        // Remote content on mobile data waits behind the notice with seekOnResume set, so the
        // continue button or a reconnect seeks to the resume point.
        if (CheckUtils.isMobile(getActivity()) && !localMode) {
            seekOnResume = true;
            showInternalNotice(R.string.player_mobile_net_traffic_notice, true);
            stateProvider.setNetDeclined(true);
            pause();
        } else {
            preparePlayer();
            exoPlayer.seekTo(seekPositionMs);
            // Local content waiting behind the big play button stays paused until the user taps
            // it.
            if (!exoPlayer.getPlayWhenReady() && getUserVisibleHint()) {
                if (localMode && bigPlayButtonShown()) {
                    return;
                }
                exoPlayer.setPlayWhenReady(true);
            }
        }
    }

    @Override
    public void onPlayOnLine(String key) {
        // Stores the key and resolves the current chapter again as remote content.
        contentKey = key;
        playRemoteVideo(currentChapter);
    }

    private void internalChapterChange(Chapter chapter) {
        // Tells the host activity, if it implements the listener, which chapter is now playing.
        if (chapterChangeListener != null) {
            chapterChangeListener.onChapterChangeInternal(chapter);
        }
    }

    private void showNoticeWhenNetChange(int state, boolean limited) throws Exception {
        // State 1 only shows a disconnected toast. State 2 closes the notice and either rebuilds
        // on first load or resumes a held-back player. State 3 pauses, releases and shows the
        // mobile notice, without the continue button when mobile traffic is not allowed.
        switch (state) {
            case 1:
                Toast.makeText(getActivity(), R.string.connection_state_change_notice_disconnected,
                        Toast.LENGTH_SHORT).show();
                break;
            case 2:
                closeInternalNotice();
                if (playbackControlView != null) {
                    playbackControlView.setEnabled(true);
                }
                if (firstLoad) {
                    initPlayerAndControls();
                } else if (stateProvider.shouldResume(playbackControlView)) {
                    preparePlayer();
                    if (seekOnResume) {
                        exoPlayer.seekTo(seekPositionMs);
                    }
                }
                stateProvider.setNetDeclined(false);
                break;
            case 3:
                if (playbackControlView != null) {
                    stateProvider.setNetDeclined(true);
                    playbackControlView.setEnabled(false);
                    pause();
                    releasePlayer();
                }
                if (limited) {
                    showInternalNotice(R.string.player_limit_notice_and_guide, false);
                } else {
                    showInternalNotice(R.string.player_mobile_net_traffic_notice, true);
                }
                break;
            default:
                break;
        }
    }

    private void showView(View view, int visibility) {
        // Handles null views and skips setVisibility when nothing would change.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    private void stopTimer() {
        // Cancels the countdown timer and its task and clears countdownRunning so that the next
        // STATE_READY can start a new countdown.
        try {
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            if (countdownTask != null) {
                countdownTask.cancel();
            }
            countdownRunning = false;
            countdownTask = null;
            countdownTimer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pause() {
        try {
            // Acts on the player attached to the controller, which is the ExoPlayer set on the
            // view.
            if (playbackControlView.getPlayer() != null) {
                playbackControlView.getPlayer().setPlayWhenReady(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void play() {
        try {
            // An exception from a missing player is only printed.
            playbackControlView.getPlayer().setPlayWhenReady(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both host callbacks are optional: the host activity provides them only by
            // implementing the interfaces.
            if (context instanceof IVideoUIControl) {
                videoUiControl = (IVideoUIControl) context;
            }
            if (context instanceof PlayerInternalChapterChangeListener) {
                chapterChangeListener = (PlayerInternalChapterChangeListener) context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onControllerStateChange(int state) {
        // Acts only on a start event: off Wi-Fi with remote content the controller is hidden.
        if (state != CONTROLLER_STATE_PAUSE && state == CONTROLLER_STATE_START && !CheckUtils.isWifi(CtoApplication.getInstance()) && !localMode) {
            if (playbackControlView != null) {
                try {
                    playbackControlView.hide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With keep-playing on, onPause skipped this cleanup, so it happens here. All handlers
        // drop their pending messages and are set to null, so messages queued by the timers are
        // discarded.
        if (CtoApplication.getInstance().getAppConfig().isKeepPlaying()) {
            if (batteryReceiver != null) {
                batteryReceiver.unregister();
            }
            ConnectionCapabilitiesReceiver.getInstance().removeListener(this);
            stopTimer();
        }
        orientationListener = null;
        sensorManager = null;
        audioManager = null;
        if (screenStateReceiver != null) {
            screenStateReceiver.unregister();
        }
        if (playingTimer != null) {
            playingTimer.cancel();
            playingTimer = null;
        }
        releasePlayer();
        try {
            if (playbackControlView != null) {
                playbackControlView.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mainHandler != null) {
            try {
                mainHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mainHandler = null;
        }
        if (progressHandler != null) {
            try {
                progressHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressHandler = null;
        }
        if (workHandler != null) {
            try {
                workHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            workHandler = null;
        }
        try {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Host callbacks are dropped so that no call reaches a detached activity.
        videoUiControl = null;
        chapterChangeListener = null;
    }

    @Override
    public void onChapterNeedBuy() {
        closeLoadingRate();
    }

    @Override
    public void onListLoadFail() {
        try {
            // Ends refresh and footer state and shows the controller's error view, which
            // distinguishes no connection from a failed response; its retry calls
            // onRetryRequestClick.
            judgeLoadListFinish();
            if (!CheckUtils.isConnected(getActivity())) {
                playbackControlView.initNetErrorView(this, LoadingView.NetState.NOTCONNECTED);
            } else {
                playbackControlView.initNetErrorView(this, LoadingView.NetState.RESPONSE_FAILURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMoreClick() {
        // Selects the current chapter in the list, then scrolls the list by one pixel down and
        // back.
        if (playListAdapter != null) {
            playListAdapter.setSelectedChapterId(currentChapterId);
            if (playListView != null) {
                playListView.smoothScrollBy(0, 1);
                playListView.smoothScrollBy(0, -1);
            }
        }
    }

    @Override
    public void onPlay(Uri low, Uri high, String key) {
        // Presenter callback with the resolved URIs and key: plays the current chapter with them
        // and reports it to the host.
        controllerLocalMode(localMode);
        playSpecificChapter(low, high, key, currentChapter);
        internalChapterChange(currentChapter);
    }

    @Override
    public void onResourcesGotButNetLimited(boolean limited) {
        // Hides the controls and shows the limit notice without a continue button.
        if (playbackControlView != null) {
            try {
                playbackControlView.hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        showInternalNotice(R.string.player_limit_notice_and_guide, false);
    }

    @Override
    public void onVerifyFailed() {
        // The player is released and the spinner closed; playback stays stopped.
        releasePlayer();
        closeLoadingRate();
    }

    @Override
    public void onVerifyFailedDialogClick() {
        // Failed verification closes the activity, except in vipRequired mode.
        if (!stateProvider.isVipRequired()) {
            getActivity().finish();
        }
    }

    @Override
    public void onVerifyFinish() {
        // Successful verification plays the file through the presenter.
        playLocalVideo();
    }

    @Override
    public void chapterChangeAliPlayWithLocal(Chapter chapter, String localPath) {
    }

    @Override
    public void getAliPlayList(ArrayList<Chapter> list) {
    }

    @Override
    public void onBusinessFailed(String msg, String code) {
    }

    @Override
    public void onBusinessSuccess(String msg) {
    }

    @Override
    public void onRequestPlayList() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, NewPlayerFragment.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Callbacks from this fragment to its host activity, picked up in onAttach when the activity
     * implements them. They cover back-button visibility, big-play taps, controller visibility,
     * sharing, the first played state and the small-window video height.
     */
    public interface IVideoUIControl {
        void onBackButtonShow(boolean show);

        void onBigPlayClick();

        void onMediaControllerShow(boolean show);

        void onOrientationChangeByController(int orientation);

        void onShare();

        void onVideoPlayed(boolean played);

        void onVideoSizeGetter(int width, int height);

        boolean showShare();
    }

    /**
     * Implemented by a host activity that wants to know when the playing chapter changes inside
     * the fragment, through onPlay or chapterChangeAliPlay.
     */
    public interface PlayerInternalChapterChangeListener {
        void onChapterChangeInternal(Chapter chapter);
    }
}
