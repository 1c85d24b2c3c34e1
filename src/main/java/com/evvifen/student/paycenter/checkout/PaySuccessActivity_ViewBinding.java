/*
 * Finds each view PaySuccessActivity needs by id, stores it in the activity's fields, and wires
 * four of them to the activity's single onClick method; unbind undoes all of this. The
 * one-argument constructor searches the window's decor view, the two-argument one searches a given
 * root. findRequiredView throws when an id is absent, and castView throws when the view is not the
 * declared type, so layout edits must keep these ids and types.
 */
package com.evvifen.student.paycenter.checkout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class PaySuccessActivity_ViewBinding implements Unbinder {
    private PaySuccessActivity target;

    /**
     * Clickable views are kept here, apart from the activity's fields, so unbind can still remove
     * their listeners after it clears the target.
     */
    private View llSendView;
    private View btnLookOrderView;
    private View btnStudyView;
    private View tvCheckView;

    @UiThread
    public PaySuccessActivity_ViewBinding(PaySuccessActivity target) {
        // Searching the decor view covers the whole window, so this only finds views after
        // setContentView has run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PaySuccessActivity_ViewBinding(final PaySuccessActivity target, View source) {
        this.target = target;

        View view;
        target.toolbarCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_common, "field 'toolbarCommon'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.ll_send, "field 'llSend' and method 'onClick'");
        target.llSend = Utils.castView(view, R.id.ll_send, "field 'llSend'", LinearLayout.class);
        llSendView = view;
        // The debouncing listener drops a click that arrives before the previous one has finished
        // being handled, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_look_order, "field 'btnLookOrder' and method 'onClick'");
        target.btnLookOrder = Utils.castView(view, R.id.btn_look_order, "field 'btnLookOrder'", AppCompatButton.class);
        btnLookOrderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_study, "field 'btnStudy' and method 'onClick'");
        target.btnStudy = Utils.castView(view, R.id.btn_study, "field 'btnStudy'", AppCompatButton.class);
        btnStudyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // llCoupon and tvCouponPrice are only assigned; they get no click listener.
        target.llCoupon = Utils.findRequiredViewAsType(source, R.id.ll_coupon, "field 'llCoupon'", LinearLayout.class);
        target.tvCouponPrice = Utils.findRequiredViewAsType(source, R.id.tv_coupon_price, "field 'tvCouponPrice'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_check, "field 'tvCheck' and method 'onClick'");
        target.tvCheck = Utils.castView(view, R.id.tv_check, "field 'tvCheck'", TextView.class);
        tvCheckView = view;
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
        PaySuccessActivity target = this.target;
        // Because target is nulled on the first call, a second unbind throws instead of silently
        // doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing the activity's fields drops its references to the views.
        target.toolbarCommon = null;
        target.llSend = null;
        target.btnLookOrder = null;
        target.btnStudy = null;
        target.llCoupon = null;
        target.tvCouponPrice = null;
        target.tvCheck = null;

        // Removing each listener drops the inner listener object that refers to target, then the
        // stored view itself.
        llSendView.setOnClickListener(null);
        llSendView = null;
        btnLookOrderView.setOnClickListener(null);
        btnLookOrderView = null;
        btnStudyView.setOnClickListener(null);
        btnStudyView = null;
        tvCheckView.setOnClickListener(null);
        tvCheckView = null;
    }
}
