package com.evvifen.student.player;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.OrientationListener;
import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.private_service.PrivateService;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.CtoExecutors;
import com.evvifen.student.foundation.analytics.AnalyticsContract;
import com.evvifen.student.foundation.analytics.AnalyticsPresenter;
import com.evvifen.student.foundation.analytics.LogWriterManager;
import com.evvifen.student.player.newplayer.AliplayerFragment;
import com.evvifen.student.player.newplayer.PlayerStateBean;
import com.evvifen.student.player.newplayer.TxplayerFragment;
import com.evvifen.student.receiver.BatteryCapabilitiesReceiver;
import com.evvifen.student.receiver.ConnectionCapabilitiesReceiver;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.ExoPlayerView;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.PlaybackControlView;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.lidroid.xutils.exception.DbException;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreenAndAppClick;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.Timer;

/**
 * Hosts the playback views and routes the callbacks of both embedded players (Ali and Tx, each in
 * its own container) into one set of handlers. The same handlers deal with saving progress,
 * orientation, the play list and downloads.
 */
@SensorsDataIgnoreTrackAppViewScreenAndAppClick
public class PlayerFragment extends BaseFragment implements BatteryCapabilitiesReceiver.Listener,
        PlaybackControlView.OnControllerListener, LoadingView.OnRetryRequestListener,
        ConnectionCapabilitiesReceiver.Listener,
        PlaybackControlView.OnLandSwitchListener,
        PlayListAdapter.OnChangeChapterListener, AliListAdapter.OnChangeChapterListener,
        PlaybackControlView.OnPlayStateByControllListener, PlayerContract.ControlView,
        PlaybackControlView.VisibilityListener,
        ExoPlayer.EventListener, ExoPlayerView.PlayerListener {

    /**
     * Static, so every instance shares these counters; doRequestSaveRecord copies mTimeCount into
     * mLastReport before reporting.
     */
    public static int mTimeCount = 0;
    public static int mLastReport = 0;
    private int mPositionByChapter;
    String[] perms = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * *****阿里播放器********
     */
    private AliplayerFragment aliplayerFragment;
    private FrameLayout mAliContainer;
    /**
     * *******腾讯云播放器**********
     */
    private TxplayerFragment txplayerFragment;
    private FrameLayout mTxContainer;

    private LinearLayoutManager mLayoutManager;
    private PlaybackControlView mediaController;
    private String orignModuleId;
    private String mContentKey;
    private IVideoUIControl mIVideoUIControl;
    private PlayListAdapter mPlayListAdapter;
    private AliListAdapter mAliListAdapter;
    private DbPresenter mDbPresenter;
    private boolean mPlayEnable;
    private String mChapterId;
    private boolean mAutoPlayNext;
    private int mPageNum = 1;
    private boolean mPlayLocal = false;
    private boolean mLoading;
    private int mTotalPageNum;
    private int mTotalItem;
    private OrientationListener mOrientationListener;

    private final PlayerStateProvider mPlayerStateProvider = new PlayerStateProvider();

    private View mNetNoticeRoot;
    private View mLoadingContainer;

    /**********数据**********/
    private final SparseBooleanArray trainModeSparse = new SparseBooleanArray(2);
    private Chapter mChapter;
    private PlayerContract.Presenter playerPresenter;
    /**
     * Requested again whenever the Ali player reports a lock, so a locked screen returns to sensor
     * landscape.
     */
    private int mTmpOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    /**
     * -1 means no manual orientation has been chosen; it is overwritten only when a switch is
     * flagged as manual.
     */
    private int mManualOrientation = -1;
    /**
     * Stays true until autoPunckCard finds that a record is needed while the network is connected.
     */
    private boolean isPunckCardRequestComplete = true;

    /****************数据播放器工具类**********************/
    private DataSource.Factory mediaDataSourceFactory;
    private Handler mainHandler;
    /**
     * retryCount starts at 1 against a cap of 3.
     */
    private final int MAX_RETRY_COUNT = 3;
    private int retryCount = 1;

    @NonNull
    private final PlayerStateBean playerStateBean = new PlayerStateBean();

    /*************播放状态监听**************/
    private AliplayerFragment.OnControllerListener mControllerListener = new AliplayerFragment.OnControllerListener() {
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
            // Starting playback while the network notice is showing closes it and sets the global
            // flag, so the notice counts as dismissed.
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
     * With no list adapter yet, the list is requested first and the adapter is checked again
     * afterwards; if it is still null, the next chapter is fetched directly. Otherwise the last
     * item ends the course, e.g. 10 items and index 9.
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
     * Uses the same Ali list adapter to find the position.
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
            // Only status 2 acts: the controller is hidden when playing from the network without
            // Wi-Fi. A failing hide is swallowed.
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

        // The Tx player ignores locking, and isLockState always answers false.
        @Override
        public void onLockState(boolean isLocked) {

        }

        @Override
        public boolean isLockState() {
            return false;
        }
    };

    private final AnalyticsContract.Presenter analyticsPresenter = new AnalyticsPresenter(this);

    public PlayerFragment() {
    }

    /**
     * Changes state only when connected and a record is needed; goPlay is not read.
     */
    private void autoPunckCard(boolean goPlay) {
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
        return buildDataSourceFactory(BANDWIDTH_METER);
    }

    /**
     * Every HTTP failure inside the player is written as a REQUEST log marked "[player internal]".
     * A failing log write is swallowed so it never reaches playback.
     */
    private HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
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

    /**
     * The type is guessed from the last path segment, so a name ending in ".m3u8" becomes HLS with
     * mContentKey. TYPE_OTHER goes through the extractor, and DASH or SmoothStreaming throw
     * IllegalStateException.
     */
    private MediaSource buildMediaSource(Uri uri) {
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

    /**
     * Local mode hides both download and HSD controls. Online, HSD is shown only while
     * trainModeSparse key 0 is false.
     */
    private void controllerLocalMode(boolean mode) {
        if (mediaController == null) {
            return;
        }
        mediaController.setPlayLocal(mode);
        mediaController.setDownloadAndHSDVisibility(!mode, !mode && !trainModeSparse.get(0, false));
    }

    /**
     * Runs on the shared pool and replaces mDbPresenter with a new instance. Failures to submit or
     * to delete are both swallowed.
     */
    private void deleteData() {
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

    /**
     * Needs an attached activity and a non-null mChapter. Online, a missing module id is filled
     * from orignModuleId before page mPageNum is requested; offline, the downloaded data is used
     * instead.
     */
    private void doRequestPlayList(boolean autoPlayNext) {
        this.mAutoPlayNext = autoPlayNext;
        final Context context = getActivity().getApplicationContext();
        boolean isNetWorkAvailable = CheckUtils.isNetworkAvailable(context);
        if (isNetWorkAvailable) {
            if (TextUtils.isEmpty(mChapter.getModuleId())) {
                mChapter.setModuleId(orignModuleId);
            }
            playerPresenter.playChapterAt(mPageNum, mChapter);
        } else {
            queryDownloadData();
        }
    }

    /**
     * 进行播放打卡
     */
    private void doRequestSaveRecord(boolean onlyCheck) {
        try {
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


    /**
     * getIsLook must be non-null. Downloading needs the chapter to be unsaved, either free ("0")
     * or playable, and not marked "1" for study code.
     */
    private void canDownload() throws DbException {
        if (mDbPresenter.isChapterSaved(mChapter)) {
            ViewUtils.showTextToast(getActivity(), getString(R.string.has_downloaded_notice));
        } else if ((mChapter.getIsLook().equals("0") || mPlayEnable) && !"1".equals(mChapter.getIsStudyCode())) {
            checkNetworkToDownload();
        } else {
            ViewUtils.showTextToast(getActivity(), getString(R.string.notice_has_not_buy));
        }
    }

    /**
     * With Wi-Fi, the permission check runs directly. On mobile data, a disabled setting shows an
     * inform-only dialog and stops; otherwise the user must confirm first. With no connection,
     * only a toast is shown.
     */
    private void checkNetworkToDownload() {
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

    /**
     * The download broadcast is sent only after write permission is granted.
     */
    private void checkPermissions() {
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


    /**
     * The Ali authentication service is initialised from encryptedApp.dat before the broadcast, so
     * the download starts with it ready.
     */
    private void checkPermissionsForAli() {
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

    /**
     * Loads the next page near the end of the list. Five visible rows starting at 15 of 20 items
     * (5 + 15 >= 20) triggers a load. mLoading blocks repeats and must be cleared before another
     * page can load. Loading stops once mPageNum reaches mTotalPageNum.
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

    private Timer mPlayingProgressTimer = new Timer();

    //播放出错的次数
    private int mErrorCount = 0;
}
