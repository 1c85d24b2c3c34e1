/*
 * Binds the activity's views and click handlers by id, and releases them again in unbind. The
 * constructor finds each required view under the given root and stores it in the activity's
 * package-visible fields. It routes clicks on the button, the back icon and the help text to the
 * activity's single onClick through debouncing listeners. It keeps its own references to the three
 * clickable views so unbind can detach their listeners after the activity fields are cleared.
 */
package com.evvifen.student.personal.account.modify_pwd;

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

public class OldPwdInputActivity_ViewBinding implements Unbinder {
  private OldPwdInputActivity target;

  private View btnNextStepView;

  private View ivBackView;

  private View tvHelpView;

  @UiThread
  public OldPwdInputActivity_ViewBinding(OldPwdInputActivity target) {
    // The one-argument form searches the window's decor view, so the content view must already be
    // set when it is called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OldPwdInputActivity_ViewBinding(final OldPwdInputActivity target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw with a message naming the field when an id is missing from
    // the layout, so a mismatched layout fails at bind time rather than at first use.
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", XEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_next_step, "field 'btnNextStep' and method 'onClick'");
    target.btnNextStep = Utils.castView(view, R.id.btn_next_step, "field 'btnNextStep'", AppCompatButton.class);
    btnNextStepView = view;
    // The debouncing listener ignores repeat clicks that arrive before the main thread's next
    // pass, so a fast double tap on next calls onClick and submits only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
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
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OldPwdInputActivity target = this.target;
    // A second unbind throws instead of doing nothing, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPwd = null;
    target.btnNextStep = null;
    target.ivBack = null;
    target.tvHelp = null;
    target.tvError = null;

    btnNextStepView.setOnClickListener(null);
    btnNextStepView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvHelpView.setOnClickListener(null);
    tvHelpView = null;
  }
}
