/*
 * Forwards a tap on the clear button beneath the search history to the adapter's hotkeyListener,
 * which does the actual clearing.
 */
package com.evvifen.student.adapter;

/**
 * The clear button under the history: asks the adapter's listener to clear the history.
 */
class ClearHistoryClickListener implements TextLabelViewHolder.OnMoreClickListener {
    private final SearchHistoryRecyclerAdapter adapter;

    ClearHistoryClickListener(SearchHistoryRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onMoreClick() {
        // The listener is read at click time, and the tap is dropped when none is set.
        if (adapter.hotkeyListener != null) adapter.hotkeyListener.clearHistory();
    }
}
