/*
 * Wraps a single RecyclerView item view, with no extra state or binding of its own.
 */
package com.evvifen.student.foundation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FooterLoadingViewHolder extends RecyclerView.ViewHolder {
    public FooterLoadingViewHolder(View itemView) {
        super(itemView);
    }
}
