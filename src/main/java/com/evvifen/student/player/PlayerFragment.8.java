package com.evvifen.student.player;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.OrientationListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.player.newplayer.AliplayerFragment;
import com.evvifen.student.player.newplayer.DownloadClickListener;
import com.evvifen.student.player.newplayer.TxplayerFragment;
import com.evvifen.student.receiver.BatteryCapabilitiesReceiver;
import com.evvifen.student.receiver.CompilationsCapabilitiesReceiver;
import com.evvifen.student.receiver.ConnectionCapabilitiesReceiver;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.views.ExoPlayerView;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.PlaybackControlView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreenAndAppClick;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Opts this fragment out of automatic page and click tracking by the analytics SDK.
 */
@SensorsDataIgnoreTrackAppViewScreenAndAppClick
public class PlayerFragment extends BaseFragment implements
        BatteryCapabilitiesReceiver.Listener,
        PlaybackControlView.OnControllerListener,
        LoadingView.OnRetryRequestListener,
        ConnectionCapabilitiesReceiver.Listener,
        PlaybackControlView.OnLandSwitchListener,
        PlayListAdapter.OnChangeChapterListener,
        AliListAdapter.OnChangeChapterListener,
        PlaybackControlView.OnPlayStateByControllListener,
        PlayerContract.ControlView,
        PlaybackControlView.VisibilityListener,
        ExoPlayer.EventListener,
        ExoPlayerView.PlayerListener {

    /**
     * Static, so they are shared by every instance. Both are reset in onCreate and onDestroy.
     */
    public static int mTimeCount = 0;
    public static int mLastReport = 0;

    private final PlayerStateProvider mPlayerStateProvider = new PlayerStateProvider();

    private FrameLayout mNormalContainer;
    private FrameLayout mAliContainer;

    private List<Chapter> mAliAllChapterList;

    private int mErrorCount;

    private TxplayerFragment txplayerFragment;
    private AliplayerFragment aliplayerFragment;
    private boolean mAutoPlayNext;//标识是播放完成自动播下一章

    private int retryCount;

    private IVideoUIControl mIVideoUIControl;
    private PlayListAdapter mPlayListAdapter;
    private PlayerInternalChapterChangeListener mInternalChapterChangeListener;

    /**
     * Keys 0 and 1 are checked together in onLockStateChange.
     */
    private final SparseBooleanArray trainModeSparse = new SparseBooleanArray(2);

    private SimpleExoPlayer player = null;

    private RecyclerView listLeft;

    private AudioManager mAudioManager;
    private BatteryCapabilitiesReceiver mBatteryCapabilitiesReceiver;
    private CompilationsCapabilitiesReceiver mCompilationsCapabilitiesReceiver;
    private Chapter mChapter;
    private String mChapterId;
    private String mContentKey;
    private MyHandler mHandler;
    private MyPlayProgressHandler myPlayProgressHandler;
    private Handler mainHandler;
    private Handler mBandWidthHandler = new Handler();
    private OrientationListener mOrientationListener;
    private SensorManager mSensorManager;
    private SwipeRefreshLayout mSwipeRefreshView;
    private PlaybackControlView mediaController;
    private boolean mPlayEnable;
    private int mPositionByChapter;
    private int mRandomCount;
    private boolean mResumed;
    private int mTotalItem;
    private int mTotalPageNum;
    private int mPageNum = 1;
    private boolean mPlayLocal = false;
    private int mTmpOrientation = 6;
    /**
     * -1 means no orientation has been chosen by button yet.
     */
    private int mManualOrientation = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            initArguments(bundle);
        } else {
            // Without arguments there is no chapter to preload, so preparation is deferred.
            mPlayerStateProvider.setDynamicPrepare(true);
        }

        mTimeCount = 0;
        mLastReport = 0;

        // Stamped fresh for each fragment creation.
        Constant.UUID_VIDEO_RESOURCE = System.currentTimeMillis();

        // Value in 0..9999, drawn once per creation.
        mRandomCount = new Random().nextInt(10000);
        startPlayingTimer();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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

        // Pairs with onPause: this branch covers the enabled case, which onPause skips.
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

        // Each teardown step swallows its own exception so the later handlers and audio focus are
        // still released.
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

        // The host callbacks are dropped on detach, so every use of them must check for null.
        mIVideoUIControl = null;
        mInternalChapterChangeListener = null;
    }

    @Override
    public void onDownLoadChapter(Chapter chapter, int playType) {
        String log = "onDownLoadChapter:" + chapter.getId() + " playType:" + playType;

        // Captured by the anonymous listeners below; the chapter is fixed at the time it is passed
        // in.
        final Chapter c = chapter;
        // playType 3 routes to the Tx player, and any other value to the Ali player. If the
        // matching player is null, mChapter is left unchanged.
        if (playType == 3) {
            if (txplayerFragment != null) {
                mChapter = chapter;
                txplayerFragment.setChapter(chapter);
                txplayerFragment.setDownloadClickListener(new DownloadClickListener() {
                    @Override
                    public void onDownloadClick() {
                        // Only chapters with numeric ids can be downloaded; others get the
                        // promo-video toast.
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
        // Local mode is set before playback starts, then listeners are told about the chapter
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
        // Stored before the remote request so the key is available to it.
        mContentKey = encryptString;
        playRemoteVideo(mChapter);
    }

    /**
     * 播放被取消，恢复上一章节
     */
    @Override
    public void onPlayCancel() {
        restorePreviousChapter();
    }

    /**
     * 重新加载指定章节
     */
    @Override
    public void onReloadChapter(Chapter chapter) {
        onChapterChange(chapter);
    }

    /**
     * 物理后退键按下，处理锁屏状态下栈的退出
     */
    public boolean onExitByBack() {
        // While touch is locked the back press is consumed: returns false and shows the controller
        // with a lock notice.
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
        if (mPlayListAdapter != null) {
            mPlayListAdapter.setSelectedChapterId(mChapterId);
            if (listLeft != null) {
                // Scrolling by 1 and back by -1 leaves the position unchanged but makes the list
                // redraw the new selection.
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
        // Only button presses record a manual orientation and enable the orientation listener;
        // sensor-driven switches keep the previous value.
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
        mPlayerStateProvider.setTouchLocked(enable);
        if (enable) {
            if (mOrientationListener != null)
                mOrientationListener.enable();
            // Locking pins the activity to mTmpOrientation.
            getActivity().setRequestedOrientation(mTmpOrientation);
        } else {
            // With both train-mode flags set, unlocking leaves the requested orientation
            // unchanged.
            if (trainModeSparse.get(0) && trainModeSparse.get(1)) {
                return;
            }
            // PlayerActivity is kept in sensor landscape; any other host may rotate freely.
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
        // Assumes mediaController and mPlayListAdapter are already set; a null here throws.
        judgeLoadListFinish();
        mediaController.setPlayList(mSwipeRefreshView);
        mPlayListAdapter.setPurchased(mPlayEnable);
        mPlayListAdapter.replaceData(chapters);

        if (mAutoPlayNext) {
            int[] nextPosition = new int[2];
            nextAvailableChapter(mChapter, nextPosition);
            // && binds tighter than ||, so this reads (position known && a later chapter is
            // loaded) || every chapter is loaded. For example, position 4 with 10 items plays the
            // next one; 5 of 20 items fetches another page; 5 of 5 items ends playback.
            if (mPositionByChapter != -1 && mPlayListAdapter.getItemCount() > mPositionByChapter + 1 || mPlayListAdapter.getItemCount() == mTotalItem) {
                // Reaching here with count equal to position + 1 is only possible through the
                // all-loaded branch, so the current chapter is the last one overall.
                if (mPlayListAdapter.getItemCount() == mPositionByChapter + 1) {
                    closeLoadingRate();
                    processNoNextChapter();
                } else {
                    getNextFromAdapterAndPlay(mPositionByChapter);
                }
            } else {
                // Fetches the next page, whose result comes back into onGetList, so paging repeats
                // until a next chapter is loaded or the total item count is reached.
                mPageNum++;
                doRequestPlayList(true);
            }
        }
    }

    @Override
    public void onHideAliPlayer() {
        // Returning to the normal container releases both alternate players. Nulling them makes
        // later null checks, such as those in onPause, skip them.
        mNormalContainer.setVisibility(View.VISIBLE);
        mAliContainer.setVisibility(View.GONE);
        if (aliplayerFragment != null) {
            aliplayerFragment.release();
            aliplayerFragment = null;
        }
        if (txplayerFragment != null) {
            txplayerFragment.release();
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
        try {
            judgeLoadListFinish();
            // Separates no connectivity from a server-side failure, so the retry view shows the
            // matching state.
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
            if (txplayerFragment == null || txplayerFragment.getCurrentPosition() < txplayerFragment.getDuration()) {
                sendInterfaceWhenClickPlay();
            }
        }

        // Pause-time teardown runs only when normal prefs are disabled. onDestroy does the same
        // teardown only when they are enabled, so exactly one of the two unregisters the receivers
        // and stops the timer.
        if (!CtoApplication.getInstance().getNormalPrefs().isEnabled()) {
            if (player != null) {
                // Remembers whether playback was running so it can be restored on resume.
                mPlayerStateProvider.setAutoPlayWhenResume(player.getPlayWhenReady());
            }
            aliPlayerPause();
            txPlayerPause();
            mResumed = false;
            if (!CheckUtils.isWifiConnected(CtoApplication.getInstance()) && CheckUtils.isMobileConnected(CtoApplication.getInstance())) {
                // On mobile data without Wi-Fi, marks the pause as caused by the network, except
                // for local playback.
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
            // Every outcome marks the request complete. Success and hard failure both reset
            // retryCount to 1, so a later network error starts a fresh round of retries.
            isPunckCardRequestComplete = true;
            retryCount = 1;
            PunckCard punckCard = new PunckCard();
            punckCard.setUserId(Constant.getUserId());
            punckCard.setDate(StringUtils.today());
            // Stores a JSON record of the user and today's date.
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
                // Only clock punches are retried. Starting from 1, errors at counts 1, 2 and 3
                // retry automatically, and at 4 the manual-punch toast is shown. The counter grows
                // on every clock-punch error.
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
    public void onPunckCardFailed(String errorCode, String errorMsg, boolean isClockPunch) {
        try {
            isPunckCardRequestComplete = true;
            retryCount = 1;
            CtoApplication.getInstance().getConfigPrefs().setSystemVersion(errorCode);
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
        // The controller is hidden first so it does not cover the limit notice.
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

    private boolean isPunckCardRequestComplete = true;

    /**
     * 当前课程播放错误后处理
     */
    @Override
    public void onPlayerError(ExoPlaybackException e) {
        try {
                // Rebuilds the player at most three times, while mErrorCount is 0, 1 and 2. The
                // fourth error shows the toast and deletes the data instead. The count is reset in
                // onDestroy.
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
     * Callbacks from the player to its host for UI changes, toasts and sharing.
     */
    public interface IVideoUIControl {
        void onVideoPlaying();

        void onVideoPause();

        void onAliVideoPlay();

        void onBigPlayClick();

        void onVideoPlayed(boolean firstPlay);

        void onMediaControllerShow(boolean isShow);

        void onToast(String toast, String target, String targetWay);

        void onVideoSizeGetter(int width, int height);

        void onBackButtonShow(boolean isSensor);

        void onOrientationChangeByController(int orientation);

        boolean showShare();

        void onShare();
    }

}
