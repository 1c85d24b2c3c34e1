/*
 * Lets the user set a new login password in one of two modes taken from the launching intent.
 * Reset mode hides the original-password field; change mode shows it and relabels the other two
 * fields. Submitting from the commit button or from the repeat field's IME action first validates
 * the fields locally, and only then calls the presenter, which reads the passwords, secure code
 * and type back through the View getters. The outcome comes back through onBusinessSuccess or
 * onBusinessFailed, which both dismiss the loading dialog. On success the screen sets a result for
 * the caller and closes.
 */
package com.evvifen.student.personal.account.set_pwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.views.ToolbarCommonOperatorImpl;
import com.evvifen.student.views.text.ShowHidePasswordEditText;
import com.evvifen.student.views.text.TextInputLayoutTextWatcher;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

/**
 * 修改登录密码页面
 */
@Deprecated public class SetPwdActivity extends BaseCompatActivity implements ToolbarCommonOperatorImpl.CommonToolbarCallback,
    SetPwdContract.View<Object>, View.OnClickListener {
  private TextInputLayout originPwdLayout;
  private EditText originPwdEt;
  private ShowHidePasswordEditText firstPwdEt;
  private TextInputLayout firstPwdLayout;
  private EditText repeatPwdEt;
  private TextInputLayout repeatPwdLayout;
  /**
   * Read from the intent in onCreate and stays null when the extra is absent; it leaves this class
   * only through getSecureCode.
   */
  private String secureCode;
  /**
   * Mode flag, either TYPE_RESET or TYPE_CHANGE; any other value makes submit do nothing.
   */
  private int startTag;
  private SetPwdContract.Presenter presenter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_set_pwd);
    // Created first, so that submit, which is reachable only through listeners attached later in
    // this method, finds it already set.
    presenter = new SetPwdPresenter(this);

    //初始化控件
    originPwdLayout = (TextInputLayout) findViewById(R.id.set_pwd_activity_origin_pwd_tl);
    originPwdEt = (EditText) findViewById(R.id.set_pwd_activity_origin_pwd_tv);

    firstPwdEt = (ShowHidePasswordEditText) findViewById(R.id.set_pwd_activity_first_tv);
    firstPwdLayout = (TextInputLayout) findViewById(R.id.set_pwd_activity_first_tl);

    repeatPwdEt = (EditText) findViewById(R.id.set_pwd_activity_repeat_tv);
    repeatPwdLayout = (TextInputLayout) findViewById(R.id.set_pwd_activity_repeat_lt);
    findViewById(R.id.set_pwd_activity_commit_btn).setOnClickListener(this);

    // 获取参数
    Intent intent = getIntent();
    secureCode = intent.getStringExtra(SetPwdContract.View.secureCodeName);
    // A missing start_tag falls back to reset mode, which hides the original-password field and
    // skips its empty check in submit.
    startTag = intent.getIntExtra(SetPwdContract.View.startTagName, SetPwdContract.View.TYPE_RESET);

    // 初始化toolbar
    ToolbarCommonOperatorImpl toolbarOperator =
        new ToolbarCommonOperatorImpl((Toolbar) findViewById(R.id.toolbar_common), this);
    // 重置密码与修改密码不同, UI也不相同
    if (startTag == SetPwdContract.View.TYPE_RESET) {
      toolbarOperator.setTitleRes(R.string.reset_user_pwd);

      // Both the layout and its EditText are hidden; getOriginPwd can still read the hidden field,
      // but the presenter's reset path never asks for it.
      originPwdLayout.setVisibility(View.GONE);
      originPwdEt.setVisibility(View.GONE);
    } else {
      originPwdLayout.setHint(getString(R.string.origin_user_pwd));
      originPwdLayout.setVisibility(View.VISIBLE);
      originPwdEt.setVisibility(View.VISIBLE);

      firstPwdLayout.setHint(getString(R.string.new_pwd));
      repeatPwdLayout.setHint(getString(R.string.repeat_new_pwd));

      toolbarOperator.setTitleRes(R.string.change_user_pwd);
    }
    // Runs after the views are bound, because every listener it attaches captures these fields.
    initListeners();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Clears any error text still showing on the three layouts when the screen is torn down.
    originPwdLayout.setError(null);
    firstPwdLayout.setError(null);
    repeatPwdLayout.setError(null);
  }

  @Override protected void onPause() {
    super.onPause();
  }

  /**
   * 键盘事件<br>
   *
   * <blockquote>
   *
   *新密码 --> 重复 --> 确认</blockquote>
   * 按 Enter &downArrow; 会使焦点强制下移
   */
  protected void initListeners() {
    firstPwdEt.setOnFocusChangeListener(new EtFocusChangeListener(firstPwdEt));
    repeatPwdEt.setOnFocusChangeListener(new EtFocusChangeListener(repeatPwdEt));
    // Returning true consumes the action, so the keyboard's own next handling is skipped and focus
    // moves explicitly to the repeat field.
    firstPwdEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == R.id.set_pwd_first_ime_action) {
          repeatPwdEt.requestFocus();
          return true;
        }
        return false;
      }
    });
    repeatPwdEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Either the standard done action or the layout's custom action id submits, taking the
        // same path as the commit button.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == R.id.set_pwd_repeat_ime_action) {
          submit();
          return true;
        }
        return false;
      }
    });

    originPwdEt.addTextChangedListener(new TextInputLayoutTextWatcher(originPwdLayout));
    firstPwdEt.addTextChangedListener(new TextInputLayoutTextWatcher(firstPwdLayout));
    repeatPwdEt.addTextChangedListener(new TextInputLayoutTextWatcher(repeatPwdLayout));
  }

  /**
   * Moves the cursor to the end of the text whenever the field gains focus; for example, a field
   * holding "abc" gets selection 3.
   */
  private static class EtFocusChangeListener implements View.OnFocusChangeListener {
    // 当触发内存紧张的时候,避免引用的内存泄露
    private final WeakReference<EditText> textRef;

    EtFocusChangeListener(EditText text) {
      this.textRef = new WeakReference<>(text);
    }

    @Override public void onFocusChange(View v, boolean hasFocus) {
      try {
        if (hasFocus && textRef.get() != null) {
          textRef.get().setSelection(textRef.get().getText().length());
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override public void onBackClick() {
    finish();
  }

  @Override public void onTitleClick() {
  }

  @Override public void onRightImgClick() {
  }

  @Override public void onRightTextClick() {
  }

  @Override public void onBusinessFailed(String message, String status) {
    // The loading dialog shown before commit is dismissed first on both outcomes.
    dismissDialog(loadingDialog);
    // For any status that isSpecialErrorCode accepts, the screen closes without showing the
    // message.
    if (isSpecialErrorCode(status)) {
      finish();
      return;
    }
    // A null or empty message shows nothing; otherwise the message appears as a short snackbar on
    // the content root.
    if (!TextUtils.isEmpty(message)) {
      try {
        showSnackbar2(findViewById(android.R.id.content), Snackbar.LENGTH_SHORT, message, null);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override public void onBusinessSuccess(Object o) {
    dismissDialog(loadingDialog);
    Toast.makeText(SetPwdActivity.this, R.string.modify_success, Toast.LENGTH_SHORT).show();

    Intent intent = new Intent();
    // successResultCode (1) is used both as the result code and as the RESULT_KEY extra, so the
    // caller can check either one.
    intent.putExtra(
        SetPwdContract.View.resultKeyName, SetPwdContract.View.successResultCode
    );
    setResult(SetPwdContract.View.successResultCode, intent);
    finish();
  }

  @Override public int getType() {
    // The presenter branches on this value, so it matches the mode the UI was set up for in
    // onCreate.
    return startTag;
  }

  /**
   * These return null; a reset from this screen then goes out with the typed passwords and the
   * secure code.
   */
  @Override public String getAccount() {
    return null;
  }

  @Override public String getSecureCode() {
    return secureCode;
  }

  @Override public String getTime() {
    return null;
  }

  @Override public String getVerifyCode() {
    return null;
  }

  @Override public String getToken() {
    return null;
  }

  /**
   * The presenter reads these getters live at commit time; the values are not copied during
   * validation.
   */
  @Override public String getOriginPwd() {
    return originPwdEt.getText().toString();
  }

  @Override public String getRepeatPwd() {
    return repeatPwdEt.getText().toString();
  }

  @Override public String getFirstPwd() {
    return firstPwdEt.getText().toString();
  }

  /** 判空 并调用网络请求 */
  @Override @SensorsDataInstrumented public void onClick(View v) {
    int i = v.getId();
    if (i == R.id.set_pwd_activity_commit_btn) {
      submit();
    }
    // Instrumented
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  /**
   * Reads all three fields and works out whether the new and repeated passwords are equal before
   * branching on mode; change mode also requires a non-empty original password, and it stops at
   * that error without checking the other fields.
   */
  private void submit() {
    String originPwd = originPwdEt.getText().toString();
    String firstPwd = firstPwdEt.getText().toString();
    String repeatPwd = repeatPwdEt.getText().toString();
    boolean isSame = firstPwd.equals(repeatPwd);

    switch (startTag) {
      case SetPwdContract.View.TYPE_RESET:
        validateAndCommit(firstPwd, repeatPwd, isSame);
        break;
      case SetPwdContract.View.TYPE_CHANGE:
        if (TextUtils.isEmpty(originPwd)) {
          originPwdLayout.setError(getString(R.string.origin_pwd_not_be_empty));
        } else {
          validateAndCommit(firstPwd, repeatPwd, isSame);
        }
        break;
      default:
        break;
    }
  }

  /**
   * The rules run in order and stop at the first one that fails: empty new password, then length
   * below 8, then mismatch with the repeat, and otherwise commit. For example, a new password of
   * "abc1234" fails on length, with 8 formatted into the message, while "abcdefgh" with an empty
   * repeat passes the length check and gets the repeat-empty notice.
   */
  private void validateAndCommit(String firstPwd, String repeatPwd, boolean isSame) {
    if (TextUtils.isEmpty(firstPwd)) {
      // When both fields are empty, both layouts get an error at the same time.
      if (TextUtils.isEmpty(repeatPwd)) {
        repeatPwdLayout.setError(getString(R.string.pay_pwd_repeat_empty_notice));
      }
      // 新密码为空
      firstPwdLayout.setError(getString(R.string.pwd_cannot_empty));
    } else if (firstPwdEt.length() < 8) {
      // 新密码控件 长度不足
      firstPwdLayout.setError(
          String.format(getString(R.string.user_login_pwd_min_text), 8)
      );
      // Focus returns to the new-password field so the user can lengthen it.
      firstPwdEt.requestFocus();
    } else if (!isSame) {
      if (TextUtils.isEmpty(repeatPwd)) {
        // 重复密码空
        repeatPwdLayout.setError(getString(R.string.pay_pwd_repeat_empty_notice));
      } else {
        // 前后密码不一致
        repeatPwdLayout.setError(getString(R.string.pay_pwd_repeat_match_notice));
      }
    } else {
      if (presenter != null) {
        // The loading dialog goes up before the mode check, so it is already showing when the
        // request starts.
        showLoading2();
        // 提交完成之后, 会根据成功与否区分
        if (getType() == SetPwdContract.View.TYPE_RESET) {
          // 重置密码
          presenter.commit();
        } else {
          // 修改密码
          if (Constant.isLogin()) {
            presenter.commit();
          } else {
            // Change mode needs a logged-in session because the presenter sends the stored user
            // name; without one the screen shows a relogin notice and closes.
            showErrorToast(-1, getString(R.string.relogin_notice));
            finish();
          }
        }
      }
    }
  }
}
