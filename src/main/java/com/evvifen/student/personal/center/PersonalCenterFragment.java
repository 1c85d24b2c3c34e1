/*
 * Runs the personal-center tab: it binds the layout's rows, shows or hides entries for a logged-in
 * or logged-out user, and fills them from a PersonalCenter object. The presenter delivers results
 * through the view callbacks (onBusinessSuccess, hideLoading, showCreditStatus, showCouponWindow
 * and others), and each new PersonalCenter is stored in personalCenter and painted by
 * refreshUserInfo. initData runs from onResume while the tab is visible, and from
 * setUserVisibleHint once the view exists; it paints cached JSON first, then asks for fresh data.
 * One onClick switch sends most row taps to a screen or to login and records analytics, while QR
 * scanning, sign-in and the coupon tag run on side paths that share fields such as isSigned,
 * loadingDialog and static fields on Constant.
 */
package com.evvifen.student.personal.center;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.course.featured.CouponWindowBean;
import com.evvifen.student.course.master_live.LiveDetailsActivity;
import com.evvifen.student.course_package.PackageDetailActivity;
import com.evvifen.student.foundation.UrlGenerator;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.loading.SharedpreferenceUtils;
import com.evvifen.student.paycenter.order_list.OrderListActivity;
import com.evvifen.student.personal.CouponLearnCodeActivity;
import com.evvifen.student.personal.StringSignature;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.personal.feedback.FeedbackActivity;
import com.evvifen.student.personal.settings.SettingsActivity;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.EventModel;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.NoDoubleClickListener;
import com.evvifen.student.utils.NoDoubleClickUtils;
import com.evvifen.student.utils.RxBus;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.Tools;
import com.evvifen.student.utils.event.CouponCloseEvent;
import com.evvifen.student.utils.event.LogoutEvent;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.dialog.CtoDialogManager;
import com.evvifen.student.views.dialog.SelectEnvironmentDialog;
import com.evvifen.student.views.viewpager.MainTabViewInterface;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sobot.chat.camera.util.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener, PersonalCenterContract.View<PersonalCenter> {
    /**
     * Page name passed to MobclickAgent's onPageStart/onPageEnd pair, and the page_title sent with
     * the register-button analytics event.
     */
    public final static String TAG = PersonalCenterFragment.class.getSimpleName();
    /**
     * Built in the constructor with this fragment as its view, so its callbacks land on this
     * instance for as long as it lives.
     */
    private final PersonalCenterContract.Presenter presenter;

    /**
     * Config keys written by updateSignInState: signInKey gets false and signInNameKey gets the
     * current user id once a sign-in request completes.
     */
    public static final String signInKey = "singIn";
    public static final String signInNameKey = "singInName";

    //用户名
    private TextView usernameText;
    //个人头像
    private ImageView avatarImage;
    //扫一扫
    private TextView scanText;
    //签到状态
    private TextView signText;
    //s币
    private TextView goldText;
    //t时
    private TextView studyTimeText;
    //vip图标
    private ImageView vipImage;
    /**
     * Shows the freeTimeNum count from personalCenter, or nothing when that count is empty or "0".
     */
    private TextView studyPlanNumText;
    /**
     * Bound in onViewCreated and only handed out through getCartLeftView; this class never changes
     * it.
     */
    private View cartLeftView;
    //vip 过期时间
    private TextView vipSubText;
    //我订阅的专栏
    private LinearLayout orderColumnLayout;
    /**
     * Hidden by checkNewBadge once ten whole days have passed since the first launch it recorded.
     */
    private TextView orderColumnTagText;
    //消费的学分
    private View consumeCreditView;
    /**
     * Always shown or hidden together with consumeCreditView, through showViews and hideViews.
     */
    private View consumeCreditLineView;
    /**
     * Shows the score field, and is blank when the score is empty or "0".
     */
    private TextView consumeCreditSubText;
    /**
     * Visible only when isTeacher finds a role id of 2, 3 or 4 in the loaded data.
     */
    private LinearLayout manageClassLayout;
    //优惠码
    private TextView discountCodeSubText;
    //购买记录
    private TextView buyOrderSubText;
    /**
     * Shows the labelBuy count, and is blank for empty or "0".
     */
    private TextView buyCenterSubText;
    //我的收藏
    private TextView favCenterSubText;

    /**
     * Badge with the raw cart count; it is GONE unless the cart count is non-empty and not "0".
     */
    private TextView cartCountText;
    private TextView cartSubText;
    /**
     * Visibility follows the boolean config value "settingsIsUpdate" each time refreshUserInfo
     * runs.
     */
    private View updatePopView;
    /**
     * Shown by showLoggedInState and hidden by hideLoggedInViews.
     */
    private View balanceDurationView;
    private View feedbackView;
    /**
     * Dot shown while the installed versionName differs from "last_version_num", which
     * saveLastVersion writes when the VIP center is opened.
     */
    private View vipNewVersionView;
    /**
     * Mirrors personalCenter's sign field (true only when it parses to 1). While true, the sign
     * click case does nothing.
     */
    private boolean isSigned;
    /**
     * Latest data shown on screen. It is null until the cache, a network result or the logged-out
     * placeholder fills it, and refreshUserInfo branches on that null.
     */
    private PersonalCenter personalCenter;
    /**
     * Set only in onAttach(Context) when the host implements MainTabViewInterface, so it can stay
     * null; notifyMainTabPaid checks for that.
     */
    private MainTabViewInterface mainTabView;
    /**
     * Created on the first showLoading call and reused after that, so dismiss and show act on one
     * dialog.
     */
    private Dialog loadingDialog;
    /**
     * Set by showCreditStatus and opened when the credit row is tapped by a logged-in user.
     */
    private String consumeCreditUrl;
    /**
     * Set by showFreeLiveCourse. When it is empty, the free live course click opens a fixed
     * fallback page.
     */
    private String liveCourseUrl;
    /**
     * Assigned by casting the host in onAttach(Activity), so a host that does not implement
     * onChangeDot fails there with ClassCastException.
     */
    public onChangeDot dotListener;
    /**
     * Assigned in onViewCreated before checkNewBadge runs; the order-column click also writes
     * through it, so it must not be used before the view exists.
     */
    private SharedpreferenceUtils preferenceUtils;

    //顶部广告图
    private ImageView mineTopAdvImage;
    private ImageView toolBarAdvImage;
    //切换地址
    private LinearLayout switchAddressLayout;
    /**
     * Hidden until showCouponWindow receives a non-empty tip image. The close event and
     * showCouponError hide it again.
     */
    private RelativeLayout couponTagLayout;
    private ImageView couponTagImage;

    /**
     * The presenter is wired here rather than in a lifecycle method, so it exists before any view
     * callback can arrive.
     */
    public PersonalCenterFragment() {
        presenter = new PersonalCenterPresenter(this);
    }

    /**
     * Dismisses only a dialog that is showing. Any exception, such as one from a window that is
     * already gone, is printed and ignored so closing never crashes the screen.
     */
    private void closeLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call gets the dialog from CtoDialogManager.showLoading; later calls re-show the
     * same instance only if it is hidden, so repeated calls never stack dialogs.
     */
    private void showLoading() {
        try {
            if (loadingDialog == null) {
                loadingDialog = CtoDialogManager.showLoading(getActivity());
            } else {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Explains camera use before scanning. Confirm calls startQrScan and then dismisses; cancel or
     * an outside touch only dismisses. No runtime permission request is made in this method.
     */
    private void showPermissionDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(R.layout.dialog_answer_card);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        TextView tv_submit = (TextView) dialog.findViewById(R.id.tv_submit);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tv_title.setText("相机权限使用说明");
        tv_content.setText("DemoEdu将使用相机权限，用于扫一扫场景，帮助您实现PC端登录功能");
        tv_submit.setText("确认");
        tv_cancel.setText("取消");
        // Each listener ends with trackViewOnClick so the analytics SDK records the tap, as the
        // instrumented onClick methods in this class do.
        tv_submit.setOnClickListener((v) -> {
            startQrScan();
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tv_cancel.setOnClickListener((v) -> {
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Loads the avatar as a 200×200 circle with a default placeholder. The signature read from
     * encrypted prefs becomes part of Glide's cache key, so storing a new signature makes Glide
     * fetch the image again instead of reusing the cached one.
     */
    private void loadAvatar() {
        String signature = CtoApplication.getInstance().getSystemEncryptPrefs().getPrefs().getString("user_head_signature", "user_head_signature_default");
        StringSignature ss = null;
        if (signature != null) {
            ss = new StringSignature(signature);
        }
        // Relies on personalCenter being non-null; its only caller, refreshUserInfo, calls it
        // inside the non-null branch.
        Glide.with(this).load(personalCenter.getAvatar())
                .apply(new RequestOptions().override(200, 200).
                        placeholder(R.drawable.ic_personal_default_72dp).
                        circleCrop().
                        signature(ss)).into(avatarImage);
    }

    /**
     * Shows the loading dialog before the presenter's sign-in request. When hideLoading is later
     * called, it closes the dialog, records the sign-in and reloads the data.
     */
    private void startSignIn() {
        showLoading();
        presenter.loadMessage();
    }

    /**
     * Asks the presenter for fresh data only when the network is up, otherwise shows a toast; the
     * result comes back through onBusinessSuccess or onBusinessFailed.
     */
    private void refreshPersonalInfo() {
        if (isNetCon()) {
            presenter.loadPersonalCenter();
        } else {
            ViewUtils.showTextToast(getActivity().getApplicationContext(), getString(R.string.network_not_connected));
        }
    }

    /**
     * Runs only when nothing is in memory yet. It parses the JSON stored under "contentInfo" with
     * Gson and paints it at once, so the screen has content before the network answers; an empty
     * string leaves personalCenter null.
     */
    private void loadCachedCenter() {
        if (personalCenter == null) {
            String centerJson = getConfigString("contentInfo");
            if (!TextUtils.isEmpty(centerJson)) {
                Gson gson = new Gson();
                personalCenter = gson.fromJson(centerJson, new TypeToken<PersonalCenter>() {
                }.getType());
                if (personalCenter != null) {
                    refreshUserInfo();
                }
            }
        }
    }

    /**
     * Listens on RxBus for EventModel events. Only "event_login_success" carrying a user bean
     * whose ispay is "0" triggers notifyMainTabPaid. onActivityCreated registers it, and it is
     * kept through addSubscription.
     */
    private void subscribeLoginEvent() {
        //登录
        addSubscription(RxBus.getInstance().register(EventModel.class, new Consumer<EventModel>() {
            @Override
            public void accept(EventModel eventModel) throws Exception {
                if (TextUtils.equals(eventModel.getEvent(), "event_login_success")) {
                    if (eventModel.getUserInfoBean() != null) {
                        try {
                            if ("0".equals(eventModel.getUserInfoBean().getIspay())) {
                                notifyMainTabPaid();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }));
    }

    /**
     * Acts only when the installed version code equals 10042. The first such launch stores the
     * current time under "personal_new_key"; later launches hide the order-column tag after ten or
     * more whole days. An absent value is expected to come back as an empty string, and any
     * exception, including a parse failure, leaves the tag as it is.
     */
    private void checkNewBadge() {
        //超过10天后隐藏订阅专栏的标签
        try {
            int cuVersionCode = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
            if (10042 == cuVersionCode) {
                String nowTime = String.valueOf(System.currentTimeMillis());
                String newTime = preferenceUtils.getString("personal_new_key");
                if (!newTime.equals("")) {
                    // Dividing by 86,400,000 ms gives whole days, truncated: a stored time
                    // 950,400,000 ms in the past gives 11, which hides the tag, and 863,999,999 ms
                    // gives 9, which keeps it.
                    long timeDiff = (Long.parseLong(nowTime) - Long.parseLong(newTime)) / 86400000L;
                    if (timeDiff >= 10) {
                        orderColumnTagText.setVisibility(View.GONE);
                    }
                } else {
                    preferenceUtils.putString("personal_new_key", nowTime);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When logged out it records the login source ("15", "35") and goes to login. Otherwise it
     * opens the member page with the source label, then saves the current version so
     * checkVersionUpdate hides the new-version dot on the next refresh.
     */
    private void onVipCenterClick() {
        try {
            if (!Constant.isLogin()) {
                BuriedUtils.trackLogin("15", "35");
                gotoLogin();
            } else {
                IntentUtils.openMemberFromSource(getActivity(), "我的");
                saveLastVersion();
                BuriedUtils.trackBannerClickWithImpressions("个人中心", "APP-我的", "顶部", 3, "按钮", "会员中心", 1, null, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of hideLoggedInViews. The feedback row also depends on Tools.isHideFeedback, and
     * the username changes from 14sp in the third text colour to 18sp in the primary text colour.
     */
    private void showLoggedInState() {
        balanceDurationView.setVisibility(View.VISIBLE);
        if (Tools.isHideFeedback()) {
            feedbackView.setVisibility(View.GONE);
        } else {
            feedbackView.setVisibility(View.VISIBLE);
        }
        signText.setVisibility(View.VISIBLE);
        usernameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_18));
        usernameText.setTextColor(getResources().getColor(R.color.primary_text));
    }

    /**
     * Logged-in users open the order list and a banner click is recorded; others record login
     * source ("15", "38") and go to login. The open* helpers below follow the same pattern with
     * their own source codes.
     */
    private void openBuyRecord() {
        if (Constant.isLogin()) {
            Intent intent = new Intent(getActivity(), OrderListActivity.class);
            startActivity(intent);
            BuriedUtils.trackBannerClickWithImpressions("个人中心", "APP-我的", "中部", 2, "按钮", "购买记录", 1, null, -1);
        } else {
            BuriedUtils.trackLogin("15", "38");
            gotoLogin();
        }
    }

    /**
     * UrlGenerator chooses and opens the credit page; this method only adds the login gate and the
     * analytics.
     */
    private void openCreditPage() {
        if (Constant.isLogin()) {
            new UrlGenerator().openCreditPage(getActivity());
            BuriedUtils.trackBannerClickWithImpressions("个人中心", "APP-我的", "中部", 6, "按钮", "学分兑换", 1, null, -1);
        } else {
            BuriedUtils.trackLogin("15", "41");
            gotoLogin();
        }
    }

    /**
     * Passes page selector 3 to openRecordOrFavourite. Other callers in this class pass 1 (learn
     * record), 2 (favourite) and 4 (my class).
     */
    private void openLearnPlan() {
        if (Constant.isLogin()) {
            IntentUtils.openRecordOrFavourite(getActivity(), 3, false);
            BuriedUtils.trackBannerClickWithImpressions("个人中心", "APP-我的", "顶部", 4, "按钮", "学习计划", 1, null, -1);
        } else {
            BuriedUtils.trackLogin("15", "36");
            gotoLogin();
        }
    }

    /**
     * Login-gated like the others, but records no analytics event on either branch.
     */
    private void openManageClass() {
        if (Constant.isLogin()) {
            IntentUtils.openClassList(getActivity());
        } else {
            gotoLogin();
        }
    }

    private void openMyClass() {
        if (Constant.isLogin()) {
            IntentUtils.openRecordOrFavourite(getActivity(), 4, false);
        } else {
            gotoLogin();
        }

    }

    private void openFavourite() {
        if (Constant.isLogin()) {
            // The Umeng event id is built by joining two refer constants; the learn record and
            // cart clicks pair refer080 with different second parts.
            MobclickAgent.onEvent(getContext(), StringUtils.joinChars(Constant.PVRefer.refer080, Constant.PVRefer.refer081));
            IntentUtils.openRecordOrFavourite(getActivity(), 2, false);
            BuriedUtils.trackBannerClickWithImpressions("个人中心", "APP-我的", "中部", 4, "按钮", "我的收藏", 1, null, -1);
        } else {
            BuriedUtils.trackLogin("15", "40");
            gotoLogin();
        }
    }

    /**
     * Not gated on login. Request code 33 is the value onActivityResult checks to decide whether
     * to reload after settings close.
     */
    private void openSettings() {
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        startActivityForResult(intent, 33);
        BuriedUtils.trackBannerClickWithImpressions("个人中心", "APP-我的", "底部", 2, "按钮", "设置", 1, null, -1);
    }

    /**
     * Stores the installed versionName as "last_version_num"; checkVersionUpdate compares against
     * it. Lookup errors are printed, and nothing is stored.
     */
    private void saveLastVersion() {
        PackageManager manager = getActivity().getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            String versionNameStr = info.versionName;
            CtoApplication.getInstance().getConfigPrefs().putString("last_version_num", versionNameStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 平板上按屏幕宽度调整意见反馈入口的尺寸
     */
    private void adjustCouponTagSize() {
        // Acts only on tablets and resizes the feedback view: width is the screen width minus
        // 30dp, and height is a quarter of that width. Example: a 1200px screen at density 2 gives
        // 1200 − 60 = 1140 wide and 285 high. The cast assumes a LinearLayout parent; any
        // exception is caught and the size is left alone.
        try {
            if (Tools.isTablet(getActivity())) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) feedbackView.getLayoutParams();
                lp.width = ScreenUtils.getScreenWidth(getContext()) - DisplayUtil.dip2px(getContext(), 30.0F);
                lp.height = (int) (lp.width * 0.25);
                feedbackView.setLayoutParams(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the sign-in as done in config and flips the button to the signed look. The isSigned
     * field is updated only when the reload started next reaches refreshUserInfo.
     */
    private void updateSignInState() {
        setConfigBoolean(signInKey, false);
        setConfigString(signInNameKey, Constant.getUserId());
        updateSignButton(true);
    }

    /**
     * Builds the scanner configuration: blue corners, a semi-transparent scan line of the same
     * colour, a title and description shown, and the torch and album buttons hidden. It then
     * starts scanning with the result handled below.
     */
    private void startQrScan() {
        QrConfig config = new QrConfig.Builder().setCornerColor(Color.parseColor("#1780F6")).
                setLineColor(Color.parseColor("#CC1780F6")).
                setLineSpeed(2000).setScanType(1).
                setScanViewType(1).setShowTitle(true).setShowLight(false).setShowAlbum(false).
                setShowDes(true).setLooperWaitTime(500).
                setTitleText("").
                setDesText("将二维码放入框内，即可自动扫描").
                setScreenOrientation(0).setBackResId(R.drawable.ic_close_white).
                create();
        // Ignores an empty result. Content starting with "http" must contain the PC-login host and
        // path with a token query; anything else starting with "http" is rejected with a toast.
        // Content with the app's own prefix is routed by its last path segment, and all other
        // content is rejected.
        QrManager.getInstance().init(config).startScan(getActivity(), new QrManager.OnScanResultCallback() {

            @Override
            public void onScanSuccess(ScanResult result, Activity activity) {
                Logger.log(Logger.Level.DEBUG, "onScanSuccess---result:" + result.getContent());
                if (!TextUtils.isEmpty(result.getContent())) {
                    // startsWith("http") also matches https links, so both schemes reach the
                    // login-token check.
                    if (result.getContent().startsWith("http")) {
                        if (result.getContent().contains("home.demoedu.example?token")) {
                            //pc扫码登录
                            Uri uri = Uri.parse(result.getContent());
                            // The token is read from the query string and passed to the scan-login
                            // screen only when the app user is logged in; otherwise the user is
                            // sent to login and the token is dropped.
                            String token = uri.getQueryParameter("token");
                            if (!Constant.isLogin()) {
                                showToast(-1, "您的APP账号未登录");
                                gotoLogin();
                            } else {
                                IntentUtils.openScanLogin(getActivity(), token);
                            }
                            // The scanner activity is finished on both login outcomes, so Back
                            // does not return to the camera.
                            if (activity != null) activity.finish();
                        } else {
                            showToast(-1, "不支持的二维码！");
                        }
                    }else if (result.getContent().startsWith("edu1a2b3c")) {
                        Uri uri = Uri.parse(result.getContent());
                        String id = uri.getQueryParameter("id");
                        // The last path segment chooses the screen and the id query parameter
                        // names the item. For example, a path ending in course with id=12 opens
                        // CoursePlayActivity for course 12. When id is missing, nothing opens and
                        // the scanner stays open.
                        String type = uri.getLastPathSegment();
                        Intent intent = new Intent();
                        if (TextUtils.equals(type, "course")) {
                            if (!TextUtils.isEmpty(id)) {
                                IntentUtils.putCourseIdAndType(id, null, intent);
                                intent.setClass(getActivity(), CoursePlayActivity.class);
                                IntentUtils.startCourseDetailTrackedIntent(getActivity(), intent);
                                if (activity != null) activity.finish();
                            }
                        } else if (TextUtils.equals(type, "pack")) {
                            if (!TextUtils.isEmpty(id)) {
                                IntentUtils.putPackageId(id, intent);
                                intent.setClass(getActivity(), PackageDetailActivity.class);
                                IntentUtils.startPackageDetailTracked(getActivity(), intent);
                                if (activity != null) activity.finish();
                            }
                        } else if (TextUtils.equals(type, "broadcast")) {
                            if (!TextUtils.isEmpty(id)) {
                                intent.putExtra("live_id", id);
                                intent.setClass(getActivity(), LiveDetailsActivity.class);
                                // Unlike the course and package branches, live details start
                                // through a plain startActivity with a "live_id" extra instead of
                                // a tracked IntentUtils helper.
                                startActivity(intent);
                                if (activity != null) activity.finish();
                            }
                        } else {
                            showToast(-1, "不支持的二维码！");
                        }

                    }else{
                        showToast(-1, "不支持的二维码！");
                    }
                }
            }
        });
    }

    /**
     * Contact
     *
     * @description 用户点击联系按钮的时候触发
     **/
    private void trackContactClick() {
        try {

            // A JSONException from put is printed and the event is skipped; the click itself still
            // goes ahead in onClick.
            JSONObject properties = new JSONObject();
            properties.put("page_title", PersonalCenterFragment.class.getSimpleName());
            BuriedUtils.track2("Contact", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载顶部广告图
     */
    private void loadAdvImages() {
        // Each banner appears only when both its image URL and its target URL on Constant are
        // non-empty; otherwise it is GONE and cannot receive taps.
        if (!TextUtils.isEmpty(Constant.mineTopAdv) && !TextUtils.isEmpty(Constant.mineTopUrl)) {
            mineTopAdvImage.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(Constant.mineTopAdv).into(mineTopAdvImage);
        } else {
            mineTopAdvImage.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(Constant.toolBarAdv) && !TextUtils.isEmpty(Constant.toolBarUrl)) {
            toolBarAdvImage.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(Constant.toolBarAdv)
                    .into(toolBarAdvImage);
        } else {
            toolBarAdvImage.setVisibility(View.GONE);
        }

        // The target URL is read from Constant when the tap happens, not when the listener is
        // attached, so a later change to Constant.mineTopUrl is honoured.
        mineTopAdvImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                IntentUtils.openWebviewPage(getContext(), Constant.mineTopUrl, null, false);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        toolBarAdvImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                IntentUtils.openWebviewPage(getContext(), Constant.toolBarUrl, null, false);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    /**
     * 检查版本更新
     */
    private void checkVersionUpdate() {
        // Hides the dot only when the installed versionName matches the saved one; a missing saved
        // value is not equal, so the dot shows on first use.
        PackageManager manager = getActivity().getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            String versionNameStr = info.versionName;
            String lastVersionNameStr = CtoApplication.getInstance().getConfigPrefs().getString("last_version_num");
            if (TextUtils.equals(versionNameStr, lastVersionNameStr)) {
                vipNewVersionView.setVisibility(View.GONE);
            } else {
                vipNewVersionView.setVisibility(View.VISIBLE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the host tab container to run its page-selected handling; it does nothing when the
     * host does not implement MainTabViewInterface.
     */
    private void notifyMainTabPaid() {
        if (mainTabView != null) {
            mainTabView.onPageSelected();
        }
    }

    /**
     * Hides the logged-in views and replaces any loaded data with a placeholder PersonalCenter, so
     * refreshUserInfo takes its non-null branch. That object has sign "0" (unsigned button), empty
     * labels (blank sub-texts), a zero column count and the default VIP sub-text.
     */
    private void showLoggedOutState() {
        hideLoggedInViews();
        personalCenter = new PersonalCenter();
        personalCenter.setAvatar("");
        personalCenter.setNickName(getString(R.string.has_not_login));
        personalCenter.setSign("0");
        String placeholder = getString(R.string.placeholder_text);
        personalCenter.setGold(placeholder);
        personalCenter.setScore("");
        personalCenter.setStudyTime(placeholder);
        personalCenter.setIsVip("0");
        personalCenter.setLabelScore("");
        personalCenter.setLabelBuy("");
        personalCenter.setLabelFav("");
        personalCenter.setLabelCoupon("");
        PersonalCenter.ColumnData columnData = new PersonalCenter.ColumnData();
        columnData.setBuyNum(0);
        personalCenter.setColumn(columnData);
        personalCenter.setVipExpireDate(getString(R.string.personal_center_vip_sub));
        personalCenter.setFreeTimeNum("");
        refreshUserInfo();
    }

    private void openLearnRecord() {
        IntentUtils.openRecordOrFavourite(getActivity(), 1, false);
    }


    /**
     * Every login redirect in this class goes through this call, which passes the same argument 1
     * to openLoginOrOneKey.
     */
    private void gotoLogin() {
        IntentUtils.openLoginOrOneKey(getActivity(), 1);
    }

    /**
     * Undoes showLoggedInState: the balance, feedback and sign views are GONE and the username
     * drops to 14sp in the third text colour.
     */
    private void hideLoggedInViews() {
        balanceDurationView.setVisibility(View.GONE);
        feedbackView.setVisibility(View.GONE);
        signText.setVisibility(View.GONE);
        usernameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_14));
        usernameText.setTextColor(getResources().getColor(R.color.third_text));
    }

    /**
     * An empty or null name shows the has_no_username string. The view null check lets this run
     * before onViewCreated has bound the field.
     */
    private void setUsername(@NonNull String username) {
        if (usernameText != null) {
            if (TextUtils.isEmpty(username)) {
                usernameText.setText(R.string.has_no_username);
            } else {
                usernameText.setText(username);
            }
        }
    }

    /**
     * When logged out it opens login and records a register-button event, a banner click labelled
     * with button_name, and login source ("15", "34"). When logged in it opens the personal detail
     * screen. Only JSONException is caught, and login has already started before tracking runs.
     */
    private void onUserInfoClick(String button_name) {
        if (!Constant.isLogin()) {
            gotoLogin();
            try {
                JSONObject properties = new JSONObject();
                properties.put("page_title", TAG);
                properties.put("button_name", "登录");
                BuriedUtils.track2("RegisterButtonClick", properties);
                BuriedUtils.trackBannerClickWithImpressions("个人中心", "APP-我的", "顶部", 1, "按钮", button_name, 1, null, -1);
                BuriedUtils.trackLogin("15", "34");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            IntentUtils.openPersonalDetail(getActivity());
        }
    }

    /**
     * entrance names the screen the cart was opened from; the cart click passes "个人中心".
     */
    private void trackCartClick(String entrance) {
        try {

            JSONObject properties = new JSONObject();
            properties.put("entrance", entrance);
            BuriedUtils.track2("ViewShoppingCart", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true at the first role whose id is "2", "3" or "4", and false for a null or empty
     * list. Example: roles with ids 1 then 3 return true on the second entry.
     */
    private boolean isTeacher(List<PersonalCenter.RoleData> roles) {
        if (roles != null) {
            for (PersonalCenter.RoleData data : roles) {
                String role_id = data.getRole_id();
                if (TextUtils.equals(role_id, "2") || TextUtils.equals(role_id, "3") || TextUtils.equals(role_id, "4"))
                    return true;
            }
        }
        return false;
    }

    private void setUpdatePopVisible(boolean visible) {
        if (visible) {
            updatePopView.setVisibility(View.VISIBLE);
        } else {
            updatePopView.setVisibility(View.GONE);
        }
    }

    /**
     * A signed button is disabled, so it no longer delivers clicks, and it gets the signed icon.
     * Unsigned restores the prompt text, the enabled state and the other icon.
     */
    private void updateSignButton(boolean isSigned) {
        signText.setText(isSigned ? R.string.sign_success_text : R.string.personal_center_unsign_text);
        signText.setEnabled(!isSigned);
        if (isSigned) {
            signText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_signed_18dp, 0, 0, 0);
        } else {
            signText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_un_sign_18dp, 0, 0, 0);
        }
    }

    /**
     * Order matters: the cached data is painted first, then credit status is requested if online,
     * then the coupon window is requested even when offline. The login state then picks either the
     * logged-in views plus a refresh, or the logged-out placeholder. Called from both onResume and
     * setUserVisibleHint, so it can run more than once in a row.
     */
    @Override
    protected void initData() {
        super.initData();
        loadCachedCenter();
        if (isNetCon()) {
            presenter.loadCreditStatus();
        } else {
            ViewUtils.showTextToast(getActivity().getApplicationContext(), getString(R.string.network_not_connected));
        }
        presenter.loadCouponWindow();
        if (Constant.isLogin()) {
            showLoggedInState();
            refreshPersonalInfo();
        } else {
            showLoggedOutState();
        }
    }

    /**
     * The RxBus subscription is made here, after the host activity exists, rather than in
     * onViewCreated where EventBus is registered.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        subscribeLoginEvent();

    }

    /**
     * Only request code 33 with a logged-in user reloads. Any other combination, including another
     * request code or a logout done in settings, resets the screen to the logged-out placeholder.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log(Logger.Level.DEBUG, ("requestCode:" + requestCode + "----resultCode:" + resultCode));
        if (requestCode == 33 && Constant.isLogin()) {
            showLoggedInState();
            // The dialog is shown only when online, because refreshPersonalInfo sends no request
            // offline and nothing would close it.
            if (isNetCon()) {
                showLoading();
            }
            refreshPersonalInfo();
            if (data != null) {
                // A returned user bean with ispay "0" notifies the tab container. isLec "0" shows
                // the credit row and line, and any other value hides them.
                UserInfoBean ui = data.getParcelableExtra("user_info_bean");
                if (ui != null) {
                    try {
                        if ("0".equals(ui.getIspay())) {
                            notifyMainTabPaid();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if ("0".equals(ui.getIsLec())) {
                        showViews(consumeCreditView, consumeCreditLineView);
                    } else {
                        hideViews(consumeCreditView, consumeCreditLineView);
                    }
                }
            }
        } else {
            showLoggedOutState();
        }
    }

    /**
     * AndroidX's onAttach(Context) calls this overload when the host is an Activity, so both
     * overloads run on attach.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        dotListener = (onChangeDot) context;
    }

    /**
     * Closes the loading dialog so a failed load or sign-in does not leave it showing; the
     * auth-error check leads to no further action.
     */
    @Override
    public void onBusinessFailed(String message, String errorCode) {
        closeLoading();
        if (isAuthError(errorCode)) {

        }
    }

    /**
     * The fast-click guard still reports the tap to analytics before returning, and every path
     * below, including the early return, ends in trackViewOnClick, so each tap is reported once.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (NoDoubleClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            case R.id.vip_center_item:
                onVipCenterClick();
                break;
            case R.id.consult_center_item:
                try {
                    if (Constant.isLogin()) {
                        ((BaseCompatActivity) getActivity()).startConsult(getContext(), getView(), null);
                        trackContactClick();
                        BuriedUtils.trackBannerClickWithImpressions("个人中心", "APP-我的", "底部", 1, "按钮", "在线客服", 1, null, -1);
                    } else {
                        BuriedUtils.trackLogin("15", "42");
                        gotoLogin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.personal_center_learn_record:
                if (Constant.isLogin()) {
                    openLearnRecord();
                    MobclickAgent.onEvent(getContext(), StringUtils.joinChars(Constant.PVRefer.refer080, Constant.PVRefer.refer082));
                } else {
                    gotoLogin();
                }

                break;
            case R.id.personal_center_order_column:

                if (Constant.isLogin()) {
                    // With no data yet there is no column URL to open, so the tap is only reported
                    // and ignored.
                    if (personalCenter == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    String couponUrl = personalCenter.getColumn().getJumpUrl();
                    if (couponUrl != null) {
                        IntentUtils.openWebviewPage(getActivity(), couponUrl, null, false);
                        // After opening the column page, the host is told to show its red dot and
                        // "personal_red_dot" is saved as "true" in preferences.
                        dotListener.setRedDotVisible(true);
                        preferenceUtils.putString("personal_red_dot", "true");
                        BuriedUtils.trackBannerClickWithImpressions("个人中心", "APP-我的", "中部", 3, "按钮", "我的订阅专栏", 1, null, -1);
                    }
                } else {
                    BuriedUtils.trackLogin("15", "39");
                    gotoLogin();
                }
                break;
            case R.id.personal_center_consume_credit:
                if (!Constant.isLogin()) {
                    gotoLogin();
                } else {
                    IntentUtils.openWebviewPage(getActivity(), consumeCreditUrl, null, false);
                }
                break;
            case R.id.settings_center_item:
                openSettings();
                break;
            case R.id.personal_center_discount_code:
                if (!Constant.isLogin()) {
                    gotoLogin();
                } else {
                    CouponLearnCodeActivity.start(getActivity(), 1);
                    BuriedUtils.trackBannerClickWithImpressions("个人中心", "APP-我的", "中部", 5, "按钮", "优惠券", 1, null, -1);
                }

                break;
            case R.id.personal_center_buy_record:
                openBuyRecord();
                break;
            case R.id.personal_center_my_favourite:
                openFavourite();
                break;
            case R.id.personal_center_learn_plan:
                openLearnPlan();
                break;
            case R.id.personal_center_my_class:
                openMyClass();
                break;
            case R.id.personal_center_sign_tv:
                if (Constant.isLogin()) {
                    // A tap while isSigned is already true does nothing, in line with the disabled
                    // button.
                    if (!isSigned) {
                        if (CheckUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                            startSignIn();
                        } else {
                            ViewUtils.showTextToast(getActivity().getApplicationContext(), getString(R.string.network_not_connected));
                        }
                    }
                } else {
                    gotoLogin();
                }

                break;
            case R.id.personal_center_manage_class:
                openManageClass();
                break;
            case R.id.personal_center_cart:
                if (Constant.isLogin()) {
                    IntentUtils.openCart(getActivity(), (String) null, false);
                    trackCartClick("个人中心");
                    MobclickAgent.onEvent(getContext(), StringUtils.joinChars(Constant.PVRefer.refer080, Constant.PVRefer.refer083));
                    BuriedUtils.trackBannerClickWithImpressions("个人中心", "APP-我的", "中部", 1, "按钮", "购物车", 1, null, -1);
                } else {
                    BuriedUtils.trackLogin("15", "37");
                    gotoLogin();
                }

                break;
            // Any environment change reported by the dialog triggers logout, so the user state is
            // not carried across environments.
            case R.id.ll_switch_address:
                SelectEnvironmentDialog dialog = new SelectEnvironmentDialog(getActivity());
                dialog.setOnItemCallBack(new SelectEnvironmentDialog.OnItemCallBack() {
                    @Override
                    public void onEnvironmentChanged() {
                        logout();
                    }
                });
                dialog.show();
                break;

            case R.id.mine_free_live_course:
                // Falls back to a fixed campaign page when the presenter has not supplied a live
                // course URL.
                if (TextUtils.isEmpty(liveCourseUrl)) {
                    IntentUtils.openWebviewPage(getContext(), "https://e.demoedu.example/ncamp/list?plan=xly989&path_id=989&utm_platform=mb&utm_medium=demoedu&utm_source=edu&utm_content=PersonalCenter&rtm_frd=&rtm_plan=&rtm_unit=&rtm_keyword=&succeed=true", null, false);
                } else {
                    IntentUtils.openWebviewPage(getContext(), liveCourseUrl, null, false);
                }
                break;
            // The avatar and the username both go to onUserInfoClick and differ only in the
            // analytics label they pass.
            case R.id.personal_center_userhead_iv:
                onUserInfoClick("我要登录");
                break;
            case R.id.personal_center_username_tv:
                onUserInfoClick("头像");
                break;
            case R.id.personal_feedback:
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);
                BuriedUtils.trackBannerClickWithImpressions("个人中心", "APP-我的", "底部", 3, "按钮", "意见反馈", 1, null, -1);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; all binding happens in onViewCreated.
        return inflater.inflate(R.layout.fragment_personal_center, container, false);
    }

    /**
     * Unregisters from EventBus only if registered, matching the guarded registration in
     * onViewCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Paired with onPageStart in onResume so Umeng measures time on this page.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * Reloads only when the fragment is the visible tab. Hidden pages wait for
     * setUserVisibleHint(true).
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        if (getUserVisibleHint()) {
            initData();
        }
    }

    /**
     * Registers for EventBus only if not already registered, so a recreated view does not register
     * twice. preferenceUtils is set before checkNewBadge uses it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        preferenceUtils = SharedpreferenceUtils.getInstance(getContext());
        toolBarAdvImage = (ImageView) view.findViewById(R.id.iv_11);
        mineTopAdvImage = (ImageView) view.findViewById(R.id.iv_personal_up_11);
        usernameText = (TextView) view.findViewById(R.id.personal_center_username_tv);
        usernameText.setOnClickListener(this);
        avatarImage = (ImageView) view.findViewById(R.id.personal_center_userhead_iv);
        avatarImage.setOnClickListener(this);
        scanText = (TextView) view.findViewById(R.id.tv_scan);
        //扫一扫按钮事件监听
        scanText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The camera permission is checked at runtime only on API 23 and above; on older
                // versions scanning starts directly. Without the permission the explanation dialog
                // is shown first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int i = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        showPermissionDialog();
                    } else {
                        startQrScan();
                    }
                } else {
                    startQrScan();
                }
            }
        });

        signText = (TextView) view.findViewById(R.id.personal_center_sign_tv);
        signText.setOnClickListener(this);
        goldText = (TextView) view.findViewById(R.id.personal_center_gold_tv);
        studyTimeText = (TextView) view.findViewById(R.id.personal_center_ts_tv);
        updatePopView = view.findViewById(R.id.settings_update_pop);
        vipImage = (ImageView) view.findViewById(R.id.personal_center_vip_iv);
        buyOrderSubText = (TextView) view.findViewById(R.id.buy_order_sub);
        orderColumnTagText = (TextView) view.findViewById(R.id.my_order_column_tag);
        studyPlanNumText = (TextView) view.findViewById(R.id.tv_study_plan_num);
        switchAddressLayout = (LinearLayout) view.findViewById(R.id.ll_switch_address);
        couponTagLayout = (RelativeLayout) view.findViewById(R.id.rl_coupon_tag);
        couponTagImage = (ImageView) view.findViewById(R.id.iv_coupon_tag);
        view.findViewById(R.id.personal_center_learn_record).setOnClickListener(this);
        view.findViewById(R.id.personal_center_my_favourite).setOnClickListener(this);
        view.findViewById(R.id.personal_center_discount_code).setOnClickListener(this);
        view.findViewById(R.id.personal_center_buy_record).setOnClickListener(this);
        view.findViewById(R.id.personal_center_cart).setOnClickListener(this);
        view.findViewById(R.id.settings_center_item).setOnClickListener(this);
        orderColumnLayout = (LinearLayout) view.findViewById(R.id.personal_center_order_column);
        orderColumnLayout.setOnClickListener(this);
        // Tools.isHideOrderColumn decides at bind time whether the order column row exists on
        // screen.
        if (Tools.isHideOrderColumn()) {
            orderColumnLayout.setVisibility(View.GONE);
        } else {
            orderColumnLayout.setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.personal_center_learn_plan).setOnClickListener(this);
        view.findViewById(R.id.personal_center_my_class).setOnClickListener(this);
        switchAddressLayout.setOnClickListener(this);
        manageClassLayout = (LinearLayout) view.findViewById(R.id.personal_center_manage_class);
        manageClassLayout.setOnClickListener(this);
        consumeCreditView = view.findViewById(R.id.personal_center_consume_credit);
        consumeCreditView.setOnClickListener(this);
        consumeCreditLineView = view.findViewById(R.id.blow_consume_credit_line);
        view.findViewById(R.id.mine_free_live_course).setOnClickListener(this);
        view.findViewById(R.id.vip_center_item).setOnClickListener(this);
        view.findViewById(R.id.consult_center_item).setOnClickListener(this);
        vipSubText = (TextView) view.findViewById(R.id.vip_center_sub);
        buyCenterSubText = (TextView) view.findViewById(R.id.buy_center_sub);
        favCenterSubText = (TextView) view.findViewById(R.id.fav_center_sub);
        consumeCreditSubText = (TextView) view.findViewById(R.id.consume_credit_sub);
        discountCodeSubText = (TextView) view.findViewById(R.id.discount_code_sub);
        cartLeftView = view.findViewById(R.id.personal_cart_left);
        cartCountText = (TextView) view.findViewById(R.id.cart_count_tv);
        cartSubText = (TextView) view.findViewById(R.id.cart_sub_tv);
        balanceDurationView = view.findViewById(R.id.personal_center_balance_duration);
        feedbackView = view.findViewById(R.id.personal_feedback);
        feedbackView.setOnClickListener(this);
        vipNewVersionView = view.findViewById(R.id.vip_center_new_version);
        // Runs after orderColumnTagText is bound, because it may hide that view.
        checkNewBadge();
        //是否切换服务器
        switchAddressLayout.setVisibility(View.GONE);

        // Banner visibility and click targets come from static Constant fields as they stand at
        // view creation.
        loadAdvImages();
        // Runs after feedbackView is bound, because it resizes that view on tablets.
        adjustCouponTagSize();
    }

    /**
     * Before onCreateView getView() is null, so a visibility change arriving early is skipped and
     * onResume loads the data instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            initData();
        }
    }

    /**
     * Returns null before onViewCreated has run.
     */
    public View getCartLeftView() {
        return cartLeftView;
    }

    /**
     * Writes every header and row label from personalCenter, or the logged-out placeholders when
     * it is null. The whole method is in a try, so an exception partway through, such as a null
     * column, leaves the remaining views unchanged.
     */
    public void refreshUserInfo() {
        try {
            setUpdatePopVisible(getConfigBoolean("settingsIsUpdate"));
            checkVersionUpdate();
            if (personalCenter != null) {
                if (!TextUtils.isEmpty(personalCenter.getNickName())) {
                    // A non-empty nickname is also saved to the normal prefs.
                    CtoApplication.getInstance().getNormalPrefs().setNickName(personalCenter.getNickName());
                }
                loadAvatar();
                setUsername(personalCenter.getNickName());
                setTextOrPlaceholder(goldText, personalCenter.getGold());
                setTextOrPlaceholder(studyTimeText, personalCenter.getStudyTime());
                // Example: sign "1" makes isSigned true and disables the button; "0" leaves it
                // enabled.
                isSigned = StringUtils.toInt(personalCenter.getSign()) == 1;
                updateSignButton(isSigned);

                if (personalCenter.isVip()) {
                    vipImage.setImageResource(R.drawable.ic_vip_circle_20p);
                    vipImage.setVisibility(View.VISIBLE);
                } else {
                    vipImage.setVisibility(View.GONE);
                }
                //VIP会员到期时间
                vipSubText.setText(TextUtils.isEmpty(personalCenter.getVipExpireDate()) ? getString(R.string.personal_center_vip_sub) : personalCenter.getVipExpireDate());
                //购买，收藏，优惠券为空或者为0的时候不展示
                //我的购买订单数量
                buyCenterSubText.setText(!TextUtils.isEmpty(personalCenter.getLabelBuy()) && !"0".equals(personalCenter.getLabelBuy()) ? personalCenter.getLabelBuy() : "");
                //我的收藏数量
                favCenterSubText.setText(!TextUtils.isEmpty(personalCenter.getLabelFav()) && !"0".equals(personalCenter.getLabelFav()) ? personalCenter.getLabelFav() : "");
                //学分
                consumeCreditSubText.setText(!TextUtils.isEmpty(personalCenter.getScore()) && !"0".equals(personalCenter.getScore()) ? personalCenter.getScore() : "");
                //优惠券个数
                discountCodeSubText.setText(!TextUtils.isEmpty(personalCenter.getLabelCoupon()) && !"0".equals(personalCenter.getLabelCoupon()) ? personalCenter.getLabelCoupon() : Constant.isLogin() ? "无可用" : "");
                //购物车未结算课程数量
                String cartNum = personalCenter.getCartNum();

                 //我订阅的专栏
                int buyNum = personalCenter.getColumn().getBuyNum();
                // Example: buyNum 5 shows "5", and 0 clears the text.
                if (!TextUtils.isEmpty(String.valueOf(buyNum)) && buyNum != 0) {
                    buyOrderSubText.setText(String.valueOf(buyNum));
                } else {
                    buyOrderSubText.setText("");
                }

                // Example: cartNum "3" fills un_checkout_format with 3 and shows a "3" badge.
                // Null, "" or "0" clears the text and hides the badge.
                if (!TextUtils.isEmpty(cartNum) && !"0".equals(cartNum)) {
                    cartSubText.setText(String.format(getString(R.string.un_checkout_format), cartNum));
                    cartCountText.setVisibility(View.VISIBLE);
                    cartCountText.setText(cartNum);
                } else {
                    cartSubText.setText("");
                    cartCountText.setVisibility(View.GONE);
                }

                // Example: "2" shows "2"; an empty value or "0" shows nothing.
                String freeTimeNum = personalCenter.getFreeTimeNum();
                if (!TextUtils.isEmpty(freeTimeNum) && !TextUtils.equals("0", freeTimeNum)) {
                    studyPlanNumText.setText(freeTimeNum);
                } else {
                    studyPlanNumText.setText("");
                }

                // Re-evaluated on every refresh, so losing a teacher role hides the class
                // management row again.
                if (isTeacher(personalCenter.getRole())) {
                    manageClassLayout.setVisibility(View.VISIBLE);
                } else {
                    manageClassLayout.setVisibility(View.GONE);
                }
            } else {
                // Reached when no data exists: the login prompt, an unsigned button and
                // placeholder text on the credit, gold and study-time views, with the badges and
                // sub-texts cleared.
                setUsername(getString(R.string.personal_center_login_text));
                updateSignButton(false);
                String placeholder = getString(R.string.placeholder_text);
                setTextOrPlaceholder(consumeCreditSubText, placeholder);
                setTextOrPlaceholder(goldText, placeholder);
                setTextOrPlaceholder(studyTimeText, placeholder);
                vipSubText.setText(R.string.personal_center_vip_sub);
                vipImage.setVisibility(View.GONE);
                discountCodeSubText.setText("");
                favCenterSubText.setText("");
                buyCenterSubText.setText("");
                discountCodeSubText.setText("");
                cartCountText.setVisibility(View.GONE);
                cartSubText.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves as the completion of a sign-in request: besides closing the dialog, it stores the
     * sign-in flags, shows the signed button and reloads, so any call here marks the user as
     * signed.
     */
    @Override
    public void hideLoading() {

        closeLoading();
        updateSignInState();
        refreshPersonalInfo();
    }

    /**
     * Returns early once detached, because there may be no context for the toast. An empty message
     * falls back to the sign-success text.
     */
    @Override
    public void showMessage(String message) {
        if (isDetached()) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.sign_success_text);
        }
        Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Hides the coupon tag and clears the shared coupon image and URL fields on Constant, as
     * onCouponCloseEvent does.
     */
    @Override
    public void showCouponError() {
        try {
            couponTagLayout.setVisibility(View.GONE);
            Constant.couponWindowImg = null;
            Constant.couponWindowUrl = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With an empty sign it shows the plain credit-gained text with score; otherwise it uses the
     * continuous format with both score and sign.
     */
    @Override
    public void showNotice(String score, String sign) {
        if (TextUtils.isEmpty(sign)) {
            ViewUtils.showTextToast(getActivity().getApplicationContext(), String.format(getString(R.string.personal_center_sign_getCredit_format), score));
        } else {
            ViewUtils.showTextToast(getActivity().getApplicationContext(), String.format(getString(R.string.personal_center_sign_getCredit_continuous_format), score, sign));
        }
    }

    /**
     * Only stores the URL; the free live course click reads it when tapped.
     */
    @Override
    public void showFreeLiveCourse(String w_url) {
        liveCourseUrl = w_url;
    }

    /**
     * Both credit views change visibility together, and the URL is stored even when the row is
     * hidden.
     */
    @Override
    public void showCreditStatus(boolean shouldShow, String url) {
        if (shouldShow) {
            showViews(consumeCreditView, consumeCreditLineView);
        } else {
            hideViews(consumeCreditView, consumeCreditLineView);
        }
        consumeCreditUrl = url;
    }

    /**
     * Expects non-null views; the null check is only on the array in showViews.
     */
    private void hideViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    private void showViews(View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the host as mainTabView only when it implements MainTabViewInterface. The dotListener
     * cast happens in the Activity overload.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainTabViewInterface) {
            mainTabView = (MainTabViewInterface) context;
        }
    }

    /**
     * Null or empty shows "0". In the no-data branch the placeholder text is passed in, so it is
     * shown as is.
     */
    private void setTextOrPlaceholder(TextView tv, String value) {
        tv.setText(TextUtils.isEmpty(value) ? "0" : value);
    }

    /**
     * Replaces the shown data wholesale; a null result goes to refreshUserInfo's logged-out
     * placeholder branch.
     */
    @Override
    public void onBusinessSuccess(PersonalCenter data) {
        closeLoading();
        personalCenter = data;
        refreshUserInfo();
    }


    /**
     * Shows the tag only when the bean has a non-empty tip image, and copies the window image and
     * batch URL into static fields on Constant. A null bean or empty image changes nothing.
     */
    @Override
    public void showCouponWindow(CouponWindowBean bean) {
        if (bean != null && !TextUtils.isEmpty(bean.getWindowTipImg())) {
            //有内容的时候显示,默认隐藏
            couponTagLayout.setVisibility(View.VISIBLE);

            String couponImg = bean.getWindowTipImg();

            if (!TextUtils.isEmpty(couponImg)) {
                Glide.with(getActivity()).load(couponImg).into(couponTagImage);

            }

            Constant.couponWindowImg = bean.getWindowImg();
            Constant.couponWindowUrl = bean.getBatchUrl();
        }
    }


    /**
     * Delivered on the main thread by EventBus, so view changes here are allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCouponCloseEvent(CouponCloseEvent e) {
        try {
            couponTagLayout.setVisibility(View.GONE);
            Constant.couponWindowImg = null;
            Constant.couponWindowUrl = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On logout, makes the coupon tag visible and clears the shared coupon image and URL fields on
     * Constant.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent e) {

        try {
            System.out.println("DemoEdu-------onLogoutEvent--");
            couponTagLayout.setVisibility(View.VISIBLE);
            Constant.couponWindowImg = null;
            Constant.couponWindowUrl = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Implemented by the host activity, which onAttach(Activity) casts to it;
     * setRedDotVisible(true) is called after the subscribed-column page opens.
     */
    public interface onChangeDot {
        void setRedDotVisible(boolean isVisible);

    }
}
