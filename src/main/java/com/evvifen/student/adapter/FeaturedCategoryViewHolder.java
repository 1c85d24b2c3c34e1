/*
 * Shows a four-column grid of course categories inside a row of the featured list, using a
 * CategoryRecyclerAdapter in compact mode, and routes taps on it. The special id -1 switches
 * MainActivity to its course tab; any other category opens FullListActivity.
 */
package com.evvifen.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvifen.student.activities.FullListActivity;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.course.category.Category;
import com.evvifen.student.views.ReMeasuredGridlayoutManager;

import java.util.ArrayList;

public class FeaturedCategoryViewHolder extends RecyclerView.ViewHolder implements CategoryRecyclerAdapter.CategoryClickListener {
    private final CategoryRecyclerAdapter adapter;
    private final GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ArrayList<Category> categories;
    private final Context context;

    public FeaturedCategoryViewHolder(View itemView, Context context) {
        super(itemView);
        // The item view itself must be a RecyclerView, since it is cast directly.
        this.recyclerView = (RecyclerView) itemView;
        this.context = context;
        this.layoutManager = new ReMeasuredGridlayoutManager(context, 4);
        // Auto-measure lets the grid size itself to its content inside the outer list.
        this.layoutManager.setAutoMeasureEnabled(true);
        // categories is still null at this point; the real list arrives through setCategories.
        this.adapter = new CategoryRecyclerAdapter(this.categories, true, context, this);
        this.adapter.setCompact(true);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
    }

    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
        adapter.setCategories(this.categories);
    }

    @Override
    public void onCategoryClick(Category category) {
        // Id "-1" marks the entry that switches MainActivity to the course tab instead of opening a list. A
        // non-numeric id throws NumberFormatException here.
        if (Integer.valueOf(category.getId()).intValue() == -1) {
            // Outside MainActivity the -1 entry does nothing.
            if (this.context != null && this.context instanceof MainActivity) {
                ((MainActivity) this.context).switchTab("course");
            }
        } else {
            Intent intent = new Intent(this.context, FullListActivity.class);
            // Passed under "oneGategory", the same key the banner holder uses when it opens
            // category lists.
            intent.putExtra("oneGategory", category);
            this.context.startActivity(intent);
        }
    }

}
