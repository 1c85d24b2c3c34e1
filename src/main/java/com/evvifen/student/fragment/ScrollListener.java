/*
 * Turns the list's scroll state into the downloading fragment's refreshEnabled flag, so course
 * updates only reach the list while it stands still.
 */
package com.evvifen.student.fragment;

import android.support.v7.widget.RecyclerView;

/**
 * The downloading list's scroll listener: the list takes course updates only while it stands
 * still, so rows do not change under a scrolling finger.
 */
final class ScrollListener extends RecyclerView.OnScrollListener {

    private final MyDownloadingFragment fragment;

    ScrollListener(MyDownloadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Dragging and settling both set the flag to false, and only SCROLL_STATE_IDLE sets it
        // back to true. If the list stops without an idle callback, the flag stays false.
        fragment.refreshEnabled = newState == RecyclerView.SCROLL_STATE_IDLE;
    }
}
