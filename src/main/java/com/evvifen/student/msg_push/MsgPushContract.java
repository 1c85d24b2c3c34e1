/*
 * Links the push message screen to its presenter: the presenter loads messages and deletes one by
 * position and id, and the view adds message display and an unread count to scroll view behaviour.
 */
package com.evvifen.student.msg_push;

import com.evvifen.student.BaseScrollViewInterface;

public interface MsgPushContract {

    interface Presenter {
        void loadMessages();

        void deleteMessage(int position, String messageId);

    }

    interface View<T> extends BaseScrollViewInterface<T> {

        void showMessage(String message, String code);

        void showUnreadCount(int unreadCount);

        int getUnreadCount();

    }
}
