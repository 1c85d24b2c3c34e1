/*
 * Screen where the user types why they will not follow a training. It reads the training id from
 * the launching Intent, and the confirm button hands that id and the trimmed text to a
 * NotFollowDialog. The screen stays open until a NotFollowReasonEvent arrives over EventBus, which
 * closes it; back and cancel simply finish. EventBus registration in onCreate is undone in
 * onDestroy.
 */
package com.evvifen.student.course.train_home;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.event.NotFollowReasonEvent;
import com.evvifen.student.views.dialog.NotFollowDialog;
import com.evvifen.student.views.text.LengthWatcher;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotFollowReasonActivity extends BaseCompatActivity {

    @BindView(R.id.toolbar_back_img_common)
    ImageView ivBack;
    @BindView(R.id.btn_certain)
    AppCompatButton btnCertain;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.et_content)
    EditText mEditText;
    /**
     * Null when the Intent has no extra under CenterNoticeFromDetailActivity.KEY_TRAIN_ID; it is
     * passed to the dialog as is.
     */
    private String trainId;

    @SensorsDataInstrumented
    @OnClick({R.id.btn_certain,R.id.et_content,R.id.toolbar_back_img_common,R.id.tv_cancel})
    public void onClick(View view){
        try {
            switch (view.getId()){
                case R.id.toolbar_back_img_common:
                    finish();
                    break;
                case R.id.btn_certain:
                    // Input of only spaces reaches the dialog as an empty string; nothing here
                    // rejects it.
                    String reason = mEditText.getText().toString().trim();
                    NotFollowDialog notFollowDialog = NotFollowDialog.newInstance(this,trainId,reason);
                    notFollowDialog.show(getSupportFragmentManager(), "NotFollowDialog");
                    break;

                case R.id.et_content:
                    // The length watcher is attached when the field is clicked, not when the
                    // screen is created.
                    mEditText.addTextChangedListener(new LengthWatcher(this, mEditText, 300));
                    break;

                case R.id.tv_cancel:
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try block, so the click is tracked even when a branch threw.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_not_follow_reason);
        ButterKnife.bind(this);

        // EventBus rejects registering the same subscriber twice, hence the check.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (getIntent() != null) {
            trainId = getIntent().getStringExtra(CenterNoticeFromDetailActivity.KEY_TRAIN_ID);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so finish() runs there whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReasonEvent(NotFollowReasonEvent event) {
        finish();
    }
}
