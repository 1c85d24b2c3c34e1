/*
 * Binds the code-login activity's layout views into its fields and sends clicks on the close icon,
 * the password-login link and the send-code button to one onClickView handler. The constructor
 * finds every required view under a source view, which defaults to the window's decor view, so it
 * must run after the layout is set. unbind nulls those fields and removes the three click
 * listeners, and it may run only once.
 */
package com.evvifen.student.personal.account.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.codeEditText.XEditText;

public class LoginByAuthCodeActivity_ViewBinding implements Unbinder {
  private LoginByAuthCodeActivity target;

  /**
   * The three clickable views are kept here so unbind can still reach them after it has nulled the
   * target's own fields.
   */
  private View closeView;

  private View loginByPwdView;

  private View sendCodeView;

  @UiThread
  public LoginByAuthCodeActivity_ViewBinding(LoginByAuthCodeActivity target) {
    // Searching from the decor view makes any view in the activity's window reachable.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginByAuthCodeActivity_ViewBinding(final LoginByAuthCodeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClickView'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    closeView = view;
    // DebouncingOnClickListener ignores clicks that arrive right after an accepted one, so a
    // double tap calls onClickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three listeners call the same handler, so the clicked view v is its only way to tell
        // them apart.
        target.onClickView(v);
      }
    });
    target.tvPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_phoneNum, "field 'tvPhoneNum'", XEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_login_by_pwd, "field 'tvLoginByPwd' and method 'onClickView'");
    target.tvLoginByPwd = Utils.castView(view, R.id.tv_login_by_pwd, "field 'tvLoginByPwd'", TextView.class);
    loginByPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send_code, "field 'btnSendCode' and method 'onClickView'");
    target.btnSendCode = Utils.castView(view, R.id.btn_send_code, "field 'btnSendCode'", AppCompatButton.class);
    sendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.rlLicence = Utils.findRequiredViewAsType(source, R.id.rl_licence, "field 'rlLicence'", RelativeLayout.class);
    target.cbLicence = Utils.findRequiredViewAsType(source, R.id.cb_licence, "field 'cbLicence'", CheckBox.class);
    target.tvLicence = Utils.findRequiredViewAsType(source, R.id.tv_licence, "field 'tvLicence'", TextView.class);
    target.llIcons = Utils.findRequiredViewAsType(source, R.id.ll_icons, "field 'llIcons'", LinearLayout.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginByAuthCodeActivity target = this.target;
    // A second call throws because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.tvPhoneNum = null;
    target.tvLoginByPwd = null;
    target.btnSendCode = null;
    target.rlLicence = null;
    target.cbLicence = null;
    target.tvLicence = null;
    target.llIcons = null;
    target.tvError = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    closeView.setOnClickListener(null);
    closeView = null;
    loginByPwdView.setOnClickListener(null);
    loginByPwdView = null;
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
  }
}
