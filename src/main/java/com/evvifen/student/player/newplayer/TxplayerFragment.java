/*
 * Hosts a video player view for one course chapter and decides how it plays: a direct play URL, a
 * source URL, or a file id with its signature, either from a finished local download or online.
 * Callers set the chapter, sources, flags and listeners before the view is created, because
 * onViewCreated reads them to build the view, pick the source and optionally start playback. A
 * start tap or autoPlay goes through playVideo, which looks up download info and hands off to
 * playLocal or playOnline. Player callbacks then apply a pending seek and quality, enforce the
 * try-see limit by pausing and showing a lazily inflated notice, and forward orientation,
 * play/pause and completion to host listeners. Play and pause also update the global
 * Constant.IS_PLAYING flag and post a GifPauseEvent.
 */
package com.evvifen.student.player.newplayer;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.player.PlayerFragment;
import com.evvifen.student.player.download.TxDownLoadManager;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.event.GifPauseEvent;
import com.google.android.exoplayer2.util.Log;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreenAndAppClick;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef;
import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.liteav.demo.superplayer.SuperPlayerVideoId;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;
import com.tencent.liteav.demo.superplayer.model.ISuperPlayerListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.downloader.TXVodDownloadMediaInfo;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers itself as the player view's callback, so mode switches, progress, play, pause and end
 * events from the player arrive in the overridden methods below and are relayed to the host's
 * listeners.
 */
@SensorsDataIgnoreTrackAppViewScreenAndAppClick
public class TxplayerFragment extends BaseFragment implements View.OnClickListener, SuperPlayerView.OnSuperPlayerViewCallback {
    //播放视频的布局
    private RelativeLayout bigStartLayout;
    /**
     * 播放地址 直接播放
     */
    private String playUrl;
    /**
     * Caches the last value passed to setProgress or read in getProgress; the live position always
     * comes from the player view.
     */
    private long progress;

    private SuperPlayerView playerView;
    /**
     * 播放设置
     */
    public String fileId;
    /**
     * Used in two ways: as the play auth of the VidAuth built in initPlaySource, and as the pSign
     * of the video id in playOnline when no URL source exists.
     */
    public String playAuth;
    /**
     * Read from the "trainMode" argument in onCreate and copied into every play model as
     * isFromTrain.
     */
    private boolean isTrainMode;
    private boolean autoPlay;
    private boolean isFromDownload;
    /**
     * From the "portrait_mode" argument; when true, initView turns off cache play, and handleBack
     * switches a full-screen download playback back to window mode instead of finishing the
     * activity.
     */
    private boolean isPortraitMode;
    private boolean isFromLivePlayBack;
    /**
     * Progress threshold for try-see playback; starts at the logged-in value and updatePlayLimit
     * moves it between 15 (guest) and 75 (logged in).
     */
    private long playLimit = LOGIN_PLAY_LIMIT;
    /**
     * When false, onPlayerProgress ignores progress, so no try-see cut-off happens.
     */
    private boolean isTryPlayLimited = false;
    /**
     * After initPlaySource, exactly one of vidAuth and urlSource is non-null; playOnline checks
     * urlSource to choose between a URL and a file-id model.
     */
    private VidAuth vidAuth;
    private UrlSource urlSource;
    private ImageView backButton;
    private ImageView bigStartButton;
    private ImageView coverView;
    private LinearLayout replayLayout;
    /**
     * 试看标签 buttom text
     */
    private TextView trySeeButton;
    /**
     * Must be set before the view is created: initView uses it once to show the try-see button and
     * to tint the start overlay.
     */
    private boolean isTrySee;
    private Chapter chapter;

    /**
     * Needs the views looked up in initView first; the start overlay gets its listener there, and
     * all three route to onClick.
     */
    private void initListener() {
        bigStartButton.setOnClickListener(this);
        trySeeButton.setOnClickListener(this);
    }

    public static final long LOGIN_PLAY_LIMIT = 75;
    public static final long GUEST_PLAY_LIMIT = 15;
    //播放器试看提示
    private ViewStub trySeeStub;
    /**
     * Stays null until the stub is inflated; its null check keeps the stub from being inflated
     * twice, since a ViewStub is removed from its parent after inflating.
     */
    private View trySeeNoticeView;
    private RelativeLayout noticeContainer;
    private TextView noticeLabel;
    private TextView noticeSubLabel;
    private TextView noticeButton;

    private void initPlayerInternalNoticeView(View view) {
        trySeeStub = (ViewStub) view.findViewById(R.id.video_trysee_viewStub);
    }

    /**
     * Looks up the start overlay, cover and player view, wires the player callbacks, then decides
     * whether the start overlay starts hidden; it runs before initListener, which depends on the
     * views found here.
     */
    private void initView(View view) {
        bigStartLayout = (RelativeLayout) view.findViewById(R.id.rl_player_big_start);
        bigStartLayout.setOnClickListener(this);
        bigStartButton = (ImageView) view.findViewById(R.id.player_big_start);
        trySeeButton = (TextView) view.findViewById(R.id.player_big_start_trysee);

        coverView = (ImageView) view.findViewById(R.id.iv_cover_view);
        playerView = (SuperPlayerView) view.findViewById(R.id.superVodPlayerView);
        playerView.setPlayerViewCallback(this);
        playerView.showPIPIV(false);
        //不是竖屏视频时打开缓存
        playerView.setCachePlay(!isPortraitMode);
        // Of the four player events, only VOD play events are acted on here.
        playerView.setSuperPlayerListener(new ISuperPlayerListener() {
            @Override
            public void onVodNetStatus(TXVodPlayer player, Bundle status) {

            }

            @Override
            public void onLivePlayEvent(int event, Bundle bundle) {

            }

            @Override
            public void onVodPlayEvent(TXVodPlayer player, int event, Bundle bundle) {
                // 2010：获取播放信息成功
                if (event == 2010) {
                    Log.i("authMa:", "VOD_PLAY_EVT_GET_PLAYINFO_SUCC");
                    // Cover and start overlay stay visible until this event, so the user sees the
                    // cover image while play info loads.
                    if (bigStartLayout != null) {
                        bigStartLayout.setVisibility(View.GONE);
                    }
                    if (coverView != null) {
                        coverView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onLiveNetStatus(Bundle status) {

            }
        });

        // The start overlay is hidden up front when the chapter came from last-learn
        // (isFromLastLearn() == 1) or when the ignoreAutoTrackTargets() pref is true, but only if
        // neither mobile-network check blocks playback; on mobile data without permission the
        // overlay stays so the user must tap to start.
        if (chapter != null && !is4gCloseCondition() && !is4gCloseCondition1()) {
            if (chapter.isFromLastLearn() == 1
                    || CtoApplication.getInstance().getNormalPrefs().ignoreAutoTrackTargets()) {
                if (bigStartLayout != null) {
                    bigStartLayout.setVisibility(View.GONE);
                }
            }
        }
        trySeeButton.setVisibility(isTrySee ? View.VISIBLE : View.GONE);
        // ARGB colors: half-transparent black behind the try-see button, fully transparent
        // otherwise.
        bigStartLayout.setBackgroundColor(Color.parseColor(isTrySee ? "#80000000" : "#00000000"));
    }

    /**
     * 是否4g条件下是否关闭自动播放
     */
    private boolean is4gCloseCondition() {
        // True only when a network is available, it is mobile, and the config prefs disallow
        // mobile playback; any exception counts as false, so a failed check never blocks playback.
        try {
            boolean enabled = CtoApplication.getInstance().getConfigPrefs().isMobilePlayAllowed();
            return CheckUtils.isNetworkAvailable(getActivity())
                    && CheckUtils.isMobileNetwork(getActivity())
                    && !enabled;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same network checks as is4gCloseCondition, but gated on the global Constant.NET_4G_NOTICE
     * flag instead of the config pref.
     */
    private boolean is4gCloseCondition1() {
        try {
            return CheckUtils.isNetworkAvailable(getActivity())
                    && CheckUtils.isMobileNetwork(getActivity())
                    && !Constant.NET_4G_NOTICE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Ignores a null view and only writes the visibility when it differs from the current one.
     */
    private void showView(View view, int visibility) {
        if (view == null) {
            return;
        }
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    private void notifyDownloadClick() {
        if (downloadClickListener != null) {
            downloadClickListener.onDownloadClick();
        }
    }

    /**
     * Chooses the source by priority: playUrl, then sourceUrl, then fileId with playAuth. Both
     * sources are cleared first so a changeSource call never keeps the previous one. For example,
     * empty playUrl and sourceUrl "x" give a UrlSource for "x" and, if coverUrl is set, the cover
     * is loaded; a non-empty playUrl never shows the cover.
     */
    private void initPlaySource() {
        urlSource = null;
        vidAuth = null;
        if (TextUtils.isEmpty(playUrl)) {
            if (!TextUtils.isEmpty(sourceUrl)) {
                //使用播放地址直接播放
                urlSource = new UrlSource();
                urlSource.setUri(sourceUrl);
            } else {
                vidAuth = new VidAuth();
                vidAuth.setVid(fileId);
                vidAuth.setPlayAuth(playAuth);
            }
            if (getActivity() != null && !TextUtils.isEmpty(coverUrl)) {
                coverView.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(coverUrl).apply(new RequestOptions().fitCenter()).into(coverView);
            }
        } else {
            urlSource = new UrlSource();
            urlSource.setUri(playUrl);
        }
    }

    private boolean isSeekPending = false;
    private int seekPosition = 0;
    private boolean isLocalPlay = false;

    /**
     * Marks a seek as pending so the first onPlaying jumps to seekPosition, and shows the quality
     * selector, which playLocal hides. Any exception, such as a non-numeric app id or last time,
     * or a null chapter, is caught and printed, and no playback starts.
     */
    private void playOnline() {
        Log.i("authMa:", "Tx在线播放");
        try {
            isSeekPending = true;
            isLocalPlay = false;
            playerView.setQualityVisible(true);
            SuperPlayerModel model1 = new SuperPlayerModel();
            // An empty chapter app id falls back to Constant.txAppId; otherwise the string is
            // parsed, so "1234" becomes 1234.
            model1.appId = TextUtils.isEmpty(chapter.getAppID()) ? Constant.txAppId : Integer.parseInt(chapter.getAppID());
            if (urlSource != null) {
                model1.url = urlSource.getUri();
            } else {
                model1.videoId = new SuperPlayerVideoId();
                model1.videoId.fileId = fileId;
                model1.videoId.pSign = playAuth;
            }
            model1.isFromTrain = isTrainMode;
            model1.isPlayCache = false;
            model1.isFromDownloadPage = isFromDownload;

            // 直播回放
            model1.isFromLivePlayBack = isFromLivePlayBack;
            // Only a non-empty last time is parsed into the model's duration; an empty one leaves
            // the model default.
            if (!TextUtils.isEmpty(chapter.getLastTime())) {
                model1.duration = Integer.parseInt(chapter.getLastTime());
            }
            model1.title = chapter.getTitle();
            model1.playAction = 0;
            model1.videoQualityList = new ArrayList<>();
            model1.isEnableCache = false;
            playerView.playWithModelNeedLicence(model1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isFullScreen() {
        return playerView.getPlayerMode() == SuperPlayerDef.PlayerMode.FULLSCREEN;
    }

    /**
     * The isMediaInfoLoading guard drops repeat calls while a download-info lookup is pending; the
     * callback clears it. The speed stored by onPlayerSpeedChange is applied first, so a chosen
     * speed carries over to the next video.
     */
    private void playVideo() {
        Log.i("authMa:", "腾讯playVideoModel：" + fileId);
        if (isMediaInfoLoading) {
            return;
        }
        isMediaInfoLoading = true;
        playerView.setSpeed(Constant.speedStr);
        TxDownLoadManager.getInstance().fetchMediaInfo(chapter, new TxDownLoadManager.OnMediaInfoListener() {
            @Override
            public void onMediaInfo(TXVodDownloadMediaInfo mediaInfo) {
                isMediaInfoLoading = false;
                // Only a download in the finished state plays locally; null info or any other
                // state falls back to online playback.
                if (mediaInfo != null && mediaInfo.getDownloadState() == TXVodDownloadMediaInfo.STATE_FINISH) {
                    playLocal(mediaInfo);
                } else {
                    playOnline();
                }
            }

        });

    }

    /**
     * Static, so the flag is shared by every instance of this fragment: a lookup pending in one
     * instance makes playVideo return early in another.
     */
    private static boolean isMediaInfoLoading = false;
    public static final String TAG = TxplayerFragment.class.getSimpleName();

    /**
     * When autoPlay is on and there is no playUrl, the cover just shown by initPlaySource is
     * hidden again because playback starts immediately.
     */
    private void autoPlayIfNeeded() {
        if (TextUtils.isEmpty(playUrl) && autoPlay) {
            coverView.setVisibility(View.GONE);
        }
        if (autoPlay) {
            playVideo();
        }
    }

    /**
     * Three cases: in full screen from the download page with a non-portrait video, finish the
     * activity; in full screen otherwise, return to window mode and ask the host to rotate to
     * sensor portrait; outside full screen, finish the activity.
     */
    private void handleBack() {
        if (isFullScreen()) {
            if (isFromDownload && !isPortraitMode) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                playerView.handleSwitchPlayMode(SuperPlayerDef.PlayerMode.WINDOW);
                if (videoUIControl != null) {
                    videoUIControl.onOrientationChangeByController(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * This fragment calls onMoreClick, onPlayState and onPauseState; the other methods are for the
     * host's own use.
     */
    public interface OnControllerListener {
        void onMoreClick(Chapter chapter);

        void onPlayState();

        void onPauseState();

        void onTxPlay();

        void onPullPush();

        void onTxButtonClick();
    }

    private OnControllerListener controllerListener;
    private OnCompletionListener completionListener;

    /**
     * Inflates the notice on first use and then updates its texts for the current login and screen
     * mode. Click listeners are set again on every call, replacing the earlier ones. For a guest
     * the label texts are left as inflated from the layout. Any exception is caught and printed,
     * so the notice may simply not appear.
     */
    private void showTrySeeNotice() {
        try {

            if (trySeeNoticeView == null) {
                trySeeNoticeView = trySeeStub.inflate();

                noticeContainer = (RelativeLayout) trySeeNoticeView.findViewById(R.id.player_internal_notice_container);

                noticeLabel = (TextView) trySeeNoticeView.findViewById(R.id.player_internal_notice_label);
                noticeSubLabel = (TextView) trySeeNoticeView.findViewById(R.id.player_internal_notice_label1);
                noticeButton = (TextView) trySeeNoticeView.findViewById(R.id.player_internal_notice_btn);
                backButton = (ImageView) trySeeNoticeView.findViewById(R.id.iv_trysee_btn_back);
                replayLayout = (LinearLayout) trySeeNoticeView.findViewById(R.id.ll_trysee_replay);
            }
            //已登录时提示购买并显示重播
            if (Constant.isLogin()) {
                replayLayout.setVisibility(View.VISIBLE);
                noticeLabel.setText("试看结束，购买后可继续学习");
                noticeSubLabel.setVisibility(View.GONE);
                // The "back to course" button only makes sense in full screen, where it leads out
                // through handleBack.
                if (isFullScreen()) {
                    noticeButton.setText("返回课程");
                    noticeButton.setVisibility(View.VISIBLE);
                } else {
                    noticeButton.setVisibility(View.GONE);
                }
            }
            //只有在全屏的状态下才可以现在返回按钮
            if (!isFullScreen()) {
                if (backButton != null) {
                    backButton.setVisibility(View.GONE);
                }
            }

            // Leaves full screen first, then sends a guest to login and keeps the button visible
            // so they can try again; for a logged-in user it hides the button.
            noticeButton.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    //返回竖屏
                    if (isFullScreen()) {
                        handleBack();
                    }
                    //还没有登陆就跳转登陆页面
                    if (!Constant.isLogin()) {
                        IntentUtils.openLoginOrOneKey(getActivity(), 1);
                        noticeButton.setVisibility(View.VISIBLE);
                    } else {
                        noticeButton.setVisibility(View.GONE);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Setting a listener makes the container clickable, so taps on the notice are consumed
            // here instead of reaching views beneath it.
            noticeContainer.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    System.out.println("51CTO-------mNetNoticeLl--");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            //返回竖屏
            backButton.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    handleBack();

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            //点击重播
            replayLayout.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    seekTo(0);
                    hideTrySeeNotice();
                    playVideo();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            showView(trySeeNoticeView, View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the player view for its back action in window mode; closes the hosting activity.
     */
    @Override
    public void onBackWindow() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Both start buttons hide the cover and overlay and begin playback; a tap on the overlay
     * itself only logs, so tapping outside the buttons does not start play.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player_big_start_trysee:
            case R.id.player_big_start:
                Log.i("authMa:", "点击播放按钮");
                coverView.setVisibility(View.GONE);
                bigStartLayout.setVisibility(View.GONE);
                playVideo();
                break;
            case R.id.rl_player_big_start:
                System.out.println("click:player_big_start");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Missing arguments default to false. These values are read here so initView and handleBack
     * see them once the view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isPortraitMode = getArguments().getBoolean("portrait_mode", false);
            isTrainMode = getArguments().getBoolean("trainMode", false);
            isFromDownload = getArguments().getBoolean("isDownload", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_txplayer, container, false);
    }

    /**
     * Releases the player again after onDestroyView, clears the pending seek and removes any
     * queued handler callbacks before dropping the handler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
        isSeekPending = false;
        if (handler != null) {
            try {
                handler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler = null;
        }
    }

    /**
     * Releases the player together with the view and drops the controller listener so no callback
     * reaches the host after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            releasePlayer();
            controllerListener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadVideoClick() {
        if (downloadClickListener != null) {
            downloadClickListener.onDownloadClick();
        }
    }

    @Override
    public void onError(int code) {
        Log.i("authMa:", "腾讯onError：" + code);
    }

    @Override
    public void onFullScreenPlayerMenuClick() {
        if (controllerListener != null) {
            controllerListener.onMoreClick(chapter);
        }
    }

    /**
     * Pauses playback when the fragment pauses, unless the openFindPwdNew() pref is true.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!CtoApplication.getInstance().getNormalPrefs().openFindPwdNew()) {
            playerView.onPause();
        }
    }

    /**
     * Both the end of playback and the player's next action report the current chapter to the
     * completion listener.
     */
    @Override
    public void onPlayEnd() {
        Log.i("authMa:", "腾讯播放结束onPlayEnd");
        if (completionListener != null) {
            completionListener.onCompletion(chapter);
        }
    }

    @Override
    public void onPlayPause() {
        Log.i("authMa:", "腾讯onPlayPause");
        Constant.IS_PLAYING = false;
        EventBus.getDefault().post(new GifPauseEvent());
        if (controllerListener != null) {
            controllerListener.onPauseState();
        }
    }

    @Override
    public void onPlayerNext() {
        if (completionListener != null) {
            completionListener.onCompletion(chapter);
        }
    }

    /**
     * Strict comparison: with the guest limit of 15, progress 15 keeps playing and 16 pauses and
     * shows the notice; each later tick past the limit repeats both calls.
     */
    @Override
    public void onPlayerProgress(long progress) {
        if (isTryPlayLimited) {
            if (progress > playLimit) {
                txPlayerPause();
                showTrySeeNotice();
            }
        }
    }

    /**
     * 540 maps to "LD" and every other value to "HD", so 720 and 1080 both show "HD" in the toast.
     */
    @Override
    public void onPlayerQualityChange(int toQuality) {
        final String videoQuality;
        if (toQuality == 540) {
            videoQuality = "LD";
        } else {
            videoQuality = "HD";
        }
        CtoApplication.getInstance().getConfigPrefs().showBottomToast(videoQuality);
    }

    /**
     * Stored as text for playVideo to reapply, e.g. 1.5f becomes "1.5".
     */
    @Override
    public void onPlayerSpeedChange(float speedLevel) {
        Constant.speedStr = String.valueOf(speedLevel);
    }

    /**
     * Handles the first onPlaying after playOnline or playLocal: it applies the pending seek,
     * resets seekPosition to 0 for later plays, and sets quality. A local file uses its downloaded
     * definition (1080 gives "HD", 720 gives "LD", 0 or less leaves it unchanged); online play
     * uses the configured quality. Later onPlaying calls skip all this and only update the global
     * state and listeners.
     */
    @Override
    public void onPlaying() {
        Log.i("authMa:", "腾讯onPlaying");

        // 播放开始，根据是在线播放还是本地播放更新清晰度设置

        try {
            if (isSeekPending && seekPosition >= 0) {
                // 播放开始，如果有针对播放进度的seek，则进行seek
                Log.i("authMa:上报1", "调整时间");
                isSeekPending = false;
                playerView.seek(seekPosition);
                seekPosition = 0;

                // 设置播放清晰度
                if (isLocalPlay) {
                    // 如果是本地视频播放，设置为下载的清晰度
                    if (chapter.getDefinition() > 0) {
                        String playQuality = chapter.getDefinition() == 1080 ? "HD" : "LD";
                        playerView.setVideoQuality(playQuality);
                    }
                } else {
                    // 如果是线上播放，设置的为配置的清晰度
                    try {
                        String playQuality = CtoApplication.getInstance().getConfigPrefs().getVideoQuality();
                        playerView.setVideoQuality(playQuality);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set after the seek block so the global flag and event are sent even if seeking throws.
        Constant.IS_PLAYING = true;
        EventBus.getDefault().post(new GifPauseEvent());
        if (controllerListener != null) {
            controllerListener.onPlayState();
        }
    }

    @Override
    public void onStartFloatWindowPlay() {

    }

    /**
     * Asks the host to rotate to sensor landscape, reports a non-user orientation change, and
     * shows the notice's back button, which is only offered in full screen.
     */
    @Override
    public void onStartFullScreenPlay() {
        Log.i("authMa:", "切换横屏");
        if (videoUIControl != null) {
            videoUIControl.onOrientationChangeByController(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        if (playStateListener != null) {
            playStateListener.onLandScapeSwitch(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, false);
        }
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Mirrors onStartFullScreenPlay for portrait, and also hides the "back to course" button
     * because that option only exists in full screen.
     */
    @Override
    public void onStopFullScreenPlay() {
        Log.i("authMa:", "切换竖屏");
        if (videoUIControl != null) {
            videoUIControl.onOrientationChangeByController(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        if (playStateListener != null) {
            playStateListener.onLandScapeSwitch(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, false);
        }
        if (backButton != null) {
            backButton.setVisibility(View.GONE);
        }
        if (noticeButton != null && noticeButton.getVisibility() == View.VISIBLE) {
            if (TextUtils.equals("返回课程", noticeButton.getText().toString())) {
                noticeButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Order matters: views before listeners, the play source before autoPlayIfNeeded, and the
     * notice stub last, so it is resolved only after any autoplay has started.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
        initPlaySource();
        initPlayerHook();
        autoPlayIfNeeded();
        initPlayerInternalNoticeView(view);
    }

    /**
     * A no-op when the view has not been created.
     */
    public void txPlayerPause() {
        Log.i("authMa:", "暂停播放腾讯云视频");
        if (playerView != null) {
            playerView.onPause();
        }
    }

    /**
     * Resumes only from the PAUSE state; any other state, or no player view, leaves playback
     * unchanged.
     */
    public void txPlayerStart() {
        if (isPaused()) {
            playerView.onResume();
        }
    }

    public void hideTrySeeNotice() {
        showView(trySeeNoticeView, View.GONE);
    }

    /**
     * Callers update the source fields first. This resets the pending seek position and the
     * player, rebuilds the source and starts a new lookup; playVideo's loading guard still applies
     * to the second start call.
     */
    public void changeSource() {
        Log.i("authMa:", "changeSource -- 腾讯云");
        seekPosition = 0;
        playerView.onPause();
        playerView.resetPlayer();
        initPlaySource();
        initPlayerHook();
        autoPlayIfNeeded();
        coverView.setVisibility(View.GONE);
        playVideo();
    }

    public Chapter getChapter() {
        return this.chapter;
    }

    /**
     * Reads the live position from the player view, which must already exist, and caches it.
     */
    public long getProgress() {
        this.progress = playerView.getProgress();
        return this.progress;
    }

    /**
     * Returns 0 before the view exists.
     */
    public long getDuration() {
        if (playerView == null) {
            return 0;
        } else {
            return playerView.getDuration();
        }
    }

    public OnPlayStateListener getPlayStateListener() {
        return playStateListener;
    }

    public void resetPlayerState() {

    }

    public boolean isPlaying() {
        return playerView != null && playerView.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING;
    }

    public boolean isPaused() {
        return playerView != null && playerView.getPlayerState() == SuperPlayerDef.PlayerState.PAUSE;
    }

    /**
     * Only affects later progress checks; call it after login state changes so the limit matches.
     */
    public void updatePlayLimit() {
        if (!Constant.isLogin()) {
            playLimit = GUEST_PLAY_LIMIT;
        } else {
            playLimit = LOGIN_PLAY_LIMIT;
        }
    }

    /**
     * Stops and releases the player; the reset is skipped in floating-window mode. Called from
     * both onDestroyView and onDestroy, and returns early when no player view exists.
     */
    public void releasePlayer() {
        Log.i("authMa:", "释放腾讯云播放器");
        if (playerView == null) {
            return;
        }
        playerView.stopPlay();
        playerView.release();
        //悬浮窗模式下不重置播放器
        if (playerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
            playerView.resetPlayer();
        }
    }

    public void stopPlay() {
        if (playerView != null) {
            playerView.stopPlay();
        }
    }

    /**
     * Same as handleBack's full-screen branch, without the download-page check.
     */
    public void switchToWindowMode() {
        playerView.handleSwitchPlayMode(SuperPlayerDef.PlayerMode.WINDOW);
        if (videoUIControl != null) {
            videoUIControl.onOrientationChangeByController(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * Like the other setters below, takes effect only when initPlaySource runs next, in
     * onViewCreated or changeSource.
     */
    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    private String extraInfo;

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    private String sourceUrl;

    public void setSourceUrl(String url) {
        sourceUrl = url;
    }

    private String coverUrl;

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setPlayAuth(String mPlayAuth) {
        this.playAuth = mPlayAuth;
    }

    private String vid;

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setFromLivePlayBack(boolean fromLivePlayBack) {
        this.isFromLivePlayBack = fromLivePlayBack;
    }

    public void setTryPlayLimited(boolean tryPlayLimited) {
        isTryPlayLimited = tryPlayLimited;
    }

    public void setTrySee(boolean trySee) {
        isTrySee = trySee;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }

    public void setVideoUIControl(PlayerFragment.IVideoUIControl videoUIControl) {
        this.videoUIControl = videoUIControl;
    }

    private PlayerFragment.IVideoUIControl videoUIControl;

    /**
     * Passes the list view straight to the player view, so it must be called after the view is
     * created.
     */
    public void setPlayList(View list) {
        playerView.setPlayList(list);
    }

    /**
     * This fragment calls only onLandScapeSwitch, and always with userChange false.
     */
    public interface OnPlayStateListener {
        int STATE_FIRST = 1;
        int STATE_SECOND = 2;

        void onStateChange(int state);

        void onLockState(boolean isLocked);

        void onLandScapeSwitch(int orientation, boolean userChange);

        boolean isLockState();
    }

    private Handler handler = new Handler();

    @Override
    public void onShowCacheListClick() {

    }

    @Override
    public void onClickFloatCloseBtn() {

    }

    @Override
    public void onClickSmallReturnBtn() {

    }

    private void initPlayerHook() {
    }

    /**
     * Builds the model from the downloaded item's data source, with the local play path as URL and
     * cache play on, and hides the quality selector because the definition is fixed by the
     * download. Cover and overlay are hidden right away instead of waiting for the play-info
     * event.
     */
    private void playLocal(TXVodDownloadMediaInfo mediaInfo) {
        Log.i("authMa:", "Tx播放Local");
        try {
            isSeekPending = true;
            isLocalPlay = true;
            playerView.setQualityVisible(false);
            SuperPlayerModel model = new SuperPlayerModel();
            model.appId = mediaInfo.getDataSource().getAppId();
            model.videoId = new SuperPlayerVideoId();
            model.videoId.fileId = mediaInfo.getDataSource().getFileId();
            model.videoId.pSign = mediaInfo.getDataSource().getPSign();

            model.isFromTrain = isTrainMode;
            model.isPlayCache = true;
            model.isFromDownloadPage = isFromDownload;
            // 直播回放
            model.isFromLivePlayBack = isFromLivePlayBack;
            if (!TextUtils.isEmpty(chapter.getLastTime())) {
                model.duration = Integer.parseInt(chapter.getLastTime());
            }
            model.title = chapter.getTitle();
            model.playAction = 0;
            model.url = mediaInfo.getPlayPath();
            playerView.playWithModelNeedLicence(model);
            if (bigStartLayout != null) {
                bigStartLayout.setVisibility(View.GONE);
            }
            if (coverView != null) {
                coverView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes milliseconds and works in whole seconds: 90500 becomes 90. It seeks immediately and
     * also stores the value so the first onPlaying after a new start seeks there again.
     */
    public void seekTo(long l) {
        Log.i("authMa:", "设置播放位置：" + l / 1000);
        playerView.seek((int) l / 1000);
        seekPosition = (int) l / 1000;
    }

    private OnPlayStateListener playStateListener;
    private DownloadClickListener downloadClickListener;

    public void setDownloadClickListener(DownloadClickListener downloadClickListener) {
        this.downloadClickListener = downloadClickListener;
    }

    public void setPlayStateListener(OnPlayStateListener listener) {
        this.playStateListener = listener;
    }

    public void setCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setControllerListener(OnControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    private Timer timer;
    private TimerTask timerTask;
    private boolean autoPlay1 = false;
    private boolean isInitialized;

    /**
     * Receives the current chapter when playback ends or the player's next action fires.
     */
    public interface OnCompletionListener {
        void onCompletion(Chapter chapter);
    }
}
