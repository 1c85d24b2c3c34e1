/*
 * Holds the page most recently set through setCurrentScrollableContainer. On each isTop call it
 * asks that page for its view again, so the page may swap views between calls.
 */
package com.evvifen.student.views.viewpagerHeader;

import android.view.View;

/**
 * Tells a collapsing header which view of the current page scrolls, and whether that view is at
 * its top (so the header may be pulled down again).
 */
public class HeaderScrollHelper {

    /** Implemented by pages under a collapsing header. */
    public interface ScrollableContainer {
        /** The view of the page that scrolls (a list, a scroll view, or the empty view). */
        View getScrollableView();
    }

    private ScrollableContainer currentContainer;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        currentContainer = container;
    }

    private View getScrollableView() {
        return currentContainer == null ? null : currentContainer.getScrollableView();
    }

    /** Whether the current page's scrolling view cannot scroll further up. */
    public boolean isTop() {
        View view = getScrollableView();
        // No container or no view counts as being at the top. canScrollVertically(-1) returning
        // false means nothing is left to scroll upward.
        return view == null || !view.canScrollVertically(-1);
    }
}
