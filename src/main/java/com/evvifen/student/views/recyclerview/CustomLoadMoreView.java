/*
 * Maps the adapter library's loading, failed and ended footer states to view ids in the app's own
 * footer layout.
 */
package com.evvifen.student.views.recyclerview;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.evvifen.student.R;

/**
 * Load-more footer of the quick adapters: layout view_load_more with a loading view, a "tap to
 * retry" view and an end view, one of which shows for the current status.
 */
public final class CustomLoadMoreView extends LoadMoreView {

    /**
     * The three ids returned below must exist in this layout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
