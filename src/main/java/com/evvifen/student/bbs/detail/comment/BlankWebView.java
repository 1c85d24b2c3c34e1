package com.evvifen.student.bbs.detail.comment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

/***
 * 空白WebView，用于展示Table信息。html以参数的形式传入。
 */
public class BlankWebView extends BaseCompatActivity implements View.OnClickListener {

    public static final String EXTRA_KEY_TABLE_HTML = "EXTRA_TABLE_HTML";

    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank_webview);
        View rootView = findViewById(R.id.blank_web_view_root);
        webView = findViewById(R.id.blank_web_view);
        rootView.setOnClickListener(this);
        webView.setOnClickListener(this);
        String html = getIntent().getStringExtra(EXTRA_KEY_TABLE_HTML);
        // Empty or missing HTML closes the screen at once, without loading anything.
        if (TextUtils.isEmpty(html)) {
            finish();
        } else {
            html = "<HTML><HEAD><LINK href=\"detail_style.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>"
                    + html
                    + "</body></HTML>";
            JSHookAop.loadDataWithBaseURL(webView, "file:///android_asset/", html, "text/html", "utf-8", null);
            webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing child views and destroying the WebView releases it together with the activity.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
