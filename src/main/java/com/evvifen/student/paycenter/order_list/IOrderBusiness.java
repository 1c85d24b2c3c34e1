/*
 * Declares the network calls behind the order list: a paged order fetch, a fetch of one
 * multi-course order's child entries, and cancelling an order. Each call answers asynchronously
 * through the callback passed in, not through a return value.
 */
package com.evvifen.student.paycenter.order_list;

import com.evvifen.student.foundation.RequestCallBack;

import java.util.ArrayList;

public interface IOrderBusiness {
    String CLOSE = "close";
    String DELETE = "del";

    void getOrderList(String userId, String status,String currentPage, String pageSize,
                      OrderPresenter.OrderListBusinessCallback<ArrayList<OrderItem>> callback);

    /**
     *
     * @param orderNumber 多课程订单id*/
    void getChildOrders(String userId, String orderNumber,
                        RequestCallBack.ModelBaseCallBack<ArrayList<OrderItem.DetailEntity>> callback);

    void cancelOrder(String userId,String orderId,String tradeNumber,String orderNumber,
                     String action,
                     RequestCallBack.ModelBaseCallBack<String> callback);

}
