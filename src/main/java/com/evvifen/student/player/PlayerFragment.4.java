package com.evvifen.student.player;
import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.player.newplayer.AliplayerFragment;
import com.evvifen.student.player.newplayer.TxplayerFragment;
import com.evvifen.student.receiver.BatteryCapabilitiesReceiver;
import com.evvifen.student.receiver.ConnectionCapabilitiesReceiver;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.ExoPlayerView;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.PlaybackControlView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreenAndAppClick;

@SensorsDataIgnoreTrackAppViewScreenAndAppClick
public class PlayerFragment extends BaseFragment implements BatteryCapabilitiesReceiver.Listener, PlaybackControlView.OnControllerListener, LoadingView.OnRetryRequestListener, ConnectionCapabilitiesReceiver.Listener, PlaybackControlView.OnLandSwitchListener, PlayListAdapter.OnChangeChapterListener, AliListAdapter.OnChangeChapterListener, PlaybackControlView.OnPlayStateByControllListener,PlayerContract.ControlView, PlaybackControlView.VisibilityListener, ExoPlayer.EventListener, ExoPlayerView.PlayerListener {

    private PlayerContract.Presenter playerPresenter;


    private IVideoUIControl mIVideoUIControl;

    private PlayerInternalChapterChangeListener mInternalChapterChangeListener;

    private PlayListAdapter mPlayListAdapter;
    private AliListAdapter mAliListAdapter;

    private int mTotalItem;
    private int mPageNum = 1;
    private Chapter mChapter;
    private int mPositionByChapter;


    private boolean mPortraitMode = false;

    private boolean mPositionLabelShown = false;
    private boolean mShowInternalNoticeByChangeChapter;


    private boolean mLoading;
    private boolean mIsHD = false;
    private boolean mPlayLocal = false;


    private boolean mIsDownload;

    private Chapter mPreviousChapter;

    private Uri contentLowUri;
    private Uri contentHighUri;
    private String mContentKey;
    private String mCourseId;
    private String mChapterId;
    private Uri tempUri;



    private boolean shouldAutoPlay;
    private DefaultTrackSelector mTrackSelector;
    private SimpleExoPlayer player = null;
    private long playerPosition;


    private final PlayerStateProvider mPlayerStateProvider = new PlayerStateProvider();
    private int playerWindow;
    private float playbackSpeed=1.0f;


    private MyHandler mHandler;
    private FrameLayout mTxContainer;
    private FrameLayout mAliContainer;
    private FrameLayout mNormalContainer;
    private PlaybackControlView mediaController;
    private boolean shouldRestorePosition;
    private TxplayerFragment txplayerFragment;
    private AliplayerFragment aliplayerFragment;
    private SwipeRefreshLayout mSwipeRefreshViewNew;
    private ExoPlayerView mPlayerView;

    public static PlayerFragment newInstance(String courseId, boolean shouldAutoPlay, int chapterIndex, Chapter chapter, boolean isDownload, boolean isPlayLocal,boolean isPortraitMode) {
        PlayerFragment f = new PlayerFragment();

        f.setArguments(generateArguments(courseId, shouldAutoPlay, chapterIndex, chapter, isDownload, isPlayLocal,isPortraitMode));
        return f;
    }

    /**
     * Returns false only when the stored record matches both the current user and today's date. An
     * empty or unparsable record means a punch card is needed.
     */
    private boolean needPunckCard() {
        String jsonStr = CtoApplication.getInstance().getConfigPrefs().getPunchCardJson();

        if(TextUtils.isEmpty(jsonStr))return true;

        try{
            Gson gson = new Gson();
            PunckCard punckCard = gson.fromJson(jsonStr,PunckCard.class);
            return !(TextUtils.equals(Constant.getUserId(),punckCard.getUserId()) && TextUtils.equals(punckCard.getDate(), StringUtils.today()));
        }catch (Exception e){
            Logger.log(Logger.Level.DEBUG, "Exception:" + e.toString());
            return true;
        }

    }

    private void internalChapterChange(Chapter chapter) {
        if (mInternalChapterChangeListener != null) {
            mInternalChapterChangeListener.onChapterChangeInternal(chapter);
        }
    }

    /**
     * The Ali list adapter's loading flag is cleared only while a page load is in progress. The
     * refresh spinner is stopped either way.
     */
    private void judgeAliLoadListFinish() {
        if (mLoading) {
            if (mAliListAdapter.isLoading()) {
                mAliListAdapter.setLoading(false);
            }
            mLoading = false;
        }
        if (mSwipeRefreshViewNew != null) {
            mSwipeRefreshViewNew.setRefreshing(false);
        }

    }

    /**
     * The footer is removed only when a page load was in progress. The swipe view is shown in
     * either case.
     */
    private void judgeLoadListFinish() {
        if (mLoading) {
            removeFooterView();
            mLoading = false;
        }
        showSwipeView();
    }

    // Skips chapters without a playable duration: nextChapterIndex[0] gets the next index,
    // nextChapterIndex[1] counts the skipped chapters.
    private void nextAvailableChapter(Chapter chapter, int[] nextChapterIndex) {
        // mPositionByChapter is reassigned on every recursive step, so once the recursion ends it
        // refers to the last chapter visited, not to the chapter first passed in. playNextChapter
        // hands that value to getNextFromAdapterAndPlay.
        mPositionByChapter = mPlayListAdapter.indexOfChapter(chapter);
        // A chapter missing from the adapter leaves nextChapterIndex untouched. The caller spots
        // this case through mPositionByChapter == -1.
        if (mPositionByChapter == -1) return;
        int nextIndex = mPositionByChapter + 1;
        Chapter tmpChapter = mPlayListAdapter.getChapter(nextIndex);
        if (tmpChapter != null) {
            // A chapter with an empty type or type "1" counts as playable only if its duration is
            // non-empty and not "0". Every other type is always skipped.
            if (TextUtils.isEmpty(tmpChapter.getType())) {
                if (TextUtils.isEmpty(tmpChapter.getDuration()) || "0".equals(tmpChapter.getDuration())) {
                    nextChapterIndex[0] = nextIndex;
                    nextChapterIndex[1] += 1;
                    nextAvailableChapter(tmpChapter, nextChapterIndex);
                } else {
                    nextChapterIndex[0] = nextIndex;
                }
            } else if ("1".equals(tmpChapter.getType())) {
                if (TextUtils.isEmpty(tmpChapter.getDuration()) || "0".equals(tmpChapter.getDuration())) {
                    nextChapterIndex[0] = nextIndex;
                    nextChapterIndex[1] += 1;
                    nextAvailableChapter(tmpChapter, nextChapterIndex);
                } else {
                    nextChapterIndex[0] = nextIndex;
                }
            } else {
                nextChapterIndex[0] = nextIndex;
                nextChapterIndex[1] += 1;
                nextAvailableChapter(tmpChapter, nextChapterIndex);
            }
        } else {
            // When there is no chapter at nextIndex, the index is still reported so the caller can
            // compare it with the loaded chapter count and decide to load the next page.
            nextChapterIndex[0] = nextIndex;
        }
    }

    private void permissionCheck() {
        try {
            // Runtime permission checks apply only from API 23. Any failure there falls through to
            // checkPermissions.
            if ((android.os.Build.VERSION.SDK_INT >= 23) &&
                    (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                showPermissionDialog();
            } else {
                checkPermissions();
            }
        } catch (Exception e) {
            checkPermissions();
            e.printStackTrace();
        }
    }

    private void playNextChapter() {
        // The position of the chapter being left is saved before the next chapter replaces
        // mChapter.
        savePlayPosition(false);
        int currentListCount = mPlayListAdapter != null ? mPlayListAdapter.getChapterCount() : 0;
        if (currentListCount == 0) {
            doRequestPlayList(true);
            return;
        }
        int[] nextChapter = new int[2];
        nextAvailableChapter(mChapter, nextChapter);
        Logger.log(Logger.Level.DEBUG, "nextChapter[0]:" + nextChapter[0] + "----currentListCount:" + currentListCount);
        // For example, with 10 chapters loaded, playing index 6, and index 7 playable,
        // nextChapter[0] is 7 and index 7 plays. If the search reaches 10, the next page is
        // requested while mTotalItem is larger than 10; otherwise there is no next chapter.
        if (nextChapter[0] < currentListCount && mPositionByChapter != -1) {
            showLoadingRate();
            getNextFromAdapterAndPlay(mPositionByChapter);
        } else if (currentListCount == nextChapter[0] || mPositionByChapter == -1) {
            if (currentListCount < mTotalItem) {
                showLoadingRate();
                // The page number is advanced before the request so the request fetches the
                // following page, not the current one again.
                mPageNum++;
                doRequestPlayList(true);
            } else {
                processNoNextChapter();
            }
        }
    }

    private void playRemoteVideo(Chapter chapter) {
        mPlayLocal = false;
        playerPresenter.playChapter(chapter);
    }

    private void playSpecificChapter(Uri contentLowUri, Uri contentHighUri, String contentKey, Chapter chapter) {
        mChapter = chapter;
        mPreviousChapter = chapter;
        mChapterId = chapter.getId();
        if (mPlayListAdapter != null) {
            mPlayListAdapter.setPlayingChapter(chapter);
            mPlayListAdapter.setPlayingChapterId(mChapterId);
            mPlayListAdapter.notifyDataSetChanged();
        }
        this.contentLowUri = contentLowUri;
        this.contentHighUri = contentHighUri;
        // HD falls back to the low-quality URI when no high URI exists.
        if (mIsHD && contentHighUri != null) {
            tempUri = contentHighUri;
        } else {
            tempUri = contentLowUri;
        }
        mContentKey = contentKey;
        releasePlayer();
        mediaController.setPortraitMode(mPortraitMode);
        try {
            int lastTime = (!TextUtils.isEmpty(chapter.getLastTime()) && TextUtils.isDigitsOnly(chapter.getLastTime()))
                    ? StringUtils.parseInt(chapter.getLastTime()) : 0;
            int duration = (!TextUtils.isEmpty(chapter.getDuration()) && TextUtils.isDigitsOnly(chapter.getDuration()))
                    ? StringUtils.parseInt(chapter.getDuration()) : 0;
            // Playback resumes only when at least 2 seconds remain. For example, lastTime 598 with
            // duration 600 restarts at 0, and lastTime 120 resumes at 120000 ms. An unknown or
            // non-numeric duration counts as 0, so playback starts from the beginning.
            if (lastTime + 2 >= duration) {
                playerPosition = 0L;
                mediaController.hide();
            } else {
                playerPosition = lastTime * 1000;
                mediaController.showPlayerBottomLabel(true);
                mediaController.showPlayerPositionConfirmButton(true);
                mediaController.setPositionNoticeText(playerPosition);
                mPositionLabelShown = false;
            }
            mediaController.showPlayList(false);
        } catch (Exception e) {
            playerPosition = 0L;
            e.printStackTrace();
        }
        mShowInternalNoticeByChangeChapter = false;
        // On a mobile network, remote playback waits behind the traffic notice until
        // Constant.NET_4G_NOTICE is set. The paused-by-net flag marks this pause as caused by the
        // network.
        if (CheckUtils.isMobileNetwork(getActivity()) && !mPlayLocal && !Constant.NET_4G_NOTICE) {
            mShowInternalNoticeByChangeChapter = true;
            showInternalNotice(R.string.player_mobile_net_traffic_notice, true);
            mPlayerStateProvider.setPausedByNetChange(true);
            pause();
        } else {
            preparePlayer();
            player.seekTo(playerPosition);
            if (!player.getPlayWhenReady() && getUserVisibleHint()) {
                // Returning here also skips the container switch and the Ali player release below.
                if (mPlayLocal && bigPlayButtonShown()) return;
                player.setPlayWhenReady(true);
            }
        }
        // Only the ExoPlayer container stays visible. The Ali fragment is removed and released so
        // two players never run together.
        if (aliplayerFragment != null && aliplayerFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().remove(aliplayerFragment).commit();
        }
        mNormalContainer.setVisibility(View.VISIBLE);
        mAliContainer.setVisibility(View.GONE);
        mTxContainer.setVisibility(View.GONE);
        if (aliplayerFragment != null) {
            aliplayerFragment.release();
            aliplayerFragment = null;
        }
    }

    private void preparePlayer() {
        // A player is built only when none exists. Later calls reuse it and just refresh its
        // title, play state and speed.
        if (player == null) {
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
            mTrackSelector = new DefaultTrackSelector(trackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance(getContext(), mTrackSelector, new DefaultLoadControl());
            player.addListener(this);
            mPlayerStateProvider.setPlayerNeedsPrepare(true);
            mediaController.setEnabled(true);
            mPlayerView.setPlayer(player);
            // When a position has to be restored, the seek happens before prepare. Setting
            // shouldRestorePosition makes prepare keep that position and state instead of
            // resetting them.
            if (shouldRestorePosition || playerPosition > 0L) {
                // C.TIME_UNSET means no saved position inside the window, so the window's default
                // start is used.
                if (playerPosition == C.TIME_UNSET) {
                    player.seekToDefaultPosition(playerWindow);
                } else {
                    player.seekTo(playerWindow, playerPosition);
                }
                shouldRestorePosition = true;
            }
        }
        try {
            mediaController.setFileName(mChapter.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Playback starts only if auto-play was requested and the fragment is visible to the user.
        player.setPlayWhenReady(shouldAutoPlay && getUserVisibleHint());
        // The chosen speed is applied on every call, including to a newly built player.
        player.setPlaybackParameters(new PlaybackParameters(playbackSpeed));
        if (mPlayerStateProvider.isPlayerNeedsPrepare()) {
            // With no URI yet, the prepare flag stays set so a later call can still prepare.
            if (tempUri == null) return;
            if (mPlayLocal) {
                // In local mode, only file-scheme URIs are prepared. For any other scheme the flag
                // is cleared anyway and nothing is prepared.
                if ("file".equals(tempUri.getScheme())) {
                    player.prepare(buildMediaSource(tempUri), !shouldRestorePosition, !shouldRestorePosition);
                }
            } else {
                player.prepare(buildMediaSource(tempUri), !shouldRestorePosition, !shouldRestorePosition);
            }
            mPlayerStateProvider.setPlayerNeedsPrepare(false);
        }
    }

    private void play() {
        try {
            mediaController.getPlayer().setPlayWhenReady(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void pause() {
        try {
            if (mediaController.getPlayer()!=null) mediaController.getPlayer().setPlayWhenReady(false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Checks run in the order Tx, then Ali, then ExoPlayer, so only the first visible player is
     * paused. The ExoPlayer is also released.
     */
    private void pauseAliAndOrigin() {
        if (mTxContainer != null && mTxContainer.getVisibility() == View.VISIBLE) {
            txPlayerPause();
        } else if (mAliContainer != null && mAliContainer.getVisibility() == View.VISIBLE) {
            aliPlayerPause();
        } else if (mediaController != null) {
            mPlayerStateProvider.setPausedByNetChange(false);
            mediaController.setEnabled(true);
            pause();
            releasePlayer();
        }
    }

    /**
     * Any exception yields false, so a failing check never reports the mobile-network closing
     * condition.
     */
    private boolean is4gCloseCondition(){
        boolean result = false;
        try {
            boolean sensorsAnalytics = CtoApplication.getInstance().getConfigPrefs().initSensorsAnalytics();
            result = CheckUtils.isNetworkAvailable(getActivity()) && CheckUtils.isMobileNetwork(getActivity()) && !sensorsAnalytics;
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    private boolean is4gCloseCondition1(){
        boolean result = false;
        try {
            result = CheckUtils.isNetworkAvailable(getActivity()) && CheckUtils.isMobileNetwork(getActivity()) && !Constant.NET_4G_NOTICE;
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }


    private void playLocalVideo(boolean needPunckCard) throws Exception {
        // Nothing plays unless a punch card is needed and both chapter and course are known.
        // Online, a file that is not marked downloaded is verified first; offline it plays
        // directly.
        if (!needPunckCard || mChapter == null || mCourseId == null) return;
        if (CheckUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            if (mIsDownload)
                playLocalVideo();
            else
                verifyLocalFile();
        } else {
            playLocalVideo();
        }
    }


    private void process4gAndWifi() {
        try {
            boolean b = CtoApplication.getInstance().getConfigPrefs().initSensorsAnalytics();
            if (CheckUtils.isNetworkAvailable(getActivity())) {
                if (CheckUtils.isMobileNetwork(getActivity())) {
                    // b is whether sensors analytics is initialised. Without it, any mobile
                    // network shows the limit notice.
                    if(b) {
                        if (Constant.NET_4G_NOTICE) {
                            if (mPlayerStateProvider.isPausedByNetChange()) {
                                mPlayerStateProvider.setPausedByNetChange(false);
                            }
                            initPlayerAndControls();
                        } else {
                            mPlayerStateProvider.setPausedByNetChange(true);
                            // b is always true in this branch, so the traffic notice is the one
                            // shown.
                            showInternalNotice(b ? R.string.player_mobile_net_traffic_notice : R.string.player_limit_notice_and_guide, b);
                        }
                    }else {
                        mPlayerStateProvider.setPausedByNetChange(true);
                        // b is always false here, so the limit notice with guide is shown.
                        showInternalNotice(b ? R.string.player_mobile_net_traffic_notice : R.string.player_limit_notice_and_guide, b);
                    }
                } else {
                    // Wi-Fi or another non-mobile network clears a network pause and starts the
                    // player.
                    if (mPlayerStateProvider.isPausedByNetChange()) {
                        mPlayerStateProvider.setPausedByNetChange(false);
                    }
                    initPlayerAndControls();
                }
            } else {
                ViewUtils.showMessageToast(getActivity(), R.string.connection_state_change_notice_disconnected, null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void processLastVideoPt() {
        ViewUtils.showToast(getActivity(), getActivity().getString(R.string.auto_play_to_last_chapter_notice));
        sendInterfaceWhenClickPlay();
        saveThreadStop();
    }

    private void processLocalPlayRate(final String tmpLastTime, final String tmpDuration) {
        try {
            int lastTime = (!TextUtils.isEmpty(tmpLastTime) && TextUtils.isDigitsOnly(tmpLastTime))
                    ? StringUtils.parseInt(tmpLastTime) : 0;
            int duration = (!TextUtils.isEmpty(tmpDuration) && TextUtils.isDigitsOnly(tmpDuration))
                    ? StringUtils.parseInt(tmpDuration) : 0;
            if (lastTime + 2 >= duration) {
                playerPosition = 0L;
            } else {
                playerPosition = lastTime * 1000;
            }
        } catch (Exception e) {
            playerPosition = 0L;
            e.printStackTrace();
        }
        if (aliplayerFragment != null) {
            aliplayerFragment.setPlayPosition(playerPosition);
        }
        // The position is set on the Ali fragment at once. Seeking and the resume label wait 1
        // second, and the label is hidden 5 seconds later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    int lastTime = (!TextUtils.isEmpty(tmpLastTime) && TextUtils.isDigitsOnly(tmpLastTime))
                            ? StringUtils.parseInt(tmpLastTime) : 0;
                    int duration = (!TextUtils.isEmpty(tmpDuration) && TextUtils.isDigitsOnly(tmpDuration))
                            ? StringUtils.parseInt(tmpDuration) : 0;
                    System.out.println("dev------lastTime---" + lastTime + ":" + duration + ":" + tmpDuration);
                    if (lastTime + 2 >= duration) {
                        playerPosition = 0L;
                    } else {
                        playerPosition = lastTime * 1000;
                        if (playerPosition > 0L) {
                            if (aliplayerFragment != null) {
                                aliplayerFragment.showPlayerBottomLabel(true);
                                aliplayerFragment.showPlayerPositionConfirmButton(true);
                                aliplayerFragment.setPositionNoticeText(playerPosition);
                            }
                            mPositionLabelShown = false;
                        }
                    }
                } catch (Exception e) {
                    playerPosition = 0L;
                    e.printStackTrace();
                }
                // Ali only seeks and starts when there is a position to resume. Otherwise the Tx
                // fragment, if present, is sent to playerPosition, which may be 0.
                if (aliplayerFragment != null && playerPosition > 0L) {
                    aliplayerFragment.seekTo(playerPosition);
                    aliplayerFragment.start();
                } else if (txplayerFragment != null) {
                    txplayerFragment.seekTo(playerPosition);
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (aliplayerFragment != null) {
                            aliplayerFragment.showPlayerBottomLabel(false);
                            aliplayerFragment.hideController();
                        }
                    }
                }, 5000L);
            }
        }, 1000L);
    }


    private void onHidden() {
        endGesture();

        mediaController.showPlayerBottomLabel(false);

        // Once the controller hides, the resume-position label counts as already shown.
        mPositionLabelShown = true;
        if(mIVideoUIControl!=null) mIVideoUIControl.onMediaControllerShow(false);
    }

    private void onShown() {
        if(mIVideoUIControl!=null) mIVideoUIControl.onMediaControllerShow(true);
    }


    public interface IVideoUIControl{
        void onBigPlayClick();

        void onToast(String msg, String courseId, String month);

        void onOrientationChangeByController(int ori);

        void onBackButtonShow(boolean visible);

        boolean showShare();
        void onShare();

        void onVideoSizeGetter(int w, int h);

        void onVideoPlayed(boolean hasNext);
        void onVideoPlaying();

        void onVideoPause();

        void onAliVideoPlay();

        void onMediaControllerShow(boolean visible);
    }

    public interface PlayerInternalChapterChangeListener{
        void onChapterChangeInternal(Chapter chapter);

        void onFirstAliChapterRefresh(Chapter chapter);
    }



}
