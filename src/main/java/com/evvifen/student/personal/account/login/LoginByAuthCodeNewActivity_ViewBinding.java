/*
 * Binds the close icon and the step pager of the newer code-login activity into its fields. It
 * looks them up under the window's decor view unless another root is given. No click listeners are
 * attached, so unbind only nulls the two fields, and it throws if called a second time.
 */
package com.evvifen.student.personal.account.login;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.viewpager.NoScrollViewPager;

public class LoginByAuthCodeNewActivity_ViewBinding implements Unbinder {
  private LoginByAuthCodeNewActivity target;

  @UiThread
  public LoginByAuthCodeNewActivity_ViewBinding(LoginByAuthCodeNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginByAuthCodeNewActivity_ViewBinding(LoginByAuthCodeNewActivity target, View source) {
    this.target = target;

    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    // findRequiredViewAsType fails if the pager is missing or is not a NoScrollViewPager.
    target.vpLoginStep = Utils.findRequiredViewAsType(source, R.id.vp_login_step, "field 'vpLoginStep'", NoScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginByAuthCodeNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.vpLoginStep = null;
  }
}
