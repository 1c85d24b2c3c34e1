/*
 * Phone-number login screen that sends a verification code and also offers several third-party
 * sign-ins, passing the user's choices to a presenter and getting results back through the view
 * callbacks. Typing enables the send button, and a tap checks the number and whether the agreement
 * checkbox must be ticked before the presenter sends a code. Each third-party icon checks its
 * preconditions and then starts the presenter's login for that platform. Every successful path
 * ends in onLoginSuccess2, which publishes bus events, hands the user bean back through setResult
 * and closes the screen. The licenceRequired flag is shared between the server callbacks that set
 * it and the click handler that reads it.
 */
package com.evvifen.student.personal.account.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.UrlGenerator;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.personal.IAccountBusiness;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.personal.account.auth_code.OneKeyLoginActivity;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.EventModel;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.NoDoubleClickListener;
import com.evvifen.student.utils.RxBus;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.codeEditText.XEditText;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.hms.support.account.result.AuthAccount;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
@Deprecated
public class LoginByAuthCodeActivity extends BaseCompatActivity implements LoginByAuthCodeContract.View<UserInfoBean> {

    @BindView(R.id.ll_icons)
    LinearLayout llIcons;

    @BindView(R.id.btn_send_code)
    AppCompatButton btnSendCode;

    @BindView(R.id.tv_phoneNum)
    XEditText tvPhoneNum;

    @BindView(R.id.iv_close)
    ImageView ivClose;

    @BindView(R.id.cb_licence)
    CheckBox cbLicence;

    @BindView(R.id.tv_error)
    TextView tvError;

    @BindView(R.id.tv_licence)
    TextView tvLicence;

    @BindView(R.id.rl_licence)
    RelativeLayout rlLicence;

    @BindView(R.id.tv_login_by_pwd)
    TextView tvLoginByPwd;

    /**
     * Built while the activity object is constructed, before onCreate, so it exists when the bound
     * views and listeners first call into it.
     */
    private LoginByAuthCodeContract.Presenter presenter = new LoginByAuthCodePresenter(this);

    /**
     * Row shown first; its entry of type 3 swaps the row for extraIcons, and nothing shown
     * switches back.
     */
    private List<Icons> primaryIcons = new ArrayList<>();

    private List<Icons> extraIcons = new ArrayList<>();

    // 是否需要显示协议
    private boolean licenceRequired = false;

    //登录参数
    private String loginParams;

    //弹窗对象，提示点击认证协议
    private PopupWindow licencePopup;

    /**
     * Handed as one batch to RxPermissions in requestSmsPermission.
     */
    String[] smsPermissions = new String[]{Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_auth_code);
        // Binding must come before setupInputListeners and renderLoginIcons, since both use the
        // @BindView fields.
        ButterKnife.bind(this);
        loginParams = getIntent().getStringExtra("login_params_key");

        setupInputListeners();
        primaryIcons.add(new Icons(R.drawable.ic_login_wx_72dp, 1));
        primaryIcons.add(new Icons(R.drawable.ic_login_qq_72dp, 2));
        primaryIcons.add(new Icons(R.drawable.ic_login_more, 3));

        extraIcons.add(new Icons(R.drawable.ic_login_wx_72dp, 1));
        extraIcons.add(new Icons(R.drawable.ic_login_qq_72dp, 2));
        extraIcons.add(new Icons(R.drawable.ic_login_sina_72dp, 4));
        extraIcons.add(new Icons(R.drawable.ic_login_huawei_72dp, 5));

        renderLoginIcons();

    }

    @Override
    public void showLoading() {
        showLoading2();
    }

    @Override
    public void onCheckResult(String successView, String loadingView, int type, String infoMessage) {
        // The loading dialog is closed for every type; only type 6 changes the licence row.
        dismissDialog(loadingDialog);
        if (type == 6) {
            // Info "0" shows the agreement row and makes later send taps require the checkbox; any
            // other info hides it and toasts successView, or the generic failure text when that is
            // empty.
            if (TextUtils.equals("0", infoMessage)) {
                rlLicence.setVisibility(View.VISIBLE);
                licenceRequired = true;
            } else {
                rlLicence.setVisibility(View.GONE);
                licenceRequired = false;
                showErrorToast(-1, TextUtils.isEmpty(successView) ? getString(R.string.faile_try_again_later) : successView);
            }
        }
    }


    @Override
    public void onSendCodeResult(int requestCode, String info) {
        dismissDialog(loadingDialog);
        // Type 6 with info "0" stops before code entry and shows the agreement row, so the next
        // tap takes the checkbox path and sends with request 4; every other outcome opens code
        // entry with the trimmed number.
        if (requestCode == 6) {
            if (TextUtils.equals("0", info)) {
                rlLicence.setVisibility(View.VISIBLE);
                licenceRequired = true;
            } else {
                rlLicence.setVisibility(View.GONE);
                licenceRequired = false;
                IntentUtils.startAuthCodeInput(this, getPhoneNum(), 1);
            }
        } else {
            IntentUtils.startAuthCodeInput(this, getPhoneNum(), 1);
        }

    }

    @Override
    public void onLoginSuccess(UserInfoBean result) {

    }

    /**
     * Common finish for code, third-party and business logins: optional prize page, analytics
     * identity, bus events, optional mobile-binding screen, then result code 33 with the bean and
     * finish().
     */
    public void onLoginSuccess2(UserInfoBean result) {
        dismissDialog(loadingDialog);
        // Only the gift entry point opens the prize page; the flag passed is true when getIspay()
        // returns "0".
        if ("login_params_gift".equals(loginParams)) {
            UrlGenerator generator = new UrlGenerator();
            generator.openPrizePage(this, "0".equals(result.getIspay()));
        }
        Intent data = new Intent();
        // The cast throws ClassCastException if the bean is not Parcelable, so the bean must stay
        // parcelable for this result extra.
        data.putExtra("user_info_bean", (Parcelable) result);

        // Analytics failures are caught so login still completes; because the course id is put
        // last in the block, an earlier exception leaves it out of the result.
        try {
            SensorsDataAPI.sharedInstance().login(result.getUserId());
            String umengId = PushAgent.getInstance(this).getRegistrationId();
            SensorsDataAPI.sharedInstance().profilePushId("umeng_id", umengId);
            data.putExtra("course_id_key", getIntent().getStringExtra("course_id_key"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Two separate events go out: a plain refresh of the study tab, then the login event
        // carrying the user bean for listeners that need it.
        RxBus.getInstance().post(new EventModel("event_refresh_study_tab"));
        EventModel eventModel = new EventModel("event_login_success");
        eventModel.setUserInfoBean(result);
        RxBus.getInstance().post(eventModel);

        // An empty or null mobile opens OneKeyLoginActivity with dialog type 2; this screen still
        // sets its result and finishes right after.
        if (TextUtils.isEmpty(result.getMobile())) {
            Intent intent = new Intent(this, OneKeyLoginActivity.class);
            intent.putExtra("dailog_type", 2);
            startActivityForResult(intent, 33);
        }

        setResult(33, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 33 is the request used when opening OneKeyLoginActivity; only result code 33 is
        // forwarded, other result codes are ignored.
        if (requestCode == 33) {
            if (resultCode == 33) {
                setResult(33, data);
                if (data != null) {
                    // A missing extra defaults to true, so the binding screen is reopened only
                    // when the result explicitly says false.
                    boolean isBindMobile = data.getBooleanExtra("isBindMobile", true);
                    if (!isBindMobile) {
                        Intent intent = new Intent(this, OneKeyLoginActivity.class);
                        intent.putExtra("dailog_type", 2);
                        startActivityForResult(intent, 33);
                    }
                }
                finish();
            }
        } else if (requestCode == 273) {
            dismissDialog(loadingDialog);
            if (resultCode == Activity.RESULT_OK) {
                CtoApplication.getInstance().getNormalPrefs().putBoolean("third_platform_login", true);
                UserInfoBean result = data.getParcelableExtra("user_info");
                onLoginSuccess2(result);
            }
        } else {
            // Every other request code goes to the presenter, which handles the results it started
            // itself.
            presenter.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBusinessSuccess(UserInfoBean result) {
        // Business success takes the same finishing path as every other login.
        onLoginSuccess2(result);
    }

    @Override
    public void onBusinessFailed(String msg, String code) {
        dismissDialog(loadingDialog);
        // The message shown is msg, not code. A generic text is used when it is
        // empty.
        showErrorToast(-1, TextUtils.isEmpty(msg) ? getString(R.string.faile_try_again_later) : msg);
    }

    @Override
    public void onThirdPartyBound(String name, String avatar, String token, String openId, String unionId, int type) {
        // Forwards all third-party account fields unchanged to the binding screen for the given
        // platform type.
        IntentUtils.startThirdPlatformBind(getActivity(), type, token, openId, name, avatar, unionId);
    }

    @Override
    public void onLoginFailed(String msg, String code) {

    }

    @Override
    public String getPhoneNum() {
        // Trimmed, so leading or trailing spaces never reach the presenter or the code-entry
        // screen.
        return tvPhoneNum.getText().toString().trim();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @OnClick({R.id.btn_send_code, R.id.iv_close, R.id.tv_login_by_pwd})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.btn_send_code:
                // The format check gets the untrimmed text, while getPhoneNum trims it.
                if (CheckUtils.isPhoneNumber(tvPhoneNum.getText().toString())) {
                    // Example: valid number with licenceRequired true and box unchecked shows the
                    // popup; box ticked sends with 4; licenceRequired false sends with 6.
                    if (licenceRequired) {
                        if (cbLicence.isChecked()) {
                            requestSmsPermission(4);
                        } else {
                            showLicencePopup(cbLicence);
                        }
                    } else {
                        requestSmsPermission(6);
                    }
                } else {
                    // Shows the message in the inline error view and moves focus back to the
                    // number field.
                    showError(getString(R.string.phone_format_error_notice));
                    tvPhoneNum.requestFocus();
                }
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_login_by_pwd:
                IntentUtils.startLoginByPassword(this);
                break;
        }
    }

    private void requestSmsPermission(int request) {
        RxPermissions rxPermissions = new RxPermissions(this);
        // The callback runs once the user has answered the permission prompt, and sendAuthCode
        // receives the request value captured from the click.
        rxPermissions.request(smsPermissions).subscribe(granted -> {
            if (granted) {
                sendAuthCode(request);
            } else {
                sendAuthCode(request);
            }
        });
    }

    private void sendAuthCode(int requestCode) {
        // Uses the base class's connectivity check; when offline only a toast is shown, and no
        // loading dialog or tracking happens.
        if (isNetworkConnected()) {
            // The loading dialog opened here is closed by onSendCodeResult, onCheckResult or
            // onBusinessFailed.
            showLoading2();
            presenter.sendCode(requestCode);
            trackLoginPage("短信登录");
        } else {
            ViewUtils.showToast(this, (CharSequence) getString(R.string.network_not_connected));
        }
    }

    private void showError(String error) {
        // Null or empty hides the error view; the input listener relies on this to clear the error
        // while typing.
        if (!TextUtils.isEmpty(error)) {
            tvError.setText(error);
            tvError.setVisibility(View.VISIBLE);
        } else {
            tvError.setVisibility(View.GONE);
        }
    }

    private void showAuthFailed() {
        showErrorToast(-1, "验证失败，请重新登录");
    }

    /**
     * A JSONException is caught and printed, so that event is simply not sent.
     */
    private void trackLoginPage(String event_type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page_type", event_type);
            BuriedUtils.track("APPtartLoginPage", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when offline and shows the network toast itself, so callers just return.
     */
    private boolean isNetworkUnavailable() {
        if (!CheckUtils.isNetworkConnected(this)) {
            CtoApplication.getInstance().showToastRes(R.string.network_not_connected);
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the icon row from primaryIcons; removeAllViews first keeps icons from piling up on
     * repeat calls.
     */
    private void renderLoginIcons() {
        llIcons.removeAllViews();
        llIcons.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One params object with a left margin is shared by every icon after the first, so only
        // gaps between icons get spacing.
        params.leftMargin = ViewUtils.getDimensionPx(this, R.dimen.dip_45);
        for (int i = 0; i < primaryIcons.size(); i++) {
            Icons icon = primaryIcons.get(i);
            ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.bg_login_icon, null);
            imageView.setBackground(getDrawable(icon.getIconRes()));
            // The listener captures this loop's icon, so each view dispatches on its own type;
            // types not handled in the switch do nothing.
            imageView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    switch (icon.getType()) {
                        case 1:
                            loginWithWechat();
                            break;
                        case 2:
                            loginWithQq();
                            break;
                        case 3:
                            renderExtraLoginIcons();
                            break;
                    }
                }
            });
            // Example with three icons: index 0 is added with default params, indexes 1 and 2 with
            // the dip_45 margin.
            if (i != 0) llIcons.addView(imageView, params);
            else llIcons.addView(imageView);
        }
    }

    /**
     * Same layout as renderLoginIcons but from extraIcons with a dip_36 gap, and the switch
     * handles types 1, 2, 4 and 5.
     */
    private void renderExtraLoginIcons() {
        llIcons.removeAllViews();
        llIcons.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ViewUtils.getDimensionPx(this, R.dimen.dip_36);
        for (int i = 0; i < extraIcons.size(); i++) {
            Icons icon = extraIcons.get(i);
            ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.bg_login_icon, null);
            imageView.setBackground(getDrawable(icon.getIconRes()));
            imageView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    switch (icon.getType()) {
                        case 1:
                            loginWithWechat();
                            break;
                        case 2:
                            loginWithQq();
                            break;
                        case 4:
                            loginWithWeibo();
                            break;
                        case 5:
                            loginWithHuawei();
                            break;
                    }
                }
            });
            if (i != 0) llIcons.addView(imageView, params);
            else llIcons.addView(imageView);
        }
    }

    /**
     * Each third-party method checks the network first, then that the client app is installed, and
     * only then calls the presenter and tracks the event.
     */
    private void loginWithWeibo() {
        if (isNetworkUnavailable()) {
            return;
        }
        if (!CheckUtils.isAppInstalled(getActivity(), "com.sina.weibo")) {
            showErrorToast(-1, getString(R.string.not_installed_wb));
            return;
        }
        presenter.loginWeibo(getActivity());
        trackLoginPage("第三方登录");
    }

    private void loginWithWechat() {
        if (isNetworkUnavailable()) {
            return;
        }
        // Checked against the application context through a dedicated helper, not the package
        // lookup the other two methods use.
        if (!CheckUtils.isWeChatInstalled(CtoApplication.getInstance())) {
            showErrorToast(-1, getString(R.string.not_installed_wx));
            return;
        }
        presenter.loginWeChat();
        trackLoginPage("第三方登录");
    }

    private void loginWithQq() {
        if (isNetworkUnavailable()) {
            return;
        }
        if (!CheckUtils.isAppInstalled(this, "com.tencent.mobileqq")) {
            showErrorToast(-1, getString(R.string.not_installed_qq));
            return;
        }
        presenter.loginQQ(this);
        trackLoginPage("第三方登录");
    }

    private void loginWithHuawei() {
        // Here loading is shown first and the HMS connect then sign-in chain runs; tracking
        // happens at once, before either callback returns.
        showLoading2();
        HMSAgent.connect(this, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                Logger.log(Logger.Level.DEBUG, "HMS connect end:" + rst);
                // Any non-zero connect result only closes the dialog, with no message.
                if (rst == 0) {
                    HMSAgent.Hwid.signIn(true, new SignInHandler() {
                        @Override
                        public void onResult(int statusCode, AuthAccount authAccount) {
                            // A zero status with a non-null account passes display name, avatar,
                            // access token and union id to the presenter for the HuaWei platform.
                            if (statusCode == 0 && authAccount != null) {
                                Logger.log(Logger.Level.DEBUG, "SignInHuaweiId:" + authAccount.toString());
                                presenter.loginThirdPlatform(IAccountBusiness.ThirdPlatform.HuaWei,
                                        authAccount.getDisplayName(),
                                        authAccount.getAvatarUriString(),
                                        authAccount.getAccessToken(),
                                        authAccount.getUnionId());
                            } else if (statusCode == -1005) {
                                // Status -1005 closes the dialog without the failure toast, while
                                // all other codes log and show it.
                                dismissDialog(loadingDialog);
                            } else {
                                dismissDialog(loadingDialog);
                                Logger.log(Logger.Level.DEBUG, "login fail code:" + statusCode);
                                showAuthFailed();
                            }
                        }
                    });
                } else {
                    dismissDialog(loadingDialog);
                }
            }
        });
        trackLoginPage("第三方登录");
    }

    /**
     * Makes two parts of the agreement string clickable, each opening its own web page in grey
     * with no underline.
     */
    private void setupLicenceText() {
        String text = getString(R.string.login_licence);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IntentUtils.openWebPage(LoginByAuthCodeActivity.this,
                        "http://ucenter.example/mobile_service.htm", null, false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(0xff, 102, 102, 102));
                ds.setUnderlineText(false);
            }
        }, 6, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IntentUtils.openWebPage(LoginByAuthCodeActivity.this,
                        "http://edu.example/center/other/", null, false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(0xff, 102, 102, 102));
                ds.setUnderlineText(false);
            }
        }, 18, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLicence.setText(builder);
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpans.
        tvLicence.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setupInputListeners() {
        tvPhoneNum.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any inserted text clears the inline error; pure deletions leave it shown.
                if (count > 0) {
                    showError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only when the text is exactly 11 characters, e.g. 10 or 12
                // characters leave it disabled.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() == 11) {
                    btnSendCode.setEnabled(true);
                } else {
                    btnSendCode.setEnabled(false);
                }
            }
        });

        // The agreement text is prepared here even while the agreement row is hidden.
        setupLicenceText();
    }

    /**
     * 显示认证协议弹窗
     */
    private void showLicencePopup(View anchor) {
        // A new popup is built on every call and replaces the field's reference.
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_licence_layout, null);
        // Measuring with unspecified specs gives the content height before showing, which the y
        // offset below needs.
        view.measure(0, 0);
        licencePopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background together with outside touch lets taps outside the popup dismiss
        // it.
        licencePopup.setBackgroundDrawable(new ColorDrawable(0));
        licencePopup.setOutsideTouchable(true);
        licencePopup.setFocusable(true);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Logger.log(Logger.Level.DEBUG, "location[0]:" + location[0]);
        // Places the popup's bottom on the anchor's top edge; e.g. anchor at (100, 900) with a 120
        // px popup shows it at (61, 780).
        licencePopup.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT,
                location[0] - 39,
                location[1] - licencePopup.getContentView().getMeasuredHeight());
    }

    /**
     * Pairs a drawable resource with the login type that the icon click switch reads.
     */
    @Keep
    private class Icons {
        public Icons(int iconRes, int type) {
            this.iconRes = iconRes;
            this.type = type;
        }

        private int iconRes;
        private int type;// 1微信，2QQ，3更多，4微博，5华为

        public int getIconRes() {
            return iconRes;
        }

        public int getType() {
            return type;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
