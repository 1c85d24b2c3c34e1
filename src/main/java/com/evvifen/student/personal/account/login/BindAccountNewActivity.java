/*
 * Lets a user who signed in through a third-party platform either register a new account by phone
 * and verification code or attach an existing account by name and password, chosen by a two-page
 * tab pager (page 0 new, page 1 existing). The activity is the view for a presenter built in its
 * constructor: the submit methods validate input and call the presenter, which reads values back
 * through the getters and answers through the callback methods. Third-party data arrives as intent
 * extras in onCreate. getUnionId and getTime reuse the timestamp that getOpenId stores, so
 * getOpenId has to be called first in a request. A successful bind returns the user info as the
 * activity result and finishes.
 */
package com.evvifen.student.personal.account.login;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.foundation.encryption.function.impl.EncryFunctionOne;
import com.evvifen.student.foundation.encryption.function.util.Base64Utils;
import com.evvifen.student.personal.IAccountBusiness;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.CircleImageView;
import com.evvifen.student.views.codeEditText.XEditText;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 功能描述:第三方账号登录后，未绑定账号，进行绑定操作
 */

public class BindAccountNewActivity extends BaseCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener, LoginContract.BindAccountViewNew<UserInfoBean> {
    /**
     * Intent extra keys read in onCreate; the caller supplies the avatar URL, display name,
     * platform code, open id, union id and token under them.
     */
    public static final String KEY_URL = "key_url";
    public static final String KEY_NAME = "key_name";
    public static final String KEY_PLATFORM = "key_platform";
    public static final String KEY_OPENID = "key_openid";
    public static final String KEY_UNIONID = "key_unionid";
    public static final String KEY_TOKEN = "key_token";
    private LoginContract.BindPresenterNew presenter;
    private XEditText accountEditText;
    private XEditText pwdEditText;
    private TextView accountErrorView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private XEditText phoneEditText;
    /**
     * Bind status reported on the new-account tab: 1 by default and after any typed phone
     * character, 2 once a tag 5 response says the phone already belongs to an account.
     */
    private int bindType = 1;
    private XEditText vcodeEditText;
    private AppCompatButton sendVcodeButton;
    private CountDownTimer countDownTimer;
    private TextView licenceView;
    private CheckBox licenceCheckBox;
    /**
     * Set only by onBindError; until then checkVcode rejects the new-account submit even when a
     * code is typed.
     */
    private boolean codeSent;
    /**
     * Platform code from KEY_PLATFORM, 0 when absent; compared against the
     * IAccountBusiness.ThirdPlatform codes for the dialog text and login-type tracking.
     */
    private int platform;
    private String imgUrl;
    private String name;
    private String openId;
    private String token;
    private String unionId;


    /**
     * The presenter is created before onCreate, so getters that touch widgets, such as getTabType,
     * must not be called until onCreate has found those widgets.
     */
    public BindAccountNewActivity() {
        this.presenter = new BindAccountPresenterNew(this);
    }


    @Override
    public String getImgUrl() {
        return this.imgUrl;
    }

    @Override
    public int getPlatform() {
        return this.platform;
    }

    /**
     * Returns the selected tab index, 0 for the new-account page and 1 for the existing-account
     * page, matching the order pages are added in onCreate.
     */
    @Override
    public int getTabType() {
        return tabLayout.getSelectedTabPosition();
    }

    /**
     * Returns the seconds timestamp last stored by getOpenId, or null if getOpenId has not run
     * yet.
     */
    @Override
    public String getTime() {
        return this.time;
    }

    @Override
    public String getToken() {
        return this.token;
    }

    @Override
    public void onBusinessFailed(String message, String code) {
        dismissDialog(this.loadingDialog);
        showErrorToast(-1, TextUtils.isEmpty(message) ? this.getString(R.string.faile_try_again_later) : message);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Routes clicks from the close icon and the buttons of both pages; every click, handled or
        // not, is then reported to the analytics tracker.
        final int id = v.getId();
        if (id == R.id.iv_close) {
            finish();

        } else if (id == R.id.btn_bind_account_login) {// 绑定已有账号
            submitBindExisting();

        } else if (id == R.id.tv_forget_pwd) {// 忘记密码
            IntentUtils.openFindPwdNewForResult(this, -1);

        } else if (id == R.id.send_vcode_btn) {// 发送验证码

            requestVcode();
        } else if (id == R.id.btn_bind_login) {
           submitBindNew();

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account_new);

        ImageView close = findViewById(R.id.iv_close);
        close.setOnClickListener(this);
        CircleImageView circleImageView = findViewById(R.id.bind_account_iv);
        TextView  nameText = findViewById(R.id.bind_account_name);

        tabLayout = (TabLayout)findViewById(R.id.bind_account_tab);
        viewPager = (ViewPager)findViewById(R.id.bind_account_vp);

        // The adapter serves pages in the order added, so the phone page must come before the
        // existing-account page: tab positions 0 and 1 are read as new and existing throughout.
        BindPagerAdapter adapter = new BindPagerAdapter();

        View phoneView = LayoutInflater.from(this).inflate(R.layout.verify_phone_layout_new, viewPager, false);

        View existView = LayoutInflater.from(this).inflate(R.layout.bind_exist_account_ll_new, viewPager, false);

        adapter.addPage(phoneView);
        adapter.addPage(existView);

        viewPager.setAdapter(adapter);

        // setupWithViewPager builds the tabs from the adapter's page titles, so both pages must
        // already be added.
        tabLayout.setupWithViewPager(viewPager);

        mobileErrorView = (TextView)phoneView.findViewById(R.id.tv_mobile_error);
        phoneEditText = (XEditText)phoneView.findViewById(R.id.tv_phoneNum);

        codeErrorView = (TextView)phoneView.findViewById(R.id.tv_code_error);
        vcodeEditText = (XEditText)phoneView.findViewById(R.id.common_vcode_tv);
        sendVcodeButton = (AppCompatButton)phoneView.findViewById(R.id.send_vcode_btn);
        sendVcodeButton.setOnClickListener(this);
        licenceView = (TextView)phoneView.findViewById(R.id.tv_licence);
        licenceCheckBox = (CheckBox)phoneView.findViewById(R.id.cb_licence);

        View bindBtn = phoneView.findViewById(R.id.btn_bind_login);
        bindBtn.setOnClickListener(this);

        phoneEditText.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            // Only a change that adds characters (count > 0) clears the error and resets bindType to
            // 1. Pure deletions leave both untouched.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > 0) {
                    setPhoneError(null);
                    bindType = 1;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Typing into the code field hides its error; deletions keep it shown.
        vcodeEditText.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > 0) {
                    setCodeError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        vcodeEditText.setOnEditorActionListener(this);
        phoneEditText.setOnEditorActionListener(this);

        setupLicenceText();


        accountErrorView = (TextView) existView.findViewById(R.id.tv_right_account_error);
        accountEditText = (XEditText)existView.findViewById(R.id.tv_account);

        pwdErrorView = (TextView) existView.findViewById(R.id.tv_right_pwd_error);
        pwdEditText = (XEditText)existView.findViewById(R.id.tv_pwd);

        View forgetText = existView.findViewById(R.id.tv_forget_pwd);
        forgetText.setOnClickListener(this);

        View bindButton = existView.findViewById(R.id.btn_bind_account_login);
        bindButton.setOnClickListener(this);
        // Moves the caret to the end whenever the field gains focus, so a user returning to it
        // keeps typing after the existing text.
        accountEditText.setOnXFocusChangeListener(new XEditText.OnXFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b && (view instanceof EditText)) {
                    EditText editText = (EditText) view;
                    String text = editText.getText().toString();
                    editText.setSelection(text.length());
                }
            }
        });
        accountEditText.setOnEditorActionListener(this);

        pwdEditText.setOnXFocusChangeListener(new XEditText.OnXFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b && (view instanceof EditText)) {
                    EditText editText = (EditText) view;
                    String text = editText.getText().toString();
                    editText.setSelection(text.length());
                }
            }
        });
        pwdEditText.setOnEditorActionListener(this);

        // Same rule as the phone field: an insert hides this field's error, a deletion does not.
        accountEditText.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > 0) {
                    setAccountError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        pwdEditText.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > 0) {
                    setPwdError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The tab strip is taken as the TabLayout's first child and cast to LinearLayout so a
        // divider with 17 dp padding can be drawn between the two tabs.
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);

        tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        tabStrip.setDividerPadding(ViewUtils.dpToPx(this, 17));

        tabStrip.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.bind_tab_divider));

        Intent intent = getIntent();
        // Missing extras leave platform at 0 and the string fields null.
        platform = intent.getIntExtra(KEY_PLATFORM, 0);

        imgUrl = intent.getStringExtra(KEY_URL);// get头像

        name = intent.getStringExtra(KEY_NAME);

        openId = intent.getStringExtra(KEY_OPENID);

        token = intent.getStringExtra(KEY_TOKEN);

        unionId = intent.getStringExtra(KEY_UNIONID);
        if (platform == IAccountBusiness.ThirdPlatform.QQ.code) {// QQ

        } else if (platform == IAccountBusiness.ThirdPlatform.WeChat.code) {// WE_CHAT

        } else if (platform == IAccountBusiness.ThirdPlatform.WeiBo.code) {// WE_BO
        }
        else if(platform == IAccountBusiness.ThirdPlatform.HuaWei.code) {// huawei

        }

        // Loads the third-party avatar without animation, showing the default avatar until the
        // image arrives.
        Glide.with(this.getBaseContext()).load(imgUrl).apply(new RequestOptions().placeholder(R.drawable.ic_personal_default_72dp).dontAnimate()).into(circleImageView);

        nameText.setText(name);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so no later tick updates the send button after the activity is
        // destroyed.
        if (countDownTimer!= null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.tv_phoneNum && actionId == EditorInfo.IME_ACTION_NEXT) {
            vcodeEditText.requestFocus();
            return true;
        } else if (v.getId() == R.id.tv_account && actionId == EditorInfo.IME_ACTION_NEXT) {
            pwdEditText.requestFocus();
            return true;
        } else if ( (v.getId() == R.id.tv_pwd || v.getId() == R.id.common_vcode_tv) && actionId == EditorInfo.IME_ACTION_DONE) {
            submit();
            return true;
        }
        return false;
    }

    @Override
    public void showBindLoading() {
        dismissDialog(this.loadingDialog);
        if (this.tabLayout.getSelectedTabPosition() == 0) {
            submitBindNew();
        } else {
            submitBindExisting();
        }
    }

    @Override
    public int getBindStatus() {
        if (!(this.tabLayout.getSelectedTabPosition() == 0)) {
            return 2;
        } else {
            return this.bindType;// 2 账号存在
        }
    }

    @Override
    public String getNickName() {
        return this.name;
    }


    /**
     * Seconds timestamp shared by getOpenId, getUnionId and getTime; null until getOpenId runs.
     */
    private String time;
    /**
     * Returns the typed account, Base64-encoded and then processed by EncryFunctionOne with the
     * current time in seconds and mode 2. The timestamp is stored as a side effect, e.g. a clock
     * of 12345678 ms gives "12345", so getUnionId and getTime use the same value.
     */
    @Override
    public String getOpenId() {
        String account = this.accountEditText.getText().toString();
        time = System.currentTimeMillis()/1000 + "";
        return new EncryFunctionOne().process(Base64Utils.encode(account), time, "YOUR_LOGIN_KEY", 2);
    }

    @Override
    public String getUnionId() {
        String pwd = this.pwdEditText.getText().toString();
        return new EncryFunctionOne().process(pwd, time, "YOUR_LOGIN_KEY", 2);
    }

    @Override
    public String getAccessToken() {
        return openId;
    }

    @Override
    public String getMobile() {
        return unionId;
    }

    /**
     * Validates and sends the page of the selected tab; used by the keyboard DONE action.
     */
    public void submit() {
        if(this.tabLayout.getSelectedTabPosition() == 0) {
            submitBindNew();
        } else {
            submitBindExisting();
        }
    }


    /**
     * Validates the phone without moving focus, asks the presenter to send the code, and starts a
     * countdown on the send button. The countdown starts right after the request call, whatever
     * the server later answers.
     */
    public void requestVcode() {
       boolean ok = checkPhone();
        if (ok) {
            presenter.submitBind();

            // 60 000 ms in total with 1 000 ms ticks. Example: a tick at 42 300 ms left shows 42
            // seconds and keeps the button disabled; a tick under 1 000 ms gives 0 seconds and
            // restores it.
            countDownTimer = new CountDownTimer(1 * 60 * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (millisUntilFinished > 0) {
                        long leftSeconds = millisUntilFinished / 1000;
                        if (leftSeconds > 0) {
                            sendVcodeButton.setText(
                                    String.format(getString(R.string.count_down_format_text2), leftSeconds));
                            sendVcodeButton.setEnabled(false);
                        } else {
                            resetSendButton();
                        }
                    } else {
                        resetSendButton();
                    }
                }

                // Re-enables the button with the retry label and stops the timer; reached from
                // onFinish or from a tick that rounds down to zero seconds.
                void resetSendButton() {
                    sendVcodeButton.setEnabled(true);
                    sendVcodeButton.setText(R.string.get_again_text);
                    cancel();
                }

                @Override
                public void onFinish() {
                    resetSendButton();
                }
            };
            countDownTimer.start();
        }
    }

    @Override
    public String getVerifyCode() {
        return vcodeEditText.getText().toString();
    }


    /**
     * Pager over views held in memory: instantiateItem attaches the stored view for a position and
     * destroyItem detaches it, so each page keeps its widgets and input off screen. getCount
     * follows the two title ids, not the views list, so exactly two pages must be added before the
     * adapter is set.
     */
    private static class BindPagerAdapter extends PagerAdapter {
        private final ArrayList<View> views = new ArrayList<>();

        private final int[] titleIds = new int[]{R.string.bind_new_account, R.string.bind_exist_account};

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return this.titleIds.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read through the application instance, so the adapter needs no context of
            // its own.
            return CtoApplication.getInstance().getString(this.titleIds[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(this.views.get(position));

            return this.views.get(position);
        }

        public void addPage(View item) {
            this.views.add(item);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Error labels under the phone, code and password fields, found in onCreate; a null or empty
     * message hides them.
     */
    private TextView mobileErrorView;
    private TextView codeErrorView;
    private TextView pwdErrorView;

    /**
     * Returns true only for a non-empty number that CheckUtils accepts; otherwise shows the empty
     * or format error from resources. Unlike checkPhoneInput, it does not focus the field.
     */
    private boolean checkPhone(){
        String phone = phoneEditText.getText().toString();

        boolean ok = false;
        if (TextUtils.isEmpty(phone)) {
            setPhoneError(getString(R.string.phone_empty_notice));
        } else {
            boolean valid = CheckUtils.isValidPhoneNumber(phone);
            if (valid) {
                ok = true;
            } else {
                setPhoneError(getString(R.string.phone_format_error_notice));
            }
        }
        return ok;
    }


    /**
     * Toasts a notice when the licence box is unchecked and returns the box state.
     */
    private boolean checkAgreement(){
        if (!licenceCheckBox.isChecked()) {
            showErrorToast(-1, "请先同意协议");
        }
        return licenceCheckBox.isChecked();
    }


    /**
     * Passes only when codeSent is set and the code field is non-empty. Before any send response
     * it shows a wrong-code error even for typed input, and either failure focuses the code field.
     */
    private boolean checkVcode() {
        String vcode =  vcodeEditText.getText().toString();
        boolean ok = false;

        if (codeSent) {//已发送验证码
            if (TextUtils.isEmpty(vcode)) {
                setCodeError("请填写验证码");
                vcodeEditText.requestFocus();
            } else {
                ok = true;
            }
        } else {
            setCodeError("验证码错误");
            vcodeEditText.requestFocus();
        }
         return ok;
    }

    /**
     * Makes two parts of the licence string clickable, characters 6 to 16 and 18 to the end, each
     * opening a web page inside the app. The indices are fixed, so the string resource must be at
     * least 18 characters long or setSpan throws, and editing that text means moving the ranges
     * too.
     */
    private void setupLicenceText() {
        String str = getString(R.string.login_licence);
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                IntentUtils.openWebviewPage(BindAccountNewActivity.this,"http://ucenter.example/mobile_service.htm", null, false);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link text in opaque grey without an underline.
                ds.setColor(Color.argb(255, 102, 102, 102));
                ds.setUnderlineText(false);
            }
        };
        ssb.setSpan(span1, 6, 6 + 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan span2 = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                IntentUtils.openWebviewPage(BindAccountNewActivity.this,"http://edu.example/center/other/",null, false);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(255, 102, 102, 102));
                ds.setUnderlineText(false);
            }
        };
        ssb.setSpan(span2, 18, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        licenceView.setText(ssb);
        // LinkMovementMethod is needed for the spans to receive clicks.
        licenceView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Shows the message under the phone field, or hides the label for null or empty input; the
     * code, password and account labels follow the same pattern.
     */
    private void setPhoneError(String str){
        if (!TextUtils.isEmpty(str)) {
            mobileErrorView.setText(str);
            mobileErrorView.setVisibility(View.VISIBLE);
        } else {
            mobileErrorView.setVisibility(View.GONE);
        }
    }


    private void setCodeError(String str) {
        if (!TextUtils.isEmpty(str)) {
            codeErrorView.setText(str);
            codeErrorView.setVisibility(View.VISIBLE);
        } else {
            codeErrorView.setVisibility(View.GONE);
        }
    }


    private void setPwdError(String str) {
        if (!TextUtils.isEmpty(str)) {
            pwdErrorView.setText(str);
            pwdErrorView.setVisibility(View.VISIBLE);
        } else {
            pwdErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Same checks as checkPhone, but with fixed messages and focus moved to the given field on
     * failure; used by submitBindNew.
     */
    private boolean checkPhoneInput(EditText editText) {
        String mobileStr = editText.getText().toString();
        boolean ok = false;
        if (TextUtils.isEmpty(mobileStr)) {
            setPhoneError("请填写您的手机号");
            editText.requestFocus();
        } else {
            boolean valid = CheckUtils.isValidPhoneNumber(mobileStr);
            if (valid) {
                ok = true;
            } else {
                setPhoneError("请填写正确的手机号");
                editText.requestFocus();
            }
        }

        return ok;
    }

    /**
     * Checks the phone, then the code, then the licence agreement, stopping at the first failure
     * so only one problem is shown. When all pass and the network is up, it shows the loading
     * dialog and asks the presenter to check the code.
     */
    private void submitBindNew(){


        boolean phoneOK = checkPhoneInput(phoneEditText);
        if (!phoneOK) {
            return;
        }

        boolean vcodeOk = checkVcode();
        if (!vcodeOk) {
            return;
        }

        //协议选择验证
       boolean agreeOk = checkAgreement();
        if (!agreeOk) {
            return;
        }


        Logger.log("绑定新账号");
        if (isNetworkConnected()) {
            showLoading2();
            presenter.requestCheckCode();
        } else {
            showErrorToast(-1, getString(R.string.network_not_connected));
        }
    }

    /**
     * Clears both errors, then checks the password before the account, so when both are empty the
     * account field is focused last and keeps focus. Only when both are filled and the network is
     * up does it show loading and call refreshBindInfo.
     */
    private void submitBindExisting(){

        setAccountError(null);
        setPwdError(null);

        String account = accountEditText.getText().toString();

        String pwd = pwdEditText.getText().toString();
        boolean isError = false;
        if (TextUtils.isEmpty(pwd)) {
            isError = true;
            setPwdError(getString(R.string.pwd_cannot_empty));
            pwdEditText.requestFocus();
        }
        if (TextUtils.isEmpty(account)) {

            isError = true;
            setAccountError(getString(R.string.account_cannot_empty));
            accountEditText.requestFocus();
        }

        if (!isError) {
            if (isNetworkConnected()) {
                showLoading2();
                Logger.log("绑定已有账号");
                presenter.refreshBindInfo();
            } else {
                showErrorToast(-1, getString(R.string.network_not_connected));
            }
        }
    }

    @Override
    public void onBindError(int tag, String message) {
        codeSent = true;
        if (tag == 5) {
            if (TextUtils.equals("0", message)) {// 无此用户，继续绑定新账号的动作
                setPhoneError(null);
            } else {
                bindType = 2;
                setPhoneError("该账号已存在，继续操作则绑定此账号");
            }
        }
    }

    @Override
    public void bindAccount(String message, String code, int tag, String result) {
        if (tag == 5) {
            if (TextUtils.equals("0", result)) {// 无此用户，继续绑定新账号的动作
                setPhoneError(null);
            } else {
                bindType = 2;
                setPhoneError("该账号已存在，继续操作则绑定此账号");
            }

            showErrorToast(-1, TextUtils.isEmpty(message) ? this.getString(R.string.faile_try_again_later) : message);
        }

    }

    @Override
    public String getCaptcha() {
        return phoneEditText.getText().toString();
    }


    @Override
    public void onBindAccountLoaded(final BindAccountModel model) {
        dismissDialog(this.loadingDialog);
        String currentPlatform = "";
        if (platform == IAccountBusiness.ThirdPlatform.QQ.code) {
            currentPlatform = "QQ";

        } else if (platform == IAccountBusiness.ThirdPlatform.WeChat.code) {
            currentPlatform = "微信";

        } else if (platform == IAccountBusiness.ThirdPlatform.WeiBo.code) {
            currentPlatform = "微博";
        }
        else if(platform == IAccountBusiness.ThirdPlatform.HuaWei.code) {
            currentPlatform = "华为";
        }
        String result = this.getResources().getString(R.string.already_bind_third_platform);
        String msg = String.format(result, currentPlatform, currentPlatform);
        this.showBindConflictDialog(msg, model.getUserId(), model.getT());
    }

    private void setAccountError(String str) {
        if (!TextUtils.isEmpty(str)) {
            accountErrorView.setText(str);
            accountErrorView.setVisibility(View.VISIBLE);
        } else {
            accountErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows loading and submits the bind for the user confirmed in the conflict dialog.
     */
    private void bindThirdAccount(String userId, String t) {
        this.showLoading2();
        this.presenter.submitBindWithCode(userId, t);
    }

    @Override
    public void onBusinessSuccess(UserInfoBean signInModel) {
        dismissDialog(this.loadingDialog);
        Intent intent = new Intent();
        this.trackPlatformLogin(platform);
        intent.putExtra("user_info", (Parcelable) signInModel);
        setResult(RESULT_OK, intent);
        BindAccountNewActivity.this.finish();
    }

    /**
     * Stores login type 4 for WeChat, 5 for QQ, 6 for WeiBo and 7 for HuaWei; any other code
     * leaves the stored type unchanged.
     */
    private void trackPlatformLogin(int platform) {
        if (platform == IAccountBusiness.ThirdPlatform.QQ.code) {
            CtoApplication.getInstance().getConfigPrefs().setLoginType(5);//第三方登录QQ
        } else if (platform == IAccountBusiness.ThirdPlatform.HuaWei.code) {
            CtoApplication.getInstance().getConfigPrefs().setLoginType(7);//第三方登录华为
        } else if (platform == IAccountBusiness.ThirdPlatform.WeChat.code) {
            CtoApplication.getInstance().getConfigPrefs().setLoginType(4);//第三方登录微信
        } else if (platform == IAccountBusiness.ThirdPlatform.WeiBo.code) {
            CtoApplication.getInstance().getConfigPrefs().setLoginType(6);//第三方登录微博
        }
    }

    /**
     * Shows a centred 280 by 173 dp dialog that back and outside touches cannot cancel, so only
     * its buttons close it.
     */
    private void showBindConflictDialog(String str, final String userId, final String t) {
        View view = LayoutInflater.from(this).inflate(R.layout.bg_unbind_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        lp.width = ViewUtils.dpToPx(this, 280);
        lp.height = ViewUtils.dpToPx(this, 173);
        dialogWindow.setAttributes(lp);

        TextView title = view.findViewById(R.id.tv_content);
        AppCompatButton cancel = view.findViewById(R.id.btn_cancel);
        AppCompatButton confirm = view.findViewById(R.id.btn_confirrm);
        title.setText(str);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // When offline, confirm leaves the dialog open so the user can retry; cancel
                // closes it without binding.
                if (BindAccountNewActivity.this.isNetworkConnected()) {
                    dialog.dismiss();
                    BindAccountNewActivity.this.bindThirdAccount(userId, t);
                } else {
                    BindAccountNewActivity.this.showErrorToast(-1, BindAccountNewActivity.this.getString(R.string.network_not_connected));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
