/*
 * Lets the user toggle the days of a week in a list and returns the selection to the caller. It
 * reads the starting selection from the "week" integer-list extra and hands it to WeekAdapter.
 * Each item tap flips one day in the adapter. On back, it writes the adapter's selected days into
 * the same intent under "week" and sets RESULT_OK.
 */
package com.evvifen.student.study_list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class StudyWeeklyActivity extends BaseCompatActivity implements WeekAdapter.onItemClickListener {
    @BindView(R.id.toolbar_back_img_common)
    ImageView toolbarBackImgCommon;
    @BindView(R.id.toolbar_title_text_common)
    TextView toolbarTitleTextCommon;
    @BindView(R.id.toolbar_right_img_common)
    ImageView toolbarRightImgCommon;
    @BindView(R.id.toolbar_right_tv_common)
    TextView toolbarRightTvCommon;
    @BindView(R.id.toolbar_common)
    Toolbar toolbarCommon;
    @BindView(R.id.rv_week)
    RecyclerView rvWeek;
    @BindView(R.id.iv_quote_recommend)
    ImageView ivQuoteRecommend;
    @BindView(R.id.iv_circle_placeholder)
    ImageView ivCirclePlaceholder;
    private WeekAdapter weekAdapter;
    /**
     * Starting selection from the launching intent; null if the caller sent no such extra, and
     * passed to the adapter as it is.
     */
    private ArrayList<Integer> weeks;

    private void initView() {
        // Must run after weeks is read in onCreate, because the adapter is built from that list.
        weekAdapter = new WeekAdapter(this, weeks);
        DividerItemDecoration did = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        did.setDrawable(getResources().getDrawable(R.drawable.horizontal_divider));
        rvWeek.addItemDecoration(did);
        rvWeek.setLayoutManager(new LinearLayoutManager(this));
        rvWeek.setAdapter(weekAdapter);
        weekAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Reuses the launching intent as the result, so its other extras go back unchanged and
        // only "week" is replaced. Both the system back key and the toolbar arrow end here, so
        // every exit returns RESULT_OK with a selection.
        Intent data = getIntent();
        data.putIntegerArrayListExtra("week", weekAdapter.getSelectedDays());
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_weekly);
        ButterKnife.bind(this);
        // Called here so the title is set and the right-side toolbar items are hidden right after
        // binding; ButterKnife.bind must come first because it fills those toolbar fields.
        onResumeHook();
        weeks = getIntent().getIntegerArrayListExtra("week");
        initView();
    }

    @Override
    protected void onResumeHook() {
        super.onResumeHook();
        toolbarTitleTextCommon.setText(getResources().getText(R.string.study_every_week));
        toolbarRightImgCommon.setVisibility(View.GONE);
        toolbarRightTvCommon.setVisibility(View.GONE);
    }

    @OnClick({R.id.toolbar_back_img_common})
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Sends the toolbar arrow through onBackPressed so it returns the same result as the
        // system back key; the analytics helper then records the click.
        if (v.getId() == R.id.toolbar_back_img_common) {
            onBackPressed();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onItemClick(int position) {
        // The adapter holds the selection state, and onBackPressed later reads it back from there.
        weekAdapter.toggleDay(position);
    }
}
