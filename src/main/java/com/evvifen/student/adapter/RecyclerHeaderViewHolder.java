/*
 * Row holder whose height can be set at run time.
 */
package com.evvifen.student.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class RecyclerHeaderViewHolder extends RecyclerView.ViewHolder {
    private final View itemView;

    public RecyclerHeaderViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }
    /**
     * Needs the item view to already have layout params; only the height is changed.
     */
    public void setHeight(int height){
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.height = height;
        itemView.setLayoutParams(layoutParams);
    }
}
