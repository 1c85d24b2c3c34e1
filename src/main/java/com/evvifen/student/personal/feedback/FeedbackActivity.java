/*
 * Hosts two tabbed fragments in a ViewPager, with the commit fragment first and the list fragment
 * second, and wires them together. A boolean intent extra under MY_TAB_SELECTED_KEY makes the
 * screen open on the list tab. The activity is the commit fragment's listener, so a successful
 * submission reloads the list fragment. Any change in page scroll state hides the keyboard through
 * the commit fragment.
 */
package com.evvifen.student.personal.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.R;
import com.evvifen.student.foundation.FragmentVpAdapter;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.personal.feedback.feedcommit.FeedbackCommitFragment;
import com.evvifen.student.personal.feedback.feedlist.FeedbackListFragment;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FeedbackActivity extends BaseCompatActivity implements
        FeedbackCommitFragment.OnCommitFeedbackListener {
    public static final String MY_TAB_SELECTED_KEY = "my_tab_selected";
    private FeedbackCommitFragment commitFragment;
    private FeedbackListFragment listFragment;
    /**
     * Set from the intent extra in onCreate; false when the extra is absent.
     */
    private boolean selectListTab = false;

    private void readTabExtra() {
        selectListTab = getIntent().getBooleanExtra(MY_TAB_SELECTED_KEY, false);
    }


    private void setupTitleAndBack() {
        TextView activityTitle = findViewById(R.id.tv_title);
        activityTitle.setText(R.string.feedback_title);
        findViewById(R.id.btn_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        FeedbackActivity.this.finish();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setupTitleAndBack();
        readTabExtra();
        ViewPager viewPager = findViewById(R.id.activity_feed_viewpager);
        final TabLayout tabLayout = findViewById(R.id.activity_feed_tabs);
        // The adapter must be set before setupWithViewPager, which creates one tab per adapter
        // page from the titles given to addFragment.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        // Index 1 is the list fragment because setupViewPager adds it second; the selection is
        // posted 100 ms later, after the tabs have been built from the adapter.
        if (selectListTab) {
            int delay = 100;
            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabLayout.getTabAt(1).select();
                }
            }, delay);
        }
    }

    @Override
    public void onCommitSuccess() {
        if (listFragment != null) {
            // A reload failure is printed and swallowed, so a problem in the list does not break
            // the commit success flow.
            try {
                listFragment.reload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void setupViewPager(ViewPager viewPager) {
        FragmentVpAdapter adapter = new FragmentVpAdapter(getSupportFragmentManager());
        commitFragment = FeedbackCommitFragment.newInstance();
        adapter.addFragment(commitFragment, getString(R.string
                .commit_feedback));

        listFragment = FeedbackListFragment.newInstance();
        adapter.addFragment(listFragment, getString(R
                .string.my_commit_feedback));
        viewPager.setAdapter(adapter);
        // This fires on every drag, settle and idle transition. Passing null works because the
        // commit fragment's override ignores its argument and always uses its contact field.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                try {
                    commitFragment.hideInputMethod(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
