/*
 * Shows the page after a free order: a toolbar titled with the pay-success string, a share button
 * and a button back to the course. Share data arrives as a Parcelable extra. Toolbar back, system
 * back and the course button all finish with result code 257 for the caller to check.
 */
package com.evvifen.student.paycenter.checkout;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.ui.ShareTool;
import com.evvifen.student.views.ToolbarCommonOperatorImpl;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FreeOrderActivity extends BaseCompatActivity
        implements PopupWindow.OnDismissListener {

    @BindView(R.id.toolbar_common)
    Toolbar toolbarCommon;
    @BindView(R.id.btn_share)
    AppCompatButton btnShare;
    @BindView(R.id.btn_look_course)
    AppCompatButton btnLookCourse;
    /**
     * Read from the "share_info_key" extra. It is null when the launcher sent none, and then
     * sharing does nothing.
     */
    private ShareInfo shareInfo;


    private void initView(){
        ToolbarCommonOperatorImpl toolbarOpe = new ToolbarCommonOperatorImpl(toolbarCommon,
                new ToolbarCommonOperatorImpl.SimpleToolbarCallback(){
                    @Override
                    public void onBackClick() {
                        super.onBackClick();
                        FreeOrderActivity.this.onBackPressed();
                    }
                });

        toolbarOpe.setTitleRes(R.string.pay_success);
    }

    private void shareCourse(){
        if (shareInfo!=null){
            ShareTool shareTool = new ShareTool(this);
            shareTool.setSharePopListener(this);
            shareTool.setShareContent(shareInfo.getTitle(), shareInfo.getDes(),
                    shareInfo.getImage(), shareInfo.getShare_url());
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. The fixed code 257 is set before finish so the caller
        // receives it on every exit path routed here.
        setResult(257);
        finish();
    }

    @Override
    public void onDismiss() {

    }



    @OnClick({R.id.btn_look_course, R.id.btn_share})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_share:
                shareCourse();
                break;
            case R.id.btn_look_course:
                onBackPressed();
                break;
            default:
                break;
        }
        // Runs after the switch for every click, including ids matching no case, so each click is
        // recorded by the analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_order);
        // Binding must follow setContentView so the views exist. initView must follow binding
        // because it uses toolbarCommon.
        ButterKnife.bind(this);
        shareInfo = getIntent().getParcelableExtra("share_info_key");
        initView();
    }
}
