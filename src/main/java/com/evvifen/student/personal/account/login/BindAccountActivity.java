/*
 * Links a third-party sign-in to an app account, either a new one verified by a phone code or an
 * existing one by username and password. onCreate inflates both pages into a two-tab pager and
 * reads the third-party profile from the launching intent. It also registers this class as focus
 * and editor-action listener on all four inputs. Submitting checks the fields of the selected tab,
 * sets registerType and asks the presenter to bind; the presenter then reads every request value
 * back through the getters here. The outcome returns through onBusinessSuccess, which hands the
 * user back to the caller, or onBusinessFailed, which shows a snackbar.
 */
package com.evvifen.student.personal.account.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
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
import com.evvifen.student.views.CircleImageView;
import com.evvifen.student.views.ToolbarCommonOperatorImpl;
import com.evvifen.student.views.text.ShowHidePasswordEditText;
import com.evvifen.student.views.text.TextInputLayoutPhoneWatcher;
import com.evvifen.student.views.text.TextInputLayoutTextWatcher;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class BindAccountActivity extends BaseCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener,
        LoginContract.BindAccountView<UserInfoBean> {

  /**
   * A new timer is made on each accepted send request, and onDestroy cancels it so no further
   * ticks reach the button after the screen is gone.
   */
  private CountDownTimer countDownTimer;

  private AppCompatButton sendVcodeButton;
  /**
   * Set only by onCheckCodeSent, after the server accepts a send; checkVcode refuses phone binding
   * until then. Nothing resets it, so one successful send unlocks all later attempts.
   */
  private boolean vcodeSent;

  private EditText accountEdit;
  private EditText vcodeEdit;
  private ShowHidePasswordEditText passwordEdit;
  private AppCompatEditText phoneEdit;

  /**
   * Keys for the launching intent's extras, each read once in onCreate.
   */
  public static final String KEY_PLATFORM = "key_platform";
  public static final String KEY_URL = "key_url";
  public static final String KEY_NAME = "key_name";
  public static final String KEY_OPENID = "key_openid";
  public static final String KEY_TOKEN = "key_token";
  public static final String KEY_UNIONID = "key_unionid";
  /**
   * Copied from the intent in onCreate; platform defaults to 0 when its extra is absent, and the
   * strings to null.
   */
  private int platform;
  private String imgUrl;
  private String nickname;
  private String openId;
  private String token;
  private String unionId;

  private TextInputLayout accountLayout;
  private TextInputLayout passwordLayout;
  private TextInputLayout phoneLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bind_account);
    Toolbar topBar = findViewById(R.id.bind_account_title);
    ToolbarCommonOperatorImpl toolbarCommonOperator = new ToolbarCommonOperatorImpl(topBar,
        new ToolbarCommonOperatorImpl.SimpleToolbarCallback() {

          @Override
          public void onBackClick() {
            BindAccountActivity.this.finish();
          }
        });
    CircleImageView headIv = findViewById(R.id.bind_account_iv);
    TextView nameTv = findViewById(R.id.bind_account_name);
    tabLayout = findViewById(R.id.bind_account_tab);
    viewPager = findViewById(R.id.bind_account_vp);

    // Pages are shown in the order added, so the phone page is tab 0, which submitBinding relies
    // on.
    BindPagerAdapter pagerAdapter = new BindPagerAdapter();

    // Inflated without attaching, because the adapter adds each view to the pager itself in
    // instantiateItem.
    View pagePhone = LayoutInflater.from(this).inflate(R.layout.verify_phone_layout, viewPager, false);
    View pageAccount = LayoutInflater.from(this).inflate(R.layout.bind_exist_account_ll, viewPager, false);
    pagerAdapter.addView(pagePhone);
    pagerAdapter.addView(pageAccount);

    viewPager.setAdapter(pagerAdapter);
    // Tabs are built from the adapter's getPageTitle, one per page.
    tabLayout.setupWithViewPager(viewPager);

    phoneLayout = pagePhone.findViewById(R.id.phone_number_input);
    phoneEdit = pagePhone.findViewById(R.id.phone_number_et);
    vcodeEdit = pagePhone.findViewById(R.id.common_vcode_tv);
    sendVcodeButton = pagePhone.findViewById(R.id.send_vcode_btn);
    sendVcodeButton.setOnClickListener(this);
    View sureButtonPhone = pagePhone.findViewById(R.id.bind_account_login);
    sureButtonPhone.setOnClickListener(this);
    phoneEdit.addTextChangedListener(new TextInputLayoutPhoneWatcher(phoneLayout));
    vcodeEdit.setOnFocusChangeListener(this);
    vcodeEdit.setOnEditorActionListener(this);
    phoneEdit.setOnFocusChangeListener(this);
    phoneEdit.setOnEditorActionListener(this);

    accountLayout = pageAccount.findViewById(R.id.login_account_tl);
    accountEdit = pageAccount.findViewById(R.id.login_account_tv);
    passwordLayout = pageAccount.findViewById(R.id.login_password_tl);
    passwordEdit = pageAccount.findViewById(R.id.login_password_tv);
    pageAccount.findViewById(R.id.login_forgot_pwd).setOnClickListener(this);
    View sureButtonAccount = pageAccount.findViewById(R.id.bind_account_login);
    sureButtonAccount.setOnClickListener(this);
    accountEdit.setOnFocusChangeListener(this);
    accountEdit.setOnEditorActionListener(this);
    passwordEdit.setOnFocusChangeListener(this);
    passwordEdit.setOnEditorActionListener(this);
    accountEdit.addTextChangedListener(new TextInputLayoutTextWatcher(accountLayout));
    passwordEdit.addTextChangedListener(new TextInputLayoutTextWatcher(passwordLayout));

    // Must run after the views are found, since the title and avatar below use these values.
    Intent intent = getIntent();
    platform = intent.getIntExtra(KEY_PLATFORM, 0);
    imgUrl = intent.getStringExtra(KEY_URL);
    nickname = intent.getStringExtra(KEY_NAME);
    openId = intent.getStringExtra(KEY_OPENID);
    token = intent.getStringExtra(KEY_TOKEN);
    unionId = intent.getStringExtra(KEY_UNIONID);

    // Picks the title by platform code; any code matching none of the four named platforms gets
    // the generic login_sso title.
    toolbarCommonOperator.setTitleRes(
        (platform == IAccountBusiness.ThirdPlatform.QQ.code) ?
            R.string.login_by_qq :
            (platform == IAccountBusiness.ThirdPlatform.WeChat.code ?
                R.string.login_by_wx :
                (platform == IAccountBusiness.ThirdPlatform.WeiBo.code ?
                    R.string.login_by_weibo :
                    (platform == IAccountBusiness.ThirdPlatform.HuaWei.code ?
                        R.string.login_by_huawei :
                        R.string.login_sso))));

    // The default avatar placeholder stays in view until the remote image has loaded.
    Glide.with(getBaseContext())
        .load(imgUrl).apply(new RequestOptions()
        .placeholder(R.drawable.ic_personal_default_72dp).dontAnimate()).into(headIv);
    nameTv.setText(nickname);
  }

  /**
   * Created during field initialisation with this activity as its view; the presenter only stores
   * it, so no views are touched before onCreate.
   */
  private LoginContract.BindPresenter presenter = new BindAccountPresenter(this);
  /**
   * Epoch seconds as text, written by getOpenId and read by getUnionId and getTime; null until
   * getOpenId first runs.
   */
  private String timestamp;
  private TabLayout tabLayout;
  private ViewPager viewPager;
  // 1 = bind a new account by phone, 2 = bind an existing account
  private int registerType;

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
  }

  /**
   * Next on the phone or account field moves focus to its partner field; Done on the code or
   * password field submits. Any other action returns false so the default handling still applies.
   */
  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    if (v.getId() == R.id.phone_number_et && actionId == EditorInfo.IME_ACTION_NEXT) {
      vcodeEdit.requestFocus();
      return true;
    } else if (v.getId() == R.id.login_account_tv && actionId == EditorInfo.IME_ACTION_NEXT) {
      passwordEdit.requestFocus();
      return true;
    } else if ((v.getId() == R.id.login_password_tv || v.getId() == R.id.common_vcode_tv)
        && actionId == EditorInfo.IME_ACTION_DONE) {
      submitBinding();
      return true;
    }
    return false;
  }

  /**
   * Moves the cursor to the end of the text whenever an input gains focus.
   */
  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus && v instanceof EditText) {
      ((EditText) v).setSelection(((EditText) v).getText().length());
    }
  }

  @Override
  public int getBindStatus() {
    // The presenter uses this to choose between phone fields (1) and account credentials (any
    // other value).
    return registerType;
  }

  @Override
  public String getNickName() {
    return nickname;
  }

  // Encrypted account name; also stamps the time used to encrypt the password.
  @Override
  public String getOpenId() {
    String encode = Base64Utils.encode(accountEdit.getText().toString());
    // Whole seconds, e.g. 123456 ms gives "123"; the same stamp must reach the password and the
    // time parameter, which is why this getter runs before getUnionId and getTime.
    timestamp = String.valueOf(System.currentTimeMillis() / 1000);
    return new EncryFunctionOne().process(encode, timestamp, "YOUR_LOGIN_ENCRYPTION_KEY", 2);
  }

  @Override
  public String getUnionId() {
    // Unlike the account name, the password is encrypted without Base64 encoding first, using the
    // stamp from the most recent getOpenId.
    String pwd = passwordEdit.getText().toString();
    return new EncryFunctionOne().process(pwd, timestamp, "YOUR_LOGIN_ENCRYPTION_KEY", 2);
  }

  @Override
  public String getAccessToken() {
    // Returns the openId from the intent; the presenter sends it as openid.
    return openId;
  }

  @Override
  public String getMobile() {
    // Returns the unionId from the intent; the presenter sends it only for QQ.
    return unionId;
  }

  @SensorsDataInstrumented
  @Override
  public void onClick(View v) {
    // Both confirm buttons share the id bind_account_login, so one branch serves both pages and
    // submitBinding picks the action from the selected tab.
    int id = v.getId();
    if (id == R.id.send_vcode_btn) {
      sendVcode();
    } else if (id == R.id.login_forgot_pwd) {
      IntentUtils.openFindPwd(this, -1);
    } else if (id == R.id.bind_account_login) {
      submitBinding();
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  public void submitBinding() {
    // Tab 0 is the phone page because it was added to the adapter first.
    if (tabLayout.getSelectedTabPosition() == 0) {
      bindNewAccount();
    } else {
      bindExistAccount();
    }
  }

  private void bindExistAccount() {
    // Errors from a previous attempt are cleared first so only the current problems show.
    accountLayout.setError(null);
    passwordLayout.setError(null);
    int errorCount = 0;

    String account = accountEdit.getText().toString();
    String password = passwordEdit.getText().toString();

    // Password is checked before account, so when both are empty the later requestFocus wins and
    // the cursor lands on the account field.
    if (TextUtils.isEmpty(password)) {
      errorCount++;
      passwordLayout.setError(getString(R.string.pwd_cannot_empty));
      passwordEdit.requestFocus();
    }
    if (TextUtils.isEmpty(account)) {
      errorCount++;
      accountLayout.setError(getString(R.string.account_cannot_empty));
      accountEdit.requestFocus();
    }

    // registerType is set before the presenter call because the presenter reads it through
    // getBindStatus to choose which fields to send.
    if (errorCount == 0) {
      showLoading2();
      Logger.log("绑定已有账号");
      registerType = 2;
      presenter.refreshBindInfo();
    }
  }

  private void bindNewAccount() {
    // Short-circuits: the code is only checked once the phone number is valid, so only one error
    // gets focus.
    if (validatePhone(phoneEdit, phoneLayout) && checkVcode()) {
      Logger.log("绑定新账号");
      showLoading2();
      registerType = 1;
      presenter.requestCheckCode();
    }
  }

  public void sendVcode() {
    // Checked without moving focus, since the user is already on the phone page tapping send.
    if (checkPhone()) {
      // Sends a code to the typed number; the countdown starts at once, whatever the server later
      // answers.
      presenter.submitBind();
      // Sixty seconds, ticking every second, with the button disabled meanwhile to block repeat
      // sends.
      countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
          if (millisUntilFinished > 0) {
            // Integer division floors, e.g. 59800 ms shows 59; under 1000 ms it is 0, so the
            // button resets a tick early.
            long secondsLeft = millisUntilFinished / 1000;
            if (secondsLeft > 0) {
              sendVcodeButton.setText(String.format(getString(R.string.count_down_format_text), secondsLeft));
              sendVcodeButton.setEnabled(false);
            } else {
              resetSendButton();
            }
          } else {
            resetSendButton();
          }
        }

        // Re-enables the button with the retry label and stops the timer; reached from a final
        // tick or from onFinish.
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

  /**
   * Same checks as validatePhone but without requesting focus; used only by the send button.
   */
  private boolean checkPhone() {
    boolean check = false;
    String phoneNumber = phoneEdit.getText().toString();
    if (TextUtils.isEmpty(phoneNumber)) {
      phoneLayout.setError(getString(R.string.phone_empty_notice));
    } else if (!CheckUtils.isValidPhoneNumber(phoneNumber)) {
      phoneLayout.setError(getString(R.string.phone_format_error_notice));
    } else {
      check = true;
    }
    return check;
  }

  /**
   * Fails with a message to fetch a code when no send has succeeded yet, or with an empty-code
   * message otherwise.
   */
  private boolean checkVcode() {
    String vcode = vcodeEdit.getText().toString();
    if (vcodeSent) {
      if (TextUtils.isEmpty(vcode)) {
        vcodeEdit.setError(getString(R.string.vcode_cannot_empty));
        vcodeEdit.requestFocus();
        return false;
      }
    } else {
      vcodeEdit.setError(getString(R.string.notice_get_correct_vcode));
      vcodeEdit.requestFocus();
      return false;
    }
    return true;
  }

  /**
   * Shows the error on the given layout and focuses the field on failure; an empty number is
   * reported before the format check.
   */
  private boolean validatePhone(EditText editText, TextInputLayout inputLayout) {
    String phoneNumber = editText.getText().toString();
    if (TextUtils.isEmpty(phoneNumber)) {
      inputLayout.setError(getString(R.string.phone_empty_notice));
      editText.requestFocus();
      return false;
    } else if (!CheckUtils.isValidPhoneNumber(phoneNumber)) {
      inputLayout.setError(getString(R.string.phone_format_error_notice));
      editText.requestFocus();
      return false;
    } else {
      return true;
    }
  }

  @Override
  public void onCheckCodeSent() {
    vcodeSent = true;
  }

  @Override
  public String getVerifyCode() {
    return vcodeEdit.getText().toString();
  }

  /**
   * Closes the loading dialog and returns the user to the caller under "user_info"; the Parcelable
   * cast throws unless UserInfoBean implements it.
   */
  @Override
  public void onBusinessSuccess(UserInfoBean modelBase) {
    dismissDialog(loadingDialog);
    Intent intent = new Intent();
    intent.putExtra("user_info", (Parcelable) modelBase);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  @Override
  public void onBusinessFailed(String msg, String code) {
    dismissDialog(loadingDialog);
    // Empty or null server messages fall back to a generic try-again text.
    if (TextUtils.isEmpty(msg)) {
      msg = getString(R.string.faile_try_again_later);
    }
    showSnackbar2(viewPager, -1, msg, null);
  }

  @Override
  public String getCaptcha() {
    // Returns the typed phone number, which the presenter uses both as the code destination and as
    // the mobile parameter.
    return phoneEdit.getText().toString();
  }

  @Override
  public String getToken() {
    return token;
  }

  @Override
  public int getPlatform() {
    return platform;
  }

  @Override
  public String getImgUrl() {
    return imgUrl;
  }

  @Override
  public String getTime() {
    // Returns the stamp set by the latest getOpenId, so the presenter reads it after that call.
    return timestamp;
  }

  /**
   * Keeps both page views for the life of the screen, so typed text survives paging. getCount
   * comes from the title table, so exactly two views must be added before the pager asks for a
   * page, or views.get throws.
   */
  private static class BindPagerAdapter extends PagerAdapter {
    private final ArrayList<View> views = new ArrayList<>();
    private final int[] titleResIds = new int[]{
        R.string.bind_new_account,
        R.string.bind_exist_account
    };

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      // Only detaches the view; the list still holds it, so instantiateItem can add the same view
      // again.
      container.removeView((View) object);
    }

    @Override
    public int getCount() {
      return titleResIds.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return CtoApplication.getInstance().getString(titleResIds[position]);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
      container.addView(views.get(position));
      return views.get(position);
    }

    public void addView(View view) {
      views.add(view);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
      return view == object;
    }
  }
}
