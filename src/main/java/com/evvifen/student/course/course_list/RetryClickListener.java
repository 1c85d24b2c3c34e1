/*
 * Each tap calls the fragment's initData with no checks or state of its own, so the retry tap and
 * the pull-to-refresh share one reload path.
 */
package com.evvifen.student.course.course_list;

import android.view.View;

/**
 * Retry tap on the VIP/free course list's loading view: reloads it from page 1.
 */
class RetryClickListener implements View.OnClickListener {
    private final VipCourseFragment fragment;

    RetryClickListener(VipCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.initData();
    }
}
