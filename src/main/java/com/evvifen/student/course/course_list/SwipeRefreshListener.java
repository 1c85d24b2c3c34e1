/*
 * Each pull calls the fragment's initData, the same path as the retry tap. SwipeRefreshLayout
 * shows its own spinner for a pull, so this listener does nothing else.
 */
package com.evvifen.student.course.course_list;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh of the VIP/free course list: reloads it from page 1.
 */
class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final VipCourseFragment fragment;

    SwipeRefreshListener(VipCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.initData();
    }
}
