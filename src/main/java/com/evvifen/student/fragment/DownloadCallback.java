/*
 * Is the contract between the older download screens' host and its two list fragments. The
 * fragments report counts, selection and state changes up through it. They also ask it to start or
 * stop chapters, either one by one by id or in bulk by Chapter list.
 */
package com.evvifen.student.fragment;

import com.evvifen.student.beans.Chapter;

import java.util.List;

/**
 * The older download screens' host (MyDownloadActivity, DownloadContainerFragment) as its two list
 * fragments and their rows see it.
 */
public interface DownloadCallback {

    /** Which list a count belongs to: downloaded courses or chapters still downloading. */
    enum ChapterStatus {
        /**
         * Tells onCountChanged which of the two lists a count comes from.
         */
        DOWNLOAD_COURSE, DOWNLOADING_CHAPTER
    }

    /** Whether the downloading list has running tasks, only stopped ones, or none left. */
    enum DownloadStatus {
        /**
         * HAS_DOWNLOADING means a task is running, NO_DOWNLOADING means only stopped ones remain,
         * and ALL_SUCCESS means none are left.
         */
        HAS_DOWNLOADING, NO_DOWNLOADING, ALL_SUCCESS
    }

    /**
     * Declared to throw, so every caller must catch or pass on the exception.
     */
    void updateStorageText() throws Exception;

    /** Leaves edit mode after a delete. */
    void reloadChapters();

    void switchToActivityList();

    /**
     * Passes the state of the select-all box. SelectionListener calls it on every pick with
     * whether all rows are now picked.
     */
    void setAllChecked(boolean checked);

    /** A row tapped outside edit mode: a course opens its chapters, a chapter plays or tells its state. */
    void onDownloadClick(String id, int state);

    /**
     * count is out of total for the list named by status. The downloaded-courses list of one
     * course, for example, may report 5 finished chapters out of 12.
     */
    void onCountChanged(int count, int total, ChapterStatus status);

    /**
     * Acts on whole Chapter objects, while stopChapter and startChapter below act on a single
     * chapter id.
     */
    void stopChapters(List<Chapter> chapters);

    void startChapters(List<Chapter> chapters);

    /**
     * SelectionListener's pause button chooses among this method, startChapter and
     * requestStartChapter by the chapter's current state.
     */
    void stopChapter(String chapterId);

    /** Resumes a chapter once its save path is usable. */
    void startChapter(String chapterId);

    /** Puts a chapter at the head of the waiting queue. */
    void requestStartChapter(String chapterId);

    /**
     * Reports which of the DownloadStatus cases now holds for the downloading list.
     */
    void onDownloadStateChanged(DownloadStatus status);
}
