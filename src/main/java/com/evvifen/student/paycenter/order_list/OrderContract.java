/*
 * The contract between the order list screen and its presenter. The presenter loads orders by
 * status, cancels, deletes and refunds them, starts payment, fetches order details, and loads the
 * expanded child entries of one order. The view renders the order lists, paging info and
 * per-position detail lists. It also shows lecturer-offline notices, pay orders and pay dialogs,
 * status messages and toasts, and it switches tabs. Its data type is generic through
 * BaseViewInterface, and the presenter can ask it whether more items remain.
 */
package com.evvifen.student.paycenter.order_list;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.paycenter.paycenter.LecturerOffline;
import com.evvifen.student.paycenter.paycenter.PayOrder;

import java.util.ArrayList;

public interface OrderContract {
    interface Presenter {

        /** 加载订单 */
        void loadOrders(int status, boolean clearExisting);

        void cancelOrder(String orderNumber);

        void requestPay(String fromPage, String tradeNumber);

        void loadExpandList(String key,String orderNumber,int position);

        void deleteOrder(String tradeNumber);

        void refundOrder(String productName, String tradeNumber);

        void loadOrderDetail(String tradeNumber);

    }

    interface View<T> extends BaseViewInterface<T> {
        @Deprecated
        void showEmptyView();

        void showLoadingView();

        void showProgress();

        void showPageInfo(int position, String msg, String code);

        void showOrderItems(int position, ArrayList<OrderItem> data, ArrayList<OrderItem.DetailEntity> detailEntities);

        void showLecturerOffline(LecturerOffline lecturerOffline, String tradeNumber);

        void showPayOrder(PayOrder payOrder);

        void showData(T data, boolean clearExisting);

        void showStatusMessage(String message,boolean success);

        boolean hasMoreItems();

        void showTab(int tabPosition);

        void showPayDialog(PayOrder payOrder);

        void showOrderMessage(String message, int status);

        void showToast(boolean success, String message);

    }
}
