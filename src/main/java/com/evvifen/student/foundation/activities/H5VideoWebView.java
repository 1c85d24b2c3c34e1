/*
 * A WebView that must be hosted by an Activity and takes over HTML5 video fullscreen. When the
 * chrome client reports a custom view, the video is put into a black container laid over the
 * window's decor view, the status bar is hidden and the activity is forced to landscape;
 * hideCustomView undoes this and the chrome callback returns the activity to portrait. While in
 * fullscreen, an optional overlay title bar with a back icon is built for that session. It fades
 * out two seconds after it is shown, and each touch-down toggles it with one-second fades. The
 * title layout setters only take effect when the bar is next built, that is, on the next
 * fullscreen entry.
 */
package com.evvifen.student.foundation.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * All three constructors reject a non-Activity context, because the window, orientation, dialogs
 * and resources used below all come from the Activity.
 */
public class H5VideoWebView extends WebView {
    // view容器
    private FrameLayout customViewContainer;
    // 全屏相关view
    private View customView;
    /**
     * One LayoutParams instance is shared by both addView calls: the video inside the container,
     * and the container inside the decor view. Both fill their parent.
     */
    private final FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // 是否显示标题控件
    private boolean showTitleView = true;
    // 标题显示位置
    private int titleLocation = LOCATION_LEFT;
    // 返回图标
    private int backResource = -1;

    // provide by webview, wo just receive
    private WebChromeClient.CustomViewCallback customViewCallback;
    // activity only receive
    private Activity activity;
    private String title;
    // title默认显示位置
    public static final int LOCATION_LEFT = 0;
    public static final int LOCATION_CENTER = 1;
    private View titleView;
    private int titleHeight;
    private int titleViewBackground;
    private int titleColor;

    private int titleSize;
    private boolean titleVisible = false;
    //    只支持左中两种title位置
    @Retention(RetentionPolicy.SOURCE)
    @interface Location {
    }

    /**
     * Created lazily by scheduleHideTitle and reset to null by hideCustomView, so every fullscreen
     * session starts a fresh timer.
     */
    private Handler hideHandler;
    private Runnable hideTitleRunnable;

    public H5VideoWebView(Context context) {
        super(context);
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("context must be Activity");
        }

        activity = (Activity) context;
        initWebView();
    }

    /**
     * Meant to be called from the host's back handling. The order is: leave fullscreen first, then
     * step back through page history, and only then close the activity.
     */
    public void handleBackPressed(){
        try {
            if (customView != null) {
                hideCustomView();
            } else if (canGoBack()) {
                goBack();
            } else {
                activity.finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Runs from every constructor after activity is set; initDefaults must come first because
     * dpToPx reads activity.
     */
    private void initWebView() {
//        设置默认值
        initDefaults();

        WebSettings settings = getSettings();
        settings.setSupportZoom(true);
        // Videos on the page start only after a user tap, not from script autoplay.
        settings.setMediaPlaybackRequiresUserGesture(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setTextZoom(100);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setBlockNetworkImage(false);
        settings.setBlockNetworkLoads(false);
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an HTTPS page load some of its HTTP resources, such as images and media,
            // instead of blocking them all.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时取消加载
                super.onReceivedSslError(view, handler, error);
            }
        });
        setWebChromeClient(new WebChromeClient() {

            // 横屏时显示webview自定义的缓冲View，会使用默认的缓冲view
            @Override
            @Nullable
            public View getVideoLoadingProgressView() {
                return super.getVideoLoadingProgressView();
            }

            @Override
            public void onHideCustomView() {
                // Tears down the overlay before restoring portrait, so the decor view is back to
                // normal when the rotation happens.
                super.onHideCustomView();
                hideCustomView();
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                // Without a live activity no dialog can be shown, so the request is denied at once
                // rather than left pending.
                if (activity == null || activity.isFinishing()) {
                    request.deny();
                    return;
                }
                // Every dialog outcome resolves the request exactly once: allow grants all the
                // resources the page asked for, while the negative button and cancel (back or
                // outside tap) both deny.
                new AlertDialog.Builder(activity)
                        .setMessage(request.getOrigin() + " 请求使用设备权限")
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                request.grant(request.getResources());
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                request.deny();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                request.deny();
                            }
                        })
                        .show();
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // showCustomView may refuse a second view by calling its callback immediately; the
                // orientation switch runs in either case.
                super.onShowCustomView(view, callback);
                showCustomView(view, callback);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }


        });
        addJavascriptInterface(this, "android");
    }

    /**
     * Example: 44 dp at density 3.0 gives 132 px of title height. titleSize is read as sp in
     * createTitleView.
     */
    private void initDefaults() {
        titleHeight = dpToPx(44.f);
        titleViewBackground = activity.getResources().getColor(android.R.color.darker_gray);
        titleColor = activity.getResources().getColor(android.R.color.white);
        titleSize = 14;
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            if (callback != null) {
                callback.onCustomViewHidden();
            }
            return;
        }
        // Casts the decor view to FrameLayout so the container can be added with the shared
        // fullscreen params.
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();

        decorView.setBackgroundColor(Color.BLACK);

        // The container watches every touch-down to toggle the title bar. It still passes the
        // event on at the end, so the video's own controls keep working.
        customViewContainer = new FrameLayout(activity){
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (titleView != null) {
                        if (!titleVisible) {
                            titleVisible = true;
                            if (fadeOutAnimator != null) {
                                fadeOutAnimator.cancel();
                            }
                            // The fade-in starts from titleAlpha, the alpha where the last manual
                            // fade-out stopped, so an interrupted fade resumes without a jump.
                            fadeInAnimator = ObjectAnimator.ofFloat(titleView, ALPHA, titleAlpha, 1.f);
                            fadeInAnimator.setDuration(1000);
                            fadeInAnimator.start();

                            scheduleHideTitle();
                        } else {
                            titleVisible = false;
                            if (fadeInAnimator != null) {
                                fadeInAnimator.cancel();
                            }
                            fadeOutAnimator = ObjectAnimator.ofFloat(titleView, ALPHA, 1.f, 0);
                            fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // onAnimationEnd also fires when the animator is cancelled, so
                                    // a fade-out cut short by a tap records its partial alpha
                                    // here.
                                    titleAlpha = (float) ((ObjectAnimator) animation).getAnimatedValue();
                                    super.onAnimationEnd(animation);
                                }
                            });
                            fadeOutAnimator.setDuration(1000);
                            fadeOutAnimator.start();

                            // The bar is already fading out, so the pending auto-hide is cancelled
                            // to avoid a second fade.
                            if (hideTitleRunnable != null) {
                                hideHandler.removeCallbacks(hideTitleRunnable);
                            }
                        }
                    }
                }

                return super.dispatchTouchEvent(event);
            }
        };
        customViewContainer.setBackgroundColor(Color.BLACK);
        customViewContainer.addView(view, fullScreenParams);

        if (showTitleView) {
            // The bar is built at most once per session. It is visible at first and starts the
            // two-second auto-hide timer.
            if (titleView == null) {
                titleView = createTitleView();
            }
            customViewContainer.addView(titleView);
            titleVisible = true;
            scheduleHideTitle();
        }

        // Added to the decor view last, so it sits above the activity's own content.
        decorView.addView(customViewContainer, fullScreenParams);

        // customView is the "in fullscreen" flag that showCustomView, hideCustomView and
        // handleBackPressed all test, so it is set only after the container is attached.
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }


    /**
     * Public so that the back icon, handleBackPressed and the chrome callback can all exit
     * fullscreen; it does nothing when not in fullscreen.
     */
    public void hideCustomView() {
        if (customView == null) {
            return;
        }
        setStatusBarVisibility(true);
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        decorView.removeView(customViewContainer);
        customViewContainer = null;
        customView = null;
        // Tells the WebView that its fullscreen view is gone, so the page leaves fullscreen.
        customViewCallback.onCustomViewHidden();
        // Clearing titleView means the next session builds a new bar; this also drops any view
        // passed to setTitleView.
        titleView = null;
        titleVisible = false;
        // 不显示标题时没有创建hideHandler
        if (hideHandler != null) {
            hideHandler.removeCallbacks(hideTitleRunnable);
            hideHandler = null;
        }
        // Makes sure the WebView itself is shown again after fullscreen.
        setVisibility(VISIBLE);


    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags uses FLAG_FULLSCREEN as the mask, so passing 0 clears the flag and shows the
        // status bar, while passing the flag sets it and hides the bar.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * Starts at 0, so the first manual fade-in goes from fully transparent to opaque.
     */
    private float titleAlpha = 0.f;
    private ObjectAnimator fadeInAnimator;
    private ObjectAnimator fadeOutAnimator;
    private static final int DEFAULT_MARGIN = 20;
    private int backLeftMargin = DEFAULT_MARGIN;
    private int titleLeftMargin = DEFAULT_MARGIN;


    /**
     * Builds a transparent RelativeLayout of titleHeight that spans the full width, holding the
     * back icon at backLeftMargin and a text view whose placement follows titleLocation. Assigns
     * the titleView field as well as returning it.
     */
    private View createTitleView() {
        titleView = new RelativeLayout(activity);
        titleView.setBackgroundResource(R.color.transparent);

        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.height = titleHeight;
        containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        titleView.setLayoutParams(containerParams);


//        back layout
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView backLayout = new ImageView(activity);
        backLayout.setImageResource(R.drawable.cc_back);
        // The generated id lets the title's RIGHT_OF rule point at the back icon in the left
        // layout.
        backLayout.setId(generateViewId());
        backLayout.setPadding(10, 10, 10, 10);
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The back icon exits fullscreen the same way the back key does; the click is then
                // passed to the analytics helper.
                hideCustomView();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        backParams.setMargins(backLeftMargin, 0, 0, 0);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.addRule(RelativeLayout.LEFT_OF);

        backLayout.setLayoutParams(backParams);

        ((RelativeLayout) titleView).addView(backLayout,backParams);


//        title layout
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView defaultTitle = new TextView(activity);
        defaultTitle.setTextColor(titleColor);
        // titleSize is applied in sp; for example, the default 14 scales with the user's font
        // size.
        defaultTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);

        // Left layout: the title follows the back icon, with titleLeftMargin between them. Any
        // other value centers the title in the bar.
        if (titleLocation == LOCATION_LEFT) {
            titleParams.addRule(RelativeLayout.RIGHT_OF, backLayout.getId());
            titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
            titleParams.setMargins(titleLeftMargin, 0, 0, 0);
        } else {
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        defaultTitle.setLayoutParams(titleParams);
        String url = getUrl();
        if (TextUtils.isEmpty(this.title) && !TextUtils.isEmpty(url)) {
            this.title = "测试";
        }
        defaultTitle.setText("");
        ((RelativeLayout) titleView).addView(defaultTitle, titleParams);
        return titleView;
    }

    /**
     * The first call creates the handler and the runnable and posts it; later calls remove the
     * pending post and post again, so each call restarts the two-second countdown. Does nothing
     * when there is no title view.
     */
    private void scheduleHideTitle() {
        if (titleView != null) {
            if (hideHandler == null) {
                hideHandler = new Handler();
                hideTitleRunnable = new Runnable() {
                    @Override
                    public void run() {
                        titleVisible = false;
                        // Uses a local animator that is not stored in the fade fields, so a tap
                        // cannot cancel this auto fade-out.
                        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(titleView, ALPHA, 1.f, 0);
                        fadeOutAnimator.setDuration(1000);
                        fadeOutAnimator.start();
                    }
                };
                hideHandler.postDelayed(hideTitleRunnable, 2000);
            } else {
                if (hideTitleRunnable != null) {
                    hideHandler.removeCallbacks(hideTitleRunnable);
                }
                hideHandler.postDelayed(hideTitleRunnable, 2000);
            }
        }
    }

    public void setIsShowTitleView(boolean showTitleView) {
        this.showTitleView = showTitleView;
    }

    /**
     * title位置，目前只支持左对齐和居中，默认为左对齐
     *
     * @param location {@link #LOCATION_LEFT} or {@link #LOCATION_CENTER}
     */
    public void setTitleLocation(@Location int location) {
        this.titleLocation = location;
    }

    public void setBackLeftMargin(int backLeftMargin) {
        this.backLeftMargin = backLeftMargin;
    }

    public void setTitleLeftMargin(int titleLeftMargin) {
        this.titleLeftMargin = titleLeftMargin;
    }

    public void setBackResource(@DrawableRes int backResource) {
        this.backResource = backResource;
    }

    /**
     * 设置H5标题,用户不使用webview的标题就应该手动设置标题值
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置titleView,相当于自定义一个View取代默认的TitleView，其在前面的布局设置方法都将fail
     */
    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }


    /**
     * Rounds to the nearest pixel. Example: 44 dp at density 2.625 gives 115.5, plus 0.5 is 116.
     * Returns 0 when there is no activity.
     */
    private int dpToPx(float dpValue) {
        if (activity == null) return 0;
        final float scale = activity.getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setTitleViewBackground(int titleViewBackground) {
        this.titleViewBackground = titleViewBackground;
    }


    /**
     * Takes the height as raw pixels.
     */
    public void setHeight(int height) {
        setTitleHeight(height, false);

    }

    private static final String PACKAGE_ROOT = "com";

    public void setmTitleSize(int mTitleSize) {
        this.titleSize = mTitleSize;
    }

    /**
     * 设置标题View高度
     *
     * @param height     高度
     * @param isFromXXml 是否通过xml定义(xml定义为dp，此处为px)
     */
    public void setTitleHeight(int height, boolean isFromXXml) {
        if (isFromXXml) {
            titleHeight = dpToPx(height);
        } else {
            titleHeight = height;
        }
    }

    public H5VideoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("context must be Activity");
        }

        activity = (Activity) context;
        initWebView();

    }

    public H5VideoWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("context must be Activity");
        }

        activity = (Activity) context;
        initWebView();
    }


}
