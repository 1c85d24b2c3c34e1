/*
 * Screen that hosts either a TrainNewHomeFragment or a PackageHomeFragment, chosen from launch
 * extras, under a toolbar with back, search, learning-record and message buttons. onCreate places
 * the chosen fragment and sets the title. onClick sends tracking events and opens the matching
 * screen. For the record and message buttons, users who are not logged in go to login instead.
 */
package com.evvifen.student.foundation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvifen.student.R;
import com.evvifen.student.course.train_list.TrainNewHomeFragment;
import com.evvifen.student.course_package.PackageHomeFragment;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.msg_push.MsgPushListActivity;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.json.JSONObject;

public class NewTrainActivity extends BaseCompatActivity {
    @BindView(R.id.iv_back) ImageView ivBack;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.iv_search) ImageView ivSearch;
    @BindView(R.id.iv_learn_record) ImageView ivLearnRecord;
    @BindView(R.id.ll_msg) LinearLayout llMsg;
    @BindView(R.id.tv_msg_count) TextView tvMsgCount;
    @BindView(R.id.fl_container) FrameLayout flContainer;

    private boolean fromOrder;//是否是从下订单界面跳过来的，用于退出时跳转到主页

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_train);
        // Binding must follow setContentView, because the ButterKnife binding looks up every
        // annotated view in the window and fails if one is missing.
        ButterKnife.bind(this);
        // cateId is passed unchanged to whichever fragment is shown. isFromOrder defaults to false
        // when absent.
        String cateId = getIntent().getStringExtra("cateId");
        String nativePage = getIntent().getStringExtra("nativePage");
        fromOrder = getIntent().getBooleanExtra("isFromOrder", false);
        //nativePage : 1：精品班，其他：套餐
        if ("1".equals(nativePage)) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, TrainNewHomeFragment.newInstance(cateId))
                    .commit();
            tvTitle.setText("精品班");
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, PackageHomeFragment.newInstance(cateId))
                    .commit();
            tvTitle.setText("套餐");
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_search, R.id.iv_learn_record, R.id.ll_msg})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Coming from the order screen, MainActivity is started before this activity
                // finishes; otherwise the activity only finishes.
                if(fromOrder) {
                    Intent intent = new Intent(NewTrainActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.iv_search:
                BuriedUtils.track2("SearchColumClick", new JSONObject());
                BuriedUtils.trackBannerClickWithImpressions("首页", "APP首页", "顶部", 1, "按钮", "顶部导航", 1, "搜索", -1);
                // Search is opened with the home fragment's class name rather than this
                // activity's, plus 255 and an empty view array.
                IntentUtils.openSearchWithTransition(this, 255, HomeFragment.class.getSimpleName(), new View[0]);
                break;
            case R.id.iv_learn_record:
                // Logged-in users get a tracking event and the record screen. Others get a login
                // tracking event with code "25" and the login screen.
                if (Constant.isLogin()) {
                    BuriedUtils.trackBannerClickWithImpressions("首页", "APP首页", "顶部", 1, "按钮", "顶部导航", 2, "学习记录", -1);
                    IntentUtils.openRecordOrFavourite(this, 1, true);
                } else {
                    BuriedUtils.trackLogin("2", "25");
                    IntentUtils.openLoginOrOneKey(this, 1);
                }
                break;
            case R.id.ll_msg:
                if (Constant.isLogin()) {
                    BuriedUtils.trackBannerClickWithImpressions("首页", "APP首页", "顶部", 1, "按钮", "顶部导航", 3, "系统消息", -1);
                    Intent intent = new Intent(this, MsgPushListActivity.class);
                    // The "from" extra labels this entry point as the message button, and the
                    // screen is started for a result under request code 818.
                    intent.putExtra("from", "消息按钮");
                    startActivityForResult(intent, 818);
                } else {
                    BuriedUtils.trackLogin("2", "26");
                    IntentUtils.openLoginOrOneKey(this, 1);
                }
                break;
        }
        // Runs after the switch, so every click, including back, is reported to the analytics
        // helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
