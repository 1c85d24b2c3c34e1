/*
 * Hosts a NavigationFragment below a header made of a search field, a back button and a
 * learning-record button. onCreate binds the views, passes two boolean launch extras to the
 * fragment and places it in the container. Clicks on the three header views go to one handler,
 * which records analytics events before navigating.
 */
package com.evvifen.student.home;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvifen.student.R;
import com.evvifen.student.course.category.NavigationFragment;
import com.evvifen.student.foundation.HomeFragment;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.json.JSONObject;

// 课程分类
public class NavigationActivity extends BaseCompatActivity {

    /**
     * Filled by ButterKnife.bind in onCreate through NavigationActivity_ViewBinding, which writes
     * these fields directly, so they cannot be private.
     */
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_learn_record)
    ImageView ivLearnRecord;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        ButterKnife.bind(this);

        NavigationFragment fragment = new NavigationFragment();
        // Both extras default to false when the launching intent omits them.
        boolean isFromHome = getIntent().getBooleanExtra("is_from_nav", false);
        boolean canBack = getIntent().getBooleanExtra("can_back", false);
        // The mode is set before the transaction commits, so it is in place before the fragment is
        // attached.
        fragment.setJumpMode(isFromHome, canBack);

        // replace removes any fragment already in the container, such as one restored after
        // recreation, so only this new instance is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
    }

    @OnClick({R.id.et_search, R.id.iv_back, R.id.iv_learn_record})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_search:
                // A click on the search field records two analytics events, then opens the search
                // screen with a transition.
                BuriedUtils.track2("SearchColumClick", new JSONObject());
                BuriedUtils.trackBannerClickWithImpressions("首页", "APP首页", "顶部", 1, "按钮", "顶部导航", 1, "搜索", -1);
                IntentUtils.openSearchWithTransition(this, 255, HomeFragment.class.getSimpleName(), new View[0]);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_learn_record:
                // 跳转到学习记录
                if (Constant.isLogin()) {
                    BuriedUtils.trackBannerClickWithImpressions("首页", "APP首页", "顶部", 1, "按钮", "顶部导航", 2, "学习记录", -1);
                    IntentUtils.openRecordOrFavourite(this, 1, true);
                } else {
                    BuriedUtils.trackLogin("2", "25");
                    IntentUtils.openLoginOrOneKey(this, 1);
                }
                break;
        }
        // Reached after every branch, so each handled click is reported to the auto-track helper
        // exactly once.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
