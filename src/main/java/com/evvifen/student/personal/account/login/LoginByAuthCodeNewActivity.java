/*
 * Runs a two-page phone login screen inside a non-swipeable pager. Page one takes the phone
 * number, the licence consent and the third-party sign-in icons, and page two takes the SMS code.
 * User actions go to the presenter, which answers through the contract callbacks such as
 * onSendCodeResult, onCheckResult, onLoginFailed and onLoginSuccess. A Timer ticks once a second
 * into a weakly held Handler that runs the resend countdown. A receiver, registered from onStart
 * to onStop, pulls a code out of incoming SMS and offers it in a popup. Logins through
 * onLoginSuccess, onBusinessSuccess or request 273 end in completeLogin, which posts bus events,
 * sets result 33 and finishes.
 */
package com.evvifen.student.personal.account.login;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.evvifen.student.utils.NoDoubleClickUtils;
import com.evvifen.student.utils.RxBus;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.codeEditText.VerificationAction;
import com.evvifen.student.views.codeEditText.VerificationCodeEditText;
import com.evvifen.student.views.codeEditText.XEditText;
import com.evvifen.student.views.viewpager.NoScrollViewPager;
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
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the presenter's view, as the click listener for the buttons wired in initStepViews,
 * and as the code box's listener for completed input and edits.
 */
public class LoginByAuthCodeNewActivity extends BaseCompatActivity implements LoginByAuthCodeContract.View<UserInfoBean>,
        View.OnClickListener, VerificationAction.OnVerificationCodeChangedListener {

    /**
     * Only vpLoginStep and ivClose are bound by ButterKnife. The other widget fields are looked up
     * from the two inflated pages in initStepViews, so they stay null until that runs.
     */
    TextView stepTwoTipText;
    @BindView(R.id.vp_login_step)
    NoScrollViewPager vpLoginStep;
    XEditText phoneEdit;
    TextView passwordLoginText;
    AppCompatButton sendCodeButton;
    RelativeLayout licenceLayout;
    TextView licencePopText;
    CheckBox licenceCheckBox;
    TextView licenceText;
    TextView errorText;
    TextView resendText;
    TextView stepTwoPasswordLogin;
    TextView unableReceiveText;
    VerificationCodeEditText codeEdit;
    TextView stepTwoErrorText;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    LinearLayout iconsLayout;
    /**
     * Index of the visible page, 0 or 1. The close button and the back key read it to choose
     * between finishing and stepping back.
     */
    private int currentStep;
    /**
     * Both rows are filled in onCreate. The short row is shown first, and its type 3 entry swaps
     * in the full third-party row.
     */
    private List<Icons> loginIcons = new ArrayList<>();
    private List<Icons> thirdPartyIcons = new ArrayList<>();
    /**
     * Created during field initialisation with this activity as its view, so it exists before
     * onCreate runs.
     */
    private LoginByAuthCodeContract.Presenter presenter = new LoginByAuthCodePresenter(this);
    /**
     * Set to true when a type-6 reply in onSendCodeResult or onCheckResult returns the result "0".
     * While it is true, onSendCodeClicked requires consent and asks for type 4 instead of type 6.
     */
    private boolean needPassword = false;
    private PopupWindow popupWindow;
    /**
     * Trimmed number of the last successful send. If the countdown is still running, pressing send
     * again for the same number reopens page two without another request.
     */
    private String lastPhone;
    /**
     * Taken from the launching intent. completeLogin compares it with "login_params_gift".
     */
    private String loginParams;
    private Timer countDownTimer;
    /**
     * Set by startCountDown and cleared by stopCountDown. onSendCodeClicked treats non-null as "a
     * countdown is still running".
     */
    private TimerTask countDownTask;
    private MyHandler countDownHandler;
    private SmsBroadcastReceiver smsReceiver;
    private AccountAuthParams authParams;
    private AccountAuthService authService;

    String[] permissions = new String[]{Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS};

    /**
     * Tries an HMS account sign-in with no UI, requesting an ID token, and only after the licence
     * box is checked. On success, the display name, avatar, ID token and union id go to
     * presenter.loginThirdPlatform. On failure, an availability result of 0 together with an
     * ApiException starts the interactive sign-in with request code 8888, which onActivityResult
     * handles. Any other failure only closes the loading dialog, and exceptions thrown while
     * setting up are printed.
     */
    private void loginWithHuaweiSilent() {
        try {
            if (!licenceCheckBox.isChecked()) {
                ViewUtils.showTextToast(this, "请同意服务条款和隐私协议");
                return;
            }
            showLoading2();
            // 使用setIdToken，获取ID Token
            authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setIdToken().createParams();
            authService = AccountAuthManager.getService(this, authParams);
            Task<AuthAccount> task = authService.silentSignIn();
            task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
                @Override
                public void onSuccess(AuthAccount authAccount) {
                    //signIn success
                    // Obtain the ID token to authenticate the user.
                    System.out.println("debug-------silentSignIn success--");

                    Logger.log(Logger.Level.DEBUG, "SignInHuaweiId:" + authAccount.toString());
                    presenter.loginThirdPlatform(IAccountBusiness.ThirdPlatform.HuaWei, authAccount.getDisplayName(),
                            authAccount.getAvatarUriString(), authAccount.getIdToken(), authAccount.getUnionId());
                }
            });


            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    //signIn failed
                    System.out.println("debug------Exception---" + e.getMessage());
                    //检测华为服务
                    int isHmsAvailable = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(LoginByAuthCodeNewActivity.this);
                    System.out.println("debug-------isHmsAvailable--" + isHmsAvailable);
                    if (isHmsAvailable == 0) {
                        if (e instanceof ApiException) {
                            //进入授权
                            System.out.println("debug-------a--");
                            startActivityForResult(authService.getSignInIntent(), 8888);
                        } else {
                            //未知错误
                            System.out.println("debug-------b--");
                            dismissDialog(loadingDialog);
                        }
                    } else {
                        //不支持HMS
                        System.out.println("debug-------c--");
                        dismissDialog(loadingDialog);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the message under the phone field, or hides that field when the message is null or
     * empty. The phone watcher passes null to clear it.
     */
    private void showError(String error) {
        if (!TextUtils.isEmpty(error)) {
            errorText.setText(error);
            errorText.setVisibility(View.VISIBLE);
        } else {
            errorText.setVisibility(View.GONE);
        }

    }

    /**
     * Forwards unchanged to sendVerifyCode. The type, 4 or 6 from the callers shown here, reaches
     * the presenter as given.
     */
    private void requestVerifyCode(int type) {
        sendVerifyCode(type);
    }

    /**
     * Shows loading and asks the presenter for a code of the given type. The loading dialog is
     * closed in onSendCodeResult, onCheckResult or the failure callbacks. With no network, only a
     * toast appears and nothing is sent.
     */
    private void sendVerifyCode(int type) {
        if (isNetworkConnected()) {
            showLoading2();
            presenter.sendCode(type);
            trackLoginPage("短信登录");
        } else {
            ViewUtils.showTextToast(this, getString(R.string.network_not_connected));
        }
    }

    /**
     * Records the step and animates the pager to it. Page 0 gets the close icon and page 1 the
     * back icon, which matches what iv_close does in onClick for each step.
     */
    private void showStep(int step) {
        currentStep = step;
        vpLoginStep.setCurrentItem(currentStep, true);
        if (step == 0) {
            ivClose.setImageResource(R.drawable.ic_nvbar_close);
        } else {
            ivClose.setImageResource(R.drawable.ic_nvbar_back);
        }

    }

    /**
     * Sends an analytics event carrying page_type. A JSON failure is only printed, so tracking
     * never blocks a login path.
     */
    private void trackLoginPage(String type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page_type", type);
            BuriedUtils.track2("APPtartLoginPage", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first run of six digits in the message, otherwise the first run of four,
     * otherwise an empty string.
     */
    private String extractVerifyCode(String content) {
        Pattern p1 = Pattern.compile("(\\d{6})");
        Matcher m1 = p1.matcher(content);

        Pattern p2 = Pattern.compile("(\\d{4})");
        Matcher m2 = p2.matcher(content);

        // The 6-digit match is checked first, so "code 123456" gives "123456". "code 1234" fails
        // that check and gives "1234". "12345" also gives "1234", because four digits match inside
        // a five-digit run. Text with fewer than four consecutive digits gives "", which the
        // receiver ignores.
        return m1.find() ? m1.group(0) : (m2.find() ? m2.group(0) : "");
    }

    /**
     * Rebuilds the icon row from loginIcons, removing whatever row was there. The first icon is
     * added with no params, and each later icon uses one shared params object with a dip_45 left
     * margin, so the gaps fall only between icons. Types 1 and 2 start logins, and type 3 replaces
     * this row with populateThirdPartyIcons.
     */
    private void populateLoginIcons() {
        iconsLayout.removeAllViews();
        iconsLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ViewUtils.getDimenPixelSize(LoginByAuthCodeNewActivity.this, R.dimen.dip_45);
        for (int i = 0; i < loginIcons.size(); i++) {
            Icons icon = loginIcons.get(i);
            ImageView imageView = (ImageView) LayoutInflater.from(LoginByAuthCodeNewActivity.this)
                    .inflate(R.layout.bg_login_icon, null);
            imageView.setBackground(getDrawable(icon.getIconRes()));
            imageView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    switch (icon.getType()) {
                        case 1:
                            loginWithWechat();
                            break;
                        case 2:
                            loginWithQq();
                            break;
                        case 3:
                            populateThirdPartyIcons();
                            break;
                        default:
                            break;
                    }
                }
            });
            if (i != 0) {
                iconsLayout.addView(imageView, layoutParams);
            } else {
                iconsLayout.addView(imageView);
            }

        }
    }

    /**
     * Returns true after showing a toast when there is no network. Callers return early on true.
     */
    private boolean isNetworkUnavailable() {
        if (!CheckUtils.isNetworkAvailable(this)) {
            CtoApplication.getInstance().showToastRes(R.string.network_not_connected);
            return true;
        }
        return false;
    }

    /**
     * Generic failure toast, shared by the HMS sign-in paths.
     */
    private void showLoginFailure() {
        showErrorToast(-1, "验证失败，请重新登录");
    }

    /**
     * Signs in through the HMSAgent wrapper: connect first, then signIn(true). A connect result
     * other than 0 only closes the loading dialog. A sign-in result of 0 with an account sends the
     * access token to the presenter, whereas loginWithHuaweiSilent sends the ID token. -1005 only
     * closes the dialog, and any other code also shows the failure toast. Tracking runs as soon as
     * connect is requested, before either callback.
     */
    private void loginWithHuawei() {
        showLoading2();
        HMSAgent.connect(this, new ConnectHandler() {
            @Override
            public void onConnect(int i) {
                Logger.log(Logger.Level.DEBUG, "HMS connect end:" + i);
                if (i == 0) {
                    HMSAgent.Hwid.signIn(true, new SignInHandler() {
                        @Override
                        public void onResult(int retCode, AuthAccount authAccount) {

                            if (retCode == 0 && authAccount != null) {
                                Logger.log(Logger.Level.DEBUG, "SignInHuaweiId:" + authAccount.toString());
                                presenter.loginThirdPlatform(IAccountBusiness.ThirdPlatform.HuaWei, authAccount.getDisplayName(),
                                        authAccount.getAvatarUriString(), authAccount.getAccessToken(), authAccount.getUnionId());
                            } else if (retCode == -1005) {
                                dismissDialog(loadingDialog);
                            } else {
                                dismissDialog(loadingDialog);
                                Logger.log(Logger.Level.DEBUG, "login fail code:" + retCode);
                                showLoginFailure();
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
     * Turns the licence text into two links. Characters 7 to 17 open the first agreement page, and
     * characters 18 to the end open the second; the character at 17 stays plain. Both links are
     * drawn grey without an underline. The offsets are fixed indices into R.string.login_licence,
     * so editing that string means moving them. LinkMovementMethod is what lets the spans receive
     * clicks.
     */
    private void setupLicenceText() {
        String text = getString(R.string.login_licence);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);

        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                IntentUtils.openAgreement(LoginByAuthCodeNewActivity.this, "http://ucenter.example/mobile_service.htm");
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(255, 102, 102, 102));
                //取消下划线
                ds.setUnderlineText(false);
            }
        }, 7, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                IntentUtils.openAgreement(LoginByAuthCodeNewActivity.this, "http://edu.example/center/other/");
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(255, 102, 102, 102));
                //取消下划线
                ds.setUnderlineText(false);
            }
        }, 18, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        licenceText.setText(stringBuilder);
        licenceText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Inflates both pages without attaching them, gives them to the adapter, and then looks up
     * each page's widgets. An offscreen limit of 2 keeps both pages loaded, so page two's views
     * exist while page one is showing. This must run after onCreate fills loginIcons, because
     * populateLoginIcons reads that list here.
     */
    private void initStepViews() {
        ivClose.setOnClickListener(this);
        LoginStepAdapter adapter = new LoginStepAdapter();
        View first = LayoutInflater.from(this).inflate(R.layout.view_login_by_authcode_step_one, vpLoginStep, false);
        View second = LayoutInflater.from(this).inflate(R.layout.view_login_by_authcode_step_two, vpLoginStep, false);
        adapter.addPage(first);
        adapter.addPage(second);
        vpLoginStep.setAdapter(adapter);
        vpLoginStep.setOffscreenPageLimit(2);

        phoneEdit = first.findViewById(R.id.tv_phoneNum);
        passwordLoginText = first.findViewById(R.id.tv_login_by_pwd);
        sendCodeButton = first.findViewById(R.id.btn_send_code);
        licenceLayout = first.findViewById(R.id.rl_licence);
        licencePopText = first.findViewById(R.id.tv_licence_pop);
        licenceCheckBox = first.findViewById(R.id.cb_licence);
        licenceText = first.findViewById(R.id.tv_licence);
        iconsLayout = first.findViewById(R.id.ll_icons);
        errorText = first.findViewById(R.id.tv_error);

        populateLoginIcons();

        phoneEdit.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only inserted characters clear the phone error; deletions leave it showing.
                if (count > 0) {
                    showError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is enabled only at exactly 11 characters. onSendCodeClicked does
                // the real format check with CheckUtils.isValidPhoneNumber.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() == 11) {
                    sendCodeButton.setEnabled(true);
                } else {
                    sendCodeButton.setEnabled(false);
                }
            }
        });

        licenceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box hides the consent prompt that onSendCodeClicked shows.
                // Unchecking it does not show the prompt again.
                if (isChecked) {
                    licencePopText.setVisibility(View.GONE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

        setupLicenceText();

        passwordLoginText.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        stepTwoTipText = second.findViewById(R.id.tv_phone_tip);
        resendText = second.findViewById(R.id.tv_send);
        stepTwoPasswordLogin = second.findViewById(R.id.tv_password_login);
        unableReceiveText = second.findViewById(R.id.tv_unable_receive_code);
        codeEdit = second.findViewById(R.id.et_code);
        stepTwoErrorText = second.findViewById(R.id.tv_step_two_error);

        resendText.setOnClickListener(this);
        stepTwoPasswordLogin.setOnClickListener(this);
        unableReceiveText.setOnClickListener(this);
        codeEdit.setOnVerificationCodeChangedListener(this);
        vpLoginStep.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Arriving on page 1, by either showStep path, focuses the code box and raises the
                // keyboard.
                if (position == 1) {
                    focusAndShowKeyboard(codeEdit);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Guards run in this order: fast-click, consent, network, then the package check through
     * CheckUtils.alwaysTrue. Each failed guard returns with at most a toast. Only after all of
     * them pass does the presenter start the login and the page get tracked.
     */
    private void loginWithWeibo() {
        //防多次点击
        if (NoDoubleClickUtils.isFastClick()) {
            return;
        }
        if (!licenceCheckBox.isChecked()) {
            ViewUtils.showTextToast(this, "请同意服务条款和隐私协议");
            return;
        }
        if (isNetworkUnavailable()) {
            return;
        }
        //检测是否安装微博
        boolean isWBInstalled = CheckUtils.alwaysTrue(getActivity(), "com.sina.weibo");
        if (!isWBInstalled) {
            showErrorToast(-1, getString(R.string.not_installed_wb));
            return;
        }

        presenter.loginWeibo(getActivity());
        trackLoginPage("第三方登录");
    }

    /**
     * Same guard order as loginWithWeibo, but the install check uses CheckUtils.isWeChatAvailable
     * on the application context.
     */
    private void loginWithWechat() {
        if (NoDoubleClickUtils.isFastClick()) {
            return;
        }
        if (!licenceCheckBox.isChecked()) {
            ViewUtils.showTextToast(this, "请同意服务条款和隐私协议");
            return;
        }
        if (isNetworkUnavailable()) {
            return;
        }
        //检测是否安装微信
        boolean isWxInstalled = CheckUtils.isWeChatAvailable(CtoApplication.getInstance());
        if (!isWxInstalled) {
            showErrorToast(-1, getString(R.string.not_installed_wx));
            return;
        }
        presenter.loginWeChat();
        trackLoginPage("第三方登录");
    }

    /**
     * Same guard order as loginWithWeibo, with the package check run on this activity.
     */
    private void loginWithQq() {
        if (NoDoubleClickUtils.isFastClick()) {
            return;
        }
        if (!licenceCheckBox.isChecked()) {
            ViewUtils.showTextToast(this, "请同意服务条款和隐私协议");
            return;
        }
        if (isNetworkUnavailable()) {
            return;
        }
        //检测是否安装QQ
        boolean isQQInstalled = CheckUtils.alwaysTrue(this, "com.tencent.mobileqq");
        if (!isQQInstalled) {
            showErrorToast(-1, getString(R.string.not_installed_qq));
            return;
        }
        presenter.loginQQ(this);
        trackLoginPage("第三方登录");
    }

    /**
     * Rejects an invalid number by showing the format error and refocusing the field. When
     * needPassword is set, the licence box must be checked (otherwise the consent prompt appears),
     * and type 4 is requested. Otherwise type 6 is requested. In both branches, if the number
     * equals lastPhone and countDownTask is still set, the code just moves to page two and redraws
     * the hint, so no new SMS is sent during the countdown.
     */
    private void onSendCodeClicked() {
        if (CheckUtils.isValidPhoneNumber(phoneEdit.getText().toString())) {
            if (needPassword) {
                if (licenceCheckBox.isChecked()) {
                    if (TextUtils.equals(lastPhone, phoneEdit.getText().toString())) {
                        if (countDownTask != null) {
                            showStep(1);
                            showPhoneHint();
                        } else {
                            requestVerifyCode(4);
                        }
                    } else {
                        requestVerifyCode(4);
                    }
                } else {
                    licencePopText.setVisibility(View.VISIBLE);
                }
            } else {
                if (TextUtils.equals(lastPhone, getPhoneNum())) {
                    if (countDownTask != null) {
                        showStep(1);
                        showPhoneHint();
                    } else {
                        requestVerifyCode(6);
                    }
                } else {
                    requestVerifyCode(6);
                }
            }
        } else {
            showError(getString(R.string.phone_format_error_notice));
            phoneEdit.requestFocus();
        }
    }

    /**
     * Fills page two's tip from the send_to_phone format and the trimmed number. It colours from
     * index 4 to the end, which assumes the formatted text starts with four characters that keep
     * the view's own colour.
     */
    private void showPhoneHint() {
        String hint = String.format(getString(R.string.send_to_phone),
                getPhoneNum());
        SpannableStringBuilder builder = new SpannableStringBuilder(hint);
        //设置第二个颜色
        ForegroundColorSpan pink = new ForegroundColorSpan(Color.parseColor("#333333"));
        builder.setSpan(pink, 4, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stepTwoTipText.setText(builder);
    }

    /**
     * Same layout as populateLoginIcons, with a dip_36 margin and four types; type 5 goes to
     * loginWithHuaweiSilent. This row has no type 3, so once it is shown the short row does not
     * come back until the activity is recreated.
     */
    private void populateThirdPartyIcons() {
        iconsLayout.removeAllViews();
        iconsLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ViewUtils.getDimenPixelSize(LoginByAuthCodeNewActivity.this, R.dimen.dip_36);
        for (int i = 0; i < thirdPartyIcons.size(); i++) {
            Icons icon = thirdPartyIcons.get(i);
            ImageView imageView = (ImageView) LayoutInflater.from(LoginByAuthCodeNewActivity.this)
                    .inflate(R.layout.bg_login_icon, null);
            imageView.setBackground(getDrawable(icon.getIconRes()));
            imageView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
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
                            loginWithHuaweiSilent();
                            break;
                        default:
                            break;
                    }
                }
            });
            if (i != 0) {
                iconsLayout.addView(imageView, layoutParams);
            } else {
                iconsLayout.addView(imageView);
            }
        }
    }

    /**
     * Schedules a ticking task that posts (what 1, arg1 seconds left) to countDownHandler.
     */
    private void startCountDown() throws Exception {
        // A one-element array lets the anonymous task change the counter, since a captured local
        // must be effectively final.
        final int[] secondsRemaining = {60};
        if (countDownTask == null) {
            countDownTask = new TimerTask() {
                @Override
                public void run() {
                    // The guard stops the counter from dropping further if a tick runs after the
                    // count has already gone below zero.
                    if (secondsRemaining[0] >= 0 && secondsRemaining[0] <= 60) {
                        secondsRemaining[0]--;
                        countDownHandler.sendMessage(countDownHandler.obtainMessage(1, secondsRemaining[0], 0));
                    }
                }
            };
        }

        if (countDownTimer == null) {
            countDownTimer = new Timer();
        }

        // The first tick fires at once and then one follows every 1000 ms. The first tick reports
        // 59, and the tick about 59 s later reports 0, which makes the handler call stopCountDown.
        // Callers call stopCountDown first, because java.util.Timer throws IllegalStateException
        // when you reschedule a task or use a cancelled timer.
        countDownTimer.schedule(countDownTask, 0, 1000L);
    }

    /**
     * Cancels both timer objects and nulls them so the next start builds new ones. It also
     * re-enables the resend text with its label. The resendText null check allows this to run
     * before initStepViews has assigned it.
     */
    private void stopCountDown() throws Exception {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (countDownTask != null) {
            countDownTask.cancel();
        }
        countDownTimer = null;
        countDownTask = null;
        if (resendText != null) {
            resendText.setEnabled(true);
            resendText.setText("重新发送");
        }

    }

    /**
     * Paired with registerSmsReceiver from onStart. Unregistering a receiver that is not
     * registered throws IllegalArgumentException, so the two calls must stay balanced.
     */
    private void unregisterSmsReceiver() {
        unregisterReceiver(smsReceiver);
    }

    /**
     * Only broadcasts from senders that hold BROADCAST_SMS are delivered to smsReceiver.
     */
    private void registerSmsReceiver() {
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"),
                Manifest.permission.BROADCAST_SMS, null);
    }

    /**
     * Handles three request codes here: 33 from OneKeyLoginActivity, 273, and 8888 for the
     * interactive HMS sign-in.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 33) {
            // A result of 33 is passed straight back to this screen's caller. If the data's
            // isBindMobile is false (it defaults to true when missing), OneKeyLoginActivity is
            // started again with dailog_type 2 before this activity finishes.
            if (resultCode == 33) {
                setResult(33, data);
                if (data != null) {
                    boolean isBindMobile = data.getBooleanExtra("isBindMobile", true);
                    if (!isBindMobile) {
                        Intent intent = new Intent(LoginByAuthCodeNewActivity.this, OneKeyLoginActivity.class);
                        intent.putExtra("dailog_type", 2);
                        startActivityForResult(intent, 33);
                    }
                }
                finish();
            }
        } else if (requestCode == 273) {
            dismissDialog(loadingDialog);
            // On RESULT_OK, stores the third_platform_login flag and finishes the login with the
            // user_info parcelable. Any other result only closes the loading dialog.
            if (resultCode == RESULT_OK) {
                CtoApplication.getInstance().getNormalPrefs().putBoolean("third_platform_login", true);
                completeLogin((UserInfoBean) data.getParcelableExtra("user_info"));
            }
        }

        // This check is separate from the chain above, so for 33 and 273 the presenter's
        // onActivityResult also runs; only 8888 skips it.
        if (requestCode == 8888) {
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            // A successful interactive sign-in sends the same fields as the silent path, including
            // the ID token. A failure closes loading and shows the failure toast.
            if (authAccountTask.isSuccessful()) {
                AuthAccount authAccount = authAccountTask.getResult();
                System.out.println("debug-------requestCode--serverAuthCode received");
                String serverAuthCode = "serverAuthCode:" + authAccount.getAuthorizationCode();

                Logger.log(Logger.Level.DEBUG, "SignInHuaweiId:" + authAccount.toString());
                presenter.loginThirdPlatform(IAccountBusiness.ThirdPlatform.HuaWei, authAccount.getDisplayName(),
                        authAccount.getAvatarUriString(), authAccount.getIdToken(), authAccount.getUnionId());
            } else {
                dismissDialog(loadingDialog);
                showLoginFailure();
                System.out.println("debug-------requestCode--sign in failed:" + ((ApiException) authAccountTask.getException()).getStatusCode());
                String serverAuthCode = "sign in failed:" + ((ApiException) authAccountTask.getException()).getStatusCode();
            }
        } else {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Closes loading and shows the server message, or a generic retry string when the message is
     * empty.
     */
    @Override
    public void onBusinessFailed(String msg, String code) {
        dismissDialog(loadingDialog);
        showErrorToast(-1, TextUtils.isEmpty(msg) ? getString(R.string.faile_try_again_later) : msg);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The send button checks consent before onSendCodeClicked runs. Both password links open
        // password login. Resend clears page two's error and always asks for type 4. The
        // unable-to-receive link opens a consult with a preset message.
        switch (v.getId()) {
            case R.id.btn_send_code:
                if (!licenceCheckBox.isChecked()) {
                    ViewUtils.showTextToast(this, "请同意服务条款和隐私协议");
                } else {
                    onSendCodeClicked();
                }

                break;
            case R.id.tv_login_by_pwd:
            case R.id.tv_password_login:
                IntentUtils.openAccountPwdLogin(this);
                break;
            case R.id.tv_send:
                stepTwoErrorText.setVisibility(View.GONE);
                stepTwoErrorText.setText("");
                sendVerifyCode(4);
                break;
            case R.id.tv_unable_receive_code:
                startConsultWithMode(this, null, null, "您好，无法收到验证码");
                break;
            // On page one this finishes the activity. On page two it goes back and clears the code
            // box, the same as the back key.
            case R.id.iv_close:
                if (currentStep == 0) {
                    finish();
                } else {
                    showStep(0);
                    codeEdit.setText("");
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Creates the handler and SMS receiver before onStart registers the receiver. Both icon lists
     * are filled before initStepViews, which reads loginIcons.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_authcode);
        ButterKnife.bind(this);
        loginParams = getIntent().getStringExtra("login_params_key");
        countDownHandler = new MyHandler(this);
        smsReceiver = new SmsBroadcastReceiver();
        // Icon types follow the comment on Icons.type; the short row ends with the "more" entry.
        loginIcons.add(new Icons(R.drawable.ic_login_wx_72dp, 1));
        loginIcons.add(new Icons(R.drawable.ic_login_qq_72dp, 2));
        loginIcons.add(new Icons(R.drawable.ic_login_more, 3));

        thirdPartyIcons.add(new Icons(R.drawable.ic_login_wx_72dp, 1));
        thirdPartyIcons.add(new Icons(R.drawable.ic_login_qq_72dp, 2));
        thirdPartyIcons.add(new Icons(R.drawable.ic_login_sina_72dp, 4));
        thirdPartyIcons.add(new Icons(R.drawable.ic_login_huawei_72dp, 5));


        initStepViews();
    }

    /**
     * Stops the countdown, then removes any tick messages already queued so none reach the handler
     * after destruction. Each step catches its own exception, so one failure does not skip the
     * other.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            stopCountDown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            countDownHandler.removeCallbacksAndMessages(null);
            countDownHandler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called by the code box once the code is complete. It shows loading and hands the code to the
     * presenter; the login callbacks below deal with the outcome.
     */
    @Override
    public void onInputCompleted(CharSequence seq) {
        if (isNetworkConnected()) {
            showLoading2();
            presenter.loginWithAuthCode(seq.toString());
        } else {
            ViewUtils.showTextToast(this, getString(R.string.network_not_connected));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on page one falls through to the default handling. Back on page two returns to page
        // one, clears the code box and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentStep == 1) {
                showStep(0);
                codeEdit.setText("");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The receiver only listens while the activity is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        registerSmsReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterSmsReceiver();
    }

    @Override
    public void showLoading() {
        showLoading2();
    }

    /**
     * A non-empty message appears under the code box, and the next code edit hides it again
     * through onTextChanged. An empty message gives a generic toast.
     */
    @Override
    public void onLoginFailed(String msg, String code) {
        dismissDialog(loadingDialog);
        if (!TextUtils.isEmpty(msg)) {
            stepTwoErrorText.setVisibility(View.VISIBLE);
            stepTwoErrorText.setText(msg);
        } else {
            showErrorToast(-1, getString(R.string.faile_try_again_later));
        }
    }

    /**
     * Trimmed, so surrounding spaces never reach the hint, lastPhone or the presenter through this
     * getter.
     */
    @Override
    public String getPhoneNum() {
        return phoneEdit.getText().toString().trim();
    }

    /**
     * For type 6 with result "0", this sets needPassword and stays on page one with no countdown.
     * Any other type-6 result, or any other type, goes to page two, shows the hint, records
     * lastPhone and restarts the countdown. Stopping before starting replaces a countdown that is
     * still running instead of scheduling a second task.
     */
    @Override
    public void onSendCodeResult(int type, String result) {
        dismissDialog(loadingDialog);
        if (type == 6) {
            if (TextUtils.equals("0", result)) {
                needPassword = true;
            } else {
                needPassword = false;
                showStep(1);
                showPhoneHint();
                lastPhone = getPhoneNum();
                try {
                    stopCountDown();
                    startCountDown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            showStep(1);
            showPhoneHint();
            lastPhone = getPhoneNum();
            try {
                stopCountDown();
                startCountDown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared end of successful logins. It opens the prize page for gift launches (passing whether
     * ispay is "0"), builds the result intent and reports the user to analytics. It then posts the
     * study-tab refresh and login-success events and finishes with result 33.
     */
    public void completeLogin(UserInfoBean result) {
        dismissDialog(loadingDialog);
        if ("login_params_gift".equals(loginParams)) {
            //登录后为领奖，直接打开奖品页面
            new UrlGenerator().openPrizePage(this, "0".equals(result.getIspay()));
        }
        Intent intent = new Intent();
        intent.putExtra("user_info_bean", (Parcelable) result);
        // The analytics and course-id steps are wrapped together, so an exception there can leave
        // course_id_key out of the result intent.
        try{
            //神策数据上报
            SensorsDataAPI.sharedInstance().login(result.getUserId());
            SensorsDataAPI.sharedInstance().profilePushId("umeng_id", PushAgent.getInstance(this).getRegistrationId());
            String courseId = getIntent().getStringExtra("course_id_key");
            intent.putExtra("course_id_key", courseId);
        }catch (Exception e){
            e.printStackTrace();
        }
        //即刻刷新学录tab
        RxBus.getInstance().post(new EventModel("event_refresh_study_tab"));
        //通知登录成功
        EventModel eventModel = new EventModel("event_login_success");
        eventModel.setUserInfoBean(result);
        RxBus.getInstance().post(eventModel);
        //判断是否有手机号
        if(TextUtils.isEmpty(result.getMobile())){
            Intent intent1 = new Intent(LoginByAuthCodeNewActivity.this, OneKeyLoginActivity.class);
            intent1.putExtra("dailog_type", 2);
            startActivityForResult(intent1, 33);
        }
        setResult(33, intent);
        finish();
    }

    /**
     * Called by MyHandler to disable resend while seconds remain.
     */
    private void setResendEnabled(boolean flag) {
        resendText.setEnabled(flag);
    }

    /**
     * Only type 6 is handled; a result of "0" sets needPassword. Any other result clears it and
     * shows the code argument as the toast text, or a generic string when it is empty.
     */
    @Override
    public void onCheckResult(String code, String msg, int type, String result) {
        dismissDialog(loadingDialog);
        if (type == 6) {
            if (TextUtils.equals("0", result)) {
                needPassword = true;
            } else {
                needPassword = false;
                showErrorToast(-1, TextUtils.isEmpty(code) ? getString(R.string.faile_try_again_later) : code);
            }
        }
    }

    /**
     * Opens the bind-account screen with the third-party values received from the presenter.
     */
    @Override
    public void onThirdPartyBound(String token, String seq, String access, String uid, String nickName, int freeDay) {
        IntentUtils.openBindAccountNew(getActivity(), freeDay, seq, access, uid, nickName, token);
    }

    /**
     * Writes 2 to config prefs before completing. onBusinessSuccess and request 273 reach
     * completeLogin without this write.
     */
    @Override
    public void onLoginSuccess(UserInfoBean result) {
        CtoApplication.getInstance().getConfigPrefs().setValue(2);
        completeLogin(result);
    }

    /**
     * Any edit to the code box hides the error that onLoginFailed showed.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        stepTwoErrorText.setVisibility(View.GONE);
    }

    /**
     * Shows a tappable popup with the code read from the SMS. Tapping it fills the code box, puts
     * the cursor at the end and dismisses the popup.
     */
    private void showCodeSuggestion(View view, String content) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView codeTextView = (TextView) layoutInflater.inflate(R.layout.pop_auth_code, null);
        codeTextView.setText(content);
        codeTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // This is the anchor's height, not the popup's, so the popup's top lines up with the
        // anchor's bottom edge on screen. It sits a fixed 40 dp from the left.
        int popupHeight = view.getMeasuredHeight();
        popupWindow = new PopupWindow(codeTextView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        codeTextView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                codeEdit.setText(content);
                codeEdit.requestFocus();
                codeEdit.setSelection(codeEdit.getText().length());
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // A transparent background together with outside touch lets a tap outside dismiss the
        // popup. Focusable lets it take key and touch focus while shown.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
                ViewUtils.dpToPx(this, 40.0F), location[1] + popupHeight);
    }

    /**
     * Completes the login without the config write that onLoginSuccess makes.
     */
    @Override
    public void onBusinessSuccess(UserInfoBean result) {
        completeLogin(result);
    }

    /**
     * Requests focus now and shows the keyboard 100 ms later from the view's queue, instead of in
     * the same pass as the focus request.
     */
    private void focusAndShowKeyboard(final EditText editText) {
        editText.setFocusable(true);
        editText.requestFocus();
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }, 100);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Serves a fixed list of prebuilt page views. instantiateItem attaches the stored view and
     * destroyItem detaches it. Views stay in the list, so a page that is re-created keeps its
     * widgets and their text.
     */
    private static class LoginStepAdapter extends PagerAdapter {

        private final ArrayList<View> views = new ArrayList<>();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        public void addPage(View view) {
            views.add(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the view itself, matching what instantiateItem returns.
            return view == object;
        }
    }

    /**
     * One login icon: a drawable resource plus the type that the icon-row click handlers switch
     * on.
     */
    @Keep
    private class Icons {
        private int iconRes;
        private int type; // 1 wechat, 2 qq, 3 more, 4 weibo, 5 huawei

        public Icons(int iconRes, int type) {
            this.iconRes = iconRes;
            this.type = type;
        }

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

    /**
     * Inner class, so it reads codeEdit and calls extractVerifyCode on the activity. Each PDU is
     * parsed and scanned on its own. Every part that holds a code opens its own popup, and
     * popupWindow keeps only the latest one.
     */
    @Keep
    private class SmsBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            Logger.log(Logger.Level.DEBUG, "SmsBroadcastReceiver---onReceive");
            if (TextUtils.equals("android.provider.Telephony.SMS_RECEIVED", intent.getAction())) {
                Bundle bundle = intent.getExtras();
                // Drops intents with no extras or with no Object[] under "pdus". Entries that are
                // not byte arrays, or that parse to no body, are skipped.
                if (bundle == null || !(bundle.get("pdus") instanceof Object[])) {
                    return;
                }
                Object[] pdusObjs = (Object[]) bundle.get("pdus");
                for (Object pdusObj : pdusObjs) {
                    if (!(pdusObj instanceof byte[])) {
                        continue;
                    }
                    byte[] pdus = (byte[]) pdusObj;
                    SmsMessage sms = SmsMessage.createFromPdu(pdus);
                    if (sms == null || sms.getMessageBody() == null) {
                        continue;
                    }
                    String msgbody = sms.getMessageBody();
                    String authCode = extractVerifyCode(msgbody);
                    Logger.log(Logger.Level.DEBUG, "SmsBroadcastReceiver---valCode parsed");
                    if (!TextUtils.isEmpty(authCode)) {
                        showCodeSuggestion(codeEdit, authCode);
                    }
                }
            }
        }
    }

    /**
     * Holds the activity weakly, so tick messages still queued do not keep a destroyed activity in
     * memory. A what of 1 carries the seconds left in arg1. Above 0, it disables resend and shows
     * the formatted count; at 0 or below, it stops the countdown. Any exception is caught and
     * printed.
     */
    private static final class MyHandler extends Handler {
        private final WeakReference<LoginByAuthCodeNewActivity> activityRef;

        public MyHandler(LoginByAuthCodeNewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 1) {
                    if (msg.arg1 > 0) {
                        activityRef.get().setResendEnabled(false);
                        activityRef.get().resendText.setText(String.format(activityRef.get()
                                .getString(R.string.auth_code_count_down_format_text), msg.arg1));
                    } else {
                        activityRef.get().stopCountDown();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
