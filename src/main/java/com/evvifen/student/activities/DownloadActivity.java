/*
 * Hosts one download container fragment inside a frame layout built in code, handing it the
 * "opened from course detail" flag and the course id taken from the launching intent. On a fresh
 * start the fragment is created and added; after recreation it is looked up again from the saved
 * state under TAG, which onSaveInstanceState writes. Back key presses go to the fragment first,
 * and analytics sessions are reported on resume and pause.
 */
package com.evvifen.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evvifen.student.R;
import com.evvifen.student.fragment.DownloadContainerFragment;
import com.umeng.analytics.MobclickAgent;

public class DownloadActivity extends AppCompatActivity {

    public static final String TAG = "DownloadActivity";
    public static final String EXTRA_FROM_COURSE_DETAIL = "is_from_course_detail";
    public static final String EXTRA_COURSE_ID = "course_id_key";

    private DownloadContainerFragment downloadFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentView = new FrameLayout(this);
        // The layout is not inflated, so it needs an id set here; the fragment transaction below
        // uses this id as its container.
        contentView.setId(R.id.download_content_view_id);

        Intent intent = getIntent();
        // Missing extras become false and null, and the fragment receives them unchanged.
        boolean isFromCourseDetail = intent.getBooleanExtra(EXTRA_FROM_COURSE_DETAIL, false);
        String courseId = intent.getStringExtra(EXTRA_COURSE_ID);

        setContentView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Only a fresh start adds the fragment; after recreation the fragment manager has already
        // restored it, and adding another would stack a second copy in the same container.
        if(savedInstanceState == null) {
            downloadFragment = DownloadContainerFragment.newInstance(isFromCourseDetail, courseId);
            transaction.add(R.id.download_content_view_id, downloadFragment).commit();
        } else {
            try {
                downloadFragment = (DownloadContainerFragment) manager.getFragment(savedInstanceState, TAG);
                transaction.show(downloadFragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentManager manager = getSupportFragmentManager();
        // Writes the reference under the same TAG key that onCreate reads back after recreation.
        manager.putFragment(outState, TAG, downloadFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && downloadFragment != null) {

            // the fragment gets the back key first; close the activity if it did not use it
            boolean isBackKeyHandled = downloadFragment.handleBackKey(keyCode);

            if(!isBackKeyHandled)
                finish();

            // The key is consumed whether or not the fragment used it, so the default back
            // handling does not run as well.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so each visible period is reported as one session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
