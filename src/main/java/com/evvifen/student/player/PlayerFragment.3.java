package com.evvifen.student.player;

import android.animation.Animator;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.chapter.ChapterFragment;
import com.evvifen.student.course.chapter.ChapterTrainFragment;
import com.evvifen.student.course.train_home.train_question_bank.train_point_bank.TrainRankActivity;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.receiver.BatteryCapabilitiesReceiver;
import com.evvifen.student.receiver.ConnectionCapabilitiesReceiver;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.event.GifPauseEvent;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.ExoPlayerView;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.PlaybackControlView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreenAndAppClick;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SensorsDataIgnoreTrackAppViewScreenAndAppClick
public class PlayerFragment extends BaseFragment
        implements ExoPlayer.EventListener, PlaybackControlView.VisibilityListener, PlayerContract.ControlView,
        PlaybackControlView.OnPlayStateByControllListener, LoadingView.OnRetryRequestListener,
        PlaybackControlView.OnControllerListener, PlaybackControlView.OnLandSwitchListener,
        ConnectionCapabilitiesReceiver.Listener, BatteryCapabilitiesReceiver.Listener,
        PlayListAdapter.OnChangeChapterListener, AliListAdapter.OnChangeChapterListener,
        ExoPlayerView.PlayerListener {

    /**
     * Index 0 marks train mode: next chapters come from ChapterTrainFragment, and the auto-play
     * preference is ignored. Index 1 marks live playback. A missing index reads as false.
     */
    private final SparseBooleanArray trainModeSparse = new SparseBooleanArray(2);
    private Bundle mArguments;
    /**
     * The {@link Chapter} of current chapter being played.
     */
    private Chapter mChapter;
    private boolean isLivePlayback;
    private boolean mIsHD = false;
    private Uri tempUri;
    private Uri contentLowUri;
    private Uri contentHighUri;
    private Button mTempButton;
    private boolean shouldAutoPlay;
    private int orignModuleIndex;
    private String orignModuleId;
    private IVideoUIControl mIVideoUIControl;
    private boolean mIsNoNetAndLocal;
    private boolean mPositionLabelShown = false;
    private long playerPosition;
    private float playbackSpeed = 1.0f;
    private String mCourseId;
    private ViewStub mNetNoticeStub;

    private SwipeRefreshLayout mSwipeRefreshView, mSwipeRefreshViewNew;
    private PlayListAdapter mPlayListAdapter;
    private AliListAdapter mAliListAdapter;
    private LinearLayoutManager mLayoutManager;
    private LinearLayoutManager mAliLayoutManager;
    private RecyclerView listLeft, listLeftNew;
    private List<Chapter> mAliAllChapterList;
    private boolean mIsDownload;
    private String mChapterId;
    private int mTotalItem = 0;
    private int mPageNum = 1;
    private boolean mAutoPlayNext;
    private Chapter mPreviousChapter;

    private PlayerContract.Presenter playerPresenter;
    private PlaybackControlView mediaController;
    private int mLastSecond;
    private boolean mPlayLocal = false;
    private String mContentKey;
    private TextView mBitRate;
    private boolean mPortraitMode = false;

    private boolean mPlayEnable;

    private AudioManager mAudioManager;
    private ImageView mGestureImage;
    private TextView mGestureText;
    private View mGestureContainer;
    private View mLoadingContainer;
    private boolean mFormSv;
    private DbPresenter mDbPresenter;
    private View mFullScreenGuideView;
    private SensorManager mSensorManager;
    private SimpleExoPlayer player = null;
    private final PlayerStateProvider mPlayerStateProvider = new PlayerStateProvider();

    /**
     * Login is checked before the record count. All exceptions, including from canDownload, are
     * only logged.
     */
    private void downloadCurrentChapter() {
        try {
            if (!Constant.isLogin()) {
                ViewUtils.showTextToast(getActivity(), getString(R.string.please_login_to_download));
                return;
            }
            final long counts = mDbPresenter.countAllRecords();
            // Downloads are capped at 50 stored records in total. The same number is filled into
            // the notice.
            if (counts >= 50L) {
                Toast.makeText(getActivity(), String.format(getResources().getString(R.string.download_count_over_than_limit_notice), 50), Toast.LENGTH_SHORT).show();
                return;
            }
            canDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades the gesture panel out only if it is showing. The end listener hides it and restores
     * full alpha so the next gesture shows at full opacity.
     */
    private void endGesture() {
        if (mGestureContainer != null && mGestureContainer.getVisibility() == View.VISIBLE) {
            ViewPropertyAnimator viewPropertyAnimator = mGestureContainer.animate();
            viewPropertyAnimator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mGestureContainer.setVisibility(View.GONE);
                    mGestureContainer.setAlpha(1f);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            // The accelerating curve keeps the panel visible early and speeds up the fade toward
            // the end.
            viewPropertyAnimator.alpha(0f).setInterpolator(new AccelerateInterpolator(1.5f)).start();
        }
    }

    /**
     * These keys must match the ones read in initArguments. lastPosition is in seconds.
     */
    @NonNull
    public static Bundle generateArguments(String contentKey, boolean contentLocal, int lastPosition, Chapter chapter,
            boolean playEnable, boolean portraitMode, boolean autoPlay) {
        Bundle bundle = new Bundle();
        bundle.putString("content_key", contentKey);
        bundle.putBoolean("content_local", contentLocal);
        bundle.putInt("last_position", lastPosition);
        bundle.putParcelable("chapter_key", chapter);
        bundle.putBoolean("play_enable", playEnable);
        bundle.putBoolean("portrait_mode", portraitMode);
        bundle.putBoolean("auto_play_extra", autoPlay);
        return bundle;
    }

    /**
     * formSv defaults to false when the extra is missing. Any exception, such as from a detached
     * fragment, is only logged.
     */
    private void getIntentData() {
        try {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                mFormSv = intent.getBooleanExtra("formSv", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the list that holds the current chapter, then plays the item after it. Download mode
     * only uses mAliAllChapterList. Otherwise the page list wins unless the ali list is strictly
     * larger. For example, 30 ali items against 20 page items selects the ali list. If both lists
     * are missing, nothing happens.
     */
    private void getNextChapter(Chapter chapter) {
        if (chapter == null || TextUtils.isEmpty(chapter.getTitle())) {
            return;
        }
        String currentId = chapter.getId();
        List<Chapter> chapters = new ArrayList<>();
        List<Chapter> pageChapters;
        if (trainModeSparse != null && trainModeSparse.get(0)) {
            pageChapters = ChapterTrainFragment.getChapterList();
        } else {
            pageChapters = ChapterFragment.getChapterList();
        }
        boolean aliListEmpty = mAliAllChapterList == null || mAliAllChapterList.size() == 0;
        if (mIsDownload) {
            if (!aliListEmpty) {
                chapters = mAliAllChapterList;
            }
        } else if (aliListEmpty
                || pageChapters != null && mAliAllChapterList.size() <= pageChapters.size()) {
            chapters = pageChapters;
        } else {
            chapters = mAliAllChapterList;
        }
        if (chapters == null) {
            return;
        }
        int currentIndex = -1;
        for (int index = 0; index < chapters.size(); index++) {
            Chapter item = chapters.get(index);
            if (item != null) {
                String itemId = item.getId();
                // An empty current id never matches, so a chapter without an id never advances.
                if (!TextUtils.isEmpty(currentId) && currentId.equals(itemId)) {
                    currentIndex = index;
                    break;
                }
            }
        }
        if (currentIndex == -1) {
            return;
        }
        int nextIndex = currentIndex + 1;
        if (chapters.size() > nextIndex) {
            Chapter nextChapter = chapters.get(nextIndex);
            if (nextChapter == null) {
                return;
            }
            // the next item is an exam: open the rank page instead of playing
            if (nextChapter.getExam_id() > 0) {
                try {
                    Intent intent = new Intent(getActivity(), TrainRankActivity.class);
                    intent.putExtra("examId", "" + nextChapter.getExam_id());
                    intent.putExtra("exam_type", nextChapter.getExam_type());
                    intent.putExtra("isTask", 1);
                    intent.putExtra("courseName", "" + nextChapter.getTitle());
                    intent.putExtra("trainId", nextChapter.getCourseId());
                    getActivity().startActivity(intent);
                    sendInterfaceWhenClickPlay();
                    saveThreadStop();
                    aliPlayerPause();
                    txPlayerPause();
                    Constant.IS_PLAYING = false;
                    EventBus.getDefault().post(new GifPauseEvent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            onChapterChange(nextChapter);
            return;
        }
        // Here the current item is the last one in the list. In download mode the list is
        // complete, so reaching its end always counts as the last video.
        if (mIsDownload) {
            if (chapters.size() == nextIndex) {
                processLastVideoPt();
            }
            return;
        }
        // Outside download mode the list may be only the loaded pages. Only when mTotalItem equals
        // the position past the current item is the end treated as the last video. For example,
        // the 20th item with mTotalItem 20 qualifies, but the 20th item with mTotalItem 45 does
        // nothing.
        if (mTotalItem == nextIndex) {
            processLastVideoPt();
        }
    }

    /**
     * A null chapter past the end of the adapter ends playback without advancing.
     */
    private void getNextFromAdapterAndPlay(int position) {
        int nextPosition = position + 1;
        Chapter chapter = mPlayListAdapter.getChapter(nextPosition);
        if (chapter != null) {
            // downloaded chapters play without network
            if (chapter.getState() == 3) {
                mPlayListAdapter.playChapterAt(nextPosition);
            } else if (CheckUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                mPlayListAdapter.playChapterAt(nextPosition);
            } else {
                ViewUtils.showTextToast(getActivity().getApplicationContext(),
                        getString(R.string.network_not_connected));
            }
        }
    }

    /**
     * Dismissing the guide resumes playback only if the player was set to play before the guide
     * appeared.
     */
    private void hideGuideViewWhenCancel() {
        if (mFullScreenGuideView != null && mFullScreenGuideView.getVisibility() == View.VISIBLE) {
            mFullScreenGuideView.setVisibility(View.GONE);
            if (mPlayerStateProvider.getPreviousPlayWhenReady()) {
                play();
            }
        }
    }

    private void initAliPlayListView() {

        mSwipeRefreshViewNew = (SwipeRefreshLayout) View.inflate(getActivity(), R.layout.play_list_new, null);

        mSwipeRefreshViewNew.setColorSchemeResources(R.color.color_scheme_1_1, R.color.color_scheme_1_2,
                R.color.color_scheme_1_3, R.color.color_scheme_1_4);

        // Refresh is off when there is no network and content is local. The listener repeats the
        // check as well.
        mSwipeRefreshViewNew.setEnabled(!mIsNoNetAndLocal);

        mSwipeRefreshViewNew.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (mIsNoNetAndLocal) {
                    return;
                }
                // A refresh restarts paging from the first page.
                mPageNum = 1;
                getPlayListData();

            }

        });


        mAliLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);

        listLeftNew = (RecyclerView) mSwipeRefreshViewNew
                .findViewById(R.id.play_list_left);

        listLeftNew.setLayoutManager(mAliLayoutManager);

        mAliListAdapter = new AliListAdapter(getActivity(), mChapter, mPlayEnable, this);

        listLeftNew.setAdapter(mAliListAdapter);

        mAliListAdapter.setSelectedChapterId(mChapterId);
    }

    private void getPlayListData() {
        // Loading a list clears any pending automatic advance to the next chapter.
        mAutoPlayNext = false;

        if (CheckUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            if (TextUtils.isEmpty(mChapter.getModuleId()))
                mChapter.setModuleId(orignModuleId);
            playerPresenter.playLocalChapterAt(mPageNum, mChapter);
        } else {
            queryDownloadData();
        }
    }

    /**
     * Init arguments.
     *
     * @param arguments the {@link Bundle} data
     */
    private void initArguments(Bundle arguments) {
        mArguments = arguments;
        mPlayerStateProvider.setDynamicPrepare(false);
        mChapter = arguments.getParcelable("chapter_key");
        // The original module is kept so getPlayListData can restore the module id when a chapter
        // arrives without one.
        orignModuleIndex = mChapter.getModuleIndex();
        orignModuleId = mChapter.getModuleId();
        // mPreviousChapter is set to the incoming chapter inside this expression. A null URL is
        // parsed as an empty string rather than passed as null. Playback starts on the low-quality
        // URI.
        contentLowUri = Uri.parse((mPreviousChapter = mChapter).getLowUrl() == null ? "" : mChapter.getLowUrl());
        tempUri = contentLowUri;
        contentHighUri = Uri.parse((mChapter.getHighUrl() == null ? "" : mChapter.getHighUrl()));
        mChapterId = mChapter.getId();
        mContentKey = arguments.getString("content_key");
        mPlayLocal = arguments.getBoolean("content_local");
        mLastSecond = arguments.getInt("last_position");

        // last_position is in seconds and the player position is in milliseconds, e.g. 90 becomes
        // 90000.
        playerPosition = (mLastSecond * 1000);
        mPlayEnable = arguments.getBoolean("play_enable");
        mCourseId = mChapter.getCourseId();
        mPortraitMode = arguments.getBoolean("portrait_mode");

        initBackBtn();

        boolean intentParam = arguments.getBoolean("auto_play_extra");
        // Once auto-play is on it stays on across later calls. && binds tighter than ||, so the
        // explicit extra alone is enough. Without it, auto-play needs both non-train mode and the
        // user preference.
        if (!shouldAutoPlay) {
            shouldAutoPlay = intentParam || !trainModeSparse.get(0)
                    && CtoApplication.getInstance().getNormalPrefs().isAutoPlay();
        }
        isLivePlayback = trainModeSparse.get(1);
    }

    private void initAudioManager() {
        try {
            // Requests permanent focus on the music stream. A failure is logged, and the player
            // goes on without focus.
            mAudioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {
            System.out.println("APP--------initAudioManager Exception-");
            e.printStackTrace();
        }
    }

    private void initBackBtn() {
        if (mIVideoUIControl != null) {
            mIVideoUIControl.onBackButtonShow(mPortraitMode);
        }
    }

    private void initMediaControllListener() {
        mediaController.setScreenInfo(ViewUtils.getScreenWidth(getActivity()), ViewUtils.getScreenHeight(getActivity()));
        mediaController.setOnControllerListener(this);
        mediaController.setVideoSizeChangeListener(mIVideoUIControl);
        mediaController.setLandSwitchListener(this);
        mediaController.setPlayStateControllListener(this);
        mediaController.setOnButtonListener(
                new PlaybackControlView.OnButtonListener() {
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
                        // Only chapters whose id is all digits can be downloaded. Any other id
                        // gets a notice instead.
                        if (TextUtils.isDigitsOnly(mChapter.getId()))
                            downloadCurrentChapter();
                        else
                            Toast.makeText(getActivity(), "宣传视频无法下载", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onShareClick() {
                        if (mIVideoUIControl != null) {
                            mIVideoUIControl.onShare();
                        }
                    }

                    @Override
                    public void onSpeedChanged(float playSpeedOriginal) {
                        playbackSpeed = playSpeedOriginal;
                    }
                });

        mTempButton = mediaController.getmHSDView();
        ((Button) mTempButton).setOnClickListener(new View.OnClickListener() {
            @Override @SensorsDataInstrumented
            public void onClick(View v) {
                // With no player there is no quality switch. The click is still tracked, as on the
                // normal path.
                if (player == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The position must be read before releasePlayer, then reapplied to the rebuilt
                // player so the quality switch resumes at the same point.
                playerPosition = (player.getCurrentPosition());
                if (!mIsHD) {
                    tempUri = contentHighUri;
                    ((Button) mTempButton).setText(R.string.video_quaility_high);
                    mIsHD = true;
                } else {
                    tempUri = contentLowUri;
                    ((Button) mTempButton).setText(R.string.video_quaility_normal);
                    mIsHD = false;
                }
                releasePlayer();
                preparePlayer();
                player.seekTo(playerPosition);
                try {
                    mediaController.hide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initMediaController() {
        controllerLocalMode(mPlayLocal);
        mediaController.setPortraitMode(mPortraitMode);
        mediaController.setLivePlayback(isLivePlayback);
        // init event listeners.
        initMediaControllListener();
        // The resume label is shown only when there is a saved position. The reset flag lets it be
        // shown again.
        if (playerPosition != 0) {
            mPositionLabelShown = false;
            mediaController.showPlayerBottomLabel(true);
            mediaController.setPositionNoticeText(playerPosition);
        }
    }

    private void initPlayList() {
        try {
            initPlayListView();
            queryDownloadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPlayListAndQueryDownload() {
        try {
            initAliPlayListView();
            queryDownloadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPlayListView() {

        mSwipeRefreshView = (SwipeRefreshLayout) View.inflate(getActivity(), R.layout.play_list, null);

        mSwipeRefreshView.setColorSchemeResources(R.color.color_scheme_1_1, R.color.color_scheme_1_2,
                R.color.color_scheme_1_3, R.color.color_scheme_1_4);

        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mPageNum = 1;
                doRequestPlayList(false);
            }

        });

        mLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);

        listLeft = (RecyclerView) mSwipeRefreshView
                .findViewById(R.id.play_list_left);
        listLeft.setLayoutManager(mLayoutManager);

        mPlayListAdapter = new PlayListAdapter(getActivity(), mChapter, mPlayEnable, this);
        listLeft.setAdapter(mPlayListAdapter);

        mPlayListAdapter.setSelectedChapterId(mChapterId);
    }

    private void initPlayerAndControls() {
        // Release comes first so that preparePlayer never leaves an earlier player instance alive.
        releasePlayer();
        preparePlayer();
    }

    private void initPlayerGesture(View rootView) {
        mGestureContainer = rootView.findViewById(R.id.player_gesture_container);
        mGestureImage = (ImageView) rootView.findViewById(R.id.player_gesture_img);
        mGestureText = (TextView) rootView.findViewById(R.id.player_gesture_text);
    }

    private void initPlayerInternalNoticeView(@NonNull View rootView) {
        mNetNoticeStub = (ViewStub) rootView.findViewById(R.id.player_net_notice_viewStub);
    }

    private void initPlayerLoading(View view) {
        mLoadingContainer = view.findViewById(R.id.player_loadding_container);
        mBitRate = ((TextView) view.findViewById(R.id.player_loadding_bitrate));
    }

    /**
     * Returning from background arms auto-play for the resume. The player is only built while the
     * keyguard is not restricting input, but the play list is requested either way.
     */
    private void initResumeFunction(boolean isFrombackGround) {
        if (isFrombackGround) {
            mPlayerStateProvider.setAutoPlayWhenResume(true);
        }

        if (mPlayerStateProvider.isPrepareEnableWhenResume()) {
            final KeyguardManager gs = (KeyguardManager) CtoApplication.getInstance().getSystemService(Context.KEYGUARD_SERVICE);
            if (!gs.inKeyguardRestrictedInputMode()) {
                initializePlayer();
            }
            doRequestPlayList(false);
            if (null != mChapter) {
                doRequestPlayList(mChapter, false);
            }
        }
    }

    private void initSensor() {
        try {
            mSensorManager = (SensorManager) CtoApplication.getInstance()
                    .getSystemService(Context.SENSOR_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A chapter declined for VIP does nothing. A missing content_local argument counts as not
     * local.
     */
    private void initializePlayer() {
        if (mPlayerStateProvider.isDeclinedPlayByVip()) {
            return;
        }

        // a downloaded local chapter plays directly, otherwise the network type is checked first
        if (mArguments.getBoolean("content_local", false) && mChapter.getState() == 3) {
            initPlayerAndControls();
            showGuideFromDownload();
        } else {
            process4gAndWifi();
        }
    }

    /**
     * Host-side callbacks for UI changes that the player fragment cannot handle itself, such as
     * orientation, sharing, the back button and play state.
     */
    public interface IVideoUIControl {
        void onOrientationChangeByController(int orientation);

        void onToast(String tag, String script, String command);

        void onVideoPlayed(boolean isVip);

        void onVideoSizeGetter(int width, int height);

        boolean showShare();

        void onAliVideoPlay();

        void onShare();

        void onBigPlayClick();

        void onBackButtonShow(boolean showCloseButton);

        void onVideoPause();

        void onVideoPlaying();

        void onMediaControllerShow(boolean isShown);
    }

}
