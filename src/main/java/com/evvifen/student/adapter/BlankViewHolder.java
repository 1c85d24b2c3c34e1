/*
 * Minimal RecyclerView holder that wraps a row view and looks up none of its children.
 */
package com.evvifen.student.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class  BlankViewHolder extends RecyclerView.ViewHolder {

    public BlankViewHolder(View itemView) {
        super(itemView);
    }
}
