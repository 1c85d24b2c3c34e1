/*
 * Connects ModifyPwdActivity's three verification rows, two row containers, back icon and help
 * text to views found under a source view. Each view with a click handler is looked up, cast to
 * its field type, kept in a private field and given a listener that calls the activity's onClick.
 * The two containers take no clicks, so they are only assigned. unbind clears each activity field
 * and each listener once.
 */
package com.evvifen.student.personal.account.modify_pwd;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class ModifyPwdActivity_ViewBinding implements Unbinder {
  private ModifyPwdActivity target;

  /**
   * Held separately from the activity field so unbind can still remove the listener after clearing
   * the activity's references.
   */
  private View llOldPwdAuthView;

  private View llPhoneNumAuthView;

  private View llEmailAuthView;

  private View ivBackView;

  private View tvHelpView;

  @UiThread
  public ModifyPwdActivity_ViewBinding(ModifyPwdActivity target) {
    // Searches from the decor view, so setContentView must run before binding; onCreate calls
    // ButterKnife.bind right after it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPwdActivity_ViewBinding(final ModifyPwdActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type makes the lookup throw with the field named in the
    // message, instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.ll_old_pwd_auth, "field 'llOldPwdAuth' and method 'onClick'");
    target.llOldPwdAuth = Utils.castView(view, R.id.ll_old_pwd_auth, "field 'llOldPwdAuth'", LinearLayout.class);
    llOldPwdAuthView = view;
    // Debounced, so repeat clicks that arrive before this one is handled are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_phone_num_auth, "field 'llPhoneNumAuth' and method 'onClick'");
    target.llPhoneNumAuth = Utils.castView(view, R.id.ll_phone_num_auth, "field 'llPhoneNumAuth'", LinearLayout.class);
    llPhoneNumAuthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_email_auth, "field 'llEmailAuth' and method 'onClick'");
    target.llEmailAuth = Utils.castView(view, R.id.ll_email_auth, "field 'llEmailAuth'", LinearLayout.class);
    llEmailAuthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Containers get no listener; the activity toggles their visibility in setEmail and setMobile.
    target.llPhoneNumAuthRoot = Utils.findRequiredViewAsType(source, R.id.ll_phone_num_auth_root, "field 'llPhoneNumAuthRoot'", LinearLayout.class);
    target.llEmailAuthRoot = Utils.findRequiredViewAsType(source, R.id.ll_email_auth_root, "field 'llEmailAuthRoot'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_help, "field 'tvHelp' and method 'onClick'");
    target.tvHelp = Utils.castView(view, R.id.tv_help, "field 'tvHelp'", TextView.class);
    tvHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyPwdActivity target = this.target;
    // Calling unbind twice throws instead of failing on the view fields that were already set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llOldPwdAuth = null;
    target.llPhoneNumAuth = null;
    target.llEmailAuth = null;
    target.llPhoneNumAuthRoot = null;
    target.llEmailAuthRoot = null;
    target.ivBack = null;
    target.tvHelp = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listeners after it is gone.
    llOldPwdAuthView.setOnClickListener(null);
    llOldPwdAuthView = null;
    llPhoneNumAuthView.setOnClickListener(null);
    llPhoneNumAuthView = null;
    llEmailAuthView.setOnClickListener(null);
    llEmailAuthView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvHelpView.setOnClickListener(null);
    tvHelpView = null;
  }
}
