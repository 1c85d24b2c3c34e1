package com.evvifen.student.player;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.StringRes;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.player.newplayer.AliplayerFragment;
import com.evvifen.student.player.newplayer.DownloadClickListener;
import com.evvifen.student.player.newplayer.TxplayerFragment;
import com.evvifen.student.receiver.BatteryCapabilitiesReceiver;
import com.evvifen.student.receiver.ConnectionCapabilitiesReceiver;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.views.ExoPlayerView;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.PlaybackControlView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreenAndAppClick;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.util.Timer;
import java.util.TimerTask;

@SensorsDataIgnoreTrackAppViewScreenAndAppClick
public class PlayerFragment extends BaseFragment implements BatteryCapabilitiesReceiver.Listener, PlaybackControlView.OnControllerListener, LoadingView.OnRetryRequestListener,
        ConnectionCapabilitiesReceiver.Listener, PlaybackControlView.OnLandSwitchListener, PlayListAdapter.OnChangeChapterListener, AliListAdapter.OnChangeChapterListener, PlaybackControlView.OnPlayStateByControllListener, PlayerContract.ControlView,
        PlaybackControlView.VisibilityListener, ExoPlayer.EventListener, ExoPlayerView.PlayerListener {

    private boolean mCountdownLabelShown = false;

    /**
     * Created eagerly. stopTimer nulls it, and startCountdown creates it again.
     */
    private Timer mCountdownTimer = new Timer();
    private TimerTask mCountdownTimerTask;
    private boolean mTimerStarted = false;
    private boolean mPlayNext = false;
    private boolean mFirstInit = true;
    private boolean mIsDownload;

    private PlaybackControlView mediaController;
    /**
     * Static, so every instance shares these counters.
     */
    public static int mTimeCount = 0;// 播放器内部持续时间计时
    public static int mLastReport;// 上报学时持续时间计时

    private boolean mPortraitMode = false;
    private LinearLayout mNetNoticeLl;
    private SimpleExoPlayer player = null;
    private TextView mNetNoticeBtn;
    private TextView mNetNoticeTv;
    private View mBigPlay;
    private View mNetNoticeRoot;
    private ViewStub mNetNoticeStub;
    private PlayerContract.Presenter playerPresenter;
    private String chapterId;
    private Chapter mChapter;

    /**
     * 是否允许播放
     */
    private boolean mPlayEnable;
    private FrameLayout mTxContainer;
    private FrameLayout mAliContainer;
    private MyHandler mHandler;
    private AliListAdapter mAliListAdapter;
    private String orignModuleId;

    private final PlayerStateProvider mPlayerStateProvider = new PlayerStateProvider();

    private IVideoUIControl mIVideoUIControl;
    private PlayListAdapter mPlayListAdapter;

    private MyPlayProgressHandler myPlayProgressHandler;

    private Timer mPlayingProgressTimer;
    private TimerTask mPlayingProgressTask;
    private long playerPosition;

    private SwipeRefreshLayout mSwipeRefreshView;
    private boolean mShowInternalNoticeByChangeChapter;
    private TxplayerFragment txplayerFragment;
    private AliplayerFragment aliplayerFragment;

    /**
     * Keys 0 and 1 are used. Key 0 is passed to the Ali player as "trainMode", and both set
     * together silence the countdown.
     */
    private final SparseBooleanArray trainModeSparse = new SparseBooleanArray(2);
    private AliplayerFragment.OnControllerListener mControllerListener;
    private AliplayerFragment.OnCompletionListener mCompletionListener;
    private AliplayerFragment.OnPlayStateListener mAliPlayStateListener;

    private void showInternalNotice(@StringRes int labelResourceId, final boolean mIsDownload) {
        mPlayerStateProvider.setInternalNoticeViewShowing(true);
        if (null != mediaController) {
            try {
                // hide() is guarded so a failure there still lets the controller be disabled.
                mediaController.hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaController.setEnabled(false);
        }

        closeLoadingRate();

        // A ViewStub can only be inflated once. The inflated root is cached, and the click
        // listeners are attached only on that first pass.
        if (null == mNetNoticeRoot) {
            mNetNoticeRoot = mNetNoticeStub.inflate();
            mNetNoticeLl = (LinearLayout) mNetNoticeRoot.findViewById(R.id.player_internal_notice_container);
            mNetNoticeTv = (TextView) mNetNoticeRoot.findViewById(R.id.player_internal_notice_label);
            mNetNoticeBtn = (TextView) mNetNoticeRoot.findViewById(R.id.player_internal_notice_btn);
            mNetNoticeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The visible container decides which player resumes: the Ali container is
                    // checked first, then the Tx container, otherwise the ExoPlayer.
                    if (mAliContainer != null && mAliContainer.getVisibility() == View.VISIBLE) {
                        aliplayerFragment.startPlayback();
                        closeInternalNotice();
                        // Constant.NET_4G_NOTICE is set only after the user taps continue, on each
                        // path that closes the notice.
                        Constant.NET_4G_NOTICE = true;
                    } else if (mTxContainer != null && mTxContainer.getVisibility() == View.VISIBLE) {
                        txplayerFragment.changeSource();
                        closeInternalNotice();
                        Constant.NET_4G_NOTICE = true;
                    } else {
                        mPlayerStateProvider.setPausedByNetChange(false);
                        preparePlayer();
                        // preparePlayer can leave player null. The click is still tracked before
                        // returning, and the notice stays up.
                        if (null == player) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        // When the notice came from a chapter change, playback resumes at the
                        // saved playerPosition.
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
        // The mIsDownload parameter shadows the field. The continue button shows only when the
        // caller passes true. The label and button text are reset on every call.
        showView(mNetNoticeBtn, mIsDownload ? View.VISIBLE : View.GONE);
    }

    /**
     * The internal notice is closed first, so it and the loading view are never shown together.
     */
    private void showLoadingRate() {
        closeInternalNotice();
        showLoading();
    }

    /**
     * 根据网络状态变化显示提示
     */
    private void showNoticeWhenNetChange(int networkType, boolean checkNetFlow) throws Exception {
        // Types other than 1, 2 and 3 are ignored. Type 3 pauses both players. With checkNetFlow
        // it shows the guide notice without a continue button, otherwise the traffic notice with
        // one.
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
                // The first time, the player and controls are built. Later it is prepared again
                // only when the state provider asks for it. The paused-by-net-change flag is
                // cleared either way.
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
                // The permission check runs only on confirm. Cancel and outside taps just dismiss
                // the dialog.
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


    /**
     * This only stops the refresh indicator.
     */
    private void showSwipeView() {
        if (mSwipeRefreshView != null) {
            mSwipeRefreshView.setRefreshing(false);
        }
    }


    private void showView(View view, int mode) {
        // A null view is ignored, and visibility is set only when it actually changes.
        if (view != null && view.getVisibility() != mode) {
            view.setVisibility(mode);
        }
    }

    private void startCountdown() {
        // Nothing is scheduled until the duration is non-zero. The task runs on the Timer's own
        // thread, so it only posts to mHandler and never touches views.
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
                        // When both train-mode flags are set, the countdown tick does nothing.
                        if (trainModeSparse.get(0) && trainModeSparse.get(1)) {
                            return;
                        }
                        long duration = player.getDuration();
                        long position = player.getCurrentPosition();
                        if (finalLogin) {
                            // Once the end is reached, message 2 is posted on every tick while
                            // mPlayNext stays false. Both messages are sent only if the user was
                            // logged in when the countdown was scheduled, because finalLogin is
                            // captured once.
                            if (duration > 0 && position >= duration && !mPlayNext) {
                                if (null != mHandler)
                                    mHandler.sendMessage(mHandler.obtainMessage(2, -1));
                            } else {
                                // Whole seconds left, rounded down. With duration 600000 ms and
                                // position 596500 ms this gives 3, so message 1 is sent with arg1
                                // = 3. 5999 ms left still counts as 5.
                                long countdown = (duration - position) / 1000;
                                if (countdown <= 5 && duration > 0.0F) {
                                    if (null != mHandler)
                                        mHandler.sendMessage(mHandler.obtainMessage(1, (int) countdown, -1));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            if (mCountdownTimer == null)
                mCountdownTimer = new Timer();
            // The first run is after 1 s, then it repeats every 1 s until stopTimer cancels it.
            mCountdownTimer.schedule(mCountdownTimerTask, 1000, 1000);
        }
    }

    private void startPlayingTimer() {
        mPlayingProgressTask = new TimerTask() {
            @Override
            public void run() {
                // Login is read on every tick here, unlike the countdown, so logging out stops
                // progress reports right away.
                boolean finalLogin = Constant.isLogin();
                try {
                    if (player != null && finalLogin && player.getPlayWhenReady()) {
                        long position = player.getCurrentPosition();
                        if (null != myPlayProgressHandler) {
                            Message msg = new Message();
                            msg.what = 3;
                            Bundle bundle = new Bundle();
                            // The current position in ms is sent as a decimal string under the key
                            // "duration".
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
        try {
            if (null != mCountdownTimer) {
                mCountdownTimer.cancel();
            }
            if (null != mCountdownTimerTask) {
                mCountdownTimerTask.cancel();
            }
            mTimerStarted = false;
            mCountdownTimerTask = null;
            // A cancelled java.util.Timer rejects new tasks. Nulling it here lets startCountdown
            // create a fresh one.
            mCountdownTimer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void verifyLocalFile() {
        // For origType "1", a missing module id is filled from orignModuleId before playVideo.
        // Both branches then make the same call.
        if (TextUtils.equals("1", mChapter.getOrigType())) {
            if (TextUtils.isEmpty(mChapter.getModuleId()))
                mChapter.setModuleId(orignModuleId);
            playerPresenter.playVideo(mChapter.getCourseId(), mChapter.getOrigType(), mChapter.getId(), mChapter.getModuleId());
        } else {
            playerPresenter.playVideo(mChapter.getCourseId(), mChapter.getOrigType(), mChapter.getId(), mChapter.getModuleId());
        }
    }

    public void aliPlayerPause() {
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
        if (null != aliplayerFragment) {
            aliplayerFragment.releasePlayer();
            // Nulling the field makes the next chapterChangeAliPlay build a new AliplayerFragment.
            aliplayerFragment = null;
        }
    }

    public void autoSwitchLandScape(int requestMode) {
        if (mAliContainer != null && mAliContainer.getVisibility() == View.VISIBLE) {
            aliplayerFragment.onLandscapeSwitch(requestMode);
        } else if (null != mediaController) {
            // While touch is locked, rotation is refused and the controller shows the lock notice
            // instead.
            if (mPlayerStateProvider.isTouchLocked()) {
                mediaController.show();
                mediaController.noticeLocked();
            } else {
                mediaController.autoSwitchLandScape(requestMode);
            }
        }
    }

    public boolean bigPlayButtonShown() {
        return null != mBigPlay && mBigPlay.getVisibility() == View.VISIBLE;
    }

    /**
     * 关闭试看提示语
     */
    public void cancelTryseeView() {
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
        // The flag is mirrored into the play-list adapter as its purchased state.
        mPlayEnable = playEnable;
        if (mPlayListAdapter != null)
            mPlayListAdapter.setPurchased(playEnable);
    }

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
            if (mHandler != null)
                mHandler.sendEmptyMessageDelayed(5, 3 * 1000);
            // Other methods pick the active player by which container is visible, so exactly one
            // of them is shown.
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
            // Trial playback needs try_look == 1 and a non-empty url. Without that, a chapter with
            // isLook "0" is still limited for logged-out users, but with no secondary url.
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
            // Fragment.setArguments throws once the fragment's state is saved. A bundle that is
            // already attached is updated in place instead of being replaced.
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
            // commitAllowingStateLoss lets the swap happen even after the host has saved its
            // state.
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
            // These counters are static, so the reset is shared by every PlayerFragment instance.
            mTimeCount = 0;
            mLastReport = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
