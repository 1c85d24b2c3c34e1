/*
 * Turns the swipe-refresh gesture into a call on the fragment it was built with. It holds that
 * fragment for as long as the layout keeps the listener.
 */
package com.evvifen.student.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * CommonFragment's pull-to-refresh listener: reloads the first page (refreshData).
 */
final class CheckoutView implements SwipeRefreshLayout.OnRefreshListener {

    private final CommonFragment fragment;

    CheckoutView(CommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Each pull-down runs refreshData once. Anything else, such as ending the spinner, is left
        // to the fragment.
        fragment.refreshData();
    }
}
