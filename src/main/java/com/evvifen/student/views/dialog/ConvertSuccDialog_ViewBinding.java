/*
 * Connects ConvertSuccDialog's annotated fields to views in the inflated layout. The constructor
 * looks up each required view, assigns it to the dialog, and routes close-icon taps to the
 * dialog's onClick through a debouncing listener. unbind reverses this by nulling the fields and
 * removing that listener, and it may run only once.
 */
package com.evvifen.student.views.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class ConvertSuccDialog_ViewBinding implements Unbinder {
  private ConvertSuccDialog target;

  /**
   * Keeps the close icon so unbind can detach its click listener.
   */
  private View view2131362904;

  @UiThread
  public ConvertSuccDialog_ViewBinding(ConvertSuccDialog target, View source) {
    this.target = target;

    View view;
    // The description string appears in the exception message if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    view2131362904 = view;
    // The debouncing listener drops taps that arrive too quickly after one already being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'tvConfirm'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConvertSuccDialog target = this.target;
    // A second unbind fails here instead of silently re-clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.tvConfirm = null;
    target.tvName = null;
    target.tvDes = null;
    target.ivCover = null;

    // Removes the listener so the view no longer holds a reference back to the dialog.
    view2131362904.setOnClickListener(null);
    view2131362904 = null;
  }
}
