/*
 * Runs the account-and-password login screen: it checks the form, requires the stored privacy
 * consent, then hands off to a LoginPresenter, with the LoginContract.View getters exposing the
 * encrypted account, password, timestamp and verification code. When the account field loses
 * focus, the presenter is asked for password-protection status, and a status of "1" reveals a
 * verification-code row. That row's send button starts a 60-second countdown: a Timer thread posts
 * ticks to a Handler that holds the fragment weakly and updates the button on the main thread.
 * Presenter results come back through onBusinessSuccess and onBusinessFailed, and activity results
 * arrive in onActivityResult. A successful login returns a result to the host activity and
 * finishes it.
 */
package com.evvifen.student.personal.account.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.UrlGenerator;
import com.evvifen.student.foundation.encryption.function.impl.EncryFunctionOne;
import com.evvifen.student.foundation.encryption.function.util.Base64Utils;
import com.evvifen.student.personal.IAccountBusiness;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.personal.account.register.AgreementWebViewActivity;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.EventModel;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.RxBus;
import com.evvifen.student.utils.file.PreferenceInterface;
import com.evvifen.student.views.text.ShowHidePasswordEditText;
import com.evvifen.student.views.text.TextInputLayoutTextWatcher;
import com.google.android.material.textfield.TextInputLayout;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.hms.support.account.result.AuthAccount;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login screen that offers login via account/password or third-party platforms.
 */
public class LoginFragment extends BaseFragment implements LoginContract.View<UserInfoBean>, View.OnClickListener {
    /**
     * Argument keys written by newInstance and read back in fillSavedAccount and onViewCreated.
     */
    private static final String ACCOUNT_KEY = "account_key";
    private static final String PWD_KEY = "pwd_key";
    private static final String AUTO_LOGIN_KEY = "auto_login_key";

    private LoginContract.Presenter presenter;
    public static final String TAG = LoginFragment.class.getSimpleName();
    private AutoCompleteTextView accountInput;
    private ShowHidePasswordEditText passwordInput;
    private Button loginButton;
    private ScrollView loginForm;
    /**
     * Copied from the "login_params_key" argument in onCreate; the value "login_params_gift" makes
     * loginSuccess open the prize page.
     */
    private String loginParams;
    /**
     * True between onAttach and onDetach; the result callbacks check it so they do not touch the
     * UI after detach.
     */
    private boolean attached;
    private TextInputLayout accountLayout;
    private TextInputLayout passwordLayout;
    private MyHandler handler;
    private TimerTask countDownTask;
    private Timer timer;
    private AppCompatButton sendVcodeButton;
    private LinearLayout vcodeContainer;
    private EditText vcodeInput;
    /**
     * Set only by onCheckCodeSent and never cleared here, so once a code has been sent,
     * attemptLogin stops asking the user to request one.
     */
    private boolean vcodeSent;
    /**
     * Cleared by the countdown task on the timer thread and set again by stopCountDown; onResume
     * applies it to the send button so the button's state survives the view being resumed
     * mid-countdown.
     */
    private boolean sendVcodeEnabled = true;
    /**
     * Phone number from the last password-protection result, used as the target when a
     * verification code is requested.
     */
    private String mobile;
    /**
     * Unix seconds as a string, written by getAccount and reused by getPassword so both values are
     * encrypted with the same timestamp.
     */
    private String timestamp;
    /**
     * Once set by quickLogin it is never reset, so getVerifyCode returns null for the rest of this
     * fragment's life.
     */
    private boolean quickLogin = false;

    /**
     * Checks the password first, then the account, then the verification code; each failing check
     * overwrites focusView, so the field of the last failing check gets focus. For example, with
     * both fields empty and the code row showing but no code sent, focus lands on the code field.
     */
    private void attemptLogin() {
        boolean isPrivacyAccepted =  CtoApplication.getInstance().getConfigPrefs().isPrivacyAccepted();
        // Reset errors.
        accountLayout.setError(null);
        passwordLayout.setError(null);
        vcodeInput.setError(null);

        // Store values at the time of the login attempt.
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        String vcode = vcodeInput.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password.
        if (TextUtils.isEmpty(password)) {
            passwordLayout.setError(getString(R.string.pwd_cannot_empty));
            focusView = passwordInput;
            cancel = true;
        }

        // Check for a valid account.
        if (TextUtils.isEmpty(account)) {
            accountLayout.setError(getString(R.string.account_cannot_empty));
            focusView = accountInput;
            cancel = true;
        }

        // The code row is only shown after a password-protection status of "1", so accounts
        // without protection skip this check.
        if (vcodeContainer.getVisibility() == View.VISIBLE) {
            if (!vcodeSent) {
                vcodeInput.setError(getString(R.string.notice_get_correct_vcode));
                focusView = vcodeInput;
                cancel = true;
            } else if (TextUtils.isEmpty(vcode)) {
                vcodeInput.setError(getString(R.string.vcode_cannot_empty));
                focusView = vcodeInput;
                cancel = true;
            }
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            // 有错误，不登录；并将焦点置于有错误的第一处
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            // 提交登录时，使用加载动画提示用户，并开启后台线程请求接口。
            if (isPrivacyAccepted) {
                showLoadingDialog();
                presenter.login();
            } else {
                //弹出隐私弹窗
                showPrivacyDialog();
            }
        }
    }

    /**
     * Shows the not-connected toast as a side effect, so callers only need to return when it
     * reports true.
     */
    private boolean isNetworkUnavailable() {
        if (!CheckUtils.isNetworkAvailable(getContext())) {
            CtoApplication.getInstance().showToastRes(R.string.network_not_connected);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs when the account field loses focus; an empty account or no network sends no request,
     * which leaves the code row as it was.
     */
    private void checkAccountExists() {
        String account = accountInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            return;
        }
        if (isNetworkUnavailable()) {
            return;
        }
        presenter.loadPwdProtect(account);
    }

    private void showVerifyFailed() {
        showToast(-1, "验证失败，请重新登录");
    }

    /**
     * The loading dialog is shown before connecting and is dismissed on every failure branch; on
     * success it stays up until the presenter's third-party login reports back.
     */
    private void loginByHuawei() {
        showLoadingDialog();
        HMSAgent.connect(getActivity(), new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                Logger.log(Logger.Level.DEBUG, "HMS connect end:" + rst);
                // 0: connected
                if (rst == 0) {
                    //调用接口，登录
                    HMSAgent.Hwid.signIn(true, new SignInHandler() {
                        @Override
                        public void onResult(int rtnCode, AuthAccount authAccount) {
                            // Return code 0 with a non-null account is a successful sign-in; the
                            // union id is passed to the presenter as the open id.
                            if (rtnCode == 0 && authAccount != null) {
                                Logger.log(Logger.Level.DEBUG, "SignInHuaweiId:" + authAccount.toString());
                                String openId = authAccount.getUnionId();
                                String userName = authAccount.getDisplayName();
                                String headImgUrl = authAccount.getAvatarUriString();
                                String accessToken = authAccount.getAccessToken();
                                presenter.loginThirdPlatform(IAccountBusiness.ThirdPlatform.HuaWei, userName, headImgUrl, accessToken, openId);
                            } else if(rtnCode == -1005){
                                //华为取消登录，停止加载等待样式
                                cancelLoadingDialog(mLoadingDialog);
                            } else {
                                //华为登录失败，停止加载等待样式
                                cancelLoadingDialog(mLoadingDialog);
                                Logger.log(Logger.Level.DEBUG, "login fail code:" + rtnCode);
                                showVerifyFailed();
                            }
                        }
                    });
                } else {
                    //连接失败，停止加载等待样式
                    cancelLoadingDialog(mLoadingDialog);
                }
            }
        });
    }

    /**
     * Opens the agreement page, flagged as opened from login, so the user can read the privacy
     * terms that attemptLogin requires.
     */
    private void openAgreement() {
        Intent registerIntent = new Intent(getActivity(), AgreementWebViewActivity.class);
        registerIntent.putExtra("fromLogin", true);
        registerIntent.putExtra("URL_KEY", "http://edu.example/center/other/");
        getActivity().startActivity(registerIntent);
    }

    /**
     * Sends the code to the number stored in mobile, then records a "GetCode" analytics event; a
     * JSON error only skips the event, because the request has already been sent.
     */
    private void requestVcode() {
        presenter.sendCheckCode(mobile);
        try {
            JSONObject properties = new JSONObject();
            properties.put("service_type", "登录");
            BuriedUtils.track2("GetCode", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses what to pre-fill: an account argument wins over a saved account, and a password is
     * filled only from arguments. The saved account comes from the plain value in the encrypted
     * prefs, or, if that key is absent, from the Base64-encoded config value after decoding.
     */
    private void fillSavedAccount() {
        PreferenceInterface preferenceInterface = CtoApplication.getInstance().getChapterEncryptPrefs().getPreferences();
        String savedAccount = preferenceInterface.getString("settingsUnEncodeUsername", null);
        if (savedAccount == null) {
            savedAccount = CtoApplication.getInstance().getConfigPrefs().getConfigValue("settingsUsername");
            if (!TextUtils.isEmpty(savedAccount)) {
                savedAccount = Base64Utils.decodeBase64(savedAccount);
            }
        }
        String accountArg = null;
        // getArguments() may be null when the fragment was not built by newInstance; the catch
        // then leaves the argument as null.
        try {
            accountArg = getArguments().getString(ACCOUNT_KEY, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String pwdArg = null;
        try {
            pwdArg = getArguments().getString(PWD_KEY, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(accountArg)) {
            accountInput.setText(accountArg);
        } else if (!TextUtils.isEmpty(savedAccount)) {
            accountInput.setText(savedAccount);
        }
        if (!TextUtils.isEmpty(pwdArg)) {
            passwordInput.setText(pwdArg);
        }
    }

    /**
     * Both buttons close the dialog; "查看详情" also opens the agreement page. Neither button marks
     * the privacy terms as accepted.
     */
    private void showPrivacyDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(R.layout.my_answer_dialog);

        TextView content = (TextView) dialog.findViewById(R.id.dialog_content);
        content.setText(getString(R.string.privacy_tip));

        Button sureBn = (Button) dialog.findViewById(R.id.dialog_sure);
        sureBn.setText("查看详情");
        Button cancleBn = (Button) dialog.findViewById(R.id.dialog_cancle);
        sureBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                openAgreement();
            }
        });
        cancleBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(false);//设置点击屏幕不关闭
        dialog.show();//显示对话框
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    /**
     * Skips all UI work after detach. Error codes that isAuthError accepts only dismiss the
     * dialog; other failures show msg, or a generic retry message when msg is empty.
     */
    @Override
    public void onBusinessFailed(String msg, String code) {
        if (!attached) {
            return;
        }
        cancelLoadingDialog(mLoadingDialog);

        if (isAuthError(code)) {
            return;
        }

        msg = TextUtils.isEmpty(msg) ? getString(R.string.faile_try_again_later) : msg;
        showToast(-1, msg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_forgot_pwd:
                IntentUtils.openFindPwd(getActivity(), -1);
                break;
            case R.id.login_btn:
                attemptLogin();
                break;
            case R.id.login_by_qq:
                if (isNetworkUnavailable()) {
                    return;
                }
                // The QQ and Weibo buttons check for the app's package name and show a
                // not-installed toast when the check fails, while WeChat uses its own availability
                // check.
                if (!CheckUtils.alwaysTrue(getActivity(), "com.tencent.mobileqq")) {
                    showToast(-1, getString(R.string.not_installed_qq));
                    return;
                }
                presenter.loginQqByFragment(this);
                break;
            case R.id.login_by_weibo:
                if (isNetworkUnavailable()) {
                    return;
                }
                if (!CheckUtils.alwaysTrue(getActivity(), "com.sina.weibo")) {
                    showToast(-1, getString(R.string.not_installed_wb));
                    return;
                }
                presenter.loginWeibo(getActivity());
                break;
            case R.id.login_by_wx:
                if (isNetworkUnavailable()) {
                    return;
                }
                if (!CheckUtils.isWeChatAvailable(CtoApplication.getInstance())) {
                    showToast(-1, getString(R.string.not_installed_wx));
                    return;
                }
                presenter.loginWeChat();
                break;
            // The send-code button is also wired to this listener in initViews; it only checks the
            // network before requesting a code.
            case R.id.send_vcode_btn:
                if (isNetworkUnavailable()) {
                    return;
                }
                requestVcode();
                break;
            // Huawei login skips the network check that the other third-party buttons do.
            case R.id.login_by_huawei:
                loginByHuawei();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new LoginPresenter(this);
        handler = new MyHandler(this);

        if (getArguments() != null) {
            loginParams = getArguments().getString("login_params_key");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_layout_container, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            stopCountDown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (accountLayout != null) {
            accountLayout.setError(null);
        }
        if (passwordLayout != null) {
            passwordLayout.setError(null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the enabled state the timer thread may have changed while the fragment was
        // paused.
        sendVcodeButton.setEnabled(sendVcodeEnabled);
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loginForm = (ScrollView) view.findViewById(R.id.login_form);

        view.findViewById(R.id.login_forgot_pwd).setOnClickListener(this);
        loginButton = (Button) view.findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);
        view.findViewById(R.id.login_by_qq).setOnClickListener(this);
        view.findViewById(R.id.login_by_wx).setOnClickListener(this);
        view.findViewById(R.id.login_by_weibo).setOnClickListener(this);
        view.findViewById(R.id.login_by_huawei).setOnClickListener(this);
        // Auto login runs only if the AUTO_LOGIN_KEY argument is true, which newInstance stores
        // only when a password was given; missing arguments end in the catch.
        try {
            if (getArguments().getBoolean(AUTO_LOGIN_KEY, false)) {
                attemptLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoading() {
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity().isDestroyed()) {
                return;
            }
        }
        showLoadingDialog();
    }

    @Override
    public String getAreaCode() {
        return passwordInput.getText().toString();
    }

    @Override
    public String getPassword() {
        String passwd = passwordInput.getText().toString();
        EncryFunctionOne eFunction = new EncryFunctionOne();
        String mPassword = eFunction.process(passwd, timestamp, "YOUR_LOGIN_KEY", 2);
        return mPassword;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Skips attemptLogin's field checks and the privacy check, and goes straight to the presenter.
     * The flag also makes getVerifyCode return null for the rest of this fragment's life.
     */
    public void quickLogin(String user, String pwd) {
        // Sets the flag before calling the presenter so getVerifyCode already returns null during
        // this login.
        quickLogin = true;
        if (!TextUtils.isEmpty(user)) {
            accountInput.setText(user);
        }
        if (!TextUtils.isEmpty(pwd)) {
            passwordInput.setText(pwd);
        }
        showLoadingDialog();
        presenter.login();
    }

    @Override
    public void onCheckCodeSent() {
        cancelLoadingDialog(mLoadingDialog);
        vcodeSent = true;
        showToast(-1, getString(R.string.vcode_has_send));
        try {
            startCountDown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getAccount() {
        String account = accountInput.getText().toString();
        long timestamp = System.currentTimeMillis() / 1000;
        this.timestamp = timestamp + "";
        EncryFunctionOne eFunction = new EncryFunctionOne();
        account = Base64Utils.encodeBase64(account);
        return eFunction.process(account, this.timestamp, "YOUR_LOGIN_KEY", 2);
    }

    @Override
    public String getVerifyCode() {
        if (quickLogin) {
            return null;
        }
        if (vcodeContainer.getVisibility() == View.VISIBLE) {
            return vcodeInput.getText().toString();
        }
        return null;
    }

    @Override
    public String getCaptcha() {
        if (vcodeContainer.getVisibility() == View.VISIBLE) {
            return mobile;
        }
        return null;
    }

    /**
     * Static and holding only a weak reference, so pending countdown messages do not keep a
     * destroyed fragment alive.
     */
    private static final class MyHandler extends Handler {
        private final WeakReference<LoginFragment> fragmentRef;

        public MyHandler(LoginFragment fragment) {
            fragmentRef = new WeakReference<LoginFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Message 1 carries the remaining seconds in arg1. Positive values keep the button
                // disabled and show the count; 0 or below stops the countdown. Exceptions,
                // including a cleared reference, are swallowed.
                if (msg.what == 1) {
                    int restSeconds = msg.arg1;
                    if (restSeconds > 0) {
                        fragmentRef.get().setVcodeButtonEnabled(false);
                        fragmentRef.get().sendVcodeButton.setText(String.format(fragmentRef.get().
                                getString(R.string.count_down_format_text), restSeconds));
                    } else {
                        fragmentRef.get().stopCountDown();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The auto-login flag is stored only when pwd is non-null; with a null password, autoLogin has
     * no effect.
     */
    public static LoginFragment newInstance(String loginParams, String user, String pwd, boolean autoLogin) {
        LoginFragment fragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("login_params_key", loginParams);
        if (user != null) {
            bundle.putString(ACCOUNT_KEY, user);
        }
        if (pwd != null) {
            bundle.putString(PWD_KEY, pwd);
            bundle.putBoolean(AUTO_LOGIN_KEY, autoLogin);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews(View view) {
        accountLayout = (TextInputLayout) view.findViewById(R.id.login_account_tl);
        passwordLayout = (TextInputLayout) view.findViewById(R.id.login_password_tl);
        accountInput = (AutoCompleteTextView) view.findViewById(R.id.login_account_tv);
        passwordInput = (ShowHidePasswordEditText) view.findViewById(R.id.login_password_tv);
        try {
            // On focus, the form scrolls so the account field stays in view above the password,
            // and the cursor moves to the end of the existing text.
            passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        loginForm.smoothScrollTo(0, (int) accountLayout.getY() - accountLayout.getHeight());
                        passwordInput.setSelection(passwordInput.getText().length());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining focus scrolls up and puts the cursor at the end; losing focus
                    // triggers the password-protection lookup for the typed account.
                    if (hasFocus) {
                        loginForm.pageScroll(View.FOCUS_UP);
                        accountInput.setSelection(accountInput.getText().length());
                    } else {
                        checkAccountExists();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Next on the account field moves to the password field, and Done on the password field
        // submits. Returning true consumes only those actions.
        accountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_NEXT) {
                    passwordInput.requestFocus();
                    return true;
                }
                return false;
            }
        });
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        accountInput.addTextChangedListener(new TextInputLayoutTextWatcher(accountLayout));
        passwordInput.addTextChangedListener(new TextInputLayoutTextWatcher(passwordLayout));

        vcodeContainer = (LinearLayout) view.findViewById(R.id.register_vcode_container);
        vcodeInput = (EditText) view.findViewById(R.id.common_vcode_tv);
        sendVcodeButton = (AppCompatButton) view.findViewById(R.id.send_vcode_btn);
        sendVcodeButton.setOnClickListener(this);

        // Runs after both inputs and their watchers are attached, so pre-filled text goes through
        // the same text listeners as typed text.
        fillSavedAccount();
    }

    public void loginSuccess(UserInfoBean userInfo) {
        // A null user or user id counts as failure even if the server call succeeded; this check
        // runs before the attached check, so the snackbar path can run after detach.
        if (userInfo == null || userInfo.getUserId() == null) {
            cancelLoadingDialog(mLoadingDialog);
            showSnackbar(getView(), -1, getString(R.string.login_error), null);
            return;
        }
        if (!attached) {
            return;
        }
        cancelLoadingDialog(mLoadingDialog);
        // Gift logins also open the prize page, passing whether the user's pay flag is "0".
        if (TextUtils.equals("login_params_gift", loginParams)) {
            new UrlGenerator().openPrizePage(getActivity(),
                    TextUtils.equals("0", userInfo.getIspay()));
        }

        Intent data = new Intent();
        data.putExtra("user_info_bean", (Parcelable) userInfo);
        // Analytics login, the push id, and the incoming "course_id_key" extra are grouped in one
        // try, so a failure in any of them skips the rest, but the login still finishes.
        try{
            SensorsDataAPI.sharedInstance().login(userInfo.getUserId());
            SensorsDataAPI.sharedInstance().profilePushId("umeng_id", PushAgent.getInstance(getActivity()).getRegistrationId());
            data.putExtra("course_id_key", getActivity().getIntent().getStringExtra("course_id_key"));
        }catch(Exception e){
            e.printStackTrace();
        }

        // Posts a study-tab refresh, then returns result code 33 with the user bean and closes the
        // host activity.
        RxBus.getInstance().post(new EventModel("event_refresh_study_tab"));
        getActivity().setResult(33, data);
        getActivity().finish();
    }

    @Override
    public void onThirdPartyLogin(String account, String pwd, String logo, String area, String nickName, int login_type) {
        if (getActivity() == null) {
            return;
        }
        IntentUtils.openBindAccount(getActivity(),
                login_type, logo, area, account, pwd, nickName);
    }

    @Override
    public void onPwdProtectLoaded(PwdProtectModel pwdProtectModel) {
        cancelLoadingDialog(mLoadingDialog);
        if (TextUtils.equals("1", pwdProtectModel.getStatus())) {
            mobile = pwdProtectModel.getMobile();
            vcodeContainer.setVisibility(View.VISIBLE);
        } else {
            vcodeContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 273 is answered here: the dialog always closes, and only RESULT_OK marks a
        // third-platform login and finishes it via loginSuccess. Other request codes go to the
        // presenter.
        if (requestCode == 273) {
            cancelLoadingDialog(mLoadingDialog);
            if (resultCode == Activity.RESULT_OK) {
                CtoApplication.getInstance().getNormalPrefs().putBoolean("third_platform_login", true);
                loginSuccess((UserInfoBean) data.getParcelableExtra("user_info"));
            }
        } else {
            presenter.handleActivityResult(requestCode, resultCode, data);
        }
    }

    private void setVcodeButtonEnabled(boolean enabled) {
        sendVcodeButton.setEnabled(enabled);
    }

    /**
     * The counter is a one-element array so the anonymous task can change it. Each tick clears
     * sendVcodeEnabled, then decrements and posts the new value: the first tick, at delay 0, posts
     * 59, and after sixty ticks the posted 0 makes the handler stop the countdown.
     */
    private void startCountDown() throws Exception {
        final int[] restSeconds = {60};
        if (countDownTask == null) {
            countDownTask = new TimerTask() {
                @Override
                public void run() {
                    sendVcodeEnabled = false;
                    if (restSeconds[0] < 0 || restSeconds[0] > 60) {
                        return;
                    }

                    restSeconds[0]--;
                    handler.sendMessage(handler.obtainMessage(1, restSeconds[0], 0));
                }
            };
        }

        // A timer cancelled by stopCountDown cannot be reused, which is why stopCountDown sets
        // both fields to null so the next call builds new ones.
        if (timer == null) {
            timer = new Timer();
        }

        timer.schedule(countDownTask, 0, 1000);
    }

    /**
     * Cancels the timer and task, clears both references, and re-enables the send button with the
     * retry text; it can be called when no countdown is running.
     */
    private void stopCountDown() throws Exception {
        if (timer != null) {
            timer.cancel();
        }
        if (countDownTask != null) {
            countDownTask.cancel();
        }

        timer = null;
        countDownTask = null;
        sendVcodeEnabled = true;

        if (sendVcodeButton != null) {
            sendVcodeButton.setEnabled(true);
            sendVcodeButton.setText(R.string.get_again_text);
        }
    }

    @Override
    public void onBusinessSuccess(UserInfoBean userInfoBean) {
        loginSuccess(userInfoBean);
    }

    /**
     * Fields are added only when set: hidden only when true, index only when 0 or above, label and
     * href only when non-empty. For example, index -1 with an empty label gives just key and
     * value. A JSON error returns whatever was added before it.
     */
    private JSONObject buildJsonItem(String key, Object value, boolean hidden, int index, String label, String href) {
        JSONObject item = new JSONObject();
        try {
            item.put("key", key);
            item.put("value", value);
            if (hidden) {
                item.put("hidden", true);
            }
            if (index >= 0) {
                item.put("index", index);
            }
            if (!TextUtils.isEmpty(label)) {
                item.put("label", label);
            }
            if (!TextUtils.isEmpty(href)) {
                item.put("href", href);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }
}
