// Stand-in for SmartRefreshLayout 1.x's refresh listener (com.scwang.smartrefresh.layout.listener.OnRefreshListener).
// Some callers implement it under the obfuscated name 狩狪; onRefresh hands on to it unless overridden.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    default void onRefresh(@NonNull RefreshLayout refreshLayout) {
        狩狪(refreshLayout);
    }

    /** onRefresh under its obfuscated name. */
    default void 狩狪(@NonNull RefreshLayout refreshLayout) {
    }
}
