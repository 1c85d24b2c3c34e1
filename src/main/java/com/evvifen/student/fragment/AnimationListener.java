/*
 * Turns every scroll event of CommonFragment's list into a call to the fragment's initData. It
 * holds the fragment it was built with.
 */
package com.evvifen.student.fragment;

import android.support.v7.widget.RecyclerView;

/**
 * CommonFragment's list scroll listener: on each scroll the fragment checks whether to load the
 * next page (its initData, which the list fragments override for that).
 */
final class AnimationListener extends RecyclerView.OnScrollListener {

    private final CommonFragment fragment;

    AnimationListener(CommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // onScrolled fires many times during a single drag or fling, even for tiny moves. initData
        // therefore runs over and over, and must stay cheap and do no harm when repeated.
        fragment.initData();
    }
}
