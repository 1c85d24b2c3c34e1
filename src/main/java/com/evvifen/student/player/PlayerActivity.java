/*
 * Shows a single PlayerFragment full screen in landscape, built from the Intent extras that
 * initIntent reads. onCreate must read those extras before it creates the fragment. It also reads
 * the chapter extra there to derive the train and live-record flags it passes to the fragment. The
 * fragment's download type is set to true after the transaction commits and back to false in
 * onDestroy, and back presses go to the fragment, which decides whether the activity may close.
 * Analytics pause and resume calls are wrapped so that any failure, including an Error, is only
 * printed.
 */
package com.evvifen.student.player;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.utils.Logger;
import com.umeng.analytics.MobclickAgent;

/**
 * 单独的播放器 Activity
 */
public class PlayerActivity extends AppCompatActivity {
    public static final String TAG = "PlayerActivity";
    /**
     * Intent extra keys a caller uses to start this activity; initIntent reads every one of them
     * except EXTRA_IS_FROM_STUDY_RECORD.
     */
    public static final String EXTRA_CONTENT_KEY = "content_key";
    public static final String EXTRA_CONTENT_LOCAL = "content_local";
    public static final String EXTRA_LAST_POSITION = "LAST_POSTION";
    public static final String EXTRA_IS_FROM_STUDY_RECORD = "is_from_study_record";
    public static final String EXTRA_CHAPTER_PLAY_ENABLE = "CHAPTER_PLAY_ENABLE";
    public static final String EXTRA_CHAPTER_KEY = "CHAPTER_KEY";

    private String contentKey;
    private boolean isContentLocal;
    private int lastPosition;
    private Chapter chapter;
    private boolean chapterPlayEnable;
    private PlayerFragment playerFragment;
    //直播录播类型标识  true为直播录播   false 其他
    private boolean mIsLiveRecord;

    /**
     * Copies the launch extras into fields. Missing booleans default to false and a missing last
     * position to 0, while a missing chapter or content key stays null.
     */
    private void initIntent() {
        Intent intent = getIntent();
        chapter = intent.getParcelableExtra(EXTRA_CHAPTER_KEY);
        contentKey = intent.getStringExtra(EXTRA_CONTENT_KEY);
        isContentLocal = intent.getBooleanExtra(EXTRA_CONTENT_LOCAL, false);
        lastPosition = intent.getIntExtra(EXTRA_LAST_POSITION, 0);
        chapterPlayEnable = intent.getBooleanExtra(EXTRA_CHAPTER_PLAY_ENABLE, false);
    }

    @Override
    public void onBackPressed() {
        try {
            // The fragment decides whether back may leave the player; when it returns false the
            // press is consumed and the activity stays open.
            if (playerFragment.onExitByBack()) {
                if (mIsLiveRecord) {
                    // Result 820 is set only for live-record chapters, those whose moduleId is
                    // "-1". It is set before the back press may finish the activity, so the
                    // caller gets it.
                    setResult(820);
                }
                super.onBackPressed();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The sensor picks either landscape side, and the full-screen flag hides the status bar.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before the fragment is built, since the fragment's arguments come from these
        // fields.
        initIntent();
        setContentView(R.layout.player_activity_parent);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        playerFragment = PlayerFragment.newInstance(contentKey, isContentLocal, lastPosition, chapter, chapterPlayEnable,false,true);
        // Train mode means origType "1", and a live-record chapter has moduleId "-1". For example,
        // origType "1" with moduleId "-1" gives setTrainMode(true, true), while origType "3" gives
        // (false, false) whatever the module.
        boolean isTrain = "1".equals(chapter.getOrigType());
        mIsLiveRecord = "-1".equals(chapter.getModuleId());

        Logger.log(Logger.Level.DEBUG, "OrigType:" + chapter.getOrigType() + "----ModuleId:" + chapter.getModuleId() + "--isTrain:" + isTrain + "--mIsLiveRecord:" + mIsLiveRecord+"---ModuleIndex:"+chapter.getModuleIndex());
        playerFragment.setTrainMode(isTrain, isTrain && mIsLiveRecord);
        fragmentTransaction.replace(R.id.player_container, playerFragment);
        fragmentTransaction.commit();
        playerFragment.setDownloadType(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerFragment.setDownloadType(false);
    }


    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Catching Error as well as Exception means an analytics library failure cannot end
            // the activity during pause or resume.
            MobclickAgent.onPause(this);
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
}
