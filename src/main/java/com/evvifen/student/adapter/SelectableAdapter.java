/*
 * The contract for a list adapter that has an edit mode in which rows can be picked. Changes are
 * reported to the SelectionListener it is given.
 */
package com.evvifen.student.adapter;

import java.util.TreeMap;

/**
 * A download list whose rows can be picked in edit mode (the older download screens' adapters).
 */
public interface SelectableAdapter {

    void setEditMode(boolean editMode);

    void selectAll();

    void setSelectionListener(SelectionListener listener);

    /** Adapter positions mapped to the ids of the picked rows. */
    TreeMap<Integer, String> getSelectedItems();

    void clearSelection();

    boolean isEditMode();
}
