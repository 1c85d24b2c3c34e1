/*
 * Connects AccountPwdLoginActivity's fields to the views in its layout. Four views (back, help,
 * forget password and login) get debouncing listeners that all call the target's single onClick.
 * The other seven fields are bound without listeners. References to the four clickable views are
 * kept so that unbind can detach their listeners after it has cleared all eleven fields. A second
 * unbind throws.
 */
package com.evvifen.student.personal.account.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.codeEditText.XEditText;

public class AccountPwdLoginActivity_ViewBinding implements Unbinder {
  private AccountPwdLoginActivity target;

  /**
   * These four fields exist only so that unbind can remove the click listeners.
   */
  private View backView;

  private View helpView;

  private View forgetPwdView;

  private View loginView;

  @UiThread
  public AccountPwdLoginActivity_ViewBinding(AccountPwdLoginActivity target) {
    // Uses the window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountPwdLoginActivity_ViewBinding(final AccountPwdLoginActivity target, View source) {
    // Storing the target first lets unbind tell whether the binding has already been cleared.
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from the layout, and the quoted description
    // names the field in the error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_help, "field 'tvHelp' and method 'onClick'");
    target.tvHelp = Utils.castView(view, R.id.tv_help, "field 'tvHelp'", TextView.class);
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The account and password inputs are bound by type only; no listeners are attached to them
    // here.
    target.mAccountView = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'mAccountView'", XEditText.class);
    target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.tv_pwd, "field 'mPasswordView'", XEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_forget_pwd, "field 'tvForgetPwd' and method 'onClick'");
    target.tvForgetPwd = Utils.castView(view, R.id.tv_forget_pwd, "field 'tvForgetPwd'", TextView.class);
    forgetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", AppCompatButton.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The icon row, the error labels and the licence views get no click handling from this
    // binding.
    target.llIcons = Utils.findRequiredViewAsType(source, R.id.ll_icons, "field 'llIcons'", LinearLayout.class);
    target.tvAccountError = Utils.findRequiredViewAsType(source, R.id.tv_account_error, "field 'tvAccountError'", TextView.class);
    target.tvPwdError = Utils.findRequiredViewAsType(source, R.id.tv_pwd_error, "field 'tvPwdError'", TextView.class);
    target.cbLicence = Utils.findRequiredViewAsType(source, R.id.cb_licence, "field 'cbLicence'", CheckBox.class);
    target.tvLicence = Utils.findRequiredViewAsType(source, R.id.tv_licence, "field 'tvLicence'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountPwdLoginActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvHelp = null;
    target.mAccountView = null;
    target.mPasswordView = null;
    target.tvForgetPwd = null;
    target.btnLogin = null;
    target.llIcons = null;
    target.tvAccountError = null;
    target.tvPwdError = null;
    target.cbLicence = null;
    target.tvLicence = null;

    // Removing the listeners drops the references the views hold back to the activity.
    backView.setOnClickListener(null);
    backView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    forgetPwdView.setOnClickListener(null);
    forgetPwdView = null;
    loginView.setOnClickListener(null);
    loginView = null;
  }
}
