/*
 * Declares what StickyRecyclerHeadersDecoration needs from an adapter: a header id for each row,
 * and a way to create and bind header views. The default methods form chains that end in a fixed
 * answer or a no-op, so an implementer overrides whichever name it uses. onBindHeaderViewHolder
 * calls bindHeaderViewHolder, and hasGroups calls hasHeaders. getHeaderCount2 and getTotalCount
 * call getStickyCount, which calls getItemCount.
 */
package com.evvifen.student.views.recyclerview.stikyrecycler;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows fall into groups. Rows with the same header id (>= 0) share one header;
 * a negative id means the row has no header. Used by {@link StickyRecyclerHeadersDecoration}.
 * Some implementers name a hook differently (bindHeaderViewHolder, hasHeaders, getTotalCount...):
 * those names are served by the default methods below.
 */
public interface StickyRecyclerHeadersAdapter {

    /** Header id of the row at position, or a negative value for no header. */
    long getHeaderId(int position);

    /** Creates a holder for a header view. */
    RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent);

    /** Binds the header of the group that the row at position belongs to. */
    default void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Calls run only down the chain: an override of bindHeaderViewHolder takes effect only
        // while onBindHeaderViewHolder keeps this default.
        bindHeaderViewHolder(holder, position);
    }

    /** Same as {@link #onBindHeaderViewHolder}, for implementers that use this name. */
    default void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    /** Whether any group exists; without groups no header is drawn. */
    default boolean hasGroups() {
        return hasHeaders();
    }

    /** Same as {@link #hasGroups}, for implementers that use this name. */
    default boolean hasHeaders() {
        // Without an override every adapter counts as grouped, so headers appear wherever
        // getHeaderId is not negative.
        return true;
    }

    /** Creates a holder for the adapter's footer row (loading / load more). */
    default RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        // Null by default, in line with hasFooter returning false.
        return null;
    }

    /** Whether the adapter shows a footer row. */
    default boolean hasFooter() {
        return false;
    }

    /** Whether the adapter shows its own header row before the groups. */
    default boolean isHeaderEnabled() {
        return false;
    }

    /** Number of rows, as for RecyclerView.Adapter. */
    int getItemCount();

    /** Rows counted by the decoration; the same as getItemCount unless overridden. */
    default int getStickyCount() {
        return getItemCount();
    }

    /** Same as {@link #getStickyCount}, for implementers that use this name. */
    default int getHeaderCount2() {
        return getStickyCount();
    }

    /** Same as {@link #getStickyCount}, for implementers that use this name. */
    default int getTotalCount() {
        return getStickyCount();
    }
}
