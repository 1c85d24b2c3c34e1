/*
 * Handles pull-to-refresh on LecturerExcellenceActivity.
 */
package com.evvifen.student.activities;

import android.support.v4.widget.SwipeRefreshLayout;

import com.evvifen.student.utils.NetworkUtils;

/** LecturerExcellenceActivity's pull-to-refresh: reloads the first page, or shows the load error when offline. */
class LecturerExcellenceRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final LecturerExcellenceActivity activity;

    LecturerExcellenceRefreshListener(LecturerExcellenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // page goes back to 1 before the load, so later next-page loads count from the top
            // again, and loadMore false replaces the list.
            activity.page = 1;
            activity.loadLecturers(activity.page, false);
        } else {
            // While offline no request is made, and the error view is shown instead.
            activity.showLoadError();
        }
    }
}
