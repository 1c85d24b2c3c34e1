/*
 * Holds the title and index text views of a chapter group header, looked up once so that binding
 * only sets text.
 */
package com.evvifen.student.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvifen.student.R;

public class ChapterGroupHeaderViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;
    private final TextView indexView;

    public ChapterGroupHeaderViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.chapter_group_header_tv);
        indexView = (TextView) itemView.findViewById(R.id.chapter_group_header_index_tv);
    }

    public void setTitle(@NonNull String title) {
        titleView.setText(title);
    }
    /**
     * Takes the index text already formatted by the adapter.
     */
    public void setIndex(@NonNull String index) {
        indexView.setText(index);
    }

}
