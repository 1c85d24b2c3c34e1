/*
 * Hosts a landscape, full-screen player for a course chapter's live session or its replay, and
 * reports study progress for it. onCreate reads the chapter and options from the intent and asks
 * PlayerPresenter to play it. The presenter calls back one of the play methods, and each of those
 * shows one of three containers and loads PlayerFragment, LivePlaybackFragment or TxplayerFragment
 * into it. The LivePlaybackFragment and TxplayerFragment paths restore a saved position about one
 * second later. They also register controller listeners whose play and pause events start and stop
 * a one-second timer that counts watched seconds. Progress goes to the analytics presenter every
 * 30 counted seconds, on controller events and when the activity pauses, read from whichever
 * fragment container is visible.
 */
package com.evvifen.student.player;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.analytics.AnalyticsContract;
import com.evvifen.student.foundation.analytics.AnalyticsPresenter;
import com.evvifen.student.player.newplayer.LivePlaybackFragment;
import com.evvifen.student.player.newplayer.PlayerStateBean;
import com.evvifen.student.player.newplayer.TxplayerFragment;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.net.Md5;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements PlayerContract.LivePlaybackView so the presenter can choose the player. The activity
 * owns the counting state that the listeners, the timer and the reporting methods share.
 */
public class LivePlaybackActivity extends AppCompatActivity implements PlayerContract.LivePlaybackView {
    /**
     * data key
     */
    public static final String EXTRA_CHAPTER_KEY = "CHAPTER_KEY";
    public static final String EXTRA_CONTENT_KEY = "content_key";
    public static final String EXTRA_CONTENT_LOCAL = "content_local";
    /**
     * Position in seconds. It is passed to PlayerFragment and used by seekToResume on the
     * URL-based paths, and defaults to 0.
     */
    public static final String EXTRA_LAST_POSITION = "LAST_POSTION";
    public static final String EXTRA_CHAPTER_PLAY_ENABLE = "CHAPTER_PLAY_ENABLE";
    public static final String EXTRA_IS_DOWNLOAD = "IS_DOWNLOAD";
    public static final String EXTRA_IS_FROM_STUDY_RECORD = "is_from_study_record";
    public static final String TAG_PLAYER_ACTIVITY = "PlayerActivity";
    private PlayerContract.Presenter presenter;
    private FrameLayout playerContainer;
    private FrameLayout aliPlayerContainer;
    private FrameLayout txPlayerContainer;
    private Chapter chapter;
    private DbPresenter dbPresenter;
    private String contentKey;
    private boolean contentLocal;
    private int lastPosition;
    private boolean chapterPlayEnable;
    private boolean isDownload;
    /**
     * Resume position in milliseconds, recomputed by seekToResume and prepareResume; 0 means start
     * from the beginning.
     */
    long resumeTime;
    /**
     * Set only in playLive, when the chapter's module id is "-1"; it makes back navigation return
     * result code 820.
     */
    private boolean isLiveRecord;
    /**
     * Created on the main thread at construction, so delayed resume steps run there. It is nulled
     * in onDestroy after its pending callbacks are removed.
     */
    Handler handler = new Handler();
    LivePlaybackFragment livePlaybackFragment;
    TxplayerFragment txPlayerFragment;
    private String courseId ;
    private String title;
    /**
     * Random value from 0 to 9999 chosen once in onCreate and folded into every report signature.
     */
    private int nonce;
    /**
     * Timer and task exist only between startTimer and stopTimer. isTimerRunning is also checked
     * inside the task, so a tick that fires after a stop counts nothing.
     */
    private Timer timer ;
    private TimerTask timerTask ;
    private boolean isTimerRunning ;
    private List<Chapter> chapters;
    /**
     * Each play, pause and onPullPush event reports progress first, which also restarts the
     * 30-second window. Play then starts the counting timer and pause stops it; the other
     * callbacks do nothing.
     */
    private TxplayerFragment.OnControllerListener txControllerListener = new TxplayerFragment.OnControllerListener() {
        @Override
        public void onPlayState() {
            saveCurrentProgress();
            startTimer();
        }

        @Override
        public void onPauseState() {
            saveCurrentProgress();
            stopTimer();
        }

        @Override
        public void onPullPush() {
            saveCurrentProgress();

        }

        @Override
        public void onTxPlay() {

        }

        @Override
        public void onTxButtonClick() {

        }

        @Override
        public void onMoreClick(Chapter chapter) {

        }
    };
    /**
     * Same progress and timer handling as txControllerListener, for LivePlaybackFragment.
     */
    private LivePlaybackFragment.OnControllerListener liveControllerListener = new LivePlaybackFragment.OnControllerListener() {
        @Override
        public void onPlayState() {
            saveCurrentProgress();
            startTimer();
        }

        @Override
        public void onPauseState() {
            saveCurrentProgress();
            stopTimer();
        }

        @Override
        public void onPullPush() {
            saveCurrentProgress();

        }

        @Override
        public void onMoreClick(Chapter chapter) {

        }
    };

    /**
     * Copies the extras into fields and must run before the presenter starts playback. The chapter
     * extra is required, because its course id and title are read at once and a null chapter
     * throws here.
     */
    private void initIntent(){
        Intent intent = getIntent();
        chapter = intent.getParcelableExtra(EXTRA_CHAPTER_KEY);
        contentKey = intent.getStringExtra(EXTRA_CONTENT_KEY);
        contentLocal = intent.getBooleanExtra(EXTRA_CONTENT_LOCAL, false);
        lastPosition = intent.getIntExtra(EXTRA_LAST_POSITION, 0);
        chapterPlayEnable = intent.getBooleanExtra(EXTRA_CHAPTER_PLAY_ENABLE, false);
        isDownload = intent.getBooleanExtra(EXTRA_IS_DOWNLOAD, false);
        courseId = chapter.getCourseId();
        title = chapter.getTitle();
    }
    //私有方法：统计学习时长的定时器 取消
    private void stopTimer() {
        try {
            // Clearing the flag first makes any tick that still runs skip counting.
            isTimerRunning = false ;
            if(timer != null){
                timer.cancel() ;
            }
            if(timerTask != null){
                timerTask.cancel() ;
            }
            // A cancelled java.util.Timer cannot schedule again, so both objects are dropped and
            // the next startTimer builds fresh ones.
            timer = null ;
            timerTask = null ;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //私有方法：统计学习时长的定时器
    private void startTimer() {
        try {
            isTimerRunning = true ;
            // Only what is missing gets created, so a play event while the timer already runs does
            // not schedule a second task.
            if(timer == null){
                timer = new Timer() ;
            }
            if(timerTask == null){
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's own thread once per second. Example: starting from 0
                        // with nothing reported, the gap stays under 30 until playedSeconds
                        // reaches 30. saveProgress then moves lastReportedSeconds to 30, so the
                        // next timed report comes at 60.
                        if(isTimerRunning) {
                            try {
                                //每30秒更新一次进度
                                if (Math.abs(playedSeconds - lastReportedSeconds) >= 30){
                                    saveProgress(false);
                                }
                                playedSeconds ++ ;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                // No initial delay and a 1000 ms period, so the first tick runs at once and each
                // tick adds one second.
                timer.schedule(timerTask, 0L, 1000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Resume for URL-based playback, using the intent's lastPosition against the chapter duration.
     * It sets the start position on livePlaybackFragment immediately. After 1 s it recomputes,
     * shows the position notice, seeks and starts the fragment's toggle timer, and 5 s later it
     * hides the notice. Only livePlaybackFragment is driven here.
     */
    private void seekToResume(final String lastTime, final String duration) {
        try {
            int mLastTime  = 0;
            if(!TextUtils.isEmpty(lastTime) && TextUtils.isDigitsOnly(lastTime)){
                mLastTime = StringUtils.toInt(lastTime);
            }
            int totalDuration = 0;
            if(!TextUtils.isEmpty(duration) && TextUtils.isDigitsOnly(duration)){
                totalDuration = StringUtils.toInt(duration);
            }
            // Positions within 2 s of the end restart from 0, and so does any position when the
            // duration is empty or not digits, since the total is then 0. Example: lastTime "120"
            // and duration "600" give 122 < 600, so resumeTime is 120000; lastTime "599" gives 601
            // ≥ 600, so 0.
            if(mLastTime + 2 >= totalDuration){
                resumeTime = 0;
            }else{
                resumeTime = mLastTime * 1000 ;
            }
        } catch (Exception e) {
            resumeTime = 0 ;
            e.printStackTrace();
        }
        if (livePlaybackFragment != null) {
            livePlaybackFragment.setCurrentPosition(resumeTime);
        }
        // The delayed step repeats the same parsing and end rule. It shows the notice and seeks
        // only when the result is positive.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    int mLastTime = 0;
                    if (!TextUtils.isEmpty(lastTime) && TextUtils.isDigitsOnly(lastTime)) {
                        mLastTime = StringUtils.toInt(lastTime);
                    }
                    int totalDuration = 0;
                    if(!TextUtils.isEmpty(duration) && TextUtils.isDigitsOnly(duration)){
                        totalDuration = StringUtils.toInt(duration);
                    }
                    System.out.println("jdoe------lastTime---"+mLastTime+":"+totalDuration+":"+duration);
                    if(mLastTime + 2 >= totalDuration){
                        resumeTime = 0;
                    }else{
                        resumeTime = mLastTime * 1000 ;
                        if(resumeTime > 0 && livePlaybackFragment != null){
                            livePlaybackFragment.setPositionNoticeVisible(true);
                            livePlaybackFragment.setPositionCancelVisible(true);
                            livePlaybackFragment.updatePositionNotice(resumeTime);
                        }
                    }
                } catch (Exception e) {
                    resumeTime = 0 ;
                    e.printStackTrace();
                }
                if(livePlaybackFragment != null && resumeTime > 0){
                    livePlaybackFragment.seekTo(resumeTime);
                    livePlaybackFragment.startToggleTimer();
                }
                // Hides the notice and stops the toggle timer 5 s after the seek step ran.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (livePlaybackFragment != null) {
                            livePlaybackFragment.setPositionNoticeVisible(false);
                            livePlaybackFragment.stopToggleTimer();
                        }
                    }
                }, 5000);
            }
        }, 1000);
    }
    /**
     * Seconds counted by the timer while playing, not the player's position; reset in onCreate and
     * onDestroy.
     */
    private int playedSeconds ;//视频播放时长 s
    /**
     * Value of playedSeconds at the last report; the timer reports again once the gap reaches 30.
     */
    private int lastReportedSeconds ;
    /**
     * 数据上报
     */
    private void saveProgress(boolean isEnd) throws Exception{
        lastReportedSeconds = playedSeconds;
        if (aliPlayerContainer != null
                && aliPlayerContainer.getVisibility() == View.VISIBLE){
            if (livePlaybackFragment == null){
                return;
            }
            long duration = livePlaybackFragment.getDuration()/1000;
            long progress = livePlaybackFragment.getCurrentPosition()/1000;
            reportProgress(duration, progress, isEnd);
        } else if (txPlayerContainer != null
                && txPlayerContainer.getVisibility() == View.VISIBLE){
            if (txPlayerFragment == null){
                return;
            }
            long duration = txPlayerFragment.getDuration();
            long progress = txPlayerFragment.getProgress();
            reportProgress(duration, progress, isEnd);
        }
    }
    /**
     * Leaves only when PlayerFragment agrees to exit by back. For a live record, result 820 is set
     * before finishing so the caller receives it. Any exception, including the one thrown when
     * playLive never created playerFragment, falls back to the default back handling.
     */
    @Override
    public void onBackPressed() {
        try {
            if(playerFragment.onExitByBack()){
                if(isLiveRecord){
                    setResult(820);
                }
                super.onBackPressed();
                finish() ;
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation and full-screen flags are applied before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initIntent();

        setContentView(R.layout.player_activity_parent);
        playerContainer = findViewById(R.id.player_container);
        aliPlayerContainer = findViewById(R.id.ali_player_container);
        txPlayerContainer = findViewById(R.id.tx_player_container);
        dbPresenter = new DbPresenter();
        presenter = new PlayerPresenter(this, this);
        // Downloaded chapters go through playLocal, others through playLocalChapterWithTrain with
        // the train notice on. Either way the presenter answers through one of the play methods
        // below.
        if (isDownload){
            presenter.playLocal(chapter);
        } else {
            boolean showTrainNoti = true;
            presenter.playLocalChapterWithTrain(chapter, showTrainNoti);
        }
        playedSeconds = 0;
        lastReportedSeconds = 0;
        //视频播放时长上报
        Constant.UUID_VIDEO_RESOURCE = System.currentTimeMillis();
        // Fixed for the activity's lifetime, so every report from it carries the same signature.
        nonce = new Random().nextInt(10000);// 加密随机数

    }

    /**
     * Stops the counting timer and drops pending resume callbacks so none reach the fragments
     * after destruction. The handler is then nulled, and the null check keeps this block from
     * running twice.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        playedSeconds = 0;
        lastReportedSeconds = 0;
        if(handler != null){
            try {
                stopTimer();
                handler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler = null ;
        }
    }

    /**
     * Reports progress each time the activity leaves the foreground. Error is caught as well, so
     * an analytics SDK failure does not crash the pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            MobclickAgent.onPause(this);
            saveCurrentProgress();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            MobclickAgent.onResume(this);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
    /**
     * Both branches call saveProgress(true), so every call here reports with isEnd set. Exceptions
     * are printed and dropped.
     */
    public void saveCurrentProgress(){
        try {
            if (aliPlayerContainer != null
                    && aliPlayerContainer.getVisibility() == View.VISIBLE) {
                saveProgress(true);
            } else {
                saveProgress(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Holds the lock flag for LivePlaybackFragment; the Tx listener ignores locking and always
     * answers unlocked.
     */
    private final PlayerStateBean playerState = new PlayerStateBean();
    private final TxplayerFragment.OnPlayStateListener txPlayStateListener = new TxplayerFragment.OnPlayStateListener() {
        @Override
        public void onStateChange(int newState) {

        }

        @Override
        public boolean isLockState() {
            return false;
        }

        @Override
        public void onLockState(boolean lock) {

        }

        @Override
        public void onLandScapeSwitch(int newOrientation, boolean newFullscreen) {

        }
    };
    private final LivePlaybackFragment.OnPlayStateListener livePlayStateListener = new LivePlaybackFragment.OnPlayStateListener() {
        @Override
        public boolean isLockState() {
            return playerState.isLocked();
        }

        @Override
        public void onLockState(boolean lock) {
            playerState.setLocked(lock);
        }
    };
    /**
     * Presenter callback for Tx playback by file id and play auth. It reuses one TxplayerFragment
     * across calls, configures it and swaps it into the Tx container. It then applies the
     * chapter's saved position with playerType 3, enables auto play and switches the source.
     */
    @Override
    public void playLiveLocalWithParams(Chapter mChapter, String coverUrl, String fileId, String playAuth) {
        this.chapter = mChapter;
        playerContainer.setVisibility(View.GONE);
        aliPlayerContainer.setVisibility(View.GONE);
        txPlayerContainer.setVisibility(View.VISIBLE);
        if(txPlayerFragment == null){
            txPlayerFragment = new TxplayerFragment();
        }
        txPlayerFragment.setPlayStateListener(txPlayStateListener);
        txPlayerFragment.setControllerListener(txControllerListener);
        txPlayerFragment.setCoverUrl(coverUrl);
        txPlayerFragment.setFileId(fileId);
        txPlayerFragment.setPlayAuth(playAuth);
        txPlayerFragment.setChapter(this.chapter);
        txPlayerFragment.setVid(mChapter.getTitle());
        Bundle data = new Bundle();
        data.putBoolean("portrait_mode", false);
        data.putBoolean("trainMode", true);
        txPlayerFragment.setArguments(data);
        txPlayerFragment.setFromLivePlayBack(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.tx_player_container, txPlayerFragment).commit();
        prepareResume(mChapter, 3);
        txPlayerFragment.setAutoPlay(true);
        txPlayerFragment.changeSource();
    }

    /**
     * Tx playback by URL. The resume position comes from the intent's lastPosition and the chapter
     * duration through seekToResume, not from the chapter's saved time.
     */
    @Override
    public void playLiveReplay(Chapter mChapter, String playUrl) {
        this.chapter = mChapter;
        playerContainer.setVisibility(View.GONE);
        aliPlayerContainer.setVisibility(View.GONE);
        txPlayerContainer.setVisibility(View.VISIBLE);
        if(txPlayerFragment == null){
            txPlayerFragment = new TxplayerFragment();
        }
        txPlayerFragment.setControllerListener(txControllerListener);
        txPlayerFragment.setPlayUrl(playUrl);
        txPlayerFragment.setChapter(this.chapter);
        txPlayerFragment.setVid(mChapter.getTitle());
        txPlayerFragment.setFromLivePlayBack(true);
        Bundle data = new Bundle();
        data.putBoolean("portrait_mode", false);
        data.putBoolean("trainMode", true);
        txPlayerFragment.setArguments(data);
        getSupportFragmentManager().beginTransaction().replace(R.id.tx_player_container, txPlayerFragment).commit();
        if (txPlayerFragment != null){
            txPlayerFragment.setAutoPlay(true);
            txPlayerFragment.changeSource();
        }
        seekToResume(String.valueOf(lastPosition), mChapter.getDuration());
    }

    /**
     * Loads PlayerFragment into the general container. Origin type "1" marks train mode and module
     * id "-1" a live record, and both together turn on the second train flag. isLiveRecord is kept
     * for onBackPressed.
     */
    @Override
    public void playLive(Chapter chapter, String contentKey) {
        playerContainer.setVisibility(View.VISIBLE);
        aliPlayerContainer.setVisibility(View.GONE);
        txPlayerContainer.setVisibility(View.GONE);
        this.chapter = chapter;
        this.contentKey = contentKey;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        playerFragment = PlayerFragment.newInstance(this.contentKey, contentLocal, lastPosition,
                this.chapter, chapterPlayEnable, false, true);
        boolean isTrain =  "1".equals(this.chapter.getOrigType());
        isLiveRecord = "-1".equals(this.chapter.getModuleId());
        Logger.log(Logger.Level.DEBUG, "OrigType:" + this.chapter.getOrigType()
                +"----ModuleId:" + this.chapter.getModuleId()
                + "--isTrain:" + isTrain
                + "--mIsLiveRecord:" + isLiveRecord
                + "---ModuleIndex:" + this.chapter.getModuleIndex());
        playerFragment.setTrainMode(isTrain, isTrain && isLiveRecord);
        transaction.replace(R.id.player_container, playerFragment);
        transaction.commit();
    }
    /**
     * Set only by playLive; onBackPressed reads it.
     */
    private PlayerFragment playerFragment;
    /**
     * Ali-container playback by vid and play auth. It also registers the lock listener and resumes
     * from the chapter's saved time with playerType 2.
     */
    @Override
    public void playLiveWithParams(Chapter chapter, String coverUrl, String vid, String playAuth) {
        this.chapter = chapter;
        playerContainer.setVisibility(View.GONE);
        txPlayerContainer.setVisibility(View.GONE);
        aliPlayerContainer.setVisibility(View.VISIBLE);
        if(livePlaybackFragment == null){
            livePlaybackFragment = new LivePlaybackFragment();
        }
        livePlaybackFragment.setPlayStateListener(livePlayStateListener);
        livePlaybackFragment.setControllerListener(liveControllerListener);
        livePlaybackFragment.setCoverUrl(coverUrl);
        livePlaybackFragment.setVid(vid);
        livePlaybackFragment.setPlayAuth(playAuth);
        livePlaybackFragment.setChapter(this.chapter);
        livePlaybackFragment.setTitle(chapter.getTitle());
        Bundle data = new Bundle();
        data.putBoolean("portrait_mode", false);
        data.putBoolean("trainMode", true);
        livePlaybackFragment.setArguments(data);
        getSupportFragmentManager().beginTransaction().replace(R.id.ali_player_container, livePlaybackFragment).commit();
        prepareResume(chapter, 2);
    }

    /**
     * Ali-container playback from a URL, without the lock listener; the resume position comes from
     * the intent's lastPosition through seekToResume.
     */
    @Override
    public void playLiveLocal(Chapter chapter, String playUrl) {
        this.chapter = chapter;
        playerContainer.setVisibility(View.GONE);
        aliPlayerContainer.setVisibility(View.VISIBLE);
        if(livePlaybackFragment == null){
            livePlaybackFragment = new LivePlaybackFragment();
        }
        livePlaybackFragment.setControllerListener(liveControllerListener);
        livePlaybackFragment.setVideoUrl(playUrl);
        livePlaybackFragment.setChapter(this.chapter);
        livePlaybackFragment.setTitle(chapter.getTitle());
        Bundle data = new Bundle();
        data.putBoolean("portrait_mode", false);
        data.putBoolean("trainMode", true);
        livePlaybackFragment.setArguments(data);
        getSupportFragmentManager().beginTransaction().replace(R.id.ali_player_container, livePlaybackFragment).commit();
        seekToResume(String.valueOf(lastPosition), this.chapter.getDuration());
    }

        /**
         * Resume from the chapter's own last time. playerType 3 addresses txPlayerFragment and any
         * other value addresses livePlaybackFragment, which must already exist because the first
         * step calls it without a check. The first pass applies the 2-second end rule. The delayed
         * pass restarts only when finish rate is exactly 100 or last time is 0, so its result can
         * differ. Example: lastTime "598", duration "600", finish rate "90" gives 0 at first, and
         * 598000 one second later, where the player then seeks.
         */
        private void prepareResume(Chapter mChapter, int playerType) {
        try {
            int lastTime = 0;
            if (!TextUtils.isEmpty(mChapter.getLastTime()) && TextUtils.isDigitsOnly(mChapter.getLastTime())) {
                lastTime = StringUtils.toInt(mChapter.getLastTime());
            }
            int totalDuration = 0;
            if(!TextUtils.isEmpty(mChapter.getDuration()) && TextUtils.isDigitsOnly(mChapter.getDuration())){
                totalDuration = StringUtils.toInt(mChapter.getDuration());
            }
            if (lastTime + 2 >= totalDuration) {
                resumeTime = 0;
            } else {
                resumeTime = lastTime * 1000;
            }
        } catch (Exception e) {
            resumeTime = 0;
            e.printStackTrace();
        }
        if (playerType == 3) {
            txPlayerFragment.setProgress(resumeTime);
        } else {
            livePlaybackFragment.setCurrentPosition(resumeTime);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    int lastTime = 0;
                    if (!TextUtils.isEmpty(mChapter.getLastTime()) && TextUtils.isDigitsOnly(mChapter.getLastTime())) {
                        lastTime = StringUtils.toInt(mChapter.getLastTime());
                    }
                    float finishRate = StringUtils.toFloat(mChapter.getFinishRate());
                    if (finishRate == 100 || lastTime == 0) {
                        resumeTime = 0;
                    } else {
                        resumeTime = lastTime * 1000;
                        // The notice appears only for the ali player; the Tx path just seeks.
                        if (resumeTime > 0 && playerType != 3 && livePlaybackFragment != null){
                            livePlaybackFragment.setPositionNoticeVisible(true);
                            livePlaybackFragment.setPositionCancelVisible(true);
                            livePlaybackFragment.updatePositionNotice(resumeTime);
                        }
                    }
                } catch (Exception e) {
                    resumeTime = 0 ;
                    e.printStackTrace();
                }
                if (playerType == 3) {
                    if (txPlayerFragment != null) {
                        txPlayerFragment.seekTo(resumeTime);
                    }
                } else if (livePlaybackFragment != null) {
                    livePlaybackFragment.seekTo(resumeTime);
                    livePlaybackFragment.startToggleTimer();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (livePlaybackFragment != null) {
                            if (playerType != 3) {
                                livePlaybackFragment.setPositionNoticeVisible(false);
                                livePlaybackFragment.stopToggleTimer();
                            }
                        }
                    }
                }, 5000);
            }
        }, 1000);
    }

    @Override
    public void onBusinessFailed(String msg, String code) {
    }

    @Override
    public void onBusinessSuccess(String action) {
    }
    /**
     * Clamps negative duration and progress to 0, signs the report, picks the study time and study
     * type, and hands everything to the analytics presenter with the isEnd flag.
     */
    private void reportProgress( long duration, long progress, boolean isEnd) {
        long studyTime = 0;
        //直播总时长
        if (duration <= 0){
            duration = 0;
        }
        //直播已播放时长
        if (progress < 0){
            progress = 0;
        }
        // The signature hashes session timestamp, chapter id and nonce joined as text, so it does
        // not depend on the progress values.
        String ranStr=Constant.UUID_VIDEO_RESOURCE+chapter.getId()+nonce;
        String md5Str= Md5.md5Hex(ranStr);

        long currentPosition = 0;
        try {
            currentPosition = playedSeconds;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(currentPosition < 0){
            currentPosition = 0;
        }
        // 计时达到12小时后，改用不足一天的时长值
        if(currentPosition >= 12*60*60){
            // Example: 50000 counted seconds with duration 3600 reports 3600, while duration 0 or
            // 90000 leaves studyTime at 0. Below 43200 counted seconds the count itself is
            // reported.
            if(duration > 0 && duration < 24*60*60){
                studyTime = duration;
            }
        } else {
            studyTime = currentPosition;
        }
        // 提交学习记录
        String studyType = chapter.getOrigType();
        // Live records in train mode, with origin type "1" and module id "-1", report study type
        // "4", the same case that playLive flags with isTrain && isLiveRecord.
        if("1".equals(studyType) && "-1".equals(chapter.getModuleId())){
            studyType = "4";
        }
        String authKey = CtoApplication.getInstance().getConfigPrefs().getUserId();
        // Duration, progress and study time are sent as decimal strings, keyed by the user id from
        // config prefs.
        analyticsPresenter.saveStudyLog(authKey, chapter.getModuleId(), chapter.getId(), studyType, duration + "", progress + "", studyTime + "", md5Str, isEnd);
    }
    /**
     * Created at construction with this activity as its view.
     */
    private final AnalyticsContract.Presenter analyticsPresenter = new AnalyticsPresenter(this);
}
