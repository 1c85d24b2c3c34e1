/*
 * Contract for an adapter grouped under sticky headers: it reports its item count, whether the
 * footer is loading and each row's group id, and it creates and binds header and footer holders.
 */
package com.evvifen.student.views.stikyrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * An adapter whose rows fall into groups, each shown under a sticky group header, with an
 * optional loading footer.
 */
public interface StickyHeaderAdapter {

    int getAdapterItemCount();

    boolean isFooterLoading();

    /** The group of the row at the position, or -1 when the rows are not grouped. */
    long getGroupId(int position);

    RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

    RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(RecyclerView.ViewHolder headerHolder, int position);
}
