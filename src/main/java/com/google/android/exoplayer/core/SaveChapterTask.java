/*
 * Runnable that saves or updates the fragment's current chapter through the supplied DbUtils and
 * prints any DbException.
 */
package com.google.android.exoplayer.core;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

/**
 * Background database write for mChapter. The field is read when run executes, not when the task
 * is built.
 */
class SaveChapterTask implements Runnable {
    final PlayerFragment playerFragment;
    /**
     * Supplied by the caller; the task does not create its own database access.
     */
    final DbUtils dbUtils;

    SaveChapterTask(PlayerFragment playerFragment, DbUtils dbUtils) {
        this.playerFragment = playerFragment;
        this.dbUtils = dbUtils;
    }

    @Override
    public void run() {
        try {
            this.dbUtils.saveOrUpdate(playerFragment.mChapter);
        } catch (DbException e) {
            // A DbException is printed and the task ends without retrying.
            e.printStackTrace();
        }
    }
}
