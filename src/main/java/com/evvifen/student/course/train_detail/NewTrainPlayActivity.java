/*
 * Runs the screen that plays a training course's video chapters next to a chapter list. Playback
 * uses either a PlayerFragment in one container or an AliplayerFragment with a paged play list in
 * another, and only one container is visible at a time. ChapterFragment reports the selected
 * chapter through onPlayChapterChanged, which builds a fresh PlayerPresenter around an inline
 * LivePlaybackView; its playLive or playLiveWithParams callback then installs the matching
 * fragment. A chapter passed in the launch intent is played first, before whatever the list
 * reports. Shared flags such as paused, playerInitialized and hasVideoPlayed link lifecycle
 * pauses, the choice between cover and player, and the result code, while orientation changes
 * resize the containers and toggle full screen.
 */
package com.evvifen.student.course.train_detail;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.chapter.ChapterFragment;
import com.evvifen.student.course.chapter.LastTimeBean;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.player.PlayListAdapter;
import com.evvifen.student.player.PlayerContract;
import com.evvifen.student.player.PlayerFragment;
import com.evvifen.student.player.PlayerPresenter;
import com.evvifen.student.player.newplayer.AliplayerFragment;
import com.evvifen.student.player.newplayer.PlayerStateBean;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as the view of its own PlayerPresenter, which delivers paged play lists to onGetList, and
 * as the listener that PlayerFragment and ChapterFragment call back for UI, orientation and
 * chapter changes.
 */
public class NewTrainPlayActivity extends BaseCompatActivity implements View.OnClickListener, PlayerContract.ActivityView, PlayerFragment.IVideoUIControl,
                                                                  ChapterFragment.OnPlayChapterChangeListener, PlayerFragment.PlayerInternalChapterChangeListener,
                                                                  PlayerContract.ControlView {

    private PlayerFragment playerFragment;
    /**
     * Created once by playLiveWithParams and then reconfigured for later chapters; it lives in the
     * ali_train_player container.
     */
    private AliplayerFragment aliPlayerFragment;

    private String courseId;
    private String userId;
    private String imageUrl;
    private String moduleId;
    private String courseTitle;
    private View backButton;
    private FrameLayout topRoot;
    private boolean hasVideoPlayed;
    /**
     * Portrait height for the player containers: it starts as 9/16 of the screen width and is
     * replaced by whatever height onVideoSizeGetter reports.
     */
    private int videoHeight;
    /**
     * Set once PlayerFragment's player is set up, in handleIntent or onVodPlayerShown; it stops
     * the first-pause/resume handling and decides between cover and player in
     * updatePlayerForChapter.
     */
    private boolean playerInitialized = false;

    /**
     * Passed to setResult on leaving: -1 (the value of Activity.RESULT_OK) unless updateResultCode
     * picks 272 or 820.
     */
    private int resultCode = -1;
    private int selectedPosition = -1;
    private ChapterFragment chapterFragment;
    /**
     * Chapter from the launch intent; onPlayChapterChanged plays it in place of the first chapter
     * it is told about, then clears it so this happens only once.
     */
    private Chapter pendingChapter;

    private boolean paused = false;                 //是否已经pause过了
    /**
     * Whether PlayerFragment was playing when pauseForBackground ran; resumePlayback resumes
     * playback only when this is true.
     */
    private boolean wasPlayingBeforePause = false;

    /**
     * System UI flags the decor view had before onCreate changed them; applySystemUiForOrientation
     * restores them for portrait.
     */
    private int originalSystemUiVisibility;
    /**
     * True until the first onPause that arrives before the player is set up; onResume acts only
     * after that pause has happened.
     */
    private boolean firstPause = true;
    private FrameLayout playerContainer;
    private FrameLayout aliPlayerContainer;
    /**
     * Set when the launch-intent chapter plays automatically; new PlayerFragments receive it, and
     * it lets updatePlayerForChapter hide the cover without a tap.
     */
    private boolean autoStartChapter;

    /**
     * Limits the not-published toast to a single showing per activity, shared by
     * checkCurrentChapterDuration and handleIntent.
     */
    private boolean notPublishToastShown = false;

    private boolean isLandscape = false;
    private PlayerContract.Presenter presenter;
    private boolean isPlayRequested = false;
    /**
     * 列表相关
     */
    private int currentPage = 1, maxPage;
    /**
     * Blocks a second page request while one is outstanding; the list's scroll listener sets it.
     */
    private boolean loadingMore;
    private RecyclerView playListView;
    private PlayListAdapter playListAdapter;
    /**
     * Chapter last given to the Ali player and its list; list refresh and paging requests use it.
     * It is separate from currentPlayingChapter, which tracks what ChapterFragment reported.
     */
    private Chapter currentChapter;
    /**
     * Id to highlight once a page of the list arrives; onGetList falls back to currentChapter's id
     * when this is empty.
     */
    private String pendingChapterId;
    /**
     * List view built by initPlayList and passed to the Ali fragment in onGetList, so it ends up
     * inside that fragment's view tree.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Sizes both player containers to a 16:9 box of the screen width. For example, a 1080 px wide
     * screen gives 1080 * 9 / 16 = 607 with integer division. A width of 0 leaves videoHeight at 0
     * for the PlayerFragment container.
     */
    private void initView() {
        topRoot = findViewById(R.id.train_top_root);
        backButton = findViewById(R.id.train_back_btn);

        TextView textView = findViewById(R.id.train_notice_bar_tv);
        textView.setText(R.string.train_play_notice_bar);
        View button = findViewById(R.id.train_notice_bar_btn);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(this);
        backButton.setOnClickListener(this);

        playerContainer = findViewById(R.id.train_player);
        aliPlayerContainer = findViewById(R.id.ali_train_player);
        int screenWidth = ViewUtils.getScreenWidth(this);
        if( screenWidth != 0 ) {
            videoHeight = screenWidth * 9 / 16;
        }
        setPlayerHeight(videoHeight);
        ViewGroup.LayoutParams layoutParams = aliPlayerContainer.getLayoutParams();
        // The Ali container takes the raw width product rather than videoHeight, so it also gets 0
        // directly when the width is 0.
        layoutParams.height = screenWidth * 9 / 16;
        layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
    }

    /**
     * Runs the duration check only while not paused, and catches and prints any exception it
     * throws so the calling lifecycle or playback callback carries on.
     */
    private void checkCurrentChapterSafely() {
        if (!paused) {
            try {
                checkCurrentChapterDuration();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Changes the existing LayoutParams object in place; callers pass either videoHeight or
     * MATCH_PARENT.
     */
    private void setPlayerHeight(int height) {
        ViewGroup.LayoutParams layoutParams = playerContainer.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
    }

    private void updatePlayerPortraitMode() {
        if (playerFragment != null) {
            playerFragment.setPortraitMode(!isLandscape);
        }
    }

    /**
     * Picks the exit code: 272 if the logged-in user id differs from the one captured in onCreate,
     * where a null userId also counts as different because equals(null) is false. Otherwise it
     * picks 820 once a video has played at least 5 seconds, and if neither holds the earlier value
     * stays.
     */
    private void updateResultCode() {
        //判断是否有其他人登录
        boolean b = Constant.getUserId().equals(userId);
        if (!b) {
            resultCode = 272;
        } else if (hasVideoPlayed) {
            resultCode = 820;
        }
    }

    /**
     * Reads course, module, cover image and optional first chapter from the launching intent; a
     * missing extra stays null.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        courseId = intent.getStringExtra("course_id_key");
        moduleId = intent.getStringExtra("module_id");
        imageUrl = intent.getStringExtra("img_url");
        pendingChapter = intent.getParcelableExtra("chapter");
    }

    /**
     * The top area wraps its content in portrait and fills the screen in landscape, where the
     * player goes full screen.
     */
    private void updateTopRootHeight() {
        if (!isLandscape) {
            topRoot.getLayoutParams().height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        } else {
            topRoot.getLayoutParams().height = ConstraintLayout.LayoutParams.MATCH_PARENT;
        }
    }


    /**
     * 初始化播放列表
     */
    private void initPlayList() {
        // The list an earlier chapter handed to the reused ali fragment leaves it first.
        if (swipeRefreshLayout != null && swipeRefreshLayout.getParent() != null) {
            ((ViewGroup) swipeRefreshLayout.getParent()).removeView(swipeRefreshLayout);
        }
        // A fresh list view is inflated on every call because the previous one was passed to the
        // Ali fragment and was just detached above.
        swipeRefreshLayout = (SwipeRefreshLayout) View.inflate(this, R.layout.play_list, null);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_scheme_1_1, R.color.color_scheme_1_2, R.color.color_scheme_1_3, R.color.color_scheme_1_4);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging at page 1 for the chapter now in the Ali player.
                currentPage = 1;
                requestChapterList(currentChapter);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        playListView = swipeRefreshLayout.findViewById(R.id.play_list_left);
        playListView.setLayoutManager(layoutManager);
        // Picking an item replays that chapter through the activity's own presenter, whose view is
        // this activity; the buy callback does nothing here.
        playListAdapter = new PlayListAdapter(this, currentChapter, true,
            new PlayListAdapter.OnChangeChapterListener() {
                @Override
                public void onChapterChange(Chapter chapter) {
                    presenter.playLocalChapterWithTrain(chapter, true);
                }

                @Override
                public void onChapterNeedBuy() {
                }
            });

        playListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull @NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition, totalItemCount, visibleItemCount;
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Loads the next page when the end of the list is in view. With 20 items, the
                // first visible at 12 and 8 children shown, 12 + 8 >= 20 triggers it. It also
                // needs no load in flight and currentPage below maxPage.
                if (!loadingMore && currentPage < maxPage && (visibleItemCount + lastVisibleItemPosition) >= totalItemCount) {
                    loadingMore = true;
                    try {
                        // The page is increased before the request because requestChapterList
                        // sends currentPage.
                        currentPage++;
                        playListAdapter.setLoading(true);
                        requestChapterList(currentChapter);
                    } catch (Exception e) {//防止因刷新报错导致的崩溃
                        e.printStackTrace();
                    }
                }
            }
        });
        playListView.setAdapter(playListAdapter);
        // Highlights the playing chapter right away, before any page has loaded.
        playListAdapter.setSelectedChapterId(currentChapter.getId());
    }

    /**
     * 将界面置于后台状态
     */
    private void pauseForBackground() {
        // Marks the screen as paused first, so handleIntent and the duration check stop acting
        // until resumePlayback clears the flag.
        paused = true;
        if (playerFragment != null) {
            try {
                // Read before pausePlayer so it reflects playback before the pause; if it throws,
                // the previous value is kept.
                wasPlayingBeforePause = playerFragment.isPlaying();
            } catch (Exception e) {
                e.printStackTrace();
            }
            playerFragment.pausePlayer();
        }
    }

    /**
     * 根据当前课时的duration信息决定是否更新UI
     */
    private void checkCurrentChapterDuration() throws Exception {
        // Nothing to check until ChapterFragment or the player has reported a chapter.
        if (currentPlayingChapter == null) {
            return;
        }
        // An empty or "0" duration marks a chapter without a published video: the toast shows once
        // and only the cover is displayed.
        if (TextUtils.isEmpty(currentPlayingChapter.getDuration()) || "0".equals(currentPlayingChapter.getDuration())) {
            if (!notPublishToastShown) {
                Toast.makeText(this, R.string.notice_not_publish_video, Toast.LENGTH_SHORT).show();
                notPublishToastShown = true;
            }
            showCourseImageOnly();
        } else {
            updatePlayerForChapter();
        }
    }

    private void showCourseImageOnly() {
        playerFragment.showCourseImage(true);
    }

    /**
     * Hides the cover once playback began or the launch chapter auto-started; otherwise it shows
     * the course cover with the big play button. Only a set-up, unpaused player is switched to the
     * chapter, and ChapterFragment is then told to highlight it.
     */
    private void updatePlayerForChapter() {
        if (playerInitialized || autoStartChapter) {
            //用户选中了视频，并且开始进行了课时播放，或者是为了自动播放播放了第一个课时
            playerFragment.showCourseImage(false);
            playerFragment.showBigPlayButton(false, false);
        } else {
            //未选中视频，显示封面和大播放按钮
            playerFragment.setCourseImg(imageUrl);
            playerFragment.showCourseImage(true);
            playerFragment.showBigPlayButton(true, false);
        }
        if (playerInitialized && !paused) {
            playerFragment.onChapterChange(currentPlayingChapter);
            notifyChapterFragment(currentPlayingChapter);
        }
    }

    /**
     * Drops any current PlayerFragment and installs a new one in train mode in train_player; both
     * transactions only schedule their work and run in order.
     */
    private void resetPlayerFragment() {
        if (playerFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(playerFragment).commit();
        }
        playerFragment = new PlayerFragment();
        playerFragment.setTrainMode(true, false);
        getSupportFragmentManager().beginTransaction().replace(R.id.train_player, playerFragment).commit();
    }

    /**
     * If a screen started from here returns 272, this screen closes too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 272) {
            finish();
        }
    }

    /**
     * In portrait the back button always stays visible; only in landscape does the player's
     * controller decide.
     */
    @Override
    public void onBackButtonShow(boolean show) {
        if (!isLandscape) {
            ViewUtils.setVisibleAnimated(backButton, true);
        } else {
            ViewUtils.setVisibleAnimated(backButton, show);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back first leaves full screen through the player instead of closing the
        // screen.
        if (isLandscape) {
            if (playerFragment != null) {
                playerFragment.switchLandScape();
            }
        } else {
            // The result code is worked out only at exit, so it reflects the login state and
            // playback at that moment.
            updateResultCode();
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onBusinessFailed(String message, String code) {
        // Code "-3" from the presenter ends the screen with the same 272 result used when another
        // user has logged in.
        if ("-3".equals(code)) {
            setResult(272);
            finish();
        }
    }

    @Override
    public void onBusinessSuccess(String message) {

    }

    /**
     * Adopts a chapter the player moved to on its own; a null chapter, an empty id or the same id
     * is ignored, so ChapterFragment is refreshed only on a real change.
     */
    @Override
    public void onChapterChangeInternal(Chapter chapter) {
        if (currentPlayingChapter != null && chapter != null) {
            String id = currentPlayingChapter.getId();
            String newId = chapter.getId();
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(newId) && !id.equals(newId)) {
                //仅当课时发生变化时才进行广播操作
                currentPlayingChapter = chapter;
                notifyChapterFragment(chapter);
            }
        }
    }



    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.train_back_btn:       //返回上一级界面
                updateResultCode();
                setResult(resultCode);
                finish();
                break;
            case R.id.train_notice_bar_btn:
                // Opens the download screen for this course and module.
                IntentUtils.openDownloadTrain(NewTrainPlayActivity.this, courseId, moduleId);
                break;
        }
        // Reported to the analytics SDK for every click, including views not handled by the
        // switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 横竖屏切换之后的回调方法
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reflects a rotation the activity handles itself in isLandscape, the full-screen flag,
        // system UI, player mode and container sizes; an orientation that is neither portrait nor
        // landscape keeps the previous isLandscape.
        super.onConfigurationChanged(newConfig);
        if (newConfig != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                isLandscape = false;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isLandscape = true;
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (playerFragment != null) {
                // The player receives the raw orientation value so it can update its own controls.
                playerFragment.autoSwitchLandScape(newConfig.orientation);
            }
            applySystemUiForOrientation(isLandscape);
            updatePlayerPortraitMode();
            updateTopRootHeight();
            setPlayerHeight(isLandscape ? ConstraintLayout.LayoutParams.MATCH_PARENT : videoHeight);
            // The Ali container is resized here as well, because setPlayerHeight covers only the
            // PlayerFragment container.
            ViewGroup.LayoutParams layoutParams = aliPlayerContainer.getLayoutParams();
            layoutParams.height = isLandscape ? ConstraintLayout.LayoutParams.MATCH_PARENT : videoHeight;
            layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, either way up, until a video has played at least 5 seconds;
        // onVideoPlayed then allows rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        setContentView(R.layout.activity_train_play_new);
        if (Constant.isLogin()) {
            // Kept so updateResultCode can tell whether a different user logged in while this
            // screen was open.
            userId = Constant.getUserId();
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Captured before any change so applySystemUiForOrientation can restore it in portrait.
        originalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.BLACK);
            if (Build.VERSION.SDK_INT >= 23) {
                // XOR flips the light-status-bar bit (8192): it is cleared if the original flags
                // had it and set if they did not.
                getWindow().getDecorView().setSystemUiVisibility(originalSystemUiVisibility ^ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        // Extras are read first because ChapterFragment.newInstance below needs courseId and
        // moduleId.
        readIntentExtras();
        initView();
        // This presenter serves play-list paging and list selection; chapter playback uses
        // separate presenters built in onPlayChapterChanged.
        presenter = new PlayerPresenter(this, this);
        chapterFragment = ChapterFragment.newInstance(courseId, moduleId);
        getSupportFragmentManager().beginTransaction().replace(R.id.train_chapter_list, chapterFragment).commit();
        // Options are set on the fragment object right after commit, which only schedules the
        // transaction.
        chapterFragment.setDisplayOptions(true, false, false, true);
    }

    /**
     * Replaces the list data with the loaded chapters, highlights pendingChapterId or, if that is
     * empty, currentChapter's id, and passes the list view into the Ali fragment's play list area.
     */
    @Override
    public void onGetList(ArrayList<Chapter> chapters) {
        playListAdapter.replaceData(chapters);
        playListAdapter.setSelectedChapterId(TextUtils.isEmpty(pendingChapterId) ? currentChapter.getId() : pendingChapterId);
        aliPlayerFragment.addToPlayList(swipeRefreshLayout);
    }

    /**
     * Requests the orientation and updates state at once, without waiting for
     * onConfigurationChanged; unlike that callback it also shows or hides the back button.
     * Orientations other than the two sensor values leave isLandscape as it was.
     */
    @Override
    public void onOrientationChangeByController(int orientation) {
        setRequestedOrientation(orientation);
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {  //变成竖屏
            isLandscape = false;
            ViewUtils.setVisibleAnimated(backButton, true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            isLandscape = true;
            ViewUtils.setVisibleAnimated(backButton, false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        applySystemUiForOrientation(isLandscape);
        updatePlayerPortraitMode();
        updateTopRootHeight();
        setPlayerHeight(isLandscape ? ConstraintLayout.LayoutParams.MATCH_PARENT : videoHeight);
    }

    @Override
    public void onReloadChapter(Chapter originalChapter) {
        // A reload goes through the normal chapter-change path with progress reading requested.
        onPlayChapterChanged(originalChapter, true);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the first pause before the player is set up records and pauses playback; later
        // pauses skip this.
        if (firstPause && !playerInitialized) {
            firstPause = false;
            pauseForBackground();
        }
        // When the stored preference has the Ali player turned off, PlayerFragment is also told to
        // pause through aliPlayerPause.
        if (CtoApplication.getInstance().getNormalPrefs().isUseAliPlayer() == false) {
            if (playerFragment != null) {
                playerFragment.aliPlayerPause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only after that first pause has happened and while the player is still not set
        // up.
        if (!firstPause && !playerInitialized) {
            resumePlayback(false, true);
        }
    }



    @Override
    public void onTrainProgressSuccess(LastTimeBean lastTimeBean) {

    }

    @Override
    public void onVideoPlayed(boolean playedAtLeast5Seconds) {
        // Fires once per activity: after 5 seconds of playback rotation is allowed, and
        // hasVideoPlayed later turns the exit code into 820.
        if (!hasVideoPlayed && playedAtLeast5Seconds) {
            hasVideoPlayed = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void onVideoSizeGetter(int width, int height) {
        // The reported height replaces the 16:9 estimate and is used again for portrait sizing
        // after rotations.
        videoHeight = height;
        setPlayerHeight(videoHeight);
        if (hasVideoPlayed) {
            //只有true时才会进入
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

    }

    /**
     * Landscape uses only SYSTEM_UI_FLAG_FULLSCREEN (4), portrait uses the saved original flags.
     * On API 23 and up the light-status-bar bit is XORed in: landscape gives 4 ^ 8192 = 8196, and
     * a saved value of 8192 gives 0 in portrait.
     */
    private void applySystemUiForOrientation(boolean isLandscape) {
        int uiVisibility = isLandscape ? View.SYSTEM_UI_FLAG_FULLSCREEN : originalSystemUiVisibility;
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(uiVisibility ^ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
        }
    }

    @Override
    public void onDownLoadChapter(Chapter chapter, int position) {

    }


    @Override
    public void onFirstAliChapterRefresh(Chapter chapter) {

    }

    @Override
    public void onHideAliPlayer() {

    }

    @Override
    public boolean showShare() {
        return false;
    }

    @Override
    public void onAliVideoPlay() {

    }

    @Override
    public void onBigPlayClick() {

    }

    @Override
    public void onMediaControllerShow(boolean isControllerShow) {

    }

    @Override
    public void onPageInfo(int pageIndex, int pageSize) {

    }

    @Override
    public void onPlay(Uri uri, Uri coverPath, String title) {

    }

    @Override
    public void onPlayCancel() {

    }

    @Override
    public void onPlayOnLine(String onLineId) {

    }

    @Override
    public void onPunckCardFailed(String duration, String message, boolean expect) {

    }

    @Override
    public void onPunckCardNetError(String message, String code, boolean expect) {

    }

    @Override
    public void onPunckCardSuccess(String Message) {

    }

    @Override
    public void onQuitButtonPress() {

    }

    @Override
    public void onRequestPlayList() {

    }

    @Override
    public void onShare() {

    }

    @Override
    public void onToast(String title, String description, String iconUrl) {

    }

    @Override
    public void onVerifyFailed() {

    }

    @Override
    public void onVerifyFailedDialogClick() {

    }

    @Override
    public void onVerifyFinish() {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoPlaying() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onVodPlayerShown(boolean visible) {
        // Any call marks the player as set up, whether visible is true or false.
        playerInitialized = true;
    }

    @Override
    public void closeLoading() {

    }



    @Override
    public void onRequestFailed() {

    }

    @Override
    public void onResourceFailed() {

    }

    @Override
    public void onResourcesGotButNetLimited(boolean isNeedShopList) {

    }

    @Override
    public void onShowAliPlayer(Chapter chapter, String url, String vid, String playAuth, boolean needlive, int last_time, String traceId) {

    }

    @Override
    public void onShowAliPlayerWithLocal(Chapter chapter, String filename) {

    }

    @Override
    public void onShowTxPlayer(Chapter chapter, String url, String fileid, String appsign, boolean needlive, int last_time, String traceId) {

    }

    @Override
    public void onShowTxPlayerWithLocal(Chapter chapter, String filename) {

    }


    @Override
    public void onListLoadFail() {

    }

    /**
     * Asks PlayerFragment to request its own play list for the chapter; without a fragment nothing
     * happens.
     */
    private void requestPlayListForChapter(Chapter chapter) {
        if (playerFragment != null) {
            playerFragment.doRequestPlayList(chapter, false);
        }
    }

    /**
     * 请求课时列表数据
     *
     * @param currentChapter 当前视频课时
     */
    private void requestChapterList(Chapter currentChapter) {
        // When offline it returns without calling the presenter; the page sent is whatever
        // currentPage callers set beforehand.
        if (!CheckUtils.isNetworkAvailable(this)) {
            return;
        }
        presenter.requestPlayList(currentPage, currentChapter);
    }

    /**
     * 恢复界面播放状态
     */
    private void resumePlayback(boolean forShowCourseImage, boolean seekImmediately) {
        // Cleared first so the duration check below, which is skipped while paused, can run.
        paused = false;
        if (null != playerFragment) {
            // Playback resumes only if it was playing at the pause and the call is not just for
            // showing the cover.
            if (wasPlayingBeforePause && !forShowCourseImage) {
                if (seekImmediately)
                    playerFragment.setAutoPlayWhenResume(true);
                playerFragment.resumePlayer();
            }
        }

        // While the player is not set up, the choice between cover and player is made again from
        // the current chapter's duration.
        if (!playerInitialized && !forShowCourseImage) {// 检查duration来更新界面
            checkCurrentChapterSafely();
        }
    }

    /**
     * Requires a CHAPTER_KEY extra, since the chapter is used without a null check; other missing
     * extras default to starting allowed, position 0, not local and not bought.
     */
    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) {
            Chapter chapter = intent.getParcelableExtra("CHAPTER_KEY");
            boolean enableStartPlay = intent.getBooleanExtra("enableStartPlay", true);
            String key = intent.getStringExtra("content_key");
            boolean localPlay = intent.getBooleanExtra("content_local", false);
            int lastPosition = intent.getIntExtra("LAST_POSTION", 0);
            boolean bought = intent.getBooleanExtra("CHAPTER_PLAY_ENABLE", false);

            // Unpublished chapters, with an empty or "0" duration, only show the toast once and
            // never reach the player.
            if ("0".equals(chapter.getDuration()) || TextUtils.isEmpty(chapter.getDuration())) {
                if (!notPublishToastShown) {
                    Toast.makeText(this, R.string.notice_not_publish_video, Toast.LENGTH_SHORT).show();
                    notPublishToastShown = true;
                }
                return;
            }

            if (enableStartPlay && !paused) {
                // The first playable chapter sets up the existing PlayerFragment from generated
                // arguments; later chapters are switched in with onChapterChange.
                if (!playerInitialized) {
                    playerInitialized = true;
                    Bundle args = PlayerFragment.generateArguments(key, localPlay, lastPosition, chapter, bought, true, autoStartChapter);
                    playerFragment.dynamicInit(args);
                } else {
                    playerFragment.onChapterChange(chapter);
                }
                notifyChapterFragment(chapter);
            }
        }
    }

    /**
     * Keeps the chapter list's highlight in step with what plays; it does nothing before the list
     * fragment exists.
     */
    private void notifyChapterFragment(Chapter chapter) {
        if (chapterFragment != null) {
            chapterFragment.refreshCurrentChapter(chapter);
        }
    }

    /**
     * Chapter last reported by ChapterFragment or adopted from the player; the duration checks and
     * the playback presenter read it.
     */
    private Chapter currentPlayingChapter;

    @Override
    public void onPlayChapterChanged(Chapter currentChapter, boolean readProgress) {
        // Stored before the launch-chapter check, so on the first call the recursive call below
        // overwrites it.
        this.currentPlayingChapter = currentChapter;
        // The first report is swapped for the launch chapter: autoStartChapter is set and
        // pendingChapter cleared before recursing, so the swap happens once and the reported
        // chapter is not played.
        if (pendingChapter != null) {
            // 先播放启动时传入的课时
            Chapter firstChapter = pendingChapter;
            autoStartChapter = true;
            pendingChapter = null;
            onPlayChapterChanged(firstChapter, false);
            return;
        }
        if (currentChapter == null) return;
        // Callbacks the chapter's presenter can invoke: playLive installs a PlayerFragment,
        // playLiveWithParams sets up the Ali fragment, and the rest do nothing.
        PlayerContract.LivePlaybackView liveFragmentView = new PlayerContract.LivePlaybackView() {
            @Override
            public void playLive(Chapter chapter, String url) {
                // Any Ali playback is released before switching to the PlayerFragment container.
                if (aliPlayerFragment != null) aliPlayerFragment.releasePlayer();
                // The chapter's image becomes the cover that updatePlayerForChapter shows.
                imageUrl = chapter.getImg_url();
                playerContainer.setVisibility(View.VISIBLE);
                aliPlayerContainer.setVisibility(View.GONE);
                // A new fragment replaces the old one on each call; autoStartChapter tells it
                // whether this is the automatic first play.
                playerFragment = PlayerFragment.newInstance(url, false, StringUtils.toInt("0"), chapter, true, true, autoStartChapter);

                getSupportFragmentManager().beginTransaction().replace(R.id.train_player, playerFragment).commit();

                playerFragment.setTrainMode(true, false);
                //检查播放时长
                checkCurrentChapterSafely();
            }

            /**
             * 加载阿里视频（带有auth、cover等参数）
             */
            @Override
            public void playLiveWithParams(Chapter chapter, String coverUrl, String vid, String playAuth) {
                // The PlayerFragment is only paused here; its container is hidden below.
                if (playerFragment != null) {
                    playerFragment.pausePlayer();
                }
                // These two feed the list: paging and refresh use currentChapter, and onGetList
                // highlights pendingChapterId.
                NewTrainPlayActivity.this.currentChapter = chapter;
                pendingChapterId = chapter.getId();
                playerContainer.setVisibility(View.GONE);
                aliPlayerContainer.setVisibility(View.VISIBLE);
                // One Ali fragment is kept and reconfigured for each chapter.
                if (aliPlayerFragment == null) {
                    aliPlayerFragment = new AliplayerFragment();
                }
                aliPlayerFragment.setPlayStateListener(playStateListener);
                aliPlayerFragment.setControllerListener(controllerListener);

                aliPlayerFragment.setCoverUrl(coverUrl);
                aliPlayerFragment.setVid(vid);
                aliPlayerFragment.setPlayAuth(playAuth);
                // These UI callbacks mirror the activity's own, but orientation and size changes
                // resize the Ali container instead of the PlayerFragment one.
                aliPlayerFragment.setVideoUiControl(new PlayerFragment.IVideoUIControl() {

                    @Override
                    public void onBackButtonShow(boolean show) {
                        if (!isLandscape) {
                            ViewUtils.setVisibleAnimated(backButton, true);
                        } else {
                            ViewUtils.setVisibleAnimated(backButton, show);
                        }
                    }

                    @Override
                    public void onOrientationChangeByController(int orientation) {
                        setRequestedOrientation(orientation);
                        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {  //变成竖屏
                            isLandscape = false;
                            ViewUtils.setVisibleAnimated(backButton, true);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                            isLandscape = true;
                            ViewUtils.setVisibleAnimated(backButton, false);
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                        applySystemUiForOrientation(isLandscape);
                        updateTopRootHeight();
                        ViewGroup.LayoutParams layoutParams = aliPlayerContainer.getLayoutParams();
                        layoutParams.height = isLandscape ? ConstraintLayout.LayoutParams.MATCH_PARENT : videoHeight;
                        layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;

                    }

                    @Override
                    public void onShare() {

                    }

                    @Override
                    public void onToast(String title, String description, String iconUrl) {

                    }

                    @Override
                    public boolean showShare() {
                        return false;
                    }

                    @Override
                    public void onVideoPlayed(boolean playedAtLeast5Seconds) {
                        if (!hasVideoPlayed && playedAtLeast5Seconds) {
                            hasVideoPlayed = true;
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }

                    }

                    @Override
                    public void onVideoSizeGetter(int width, int height) {
                        // The reported height is applied to the Ali container whatever the current
                        // orientation.
                        videoHeight = height;
                        ViewGroup.LayoutParams layoutParams = aliPlayerContainer.getLayoutParams();
                        layoutParams.height =  videoHeight;
                        layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                        if (hasVideoPlayed) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }
                    }

                    @Override
                    public void onAliVideoPlay() {

                    }

                    @Override
                    public void onBigPlayClick() {

                    }

                    @Override
                    public void onMediaControllerShow(boolean isControllerShow) {

                    }

                    @Override
                    public void onVideoPause() {

                    }

                    @Override
                    public void onVideoPlaying() {

                    }
                });
                aliPlayerFragment.setChapter(chapter);
                aliPlayerFragment.setTitle(chapter.getTitle());
                Bundle args = new Bundle();
                // The arguments give the fragment its starting orientation and put it in train
                // mode.
                args.putBoolean("portrait_mode", !isLandscape);
                args.putBoolean("trainMode", true);
                aliPlayerFragment.setArguments(args);

                getSupportFragmentManager().beginTransaction().replace(R.id.ali_train_player, aliPlayerFragment).commit();
                // The list is rebuilt after the fragment is scheduled; it reaches the fragment
                // only when onGetList delivers a page.
                initPlayList();
            }

            /**
             * 加载阿里视频（带有auth、cover等参数,传入本地路径）
             */
            @Override
            public void playLiveLocalWithParams(Chapter chapter, String coverUrl, String vid, String playAuth) {
            }

            @Override
            public void playLiveLocal(Chapter chapter, String filename) {

            }

            @Override
            public void playLiveReplay(Chapter chapter, String filename) {

            }

            @Override
            public void onBusinessSuccess(String message) {

            }

            @Override
            public void onBusinessFailed(String errorMessage, String errorCode) {

            }
        };
        // Only chapters of type "1" are played; any other type returns here, with
        // currentPlayingChapter already updated.
        if (!"1".equals(currentChapter.getType())) return;
        // A new presenter built around the callbacks above plays the chapter held in
        // currentPlayingChapter.
        new PlayerPresenter(this, liveFragmentView).playLocalChapterWithTrain(currentPlayingChapter, true);
    }


/**
 * Lock state is kept in playerState, so the Ali fragment reads back what it last reported;
 * playerState is read at call time, so its declaration further down does not matter.
 */
private final AliplayerFragment.OnPlayStateListener playStateListener = new AliplayerFragment.OnPlayStateListener() {
    /**
     * 当前播放器的播放状态更新
     */
    @Override
    public void onStateChange(int currState) {

    }

    /**
     * 播放器界面的锁屏状态
     */
    @Override
    public boolean isLockState() {
        return playerState.isLocked();
    }

    /**
     * 播放器界面的锁屏状态更新
     */
    @Override
    public void onLockState(boolean locked) {
        playerState.setLocked(locked);
    }

    /**
     * 横竖屏改变
     */
    @Override
    public void onLandScapeSwitch(int orientation, boolean isLandSpace) {

    }

};

    /**
     * Only the more button does anything: it requests a page for the chapter the fragment passes.
     */
    private final AliplayerFragment.OnControllerListener controllerListener = new AliplayerFragment.OnControllerListener() {

        /**
         * 开始播放
         */
        @Override
        public void onPlayState() {

        }

        /**
         * 暂停
         */
        @Override
        public void onPauseState() {

        }

        /**
         * 拉/推流切换回调
         */
        @Override
        public void onPullPush() {

        }

        /**
         * 点击查看更多
         */
        @Override
        public void onMoreClick(Chapter currentChapter) {
            // Uses the chapter from the fragment, not currentChapter, together with the current
            // page number.
            requestChapterList(currentChapter);
        }

        /**
         * 视频是否暂停 点击暂停/播放
         */
        @Override
        public void onAliButtonClick() {

        }

        /**
         * 播放时点击 视频是否暂停 按钮
         */
        @Override
        public void onAliPlay() {

        }
    };

    /**
     * 播放器信息存储类
     */
    private final PlayerStateBean playerState = new PlayerStateBean();

    @Override
    public void getAliPlayList(ArrayList<Chapter> chapterArrayList) {

    }

    @Override
    public void chapterChangeAliPlay(Chapter chapter, String url, String vid, String playAuth, int last_time, String traceId) {

    }

    @Override
    public void chapterChangeAliPlayWithLocal(Chapter chapter, String filename) {

    }

    @Override
    public void chapterChangeTxPlay(Chapter chapter, String url, String fileid, String appsign, int last_time, String traceId) {

    }


}
