/*
 * Lays out a vertical list that never responds to scrolling gestures, so the list can only show
 * the rows that fit the height it is given.
 */
package com.evvifen.student.course.train_home.class_center;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list layout that never scrolls itself; used for the short action list of the manage
 * popup, which is sized to its rows.
 */
public class NoScrollLayoutManager extends LinearLayoutManager {

    public NoScrollLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        // Returning false makes the RecyclerView ignore vertical drags and flings. Rows beyond the
        // view's height can never be reached, so the view must be tall enough for every row.
        return false;
    }
}
