/*
 * Hosts a full-screen video player. onCreate reads the playback settings from the launching Intent
 * into fields, then passes them all to a PlayerFragment placed in the player container. For local
 * content, the low-quality URI is taken from the Chapter's download URL instead, and the saved
 * path, course id and verification flag are read as well. Resume and pause are reported to the
 * analytics agent, and the back key goes through the fragment, which decides whether the screen
 * may close.
 */
package com.google.android.exoplayer.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.evvifen.student.R;
import com.evvifen.student.beans.Chapter;
import com.umeng.analytics.MobclickAgent;

/**
 * An activity that plays media using {@link PlayerFragment}.
 */
public class PlayerActivity extends AppCompatActivity {
    /**
     * Intent extra keys that callers must use when starting this activity; initIntent reads each
     * of them.
     */
    public static final String CONTENT_LOWURI_EXTRA = "content_low_uri";
    public static final String CONTENT_HIGHURI_EXTRA = "content_hight_uri";
    public static final String CONTENT_TYPE_EXTRA = "content_type";
    public static final String CONTENT_ID_EXTRA = "content_id";
    public static final String CONTENT_KEY_EXTRA = "content_key";
    public static final String LAST_POSTION_KEY = "LAST_POSTION";
    public static final String IS_FROM_STUDY_RECORD = "is_from_study_record";
    public static final String CHAPTER_KEY = "CHAPTER_KEY";

    public static final String TAG = "PlayerActivity";

    public static final String CHAPTER_IS_BUY = "CHAPTER_IS_BUY";
    public static final String CONTENT_LOCAL_EXTRA = "content_local";
    public static final String CONTENT_COURSE_ID_EXTRA = "content_course_id";
    public static final String CONTENT_SAVE_PATH_EXTRA = "content_local_path";
    public static final String VERIFY_ON_SERVER = "verify_on_server";

    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    public static final int MENU_GROUP_TRACKS = 1;
    public static final int ID_OFFSET = 2;

    private PlayerFragment mPlayerFragment;
    private Uri contentLowUri;
    private Uri contentHighUri;
    private int contentType;
    private String mChapterId;
    private String mContentKey;

    private boolean mContentLocal;
    private String mLocalPath;
    private String mCourseId;
    private boolean mVerifyOnServer;

    private boolean mIsFromStudyRecord;
    private int mLastSecond;
    private Chapter mChapter;
    private boolean mIsBuy;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The full-screen flag is set on the window before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before PlayerFragment.newInstance below, since that call reads every field that
        // initIntent fills.
        initIntent();
        setContentView(R.layout.player_activity_parent);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The last argument comes from the "from_download_extra" key, which has no constant here
        // and defaults to false.
        mPlayerFragment = PlayerFragment.newInstance(contentLowUri, contentHighUri,
                contentType, mChapterId, mContentKey, mContentLocal, mIsFromStudyRecord, mLastSecond, mChapter
                        ,mLocalPath, mCourseId, mVerifyOnServer, mIsBuy, false,
                getIntent().getBooleanExtra("from_download_extra", false));
        // replace, rather than add, swaps out any fragment already in the container, such as one
        // restored when the activity is recreated.
        transaction.replace(R.id.player_container, mPlayerFragment);
        transaction.commit();
    }

    private void initIntent(){
        Intent intent = getIntent();
        // A missing extra is parsed as an empty string, so the fragment always gets a non-null
        // Uri.
        contentLowUri = Uri.parse(intent.getStringExtra(CONTENT_LOWURI_EXTRA) == null ? "" : intent.getStringExtra(CONTENT_LOWURI_EXTRA));
        contentHighUri = Uri.parse(intent.getStringExtra(CONTENT_HIGHURI_EXTRA) == null ? "" : intent.getStringExtra(CONTENT_HIGHURI_EXTRA));
        // Defaults to -1, which matches none of the TYPE_ constants, when the caller omits the
        // type.
        contentType = intent.getIntExtra(CONTENT_TYPE_EXTRA, -1);
        mChapterId = intent.getStringExtra(CONTENT_ID_EXTRA);
        mContentKey = intent.getStringExtra(CONTENT_KEY_EXTRA);
        mContentLocal = intent.getBooleanExtra(CONTENT_LOCAL_EXTRA, false);
        mIsFromStudyRecord = getIntent().getBooleanExtra(IS_FROM_STUDY_RECORD, false);
        mLastSecond = getIntent().getIntExtra(LAST_POSTION_KEY, 0);
        mIsBuy = intent.getBooleanExtra(CHAPTER_IS_BUY, false);
        mChapter = intent.getParcelableExtra(CHAPTER_KEY);

        // Local playback needs CHAPTER_KEY, because the low URI is rebuilt from the chapter's
        // download URL. The path, course id and verify flag are set only on this branch; otherwise
        // they stay null or false.
        if (mContentLocal){
            contentLowUri = Uri.parse(mChapter.getDownload_url());
            mLocalPath = intent.getStringExtra(CONTENT_SAVE_PATH_EXTRA);
            mCourseId = intent.getStringExtra(CONTENT_COURSE_ID_EXTRA);
            // Verification defaults to true for local content when the extra is absent.
            mVerifyOnServer = getIntent().getBooleanExtra(VERIFY_ON_SERVER, true);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Paired with the onPause call below so the analytics session matches this activity's
        // visible time.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        //退出确认
        if (mPlayerFragment.onExitByBack()){
            super.onBackPressed();
            finish();
        }
    }

}
