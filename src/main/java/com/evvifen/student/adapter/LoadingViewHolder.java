/*
 * The holder for the chapter directory's loading footer; it keeps no state, and its adapter
 * argument is not stored.
 */
package com.evvifen.student.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The loading footer under the chapter directory.
 */
class LoadingViewHolder extends RecyclerView.ViewHolder {

    LoadingViewHolder(ChapterExpandDirRecyclerAdapter adapter, View itemView) {
        super(itemView);
    }
}
