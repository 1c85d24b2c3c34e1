// Stand-in for the Qiyu SDK's unread message listener (com.qiyukf.unicorn.api.UnreadCountChangeListener).
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {
    void onUnreadCountChange(int count);
}
