/*
 * Binds PunchRuleDialog's close icon, confirm view and rule list to its fields and routes clicks
 * on the first two to the dialog's onClick. unbind nulls those fields and detaches the listeners,
 * and it can succeed only once.
 */
package com.evvifen.student.views.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class PunchRuleDialog_ViewBinding implements Unbinder {
  private PunchRuleDialog target;

  private View viewIvClose;

  private View viewBtnConfirm;

  @UiThread
  public PunchRuleDialog_ViewBinding(final PunchRuleDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The btn_confirm view is stored in the field named ivConfirm and cast to TextView; if the
    // layout has an incompatible view type under this id, castView throws.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'ivConfirm' and method 'onClick'");
    target.ivConfirm = Utils.castView(view, R.id.btn_confirm, "field 'ivConfirm'", TextView.class);
    viewBtnConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The list is only looked up and cast and gets no listener.
    target.rvRule = Utils.findRequiredViewAsType(source, R.id.rv_punch_rules, "field 'rvRule'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PunchRuleDialog target = this.target;
    // target also serves as the cleared flag: it is null after the first unbind, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.ivConfirm = null;
    target.rvRule = null;

    // Detaching the listeners stops the views from calling into the dialog after its view is
    // destroyed.
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewBtnConfirm.setOnClickListener(null);
    viewBtnConfirm = null;
  }
}
