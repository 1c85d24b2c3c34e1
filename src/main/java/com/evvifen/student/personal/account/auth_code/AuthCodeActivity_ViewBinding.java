/*
 * Binds the auth-code screen's views from a layout root into the fields of an AuthCodeActivity and
 * sends five clickable views to its single onClick method. The constructor looks up each view by
 * id, casts it to the field's type and stores it. Each clickable view is also kept in this
 * object's own fields so that unbind can later detach its listener. unbind clears every binding
 * and can run only once per binding object.
 */
package com.evvifen.student.personal.account.auth_code;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.codeEditText.VerificationCodeEditText;

public class AuthCodeActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private AuthCodeActivity target;

  /**
   * The clickable views are held here as well as in the activity's fields, so unbind can still
   * remove their listeners after it has nulled those fields.
   */
  private View viewIvBack;
  private View viewTvSend;
  private View viewTvPasswordLogin;
  private View viewTvUnableReceiveCode;
  private View viewTvUnableReceiveCode2;

  @UiThread
  public AuthCodeActivity_ViewBinding(AuthCodeActivity target) {
    // Uses the window's decor view as the search root, so every id looked up below must exist
    // somewhere in the activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthCodeActivity_ViewBinding(final AuthCodeActivity target, View source) {
    this.target = target;

    View view;
    // If the id is absent or the view has another type, findRequiredViewAsType throws with the
    // quoted field text in its message. A layout mismatch therefore fails at bind time instead of
    // leaving a null field.
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // The debouncing listener suppresses rapid repeat clicks. All five clickable views call the
    // same target.onClick, so that method must tell them apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvPhoneTip = Utils.findRequiredViewAsType(source, R.id.tv_phone_tip, "field 'tvPhoneTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onClick'");
    target.tvSend = Utils.castView(view, R.id.tv_send, "field 'tvSend'", TextView.class);
    viewTvSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_password_login, "field 'tvPasswordLogin' and method 'onClick'");
    target.tvPasswordLogin = Utils.castView(view, R.id.tv_password_login, "field 'tvPasswordLogin'", TextView.class);
    viewTvPasswordLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_unable_receive_code, "field 'tvUnableReceiveCode' and method 'onClick'");
    target.tvUnableReceiveCode = Utils.castView(view, R.id.tv_unable_receive_code, "field 'tvUnableReceiveCode'", TextView.class);
    viewTvUnableReceiveCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", VerificationCodeEditText.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    target.rlBottomText = Utils.findRequiredViewAsType(source, R.id.rl_bottom_text, "field 'rlBottomText'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_unable_receive_code2, "field 'tvUnableReceiveCode2' and method 'onClick'");
    target.tvUnableReceiveCode2 = Utils.castView(view, R.id.tv_unable_receive_code2, "field 'tvUnableReceiveCode2'", TextView.class);
    viewTvUnableReceiveCode2 = view;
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
    AuthCodeActivity target = this.target;
    // On a second call, target is already null, so unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContent = null;
    target.ivBack = null;
    target.tvPhoneTip = null;
    target.tvSend = null;
    target.tvPasswordLogin = null;
    target.tvUnableReceiveCode = null;
    target.etCode = null;
    target.tvError = null;
    target.rlBottomText = null;
    target.tvUnableReceiveCode2 = null;

    // Each anonymous listener captures the activity, so detaching them drops the views' references
    // back to it.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvSend.setOnClickListener(null);
    viewTvSend = null;
    viewTvPasswordLogin.setOnClickListener(null);
    viewTvPasswordLogin = null;
    viewTvUnableReceiveCode.setOnClickListener(null);
    viewTvUnableReceiveCode = null;
    viewTvUnableReceiveCode2.setOnClickListener(null);
    viewTvUnableReceiveCode2 = null;
  }
}
