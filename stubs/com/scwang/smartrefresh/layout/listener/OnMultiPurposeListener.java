// Stand-in for SmartRefreshLayout 1.x's combined listener (com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener).
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Declares only onStateChanged, while SmartRefreshLayout's interface also has header and footer
 * moving, released and finish callbacks.
 */
public interface OnMultiPurposeListener extends OnRefreshListener, OnLoadMoreListener {

    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);
}
