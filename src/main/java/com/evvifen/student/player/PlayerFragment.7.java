package com.evvifen.student.player;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.foundation.encryption.function.impl.Algorithm;
import com.evvifen.student.player.newplayer.AliplayerFragment;
import com.evvifen.student.player.newplayer.DownloadClickListener;
import com.evvifen.student.player.newplayer.TxplayerFragment;
import com.evvifen.student.receiver.BatteryCapabilitiesReceiver;
import com.evvifen.student.receiver.ConnectionCapabilitiesReceiver;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.views.ExoPlayerView;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.PlaybackControlView;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.dialog.CtoDialogManager;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreenAndAppClick;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.json.JSONObject;

@SensorsDataIgnoreTrackAppViewScreenAndAppClick
public class PlayerFragment extends BaseFragment implements BatteryCapabilitiesReceiver.Listener,
        PlaybackControlView.OnControllerListener, LoadingView.OnRetryRequestListener, ConnectionCapabilitiesReceiver.Listener,
        PlaybackControlView.OnLandSwitchListener, PlayListAdapter.OnChangeChapterListener, AliListAdapter.OnChangeChapterListener,
        PlaybackControlView.OnPlayStateByControllListener, PlayerContract.ControlView, PlaybackControlView.VisibilityListener, ExoPlayer.EventListener,
        ExoPlayerView.PlayerListener {

    // 计时器开始变量
    public static int mTimeCount = 0;
    public static int mLastReport = 0;

    /**
     * Implemented by the host context and picked up in onAttach. Every call site checks for null
     * first.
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

        void onAliVideoPlay();

        void onVideoPlaying();

        void onVideoPause();

        void onToast(String title, String warning, String confirm);

    }


    /**
     * Implemented by the host context and picked up in onAttach.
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


    private PlaybackControlView mediaController;
    private int mLastConnectState;
    private Chapter mChapter;
    private IVideoUIControl mIVideoUIControl;
    private String mChapterId;
    private String mCourseId;
    private Uri contentLowUri;
    private PlayerInternalChapterChangeListener mInternalChapterChangeListener;
    private MyHandler mHandler;
    private float mBrightness;

    private View mGestureContainer;
    private ImageView mGestureImage;
    private TextView mGestureText;
    private boolean shouldAutoPlay;


    public void dynamicInit(@NonNull Bundle arguments) {
        // Arguments must be read before the controller is set up. A failure while starting local
        // playback is caught so that the play list and resume setup still run.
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


    @Override
    public void onChapterChange(Chapter chapter) {
        Logger.log(Logger.Level.DEBUG, "---onChapterChange---");
        String info = "onChapterChange-" + chapter.getCourseName();
        // Everything below, including the timer and counter reset at the end, runs only for a
        // non-null chapter. That reset runs straight away, before any network result for this
        // chapter arrives.
        if (chapter != null) {
            Logger.log(Logger.Level.DEBUG, "---onChapterChange---State:" + chapter.getState());
            savePlayPosition(true);
            shouldAutoPlay = true;
            // State 3 is played locally with no network request. Every other state asks the server
            // which player to use and decides in the async callback.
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
                        // With no network, this shows a blocking alert and leaves the current
                        // chapter in place. On Wi-Fi, or when sensors are enabled, it plays at
                        // once. Otherwise it asks first, or shows a notice if a presenter exists.
                        if (CheckUtils.isNetworkAvailable(CtoApplication.getInstance())) {
                            if (CheckUtils.isWifiConnected(CtoApplication.getInstance())) {
                                mChapter = chapter;
                                mCourseId = mChapter.getCourseId();
                                // playType 3 releases the Ali player and playType 2 releases the
                                // Tx player before the presenter takes over. Any other value falls
                                // back to the ExoPlayer controller.
                                if (json.optInt("playType") == 3) {
                                    aliplayerRelease();
                                    mPlayLocal = false;
                                    playerPresenter.playLocalChapter(chapter);
                                    if (mIVideoUIControl != null) {
                                        mIVideoUIControl.onAliVideoPlay();
                                    }
                                } else if (json.optInt("playType") == 2) {
                                    txPlayerRelease();
                                    mPlayLocal = false;
                                    playerPresenter.playLocalChapter(chapter);
                                    if (mIVideoUIControl != null) {
                                        mIVideoUIControl.onAliVideoPlay();
                                    }
                                } else {
                                    mPlayLocal = false;
                                    controllerLocalMode(mPlayLocal);
                                    // Controller listeners and the play list are wired only once,
                                    // when no play-state listener is attached yet. This stops
                                    // repeated chapter changes from registering them again.
                                    if (mediaController != null && mediaController.getmPlayStateControllListener() == null) {
                                        mediaController.setPortraitMode(mPortraitMode);
                                        initMediaControllListener();
                                        initPlayList();
                                        doRequestPlayList(false);
                                    }
                                    playRemoteVideo(chapter);
                                }
                            } else if (CtoApplication.getInstance().getConfigPrefs().isSensorsEnabled()) {
                                mChapter = chapter;
                                mCourseId = mChapter.getCourseId();
                                if (json.optInt("playType") == 3) {
                                    aliplayerRelease();
                                    mPlayLocal = false;
                                    playerPresenter.playLocalChapter(chapter);
                                } else if (json.optInt("playType") == 2) {
                                    txPlayerRelease();
                                    mPlayLocal = false;
                                    playerPresenter.playLocalChapter(chapter);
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
                                            // Declining, or pressing back, returns to the chapter
                                            // that was playing before the switch.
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
                                    // The dialog can only be left through its buttons or the back
                                    // key, and both paths are handled above.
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

            // Each chapter change starts a new session: a timestamp id, a random number in 0..9999
            // and a zeroed error count.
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
            // Clamps the new window brightness to 0.01..1.0, then raises anything under 0.05 to
            // 0.05. For example, 0.5 + 0.1 gives 0.6 and shows "60%", while 0.5 - 0.6 gives -0.1,
            // clamped to 0.01 and set on the window as 0.05. The displayed percent uses the value
            // before the 0.05 floor.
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
        if (player != null) {
            // Reports playWhenReady, which stays true while ExoPlayer is buffering. With no player
            // it returns false.
            return player.getPlayWhenReady();
        }
        return false;
    }

    private boolean mPlayLocal = false;
    private boolean mPortraitMode = false;

    private boolean mIsDownload;

    public boolean isScreenOriPortrait() {
        try {
            // Returns false when the fragment has no activity, because the exception is caught.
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
            // The host may implement either interface, or neither. Fields left null are checked
            // before each call.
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

    private String chapterId;
    // TX&Ali的PlayList
    private List<Chapter> mAliAllChapterList;


    private AliListAdapter mAliListAdapter;
    private FrameLayout mTxContainer;
    private FrameLayout mAliContainer;
    private TxplayerFragment txplayerFragment;
    private AliplayerFragment aliplayerFragment;
    private SwipeRefreshLayout mSwipeRefreshViewNew;
    private boolean mIsNoNetAndLocal;

    @Override
    public void chapterChangeTxPlay(Chapter chapter, String fileId, String psign, String coverUrl, int chapterType, String videoUrl) {
        try {
            String s = "构造txplayerFragment: " + chapter.getId() + "  currId:" + mChapter.getId();
            // Ignores a callback for any chapter other than the current mChapter, so a late answer
            // cannot replace newer playback. If mChapter is null, the exception is caught and
            // playback continues.
            if (!chapter.getId().equals(mChapter.getId())) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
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
            // The fragment instance is reused, so an existing arguments bundle is updated in
            // place. Calling setArguments again on a fragment that is already added can throw.
            // trainModeSparse.get(0) is false when key 0 was never set.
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
            // Allowing state loss keeps the replace from throwing when it runs after the host
            // saved its state.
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
            // The first list builds the pull-to-refresh view. Later lists only enable it again.
            if (mSwipeRefreshViewNew == null) {
                initPlayListAndQueryDownload();
            } else {
                mSwipeRefreshViewNew.setEnabled(true);
            }
            this.mAliAllChapterList = mAliAllChapterList;
            mAliListAdapter.replaceData(mAliAllChapterList);
            // getAliPlay() == 2 sends the list to the Ali player, and any other value sends it to
            // the Tx player. With no chapterId yet, the selection falls back to the chapter the
            // player holds.
            if (mChapter.getAliPlay() == 2) { //ali播放
                mAliListAdapter.setSelectedChapterId(TextUtils.isEmpty(chapterId) ? aliplayerFragment.getChapter().getId() : chapterId);
                aliplayerFragment.addPlayListView(mSwipeRefreshViewNew);
            } else {
                mAliListAdapter.setSelectedChapterId(TextUtils.isEmpty(chapterId) ? txplayerFragment.getChapter().getId() : chapterId);
                txplayerFragment.setPlayList(mSwipeRefreshViewNew);
            }
        }
        judgeAliLoadListFinish();
    }

    public AliplayerFragment getAliFragment() {
        return aliplayerFragment;
    }

    private final PlayerStateProvider mPlayerStateProvider = new PlayerStateProvider();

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

    private PlayerContract.Presenter playerPresenter;

    private final SparseBooleanArray trainModeSparse = new SparseBooleanArray(2);
    private SimpleExoPlayer player = null;
    private TxplayerFragment.OnControllerListener mTxControllerListener;
    private TxplayerFragment.OnCompletionListener mTxCompletionListener;
    private TxplayerFragment.OnPlayStateListener mTxPlayerStateListener;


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
            // Repeated reports of the same state are ignored. Local playback never shows a network
            // notice.
            if (mLastConnectState != connectState) {
                mLastConnectState = connectState;
                if (!mPlayLocal) {
                    if (CtoApplication.getInstance().getConfigPrefs().isSensorsEnabled()) {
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

    @Override
    public void onControllerStateChange(int state) {
        // 非wifi下在线播放时隐藏控制栏
        if (state != 1 && state == 2 && !CheckUtils.isWifiConnected(CtoApplication.getInstance()) && !mPlayLocal) {
            if (mediaController != null) {
                try {
                    mediaController.hide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private int mErrorCount;
    private int mRandomCount;


}
