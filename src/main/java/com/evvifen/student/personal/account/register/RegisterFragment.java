/*
 * Registration screen that reads a phone number, name, password and verification code, checks them
 * locally, and hands them to a RegisterPresenter that calls back through the RegisterContract.View
 * methods. Requesting a code validates the phone number first. A confirmed send sets vcodeSent,
 * which submission requires, and starts a 60-second countdown. The countdown ticks run on a Timer
 * thread and reach the send button through the weakly held MyHandler on the main thread.
 * Submission shows a loading dialog that the success, failure and code-sent callbacks dismiss.
 * Registration success reaches the host only when it implements OnRegiestInteractionListener.
 */
package com.evvifen.student.personal.account.register;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.text.TextInputLayoutTextWatcher;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends BaseFragment implements View.OnClickListener,
  RegisterContract.View<Object>{

  public static final String pageName = RegisterFragment.class.getSimpleName();
  private EditText accountEditText;
  private TextInputLayout accountLayout;
  private EditText nameEditText;
  private TextInputLayout nameLayout;
  private EditText passwordEditText;
  private TextInputLayout passwordLayout;
  private EditText vcodeEditText;
  private View vcodeContainer;
  private AppCompatCheckBox licenceCheckBox;
  private AppCompatButton sendVcodeButton;
  private TimerTask countDownTask;
  private Timer countDownTimer;
  private MyHandler handler;
  /**
   * Cleared by the first countdown tick and set again when the countdown stops; onResume uses it
   * to restore the send button's enabled state.
   */
  private boolean canSendVcode = true;

  /**
   * Set only after the server confirms a code was sent; checkVcode rejects submission until then.
   */
  private boolean vcodeSent;
  private RegisterContract.Presenter presenter;

  private OnRegiestInteractionListener listener;
  private View rootView;
  private void submit() {
    // Only an account that passes the phone-number check yields "mobile"; any other input is
    // rejected here without contacting the server. The checks short-circuit in order, so only the
    // first failing field shows its error and takes focus.
    switch (getAccountType()) {
      case "mobile":
        if (checkName() &&
          checkPassword() &&
          checkVcode() &&
          checkLicence()) {
          showLoadingDialog();
          presenter.register();
        }
        break;

      default:
        accountLayout.setError(getString(R.string.mobile_email_register_only));
        accountEditText.requestFocus();
        break;
    }
  }

  private void setupListeners() {
    // 设置登录输入框
    accountEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Accepts both the layout's custom IME action id and the standard Next action, moving
        // focus to the name field.
        if (i == R.id.register_account_ime_action || i == EditorInfo.IME_ACTION_NEXT) {
          nameEditText.requestFocus();
          return true;
        }
        return false;
      }
    });

    accountEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // count > 0 means characters were inserted, so typing clears an earlier error but deleting
        // leaves it shown.
        if (count > 0) {
          accountLayout.setError(null);
        }
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // The code row is visible only while the text is a valid phone number, and it hides again
        // as soon as the number stops matching.
        if (CheckUtils.isValidPhoneNumber(editable.toString())) {
          if (vcodeContainer.getVisibility() != View.VISIBLE) {
            vcodeContainer.setVisibility(View.VISIBLE);
          }
        } else {
          if (vcodeContainer.getVisibility() != View.GONE) {
            vcodeContainer.setVisibility(View.GONE);
          }
        }
      }
    });
    // 姓名
    nameEditText.addTextChangedListener(new TextInputLayoutTextWatcher(nameLayout));
    nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == R.id.register_name_ime_action || i == EditorInfo.IME_ACTION_NEXT) {
          passwordEditText.requestFocus();
          return true;
        }

        return false;
      }
    });

    passwordEditText.addTextChangedListener(new TextInputLayoutTextWatcher(passwordLayout));
    passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Done on the password field submits directly, running the same validation as the register
        // button.
        if (i == R.id.register_pwd_ime_action || i == EditorInfo.IME_ACTION_DONE) {
          submit();
          return true;
        }

        return false;
      }
    });
  }

  /**
   * 密码验证
   *
   * @return true 通过 false 不通过
   */
  private boolean checkPassword() {
    String psw = passwordEditText.getText().toString();

    if (TextUtils.isEmpty(psw)) {
      passwordLayout.setError(getString(R.string.pwd_cannot_empty));
      passwordEditText.requestFocus();
      return false;
    }
    // Length must be 8 to 20 inclusive: a 7-character password gets the minimum message with 8
    // filled in, and a 21-character one gets the maximum message with 20.
    if (psw.length() < 8) {
      passwordLayout.setError(String.format(getString(R.string.user_login_pwd_min_text), 8));
      passwordEditText.requestFocus();
      return false;
    }
    if (psw.length() > 20) {
      passwordLayout.setError(String.format(getString(R.string.user_login_pwd_max_text), 20));
      passwordEditText.requestFocus();
      return false;
    }
    // Format is checked only after length, so a length error takes precedence over a format error.
    if (!CheckUtils.isValidPassword(psw)) {
      passwordLayout.setError(getString(R.string.user_pwd_format_notice));
      passwordEditText.requestFocus();
      return false;
    }

    return true;
  }

  private boolean checkLicence() {
    boolean result = licenceCheckBox.isChecked();
    if (!result) {
      // An unchecked agreement shakes the checkbox and shows a short snackbar anchored on the root
      // view.
      licenceCheckBox.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake));
      Snackbar.make(rootView, R.string.licence_not_read_notice, Snackbar.LENGTH_SHORT).show();
    }
    return result;
  }

  /**
   * 姓名验证
   *
   * @return true 通过，false 不通过
   */
  private boolean checkName() {
    boolean result = true;
    // 姓名不能为空
    final String name = nameEditText.getText().toString();
    if (TextUtils.isEmpty(name)) {
      result = false;
      nameLayout.setError(getString(R.string.user_name_must_not_be_null));
      nameEditText.requestFocus();
    } else if (!CheckUtils.isValidUsername(name)) {
      result = false;
      nameLayout.setError(getString(R.string.user_name_format_notice));
      nameEditText.requestFocus();

    }
    return result;
  }

  /**
   * 验证码检查
   *
   * @return true 通过， false 不通过
   */
  private boolean checkVcode() {
    boolean result = false;

    final String vcode = vcodeEditText.getText().toString();
    // Text in the code field is not enough: without a confirmed send, the user is told to get a
    // code first.
    if (vcodeSent) {
      if (TextUtils.isEmpty(vcode)) {
        vcodeEditText.setError(getString(R.string.vcode_cannot_empty));
        vcodeEditText.requestFocus();
      } else {
        result = true;
      }
    } else {
      vcodeEditText.setError(getString(R.string.notice_get_correct_vcode));
      vcodeEditText.requestFocus();
    }

    return result;
  }

  private boolean checkAccount() {
    boolean result = false;
    final String account = accountEditText.getText().toString();
    if (TextUtils.isEmpty(account)) {
      accountLayout.setError(getString(R.string.phone_empty_notice));
      accountEditText.requestFocus();
    } else if (!CheckUtils.isValidPhoneNumber(account)) {
      accountLayout.setError(getString(R.string.phone_format_error_notice));
      accountEditText.requestFocus();
    } else {
      result = true;
    }

    return result;
  }

  private void sendVcode() {
    // A code is requested only for a non-empty, valid phone number; otherwise the account field
    // shows the error and nothing is sent.
    boolean accountResult = checkAccount();
    if (accountResult) {
      presenter.requestVcode();
      try {
        JSONObject jsonObject = new JSONObject();
        // The analytics event is recorded when the request is issued, not when it succeeds.
        jsonObject.put("service_type", "注册");
        BuriedUtils.track2("GetCode", jsonObject);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  private void startCountDown() throws Exception {
    // An array lets the anonymous task decrement the count. The first tick runs at once, so the
    // button shows 59, then 58 a second later, down to 1; the tick that reaches 0 stops the
    // countdown.
    final int[] countHolder = {60};
    if (countDownTask == null) {
      countDownTask = new TimerTask() {
        @Override
        public void run() {
          canSendVcode = false;
          // If a tick runs before the timer is cancelled, at most one message past zero (arg1 -1)
          // is sent; after that the task sends nothing.
          if (countHolder[0] >= 0 && countHolder[0] <= 60) {
            countHolder[0] = countHolder[0] - 1;
            // Runs on the Timer's background thread, so the count travels to the handler as arg1
            // of message 1 for the UI update.
            handler.sendMessage(handler.obtainMessage(1, countHolder[0], 0));
          }
        }
      };
    }

    if (countDownTimer == null) {
      countDownTimer = new Timer();
    }

    // Ticks every 1000 ms with no initial delay.
    countDownTimer.schedule(countDownTask, 0, 1000);
  }

  /**
   * Cancels and drops both timer and task so the next startCountDown builds new ones, then
   * re-enables the button with its get-again text.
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
    canSendVcode = true;


    if (sendVcodeButton != null) {
      sendVcodeButton.setEnabled(true);
      sendVcodeButton.setText(R.string.get_again_text);
    }
  }

  private void setSendVcodeEnabled(boolean enabled) {
    sendVcodeButton.setEnabled(enabled);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Only a host that implements the listener receives registration success; otherwise listener
    // stays null and success only dismisses the dialog.
    if (context instanceof OnRegiestInteractionListener) {
      listener = (OnRegiestInteractionListener) context;
    }
  }

  @Override
  public void onBusinessFailed(String message, String code) {
    cancelLoadingDialog(mLoadingDialog);
    // Shows the server message when present, else a generic retry string.
    if (message != null) {
      showToast(-1, message);
    } else {
      showToast(R.string.faile_try_again_later, null);
    }
  }

  @Override
  public void onBusinessSuccess(Object result) {
    cancelLoadingDialog(mLoadingDialog);
    if (listener != null) {

      if ("email".equals(getAccountType())) {
        Toast.makeText(getActivity(), R.string.register_success_to_active, Toast.LENGTH_SHORT).show();
        listener.onRegisterSuccess(nameEditText.getText().toString(), null);
      } else {
        listener.onRegisterSuccess(nameEditText.getText().toString(), passwordEditText.getText().toString());
      }
    }
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    // The send-code button, the commit button and the two agreement links share this handler;
    // every click is reported to analytics after the switch, unmatched ids included.
    switch (v.getId()) {
      case R.id.send_vcode_btn: sendVcode(); break;
      case R.id.register_commit_btn: submit(); break;
      case R.id.licence_text_tv: IntentUtils.openWebviewPage(getActivity(), "http://ucenter.example/mobile_service.htm", null, false); break;
      case R.id.privacy_text_tv: IntentUtils.openAgreement((Context) getActivity(), "http://edu.example/center/other/"); break;
      default: break;
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created once per fragment instance, before any views exist; the no-argument Handler binds to
    // the calling thread's looper, here the main thread.
    presenter = new RegisterPresenter(this);
    handler = new MyHandler(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    rootView = inflater.inflate(R.layout.fragment_register, container, false);
    // 账号
    accountEditText = rootView.findViewById(R.id.register_account_et);
    accountLayout = rootView.findViewById(R.id.register_account_tl);
    //姓名
    nameEditText = rootView.findViewById(R.id.register_name_et);
    nameLayout = rootView.findViewById(R.id.register_name_tl);
    // 登录密码
    passwordEditText = rootView.findViewById(R.id.register_password_et);
    passwordLayout = rootView.findViewById(R.id.register_password_tl);

    // 验证码
    vcodeEditText = rootView.findViewById(R.id.common_vcode_tv);
    vcodeContainer = rootView.findViewById(R.id.register_vcode_container);
    setupListeners();
    sendVcodeButton = rootView.findViewById(R.id.send_vcode_btn);
    sendVcodeButton.setOnClickListener(this);
    // 用户协议
    licenceCheckBox = rootView.findViewById(R.id.licence_check_box);
    // Unchecking the agreement disables the send-code button and checking enables it, regardless
    // of the countdown state.
    licenceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @SensorsDataInstrumented
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        sendVcodeButton.setEnabled(checked);
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
      }
    });
    ((TextView) rootView.findViewById(R.id.licence_text_tv)).setOnClickListener(this);
    ((TextView) rootView.findViewById(R.id.privacy_text_tv)).setOnClickListener(this);
    rootView.findViewById(R.id.register_commit_btn).setOnClickListener(this);
    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    try {
      // Stops the timer so no more ticks are posted, then removes queued messages so pending ticks
      // are not delivered to the destroyed fragment.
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
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(pageName);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Restores the button from canSendVcode, which stays false while a countdown is running.
    sendVcodeButton.setEnabled(canSendVcode);
    MobclickAgent.onPageStart(pageName);
  }

  @Override
  public String getAccount() {
    return accountEditText.getText().toString();
  }

  @Override
  public String getAccountType() {
    // Returns "mobile" only for a valid phone number and an empty string otherwise; submit and the
    // presenter both branch on this value.
    if (CheckUtils.isValidPhoneNumber(accountEditText.getText().toString())) {
      return "mobile";
    } else {
      return "";
    }


  }

  @Override
  public String getPassword() {
    return passwordEditText.getText().toString();
  }

  @Override
  public String getName() {
    return nameEditText.getText().toString();
  }

  @Override
  public String getVcode() {
    return vcodeEditText.getText().toString();
  }

  @Override
  public void onVcodeSent() {
    // Dismisses any loading dialog, marks the code as sent and starts the 60-second countdown.
    cancelLoadingDialog(mLoadingDialog);
    vcodeSent = true;
    showToast(-1, getString(R.string.vcode_has_send));
    try {
      startCountDown();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A static class holding a weak reference, so queued messages do not keep the fragment alive.
   */
  private static final class MyHandler extends Handler {
    private final WeakReference<RegisterFragment> fragmentRef;

    public MyHandler(RegisterFragment fragment) {
      fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      try {
        switch (msg.what) {
          case 1:
            // arg1 is the seconds left: above 0 keeps the button disabled and shows the count, and
            // 0 or below ends the countdown. If the fragment has been collected, get() returns
            // null and the resulting exception is caught and printed.
            if (msg.arg1 > 0) {
              fragmentRef.get().setSendVcodeEnabled(false);
              fragmentRef.get().sendVcodeButton.setText(String.format(fragmentRef.get().getString(R.string.count_down_format_text), msg.arg1));
            } else {
              fragmentRef.get().stopCountDown();
            }
            break;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }


  /**
   * Implemented by the hosting context to receive the registered name and password.
   */
  public interface OnRegiestInteractionListener {
    void onRegisterSuccess(String name, String password);
  }
}
