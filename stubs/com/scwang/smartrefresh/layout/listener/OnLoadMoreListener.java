// Stand-in for SmartRefreshLayout 1.x's load-more listener (com.scwang.smartrefresh.layout.listener.OnLoadMoreListener).
// Some callers implement it under the obfuscated name 狫狭; onLoadMore hands on to it unless overridden.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {

    default void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        狫狭(refreshLayout);
    }

    /** onLoadMore under its obfuscated name. */
    default void 狫狭(@NonNull RefreshLayout refreshLayout) {
    }
}
