/*
 * Connects PaymentSelectDialogFragment to its inflated layout. The constructor looks up six views
 * by id, stores them in the fragment's fields, and routes clicks on the close icon, the Wx row and
 * the pay button to the fragment's onClick. unbind reverses this by nulling those fields and
 * removing the three listeners, and it can succeed only once.
 */
package com.evvifen.student.views.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class PaymentSelectDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null marks the binding as already cleared.
   */
  private PaymentSelectDialogFragment target;

  /**
   * Kept so unbind can detach the click listener after the fragment's field has been nulled.
   */
  private View viewIvClose;

  private View viewLlWxPayment;

  private View viewBtnPay;

  @UiThread
  public PaymentSelectDialogFragment_ViewBinding(final PaymentSelectDialogFragment target,
                                                 View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, quoting this description, when the id is
    // absent from the layout, so a layout that drops this view fails at bind time.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    viewIvClose = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // which keeps double taps from reaching onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // No click listener is set here; the fragment attaches its own checked-change listener after
    // binding.
    target.cbWx = Utils.findRequiredViewAsType(source, R.id.cb_wx, "field 'cbWx'", AppCompatRadioButton.class);
    view = Utils.findRequiredView(source, R.id.ll_wx_payment, "field 'llWxPayment' and method 'onClick'");
    target.llWxPayment = Utils.castView(view, R.id.ll_wx_payment, "field 'llWxPayment'", LinearLayout.class);
    viewLlWxPayment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.cbAlipay = Utils.findRequiredViewAsType(source, R.id.cb_alipay, "field 'cbAlipay'", AppCompatRadioButton.class);
    // This view is only looked up and cast; no click listener is attached to it.
    target.llAlipayPayment = Utils.findRequiredViewAsType(source, R.id.ll_alipay_payment, "field 'llAlipayPayment'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'onClick'");
    target.btnPay = Utils.castView(view, R.id.btn_pay, "field 'btnPay'", AppCompatButton.class);
    viewBtnPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentSelectDialogFragment target = this.target;
    // A second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.cbWx = null;
    target.llWxPayment = null;
    target.cbAlipay = null;
    target.llAlipayPayment = null;
    target.btnPay = null;

    // Removing the listeners drops their references to the fragment, so the views stop calling
    // back into it.
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewLlWxPayment.setOnClickListener(null);
    viewLlWxPayment = null;
    viewBtnPay.setOnClickListener(null);
    viewBtnPay = null;
  }
}
