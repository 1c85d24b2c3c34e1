/*
 * Connects three views of the QuotaDialog layout to its fields and routes clicks on the close and
 * confirm buttons to QuotaDialog.onClick. The constructor looks up each view in the inflated
 * layout, and unbind later nulls those fields and removes the click listeners. After unbind the
 * dialog's view fields are null. A second unbind throws because the first one clears the target
 * reference.
 */
package com.evvifen.student.views.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class QuotaDialog_ViewBinding implements Unbinder {
  private QuotaDialog target;

  private View closeView;

  private View confirmView;

  @UiThread
  public QuotaDialog_ViewBinding(QuotaDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the field and method if the id is absent from
    // the layout.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", AppCompatButton.class);
    // Kept so unbind can detach the click listener from this view.
    closeView = view;
    // The debouncing listener ignores repeated clicks that arrive in quick succession before
    // forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'ivConfirm' and method 'onClick'");
    target.ivConfirm = Utils.castView(view, R.id.btn_confirm, "field 'ivConfirm'", AppCompatButton.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuotaDialog target = this.target;
    // Guards against a second unbind, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.ivConfirm = null;
    target.tvContent = null;

    closeView.setOnClickListener(null);
    closeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
