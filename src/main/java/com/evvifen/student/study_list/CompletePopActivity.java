/*
 * Shows a full-window summary of one day's sign-in, taken from the DaySignBean passed under the
 * "data" extra, and lets the user close it or go on to sharing. onCreate binds the views,
 * stretches the window, then fills in the time, week, finish count and tips. The click handler
 * either finishes, or forwards the same bean to SharePopActivity and then finishes.
 */
package com.evvifen.student.study_list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvifen.student.R;
import com.evvifen.student.utils.status.Eyes;

public class CompletePopActivity extends AppCompatActivity {

    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_week)
    TextView tvWeek;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.ll_share)
    LinearLayout llShare;
    @BindView(R.id.tv_finishCount)
    TextView tvFinishCount;
    @BindView(R.id.tv_tip2)
    TextView tvTip2;
    @BindView(R.id.tv_tip1)
    TextView tvTip1;
    private DaySignBean daySignBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_pop);
        ButterKnife.bind(this);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Eyes.setLightStatusBar(this, true);
        // The extra must be present and be a DaySignBean, because the lines below read it
        // directly.
        daySignBean = (DaySignBean) getIntent().getSerializableExtra("data");
        tvTime.setText(daySignBean.getTime());
        tvWeek.setText(daySignBean.getWeek());
        tvFinishCount.setText(String.valueOf(daySignBean.getFinishCount()));
        // Tips are shown as up to two lines split at commas: "a,b,c" shows "a" and "b". With limit
        // -1, "a," still gives two parts ("a" and ""), so split[1] exists. Text without a comma
        // goes entirely to the first tip line.
        if (daySignBean.getTips().contains(",")) {
            String[] split = daySignBean.getTips().split(",", -1);
            tvTip1.setText(split[0]);
            tvTip2.setText(split[1]);
        } else {
            tvTip1.setText(daySignBean.getTips());
        }
    }

    @OnClick({R.id.iv_close, R.id.ll_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.ll_share:
                Intent intent = new Intent(this, SharePopActivity.class);
                // The bean is passed on before finishing, so the share screen shows the same day's
                // data.
                intent.putExtra("data", daySignBean);
                startActivity(intent);
                finish();
                break;
        }
    }
}
