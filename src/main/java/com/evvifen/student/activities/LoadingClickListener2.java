/*
 * Reloads the checkout screen's course on a tap of its failed-load view, without checking the
 * network first.
 */
package com.evvifen.student.activities;

import android.view.View;

/** CheckoutCenterActivity's failed-load view: a tap loads the order again. */
class LoadingClickListener2 implements View.OnClickListener {
    private final CheckoutCenterActivity activity;

    LoadingClickListener2(CheckoutCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.reloadCourse();
    }
}
