/*
 * Receives keyword picks and clear requests from the search history rows and the hot key buttons.
 */
package com.evvifen.student.adapter;

/**
 * Told by the search history list when a hot key or history keyword is picked, or the history is
 * cleared.
 */
public interface SearchHistoryListener {

    void onKeywordSelected(String keyword);

    void clearHistory();
}
