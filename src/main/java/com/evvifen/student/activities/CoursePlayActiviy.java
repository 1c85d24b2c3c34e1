/*
 * Plays a course: a PlayerFragment fills the top container, and a CourseDetailTabFragment with the
 * intro and chapter list fills the lower one. The course details (onCourseLoaded) and the chosen
 * chapter (onChapterSelected) arrive through separate callbacks in either order. Each callback
 * stores its part, and playback starts only once a chapter, the course and an unpaused state are
 * all present. startPlayback chooses between the chapter video, the course's show video and a
 * still course image, and gives the launcher this activity as its small-player listener;
 * onSmallChapterPlay initialises the player on its first call and switches chapters afterwards.
 * paused and wasPlaying carry a pause from hideLoading to the resume in onLoginState, and a new
 * intent resets all of this state for the next course.
 */
package com.evvifen.student.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evvifen.student.R;
import com.evvifen.student.beans.Chapter;
import com.evvifen.student.beans.CourseDesc;
import com.evvifen.student.fragment.ChapterDirFragment;
import com.evvifen.student.fragment.CourseDetailTabFragment;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.DensityUtils;
import com.evvifen.student.utils.NumberUtils;
import com.google.android.exoplayer.core.PlayerFragment;
import com.google.android.exoplayer.core.PlayerLauncher;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

public class CoursePlayActiviy extends CommonCompatActivity implements
        ChapterDirFragment.ChapterChangeListener, CourseDetailTabFragment.DetailListener,
        CourseDetailTabFragment.ActivityCallback, PlayerFragment.PlayerInternalChapterChangeListener,
        PlayerFragment.PlayerInternalLoginListener, PlayerFragment.VideoSizeListener,
        PlayerLauncher.OnSmallPlayerListener {

    private Chapter chapter;
    private FrameLayout playerContainer;
    /**
     * True when opened from a study record; the first chapter selection then plays recordChapter
     * instead and clears this flag.
     */
    private boolean startFromRecord = false;
    private boolean fullScreen = false;
    private String courseId;
    private String origType;
    /**
     * Becomes true at the first dymanicInit. After that, chapter changes go to the running player,
     * and onResume and onPause stop toggling active.
     */
    private boolean playerInitialized = false;
    /**
     * Set by hideLoading and cleared by onLoginState; while it is true, playCurrentChapter and
     * onSmallChapterPlay start nothing.
     */
    private boolean paused = false;
    /**
     * Whether the player was playing when hideLoading paused it; onLoginState resumes playback
     * only in that case.
     */
    private boolean wasPlaying = false;
    private boolean active = true;
    private Chapter recordChapter;
    private CourseDesc courseDesc;
    /**
     * Limits the not-published toast to one per course; resetState clears it.
     */
    private boolean notPublishNoticeShown = false;
    private PlayerFragment player;
    public static final String COURSE_ID_KEY = "course_id";
    public static final String ORIG_TYPE_KEY = "orig_type";
    public static final String START_FROM_RECORD_KEY = "start_from_record";
    public static final String RECORD_CHAPTER_KEY = "record_chapter_object_key";
    private CourseDetailTabFragment introFragment;
    private boolean courseLoaded = false;
    /**
     * Portrait player height: 16:9 of the screen width at first, then the height reported by
     * onVideoSizeGetter.
     */
    private int videoHeight;
    private int systemUiVisibility;
    /**
     * Records that the chapter list has called onChapterSelected, even with null, so
     * tryPlayPendingChapter knows to fall back to the show video once the course arrives.
     */
    private boolean chapterRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Saved before any change, so leaving fullscreen can restore the window's original system
        // UI flags.
        systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        setContentView(R.layout.activity_course_play_activiy);
        readIntentExtras();
        playerContainer = (FrameLayout) findViewById(R.id.course_player_container);
        // 16:9 player height derived from the screen width
        int screenWidth = DensityUtils.getScreenWidth(this);
        if (screenWidth != 0) {
            // Integer 16:9 height: a 1080-pixel width gives 1080 * 9 / 16 = 607. A width of 0
            // leaves the height at 0.
            videoHeight = screenWidth * 9 / 16;
        }
        setPlayerHeight(videoHeight);
        showPlayerFragment();
        showIntroFragment();
    }

    private void showIntroFragment() {
        introFragment = CourseDetailTabFragment.newInstance(courseId, origType, null);
        getSupportFragmentManager().beginTransaction().replace(R.id.course_intro_and_dir_container, introFragment).commit();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        courseId = intent.getStringExtra(COURSE_ID_KEY);
        origType = intent.getStringExtra(ORIG_TYPE_KEY);
        startFromRecord = intent.getBooleanExtra(START_FROM_RECORD_KEY, false);
        if (startFromRecord) {
            // recordChapter is read only when the record flag is set.
            recordChapter = intent.getParcelableExtra(RECORD_CHAPTER_KEY);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because resetState re-reads the extras through getIntent,
        // which would otherwise still return the old intent.
        setIntent(intent);
        //reset all the attributes possibly occupied by playing an old course
        resetState();
        //Replace the existing player fragment and intro fragment, for a new or the same course, so it loads again
        showPlayerFragment();
        showIntroFragment();
    }

    private void showPlayerFragment() {
        player = new PlayerFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.course_player_container, player).commit();
    }

    private void resetState() {
        readIntentExtras();
        courseDesc = null;
        chapter = null;
        playerInitialized = false;
        active = true;
        paused = false;
        wasPlaying = false;
        notPublishNoticeShown = false;
        courseLoaded = false;
        chapterRequested = false;
    }

    private void setSystemUiHidden(boolean hidden) {
        // Entering fullscreen replaces all flags with SYSTEM_UI_FLAG_FULLSCREEN; leaving restores
        // the value saved in onCreate.
        int visibility = hidden ? View.SYSTEM_UI_FLAG_FULLSCREEN : systemUiVisibility;
        getWindow().getDecorView().setSystemUiVisibility(visibility);
    }

    private void setPlayerHeight(int height) {
        ViewGroup.LayoutParams params = playerContainer.getLayoutParams();
        // Edits the container's existing layout params object; the width always fills the parent
        // and only the height varies.
        params.height = height;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acts only while the player has not been initialised: coming back retries the pending
        // chapter through onLoginState(false, true).
        if (!active && !playerInitialized) {
            active = true;
            onLoginState(false, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The matching pause side: hideLoading marks the screen paused, so a course that loads
        // meanwhile is not started by playCurrentChapter.
        if (active && !playerInitialized) {
            active = false;
            hideLoading();
        }
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back asks the player to switch orientation instead of closing the screen.
        if (fullScreen) {
            if (player != null) {
                player.switchLandScape();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void toggleIntroFragment() {
        if (introFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(introFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().hide(introFragment).commit();
        }
    }

    /**
     * Forwards the result to the intro fragment, the player or the Umeng SSO handler,
     * then resumes playback for the known request codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first switch routes on resultCode and the second on requestCode, so one result can
        // both be forwarded and trigger a resume.
        switch (resultCode) {
            case 33:
                if (introFragment != null) {
                    introFragment.onActivityResult(requestCode, resultCode, data);
                }
                if (player != null) {
                    // The player receives the fixed request code 147 rather than the one this
                    // activity got.
                    player.onActivityResult(147, resultCode, data);
                }
                break;
            case 148:
                if (introFragment != null) {
                    introFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                // Any other result goes to the share SSO handler registered for this request code,
                // if there is one; failures are only printed.
                try {
                    UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share").getConfig()
                            .getSsoHandler(requestCode);
                    if (ssoHandler != null) {
                        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        switch (requestCode) {
            case 4:
                if (introFragment != null) {
                    // Request 4 reloads the course info first. All three codes then call
                    // onLoginState(false, true) to clear paused and resume playback or retry it.
                    introFragment.loadCourseInfo(false);
                }
                onLoginState(false, true);
                break;
            case 33:
                onLoginState(false, true);
                break;
            case 148:
                onLoginState(false, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onVideoSizeGetter(int width, int height) {
        // The height the player reports replaces the 16:9 estimate and is also used when returning
        // from fullscreen.
        videoHeight = height;
        setPlayerHeight(videoHeight);
    }

    @Override
    public void onOrientationChangeByController(int orientation) {
        setRequestedOrientation(orientation);
        // Only the two fixed orientations change fullScreen; any other value keeps the previous
        // mode but still re-applies the window state below.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            fullScreen = false;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            fullScreen = true;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setSystemUiHidden(fullScreen);
        syncPlayerOrientation();
        // Flips the intro's visibility on every call instead of deriving it from fullScreen, so
        // the intro stays hidden in landscape only while calls alternate between the two
        // orientations.
        toggleIntroFragment();
        // MATCH_PARENT in fullscreen, otherwise the last known portrait height.
        setPlayerHeight(fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : videoHeight);
    }

    private void syncPlayerOrientation() {
        if (player != null) {
            player.setPortraitMode(!fullScreen);
        }
    }

    @Override
    public void onChapterSelected(Chapter chapter) {
        // Marked even for a null chapter, so onCourseLoaded can fall back once the course arrives.
        chapterRequested = true;
        if (startFromRecord && chapter != null && recordChapter != null) {
            // The record chapter takes the listed chapter's video status and is played instead.
            // this.chapter must hold the listed chapter first, so onChapterChangeInternal can
            // compare its id with the record's and move the list selection.
            this.chapter = chapter;
            recordChapter.setVideo_status(chapter.getVideo_status());
            onChapterChangeInternal(recordChapter);
            this.chapter = recordChapter;
            playCurrentChapter();
            startFromRecord = false;
        } else {
            if (chapter != null) {
                this.chapter = chapter;
                playCurrentChapter();
            } else if (courseLoaded) {
                if ("1".equals(origType)) {
                    if (this.chapter == null) {
                        if (courseDesc != null && !TextUtils.isEmpty(courseDesc.getShow_id())) {
                            this.chapter = fillChapterFromCourse(this.chapter);
                            playCurrentChapter();
                        } else {
                            playShowChapter(null);
                        }
                    }
                } else if (this.chapter == null) {
                    playShowChapter(null);
                }
            }
        }
    }

    @Override
    public void onCourseLoaded(CourseDesc courseDesc) {
        courseLoaded = true;
        // Only the first course load starts the pending chapter; later loads only refresh the
        // details and the buy state below.
        if (this.courseDesc == null) {
            this.courseDesc = courseDesc;
            player.setCourseDetail(courseDesc);
            tryPlayPendingChapter();
        }
        if (player != null && courseDesc != null) {
            this.courseDesc = courseDesc;
            String buy = courseDesc.getIs_pay();
            // An empty is_pay counts as not bought: "0" gives false and "1" gives true. Only the
            // bought case is passed to the player, so this never moves it back to unbought.
            int canBuy = TextUtils.isEmpty(buy) ? 0 : NumberUtils.parseInt(buy);
            boolean isBuy = canBuy == 0 ? false : true;
            if (isBuy) {
                player.changeBuyState(true);
            }
            player.setCourseDetail(courseDesc);
        }
    }

    private void playCurrentChapter() {
        // Both must be ready: the course details for the buy state and show id, and an unpaused
        // screen.
        if (courseDesc != null && !paused) {
            startPlayback();
        }
    }

    private void tryPlayPendingChapter() {
        if (chapter != null) {
            playCurrentChapter();
        } else if (chapterRequested) {
            if ("1".equals(origType)) {
                if (courseDesc != null && !TextUtils.isEmpty(courseDesc.getShow_id())) {
                    this.chapter = fillChapterFromCourse(chapter);
                    playCurrentChapter();
                } else {
                    playShowChapter(null);
                }
            } else {
                if (chapter == null) {
                    playShowChapter(null);
                }
            }
        }
    }

    @Override
    public void onBuyStateChanged(boolean isBuy) {
        if (isBuy && introFragment != null) {
            introFragment.refreshChapterDir();
        }
        if (isBuy) {
            player.changeBuyState(true);
        }
    }

    private Chapter fillChapterFromCourse(Chapter chapter) {
        // Only when no chapter exists: the new chapter plays the course's show id. Period "1" and
        // video status "1" let startPlayback take its playing branch, and the second setOrig_type
        // leaves the orig type at "1".
        if (chapter == null && courseDesc != null) {
            chapter = new Chapter();
            chapter.setTitle(courseDesc.getName());
            chapter.setCourse_id(courseDesc.getId());
            chapter.setIsFree(courseDesc.getIsFree());
            chapter.setOrig_type(origType);
            chapter.setId(courseDesc.getShow_id());
            chapter.setPeriod("1");
            chapter.setVideo_status("1");
            chapter.setOrig_type("1");
        }
        return chapter;
    }

    private void startPlayback() {
        PlayerLauncher launcher = new PlayerLauncher(CoursePlayActiviy.this, true, this);
        // Decision order: an empty or "0" period shows the show video with a one-time notice, and
        // so does an orig-type "1" chapter whose video status is not "1". An orig-type "1" chapter
        // plays only if is_pay is not "0", otherwise the show video is used; any other chapter
        // plays directly. courseDesc is non-null here because playCurrentChapter checks it.
        if (TextUtils.isEmpty(chapter.getPeriod()) || "0".equals(chapter.getPeriod())) {
            if (!notPublishNoticeShown) {
                notPublishNoticeShown = true;
                Toast.makeText(this, R.string.notice_not_publish_video, Toast.LENGTH_SHORT).show();
            }
            playShowChapter(launcher);
        } else if (chapter.getOrig_type() != null && "1".equals(chapter.getOrig_type()) && !"1".equals(chapter.getVideo_status())) {
            if (!notPublishNoticeShown) {
                notPublishNoticeShown = true;
                Toast.makeText(this, R.string.notice_not_publish_video, Toast.LENGTH_SHORT).show();
            }
            playShowChapter(launcher);
        } else {
            if (chapter.getOrig_type() != null && "1".equals(chapter.getOrig_type())) {
                if (courseDesc != null && !"0".equals(courseDesc.getIs_pay())) {
                    int canBuy = NumberUtils.parseInt(courseDesc.getIs_pay());
                    // Any is_pay that parses to a non-zero number means bought.
                    boolean isBuy = (canBuy == 0) ? false : true;
                    launcher.getSmallPlayer(chapter, false, isBuy);
                    player.showCourseImage(false);
                } else {
                    playShowChapter(launcher);
                }
            } else {
                int canBuy = NumberUtils.parseInt(courseDesc.getIs_pay());
                boolean isBuy = (canBuy == 0) ? false : true;
                launcher.getSmallPlayer(chapter, false, isBuy);
                player.showCourseImage(false);
            }
        }
    }

    private void playShowChapter(PlayerLauncher launcher) {
        // Without course details, a show id or a launcher, the player shows the course image;
        // passing null as the launcher is how callers ask for the image directly.
        if (courseDesc == null || TextUtils.isEmpty(courseDesc.getShow_id()) || launcher == null) {
            player.showCourseImage(true);
        } else {
            launcher.getShowVideoSmallPlayer(chapter, courseDesc.getShow_id() + "pxsw", false,
                    NumberUtils.parseInt(courseDesc.getIs_pay()) == 0 ? false : true);
        }
    }

    @Override
    public void onSmallChapterPlay(Intent data) {
        if (data != null) {
            boolean enableStartPlay = data.getBooleanExtra("enableStartPlay", true);
            // Missing URI extras become "" before parsing.
            Uri low = Uri.parse(data.getStringExtra("content_low_uri") == null ? "" : data.getStringExtra("content_low_uri"));
            Uri high = Uri.parse(data.getStringExtra("content_hight_uri") == null ? "" : data.getStringExtra("content_hight_uri"));
            int type = data.getIntExtra("content_type", -1);
            String id = data.getStringExtra("content_id");
            String key = data.getStringExtra("content_key");
            boolean local = data.getBooleanExtra("content_local", false);
            boolean fromRecord = data.getBooleanExtra("is_from_study_record", false);
            int lastPos = data.getIntExtra("LAST_POSTION", 0);
            boolean isBuy = data.getBooleanExtra("CHAPTER_IS_BUY", false);
            Chapter chapter = data.getParcelableExtra("CHAPTER_KEY");
            String localPath = null;
            boolean verifyOnServer = true;
            // Local playback takes its URI from the chapter's download url, so a local intent
            // needs CHAPTER_KEY. verify_on_server comes from this activity's intent, not from
            // data.
            if (local) {
                low = Uri.parse(chapter.getDownload_url());
                localPath = data.getStringExtra("content_local_path");
                courseId = data.getStringExtra("content_course_id");
                verifyOnServer = getIntent().getBooleanExtra("verify_on_server", true);
            }
            // Copies the course image, chapter count, course name and teacher name onto the
            // chapter for the player's display.
            if (chapter != null && courseDesc != null) {
                chapter.setImg_url(courseDesc.getImageUrl());
                chapter.setChapterTotalCount(courseDesc.getPeriodCount());
                chapter.setCourse_name(courseDesc.getName());
                chapter.setCourse_author(courseDesc.getTeacherInfo().getName());
            }
            // The first check uses the incoming chapter and the second uses the activity's current
            // one. Either one blocks playback and shows the notice at most once per course.
            if (chapter != null && ("0".equals(chapter.getPeriod()) || TextUtils.isEmpty(chapter.getPeriod()))) {
                if (!notPublishNoticeShown) {
                    notPublishNoticeShown = true;
                    Toast.makeText(this, R.string.notice_not_publish_video, Toast.LENGTH_SHORT).show();
                }
            } else if ("1".equals(this.chapter.getOrig_type()) && !"1".equals(this.chapter.getVideo_status())) {
                if (!notPublishNoticeShown) {
                    notPublishNoticeShown = true;
                    Toast.makeText(this, R.string.notice_not_publish_video, Toast.LENGTH_SHORT).show();
                }
            } else if (enableStartPlay && !paused) {
                // The first playback builds the fragment from these arguments; later ones only
                // switch the chapter in the running player.
                if (!playerInitialized) {
                    playerInitialized = true;
                    Bundle args  = PlayerFragment.generateArguments(low, high, type, id, key, local, fromRecord, lastPos, chapter,
                            localPath, courseId, verifyOnServer, isBuy, true, false);
                    player.dymanicInit(args);
                } else {
                    player.onChapterChange(chapter);

                }
            }
        }
    }

    @Override
    public void hideLoading() {
        paused = true;
        if (player != null) {
            try {
                // Recorded before pausing, so onLoginState resumes only if playback was running.
                // If isPlaying throws, the previous value is kept.
                wasPlaying = player.isPlaying();
            } catch (Exception e) {
                e.printStackTrace();
            }
            player.pausePlayer();
        }
    }

    @Override
    public void onLoginState(boolean isLogin, boolean refresh) {
        // Clears the pause set by hideLoading; a call with isLogin true only clears the flag.
        paused = false;
        if (player != null && wasPlaying && !isLogin) {
            if (refresh) {
                // With refresh, the player is also told to start playing when it resumes.
                player.setAutoPlayWhenResume(true);
            }
            player.resumePlayer();
        }
        // Before the first playback, this is the retry point for a chapter that was waiting on the
        // pause or on the course.
        if (!playerInitialized && !isLogin) {
            tryPlayPendingChapter();
        }
    }

    @Override
    public void onLoginStateChange() {
        if (introFragment != null) {
            // Course info is reloaded only after a login, not after a logout.
            if (Constant.isLogin()) {
                introFragment.loadCourseInfo(false);
            }
        }
    }

    @Override
    public void onChapterChangeInternal(Chapter chapter) {
        if (this.chapter != null && chapter != null) {
            String oldId = this.chapter.getId();
            String newId = chapter.getId();
            // Ignored when either id is empty or both ids match, so reporting the current chapter
            // again does not reselect it in the list.
            if (!TextUtils.isEmpty(oldId) && !TextUtils.isEmpty(newId) && !oldId.equals(newId)) {
                this.chapter = chapter;
                if (introFragment != null) {
                    introFragment.selectChapter(chapter);
                }
            }
        }
    }
}
