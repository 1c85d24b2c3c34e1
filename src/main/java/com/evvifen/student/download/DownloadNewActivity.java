/*
 * Hosts one DownloadFragment in a container built in code. The fragment is created from the launch
 * extras on first start, looked up from saved state after recreation, updated in place by later
 * intents, and asked first when back is pressed.
 */
package com.evvifen.student.download;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;

public class DownloadNewActivity extends BaseCompatActivity {
    private DownloadFragment downloadFragment;

    public static final String DOWNLOAD_ACTIVITY_KEY = "DownloadActivity";

    public static final String FROM_HOME_KEY = "from_home";

    public static final String CHAPTER_LIST_MODE_KEY = "chapter_list_mode";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in code with a fixed id, so both the first transaction and the restored fragment
        // target the same container.
        FrameLayout frameLayout = new FrameLayout(this);

        frameLayout.setId(R.id.download_content_view_id);


        final Intent intent = getIntent();
        boolean chapterMode = intent.getBooleanExtra(CHAPTER_LIST_MODE_KEY, false);
        String courseId = intent.getStringExtra("course_id_key");
        String courseType = intent.getStringExtra("course_type_key");


        setContentView(frameLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                , FrameLayout.LayoutParams.MATCH_PARENT));

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After recreation the fragment manager restores the fragment itself, so it is only looked
        // up under the key written in onSaveInstanceState. A lookup failure is printed and leaves
        // downloadFragment null.
        if (savedInstanceState == null) {
            downloadFragment = DownloadFragment.newInstance(chapterMode
                    , intent.getBooleanExtra(FROM_HOME_KEY, false)
                    , courseId
                    , courseType);
            transaction.add(R.id.download_content_view_id, downloadFragment).commit();
        } else {
            try {
                downloadFragment = (DownloadFragment) fragmentManager.getFragment(savedInstanceState
                        , DOWNLOAD_ACTIVITY_KEY);
                transaction.show(downloadFragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The fragment sees back first: if it does not handle it, the activity finishes and
        // reports the key as consumed; if it does, false is returned. With no fragment, the
        // default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (downloadFragment != null) {
                boolean isBack = downloadFragment.onBackKeyPressed(keyCode);
                if (!isBack) {
                    finish();
                }
                return !isBack;
            }
        }


        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reuses the existing fragment with the new mode and course instead of creating another
        // one.
        boolean chapterMode = intent.getBooleanExtra(CHAPTER_LIST_MODE_KEY, false);
        String courseId = intent.getStringExtra("course_id_key");
        String courseType = intent.getStringExtra("course_type_key");

        if (downloadFragment != null)
            downloadFragment.setChapterMode(chapterMode, courseId, courseType);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Stores a reference to the fragment under DOWNLOAD_ACTIVITY_KEY so onCreate can find it
        // again after recreation.
        fragmentManager.putFragment(outState, DOWNLOAD_ACTIVITY_KEY, downloadFragment);

    }
}
