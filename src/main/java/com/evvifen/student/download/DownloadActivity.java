/*
 * Hosts a DownloadFragment in a FrameLayout built in code. On a fresh start it creates the
 * fragment from the intent extras. After the activity is recreated, it looks up the fragment
 * through the saved-state bundle that onSaveInstanceState filled. The back key and new intents are
 * passed on to the fragment whenever one is held.
 */
package com.evvifen.student.download;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;

public class DownloadActivity extends BaseCompatActivity {
    public static final String FRAGMENT_TAG = "DownloadActivity";
    public static final String EXTRA_CHAPTER_LIST_MODE = "chapter_list_mode";
    public static final String EXTRA_FROM_HOME = "from_home";
    private DownloadFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        // The container needs an id so the fragment transaction can add to it and the fragment
        // manager can restore into it.
        frameLayout.setId(R.id.download_content_view_id);
        Intent intent = getIntent();
        boolean chapterListMode = intent.getBooleanExtra(EXTRA_CHAPTER_LIST_MODE, false); // 下载模式，如果需要进入章节列表界面，为true
        String courseId = intent.getStringExtra(BackgroundNotifier.EXTRA_COURSE_ID_KEY);
        String courseType = intent.getStringExtra(BackgroundNotifier.EXTRA_COURSE_TYPE_KEY);

        String moduleId = intent.getStringExtra("module_id");

        setContentView(frameLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The fragment is created and added only on a fresh start. On recreation the fragment
        // manager has already restored it, and adding it again would give a second copy.
        if (savedInstanceState == null) {
            fragment = DownloadFragment.newInstanceWithModule(chapterListMode, intent.getBooleanExtra(EXTRA_FROM_HOME, false),
                    courseId, courseType,moduleId);
            getSupportFragmentManager().beginTransaction().add(R.id.download_content_view_id, fragment).commit();
        } else {
            try {
                // Looks up the fragment under the key written in onSaveInstanceState. If this
                // fails, fragment stays null, the back key falls through to the default handling
                // and new intents are ignored.
                fragment = (DownloadFragment) getSupportFragmentManager().getFragment(savedInstanceState, FRAGMENT_TAG);
                getSupportFragmentManager().beginTransaction().show(fragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment reports whether it used the back press. If it did not, the activity
        // finishes and the key counts as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && fragment != null) {
            boolean hasUsed = fragment.onBackKeyPressed(keyCode);
            if (!hasUsed) {
                finish();
            }
            return !hasUsed;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the mode, course id and course type are passed to the fragment here, and the module
        // id is not read again.
        boolean chapterListMode = intent.getBooleanExtra(EXTRA_CHAPTER_LIST_MODE, false); // 下载模式，如果需要进入章节列表界面，为true
        String courseId = intent.getStringExtra(BackgroundNotifier.EXTRA_COURSE_ID_KEY);
        String courseType = intent.getStringExtra(BackgroundNotifier.EXTRA_COURSE_TYPE_KEY);
        if (fragment != null) {
            fragment.setChapterMode(chapterListMode, courseId, courseType);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the fragment under FRAGMENT_TAG so that onCreate can find it again after
        // recreation.
        getSupportFragmentManager().putFragment(outState, FRAGMENT_TAG, fragment);
    }
}
