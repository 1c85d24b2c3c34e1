/*
 * Lets the user pick a study time from a fixed string-array list and returns it to the caller.
 * onCreate loads the options, finds the index of the time passed in the "time" extra and hands it
 * to TimeAdapter as the starting selection. Row clicks move the adapter's selection. The complete
 * button puts the selected option back into "time" and finishes with RESULT_OK.
 */
package com.evvifen.student.study_list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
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

/**
 * 学习时间选择页面
 */
public class StudyDayActivity extends BaseCompatActivity implements TimeAdapter.OnItemClickLinstener {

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
    @BindView(R.id.rv_time)
    RecyclerView rvTime;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.btn_complete)
    AppCompatButton btnComplete;
    private TimeAdapter adapter;
    private String selectedTime;
    private String[] timeOptions;
    /**
     * Starts at 0 and is only used to seed the adapter. The complete button reads the adapter's
     * own selected index instead.
     */
    private int selectedIndex = 0;

    private void initView() {
        adapter = new TimeAdapter(this, selectedIndex);
        DividerItemDecoration decoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        // The divider between stacked rows uses the horizontal_divider drawable.
        decoration.setDrawable(getResources().getDrawable(R.drawable.horizontal_divider));
        rvTime.addItemDecoration(decoration);
        rvTime.setLayoutManager(new LinearLayoutManager(this));
        rvTime.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

    }

    /**
     * Linear search that returns the index of the first matching option. A time not in the list
     * gives 0, so the first option is preselected. For options [a, b, c] and time c the result is
     * 2.
     */
    private int indexOfTime(String time) {
        int result = 0;
        for (int i = 0; i < timeOptions.length; i++) {
            if (time.equals(timeOptions[i])) {
                result = i;
                break;
            }
        }
        return result;
    }

    @OnClick({R.id.toolbar_back_img_common, R.id.btn_complete})
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_img_common:
                finish();
                break;
            case R.id.btn_complete:
                // Reuses the launching intent, so its original extras go back with the result and
                // "time" is overwritten with the chosen option text.
                Intent intent = getIntent();
                intent.putExtra("time", timeOptions[adapter.getSelectedIndex()]);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }

        // Runs for every click on the two views, even after finish, to report the click to
        // analytics.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_day);
        ButterKnife.bind(this);
        // Called after binding because it writes to the toolbar views.
        onResumeHook();
        timeOptions = getResources().getStringArray(R.array.time);
        selectedTime = getIntent().getStringExtra("time");
        selectedIndex = indexOfTime(selectedTime);
        initView();
    }

    @Override
    protected void onResumeHook() {
        super.onResumeHook();
        toolbarTitleTextCommon.setText(getResources().getText(R.string.study_time_every_time));
        toolbarRightTvCommon.setVisibility(View.GONE);
        toolbarRightImgCommon.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(int position) {
        adapter.selectItem(position);
    }
}
