/*
 * Holds the load-more footer row; it has no fields and binds no data.
 */
package com.evvifen.student.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 功能：加载更多ViewHolder
 */
public class FooterLoadingViewHolder extends RecyclerView.ViewHolder {
    public FooterLoadingViewHolder(View itemView) {
        super(itemView);
    }
}
