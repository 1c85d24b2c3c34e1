/*
 * Drives the push-message list screen: it asks PushMsgBusiness for a page of messages or a
 * deletion, then forwards each asynchronous result to the view. The view supplies the request
 * inputs through getUnreadCount and canScrollMore. The presenter keeps the accumulated list in one
 * field between calls.
 */
package com.evvifen.student.msg_push;

import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.utils.Constant;

import java.util.ArrayList;

public class MsgPushPresenter implements MsgPushContract.Presenter {

    private MsgPushContract.View<ArrayList<MsgPushModel>> view;
    private PushMsgBusiness mBusiness;
    /**
     * Holds the accumulated messages handed to the view. A refresh swaps it for a new list, so the
     * view should not rely on it staying the same object.
     */
    private ArrayList<MsgPushModel> messages = new ArrayList<>();

    MsgPushPresenter(MsgPushContract.View<ArrayList<MsgPushModel>> view) {
        this.view = view;
        mBusiness = new PushMsgBusiness();

    }

    @Override
    public void loadMessages() {
        // The value from view.getUnreadCount is sent as the page parameter of the list request.
        mBusiness.fetchMessageList(Constant.getUserId(), String.valueOf(view.getUnreadCount()),
                new RequestCallBack.BusinessListBaseCallBack<ArrayList<MsgPushModel>>() {
                    @Override
                    public void onBusinessFailed(String errorMsg, String errorCode) {
                        view.onBusinessFailed(errorMsg, errorCode);
                    }

                    @Override
                    public void onListLoaded(int curPage, int total, int pageTotal) {
                        // PushMsgBusiness passes -1 for curPage and total, so only pageTotal
                        // carries data. It fires before onBusinessSuccess whenever the response
                        // has pageTotal.
                        view.scrollTo(pageTotal);
                    }

                    @Override
                    public void onBusinessSuccess(ArrayList<MsgPushModel> data) {
                        // Load-more appends to the current list and skips a null page. A refresh
                        // replaces the list with whatever arrived, or an empty list if nothing did.
                        if (view.canScrollMore()) {
                            if (data != null) {
                                messages.addAll(data);
                            }
                        } else {
                            messages = data != null ? data : new ArrayList<MsgPushModel>();
                        }
                        view.onBusinessSuccess(messages);
                    }
                });
    }

    @Override
    public void deleteMessage(int position, String messageId) {
        // The position is not sent to the server. PushMsgBusiness hands it back in
        // onDeleteSuccess, and it is passed on to the view. The local messages list is left
        // unchanged here.
        mBusiness.deleteMessage(position, Constant.getUserId(), messageId, new IMsgCallback.DeleteCallBack() {
            @Override
            public void onDeleteSuccess(int position) {
                view.showUnreadCount(position);
            }

            @Override
            public void onDeleteFailed(String errorMsg, String errorCode) {
                view.showMessage(errorMsg, errorCode);
            }
        });
    }

}
