/*
 * Minimal RecyclerView holder that only wraps the item view passed in.
 */
package com.evvifen.student.course.shortVideo;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRecViewHolder extends RecyclerView.ViewHolder {
    public BaseRecViewHolder(View itemView) {
        super(itemView);
    }
}
