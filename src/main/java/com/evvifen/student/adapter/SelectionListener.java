/*
 * Callbacks from a SelectableAdapter: selection changes, plus a row's tap, its pause/resume button
 * and its long press, each identified by the row's id tag.
 */
package com.evvifen.student.adapter;

import java.util.TreeMap;

/**
 * Told by a {@link SelectableAdapter} what the user picks and taps in its rows.
 */
public interface SelectionListener {

    /**
     * allSelected tells whether every row is picked, and selectedItems maps adapter positions to
     * the ids of the picked rows.
     */
    void onSelectionChanged(boolean allSelected, TreeMap<Integer, String> selectedItems);

    /** A row tapped outside edit mode: its id and the download state it showed (-1 for a course row). */
    void onItemAction(String tag, int action);

    /** The row's pause/resume button. */
    void onPrimaryAction(String tag, ItemActionListener listener);

    /** A long press on the row. */
    void onSecondaryAction(String tag, ItemActionListener listener);

    /** The row the action came from. */
    interface ItemActionListener {
    }
}
