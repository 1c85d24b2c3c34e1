/*
 * Connects ConvertDialogFragment's view fields to the views with matching ids in the inflated
 * layout, and routes clicks on the close icon and the pay button to the fragment's onClick. Each
 * lookup throws if the id is missing or the view has the wrong type. unbind nulls every field and
 * detaches both click listeners, and it may be called only once.
 */
package com.evvifen.student.views.dialog;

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

public class ConvertDialogFragment_ViewBinding implements Unbinder {
  private ConvertDialogFragment target;

  /**
   * Kept so unbind can remove the click listeners set here.
   */
  private View closeView;
  private View payView;

  @UiThread
  public ConvertDialogFragment_ViewBinding(final ConvertDialogFragment fragment, View source) {
    target = fragment;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    fragment.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    closeView = view;
    // DebouncingOnClickListener drops a repeat click that arrives before its posted reset runs, so
    // a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'onClick'");
    fragment.btnPay = Utils.castView(view, R.id.btn_pay, "field 'btnPay'", AppCompatButton.class);
    payView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onClick(v);
      }
    });
    fragment.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDes'", TextView.class);
    fragment.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivCover'", ImageView.class);
    fragment.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    fragment.tvCredit = Utils.findRequiredViewAsType(source, R.id.tv_credit, "field 'tvCredit'", TextView.class);
    fragment.tvCredit1 = Utils.findRequiredViewAsType(source, R.id.tv_credit1, "field 'tvCredit1'", TextView.class);
    fragment.tvDes1 = Utils.findRequiredViewAsType(source, R.id.tv_des1, "field 'tvDes1'", TextView.class);
    fragment.tvDes2 = Utils.findRequiredViewAsType(source, R.id.tv_des2, "field 'tvDes2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConvertDialogFragment target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.btnPay = null;
    target.tvDes = null;
    target.ivCover = null;
    target.tvName = null;
    target.tvCredit = null;
    target.tvCredit1 = null;
    target.tvDes1 = null;
    target.tvDes2 = null;

    // Detaching the listeners stops the views from holding the fragment after unbinding.
    closeView.setOnClickListener(null);
    closeView = null;
    payView.setOnClickListener(null);
    payView = null;
  }
}
