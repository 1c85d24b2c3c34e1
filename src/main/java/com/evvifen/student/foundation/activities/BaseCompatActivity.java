/*
 * Base activity for the app's screens. It picks the open and close slide animations from two
 * intent extras, "start_from_nav" and "start_from_nav_trans_img". The same extras are read by the
 * launching screen's startActivity overrides and by the launched screen's onCreate and finish. It
 * owns one reusable loading dialog, a lazily built set of Rx disposables and a Handler, and
 * releases the disposables and the Handler's pending work in onDestroy. The helpers cover network
 * and empty-data states, keyboard, snackbars, title bars, shared-element style animations and chat
 * consults. Two home-ad popup builders send clicks through openAdTarget or a mini-program launch.
 */
package com.evvifen.student.foundation.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.transition.Slide;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.RevisionNavigationActivity;
import com.evvifen.student.course.featured.Advertise;
import com.evvifen.student.foundation.NewTrainActivity;
import com.evvifen.student.foundation.PvParameterGenerate;
import com.evvifen.student.personal.CouponLearnCodeActivity;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.utils.AppManager;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.RequestHelper;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.event.JumpHomeEvent;
import com.evvifen.student.utils.net.HttpResponseHandler;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.Position;
import com.evvifen.student.views.RoundedCornersTransformation;
import com.evvifen.student.views.dialog.CtoDialogManager;
import com.evvifen.student.views.dialog.DialogLoading;
import com.google.android.material.snackbar.Snackbar;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.enumtype.SobotAutoSendMsgMode;
import com.sobot.chat.api.model.ConsultingContent;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses call the protected helpers and may override the empty hooks near the end. Each
 * instance registers itself with AppManager in onCreate, after super.onCreate.
 */
public class BaseCompatActivity extends AppCompatActivity {

    /**
     * Shared by showLoading2, showLoadingWithMessage, dismissLoading and isLoadingShowing. It is
     * created on the first show call and reused after that, so every screen has at most one
     * loading dialog.
     */
    protected DialogLoading loadingDialog;
    /**
     * Created while the activity is constructed, so it posts to that thread's looper. The SVGA ad
     * dialog uses it to delay its show by 500 ms. onDestroy clears its queue and sets it to null.
     */
    Handler handler = new Handler();
    /** 动效消失对话框 */
    private Dialog effectDialog;
    /**
     * The on-screen view that the effect image flies toward and that shakes when the effect ends.
     * It is assigned in showEffectDialog.
     */
    private View effectView;
    /**
     * Holds the measured path of the current fly animation. The update listener in animateFlyTo
     * samples it on every frame.
     */
    private PathMeasure pathMeasure;
    /**
     * Stays null until addDisposable first needs it. disposeSubscriptions tolerates the null case.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Four color resource ids, exposed to subclasses as a fixed scheme.
     */
    protected int[] colorScheme = new int[]{
            R.color.color_scheme_1_1, R.color.color_scheme_1_2,
            R.color.color_scheme_1_3, R.color.color_scheme_1_4
    };

    /**
     * Receives the two parts split from an ad link by the dialog click handlers and passes them to
     * ViewUtils.launchMiniProgram unchanged.
     */
    private void openLink(String openStr, String path) {
        ViewUtils.launchMiniProgram(this, openStr, path);
    }

    /**
     * Records one "ClickPopupAD" event for the home ad popup. clickType is the value the close
     * button or the ad image passes. A JSON failure is only printed, so a tracking error never
     * blocks the click.
     */
    private void trackAdClick(String clickType) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("popup_type", "首页广告");
            properties.put("click_type", clickType);
            BuriedUtils.track2("ClickPopupAD", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the "PopupAD" event. Both dialog builders call it as soon as they start building,
     * before any image or animation has loaded.
     */
    private void trackAdPopupShown() {
        try {
            JSONObject properties = new JSONObject();
            properties.put("popup_type", "首页广告");
            BuriedUtils.track2("PopupAD", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * overridePendingTransition only affects the transition that was just started, so it must come
     * after super.finish. A screen opened from navigation slides out to the bottom. The one
     * exception is a screen opened with "start_from_nav_trans_img" on Lollipop or later, where
     * nothing is overridden. Every other screen slides out to the right.
     */
    @Override
    public void finish() {
        super.finish();
        try {
            Intent intent = this.getIntent();
            boolean startFromNav = intent.getBooleanExtra("start_from_nav", false);
			boolean startFromNavTransImg = intent.getBooleanExtra("start_from_nav_trans_img",false);
            if (startFromNav) {
				if (!startFromNavTransImg || android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					overridePendingTransition(R.anim.activity_stay, R
							.anim.slide_out_to_bottom);
				}
            } else {
                overridePendingTransition(R.anim.activity_stay, R.anim
                        .slide_right_out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call resets the configuration to the defaults and pushes it into the resources with the
     * current display metrics. An example is a font scale of 1, so the system text-size setting
     * does not change this activity's layouts. The update happens on every lookup, not once.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        resources.updateConfiguration(config, resources
                .getDisplayMetrics());
        return resources;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Window features must be requested before any content is added to the window, which is why
     * this block runs before super.onCreate. Any failure here is printed and creation continues
     * with the default animations.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            Intent intent = this.getIntent();
            boolean startFromNav = intent.getBooleanExtra("start_from_nav", false);
			boolean startFromNavTransImg = intent.getBooleanExtra("start_from_nav_trans_img",false);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
                getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            }
            // There are three cases. Nav with a transition image on Lossipop or later gets window
            // Slide transitions: enter from the bottom, exit to the top. Nav without an image, or
            // on older releases, gets the slide_in_from_bottom animation. Non-nav screens get
            // slide_right_in.
            if (startFromNav) {
                if(startFromNavTransImg) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Slide slideTransition = new Slide(Gravity.BOTTOM);
                        // Excluding the status-bar and navigation-bar backgrounds keeps those
                        // system bars still while the content slides.
                        slideTransition.excludeTarget(android.R.id.statusBarBackground, true);
                        slideTransition.excludeTarget(android.R.id.navigationBarBackground, true);
                        getWindow().setEnterTransition(slideTransition);
                        getWindow().setExitTransition(new Slide(Gravity.TOP).excludeTarget(android.R.id.navigationBarBackground, true)
                                .excludeTarget(android.R.id.statusBarBackground, true));
                    } else {
                        // Specify that the next activity should transition in from bottom
                        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.activity_stay);
                    }
                }else {
                    overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.activity_stay);
                }
            } else {
                overridePendingTransition(R.anim.slide_right_in, R.anim.activity_stay);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);

        // Registers the screen with the app-wide activity stack only after the framework part of
        // onCreate has run.
        AppManager.getInstance().addActivity(this);
    }

    /**
     * super.onDestroy runs first, then cleanup. Disposing the subscriptions stops Rx callbacks
     * into a destroyed screen. removeCallbacksAndMessages(null) drops every pending post,
     * including a queued SVGA ad show. The handler is then set to null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            disposeSubscriptions();
            handler.removeCallbacksAndMessages(null);
            handler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /** The older screens' page statistics on resume: Umeng's session start for this screen. */
    protected void onPageResume() {
        MobclickAgent.onResume(this);
    }

    /**
     * The older screens' page-view record: the page's own {name, value, ...} pairs with the common
     * statistics fields (PvParameterGenerate). handler gets the reply (null: none); signed as
     * RequestHelper.sendRequest takes it.
     */
    protected void doPv(HttpResponseHandler handler, boolean signed, String[] params) {
        String[] pairs = new PvParameterGenerate().generatePvParameter(params);
        RequestHelper.sendRequest(this, RequestHelper.buildParams(pairs),
                handler == null ? new HttpResponseHandler() : handler, signed);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Unlike the single-argument startActivity below, this overload applies no slide transition.
     * Callers passing an options Bundle keep whatever animation the Bundle or the system supplies.
     */
    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        super.startActivity(intent, options);
    }

    /**
     * The transition is chosen from the launched intent's extras. It is applied right after super
     * so that it binds to this start.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        applyOpenTransition(intent);
    }

    /**
     * Logs out in two timed steps. First it broadcasts the stop action and clears the chat
     * library's current user right away. About 500 ms later, on the decor view, it clears stored
     * login data, marks the session as logged out and resets the user id to the device token.
     */
    public void logout2() {

        sendStopBroadcast();
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    CtoApplication.getInstance().getSystemEncryptPrefs().edit().putString("info", null);
                    CtoApplication.getInstance().getSystemEncryptPrefs().edit().putString("settingsUsername", null);
                    CtoApplication.getInstance().getSystemEncryptPrefs().edit().putString("settingsPassword", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This block is separate from the preference writes above, so a failure there
                // still lets the logged-in flag, the user id and the user info be reset.
                try {
                    CtoApplication.getInstance().getNormalPrefs().setLoggedIn(false);
                    CtoApplication.getInstance().getNormalPrefs().putBoolean(
                            "third_platform_login", false);
                    CtoApplication.getInstance().setUserId(CtoApplication.getInstance().getDeviceToken());
                    CtoApplication.getInstance().setUserInfo(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },500);
        ZCSobotApi.outCurrentUserZCLibInfo(getApplicationContext(),"用户已退出");
    }

    /**
     * Uses cancel rather than dismiss, so a cancel listener on the loading dialog also fires. It
     * does nothing when the dialog was never created or is already hidden.
     */
    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }


    protected boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }


    @Deprecated
    protected void saveString(String key, String value) {
        // A null value is stored as an empty string, so readers never get null back for a key that
        // was saved.
        value = value == null ? "" : value;
        CtoApplication.getInstance().getConfigPrefs().putString(key, value);
    }


    @Deprecated
    protected boolean getBooleanPref(String key) {
        return CtoApplication.getInstance().getConfigPrefs().getBoolean(key);
    }


    @Deprecated
    protected int getIntPref(String key) {
        // A missing key reads as 0, the same as a stored 0.
        int defaultValue = 0;
        return CtoApplication.getInstance().getConfigPrefs().getInt(key,
                defaultValue);
    }


    /**
     * Only the exact string "-3" counts. null and any other code give false.
     */
    protected boolean isSpecialErrorCode(String errorCode) {
        return "-3".equals(errorCode);
    }


    /**
     * On the first call, CtoDialogManager creates the dialog. On later calls a dialog that is
     * still showing is cancelled and then shown again, so repeated calls never stack dialogs. Any
     * exception, for example from showing while the window is gone, is printed and ignored.
     */
    protected void showLoading2() {

        try {
            if (loadingDialog == null) {
                loadingDialog = CtoDialogManager.showLoading(this);
            } else {
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
            }

            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same reuse rule as showLoading2. A null message keeps whatever text the reused
     * dialog showed last. A non-null message replaces it, even on a freshly created dialog.
     */
    protected void showLoadingWithMessage(String message) {

        try {
            if (loadingDialog == null) {
                loadingDialog = CtoDialogManager.showLoadingWithMessage(this, message);
            } else {
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
            }

            if (message != null) {
                loadingDialog.setMessage(message);
            }

            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After dispose, the composite stays disposed. RxJava then disposes any disposable added later
     * immediately, so calls to addDisposable after onDestroy cancel their work at once.
     */
    public void disposeSubscriptions() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    /**
     * The container is built on the first add. Every disposable added here is disposed together by
     * disposeSubscriptions.
     */
    public void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    @Deprecated
    protected void saveInt(String key, int value) {
        CtoApplication.getInstance().getConfigPrefs().putInt(key, value);
    }

    protected void showToast2(int iconResId, String message) {
        ViewUtils.showFormattedToast(getApplicationContext(), iconResId,
                message);
    }


    public void showErrorToast(int iconResId, String message) {
        ViewUtils.showMessageToast(getApplicationContext(), iconResId, message);
    }

    /**
     * Sends the broadcast action "action_stop_from_setting" with no extras. A send failure is
     * printed and swallowed.
     */
    protected void sendStopBroadcast() {
        try {
            Intent intent = new Intent();
            intent.setAction("action_stop_from_setting");
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected boolean isNetworkConnected() {
        return CheckUtils.isNetworkAvailable(this);
    }


    /**
     * Returns the current availability from CheckUtils. When offline it also shows the
     * network_not_connected message as an error toast with icon id -1.
     */
    protected boolean checkNetworkAvailable(boolean showToast) {

        boolean available = CheckUtils.isNetworkAvailable(this);
        if (!available) {
            showErrorToast(-1, getString(R.string.network_not_connected));
        }

        return available;
    }

    /**
     * There are three outcomes. A non-nav intent gets slide_right_in with the current screen kept
     * still. A nav intent without a transition image gets slide_in_from_bottom and
     * slide_out_to_bottom. A nav intent with the image is left to the window transitions that the
     * launched screen sets in its onCreate.
     */
    private void applyOpenTransition(Intent intent) {
        boolean startFromNav = intent.getBooleanExtra("start_from_nav", false);
        boolean startFromNavTransImg = intent.getBooleanExtra("start_from_nav_trans_img",false);
        if (!startFromNav) {
            overridePendingTransition(R.anim.slide_right_in, R.anim
                    .activity_stay);
        } else {
            if(!startFromNavTransImg) {
                overridePendingTransition(R.anim.slide_in_from_bottom, R
                        .anim.slide_out_to_bottom);
            }
        }
    }

    /**
     * The transition must be applied right after super.startActivity so that it attaches to this
     * launch.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        applyOpenTransition(intent);
    }

    /**
     * 是否是未付费课程
     */
    protected boolean isNotPaid(Intent intent) {
        boolean notPaid = false;
        if (intent != null) {
            UserInfoBean userInfoBean = intent.getParcelableExtra
                    ("user_info_bean");
            if (userInfoBean != null) {
                try {
                    String ispay = userInfoBean.getIspay();
                    notPaid = "0".equals(ispay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return notPaid;
    }

    /**
     * A connection that is present means the request itself failed, so the RESPONSE_FAILURE image
     * is chosen. No connection chooses NOTCONNECTED.
     */
    protected void showNetStateView(LoadingView networkView, View... contentViews) {
        boolean isConnected = CheckUtils.isNetworkAvailable(this.getApplicationContext());
        if (isConnected) {
            applyNetState(LoadingView.NetState.RESPONSE_FAILURE, networkView, contentViews);
        } else {
            applyNetState(LoadingView.NetState.NOTCONNECTED, networkView, contentViews);
        }
    }

    /**
     * Animates the removal of an alert dialog.
     */
    private void animateDismiss(View dialogView) {
        // Over 400 ms, the view moves up by the full screen height while fading from 1 to 0.
        // setFillAfter keeps it off screen and transparent after the animation ends instead of
        // snapping back.
        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true);
        set.setDuration(400);
        set.setInterpolator(new AccelerateInterpolator());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        TranslateAnimation translate = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -metrics.heightPixels);
        set.addAnimation(translate);
        AlphaAnimation alpha = new AlphaAnimation(1f, 0);
        set.addAnimation(alpha);
        dialogView.startAnimation(set);
    }


    /**
     * 切换键盘状态
     */
    protected void toggleKeyboard(@NonNull EditText editText) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED asks the input method to keep the keyboard open until it is explicitly
            // hidden, for example by hideKeyboard.
            imm.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides every content view with GONE, then shows the network view with the image for netState.
     * A null element or a null networkView throws, and the exception is printed. Views already
     * changed before the failure stay changed.
     */
    private void applyNetState(LoadingView.NetState netState, LoadingView networkView, View... contentViews) {
        try {
            if (contentViews != null && contentViews.length > 0) {
                for (View view : contentViews) {
                    view.setVisibility(View.GONE);
                }
            }
            networkView.setVisibility(View.VISIBLE);
            networkView.setImageOnNetChange(netState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a popup that plays an SVGA animation downloaded from svgaUrl. It returns the dialog
     * immediately, but the dialog is shown only once parsing succeeds and a further 500 ms delay
     * has passed. If parsing fails, the dialog is never shown. The popup-shown event is tracked at
     * build time either way.
     */
    protected Dialog createSvgaAdDialog(String svgaUrl, String target, int needCoupon, String link, Advertise.AdvertiseURL advertiseURL) {
        trackAdPopupShown();
        int width = ScreenUtils.getScreenWidth(this);
        Dialog dialog = new Dialog(this, R.style.FastDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_home_svga_layout, null);

        SVGAImageView svga = view.findViewById(R.id.svga_ad);

        RelativeLayout mRlAd = view.findViewById(R.id.rl_ad);
        ImageView iv_Tag = view.findViewById(R.id.iv_tag);
        // The tag image is visible only when needCoupon is exactly 1. Any other value hides it.
        if (needCoupon == 1) {
            iv_Tag.setVisibility(View.VISIBLE);
        } else {
            iv_Tag.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) svga.getLayoutParams();
        // The width is 85% of the screen and the height is 5/4 of that width, using integer math.
        // For example, a 1080-pixel screen gives 918 wide and 4590 / 4 = 1147 tall.
        int realWidth = (int) (width * 0.85);
        int realHeight = (realWidth * 5) / 4;
        layoutParams.width = realWidth;
        layoutParams.height = realHeight;
        svga.setLayoutParams(layoutParams);
        // The same LayoutParams object is given to both the animation view and its container, so
        // both get the 918 × 1147 size. Any later change to one of them affects both.
        mRlAd.setLayoutParams(layoutParams);
        ImageView closeView = view.findViewById(R.id.iv_close);
        // Stops and clears a running animation before cancelling, then tracks the close click.
        closeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (svga.isAnimating()) {
                    svga.stopAnimation();
                    svga.clear();
                }
                trackAdClick("关闭");
                dialog.cancel();
            }
        });
        // Stops the animation, cancels the dialog, then routes the click. hrefType "12" opens the
        // main screen and posts JumpHomeEvent(3). An empty link falls through to openAdTarget. Any
        // other link launches a mini program. Click tracking and the Umeng event run only if no
        // early return occurred.
        svga.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (svga.isAnimating()) {
                    svga.stopAnimation();
                    svga.clear();
                }
                dialog.cancel();
                if (advertiseURL!=null && !TextUtils.isEmpty(advertiseURL.getHrefType()) && advertiseURL.getHrefType().equals("12")){
                    Intent homeIntent = new Intent(BaseCompatActivity.this,MainActivity.class);
                    startActivity(homeIntent);
                    EventBus.getDefault().post(new JumpHomeEvent(3));
                }else{
                    if(TextUtils.isEmpty(link)) {
                        openAdTarget(target, advertiseURL);
                    }else {
                        // Without WeChat, the user sees not_installed_wx and the method returns
                        // before the click is tracked.
                        if (!CheckUtils.isWeChatAvailable(CtoApplication.getInstance())) {
                            showErrorToast(-1, getString(R.string.not_installed_wx));
                            return;
                        }
                        String openStr = "";
                        String path = "";
                        // The link is split on a literal '|'. "a|b" gives openStr "a" and path
                        // "b". "a" alone gives path "". Any parts after the second are ignored.
                        String[] openLink = link.split("\\|");
                        if(openLink.length>1){
                            openStr = openLink[0];
                            path = openLink[1];
                        }else{
                            openStr = openLink[0];
                            path = "";

                        }

                        BaseCompatActivity.this.openLink(openStr,path);
                    }
                }

                trackAdClick("图片");
                MobclickAgent.onEvent(BaseCompatActivity.this, "home_ad_click");
            }
        });
        // The dialog is set non-cancelable when shown, so this listener is the back key's only way
        // to close it. It consumes the back key and dismisses without tracking a close click.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        // Parsing is asynchronous. A malformed URL throws here and is printed, and the dialog is
        // then never shown.
        try {
            SVGAParser parser = new SVGAParser(this);
            parser.decodeFromURL(new URL(svgaUrl), new SVGAParser.ParseCompletion() {
                @Override
                public void onError() {
                    System.out.println("ExampleCo--------解析错误decodeFromURL-");
                }

                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    try {
                        // After the 500 ms delay, the drawable is attached, playback starts, the
                        // view becomes the content and the dialog is shown. onDestroy removes this
                        // post if the screen is destroyed during the wait.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                                svga.setImageDrawable(drawable);
                                svga.startAnimation();
                                dialog.setContentView(view);
                                dialog.setCancelable(false);
                                dialog.show();
                            }
                        }, 500);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The window is centered, 85% of the screen wide, wraps its content's height and dims what
        // is behind it to 0.6.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        params.dimAmount = 0.6f;
        params.width = realWidth;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }

    /**
     * This is the reverse of applyNetState. The network view is hidden first, then each content
     * view is made VISIBLE. Unlike applyNetState, nothing here is guarded against exceptions.
     */
    protected void showContentView(LoadingView networkView, View... contentViews) {
        networkView.setVisibility(View.GONE);
        if (contentViews != null && contentViews.length > 0) {
            for (View view : contentViews) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Not visible plus releaseSpace gives GONE, which frees the layout space. Not visible without
     * releaseSpace gives INVISIBLE, which keeps the space. A null view is ignored.
     */
    protected void setVisibleOrHidden(View view, boolean visible, boolean releaseSpace) {
        if (view != null) {
            int visibility = visible ? View.VISIBLE : releaseSpace ? View.GONE : View.INVISIBLE;
            view.setVisibility(visibility);
        }
    }

    /**
     * 关闭dialog
     */
    protected void dismissDialog(Dialog dialog) {
        // Cancels only a dialog that is showing, so null or already-hidden dialogs are ignored and
        // cancel listeners fire only once.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }


    /**
     * Hides whichever keyboard is attached to the field's window. An exception is printed, not
     * thrown.
     */
    public void hideKeyboard(@NonNull EditText editText) {
        try {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Any exception from building or showing the snackbar is printed and swallowed, so the caller
     * gets no failure signal.
     */
    protected void showSnackbar2(@NonNull View view, int errorMsg, String infoMessage,
                                 Snackbar.Callback callback) {
        try {
            ViewUtils.showSnackbar(view, errorMsg, infoMessage, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the snackbar so the caller can later pass it to dismissSnackbar.
     */
    protected Snackbar showSnackbarAction(View view, String content, String actionTxt,
                                          View.OnClickListener listener) {
        return ViewUtils.showSnackbarWithAction(view, content, actionTxt, listener);
    }

    /**
     * Dismisses only when the snackbar is shown, so null or already-closed snackbars are ignored.
     */
    protected void dismissSnackbar(Snackbar snackbar) {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }

    /** 是否动画运行中 */
    boolean animating = false;


    /**
     * The layout must contain tv_title, btn_back and btn_search. A missing id would make the
     * matching view null and the call would fail. The title text is replaced only when CheckUtils
     * accepts it as valid, otherwise the layout's text stays.
     */
    @Deprecated
    protected void setupTitleBar(String titleText,
                                 boolean back, boolean showSearch) {
        TextView titleView = findViewById(R.id.tv_title);
        if (CheckUtils.isValidText(titleText)) {
            titleView.setText(titleText);
        }

        View backBtn = findViewById(R.id.btn_back);
        // Back goes through onBackPressed, so subclass overrides of onBackPressed still run.
        if (back) {
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        } else {
            backBtn.setVisibility(View.GONE);
        }

        View searchView = findViewById(R.id.btn_search);
        // The search button is only made visible here, never hidden, so a false value leaves the
        // layout's own visibility. The search screen opens with the search button and title as the
        // shared views.
        if (showSearch) {
            searchView.setVisibility(View.VISIBLE);
            searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    IntentUtils.openSearchWithTransition(BaseCompatActivity.this,
                            255, "",
                            new View[]{searchView, titleView});

                }
            });
        }
    }


    /**
     * This works like setupTitleBar, but the back button calls finish directly, which skips any
     * onBackPressed override.
     */
    @Deprecated
    protected void setupTitleBarWithShare(String titleText,
                                          boolean back, boolean showSearch, View.OnClickListener shareListener) {
        TextView titleView = findViewById(R.id.tv_title);
        if (CheckUtils.isValidText(titleText)) {
            titleView.setText(titleText);
        }

        View backBtn = findViewById(R.id.btn_back);
        if (back) {
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else {
            backBtn.setVisibility(View.GONE);
        }

        View searchView = findViewById(R.id.btn_search);
        if (showSearch) {
            searchView.setVisibility(View.VISIBLE);
            searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    IntentUtils.openSearchWithTransition(BaseCompatActivity.this,
                            255, "",
                            new View[]{searchView, titleView});

                }
            });
        }

        //添加分享按钮
        View shareBtn = findViewById(R.id.btn_share);
        // The share button is shown and wired only when a listener is given. Otherwise it keeps
        // the visibility the layout declares.
        if (shareListener != null) {
            shareBtn.setVisibility(View.VISIBLE);
            shareBtn.setOnClickListener(shareListener);
        }
    }

    /**
     * views must hold three entries: a container, a toolbar and an ImageView (the third is cast).
     * In 300 ms, it moves and scales the container between the given position and its own place
     * while fading the toolbar and image. A call made while another transition is animating
     * returns without doing anything. runnable runs after the animation ends normally, not on
     * cancel.
     */
    protected void runPositionTransition(final Position position,
                                         final @Nullable Drawable imgDrawable,
                                         boolean exitAnim,
                                         final Runnable runnable,
                                         @Size(3) final View... views) {
        if (animating) {
            return;
        }

        ObjectAnimator containerTranslationYA;
        ObjectAnimator containerSxA;
        ObjectAnimator containerSyA;
        ObjectAnimator toolbarAlphaA;
        ObjectAnimator imgAlphaAnim;
        ObjectAnimator toolbarTransYA;

        // The scale factor is the width-to-height ratio of the position. For example, 200 × 100
        // gives 2, so the container scales between 1 and 2 on both axes.
        float sz = (float) position.width / position.height;
        // The vertical offset from the container's current Y to position.top. On exit the
        // status-bar height is also subtracted. For example, top 300, Y 100 and a 60 px bar give
        // 300 - 160 = 140.
        float[] containerTransY = new float[]{(float) position.top - (
                views[0].getY() + (exitAnim ? ViewUtils.getStatusBarHeight(this) : 0)), 0};
        float[] containerScale = new float[]{1, sz};
        // The toolbar starts or ends four times its height below its place. For example, a 56 px
        // toolbar gives an offset of 224.
        float[] toolbarTransY = new float[]{views[1].getHeight() * 4, 0};
        // Pivots sit at the top center, so scaling grows downward from the top edge and the
        // translation above lines up that edge.
        views[0].setPivotX(views[0].getWidth() / 2);
        views[0].setPivotY(0);
        views[1].setPivotX(views[1].getWidth() / 2);
        views[1].setPivotY(0);
        final ImageView img = (ImageView) views[2];
        if (imgDrawable != null) {
            img.setImageDrawable(imgDrawable);
        }

        // With exitAnim the container goes from the offset and scale 1 to offset 0 and scale sz,
        // and the toolbar and image fade in from 0 to 1. Without it, each pair runs in the other
        // direction.
        containerTranslationYA = ObjectAnimator.ofFloat(views[0], View.TRANSLATION_Y, new float[]{
                exitAnim ? containerTransY[0] : containerTransY[1], exitAnim ? containerTransY[1] : containerTransY[0]});
        containerSxA = ObjectAnimator.ofFloat(views[0], View.SCALE_X, new float[]{
                exitAnim ? containerScale[0] : containerScale[1], exitAnim ? containerScale[1] : containerScale[0]});
        containerSyA = ObjectAnimator.ofFloat(views[0], View.SCALE_Y, new float[]{
                exitAnim ? containerScale[0] : containerScale[1], exitAnim ? containerScale[1] : containerScale[0]});
        toolbarAlphaA = ObjectAnimator.ofFloat(views[1], View.ALPHA, new float[]{
                exitAnim ? 0 : 1, exitAnim ? 1 : 0});
        imgAlphaAnim = ObjectAnimator.ofFloat(views[2], View.ALPHA, new float[]{
                exitAnim ? 0 : 1, exitAnim ? 1 : 0});
        toolbarTransYA = ObjectAnimator.ofFloat(views[1], View.TRANSLATION_Y, new float[]{
                exitAnim ? toolbarTransY[0] : toolbarTransY[1], exitAnim ? toolbarTransY[1] : toolbarTransY[0]});
        final AnimatorSet set = new AnimatorSet();
        // AnimatorSet.playTogether adds to the same set each time it is called, so all six
        // animators start together under the shared duration and interpolator.
        set.playTogether(containerTranslationYA, containerSxA, containerSyA);
        set.playTogether(toolbarTransYA, toolbarAlphaA, imgAlphaAnim);
        set.setDuration(300);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The flag is raised only when the set actually starts and cleared on end or
                // cancel. The guard at the top depends on this.
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                try {
                    if (runnable != null) {
                        runnable.run();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.setInterpolator(new AccelerateInterpolator());

        set.start();
    }

    /**
     * views must have at least six entries. Index 3 animates its width and left margin toward
     * positions[1]. Index 4 fades. Index 5 fades and slides left by its width. Null entries are
     * skipped, and positions[1] is required whenever views[3] is set. Like runPositionTransition,
     * the method respects the animating guard and runs runnable only on normal end.
     */
    protected void runPageTransition(final Position[] positions, final int duration,
                                     final Runnable runnable, final boolean exitAnim,
                                     final View... views) throws Exception {

        if (animating) {
            return;
        }
        final ValueAnimator[] widthAnim = new ValueAnimator[]{null};
        final ValueAnimator[] leftMarginAnim = new ValueAnimator[]{null};

        if (views[3] != null) {
            // A zero width means views[3] has not been laid out yet. Its animators are then built
            // in a one-shot layout listener and started in their own 200 ms set. That set is
            // separate from the main set below and is not covered by its listener or runnable.
            if (views[3].getWidth() <= 0) {
                views[3].getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                try {
                                    ViewTreeObserver obs = views[3].getViewTreeObserver();
                                    if (Build.VERSION.SDK_INT >= 16) {
                                        // The listener removes itself on its first callback so the
                                        // animation is built only once. API 16 renamed the removal
                                        // method, which is why both names are used.
                                        obs.removeOnGlobalLayoutListener(this);
                                    } else {
                                        obs.removeGlobalOnLayoutListener(this);
                                    }
                                    final ViewGroup.MarginLayoutParams params =
                                            (ViewGroup.MarginLayoutParams) views[3].getLayoutParams();
                                    // Animates between the view's current width and
                                    // positions[1].width. exitAnim only swaps which value is the
                                    // start.
                                    widthAnim[0] = ValueAnimator.ofInt(
                                            exitAnim ? positions[1].width : views[3].getWidth(),
                                            exitAnim ? views[3].getWidth() : positions[1].width);
                                    widthAnim[0].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animator) {
                                            params.width = (Integer) animator.getAnimatedValue();
                                            views[3].setLayoutParams(params);
                                        }
                                    });
                                    int[] currentPl = new int[2];
                                    views[3].getLocationInWindow(currentPl);
                                    // This converts the target's window X into this view's margin
                                    // space. For example, a target at window x 400, the view at x
                                    // 100 and a margin of 20 give 400 - 100 + 20 = 320.
                                    final int thumbCenterLeft = positions[1].location[0]
                                            - currentPl[0] + params.leftMargin;

                                    leftMarginAnim[0] = ValueAnimator.ofInt(
                                            exitAnim ? thumbCenterLeft : params.leftMargin,
                                            exitAnim ? params.leftMargin : thumbCenterLeft);
                                    leftMarginAnim[0].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animator) {
                                            params.leftMargin = (Integer) animator.getAnimatedValue();
                                            views[3].setLayoutParams(params);
                                        }
                                    });
                                    AnimatorSet animatorSet = new AnimatorSet();
                                    animatorSet.setDuration(200);
                                    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                                    animatorSet.playTogether(widthAnim[0], leftMarginAnim[0]);
                                    animatorSet.start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                // When the view is already laid out, the same two animators are built right away
                // and join the main set below.
                final ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) views[3].getLayoutParams();
                widthAnim[0] = ValueAnimator.ofInt(
                        exitAnim ? positions[1].width : views[3].getWidth(),
                        exitAnim ? views[3].getWidth() : positions[1].width);
                widthAnim[0].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        params.width = (Integer) animator.getAnimatedValue();
                        views[3].setLayoutParams(params);
                    }
                });
                int[] currentPl = new int[2];
                views[3].getLocationInWindow(currentPl);
                final int thumbCenterLeft = positions[1].location[0]
                        - currentPl[0] + params.leftMargin;

                leftMarginAnim[0] = ValueAnimator.ofInt(
                        exitAnim ? thumbCenterLeft : params.leftMargin,
                        exitAnim ? params.leftMargin : thumbCenterLeft);
                leftMarginAnim[0].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        params.leftMargin = (Integer) animator.getAnimatedValue();
                        views[3].setLayoutParams(params);
                    }
                });
            }
        }
        ObjectAnimator alphaAnim;
        ObjectAnimator tagAlphaAnim;
        ObjectAnimator tagTxtTransXAnim;
        // A null views[4] or views[5] leaves its animators null, and the null checks below keep
        // them out of the set.
        if (views[4] != null) {
            alphaAnim = ObjectAnimator.ofFloat(views[4], View.ALPHA,
                    new float[]{exitAnim ? 0 : 1, exitAnim ? 1 : 0});

        } else {
            alphaAnim = null;
        }
        if (views[5] != null) {
            tagAlphaAnim = ObjectAnimator.ofFloat(views[5], View.ALPHA,
                    new float[]{exitAnim ? 0 : 1, exitAnim ? 1 : 0});
            // Moves the view's X between 0 and minus its own width. With exitAnim it slides in
            // from the left, otherwise it slides out to the left.
            tagTxtTransXAnim = ObjectAnimator.ofFloat(views[5], View.X,
                    new float[]{exitAnim ? -views[5].getWidth() : 0, exitAnim ? 0 : -views[5].getWidth()});
        } else {
            tagAlphaAnim = null;
            tagTxtTransXAnim = null;
        }

        // Each playTogether call adds to the same set, so every animator that is present runs
        // together for 200 ms.
        AnimatorSet animatorSet = new AnimatorSet();

        if (widthAnim[0] != null) {
            animatorSet.playTogether(widthAnim[0]);
        }
        if (leftMarginAnim[0] != null) {
            animatorSet.playTogether(leftMarginAnim[0]);
        }
        if (alphaAnim != null) {
            animatorSet.playTogether(alphaAnim);
        }
        if (tagAlphaAnim != null) {
            animatorSet.playTogether(tagAlphaAnim);
        }
        if (tagTxtTransXAnim != null) {
            animatorSet.playTogether(tagTxtTransXAnim);
        }
        animatorSet.setDuration(200);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;

                try {
                    if (runnable != null) {
                        runnable.run();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        animatorSet.start();
    }

    public <T extends ViewGroup> View showEmptyDataWithTextRes(T parent, View view,
                                                               @StringRes int msgId) {
        // Passing the parent's current child count as the index appends the empty view after all
        // existing children.
        return showEmptyDataWithTextResAt(parent, view, msgId, parent.getChildCount());
    }

    public <T extends ViewGroup> View showEmptyDataWithTextResAt(T parent, View view,
                                                                 @StringRes int msgId, int at) {
        // Image id 0 means the empty view's image is hidden, so this path shows text only.
        return showEmptyDataFull(parent, view, 0, msgId, at);
    }

    /**
     * Reuses view when it is given and makes it visible. Otherwise it inflates empty_data_layout
     * without attaching it. The text is set only when msgId is not -1, so -1 keeps the previous or
     * layout text. An image id of 0 hides the image. The view is added at index at only when it
     * has no parent, so a second call does not add it twice.
     */
    public <T extends ViewGroup> View showEmptyDataFull(T parent, View view, @DrawableRes int imgId,
                                                        @StringRes int msgId, int at) {
        if (view == null) {
            view = LayoutInflater.from(this).inflate(R.layout.empty_data_layout, parent, false);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        if (msgId != -1) {
            TextView tv = view.findViewById(R.id.empty_data_tv);
            tv.setText(msgId);
        }
        ImageView iv = view.findViewById(R.id.empty_data_iv);
        if (imgId != 0) {
            iv.setImageResource(imgId);
        } else {
            iv.setVisibility(View.GONE);
        }
        if (view.getParent() == null) {
            parent.addView(view, at);
        }
        return view;
    }

    public <T extends ViewGroup> View showEmptyDataWithText(T parent, View view, @DrawableRes int imageId,
                                                            String msg) {
        return showEmptyDataWithTextAt(parent, view, imageId, msg, parent.getChildCount());
    }

    public <T extends ViewGroup> View showEmptyDataWithTextAt(T parent, View view, @DrawableRes int imageId,
                                                              String msg, int at) {
        // This works like showEmptyDataFull, but it takes a string. A null or empty msg keeps the
        // existing text instead of a -1 resource id.
        if (view == null) {
            view = LayoutInflater.from(this).inflate(R.layout.empty_data_layout, parent, false);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(msg)) {
            TextView tv = view.findViewById(R.id.empty_data_tv);
            tv.setText(msg);
        }
        ImageView iv = view.findViewById(R.id.empty_data_iv);
        if (imageId != 0) {
            iv.setImageResource(imageId);
        } else {
            iv.setVisibility(View.GONE);
        }
        if (view.getParent() == null) {
            parent.addView(view, at);
        }
        return view;
    }

    /**
     * A null view is ignored. Removing a view that is not a child of parent leaves the parent
     * unchanged.
     */
    public <T extends ViewGroup> void removeEmptyView(T parent, View view) {
        if (view != null) {
            parent.removeView(view);
        }
    }


    /**
     * Returns without opening chat when offline. The warning is a snackbar on networkWarningView
     * if one is given, otherwise an error toast. When online, it opens the chat with the user id,
     * the consulting content and the satisfaction prompt.
     */
    public void startConsult(Context context, View networkWarningView, ConsultingContent model) {
        if (!CheckUtils.isNetworkAvailable(context)) {
            if (networkWarningView != null) {
                showSnackbar2(networkWarningView, R.string.network_not_connected, null, null);
            } else {
                showErrorToast(R.string.network_not_connected, null);
            }
            return;
        }
        Information information = new Information();
        information.setAppkey("YOUR_SOBOT_APP_KEY");
        information.setUid(Constant.getUserId());
        UserInfoBean userInfoBean = CtoApplication.getInstance().getUserInfo();
        // Name, avatar, email and phone are filled only when the app has cached user info.
        // Otherwise the chat opens with the id alone.
        if (userInfoBean != null) {
            information.setUname(userInfoBean.getUserName());
            information.setFace(userInfoBean.getAvater());
            information.setEmail(userInfoBean.getEmail());
            information.setTel(userInfoBean.getMobile());
        }

        information.setConsultingContent(model);
        information.setShowSatisfaction(true);
        IntentUtils.openSobotChat(context, information);
    }

    /**
     * The offline check is the same as in startConsult. This variant sets no user details and
     * chooses the service mode based on mode.
     */
    public void startConsultWithMode(Context context,
                                     View networkWarningView, ConsultingContent model,
                                     String mode) {
        if (!CheckUtils.isNetworkAvailable(context)) {
            if (networkWarningView != null) {
                showSnackbar2(networkWarningView, R.string.network_not_connected, null, null);
            } else {
                showErrorToast(R.string.network_not_connected, null);
            }
            return;
        }
        Information information = new Information();
        information.setAppkey("YOUR_SOBOT_APP_KEY");
        // A non-empty mode selects service mode 4 and sets mode as the text sent automatically to
        // the operator. An empty or null mode selects -1.
        if(!TextUtils.isEmpty(mode)) {
            information.setService_mode(4);
            information.setAutoSendMsgMode(SobotAutoSendMsgMode.SendToOperator.setContent(mode));
        }else {
            information.setService_mode(-1);
        }
        information.setConsultingContent(model);
        information.setShowSatisfaction(true);
        IntentUtils.openSobotChat(context, information);
    }

    /**
     * These hook methods are empty in the base class, so subclasses override only the ones they
     * need.
     */
    protected void initViews() {
    }

    protected void initData2() {
    }

    protected void initListeners() {
    }

    protected void registerReceivers() {
    }

    protected void unregisterReceivers() {
    }

    /**
     * 当网络状态改变
     */
    protected void onNetworkChanged(boolean isConnected) {

    }

    protected void onEffectEnd(View effectView, boolean hasPaid, long effectDelay) {

    }

    /**
     * 回到界面
     */
    protected void onResumeHook() {

    }

    /**
     * Builds a full-screen effect dialog and shows it after onEnvironmentEffects milliseconds. A
     * value of 0 becomes 1500. It returns immediately if an effect dialog is already showing.
     * Tapping the image flies it toward effectView, shrinks it and dismisses the dialog. Tapping
     * the blank area cancels it.
     */
    private void showEffectDialog(final View mImageView, final boolean isCloudPain , long onEnvironmentEffects) {
        try {
            if(effectDialog != null && effectDialog.isShowing()){
                return;
            }
            if(onEnvironmentEffects == 0){
                onEnvironmentEffects = 1500;
            }
            // Kept in a field because animateFlyTo and the scale-out end listener both read it
            // later.
            effectView = mImageView;
            effectDialog = new Dialog(this, R.style.EffectAlertDialogStyle);
            final View rootView = LayoutInflater.from(this).inflate(R.layout.effect_dailog_layout, null);
            final View contentView = rootView.findViewById(R.id.effect_dialog_container);
            final View lineView = rootView.findViewById(R.id.effect_dialog_line);
            final View imgView = rootView.findViewById(R.id.effect_dialog_img);
            imgView.setVisibility(View.VISIBLE);
            View blankView = rootView.findViewById(R.id.effect_dialog_blank);
            blankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    effectDialog.cancel();
                }
            });
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (effectDialog != null && effectDialog.isShowing()) {
                            animateFlyTo(rootView, imgView, isCloudPain);
                            scaleOutAndDismiss(imgView, true);
                            animateDismiss(lineView);
                        }
                    } catch (Exception e) {
                        // If starting the animations throws, the coupon screen opens directly and
                        // the dialog is cancelled, so the tap still leads somewhere.
                        CouponLearnCodeActivity.start(BaseCompatActivity.this, 1);
                        effectDialog.cancel();
                        e.printStackTrace();
                    }
                }
            });
            effectDialog.setContentView(rootView);
            effectDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // The bounce starts only once the window is showing, so it never runs on a view that
            // is not displayed.
            effectDialog.setOnShowListener(new Dialog.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    animateBounceIn(contentView);
                }
            });
            // The delay is posted on the activity's content view, and the dialog becomes
            // cancelable by touching outside when it finally shows.
            findViewById(android.R.id.content).postDelayed(new Runnable() {
                @Override
                public void run() {
                    effectDialog.setCancelable(true);
                    effectDialog.setCanceledOnTouchOutside(true);
                        effectDialog.show();
                }
            } ,onEnvironmentEffects);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Over 1350 ms, the view drops from one screen height above its place and bounces into
     * position. setFillAfter keeps it at the end position.
     */
    private void animateBounceIn(View mDialogView) {
        TranslateAnimation app = null;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        app = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -(float) metrics.heightPixels,
                Animation.ABSOLUTE, 0);
        app.setFillAfter(true);
        app.setDuration(1350);
        app.setInterpolator(new BounceInterpolator());
        mDialogView.startAnimation(app);
    }

    /**
     * Shrinks the image from scale 1 to 0 over 1000 ms. When it ends, it shakes effectView if one
     * is set, dismisses the dialog if it is still showing, and opens the coupon screen only when
     * isCloudPain is true.
     */
    private void scaleOutAndDismiss(final View mImageView, final boolean isCloudPain) {
        ValueAnimator scaleOutAnim = ValueAnimator.ofFloat(1.0f, 0.0f);
        scaleOutAnim.setInterpolator(new LinearInterpolator());
        scaleOutAnim.setDuration(1000);
        scaleOutAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                mImageView.setScaleX(scale);
                mImageView.setScaleY(scale);
            }
        });
        scaleOutAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (effectView != null) {
                    effectView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
                }
                if (effectDialog != null && effectDialog.isShowing()) {
                    effectDialog.dismiss();
                }
                if (isCloudPain){
                    CouponLearnCodeActivity.start(BaseCompatActivity.this, 1);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scaleOutAnim.start();
    }

    /**
     * Returns two entries: the image position and the toolbar position, read from their extras.
     * Either can be null when its extra is missing. A null intent returns null instead of an
     * array.
     */
    protected Position[] getPositions(Intent intent) {
        if(intent == null) {
            return null;
        }
        Position[] positions = new Position[2];
        positions[0] = intent.getParcelableExtra("extra_position_iv");
        positions[1] = intent.getParcelableExtra("extra_position_toolbar");
        return positions;
    }

    /**
     * Routes an ad click by hrefType. Types 1, 2, 6, 7, 8, 9, 10 and 11 open native screens. Any
     * other type, and a missing hrefType, open defaultLink in the web view. Whether the user key
     * is added depends on otherHost, which is computed once before the branch.
     */
    private void openAdTarget(String defaultLink, Advertise.AdvertiseURL mAdvertiseURL) {


        String userKey = "";
        // The session key goes to no host but the app's own server.
        String host = defaultLink == null ? null : Uri.parse(defaultLink).getHost();
        // A link with no host, such as a relative path, counts as the app's own host, so it gets
        // the key.
        boolean otherHost = host != null && !IntentUtils.isOwnHost(host);
        if (mAdvertiseURL != null && !TextUtils.isEmpty(mAdvertiseURL.getHrefType())) {

            int type = StringUtils.toInt(mAdvertiseURL.getHrefType());
            // Opens the course list with whichever filter extras are non-empty. Empty ones are
            // left out instead of being sent as empty strings.
            if (type == 1) {

                Intent intent = new Intent(this, RevisionNavigationActivity.class);
                if (!TextUtils.isEmpty(mAdvertiseURL.getFirCateId())) {
                    intent.putExtra("oneId", mAdvertiseURL.getFirCateId());
                }
                if (!TextUtils.isEmpty(mAdvertiseURL.getClass_two())) {
                    intent.putExtra("twoId", mAdvertiseURL.getClass_two());
                }
                if (!TextUtils.isEmpty(mAdvertiseURL.getSortId())) {
                    intent.putExtra("sortId", mAdvertiseURL.getSortId());
                }
                if (!TextUtils.isEmpty(mAdvertiseURL.getHardId())) {
                    intent.putExtra("hardId", mAdvertiseURL.getHardId());
                }
                if (!TextUtils.isEmpty(mAdvertiseURL.getChoiceId())) {
                    intent.putExtra("condition", mAdvertiseURL.getChoiceId());
                }
                startActivity(intent);

            } else if (type == 2) {

                // An empty origType, or any value other than 1 or 3, opens the course detail with
                // native page "3". A value of "1" or "3" is passed through as is. A non-numeric
                // value fails to parse, stays 0 and falls back to "3".
                String nativePage = "";
                String hotspotId = mAdvertiseURL.getOrigType();
                if (TextUtils.isEmpty(hotspotId)) {
                    nativePage = "3";
                    IntentUtils.startCourseDetailTracked(this, mAdvertiseURL.getCourseId(), nativePage);
                } else {
                    int origType = 0;
                    try {
                        origType = Integer.parseInt(hotspotId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (origType == 1 || origType == 3) {
                        nativePage = hotspotId;
                        IntentUtils.startCourseDetailTracked(this, mAdvertiseURL.getCourseId(), nativePage);
                    } else {
                        nativePage = "3";
                        IntentUtils.startCourseDetailTracked(this, mAdvertiseURL.getCourseId(), nativePage);
                    }
                }
            } else if (type == 6) {

                String packId = mAdvertiseURL.getPackId();
                // The package opens only when its id is non-empty and all digits. "12a", for
                // example, shows invalid_pack_id instead.
                if (!TextUtils.isEmpty(packId) && TextUtils.isDigitsOnly(packId)) {
                    IntentUtils.openPackageDetail(BaseCompatActivity.this, packId);
                } else {
                    ViewUtils.showTextToast(BaseCompatActivity.this,
                            getString(R.string.invalid_pack_id));
                }
            } else if (type == 7) {

                String packCateId = mAdvertiseURL.getPackCateId();
                // Types 7 and 8 both open NewTrainActivity. Type 7 passes the package category
                // with native page "2". Type 8 passes the first-level category with native page
                // "1".
                Intent intent = new Intent(BaseCompatActivity.this, NewTrainActivity.class);
                intent.putExtra("cateId", packCateId);
                intent.putExtra("nativePage", "2");
                startActivity(intent);
            } else if(type == 8) {
                Intent intent = new Intent(BaseCompatActivity.this, NewTrainActivity.class);
                intent.putExtra("cateId", mAdvertiseURL.getFirCateId());
                intent.putExtra("nativePage", "1");
                startActivity(intent);
            } else if(type == 9) {
                // Types 9 and 11 require login. A logged-out user is sent to login with code 1
                // instead of the target screen.
                if(Constant.isLogin()) {
                    IntentUtils.openMember(this);
                }else {
                    IntentUtils.openLoginOrOneKey(this, 1);
                }
            } else if(type == 10) {
                IntentUtils.openCollectOrders(this, mAdvertiseURL.getActivityId(), "0", "0", "0");
            }else if(type == 11) {//积分页
                if(Constant.isLogin()) {
                    IntentUtils.openCreditActivity(this);
                }else {
                    IntentUtils.openLoginOrOneKey(this, 1);
                }
            } else {

                // The user key is read only when the cached user info has a non-empty one.
                // Otherwise it stays empty.
                if (CtoApplication.getInstance().getUserInfo() != null
                        && !TextUtils.isEmpty(CtoApplication.getInstance().getUserInfo().getUser_key())) {
                    userKey = CtoApplication.getInstance().getUserInfo().getUser_key();
                }

                // Appends with '&', so defaultLink is expected to carry a query already. Example:
                // "page?id=5" becomes "page?id=5&user_key=abc". The key is empty when no user info
                // exists; a link to another host gets no key.
                IntentUtils.openWebviewPage(this, otherHost ? defaultLink : defaultLink + "&user_key=" + userKey, null, false);
            }
        } else {

            // When there is no hrefType, or advertiseURL is null, the link goes straight to the
            // web view under the same user-key rule.
            if (CtoApplication.getInstance().getUserInfo() != null
                    && !TextUtils.isEmpty(CtoApplication.getInstance().getUserInfo().getUser_key())) {
                userKey = CtoApplication.getInstance().getUserInfo().getUser_key();
            }

            IntentUtils.openWebviewPage(this, otherHost ? defaultLink : defaultLink + "&user_key=" + userKey, null, false);
        }
    }

    /** path动画显示效果 */
    private final float[] posTan = new float[2];

    /**
     * Moves imgView along a curve from its center to effectView over 1000 ms, accelerating. All
     * coordinates are taken relative to rootView's window position, so the translation matches the
     * dialog's own layout.
     */
    private void animateFlyTo(final View rootView, final View imgView, final boolean isCloudPain) {

        int[] viewESL = new int[2];
        int[] imgESL = new int[2];
        int[] rootESL = new int[2];
        if(rootView != null) {
            rootView.getLocationInWindow(rootESL);
        }
        if(imgView != null) {
            imgView.getLocationInWindow(imgESL);
        }
        try {
            // Without an effect view, the end point is the screen's bottom-right corner and no
            // half-width is added.
            if(effectView != null) {
                effectView.getLocationInWindow(viewESL);
            }else {
                viewESL[0] = getResources().getDisplayMetrics().widthPixels;
                viewESL[1] = getResources().getDisplayMetrics().heightPixels;
            }
            // Start is the image's center in root space. The end's X is effectView's horizontal
            // center and its Y is effectView's top edge.
            final float startX = imgESL[0] - rootESL[0] + (imgView).getWidth()/2;
            final float startY = imgESL[1] - rootESL[1] + (imgView).getHeight()/2;
            float endX = viewESL[0] - rootESL[0] + (effectView == null ? 0 : effectView.getWidth()/2);
            float endY = viewESL[1] - rootESL[1];
            Path path = new Path();
            path.moveTo(startX, startY);
            // isCloudPain bends the path out along the right screen edge with a cubic curve.
            // Otherwise a quadratic curve uses a control point at three quarters of the width and
            // half the height. For example, a 1080 × 1920 screen gives (810, 960).
            if(isCloudPain){
                path.cubicTo(getResources().getDisplayMetrics().widthPixels ,
                        getResources().getDisplayMetrics().heightPixels/3 ,
                        getResources().getDisplayMetrics().widthPixels ,
                        getResources().getDisplayMetrics().heightPixels,
                        endX, endY);
            }else {
                path.quadTo(getResources().getDisplayMetrics().widthPixels*3/4, getResources().getDisplayMetrics().heightPixels/2, endX, endY);
            }
            pathMeasure = new PathMeasure(path, false);
            // 属性动画实现
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
            valueAnimator.setDuration(1000);
            valueAnimator.setInterpolator(new AccelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        float value = (Float) animation.getAnimatedValue();
                        // 获取当前点坐标封装到posTan
                        // boolean getPosTan(float distance, float[] pos, float[] tan) ：
                        // 传入一个距离distance(0<=distance<=getLength())，然后会计算当前距离的坐标点和切线，pos会自动填充上坐标，这个方法很重要。
                        pathMeasure.getPosTan(value, posTan, null);
                        // getPosTan writes the point at the current distance into the shared
                        // posTan array. The image is translated by that point minus its start, so
                        // a distance of 0 leaves it in place.
                        imgView.setTranslationX(posTan[0] - startX);
                        imgView.setTranslationY(posTan[1] - startY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            valueAnimator.start(); // 开始执行动画

        } catch (Exception e) {
            e.printStackTrace();
			// If the path cannot be built, the effect dialog is dismissed so it does not stay on
			// screen.
			if (effectDialog != null) {
				effectDialog.dismiss();
			}
        }
    }

    /**
     * Builds an image ad popup that is 75% of the screen wide and returns it at once. The image is
     * fetched first as a bitmap to learn its aspect ratio. The dialog is shown only when that
     * fetch succeeds, so a failed load never shows it. Click routing and back-key handling match
     * createSvgaAdDialog.
     */
    protected Dialog createAdDialog(String bgImg, String target, int needCoupon, String link, Advertise.AdvertiseURL advertiseURL) {
        trackAdPopupShown();
        int width = ScreenUtils.getScreenWidth(this);
        Dialog dialog = new Dialog(this, R.style.FastDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_home_ad_layout, null);

        ImageView ivAd = view.findViewById(R.id.iv_ad);
        RelativeLayout mRlAd = view.findViewById(R.id.rl_ad);
        ImageView iv_Tag = view.findViewById(R.id.iv_tag);
        if (needCoupon == 1) {
            iv_Tag.setVisibility(View.VISIBLE);
        } else {
            iv_Tag.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivAd.getLayoutParams();
        layoutParams.width = (int) (width * 0.75);

        RequestOptions options = new RequestOptions().transform(new RoundedCornersTransformation(this,
                getResources().getDimensionPixelOffset(R.dimen.home_ad_img_radius)));

        SimpleTarget simpleTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                try {
                    int realWidth = resource.getWidth();
                    int realHeight = resource.getHeight();
                    // The height keeps the image's aspect ratio at the fixed width. For example, a
                    // 1080 screen gives 810 wide, and a 600 × 800 bitmap gives 810 × 800 / 600 =
                    // 1080 tall. The same params object also sizes the container.
                    layoutParams.height = (int) ((float) layoutParams.width * realHeight / realWidth);
                    ivAd.setLayoutParams(layoutParams);
                    mRlAd.setLayoutParams(layoutParams);
                    // A URL ending in ".gif" or ".GIF" is reloaded as an animated GIF without
                    // rounded corners. Every other URL is reloaded with the rounded-corner
                    // transform.
                    if (bgImg.endsWith(".gif") || bgImg.endsWith(".GIF")) {
                        Glide.with(BaseCompatActivity.this).asGif().load(bgImg).into(ivAd);
                    } else {
                        Glide.with(BaseCompatActivity.this).load(bgImg).apply(options).into(ivAd);
                    }

                    // The content view is attached and shown only here, inside the load callback,
                    // so the popup always appears at its final size.
                    dialog.setContentView(view);
                    dialog.setCancelable(false);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Starts the bitmap fetch. Its only job is to supply the size in onResourceReady before
        // the real display load runs.
        Glide.with(this).asBitmap().load(bgImg).into(simpleTarget);

        ImageView closeView = view.findViewById(R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                trackAdClick("关闭");
                dialog.cancel();
            }
        });
        ivAd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cancels first, then routes the click the same way as the SVGA dialog: hrefType
                // "12" opens the home screen, an empty link goes to openAdTarget, and any other
                // link launches a mini program after the WeChat check.
                dialog.cancel();
                if (advertiseURL!=null && !TextUtils.isEmpty(advertiseURL.getHrefType()) && advertiseURL.getHrefType().equals("12")){
                    Intent homeIntent = new Intent(BaseCompatActivity.this,MainActivity.class);
                    startActivity(homeIntent);
                    EventBus.getDefault().post(new JumpHomeEvent(3));
                }else{
                    if(TextUtils.isEmpty(link)) {
                        openAdTarget(target, advertiseURL);
                    }else {
                        if (!CheckUtils.isWeChatAvailable(CtoApplication.getInstance())) {
                            showErrorToast(-1, getString(R.string.not_installed_wx));
                            return;
                        }
                        String openStr = "";
                        String path = "";
                        String[] openLink = link.split("\\|");
                        if(openLink.length>1){
                            openStr = openLink[0];
                            path = openLink[1];
                        }else{
                            openStr = openLink[0];
                            path = "";

                        }

                        BaseCompatActivity.this.openLink(openStr,path);
                    }
                }

                trackAdClick("图片");
                MobclickAgent.onEvent(BaseCompatActivity.this, "home_ad_click");
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        params.dimAmount = 0.6f;
        // The window width matches the 75% image width, so the dialog wraps the image exactly
        // horizontally.
        params.width = (int) (width * 0.75);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }
}
