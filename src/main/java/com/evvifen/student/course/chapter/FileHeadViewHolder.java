/*
 * Holds the three text views of a chapter group header row. They are looked up once in the
 * constructor, and each bind method sets the text of one of them.
 */
package com.evvifen.student.course.chapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;

/**
 * 处理章节的头
 */
class FileHeadViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;
    private final TextView infoView;
    private final TextView indexView;

    FileHeadViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.chapter_group_header_tv);
        indexView = (TextView) itemView.findViewById(R.id.chapter_group_header_index_tv);
        infoView = (TextView) itemView.findViewById(R.id.chapter_group_header_info);
    }

    void bindIndex(@NonNull String index) {
        indexView.setText(index);
    }

    void bindTitle(@NonNull String title) {
        titleView.setText(title);
    }

    /**
     * Puts count and then duration into the group_chapter_duration string resource and shows the
     * result in the info view.
     */
    void bindDuration(String count, String duration) {
        infoView.setText(String.format(itemView.getResources().getString(R.string.group_chapter_duration),
                count, duration));
    }
}
