/*
 * Asks LecturerExcellenceActivity for more lecturers as the list scrolls.
 */
package com.evvifen.student.activities;

import android.support.v7.widget.RecyclerView;

/** LecturerExcellenceActivity's list scroll: asks for the next page when the end comes into view. */
class LecturerExcellenceScrollListener extends RecyclerView.OnScrollListener {
    private final LecturerExcellenceActivity activity;

    LecturerExcellenceScrollListener(LecturerExcellenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Called on every scroll step in either direction; whether a next page is due is decided
        // inside loadMore.
        activity.loadMore();
    }
}
