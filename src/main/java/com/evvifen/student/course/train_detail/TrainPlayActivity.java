/*
 * Hosts a training-course screen with a video player on top and a tabbed pager below that lists
 * chapters and files. Chapter selections arrive through onChapterChange, which filters them,
 * refreshes the play list when the module or original type changes, and then plays through a
 * PlayerPresenter before the player exists or through the PlayerFragment after it does. Shared
 * flags (paused, wasPlaying, playerInitialized, pendingFirstPause, pendingChapterStart) link the
 * lifecycle callbacks with the play path. Orientation changes, from the system or the player
 * controller, resize the player container and toggle fullscreen window flags. On exit, a result
 * code is set from whether the user changed or a video was played.
 */
package com.evvifen.student.course.train_detail;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.chapter.ChapterTrainFragment;
import com.evvifen.student.course.chapter.FileFragment;
import com.evvifen.student.course.detail.CourseDesc;
import com.evvifen.student.course.review.ReviewFragment;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.player.PlayerContract;
import com.evvifen.student.player.PlayerFragment;
import com.evvifen.student.player.PlayerPresenter;
import com.evvifen.student.player.newplayer.AliplayerFragment;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.tab.CustomTabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 专项详情
 */
public class TrainPlayActivity extends BaseCompatActivity implements View.OnClickListener,
        PlayerContract.ActivityView, PlayerFragment.IVideoUIControl , ChapterTrainFragment.OnPlayChapterChangeListener,
        PlayerFragment.PlayerInternalChapterChangeListener {
    private View backButton;
    private String courseId;
    private String moduleId;
    private ViewPager viewPager;
    private DetailCourseAdapter pagerAdapter;
    private String userId;
    private boolean videoPlayed;
    /**
     * Stays -1 unless computeResultCode finds a changed user or a played video.
     */
    private int resultCode = -1;
    private FrameLayout playerContainer;
    /**
     * System UI flags read in onCreate, restored whenever fullscreen is left.
     */
    private int originalUiVisibility;
    /**
     * Portrait player height: 9/16 of the screen width at first, then the height the player
     * reports in onVideoSizeGetter.
     */
    private int playerHeight;
    private String imgUrl;
    private PlayerFragment playerFragment;
    private boolean playerInitialized = false;
    private Chapter currentChapter;
    /**
     * True until the first onPause that happens before the player is initialized; onResume only
     * resumes playback once this is false.
     */
    private boolean pendingFirstPause = true;
    private boolean paused = false; //标识视频是否暂停
    private boolean wasPlaying = false; //是否在播放
    private boolean notPublishToastShown = false;//标记为显示提示
    private boolean isLandscape = false;
    private FrameLayout topRoot;
    private ChapterTrainFragment chapterFragment;
    /**
     * The original type and module of the last chapter that triggered a play-list request; -1 and
     * null mean no request has been made yet.
     */
    private int lastOrigType = -1;
    private String lastModuleId;
    private FileFragment fileFragment;
    /**
     * Chapter passed in the launch intent; the first onChapterChange plays it in place of the
     * chapter it was given, then clears it.
     */
    private Chapter intentChapter;
    private String fileCourseId;
    /**
     * Set once the launch-intent chapter is replayed; it stops the cover image and big play button
     * from showing and is passed on to the player arguments.
     */
    private boolean pendingChapterStart;



    /**
     * 初始化view
     */
    private void initView(){
        topRoot = findViewById(R.id.train_top_root);
        backButton = findViewById(R.id.train_back_btn);
        findViewById(R.id.rl_course_download).setOnClickListener(this);
        backButton.setOnClickListener(this);
        playerContainer = findViewById(R.id.train_player);
        // With a width of 0 the height is left at 0. For a width of 1080, 1080 * 9 / 16 = 607 with
        // integer division.
        int screenWidth = ViewUtils.getScreenWidth(this);
        if (screenWidth != 0){
            int height = screenWidth * 9 / 16;
            playerHeight = height;
        }
        setPlayerHeight(playerHeight);
        CustomTabLayout tabLayout = findViewById(R.id.course_detail_tabs);
        viewPager = findViewById(R.id.course_detail_view_pager);
        // The pager must be set up before the tab layout binds to it, or no tabs would be built.
        setupViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorHeight(8);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 初始化fragment
     */
    private void initPlayerFragment() {
        // Any earlier player fragment is removed before a new one is made, so only one is attached
        // to the container.
        if (playerFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(playerFragment).commit();
        }
        playerFragment = new PlayerFragment();
        playerFragment.setTrainMode(true,false);
        getSupportFragmentManager().
                beginTransaction().
                replace(R.id.train_player,
                        playerFragment)
                .commit();

    }

    /**
     * 设置播放器高度
     *
     * @param playerHeight 播放器高度值
     */
    private void setPlayerHeight(int playerHeight) {
        // Only the existing params object is changed; height is MATCH_PARENT in landscape and
        // playerHeight in portrait.
        ViewGroup.LayoutParams layoutParams = playerContainer.getLayoutParams();
        layoutParams.height = playerHeight;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    // 根据横竖屏设置播放器的竖屏模式
    private void updatePortraitMode() {
        if (playerFragment != null) {
            playerFragment.setPortraitMode(!isLandscape);
        }
    }

    /**
     * 计算resultCode
     */
    private void computeResultCode() {
        // 如果用户已经变更
        if (!Constant.getUserId().equals(userId)) {
            resultCode = 272;
        } else if (videoPlayed) {
            resultCode = 820;
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        courseId = intent.getStringExtra("course_id_key");
        moduleId = intent.getStringExtra("module_id");
        imgUrl = intent.getStringExtra("img_url");
        fileCourseId = intent.getStringExtra("fileCourseId");
        intentChapter = intent.getParcelableExtra("chapter");
    }

    private void updateTopRootHeight(){
        if(!isLandscape){
            topRoot.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else{
            topRoot.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * 暂停播放
     */
    private void pausePlayback() {
        // Marked before the player is checked, so tryPlayChapter is blocked even when no player
        // fragment exists yet.
        paused = true;
        if (playerFragment != null) {
            try {
                // wasPlaying is read before pausing so that resumePlayback knows whether to
                // restart; if isPlaying throws, the previous value is kept.
                wasPlaying = playerFragment.isPlaying();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both pause calls are made because playback may come from either player inside the
            // fragment.
            playerFragment.pausePlayer();
            playerFragment.aliPlayerPause();
        }
    }

    /**
     * 检测是否可以播放
     * @throws Exception e
     */
    private void checkChapterPlayable() throws Exception {
        if (currentChapter == null) {
            return;
        }
        String duration = currentChapter.getDuration();
        // A missing or "0" duration is taken to mean the video is not published; the toast is
        // shown at most once for the life of this activity.
        if (TextUtils.isEmpty(duration) || "0".equals(duration)) {
            if (!notPublishToastShown) {
                Toast.makeText(this, R.string.notice_not_publish_video, Toast.LENGTH_SHORT).show();
                notPublishToastShown = true;
            }
            showCoverImage();
        } else {
            playCurrentChapter();
        }
    }

    /**
     * 显示图片
     */
    private void showCoverImage() {
        playerFragment.showCourseImage(true);
    }

    /**
     * 播放当前章节
     */
    private void playCurrentChapter() {
        // The cover and big play button are hidden once the player exists or the launch chapter is
        // being replayed; otherwise the cover image is loaded and shown with the big play button.
        if (playerInitialized || pendingChapterStart) { // 播放器已经初始化
            playerFragment.showCourseImage(false);
            playerFragment.showBigPlayButton(false, false);
        } else { // 播放器未初始化
            playerFragment.setCourseImg(imgUrl);
            playerFragment.showCourseImage(true);
            playerFragment.showBigPlayButton(true, false);
        }
        if (playerInitialized) {
            // An initialized player that is paused keeps its chapter; the switch is left until the
            // next selection after resume.
            if (paused) {
                return;
            }
            playerFragment.onChapterChange(currentChapter);
            notifyChapterChanged(currentChapter);
        } else {
            // Before the player is initialized, playback starts through a new presenter, which is
            // expected to call back into handleIntent and onVodPlayerShown on this activity.
            PlayerPresenter presenter = new PlayerPresenter(this, true, this,playerFragment);
            presenter.playChapterWithTrain(currentChapter, true);
        }
    }

    /**
     * 尝试播放
     */
    private void tryPlayChapter() {
        // Nothing starts while paused; resumePlayback clears the flag and calls back here.
        if (paused) {
            return;
        }
        // Exceptions from the play path are caught and printed so that a bad chapter does not end
        // the activity.
        try {
            checkChapterPlayable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFullscreenUi(boolean isFullscreen) {
        // XOR flips the light-status-bar bit against the chosen flags, matching the flip applied
        // in onCreate. In fullscreen the flags are only FULLSCREEN, so the bit ends up set.
        int flags = isFullscreen ? View.SYSTEM_UI_FLAG_FULLSCREEN : originalUiVisibility;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(flags);
        } else { // 6.0及以上切换浅色状态栏标志
            getWindow().getDecorView().setSystemUiVisibility(flags ^ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void setupViewPager(@NonNull ViewPager viewPager) {
        pagerAdapter = new DetailCourseAdapter(getSupportFragmentManager());
        // Tab order is chapters first, files second; addFragment keeps insertion order and the
        // adapter uses it for positions and titles.
        chapterFragment = ChapterTrainFragment.newInstanceWithModule(courseId,moduleId);
        chapterFragment.setPlaybackMode(true,false,false);
        fileFragment = FileFragment.newInstance(courseId,moduleId, fileCourseId);
        fileFragment.setLoadFlags(true,false,false);
        pagerAdapter.addFragment(chapterFragment);
        pagerAdapter.addFragment(fileFragment);
        viewPager.setAdapter(pagerAdapter);
        // The limit of 3 or 4 is above the two pages, so neither fragment is destroyed when
        // paging.
        viewPager.setOffscreenPageLimit(CheckUtils.isLowMemory() ? 3 : 4);
    }

    /**
     * resume播放
     */
    private void resumePlayback(boolean finished, boolean apnChanged) {
        paused = false;
        // Resume only if the player was playing when paused and the caller did not report the
        // video as finished; apnChanged also asks the fragment to autoplay on resume.
        if (playerFragment != null && wasPlaying && !finished) {
            if (apnChanged) {
                playerFragment.setAutoPlayWhenResume(true);
            }
            playerFragment.resumePlayer();
        }
        // If the player never got initialized, the current chapter is played again from the start
        // of the play path.
        if (!playerInitialized && !finished) {
            tryPlayChapter();
        }
    }

    private void requestPlayList(Chapter chapter) {
        if(playerFragment != null){
            playerFragment.doRequestPlayList(chapter, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 272 result from a child screen is passed up and this screen closes as well.
        if (resultCode == 272) {
            setResult(272);
            finish();
        }
    }

    @Override
    public void onBackButtonShow(boolean show) {
        // The back button may hide only in landscape; in portrait it is always forced visible.
        if (isLandscape) {
            ViewUtils.setVisibleAnimated(backButton, show);
        } else {
            ViewUtils.setVisibleAnimated(backButton, true);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns the player to portrait rather than leaving the screen.
        if (isLandscape) {
            if (playerFragment != null) {
                playerFragment.switchLandScape();
            }
        } else {
            computeResultCode();
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onBigPlayClick() {

    }

    @Override
    public void onBusinessFailed(String msg, String code) {
        // The check is on code, not msg.
        if ("-3".equals(code)) {
            // The same 272 result as a user change, so the caller handles both the same way.
            setResult(272);
            finish();
        }
    }

    @Override
    public void onChapterChangeInternal(Chapter chapter) {
        // The current chapter is replaced only when both ids are non-empty and differ, so
        // player-side updates with missing ids are ignored.
        if (currentChapter == null || chapter == null) {
            return;
        }
        String currentId = currentChapter.getId();
        String chapterId = chapter.getId();
        if (!TextUtils.isEmpty(currentId)
                && !TextUtils.isEmpty(chapterId)
                && !currentId.equals(chapterId)) {
            currentChapter = chapter;
            notifyChapterChanged(currentChapter);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.train_back_btn) {
            computeResultCode();
            setResult(resultCode);
            finish();
        }else if(id == R.id.rl_course_download){
            // Pauses as pausePlayback does, but without setting paused, so tryPlayChapter can
            // still start a chapter after returning.
            if (playerFragment != null) {
                try {
                    wasPlaying = playerFragment.isPlaying();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                playerFragment.pausePlayer();
                playerFragment.aliPlayerPause();
            }

            IntentUtils.openDownloadTrain(this,courseId,moduleId);
        }
        // Reports the click to Sensors Data analytics for every view id, including ids that match
        // neither branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig == null) {
            return;
        }
        // Orientations other than portrait and landscape leave isLandscape unchanged, but the
        // layout steps below still run with its current value.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false; //竖屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //退出全屏
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true; //横屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //进入全屏
        }
        playerFragment.autoSwitchLandScape(newConfig.orientation); //自动切换横竖屏
        setFullscreenUi(isLandscape);
        updatePortraitMode();
        updateTopRootHeight();
        // Landscape fills the screen with the player, and portrait restores the stored 16:9 or
        // reported height.
        int height = isLandscape ? ViewGroup.LayoutParams.MATCH_PARENT : playerHeight;
        setPlayerHeight(height);
        AliplayerFragment aliplayerFragment = playerFragment.getAliFragment();
        if (aliplayerFragment != null) {
            // A definition popup left open would keep the size of the old orientation, so it is
            // dismissed on every change.
            aliplayerFragment.dismissDefinitionPopup();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_play);
        // userId stays null when not logged in; computeResultCode compares against it on exit.
        if (Constant.isLogin()) {
            userId = Constant.getUserId();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        originalUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // XOR flips the light-status-bar bit against the original flags, to suit the black
                // status bar set just above.
                getWindow().getDecorView().setSystemUiVisibility(originalUiVisibility ^ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        // Extras must be read before initView, because setupViewPager passes courseId, moduleId
        // and fileCourseId to the fragments.
        readIntentExtras();
        initView();
        initPlayerFragment();
        if(playerFragment != null){
            playerFragment.changePlayEnable(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Constant.speedStr is static and shared, so it is reset here to keep this screen's value
        // from carrying over to the next one.
        Constant.speedStr = "1.0";
    }

    @Override
    public void onFirstAliChapterRefresh(Chapter currentChapter) {
        if(chapterFragment != null){
            chapterFragment.selectChapter(currentChapter);
        }
    }

    @Override
    public void onOrientationChangeByController(int orientation) {
        // Unlike onConfigurationChanged, this path also requests the orientation and hides the
        // back button in landscape.
        setRequestedOrientation(orientation);
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            isLandscape = false;
            ViewUtils.setVisibleAnimated(backButton, true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            isLandscape = true;
            ViewUtils.setVisibleAnimated(backButton, false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setFullscreenUi(isLandscape);
        updatePortraitMode();
        updateTopRootHeight();
        int height = isLandscape ? ViewGroup.LayoutParams.MATCH_PARENT : playerHeight;
        setPlayerHeight(height);
    }

    @Override
    public void onAliVideoPlay() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lifecycle trace: onCreate, then onResume (skipped, flag still true), then the first
        // onPause pauses and clears the flag; every later onResume then calls resumePlayback while
        // the player is uninitialized.
        if (pendingFirstPause && !playerInitialized) {
            pendingFirstPause = false;
            pausePlayback();
        }
        // 如果是设置不通知继续播放，直接停止
        if (!CtoApplication.getInstance().getNormalPrefs().isBackgroundPlayEnabled()) {
            if (playerFragment != null) {
                playerFragment.aliPlayerPause();
                playerFragment.txPlayerPause();
            }
        }
    }

    @Override
    public void onMediaControllerShow(boolean show) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!pendingFirstPause && !playerInitialized) {
            resumePlayback(false,true);
        }
    }

    @Override
    public void onShare() {

    }

    @Override
    public boolean showShare() {
        return false;
    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoPlayed(boolean played) {
        // Only the first played report counts; from then on the screen follows the sensor, so
        // rotating into landscape becomes possible.
        if (!videoPlayed && played) {
            videoPlayed = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void onVideoPlaying() {

    }

    @Override
    public void onVideoSizeGetter(int width, int height) {
        // Only the reported height is used; the width is ignored.
        playerHeight = height;
        setPlayerHeight(playerHeight);
        if(videoPlayed){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void onToast(String dataTypeStart, String dataTypeCache, String record) {

    }

    @Override
    public void onVodPlayerShown(boolean initialized) {
        // Marks the player as initialized whatever the argument is, which sends later chapters
        // down the onChapterChange path.
        playerInitialized = true;
    }

    /**
     * 新选中了操作
     * @param chapter 新选中的章节
     */
    private void notifyChapterChanged(Chapter chapter) {
        if (chapterFragment != null) {
            chapterFragment.setCurrentChapter(chapter);
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Chapter chapter = intent.getParcelableExtra("CHAPTER_KEY");
        boolean enableStartPlay = intent.getBooleanExtra("enableStartPlay", true);
        String contentKey = intent.getStringExtra("content_key");
        boolean localCache = intent.getBooleanExtra("content_local", false);
        int lastPositionMs = intent.getIntExtra("LAST_POSTION", 0);
        boolean chapterEnable = intent.getBooleanExtra("CHAPTER_PLAY_ENABLE", false);
        // Same not-published rule as checkChapterPlayable, sharing the same once-only toast flag.
        if ("0".equals(chapter.getDuration()) || TextUtils.isEmpty(chapter.getDuration())) {
            if (!notPublishToastShown) {
                Toast.makeText(this, R.string.notice_not_publish_video, Toast.LENGTH_SHORT).show();
                notPublishToastShown = true;
            }
        } else {
            if (enableStartPlay && !paused) {
                if (!playerInitialized) {
                    // The flag is set before dynamicInit so that any later intent switches
                    // chapters instead of building the player again.
                    playerInitialized = true;
                    Bundle arguments = PlayerFragment.generateArguments(contentKey, localCache, lastPositionMs, chapter, chapterEnable, true,pendingChapterStart);
                    playerFragment.dynamicInit(arguments);
                } else {
                    playerFragment.onChapterChange(chapter);
                }
                notifyChapterChanged(chapter);
            }
        }
    }

    @Override
    public void onChapterChange(Chapter chapter, boolean autoPlay) {
        // On the first call the launch chapter takes priority: it is replayed with autoPlay false
        // and the given chapter is dropped.
        if(intentChapter != null){
            pendingChapterStart = true;
            Chapter temp = intentChapter;
            intentChapter = null;
            onChapterChange(temp,false);
            return;
        }
        if(chapter == null){
            return;
        }
        // Only chapters of type "1" are played; every other type is ignored.
        if(!"1".equals(chapter.getType())){
            return;
        }
        // Example: lastOrigType -1 and lastModuleId null, with a chapter of origType 2 and
        // moduleId "5", passes both tests; the play list is requested and 2 and "5" are stored.
        // The next chapter with origType 2 and moduleId "5" skips the request. A non-numeric
        // origType makes Integer.valueOf throw NumberFormatException.
        if(lastOrigType != Integer.valueOf(chapter.getOrigType())
                || (!TextUtils.isEmpty(chapter.getModuleId()) && !chapter.getModuleId().equals(lastModuleId))){
            lastModuleId = chapter.getModuleId();
            requestPlayList(chapter);
            lastOrigType = Integer.valueOf(chapter.getOrigType());
        }
        // The second train-mode flag is true only for chapters whose module id is "-1".
        playerFragment.setTrainMode(true,"-1".equals(chapter.getModuleId()));
        // Selecting the chapter that is already current only refreshes the big play button and
        // does not restart playback.
        if (currentChapter != null && currentChapter.equals(chapter)) {
            playerFragment.processBigPlayButton();
            return;
        }
        currentChapter = chapter;
        tryPlayChapter();
    }

    private static class DetailCourseAdapter extends FragmentPagerAdapter {

        private ArrayList<BaseFragment> fragments;

        DetailCourseAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * True only when all three flags are "1". Example: free time "1", sign "1", member
         * condition "1" gives true. A null free-time object, or any flag other than "1", gives
         * false.
         */
        private boolean isFreeTimeMember(CourseDesc desc) {
            boolean mIsFreeTime = false;
            boolean mIsSign = false;
            boolean mIsMember = false;
            if (null != desc.getFreeTime()) {
                mIsFreeTime = TextUtils.equals(desc.getFreeTime().getIsFreeTime(), "1");
            }
            if (mIsFreeTime) {
                mIsSign = TextUtils.equals("1", desc.getFreeTime().getIsFreeTimeSign()) ? true : false;
            }
            mIsMember = TextUtils.equals("1", desc.getIsMemberCondition());
            return mIsFreeTime && mIsSign && mIsMember;
        }

        @Override
        public int getCount() {
            // With no fragments added the pager shows no pages instead of failing on a null list.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragments.get(position).getTitle();
        }

        void applyCourseDesc(CourseDesc desc) {
            BaseFragment baseFragment = fragments.get(2);
            if (baseFragment != null && baseFragment instanceof ReviewFragment) {
                ((ReviewFragment) baseFragment).setCourseDesc(desc);
            }
            try {
                BaseFragment baseFragment2 = fragments.get(1);
                if (baseFragment2 != null && baseFragment2 instanceof ChapterTrainFragment) {
                    // Playback is enabled when any one test passes. Example: isPay "0" and
                    // goldCoin "0.00" make singlePay false and freeCourse true, so playEnable is
                    // true.
                    boolean singlePay = StringUtils.toInt(desc.getIsPay()) != 0;
                    boolean vipFree = desc.isVip() && desc.isVipUser();
                    boolean freeCourse = "0".equals(desc.getGoldCoin()) || "0.00".equals(desc.getGoldCoin());
                    boolean freeTimeUser = isFreeTimeMember(desc);
                    boolean playEnable = singlePay || vipFree || freeCourse || freeTimeUser;
                    ((ChapterTrainFragment) baseFragment2).setPlaybackMode(playEnable,desc.isVip(),false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        void addFragment(BaseFragment fragment) {
            // The list is made on the first add; pages are numbered in the order they were added.
            if (fragments == null) {
                fragments = new ArrayList<>();
            }
            fragments.add(fragment);
        }

        void dispatchIntent(Intent intent) {
            if (fragments == null) {
                return;
            }
            BaseFragment baseFragment = fragments.get(2);
            if (baseFragment != null && baseFragment instanceof ReviewFragment) {
                ((ReviewFragment) baseFragment).handleReviewResult(intent);
            }
        }
    }
}
