package com.evvifen.student.player;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.OrientationListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.chapter.LastTimeBean;
import com.evvifen.student.player.newplayer.AliplayerFragment;
import com.evvifen.student.player.newplayer.DownloadClickListener;
import com.evvifen.student.player.newplayer.TxplayerFragment;
import com.evvifen.student.receiver.BatteryCapabilitiesReceiver;
import com.evvifen.student.receiver.ConnectionCapabilitiesReceiver;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.ExoPlayerView;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.PlaybackControlView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreenAndAppClick;

/**
 * 播放器Fragment
 */
@SensorsDataIgnoreTrackAppViewScreenAndAppClick
public class PlayerFragment extends BaseFragment
        implements BatteryCapabilitiesReceiver.Listener,
        PlaybackControlView.OnControllerListener,
        LoadingView.OnRetryRequestListener,
        ConnectionCapabilitiesReceiver.Listener,
        PlaybackControlView.OnLandSwitchListener,
        PlayListAdapter.OnChangeChapterListener,
        AliListAdapter.OnChangeChapterListener,
        PlaybackControlView.OnPlayStateByControllListener,
        PlayerContract.ControlView, PlaybackControlView.VisibilityListener,
        ExoPlayer.EventListener, ExoPlayerView.PlayerListener {

    private Chapter mChapter;

    private FrameLayout mNormalContainer, mAliContainer, mTxContainer;

    private IVideoUIControl mIVideoUIControl;

    private boolean mPositionLabelShown = false;
    private boolean mTimerStarted = false;

    private AliListAdapter mAliListAdapter;

    /**
     * 是否竖屏模式，作为portrait_mode参数传给播放器Fragment
     */
    private boolean mPortraitMode = false;


    private PlayerContract.Presenter playerPresenter;
    private String chapterId;

    private boolean mIsDownload, mCanTrysee;

    private String mCourseId;

    private AliplayerFragment aliplayerFragment;
    private TxplayerFragment txplayerFragment;

    /**
     * These are static, so their values outlive this fragment and are shared across instances.
     */
    public static int mTimeCount;
    public static int mLastReport;

    private long playerPosition;

    private PlaybackControlView mediaController;

    private boolean mPlayNext = false, mPlayLocal = false;

    private boolean mFirstInit = true;

    private boolean mVideoSizeConfig = false;

    private SimpleExoPlayer player = null;

    private MyHandler mHandler;

    private OrientationListener mOrientationListener;

    private SensorManager mSensorManager;

    private int mTmpOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    /**
     * -1 means no manual orientation lock is waiting to be released.
     */
    private int mManualOrientation = -1;

    private PlayerInternalChapterChangeListener mInternalChapterChangeListener;

    private AliplayerFragment.OnControllerListener mControllerListener;
    private TxplayerFragment.OnControllerListener mTxControllerListener;
    private AliplayerFragment.OnCompletionListener mCompletionListener;
    private TxplayerFragment.OnCompletionListener mTxCompletionListener;
    private final PlayerStateProvider mPlayerStateProvider = new PlayerStateProvider();
    private AliplayerFragment.OnPlayStateListener mAliPlayStateListener;
    private TxplayerFragment.OnPlayStateListener mTxPlayerStateListener;
    /**
     * Key 0 is passed to the child players as trainMode and reads false while unset.
     */
    private final SparseBooleanArray trainModeSparse = new SparseBooleanArray(2);


    @Override
    public void onShowAliPlayer(Chapter chapter, String coverUrl, String vid, String playAuth, boolean portrait, int trySeeType, String tryVid) {

        // Any exception is printed and swallowed, and the steps that already ran stay applied.
        try {
            mChapter = chapter;

            mCourseId = mChapter.getCourseId();

            mPortraitMode = portrait;

            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(5, 3000);
            }

            mAliContainer.setVisibility(View.VISIBLE);

            mTxContainer.setVisibility(View.GONE);

            // The child fragment is created once and then reused. Every setter below must
            // therefore overwrite state left over from the previous chapter.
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

            // Try-see applies only when trySeeType is 1 and a try URL is given. In that case the
            // chapter's own duration is passed along with the limit.
            if (trySeeType == 1 && !TextUtils.isEmpty(tryVid)) {
                aliplayerFragment.setSecondaryUrl(tryVid);
                aliplayerFragment.updatePlayLimit();
                aliplayerFragment.setLimitPlayback(true);
                aliplayerFragment.setDurationSeconds(chapter.getDuration());
            } else {
                // Otherwise playback is limited only for a chapter whose isLook is "0" while the
                // user is not logged in. The secondary URL is cleared so an earlier try URL does
                // not carry over.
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
            // Online playback clears the primary URL, which the local path sets to the file path
            // on the same reused instance.
            aliplayerFragment.setPrimaryUrl(null);


            aliplayerFragment.setDownloadListener(new DownloadClickListener() {
                @Override
                public void onDownloadClick() {
                    // Only chapters with a purely numeric id can be downloaded; any other id shows
                    // a toast instead.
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

            // State loss is allowed, so the swap still goes through after the host has saved its
            // state.
            getChildFragmentManager().beginTransaction().replace(R.id.container_aliplayer, aliplayerFragment).commitAllowingStateLoss();

            processPlayRate(chapter, 2);

            if (mInternalChapterChangeListener != null) {
                mInternalChapterChangeListener.onFirstAliChapterRefresh(chapter);
            }

            requestChapterItemCount();

            //自动播放判断：不满足4G关闭条件，且是上次学习的章节或设置允许时，自动播放
            if (is4gCloseCondition() || is4gCloseCondition1()) {

            } else {

                // Autoplay needs neither 4G close condition to hold, plus either a chapter opened
                // from last learning (value 1) or the play-on-4G preference. It never happens when
                // mIsDownload is true.
                if (chapter.isFromLastLearn() == 1 || CtoApplication.getInstance().getNormalPrefs().isPlayOn4g()) {
                    if (aliplayerFragment != null && !mIsDownload) {
                        if (mIVideoUIControl != null) {
                            mIVideoUIControl.onAliVideoPlay();
                        }
                        // The field is read again when the runnable runs 2000 ms later, so a
                        // fragment released in the meantime is skipped.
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

                // A chapter with origType "1" and moduleId "-1" is reported as type "4". Empty or
                // null module and course ids are sent as "", but the chapter id is sent unchanged.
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

            // The other engine is released before this one is shown, so only one player exists at
            // a time.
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
            // The result is true when both flags match. Both false gives true, and one true with
            // the other false gives false.
            bundle.putBoolean("portrait_mode", (mPlayLocal == mPortraitMode));
            bundle.putBoolean("trainMode", trainModeSparse.get(0));
            bundle.putBoolean("isDownload", mIsDownload);
            aliplayerFragment.setArguments(bundle);

            getChildFragmentManager().beginTransaction().replace(R.id.container_aliplayer, aliplayerFragment).commitAllowingStateLoss();

            pausePlayer();

            // These counters are static and shared by every instance, so a local start resets them
            // for all instances.
            mTimeCount = 0;
            mLastReport = 0;

            chapterId = mChapter.getId();

            if (mAliListAdapter != null) {
                mAliListAdapter.setCurrentChapter(mChapter);
                mAliListAdapter.setSelectedChapterId(chapterId);
                mAliListAdapter.notifyDataSetChanged();
            }

            internalChapterChange(mChapter);

            // Local playback always starts from position 0 and ignores any saved progress.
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

    /**
     * This only affects the Ali player; it does nothing before that fragment exists.
     */
    public void onShowOrHideTrysee(boolean flag) {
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
                mHandler.sendEmptyMessageDelayed(5, 3000);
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
                // The Tx path reports through the same first-chapter callback as the Ali path.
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
                        // After 2000 ms the Tx player state is reset, provided that fragment still
                        // exists.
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

                // Same type mapping as the Ali local path: origType "1" with moduleId "-1" is
                // reported as "4".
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

            // The Ali player is released before the Tx container takes over.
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
            // Same rule as the Ali local path: true only when mPlayLocal equals mPortraitMode.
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

            // The Tx player starts local files at progress 0.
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

                    // Angles 260–280 count as landscape and 80–100 as reverse landscape. Any other
                    // angle, including ORIENTATION_UNKNOWN (-1), keeps the last value, so
                    // mTmpOrientation always holds one of the two landscape constants.
                    if (orientation >= 260 && orientation <= 280) {
                        mTmpOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    } else if (orientation >= 80 && orientation <= 100) {
                        mTmpOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    }

                    int tmp = 0;

                    // Unlike the ranges above, only the exact angles 270, 90 and 0 map to a
                    // constant. Every other reading gives -1, so the manual lock below is released
                    // only when the sensor reports one of those exact degrees.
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
                        // A manual landscape lock is released once the device is physically held
                        // in either landscape direction. mManualOrientation is reset to -1 first,
                        // so only one release is scheduled even though the listener keeps firing.
                        if (mManualOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                                && (tmp == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                || tmp == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
                            mManualOrientation = -1;

                            getView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // After the 1000 ms delay the listener stops itself and hands
                                    // rotation back to the sensor. It stays disabled until onStart
                                    // runs again.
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
            // The listener is also registered with SensorManager. onStop undoes both this
            // registration and enable(), so the two calls must stay paired.
            mSensorManager.registerListener(mOrientationListener, SensorManager.SENSOR_ORIENTATION);

        }

    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {

        // Controls are shown on ENDED before the switch runs, independent of the ENDED case below.
        if (playbackState == ExoPlayer.STATE_ENDED && !this.mediaController.isShowing()) {
            showControls();
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("playWhenReady=");
        stringBuilder.append(playWhenReady);
        stringBuilder.append(", playbackState=");
        // onVideoPlayed(true) fires on every state change while playWhenReady is true, including
        // buffering and ended.
        if (mIVideoUIControl != null && playWhenReady) {
            mIVideoUIControl.onVideoPlayed(true);
        }


        switch (playbackState) {
            case ExoPlayer.STATE_READY:
                stringBuilder.append("准备完成");


                if (!mVideoSizeConfig && this.mediaController.isSmallWindowMode()) {
                    if (mIVideoUIControl != null) {
                        int screenWidth = ViewUtils.getScreenWidth(getActivity());
                        if (screenWidth != 0) {
                            // Without a measured video size, the small window is reported as 16:9
                            // of the screen width. For example, 1080 * 9 / 16 = 607 after integer
                            // division. A width of -1 is passed alongside it.
                            int realContainerHeight = screenWidth * 9 / 16;
                            mIVideoUIControl.onVideoSizeGetter(-1, realContainerHeight);
                        }
                    }
                    // The flag is set even when the screen width was 0, so this size is reported
                    // at most once per fragment.
                    mVideoSizeConfig = true;
                }

                // Cleared on the first READY and never set back to true in this code.
                mFirstInit = false;

                // Controls are not shown on READY while the position label is on screen.
                if (!this.mediaController.isShowing() && !mPositionLabelShown) {
                    showControls();
                }

                // The first ready-and-playing state marks the player as played, calls
                // autoPunckCard(false) and removes the big play button and cover.
                if (playWhenReady) {
                    mPlayerStateProvider.setPlayerHasPlay(true);
                    autoPunckCard(false);
                    if (bigPlayButtonShown()) {
                        showBigPlayButton(false, false);
                        showCourseImage(false);
                    }
                }

                // The countdown starts once, on the first READY while playing. For chapters whose
                // state is 3 it starts regardless of network; any other chapter needs an available
                // network.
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

                // The loading indicator is shown in both branches. A visible big play button
                // additionally hides the controller while buffering.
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

                mPlayNext = false;
                // At the end, playWhenReady is turned off and the saved position goes back to 0,
                // so the next start begins from the beginning.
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
        // Mirrors onStart: the listener is disabled and unregistered only if the sensor manager
        // exists.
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

        // A null result leaves the play rate unchanged.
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
        // The activity is closed only outside dynamic prepare and while the fragment is still
        // attached.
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
        // Both engines are paused, since either one may be the active player.
        aliPlayerPause();
        txPlayerPause();
    }

    /**
     * The host implements these callbacks to react to player UI and playback events.
     */
    public interface IVideoUIControl {

        void onOrientationChangeByController(int orientation);

        void onBackButtonShow(boolean isLandscape);

        void onVideoSizeGetter(int width, int height);

        void onMediaControllerShow(boolean flag);

        void onVideoPause();

        void onShare();

        boolean showShare();

        void onVideoPlaying();

        void onVideoPlayed(boolean flag);

        void onToast(String msg, String type, String p1);

        void onAliVideoPlay();

        void onBigPlayClick();

    }

}
