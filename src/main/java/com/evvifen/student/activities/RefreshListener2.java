/*
 * Reloads the checkout screen's course on pull-to-refresh, the same path as a tap on the
 * failed-load view.
 */
package com.evvifen.student.activities;

import android.support.v4.widget.SwipeRefreshLayout;

/** CheckoutCenterActivity's pull-to-refresh: loads the order again. */
class RefreshListener2 implements SwipeRefreshLayout.OnRefreshListener {
    private final CheckoutCenterActivity activity;

    RefreshListener2(CheckoutCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.reloadCourse();
    }
}
