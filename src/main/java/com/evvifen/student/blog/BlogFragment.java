/*
 * Hosts the blog site in a WebView, starting from a fixed home address. A swipe refreshes whatever
 * page is current. The WebViewClient keeps currentUrl and pageTitle up to date as pages finish,
 * which is what share() later reads. It also drives the refresh spinner: on when a page starts,
 * off when it finishes or fails. After each page finishes, it runs two scripts that pass the first
 * image's src and the meta description to WebViewJavascriptBridge. Soft keyboard show and hide
 * events are posted on EventBus. The back key walks the WebView history before leaving the screen.
 */
package com.evvifen.student.blog;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.SoftKeyBoardListener;
import com.evvifen.student.utils.event.BottomTabShowHideEvent;
import com.evvifen.student.utils.ui.ShareTool;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements PopupWindow.OnDismissListener so it can be handed to ShareTool as its popup listener.
 */
public class BlogFragment extends BaseFragment implements PopupWindow.OnDismissListener {

  public static final String TAG = "BlogFragment";
  private String defaultShareImageUrl =
      "http://s1.forum.example/images/201807/26/ca98246ccd1e2901bab78e17206027cb.png";
  private WebView webView;
  private SwipeRefreshLayout swipeRefreshLayout;
  private ImageView shareButton;
  private String currentUrl;
  private String pageTitle;

  /**
   * Closing the share popup needs no action here.
   */
  @Override
  public void onDismiss() {
  }

  /**
   * Runs only after the storage permission is granted; a refusal shows a toast. It shares only
   * when the current page contains "blog.forum". On any other page, granting permission does
   * nothing. The page title is used as both title and description. If the title is empty, a
   * default string from the resources is used instead.
   */
  private void share() {
    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    RxPermissions rxPermissions = new RxPermissions(this);
    rxPermissions
        .request(permissions)
        .subscribe(
            grant -> {
              if (grant) {
                ShareTool shareTool = new ShareTool(getActivity());
                shareTool.setSharePopListener(BlogFragment.this);
                if (currentUrl.contains("blog.forum")) {

                  String title = getString(R.string.blog_share_default_title);
                  if (!TextUtils.isEmpty(pageTitle)) {
                    title = pageTitle;
                  }
                  String desc = title;
                  shareTool.setShareContentLocalImg(title, desc, R.drawable.share_default_new,
                      currentUrl);
                }
              } else {
                showToast(-1, getString(R.string.permission_refuse_tips));
              }
            });
  }

  /**
   * Called when a page finishes: stops the spinner and makes sure the WebView is shown and has
   * focus.
   */
  private void onPageReady() {
    swipeRefreshLayout.setRefreshing(false);
    webView.setVisibility(View.VISIBLE);
    webView.invalidate();
    webView.requestFocus();
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.blog_home_layout, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The starting address. It also seeds share(), which checks this value before any page has
    // finished loading.
    currentUrl = "http://blog.forum.example";
    initShareButton(view);
    initWebView(view);

    // Keyboard shown posts true and keyboard hidden posts false.
    SoftKeyBoardListener
        .setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
          @Override
          public void onKeyboardHidden(int height) {
            EventBus.getDefault().post(new BottomTabShowHideEvent(false));
          }

          @Override
          public void onKeyboardShown(int height) {
            EventBus.getDefault().post(new BottomTabShowHideEvent(true));
          }
        });
  }


  private void initWebView(View view) {
    swipeRefreshLayout = view.findViewById(R.id.web_view_swip_refresh);
    swipeRefreshLayout.setOnRefreshListener(
        new SwipeRefreshLayout.OnRefreshListener() {
          @Override
          public void onRefresh() {
            // Reloads currentUrl, so a refresh reloads the last finished page, not the home
            // address.
            JSHookAop.loadUrl(webView, currentUrl);
            webView.loadUrl(currentUrl);
          }
        });

    webView = view.findViewById(R.id.web_view);
    webView.requestFocus();
    webView.requestFocusFromTouch();
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setSupportZoom(true);
    settings.setBuiltInZoomControls(true);
    settings.setDisplayZoomControls(false);
    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);
    // Fixes the text at 100% so the page layout ignores the system font-size setting.
    settings.setTextZoom(100);
    webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
    //在Webview设置“User-Agent”
    String userAgentStr = settings.getUserAgentString();
    // Appends a marker to the default user agent, keeping the browser part, so the server can tell
    // requests come from the app.
    userAgentStr += " forum_app";
    settings.setUserAgentString(userAgentStr);

    JSHookAop.loadUrl(webView, currentUrl);
    webView.loadUrl(currentUrl);
    webView.setWebViewClient(
        new WebViewClient() {

          private long lastLoadStart = -1;
          private long lastLoadEnd = -1;

          @Override
          public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
          }

          @Override
          public void onPageFinished(WebView view, String url) {
            // The title and URL are saved before the null check, so share() sees the latest page
            // even if the view is gone.
            pageTitle = view.getTitle();
            currentUrl = url;
            if (webView == null) {
              return;
            }
            onPageReady();

            // Sends the src of the page's first img element to the bridge's Image method.
            String imageScript =
                "javascript:(function(){var objs = document.getElementsByTagName(\"img\");" +
                    "         WebViewJavascriptBridge.Image(objs[0].src);  })()";
            JSHookAop.loadUrl(webView, imageScript);
            webView.loadUrl(imageScript);

            // Sends the content of the meta tag named "description" to the bridge's Javavalue
            // method.
            String desScript =
                "javascript:(function(){var str = document.getElementsByTagName(\"meta\")"
                    + "[\"description\"].getAttribute(\"content\");WebViewJavascriptBridge"
                    + ".Javavalue(str);})()";
            JSHookAop.loadUrl(webView, desScript);
            webView.loadUrl(desScript);
          }


          @Override
          public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Starts the spinner for loads it did not start itself, such as following a link. A
            // swipe refresh has already turned it on.
            if (!swipeRefreshLayout.isRefreshing()) {
              swipeRefreshLayout.setRefreshing(true);
            }

            if (webView.getVisibility() != View.VISIBLE) {
              webView.setVisibility(View.VISIBLE);
            }
          }


          @Override
          public void onReceivedError(WebView view, int errorCode, String description,
              String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load failure stops the spinner; otherwise it would keep spinning, since
            // onPageReady is skipped.
            swipeRefreshLayout.setRefreshing(false);
          }

          @Override
          public void onReceivedHttpError(WebView view, WebResourceRequest request,
              WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            swipeRefreshLayout.setRefreshing(false);
            Logger.info("WebView==onReceivedHttpError::::request==" + request);
            Logger.info("WebView==onReceivedHttpError::::error==errorResponse:" + errorResponse);
          }

          @Override
          public void onReceivedSslError(WebView sslView, SslErrorHandler handler, SslError error) {
            // Asks the user whether to continue. Continue calls proceed and Cancel calls cancel.
            // If the dialog cannot be built, for example because the fragment has no context, the
            // load is cancelled.
            Logger.log(Logger.Level.DEBUG, "onReceivedSslError:" + error.getPrimaryError());
            try {
              android.app.AlertDialog.Builder builder =
                  new android.app.AlertDialog.Builder(getContext());
              builder.setMessage(R.string.notification_error_ssl_cert_invalid);
              builder.setPositiveButton(
                  getResources().getText(R.string.continue_use), new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                      handler.proceed();
                      SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                  });
              builder.setNegativeButton(
                  getResources().getText(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                      handler.cancel();
                      SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                  });
              builder.create().show();
            } catch (Exception e) {
              e.printStackTrace();
              handler.cancel();
            }
          }

          @Nullable
          @Override
          public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
          }

          @Override
          public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
              if (url.startsWith("weixin://")) { //自定义的scheme
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
              }
            } catch (Exception e) {
              return true;
            }

            Uri uri = Uri.parse(url);
            return super.shouldOverrideUrlLoading(view, url);
          }

          @Override
          public void onReceivedError(WebView view, WebResourceRequest request,
              WebResourceError error) {
            super.onReceivedError(view, request, error);
            swipeRefreshLayout.setRefreshing(false);
            try {
              // request.getUrl needs API 21 and error.getErrorCode and getDescription need API 23;
              // the checks keep older devices from calling them.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Logger.info("WebView==onReceivedError==url==" + request.getUrl().toString());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                  Logger.info(
                      "WebView==onReceivedError==error==code:" + error.getErrorCode() + "-desc:" + error
                          .getDescription());
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
    webView.setWebChromeClient(
        new WebChromeClient() {
          @Override
          public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
          }
        });

    webView.setOnKeyListener(
        new View.OnKeyListener() {
          @Override
          public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Back moves one step through the page history and consumes the key. At the first page
            // it returns false, so the host handles back as usual.
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
              webView.goBack();
              return true;
            }
            return false;
          }
        });
  }

  /**
   * The tap is passed to share(), which requests the permission before sharing.
   */
  private void initShareButton(View view) {
    shareButton = view.findViewById(R.id.btn_share);
    shareButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          @SensorsDataInstrumented
          public void onClick(View v) {
            share();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
          }
        });
  }
}
