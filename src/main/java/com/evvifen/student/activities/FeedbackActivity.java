/*
 * Two-tab feedback screen: one tab submits new feedback and the other lists feedback already sent,
 * paged by a ViewPager whose tab titles come from the adapter. The activity listens for a
 * successful submit from the commit fragment and then reloads the list tab, so a new entry shows
 * up without leaving the screen.
 */
package com.evvifen.student.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evvifen.student.R;
import com.evvifen.student.adapter.FragmentVpAdapter;
import com.evvifen.student.fragment.FeedbackCommitFragment;
import com.evvifen.student.fragment.FeedbackListFragment;
import com.evvifen.student.views.AlwaysMarqueeTextView;

public class FeedbackActivity extends CommonCompatActivity implements FeedbackCommitFragment.FeedbackSubmitListener{

    /**
     * Kept so the commit fragment can be reached later; the list fragment is the one the submit
     * callback acts on.
     */
    FeedbackCommitFragment commitFragment;
    private FeedbackListFragment listFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        initToolbar();
        ViewPager viewPager= (ViewPager) findViewById(R.id.activity_feed_viewpager);
        TabLayout tabLayout= (TabLayout) findViewById(R.id.activity_feed_tabs);
        setupViewPager(viewPager);
        // Called after the adapter is set, so the tabs are built from the two page titles added in
        // setupViewPager.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initToolbar() {
        AlwaysMarqueeTextView titleTv= (AlwaysMarqueeTextView) findViewById(R.id.tv_title);
        titleTv.setText(R.string.feedback_title);

        View backView=findViewById(R.id.btn_back);
        backView.setOnClickListener(new BackClickListener2(this));

    }


    private void setupViewPager(ViewPager viewPager) {
        FragmentManager manager=getSupportFragmentManager();
        FragmentVpAdapter adapter=new FragmentVpAdapter(manager);
        commitFragment=FeedbackCommitFragment.newInstance();
        // Page order follows the add order: submit is the first tab, the list is the second.
        adapter.addFragment(commitFragment,getString(R.string.commit_feedback));
        listFragment=FeedbackListFragment.newInstance(1);
        adapter.addFragment(listFragment,getString(R.string.my_commit_feedback));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new FeedbackPageChangeListener(this));
    }

    @Override
    public void onFeedbackSuccess() {
        // listFragment is assigned in setupViewPager during onCreate; a callback before that is
        // ignored, and a failed reload is only logged.
        if(listFragment!=null){
            try {
                listFragment.reload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
