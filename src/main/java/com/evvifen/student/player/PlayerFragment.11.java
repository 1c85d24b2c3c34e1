package com.evvifen.student.player;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.analytics.VideoPunch;
import com.evvifen.student.player.newplayer.AliplayerFragment;
import com.evvifen.student.player.newplayer.TxplayerFragment;
import com.evvifen.student.receiver.BatteryCapabilitiesReceiver;
import com.evvifen.student.receiver.ConnectionCapabilitiesReceiver;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.ExoPlayerView;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.PlaybackControlView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.gson.GsonBuilder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreenAndAppClick;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SensorsDataIgnoreTrackAppViewScreenAndAppClick
public class PlayerFragment extends BaseFragment implements
        BatteryCapabilitiesReceiver.Listener,
        PlaybackControlView.OnControllerListener, LoadingView.OnRetryRequestListener,
        ConnectionCapabilitiesReceiver.Listener, PlaybackControlView.OnLandSwitchListener, PlayListAdapter.OnChangeChapterListener,
        AliListAdapter.OnChangeChapterListener,
        PlaybackControlView.OnPlayStateByControllListener, PlayerContract.ControlView,
        PlaybackControlView.VisibilityListener, ExoPlayer.EventListener, ExoPlayerView.PlayerListener {
    private PlaybackControlView mediaController;
    private String chapterId;
    private String orignModuleId;
    private int mPageNum = 1;
    private FrameLayout mNormalContainer;
    private FrameLayout mAliContainer;
    private FrameLayout mTxContainer;
    private PlayerContract.Presenter playerPresenter;
    private DbPresenter mDbPresenter;
    private List<Chapter> mChapterDownloadList;
    private List<Chapter> mAliAllChapterList;
    private PlayListAdapter mPlayListAdapter;
    private AliListAdapter mAliListAdapter;
    private AliplayerFragment aliplayerFragment;
    private TxplayerFragment txplayerFragment;
    private SwipeRefreshLayout mSwipeRefreshView;
    private SwipeRefreshLayout mSwipeRefreshViewNew;
    private LinearLayout mLlStudyToast;
    private TextView mTvDesc1;
    private TextView mTvDesc2;
    private ImageView mIvJump;
    private IVideoUIControl mIVideoUIControl;
    private boolean mPlayNext = false;
    private String mCourseId;
    private boolean mPlayEnable;
    private boolean mIsDownload;
    private boolean mIsNoNetAndLocal;
    private Chapter mChapter;
    private MyHandler mHandler;

    /**
     * Mutable flags that steer when the player prepares, resumes or pauses; they live only as long
     * as this fragment instance.
     */
    private class PlayerStateProvider {
        // Various for controlling player
        private boolean mDeclinedPlayByVip = false;
        private boolean mDynamicPrepare = false;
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

        /**
         * Resume may prepare the player only when no dynamic prepare is pending and playback was
         * not declined for VIP; either flag alone blocks it.
         */
        boolean isPrepareEnableWhenResume() {
            return !mDynamicPrepare && !mDeclinedPlayByVip;
        }

        void setPreviousPlayWhenReady(boolean previousPlayWhenReady) {
            mPreviousPlayWhenReady = previousPlayWhenReady;
        }

        boolean getPreviousPlayWhenReady() {
            return mPreviousPlayWhenReady;
        }

        /**
         * True only if the pause came from a network change and the player is not already set to
         * play when ready; the null check must stay ahead of getPlayer().
         */
        boolean isPrepareWhenNetChange(PlaybackControlView mediaController) {
            return mPausedByNetChange && mediaController != null && !mediaController.getPlayer().getPlayWhenReady();
        }

        boolean isTouchLocked() {
            return mTouchLocked;
        }

        void setTouchLocked(boolean touchLocked) {
            mTouchLocked = touchLocked;
        }
    }

    /**
     * Changes mChapter itself, so the filled-in module id is also seen by later reads of mChapter.
     */
    private void playLocalVideo() {
        // Local chapters of origin type "1" without a module take the original module id
        if (TextUtils.equals("1", mChapter.getOrigType()) && TextUtils.isEmpty(mChapter.getModuleId())) {
            mChapter.setModuleId(orignModuleId);
        }
        playerPresenter.playLocalChapter(mChapter);
    }

    //播放和下载，获取章节列表
    public void doRequestPlayList(Chapter chapter, boolean showLoading) {
        mChapter = chapter;
        if (mIsDownload) {
            try {
                List<Chapter> chapterList;
                if (TextUtils.equals(mChapter.getOrigType(), "1")) {
                    chapterList = mDbPresenter.queryChaptersByModule(mCourseId, mChapter.getOrigType());
                } else {
                    chapterList = mDbPresenter.queryChaptersByState(mCourseId, mChapter.getOrigType(), mChapter.getModuleIndex());
                }
                // The local list is shown only when a new-player container is visible and its
                // fragment exists; otherwise the query result is dropped.
                if (chapterList != null && ((mAliContainer.getVisibility() == View.VISIBLE && aliplayerFragment != null) || (mTxContainer.getVisibility() == View.VISIBLE && txplayerFragment != null))) {
                    mIsNoNetAndLocal = true;
                    // The list view is built on first use; later calls reuse it with
                    // pull-to-refresh turned off for the local list.
                    if (mSwipeRefreshViewNew == null) {
                        initAliPlayListView();
                    } else {
                        mSwipeRefreshViewNew.setEnabled(false);
                    }
                    // Resetting the page to 1 makes a later online request start from the first
                    // page again.
                    mPageNum = 1;
                    mAliAllChapterList = chapterList;
                    // Requires the database presenter to return an ArrayList; any other List type
                    // throws here and is caught below.
                    mAliListAdapter.replaceData((ArrayList<Chapter>) chapterList);
                    // Selection order: an explicit chapterId, then the Ali fragment's chapter when
                    // getAliPlay() is 2, then the Tx fragment's chapter.
                    if (!TextUtils.isEmpty(chapterId)) {
                        mAliListAdapter.setSelectedChapterId(chapterId);
                    } else if (mChapter.getAliPlay() == 2 && aliplayerFragment.getChapter() != null) {
                        mAliListAdapter.setSelectedChapterId(aliplayerFragment.getChapter().getId());
                    } else if (txplayerFragment.getChapter() != null) {
                        mAliListAdapter.setSelectedChapterId(txplayerFragment.getChapter().getId());
                    }
                    // getAliPlay() == 2 sends the list to the Ali player; every other value sends
                    // it to the Tx player.
                    if (mChapter.getAliPlay() == 2) {
                        aliplayerFragment.addPlayListView(mSwipeRefreshViewNew);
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
    public void onBusinessFailed(String errorCode, String errorMsg) {

    }

    /**
     * May be called off the main thread, so all view work is posted to the UI thread. If the
     * fragment is detached, getActivity() is null and the exception is caught by the outer try.
     */
    @Override
    public void onBusinessSuccess(final String response) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An empty body or "{}" means there is nothing to show.
                        if (!"{}".equals(response) && !TextUtils.isEmpty(response)) {
                            VideoPunch punch = new GsonBuilder().溿滀().create().fromJson(response, VideoPunch.class);
                            // A tip needs a title to be shown; the description and URL are
                            // optional.
                            if (punch != null && punch.getTips() != null && !TextUtils.isEmpty(punch.getTips().getTitle())) {
                                VideoPunch.Tips tips = punch.getTips();
                                final String mTitle = tips.getTitle();
                                String mDesc = tips.getDesc();
                                final String mJumpUrl = tips.getUrl();
                                // The jump icon appears only when there is a URL to open.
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
                                // In portrait the host shows the tip through mIVideoUIControl, and
                                // nothing appears if none is set; in landscape the in-player
                                // banner is used.
                                if (isScreenOriPortrait()) {
                                    if (mIVideoUIControl != null) {
                                        mIVideoUIControl.onToast(mTitle, mDesc, mJumpUrl);
                                    }
                                } else {
                                    mLlStudyToast.setVisibility(View.VISIBLE);
                                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.toast_top_anim);
                                    mLlStudyToast.setAnimation(animation);
                                    // Tapping the banner hides it, opens the URL and then pauses
                                    // both player kinds, so playback does not go on behind the
                                    // opened page.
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
                                    // The banner hides itself after 3000 ms; mHandler must be set
                                    // before a response arrives.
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
     * Holds the fragment weakly so queued messages do not keep it alive. Codes: 1 shows the
     * countdown from arg1, 2 plays the next chapter, 4 refreshes the play lists, 5 hides the
     * normal container.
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
                case 1:
                    try {
                        // Clearing mPlayNext re-arms code 2 for the next countdown.
                        mOuter.get().mPlayNext = false;
                        mOuter.get().showCountdownLabel(msg.arg1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // Dropping queued code 2 messages, together with the mPlayNext flag, makes one
                    // countdown start the next chapter only once.
                    removeMessages(2);
                    if (!mOuter.get().mPlayNext) {
                        mOuter.get().stopTimer();
                        mOuter.get().playNextChapter();
                        mOuter.get().mPlayNext = true;
                    }
                    break;
                case 4:
                    mOuter.get().judgeLoadListFinish();
                    // The list view is attached to the controller before both adapters get the
                    // chapters.
                    mOuter.get().mediaController.setPlayList(mOuter.get().mSwipeRefreshView);
                    mOuter.get().mPlayListAdapter.setPurchased(mOuter.get().mPlayEnable);
                    mOuter.get().mPlayListAdapter.setChapters(mOuter.get().mChapterDownloadList);
                    // The Ali adapter exists only after the Ali list view was built, so it is
                    // updated only when present.
                    if (mOuter.get().mAliListAdapter != null) {
                        mOuter.get().mAliListAdapter.setChapters(mOuter.get().mChapterDownloadList);
                    }
                    break;
                case 5:
                    // Code 5 does nothing once the fragment has been collected.
                    if (mOuter.get() != null) {
                        mOuter.get().mNormalContainer.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    public interface IVideoUIControl {
        void onToast(String discountTitle, String discountDesc, String discountUrl);

        boolean showShare();

        void onShare();

        void onBigPlayClick();

        void onBackButtonShow(boolean isShow);

        void onMediaControllerShow(boolean isShow);

        void onVideoPlayed(boolean isPlayed);

        void onVideoPause();

        void onVideoPlaying();

        void onVideoSizeGetter(int width, int height);

        void onOrientationChangeByController(int flag);

        void onAliVideoPlay();
    }

    /**
     * Separate handler for playback progress ticks; code 3 runs the auto punch-card step, and any
     * exception, including one from a cleared reference, is caught.
     */
    private static class MyPlayProgressHandler extends Handler {

        private final WeakReference<PlayerFragment> mOuter;

        public MyPlayProgressHandler(PlayerFragment playerFragment) {
            mOuter = new WeakReference<>(playerFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    try {
                        mOuter.get().playingAutoPunckCard();
                    } catch (Exception e) {
                        e.printStackTrace();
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

    public interface PlayerInternalChapterChangeListener {
        void onChapterChangeInternal(Chapter c);

        void onFirstAliChapterRefresh(Chapter chapter);
    }
}
