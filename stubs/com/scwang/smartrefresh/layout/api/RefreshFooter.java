// Stand-in for SmartRefreshLayout 1.x's footer interface (com.scwang.smartrefresh.layout.api.RefreshFooter).
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {

    /** Shows the "no more data" state; returns true when the footer handles it. */
    boolean setNoMoreData(boolean noMoreData);
}
