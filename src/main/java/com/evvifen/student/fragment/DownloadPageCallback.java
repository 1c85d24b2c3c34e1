/*
 * Lets the host drive either download list the same way. It passes in itself and a course,
 * switches edit mode and select-all, reads and deletes the picked rows, and tells the list when a
 * course changed.
 */
package com.evvifen.student.fragment;

import java.util.TreeMap;

/**
 * One of the older download screens' two lists (downloaded courses, downloading chapters) as its
 * host drives it.
 */
public interface DownloadPageCallback {

    /**
     * The list keeps this host for its row listeners. In SelectionListener those listeners check
     * for a null callback and skip their calls while none is set.
     */
    void setCallback(DownloadCallback callback);

    /**
     * Scopes the list to one course. PostLoadTask counts differently when the fragment's courseId
     * is null.
     */
    void setCourseId(String courseId);

    /** The select-all box: picks every row, or none when all are picked. */
    void requestSelectAll(boolean selectAll) throws Exception;

    /**
     * Declared to throw, like the other edit-mode calls, so the host must handle failures.
     */
    void requestEditMode(boolean editMode) throws Exception;

    /** Adapter positions mapped to the ids of the picked rows. */
    TreeMap<Integer, String> getSelectedItems() throws Exception;

    void deleteSelectedItems();

    /** Reloads the list (for the given course, or any when null). */
    void onCourseChanged(String courseId);

    /** Recounts the downloading chapters. */
    void onCourseUpdated(String courseId);
}
