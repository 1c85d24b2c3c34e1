/*
 * Retries the lecturer load from LecturerExcellenceActivity's failed-load view.
 */
package com.evvifen.student.activities;

import android.view.View;

import com.evvifen.student.utils.NetworkUtils;

/** LecturerExcellenceActivity's failed-load view: a tap asks for the same page again when the network is up. */
class LecturerExcellenceLoadingClickListener implements View.OnClickListener {
    private final LecturerExcellenceActivity activity;

    LecturerExcellenceLoadingClickListener(LecturerExcellenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A tap while offline does nothing, so the error view stays.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // Loads the current page with loadMore false, so its rows replace the list instead of
            // being added to it.
            activity.loadLecturers(activity.page, false);
        }
    }
}
