/*
 * Passes every tap to the fragment's onRetry and holds no state of its own, so any guard against
 * repeated taps belongs in onRetry.
 */
package com.evvifen.student.course.detail;

import android.view.View;

/**
 * The older course tab's loading view: a tap loads the course again.
 */
class CourseDetailRetryListener implements View.OnClickListener {
    private final CourseDetailTabFragment fragment;

    CourseDetailRetryListener(CourseDetailTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onRetry();
    }
}
