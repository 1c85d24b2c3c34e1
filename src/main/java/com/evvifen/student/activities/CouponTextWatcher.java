/*
 * Watches the coupon code field and updates the confirm button after each edit; the before-change
 * and on-change hooks stay empty.
 */
package com.evvifen.student.activities;

import android.text.Editable;
import android.text.TextWatcher;

/** CheckoutCenterActivity's coupon code field: the confirm button is enabled while a code is typed. */
class CouponTextWatcher implements TextWatcher {
    private final CheckoutCenterActivity activity;

    CouponTextWatcher(CheckoutCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, including text set in code, so clearing the field to length 0
        // disables the button again.
        activity.couponConfirmButton.setEnabled(s.length() > 0);
    }
}
