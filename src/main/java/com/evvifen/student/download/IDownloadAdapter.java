/*
 * Contract for a download source that can be released, refreshed, paused and asked for its pending
 * tasks. It reports back through AdapterCallback: loaded task maps, per-URL failures with a status
 * code and message, per-URL updates with a save path, and chapter pause or start changes.
 */
package com.evvifen.student.download;

import android.util.Pair;

import com.evvifen.student.course.chapter.Chapter;

import java.util.TreeMap;

interface IDownloadAdapter {

    void release();

    TreeMap<Integer, Pair<String, String>> getPendingTasks();

    boolean isRunning();

    void setCallback(AdapterCallback adapterCallback);

    void setPaused(boolean userPaused);

    void refresh();

    interface AdapterCallback {
        void onTasksLoaded(boolean isRecovery, TreeMap<Integer, Pair<String, String>> tasks);

        void onItemFailed(String downloadUrl, int statusCode, String failureMsg);

        void onItemUpdated(String downloadUrl, String savePath);

        void onChapterToggled(Chapter chapter, PauseStart type);
        enum PauseStart {
            PAUSE, START
        }

        void onChapterStateChanged(Chapter chapter, PauseStart pauseStart);
    }
}
