/*
 * Handles a tap on one coupon row and keeps the activity's single selected row and the coupon code
 * field in step.
 */
package com.evvifen.student.activities;

import android.view.View;

import com.evvifen.student.R;
import com.evvifen.student.personal.coupon.Coupon;

/**
 * A coupon row of CheckoutCenterActivity: picking it marks the row (the previous one goes back to
 * the plain background) and puts its code in the code field, tagged on the row, for confirming.
 */
class CouponItemClickListener implements View.OnClickListener {
    private final CheckoutCenterActivity activity;
    private final Coupon coupon;
    private final View backgroundLayout;

    CouponItemClickListener(CheckoutCenterActivity activity, Coupon coupon, View backgroundLayout) {
        this.activity = activity;
        this.coupon = coupon;
        this.backgroundLayout = backgroundLayout;
    }

    @Override
    public void onClick(View v) {
        // Null on the first pick, when no row has been marked yet.
        if (activity.selectedCouponView != null) {
            activity.selectedCouponView.setBackgroundResource(R.drawable.ic_coupon_background_82dp);
        }
        // The new row is marked before it is stored as the selection, so the next tap on another
        // row can restore its plain background.
        backgroundLayout.setBackgroundResource(R.drawable.ic_coupon_background_selected_82dp);
        backgroundLayout.setTag(coupon.getCouponId());
        activity.selectedCouponView = backgroundLayout;
        // Setting the text fires CouponTextWatcher, so the confirm button follows whether the code
        // is empty.
        activity.couponCodeInput.setText(coupon.getCouponId());
    }
}
