/*
 * Every onScrolled call, whatever its direction or distance, is passed to the fragment, which
 * alone decides whether the next page is due. This listener keeps no paging state of its own.
 */
package com.evvifen.student.course.course_list;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Paging of the VIP/free course list: each scroll lets the fragment load the next page once the
 * end of the list is in view.
 */
class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private final VipCourseFragment fragment;

    LoadMoreScrollListener(VipCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        fragment.loadNextPageIfNeeded();
    }
}
