/*
 * Screen that shows one question's details inside a toolbar frame. onCreate styles the status bar,
 * reads the train id, QA id and title from the launching Intent, shows the title, and places a
 * QADetailsFragment built from the two ids into the container. The back button's click handler
 * closes the screen, and hideSoftInput offers the hosted content a way to dismiss the keyboard.
 */
package com.evvifen.student.course.train_home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 问答详情页面
 */

public class QADetailsActivity extends BaseCompatActivity {

    @BindView(R.id.toolbar_common)
    Toolbar toolbarCommon;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.toolbar_back_img_common)
    ImageView backBtn;
    @BindView(R.id.toolbar_title_text_common)
    TextView tvTitle;
    /**
     * Extra keys the caller must use when starting this screen; a missing extra yields null from
     * getStringExtra.
     */
    public static final String TRAIN_ID_EXTRA = "train_id";
    public static final String QA_ID_EXTRA = "qa_id";
    public static final String QUESTION_TITLE_EXTRA = "question_title";
    private String questionTitle;
    private String trainId;
    private String qaId;

    /**
     * Finishes the screen only when the back image is the clicked view, then always reports the
     * click to the Sensors Data helper.
     */
    @SensorsDataInstrumented
    @OnClick(R.id.toolbar_back_img_common)
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_back_img_common) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar colour needs API 21 and the light-icon flag needs API 23, so each step
        // sits behind its own version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_008FFF));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
                // XOR toggles the light-status-bar flag: if the flag was off it is turned on, and
                // if it was already on it is turned off.
                uiOptions ^= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        }
        // The layout must be set before ButterKnife.bind, because binding looks up views in the
        // content view and fails if they are absent.
        setContentView(R.layout.activity_qa_details);
        ButterKnife.bind(this);
        trainId = getIntent().getStringExtra(TRAIN_ID_EXTRA);
        qaId = getIntent().getStringExtra(QA_ID_EXTRA);
        questionTitle = getIntent().getStringExtra(QUESTION_TITLE_EXTRA);
        // An empty or null title leaves the toolbar text as the layout defines it.
        if (!TextUtils.isEmpty(questionTitle)) {
            tvTitle.setText(questionTitle);
        }
        // mutate() gives this view its own drawable state, so the white tint does not spread to
        // other views that share the same drawable.
        backBtn.getDrawable().mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        // trainId and qaId are passed on unchanged and may be null.
        QADetailsFragment qaDetailsFragment = QADetailsFragment.newInstance(trainId, qaId);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, qaDetailsFragment).commit();
    }

    /**
     * If no view has focus, getCurrentFocus() returns null; the resulting exception is caught and
     * printed, so the call then does nothing.
     */
    public void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
