/*
 * Sits between the downloading list's adapter and the host. Picks and taps are passed straight on.
 * The pause button looks up the chapter's current state in the fragment's chapters and chooses
 * among requesting a start, stopping and starting. Every action is dropped while the fragment has
 * no callback.
 */
package com.evvifen.student.fragment;

import com.evvifen.student.beans.Chapter;

import java.util.List;
import java.util.TreeMap;

/**
 * The downloading list's row listener: hands picks, taps and the pause button of a row on to the
 * fragment's host.
 */
final class SelectionListener implements com.evvifen.student.adapter.SelectionListener {

    private final MyDownloadingFragment fragment;

    SelectionListener(MyDownloadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectionChanged(boolean allSelected, TreeMap<Integer, String> selectedItems) {
        // Only the all-picked flag reaches the host. The selectedItems map is not used here.
        if (fragment.callback != null) {
            fragment.callback.setAllChecked(allSelected);
        }
    }

    @Override
    public void onItemAction(String tag, int action) {
        if (fragment.callback != null) {
            // The row tag is handed on as the id, and action as the state argument of
            // onDownloadClick.
            fragment.callback.onDownloadClick(tag, action);
        }
    }

    /**
     * The pause button: a waiting chapter (0) is started ahead of the queue, a loading or
     * downloading one (1, 4) is stopped, a paused or failed one is started again.
     */
    @Override
    public void onPrimaryAction(String tag, ItemActionListener listener) {
        DownloadCallback callback = fragment.callback;
        if (callback == null) {
            return;
        }
        // -1 means the chapter was not found. That falls through to startChapter below.
        int state = -1;
        List<Chapter> chapters = fragment.getChapters();
        if (chapters != null) {
            // The loop does not stop at the first match, so if two chapters share an id, the state
            // of the last one wins.
            for (Chapter chapter : chapters) {
                if (chapter.getId().equals(tag)) {
                    state = chapter.getState();
                }
            }
        }
        // For example, a chapter in state 0 goes to the head of the queue, one in state 4 is
        // stopped, and one in any other state, such as 2 or the -1 above, is started.
        if (state == 0) {
            callback.requestStartChapter(tag);
        } else if (state == 1 || state == 4) {
            callback.stopChapter(tag);
        } else {
            callback.startChapter(tag);
        }
    }

    /** A long press on a downloading row does nothing. */
    @Override
    public void onSecondaryAction(String tag, ItemActionListener listener) {
    }
}
