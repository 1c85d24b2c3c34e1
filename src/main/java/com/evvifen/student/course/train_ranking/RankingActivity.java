/*
 * Shows the ranking screen for one course. It reads the course id from the launching intent and
 * hosts a single RankingFragment, created with ranking type 1, in a ViewPager whose CornerTabView
 * is linked to it.
 */
package com.evvifen.student.course.train_ranking;

import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.R;
import com.evvifen.student.foundation.FragmentVpAdapter;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.views.CornerTabView;
import com.gyf.barlibrary.ImmersionBar;

public class RankingActivity extends BaseCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs ahead of
        // super.onCreate and setContentView; the status bar is also made transparent at this
        // point.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImmersionBar.with(this).transparentStatusBar().init();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_ranking);
        String id = getIntent().getStringExtra("course_id_key");

        ViewPager viewPager = (ViewPager) findViewById(R.id.train_ranking_vp);
        FragmentVpAdapter adapter = new FragmentVpAdapter(getSupportFragmentManager());
        adapter.addFragment(RankingFragment.newInstance(id, 1), null);
        viewPager.setAdapter(adapter);

        CornerTabView tabView = (CornerTabView) findViewById(R.id.train_ranking_tab);
        // A failure while linking the tabs is only printed, so the pager still shows the ranking
        // page.
        try {
            tabView.setupWithViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
