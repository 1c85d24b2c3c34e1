/*
 * Offers a quick login using the method the user last logged in with, showing the saved avatar and
 * nickname from preferences. onCreate binds the views, subscribes to the login-success event and
 * reads the stored login type. The login button then branches on that type, either opening another
 * login screen or starting WeChat, QQ, Weibo or Huawei sign-in through the presenter. Results come
 * back through onActivityResult, the RxBus event or the presenter's view callbacks. onLoginSuccess
 * packs the user into result code 33 and finishes, and a result of 33 from the one-key login
 * screen is passed straight up to this activity's caller.
 */
package com.evvifen.student.personal.account.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.personal.IAccountBusiness;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.personal.account.auth_code.OneKeyLoginActivity;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.EventModel;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.RxBus;
import com.evvifen.student.views.CircleImageView;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.message.PushAgent;

import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用上次登录方式快速登录的页面
 */
public class LastLoginActivity extends BaseCompatActivity implements LastLoginContract.View<UserInfoBean> {

    /**
     * These fields are filled by ButterKnife.bind in onCreate, so they are null before that call.
     */
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.personal_center_userhead_iv)
    CircleImageView personalCenterUserheadIv;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.btn_login)
    AppCompatButton btnLogin;
    @BindView(R.id.tv_other_login)
    TextView tvOtherLogin;

    /**
     * Created during field initialisation with this activity as its view, so it exists before
     * onCreate runs.
     */
    private LastLoginContract.Presenter presenter = new LastLoginPresenter(this);
    /**
     * Read once in initView. It chooses the login button branch for values 1 through 7; any other
     * value makes the button only record tracking.
     */
    private int loginType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_login);
        // Views must be bound before initView writes the nickname and avatar into them.
        ButterKnife.bind(this);
        registerLoginEventListener();
        initView();
    }

    private void initView() {
        // The avatar and nickname come from the normal prefs, and the login type comes from the
        // config prefs.
        String avatarUrl = CtoApplication.getInstance().getNormalPrefs().getAvatarUrl();
        loadAvatar(avatarUrl);
        tvNickname.setText(CtoApplication.getInstance().getNormalPrefs().getNickname());
        loginType = CtoApplication.getInstance().getConfigPrefs().getLoginType();
    }

    private void loadAvatar(String avatarUrl) {
        // With an empty URL nothing is loaded and the image view keeps its layout default.
        // Otherwise Glide shows a placeholder and loads the image at 200 by 200 without animation.
        if (!TextUtils.isEmpty(avatarUrl)) {
            Glide.with(this)
                    .load(avatarUrl)
                    .apply(new RequestOptions().dontAnimate()
                            .override(200, 200)
                            .placeholder(R.drawable.ic_personal_default_72dp))
                    .into(personalCenterUserheadIv);
        }
    }


    /**
     * Sends one tracking event whose page_type property is the given label. A JSON error is only
     * printed, and the event is then skipped.
     */
    private void trackLoginPage(String pageType) {
        try {
            JSONObject properties = new JSONObject();
            // 登录方式埋点
            properties.put("page_type", pageType);
            BuriedUtils.track2("APPtartLoginPage", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 无网络时提示并返回 true
     */
    private boolean checkNetworkAvailable() {
        if (!CheckUtils.isNetworkAvailable(this)) {
            CtoApplication.getInstance().showToastRes(R.string.network_not_connected);
            return true;
        }
        return false;
    }

    /**
     * Uses -1 as the error code, with a fixed message asking the user to log in again.
     */
    private void showVerifyFailed() {
        showErrorToast(-1, "验证失败，请重新登录");
    }


    @OnClick({R.id.btn_login, R.id.iv_close, R.id.tv_other_login})
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Every path that leaves early calls trackViewOnClick itself, because the call at the end
        // of this method is reached only by falling through the switch.
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.btn_login:
                BuriedUtils.trackLogin("12", "22");
                // For example, loginType 4 checks the network and the WeChat install before
                // starting WeChat login, while loginType 7 goes straight to Huawei silent sign-in
                // with no network check.
                if (loginType == 1) {
                    // 一键登录
                    Intent intent = new Intent(this, OneKeyLoginActivity.class);
                    intent.putExtra("dailog_type", "1");
                    // Request code 33 lets onActivityResult forward a result of 33 from the
                    // one-key login screen to this activity's caller.
                    startActivityForResult(intent, 33);
                } else if (loginType == 2) {
                    // 验证码登录
                    IntentUtils.openLoginByAuthCode(this);
                } else if (loginType == 3) {
                    IntentUtils.openAccountPwdLoginFromLast(this, true);
                } else if (loginType == 4) {
                    // A true result means there is no network; the toast has already been shown,
                    // so the click ends here.
                    if (checkNetworkAvailable()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }

                    // WeChat is checked through the application context, while QQ and Weibo below
                    // are checked through alwaysTrue with their package names.
                    if (!CheckUtils.isWeChatAvailable(CtoApplication.getInstance())) {
                        showErrorToast(-1, getString(R.string.not_installed_wx));
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    //打开微信登录
                    presenter.loginWithWeChat();
                    trackLoginPage("第三方登录");
                } else if (loginType == 5) {
                    // 打开QQ登录
                    if (checkNetworkAvailable()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    if (!CheckUtils.alwaysTrue(this, "com.tencent.mobileqq")) {
                        showErrorToast(-1, getString(R.string.not_installed_qq));
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    // The login result arrives later, through the presenter's view callbacks or
                    // through onActivityResult.
                    presenter.loginWithQQ(this);
                    trackLoginPage("第三方登录");
                } else if (loginType == 6) {
                    // 打开weibo登录
                    if (checkNetworkAvailable()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    if (!CheckUtils.alwaysTrue(getActivity(), "com.sina.weibo")) {
                        showErrorToast(-1, getString(R.string.not_installed_wb));
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    presenter.loginWithWeibo(getActivity());
                    trackLoginPage("第三方登录");
                } else if (loginType == 7) {
                    silentSignInHuawei();
                    trackLoginPage("第三方登录");
                }
                break;
            case R.id.tv_other_login:
                // Uses the same screen and request code as the one-key path, so its result also
                // comes back through the code 33 branch.
                Intent intent = new Intent(this, OneKeyLoginActivity.class);
                intent.putExtra("dailog_type", 1);
                startActivityForResult(intent, 33);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void signInHuaWei() {
        showLoading2();
        HMSAgent.connect(this, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                Logger.log(Logger.Level.DEBUG, "HMS connect end:" + rst);
                if (rst == 0) {
                    HMSAgent.Hwid.signIn(true,
                            new SignInHandler() {
                                @Override
                                public void onResult(int rtnCode, AuthAccount authAccount) {
                                    if (rtnCode == 0 && authAccount != null) {
                                        Logger.log(Logger.Level.DEBUG, "SignInHuaweiId:" + authAccount.toString());
                                        presenter.loginWithThirdPlatform(IAccountBusiness.ThirdPlatform.HuaWei,
                                                authAccount.getDisplayName(), authAccount.getAvatarUriString(),
                                                authAccount.getAccessToken(), authAccount.getUnionId());
                                    } else {
                                        if (rtnCode == -1005) {
                                            dismissDialog(loadingDialog);
                                        } else {
                                            dismissDialog(loadingDialog);
                                            Logger.log(Logger.Level.DEBUG, "login fail code:" + rtnCode);
                                            showVerifyFailed();
                                            // 华为账号登录失败！
                                        }
                                    }
                                }
                            });
                } else {
                    dismissDialog(loadingDialog);
                }
            }
        });
    }


    private void registerLoginEventListener() {
        addDisposable(RxBus.getInstance().register(EventModel.class, new Consumer<EventModel>() {
            @Override
            public void accept(EventModel eventModel) throws Exception {
                // Only the login-success event is acted on; all other events are ignored.
                String event = eventModel.getEvent();
                if (TextUtils.equals(event,"event_login_success")) {
                    UserInfoBean userInfoBean = eventModel.getUserInfoBean();
                    // With a null user the activity still finishes but sets no result, so the
                    // caller gets the platform's default cancelled result.
                    if (userInfoBean != null) {
                        Intent intent=new Intent();
                        intent.putExtra("user_info_bean", (Parcelable) userInfoBean);
                        setResult(33,intent);
                    }
                    finish();
                }
            }
        }));
    }


    /**
     * Kept as a field because the failure listener needs it later to build the interactive sign-in
     * intent.
     */
    private AccountAuthService authService;
    private AccountAuthParams authParams;

    /**
     * Shows the loading dialog, then tries Huawei sign-in without any UI while requesting an ID
     * token. On success, the ID token is passed to the presenter as the token.
     */
    private void silentSignInHuawei() {
        try {
            showLoading2();
            //初始化AccountAuthParams
            authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                    .setIdToken()
                    .createParams();
            //初始化AccountAuthService
            authService = AccountAuthManager.getService(LastLoginActivity.this, authParams);

            Task<AuthAccount> task = authService.silentSignIn();
            task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
                @Override
                public void onSuccess(AuthAccount authAccount) {
                    System.out.println("lwby-------silentSignIn success--");
                    Logger.log(Logger.Level.DEBUG, "SignInHuaweiId:" + authAccount.toString());
                    presenter.loginWithThirdPlatform(IAccountBusiness.ThirdPlatform.HuaWei,
                            authAccount.getDisplayName(), authAccount.getAvatarUriString(),
                            authAccount.getIdToken(), authAccount.getUnionId());
                }
            });

            task.addOnFailureListener(new OnFailureListener() {

                @Override
                public void onFailure(Exception e) {
                    System.out.println("lwby------Exception---" + e.getMessage());
                    // A result of 0 means HMS is available. Only then, and only for an
                    // ApiException, is the interactive sign-in page launched with request code
                    // 8888, which onActivityResult handles.
                    int result = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(LastLoginActivity.this);
                    System.out.println("lwby-------isHmsAvailable--" + result);
                    // huawei endpoint silently sign in failed.
                    //静默登录失败时，检查是否引发静默登录失败的异常是ApiException，如果是，调用authService.getSignInIntent()获取intent拉起华为账号授权页面
                    if (result == 0) {
                        if (e instanceof ApiException) {
                            startActivityForResult(authService.getSignInIntent(), 8888);
                            // Execute sign in.
                        } else {
                            // Any other failure just closes the loading dialog without showing a
                            // message.
                            dismissDialog(loadingDialog);
                        }
                    } else {
                        dismissDialog(loadingDialog);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions raised while creating the service or the task are printed and not
            // reported to the user.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch handles request codes 33 and 273. Because the 8888 check below is a separate
        // if, every code except 8888 is also passed to the presenter afterwards.
        if (requestCode == 33) {
            if (resultCode == 33) {
                // Forwards the child's data unchanged, so the caller receives the same user info
                // extra.
                setResult(33, data);
                finish();
            }
        } else if (requestCode == 273) {
            if (resultCode == Activity.RESULT_OK) {
                // The flag is saved before the user bean from the user_info extra is handed to
                // onLoginSuccess.
                CtoApplication.getInstance().getNormalPrefs().putBoolean("third_platform_login", true);
                UserInfoBean bean = data.getParcelableExtra("user_info");
                onLoginSuccess(bean);
            } else {
                // A cancelled or failed result only closes the loading dialog, and only if it is
                // showing.
                if (isLoadingShowing()) {
                    dismissLoading();
                }
            }
        }
        if (requestCode == 8888) {
            // Parses the result of the Huawei sign-in page. On success, the presenter receives the
            // ID token, not the authorization code.
            Task<AuthAccount> parseAuthResultTask = AccountAuthManager.parseAuthResultFromIntent(data);
            if (parseAuthResultTask.isSuccessful()) {
                AuthAccount authAccount = parseAuthResultTask.getResult();
                System.out.println("lwby-------requestCode--serverAuthCode received");
                String serverAuthCode = "serverAuthCode:" + authAccount.getAuthorizationCode();
                Logger.log(Logger.Level.DEBUG, "SignInHuaweiId:" + authAccount.toString());
                presenter.loginWithThirdPlatform(IAccountBusiness.ThirdPlatform.HuaWei,
                        authAccount.getDisplayName(), authAccount.getAvatarUriString(),
                        authAccount.getIdToken(), authAccount.getUnionId());
            } else {
                // A failed parse closes the loading dialog and shows the verify-failed toast.
                dismissDialog(loadingDialog);
                showVerifyFailed();
                System.out.println("lwby-------requestCode--sign in failed:" + ((ApiException) parseAuthResultTask.getException()).getStatusCode());
                String status = "sign in failed:" + ((ApiException) parseAuthResultTask.getException()).getStatusCode();
            }
        }else  {
            presenter.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showLoading() {
        // isDestroyed exists only from API 17, so older versions check only isFinishing. Either
        // way, no dialog is shown on an activity that is going away.
        if (!isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
            showLoading2();
        }
    }

    @Override
    public void startThirdPartyLogin(String openId, String unionId, String nickName, String imgUrl, String accessToken, int thirdPlatform) {
        // The argument order differs from this method's parameters: platform, nickname, image URL,
        // openId, unionId, then access token.
        IntentUtils.openBindAccountNew(getActivity(), thirdPlatform, nickName,
                imgUrl, openId, unionId, accessToken);
    }

    @Override
    public void onBusinessFailed(String errorMessage, String errorCode) {

    }

    @Override
    public void onBusinessSuccess(UserInfoBean model) {
        // A user returned by the presenter ends the flow the same way as a successful result for
        // request 273.
        onLoginSuccess(model);
    }

    @Override
    public Activity getActivity() {
        return this;
    }


    public void onLoginSuccess(UserInfoBean model) {
        // Closes the loading dialog before building the result that carries the user under
        // user_info_bean.
        dismissDialog(loadingDialog);

        Intent intent = new Intent();
        intent.putExtra("user_info_bean", (Parcelable) model);
        try {
            // The analytics login, the push ID and the course_id_key forwarding share one try
            // block. A failure there skips the rest of that block, but the result is still set and
            // the activity still finishes.
            SensorsDataAPI.sharedInstance().login(model.getUserId());

            String uMengDeviceToken = PushAgent.getInstance(this).getRegistrationId();
            SensorsDataAPI.sharedInstance().profilePushId("umeng_id", uMengDeviceToken);
            String course_id_key = getIntent().getStringExtra("course_id_key");
            intent.putExtra("course_id_key", course_id_key);

        } catch (Exception e) {
            e.printStackTrace();
        }
        RxBus.getInstance().post(new EventModel("event_refresh_study_tab"));
        // A user with no mobile number is sent to the one-key login screen with type 2 before this
        // activity sets result 33 and finishes.
        if (TextUtils.isEmpty(model.getMobile())) {
            Intent oneKeyLoginIntent = new Intent(this, OneKeyLoginActivity.class);
            oneKeyLoginIntent.putExtra("dailog_type", 2);
            startActivityForResult(oneKeyLoginIntent, 33);
        }
        setResult(33, intent);
        finish();
    }
}
