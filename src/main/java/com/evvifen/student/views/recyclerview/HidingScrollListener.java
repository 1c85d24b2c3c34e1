/*
 * Turns RecyclerView scroll callbacks into direction events and hide requests. onScrolled reports
 * each step to onScrolledUp or onScrolledDown, and calls onHide on the first downward step once
 * the top row is out of view. onScrollStateChanged checks again when scrolling settles. Both
 * methods share the visible flag, which stops onHide from firing on every downward step, and
 * setIdleState lets a caller reset that flag from outside.
 */
package com.evvifen.student.views.recyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports the scroll direction with the first visible item, and asks to hide a header when the
 * list scrolls away from its top. Needs a LinearLayoutManager (or a subclass such as
 * GridLayoutManager). onShow is never called from this class.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    /**
     * True while the header counts as shown. It starts true and becomes true again only when the
     * list settles with row 0 first, or through setIdleState.
     */
    private boolean visible = true;

    public HidingScrollListener() {
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (firstVisibleItem == 0) {
                visible = true;
            } else {
                visible = false;
                // Called on every idle stop away from the top, even when already hidden.
                onHide();
            }
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        if (dy > 0) {
            // content moves up: the list scrolls towards its end
            onScrolledDown(dy, firstVisibleItem);
            // The visible check makes this fire once per hide: with row 3 first and visible true,
            // onHide runs and clears the flag, so later downward steps only call onScrolledDown.
            if (firstVisibleItem != 0 && visible) {
                visible = false;
                onHide();
            }
        } else {
            // dy <= 0: towards the start of the list (0 also lands here)
            onScrolledUp(dy, firstVisibleItem);
        }
    }

    /** Visible flag from the scroll state: true only while idle. */
    public void setIdleState(int newState) {
        visible = newState == RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * @param dy                        scroll amount, 0 or negative
     * @param firstVisibleItemPosition  adapter position of the first visible item
     */
    public abstract void onScrolledUp(int dy, int firstVisibleItemPosition);

    /**
     * @param dy                        scroll amount, positive
     * @param firstVisibleItemPosition  adapter position of the first visible item
     */
    public abstract void onScrolledDown(int dy, int firstVisibleItemPosition);

    public abstract void onShow();

    public abstract void onHide();
}
