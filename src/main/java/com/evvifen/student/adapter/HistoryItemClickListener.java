/*
 * Each history row gets its own instance that holds that row's keyword, and a tap forwards the
 * keyword to the adapter's hotkeyListener.
 */
package com.evvifen.student.adapter;

/**
 * A history row: hands its keyword to the adapter's listener.
 */
class HistoryItemClickListener implements TextLabelViewHolder.OnMoreClickListener {
    private final SearchHistoryRecyclerAdapter adapter;
    private final String keyword;

    HistoryItemClickListener(SearchHistoryRecyclerAdapter adapter, String keyword) {
        this.adapter = adapter;
        this.keyword = keyword;
    }

    @Override
    public void onMoreClick() {
        // The listener is looked up at click time, and the tap is dropped while it is null.
        if (adapter.hotkeyListener != null) adapter.hotkeyListener.onKeywordSelected(keyword);
    }
}
