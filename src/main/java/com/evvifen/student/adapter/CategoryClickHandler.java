/*
 * Passes a tapped category tile's category to the click listener set on the adapter.
 */
package com.evvifen.student.adapter;

import android.view.View;

import com.evvifen.student.course.category.Category;

/**
 * A category tile: hands its category to the adapter's click listener.
 */
class CategoryClickHandler implements View.OnClickListener {
    private final CategoryRecyclerAdapter adapter;
    private final Category category;

    CategoryClickHandler(CategoryRecyclerAdapter adapter, Category category) {
        this.adapter = adapter;
        this.category = category;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so setting or clearing it after binding still takes
        // effect; with no listener set, the tap is ignored.
        if (adapter.clickListener != null) adapter.clickListener.onCategoryClick(category);
    }
}
