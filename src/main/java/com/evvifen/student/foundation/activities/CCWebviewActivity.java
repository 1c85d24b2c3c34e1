/*
 * Hosts a web page in a swipe-to-refresh web view, taking the URL and title from the launching
 * intent and rebuilding the URL through UrlGenerator unless it already carries g= and t=
 * parameters. Intent flags decide whether refresh, the share button and a credit-record button are
 * available. The share button builds share content from static fields plus per-host defaults.
 * Login state and user id are cached at start and compared in onResume and after certain activity
 * results, and a change reloads the URL from the intent so that it is rebuilt. Activity results
 * also deliver picked files to pending web file-chooser callbacks.
 */
package com.evvifen.student.foundation.activities;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.R;
import com.evvifen.student.foundation.ComponentMatcher;
import com.evvifen.student.foundation.UrlGenerator;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.ui.ShareTool;
import com.evvifen.student.utils.ui.ViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.smtt.sdk.WebChromeClient;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 用于「浏览器」页面
 */
public class CCWebviewActivity extends BaseCompatActivity
        implements PopupWindow.OnDismissListener {

    /**
     * Intent extra keys read in onCreate and initData; the boolean ones default to false when
     * absent.
     */
    public static final String EXTRA_CONSUME_CREDIT = "consume_credit";
    public static final String EXTRA_FROM_GIFT      = "from_gift";
    public static final String EXTRA_NO_SHARE       = "no_share";
    public static final String EXTRA_STANDALONE_IMAGE_LOADER = "standalone_imageLoader";
    public static final String EXTRA_TITLE          = "TITLE_KEY";
    public static final String EXTRA_URL            = "URL_KEY";
    /**
     * Request code for multi-file picking, answered through filePathCallback; the single-file code
     * below pairs with fileCallback, and both are handled only on SDK 21 and up.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 100;
    private static final int SINGLE_FILE_CHOOSER_REQUEST_CODE = 2;
    /**
     * 子页面分享的图片
     */
    public static String shareImageUrl;

    /**
     * 子页面分享的内容
     */
    public static String shareContent;

    private LinearLayout rootLayout;

    /**
     * Must be set outside this class before a chooser is launched with FILE_CHOOSER_REQUEST_CODE;
     * onActivityResult delivers the parsed Uris once and then nulls it, so the same request is not
     * answered twice.
     */
    public ValueCallback<Uri[]> filePathCallback;

    private ValueCallback<Uri> fileCallback;

    private boolean noShare;
    private String title;
    private TextView titleView;
    private String url;
    private HashMap<String, String> headerMap = new HashMap<>();
    private H5VideoWebView webView;
    private ImageView shareButton;
    /**
     * True between tapping the credit-record button and the next back press, which shows that
     * button again.
     */
    private boolean finishPressed = false;
    private TextView finishView;
    /**
     * Case-insensitive match for an http or https address followed by an image extension such as
     * jpg or webp.
     */
    final Pattern imagePattern = Pattern.compile(
            "(http|https)://\\S+.(jpg|png|gif|jpeg|webp|bmp|tiff)",
            Pattern.CASE_INSENSITIVE);
    /**
     * 标记是否已重新加载页面
     */
    private boolean reloadPending = false;

    /**
     * 子页面分享的连接
     */
    private String shareLink = "";


    /**
     * 子页面分享的标题
     */
    private String shareTitle = "";


    // 预留自定义的分享目标和各种信息
    private String customShareTarget = null;
    private String customShareTitle;
    private String customShareDesc;
    private String customShareImage;
    private String customShareUrl;
    private boolean hasCustomShare;

    /**
     * Image used by share() for the edu host when no static share image was set.
     */
    private String defaultShareImage = "http://static.example/images/share_default.png";
    private boolean fromGift;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Login state and user id as of the last load; onResume and onActivityResult compare them with
     * Constant to decide whether to reload.
     */
    private boolean loggedIn;
    private String userId;
    private boolean consumeCredit;
    private boolean standaloneImageLoader;

    /**
     * Ignores a null URL or a web view that is already gone after onDestroy. The URL is passed to
     * JSHookAop before the web view itself loads it.
     */
    private void loadPage(String url) {
        if (webView == null || url == null) {
            return;
        }
        Logger.log(Logger.Level.DEBUG, "url:"+url);
        JSHookAop.loadUrl(webView, url);
        webView.loadUrl(url);
    }

    /**
     * Static, so a value set here is seen by every instance and stays until it is set again;
     * share() reads it but never clears it.
     */
    public static void setShareImageUrl(String url) {
        shareImageUrl = url;
    }

    public static void setShareContent(String content) {
        shareContent = content;
    }


    /**
     * 分享
     */
    private void share() {

        // Chooses content by which host string the current url contains; within each branch, a
        // missing static image or text falls back to a default. For example, on the edu host with
        // only shareContent set, the text is kept and defaultShareImage is used. Any exception is
        // printed and the share is abandoned.
        try {
            ShareTool shareTool = new ShareTool(CCWebviewActivity.this);
            shareTool.setSharePopListener(this);

            // Custom fields are used only when customShareTarget is non-null and hasCustomShare is
            // true; otherwise the static pair is used when both values are present, and failing
            // that a default description and the bundled drawable.
            if (url.contains("blog.example")) {
                if (customShareTarget != null && hasCustomShare) {
                    shareTool.setShareContent(customShareTitle, customShareDesc, customShareImage,
                                              customShareUrl);
                } else if (customShareTarget == null && shareImageUrl != null &&
                        shareContent != null) {
                    shareTool.setShareContent(shareTitle, shareContent, shareImageUrl, shareLink);

                } else {
                    shareTool.setShareContent(shareTitle,
                                              getString(R.string.blog_share_default_desc),
                                              R.drawable.share_default, shareLink);

                }

            } else if (url.contains("edu.example")) {
                // Covers all four null/non-null combinations of the static image and text; each
                // missing value is replaced, the text by the fixed invitation string and the image
                // by defaultShareImage.
                if (shareImageUrl != null && shareContent == null) {
                    shareTool.setShareContent(shareTitle, "我在ExampleEdu学习，赶快加入吧！",
                                              shareImageUrl, shareLink);
                } else if (shareImageUrl == null && shareContent != null) {
                    shareTool.setShareContent(shareTitle, shareContent, defaultShareImage,
                                              shareLink);

                } else if (shareImageUrl != null && shareContent != null) {
                    shareTool.setShareContent(shareTitle, shareContent, shareImageUrl, shareLink);

                } else {
                    shareTool.setShareContent(shareTitle, "我在ExampleEdu学习，赶快加入吧！",
                                              defaultShareImage, shareLink);

                }
            } else {
                // Any other host needs both static values; if either is missing, both fall back to
                // defaults.
                if (shareImageUrl != null && shareContent != null) {
                    shareTool.setShareContent(shareTitle, shareContent, shareImageUrl, shareLink);
                } else {
                    shareTool.setShareContent(shareTitle,
                                              getString(R.string.ad_share_default_desc),
                                              R.drawable.share_default, shareLink);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads from the launch intent rather than reloading the current page, so the URL is rebuilt
     * with current login data.
     */
    private void refreshUrl() {
        reloadPending = true;
        loadUrlFromIntent(getIntent());
    }

    /**
     * Called right after loading is requested, so the spinner stops before the page has actually
     * finished loading.
     */
    private void onRefreshFinished() {
        swipeRefreshLayout.setRefreshing(false);
        webView.setVisibility(View.VISIBLE);
        webView.invalidate();
        webView.requestFocus();
    }

    /**
     * Empty or non-network (not http/https) URLs show a toast and finish the activity, and loading
     * is skipped in both cases.
     */
    private void loadUrlFromIntent(Intent intent) {

        url = intent.getStringExtra(EXTRA_URL);

        if (TextUtils.isEmpty(url)) {

            ViewUtils.showTextToast(getApplicationContext(), "链接为空");
            finish();
        }
        else if (!URLUtil.isNetworkUrl(url)) {
            ViewUtils.showTextToast(getApplicationContext(), "链接无效");
            finish();
        }
        else {

            // A URL with a query string is kept only if it already contains both g= and t=;
            // otherwise, and always when there is no query, it is rebuilt. For example, ?g=1&t=2
            // loads as is, while ?a=1 is rebuilt. These are plain substring tests, so a query like
            // tag=x&t=1 also counts as having both.
            if (url.contains("?")) {
                if (!(url.contains("g=") && url.contains("t="))) {
                    url = new UrlGenerator().buildEduUrl(url);
                }

            }
            else {
                url = new UrlGenerator().buildEduUrl(url);
            }

            loadPage(url);
        }
    }

    /**
     * Returns the asset manager of the current Resources object instead of relying on the
     * inherited implementation.
     */
    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    /**
     * Runs from onCreate after the intent flags are read; it snapshots login state before the
     * first load so that onResume can detect later changes.
     */
    protected void initData() {
        loggedIn = Constant.isLogin();
        userId = Constant.getUserId();
        final Intent intent = getIntent();
        title = intent.getStringExtra(EXTRA_TITLE);
        setupTitleBar(title, true, false);
        loadUrlFromIntent(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Request 261 reloads the current, already built url without rebuilding it, but only
            // when the result carries result_ok_key set to true.
            switch (requestCode) {

                case 261:
                    if (data != null && data.getBooleanExtra("result_ok_key", false)) {
                        if (webView != null) {
                            JSHookAop.loadUrl(webView, url);
                            webView.loadUrl(url);
                        }
                    }
                    break;

            }

            // Checked for any request code: result code 33 triggers a rebuild and reload only if
            // the user is now logged in.
            if (resultCode == 33) {
                if (Constant.isLogin()) {
                    // refresh page.
                    loggedIn = true;
                    userId = Constant.getUserId();
                    refreshUrl();
                }
            }

            // The early returns inside the try end this method when no callback is pending; the
            // file-chooser parts run only on SDK 21 and up.
            if (Build.VERSION.SDK_INT >= 21) {
                if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
                    if (filePathCallback == null) {
                        return;
                    }
                    // The callback is nulled after one delivery, so a later result cannot answer
                    // the same request twice.
                    Uri[] results =
                            WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                    filePathCallback.onReceiveValue(results);
                    filePathCallback = null;
                } else if (requestCode == SINGLE_FILE_CHOOSER_REQUEST_CODE) {
                    if (fileCallback == null) {
                        return;
                    }
                    // A single file is delivered only for RESULT_OK with data present; otherwise
                    // null is delivered.
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    fileCallback.onReceiveValue(result);
                    fileCallback = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Restores the credit-record button hidden by its own click, then goes back in web history
        // if possible, and otherwise closes the activity.
        if (finishPressed) {
            finishView.setVisibility(View.VISIBLE);
            finishPressed = false;
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Views must be looked up before the intent is read, because the flags below toggle them;
        // initData then performs the first load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_webview_activity);
        titleView = (TextView) findViewById(R.id.tv_title);
        finishView = findViewById(R.id.tv_finish);
        webView = (H5VideoWebView) findViewById(R.id.web_view);
        rootLayout = findViewById(R.id.ll_rootview);
        shareButton = findViewById(R.id.webview_share);
        swipeRefreshLayout = findViewById(R.id.web_view_swip_refresh);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.color_scheme_1_1,
                R.color.color_scheme_1_2,
                R.color.color_scheme_1_3,
                R.color.color_scheme_1_4
        );
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout
                .OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Reloads the current url as is, without rebuilding it from the intent.
                loadPage(url);
                onRefreshFinished();
            }
        });

        final Intent intent = getIntent();
        if (intent != null) {
            fromGift = intent.getBooleanExtra(EXTRA_FROM_GIFT, false);
            noShare = intent.getBooleanExtra(EXTRA_NO_SHARE, false);
            consumeCredit = intent.getBooleanExtra(EXTRA_CONSUME_CREDIT, false);
            standaloneImageLoader = intent.getBooleanExtra(EXTRA_STANDALONE_IMAGE_LOADER, false);
            // Refresh is disabled for gift pages, and again below for credit pages.
            swipeRefreshLayout.setEnabled(!fromGift);

            finishView.setVisibility(consumeCredit ? View.VISIBLE : View.GONE);

            if (consumeCredit) {
                swipeRefreshLayout.setEnabled(false);
                finishView.setText(R.string.consume_credit_record);
                // Hides the button with INVISIBLE so its space stays reserved, then loads the URL
                // from UrlGenerator.buildConvertUrl in the same web view; onBackPressed shows the
                // button again.
                finishView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        finishPressed = true;
                        finishView.setVisibility(View.INVISIBLE);
                        String convertUrl = new UrlGenerator().buildConvertUrl();
                        JSHookAop.loadUrl(webView, convertUrl);
                        webView.loadUrl(convertUrl);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            // Shown only when neither consumeCredit nor fromGift is set; the noShare check at the
            // end of onCreate runs later and decides the final visibility.
            if (!consumeCredit && !fromGift) {
                shareButton.setVisibility(View.VISIBLE);
            }

            if (intent.getBooleanExtra("show_new_user_dialog", false)) {
                onEffectEnd(null, false, 1000L);
            }
        }

        // Must run after the flags above are read, since it sets the title bar and performs the
        // first load.
        initData();
        setupComponents();
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                share();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Final say on the share button: it is visible exactly when EXTRA_NO_SHARE was false or
        // absent.
        if (noShare) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {

        // Detaches the web view from its parent before destroy(); a failure here is printed, so
        // super.onDestroy() still runs.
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
            // The web view and header map are nulled after super.onDestroy(); loadPage checks
            // webView for null.
            webView = null;
            headerMap.clear();
            headerMap = null;
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is passed to the web view and reported as handled, so here it does not
        // reach the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            webView.handleBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the login status or user id changed while the activity was away, for example after
        // logging in on another screen, the cached values are updated and the URL is rebuilt and
        // reloaded.
        if (loggedIn != Constant.isLogin() || !Constant.getUserId().equals(userId)) {
            loggedIn = Constant.isLogin();
            userId = Constant.getUserId();
            refreshUrl();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void setupComponents() {
        ViewUtils.getScreenWidth(this);

        new ComponentMatcher();

    }

    /**
     * 设置页面标题栏数据及返回功能
     */
    @Override
    protected void setupTitleBar(String title, boolean showBack, boolean showMenu) {
        TextView titleText = (TextView) findViewById(R.id.tv_title);

        // The title stays as the layout sets it when CheckUtils.isValidText rejects the given
        // text.
        if (CheckUtils.isValidText(title)) {
            titleText.setText(title);
        }
        ImageView backButton = (ImageView) findViewById(R.id.btn_back);
        if (showBack) {
            backButton.setVisibility(View.VISIBLE);
            // The title-bar back button finishes the activity directly and skips web history,
            // unlike the system back key.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    /**
     * Registered with ShareTool in share(); nothing is done on dismissal.
     */
    @Override
    public void onDismiss() {

    }
}
