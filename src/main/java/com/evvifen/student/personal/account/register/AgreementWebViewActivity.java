/*
 * Shows a web page from the URL in the intent, with pull-to-refresh and, when opened from login,
 * agree and disagree buttons. Agreeing stores acceptance in the config preferences and closes the
 * screen, while disagreeing just closes it. The WebViewClient keeps the refresh spinner in step
 * with loading: it starts the spinner on each page start and stops it on finish or any error. It
 * also records the last finished URL so that a refresh reloads the page actually shown. Back
 * presses step through web history before leaving, and onDestroy detaches and destroys the
 * WebView.
 */
package com.evvifen.student.personal.account.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.Logger;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class AgreementWebViewActivity extends BaseCompatActivity {


    @BindView(R.id.web_view)
    WebView webView;

    @BindView(R.id.btn_share)
    ImageButton btnShare;

    @BindView(R.id.btn_search)
    ImageButton btnSearch;

    @BindView(R.id.header_right_ll)
    LinearLayout headerRightLl;

    @BindView(R.id.btn_back)
    ImageView btnBack;

    @BindView(R.id.web_view_swip_refresh)
    SwipeRefreshLayout webViewSwipRefresh;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_disagree)
    TextView tvDisagree;

    @BindView(R.id.tv_agree)
    TextView tvAgree;

    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;

    @BindView(R.id.tv_edit)
    TextView tvEdit;

    @BindView(R.id.tv_finish)
    TextView tvFinish;

    private String url;

    /**
     * The public extra key callers use for the page URL. The other two extras are read with the
     * literal keys in onCreate.
     */
    public static final String URL_KEY_EXTRA = "URL_KEY";


    /**
     * When true, the bottom agree/disagree bar is shown. Defaults to false when the extra is
     * absent.
     */
    private boolean fromLogin;

    /**
     * Whether pull-to-refresh is allowed. Defaults to true when the extra is absent.
     */
    private boolean pullEnabled;

    @OnClick({R.id.btn_back,R.id.tv_disagree,R.id.tv_agree})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // The header back button first walks back through pages opened inside the WebView,
                // and leaves the screen only when there is no history.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    onBackPressed();
                }
                break;
            case R.id.tv_disagree:
                finish();
                break;
            case R.id.tv_agree:
                // Agreeing is the only action here that writes state; disagreeing stores nothing
                // before closing.
                CtoApplication.getInstance().getConfigPrefs().setAgreementAccepted(true);
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agree_webview_activity);
        ButterKnife.bind(this);
        // The extras are read before initView, because initView uses fromLogin and pullEnabled to
        // set up the bottom bar and the refresh layout.
        url = getIntent().getStringExtra(URL_KEY_EXTRA);
        fromLogin = getIntent().getBooleanExtra("fromLogin", false);
        pullEnabled = getIntent().getBooleanExtra("pullEnable", true);
        initView();
        // The first load happens after initView has installed the settings and both clients, so it
        // already gets JavaScript, DOM storage and the spinner handling. The analytics hook call
        // comes just before the real load, the same pairing used in loadUrl.
        JSHookAop.loadUrl(webView, url);
        webView.loadUrl(url);
    }


    private void initView() {
        // INVISIBLE hides the share and search area but keeps its space in the header.
        headerRightLl.setVisibility(View.INVISIBLE);
        if (fromLogin) {
            llBottom.setVisibility(View.VISIBLE);
        } else {
            llBottom.setVisibility(View.GONE);
        }
        webViewSwipRefresh.setEnabled(pullEnabled);
        webViewSwipRefresh.setColorSchemeResources(R.color.color_scheme_1_1, R.color.color_scheme_1_2, R.color.color_scheme_1_3, R.color.color_scheme_1_4);
        webViewSwipRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the url field, which onPageFinished updates, so a refresh reloads the
                // last finished page rather than the page first opened from the intent.
                loadUrl(url);
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // A wide viewport with narrow-column layout and built-in zoom, with no on-screen zoom
        // buttons, lets users pinch-zoom the page.
        settings.setUseWideViewPort(true);
        String userAgentString = settings.getUserAgentString();
        // The suffix is appended to the default user agent, so the normal browser identification
        // stays intact.
        settings.setUserAgentString(userAgentString + " example_app");
        webView.setWebViewClient(new WebViewClient() {

            private long pageStartTime = -1;

            private long pageEndTime = -1;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every page start shows the spinner, including navigations inside the page, and
                // makes the WebView visible if it was hidden.
                if (!webViewSwipRefresh.isRefreshing()) {
                    webViewSwipRefresh.setRefreshing(true);
                }
                if (webView.getVisibility() != View.VISIBLE) {
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                String title = view.getTitle();
                // Remembers the URL that actually finished, for example after a redirect or a link
                // tap, for the refresh listener.
                AgreementWebViewActivity.this.url = url;

                // onDestroy sets webView to null, so a callback that arrives after destruction
                // returns here instead of touching the view.
                if (webView == null) {
                    return;
                }
                showPage();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Both error overloads only stop the spinner; the page stays shown and no message
                // appears. Older and newer platform levels call different overloads, which is why
                // both are handled.
                webViewSwipRefresh.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                webViewSwipRefresh.setRefreshing(false);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Loading waits on the handler until the user picks a button: continue calls
                // proceed and cancel calls cancel.
                Logger.log(Logger.Level.DEBUG, "onReceivedSslError:" + error.getPrimaryError());
                try {
                    // Let the user decide whether to continue despite the certificate error
                    AlertDialog.Builder builder = new AlertDialog.Builder(AgreementWebViewActivity.this);
                    builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                    builder.setPositiveButton(getResources().getText(R.string.continue_use),
                            new DialogInterface.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    handler.proceed();
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            });
                    builder.setNegativeButton(getResources().getText(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    handler.cancel();
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            });

                    final AlertDialog dialog = builder.create();
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // HTTP error statuses also stop the spinner, but the returned page stays on
                // screen.
                webViewSwipRefresh.setRefreshing(false);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                try {
                    if (null != tvTitle) {
                        // Each title the page reports replaces the header text, including titles
                        // of pages navigated to later.
                        tvTitle.setText(title);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                // When page script closes its window, this activity closes too.
                finish();
            }
        });
    }


    private void loadUrl(String url) {
        // Does nothing when the WebView has been released or no URL is known.
        if (webView != null && url != null) {
            JSHookAop.loadUrl(webView, url);
            webView.loadUrl(url);
        }
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    /**
     * Called only from onPageFinished. It stops the spinner, makes the WebView visible, redraws it
     * and gives it focus.
     */
    private void showPage() {
        webViewSwipRefresh.setRefreshing(false);
        webView.setVisibility(View.VISIBLE);
        webView.invalidate();
        webView.requestFocus();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        try {
            if (webView != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        try {
            // Set to null after super.onDestroy, so later client callbacks and loadUrl see null
            // and return early.
            webView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes back through web history while any exists, consuming the
        // event. Otherwise the default back handling runs and the screen closes.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
