/*
 * Connects FindPwdNewActivity's fields to the views in its layout. The constructor looks each one
 * up by id and casts it, failing if a view is missing. The close icon gets a debouncing listener
 * that forwards to the activity's onClick. unbind clears the fields and that listener, and it may
 * run only once per binding.
 */
package com.evvifen.student.personal.account.find_pwd;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.codeEditText.XEditText;

public class FindPwdNewActivity_ViewBinding implements Unbinder {
  private FindPwdNewActivity target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View closeView;

  @UiThread
  public FindPwdNewActivity_ViewBinding(FindPwdNewActivity target) {
    // Uses the window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindPwdNewActivity_ViewBinding(final FindPwdNewActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", XEditText.class);
    target.btnNextStep = Utils.findRequiredViewAsType(source, R.id.btn_next_step, "field 'btnNextStep'", AppCompatButton.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindPwdNewActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.etAccount = null;
    target.btnNextStep = null;
    target.tvError = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
