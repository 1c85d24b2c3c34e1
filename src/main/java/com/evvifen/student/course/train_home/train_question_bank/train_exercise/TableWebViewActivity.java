/*
 * Screen that shows the HTML string passed in the table_content intent extra inside a WebView,
 * under a fixed title, with the right-hand header controls hidden. onCreate sets the layout, binds
 * the views and only then fills them. onDestroy detaches and destroys the WebView before the
 * activity is torn down.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class TableWebViewActivity extends BaseCompatActivity {

  @BindView(R.id.btn_back)
  ImageView btnBack;
  @BindView(R.id.tv_title)
  TextView tvTitle;
  @BindView(R.id.btn_search)
  ImageButton btnSearch;
  @BindView(R.id.btn_share)
  ImageButton btnShare;
  @BindView(R.id.tv_edit)
  TextView tvEdit;
  @BindView(R.id.tv_finish)
  TextView tvFinish;
  @BindView(R.id.header_right_ll)
  LinearLayout headerRightLl;
  @BindView(R.id.web_view)
  WebView webView;

  private void initView() {
    String content = getIntent().getStringExtra("table_content");
    tvTitle.setText("表格内容");
    // INVISIBLE hides the controls but keeps their space, so the title does not shift.
    headerRightLl.setVisibility(View.INVISIBLE);
    // Analytics hook that receives the same WebView and load arguments as the next line.
    JSHookAop.loadDataWithBaseURL(webView, null, content, "text/html", "UTF-8", null);
    webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
  }

  @OnClick({R.id.btn_back})
  @SensorsDataInstrumented
  public void onClick(View v) {
    // Only the back button is bound here; after the switch, every click is reported to the
    // analytics tracker.
    switch (v.getId()) {
      case R.id.btn_back: {
        finish();
        break;
      }
      default:
        break;
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.table_webview_activity);
    // Must come before initView, since the view fields are null until bound.
    ButterKnife.bind(this);
    initView();
  }

  @Override
  protected void onDestroy() {
    try {
      if (webView != null) {
        // Removing the WebView from its parent before destroy detaches it from the window; any
        // failure is printed so that super.onDestroy still runs.
        ViewGroup parent = (ViewGroup) webView.getParent();
        parent.removeView(webView);
        webView.destroy();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onDestroy();
    try {
      webView = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
