/*
 * Shows a follow prompt page for one training course, titled and configured from the launching
 * Intent's extras. Tapping follow posts a FollowClassEvent on the default EventBus and closes the
 * page. Tapping not-follow opens NotFollowReasonActivity with the same course id. While it is
 * open, the activity stays registered on the bus, so a NotFollowReasonEvent posted from elsewhere
 * also closes it. Registration happens in onCreate and is undone in onDestroy.
 */
package com.evvifen.student.course.train_home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.event.FollowClassEvent;
import com.evvifen.student.utils.event.NotFollowReasonEvent;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关注我们
 */

public class FollowClassActivity extends BaseCompatActivity {

    @BindView(R.id.toolbar_back_img_common)
    ImageView ivBack;
    @BindView(R.id.btn_follow)
    AppCompatButton btnFollow;
    @BindView(R.id.tv_not_follow)
    TextView tvNotFollow;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private String courseId;
    private String titleText;
    private boolean showNotFollow;

    /**
     * The three bound ids all route here, and the switch picks the action by id.
     */
    @OnClick({R.id.btn_follow, R.id.toolbar_back_img_common, R.id.tv_not_follow})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_follow:
                //跳转关注
                EventBus.getDefault().post(new FollowClassEvent());
                // The event is posted before finish, so subscribers get it while this page is
                // still alive.
                finish();
                break;
            case R.id.toolbar_back_img_common:
                finish();
                break;
            case R.id.tv_not_follow:
                //跳转不关注原因
                Intent intent = new Intent(this, NotFollowReasonActivity.class);
                // Forwards the same course id under the same key, so the reason page gets the id
                // this page was given.
                intent.putExtra(CenterNoticeFromDetailActivity.KEY_TRAIN_ID,courseId);
                startActivity(intent);
                break;
        }
        // Runs for every click, including those that already called finish.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_follow_class);
        ButterKnife.bind(this);
        // The check stops a second registration, which the bus would reject if onCreate ran again
        // for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getIntent() != null) {
            courseId = getIntent().getStringExtra(CenterNoticeFromDetailActivity.KEY_TRAIN_ID);
            titleText = getIntent().getStringExtra(CenterNoticeFromDetailActivity.KEY_TRAIN_TITLE);
            // If the extra is absent, the value is false and the not-follow link stays hidden.
            showNotFollow = getIntent().getBooleanExtra(CenterNoticeFromDetailActivity.KEY_NOT_FOLLOW_BTN_SHOW, false);

        }
        if (showNotFollow) {
            tvNotFollow.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the link's space in the layout, so the other views
            // do not shift.
            tvNotFollow.setVisibility(View.INVISIBLE);
        }
        // A missing title extra leaves titleText null, and the TextView then shows empty text.
        tvTitle.setText(titleText);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from holding and calling a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so finish is called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotFollowReason(NotFollowReasonEvent event) {
        finish();
    }
}
