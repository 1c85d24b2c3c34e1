/*
 * A plain view holder for one code sample row, keeping no views or state of its own.
 */
package com.evvifen.student.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One learn code sample row; the adapter writes the sample text into the row's text view.
 */
class LearnCodeSampleViewHolder extends RecyclerView.ViewHolder {

    /**
     * The adapter argument is not stored.
     */
    LearnCodeSampleViewHolder(LearnCodeSampleRecyclerAdapter adapter, View itemView) {
        super(itemView);
    }
}
