/*
 * Callbacks for deleting a message, which reports its list position on success, and for marking
 * messages read, with failures carrying a message and a code.
 */
package com.evvifen.student.msg_push;

public interface IMsgCallback {

    interface DeleteCallBack{

        void onDeleteSuccess(final int position);

        void onDeleteFailed(String errorMsg, String errorCode);

    }

    interface MsgReadCallBack{

        void onReadSuccess();

        void onReadFailed(String errorMsg, String errorCode);

    }

}
