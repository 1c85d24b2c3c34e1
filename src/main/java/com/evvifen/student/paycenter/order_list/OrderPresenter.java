/*
 * Presenter for the order list: it calls the order and pay-center business layers and reports each
 * result through view callbacks. loadOrders pages orders twenty at a time and keeps orderItems
 * together with tradeNumberIndex, a map from trade number to position in that list. deleteOrder
 * uses that map to find the parent order of the child rows it fetches. refundOrder runs payOrder
 * and dispatches on the returned type, and its weixin branch stores pendingPayOrder, which
 * cancelOrder needs before it sends any request.
 */
package com.evvifen.student.paycenter.order_list;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.paycenter.paycenter.IPayCenterBusiness;
import com.evvifen.student.paycenter.paycenter.LecturerOffline;
import com.evvifen.student.paycenter.paycenter.PayCenterBusiness;
import com.evvifen.student.paycenter.paycenter.PayOrder;
import com.evvifen.student.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

class OrderPresenter implements OrderContract.Presenter {
    private static final String ALIPAY_TYPE = "alipay";
    private static final String WEIXIN_TYPE = "weixin";
    private final OrderContract.View<ArrayList<OrderItem>> view;
    /**
     * List currently shown by the view; loadOrders replaces or extends it, and it must stay
     * aligned with tradeNumberIndex.
     */
    private ArrayList<OrderItem> orderItems = new ArrayList<>();
    private final IOrderBusiness business;
    private final IPayCenterBusiness payCenterBusiness;

    /**
     * Set only by the weixin branch of refundOrder; cancelOrder does nothing while it is null.
     */
    private PayOrder pendingPayOrder = null;
    /**
     * Trade number to index in orderItems, rebuilt or extended together with the list.
     */
    private final HashMap<String, Integer> tradeNumberIndex = new HashMap<>();

    OrderPresenter(OrderContract.View<ArrayList<OrderItem>> view) {
        this.view = view;
        this.business = new OrderBusiness();
        this.payCenterBusiness = new PayCenterBusiness();
    }

    @Override
    public void loadOrders(int page, final boolean isRefresh) {
        // Requests the given page with the fixed type "11" and page size "20" for the logged-in
        // user.
        business.getOrderList(CtoApplication.getInstance().getLoginUserId(),
                "11",
                String.valueOf(page), "20", new OrderListBusinessCallback<ArrayList<OrderItem>>() {
                    @Override
                    public void onBusinessFailed(String message, String code) {
                        view.onBusinessFailed(message, code);
                    }

                    @Override
                    public void onListLoaded(int curPage, int perPage, int total) {
                        // Only the total is used, to update the tab.
                        view.showTab(total);
                    }

                    @Override
                    public void onListLoaded(ArrayList<OrderItem> containers) {

                    }

                    @Override
                    public void onBusinessSuccess(ArrayList<OrderItem> data) {
                        if (data != null) {
                            // When the view reports more items, the page is merged. An order
                            // already indexed gets its details appended to the existing item, and
                            // a new one is appended and indexed. E.g. with A at 0, a page holding
                            // A and B adds A's details to item 0 and puts B at 1.
                            if (view.hasMoreItems()) {
                                int size = data.size();
                                for (int i = 0; i < size; i++) {
                                    OrderItem orderItem = data.get(i);
                                    String tradeNumber = orderItem.getTradeNumber();
                                    if (tradeNumberIndex.containsKey(tradeNumber)) {
                                        orderItems.get(tradeNumberIndex.get(tradeNumber)).getDetail().addAll(orderItem.getDetail());
                                    } else {
                                        tradeNumberIndex.put(orderItem.getTradeNumber(), orderItems.size());
                                        orderItems.add(data.get(i));
                                    }
                                }
                            } else {
                                // Otherwise the page replaces the list outright and the index is
                                // rebuilt from 0; a trade number that appears twice keeps its
                                // later position.
                                orderItems = data;
                                int index = 0;
                                tradeNumberIndex.clear();
                                for (OrderItem item : orderItems) {
                                    tradeNumberIndex.put(item.getTradeNumber(), index++);
                                }
                            }
                        } else {
                            // A null page empties both the list and the index.
                            orderItems.clear();
                            tradeNumberIndex.clear();
                        }
                        // The view receives the whole accumulated list, not just the new page.
                        view.showData(orderItems, isRefresh);

                    }
                });
    }


    @Override
    public void requestPay(String tradeNumber, String closeReason) {
        // Sends a cancelOrder request with the action "close", the device token and the reason;
        // success only shows the loading view.
        business.cancelOrder(CtoApplication.getInstance().getLoginUserId(),
                CtoApplication.getInstance().getDeviceToken(),
                tradeNumber, "close", closeReason, new RequestCallBack.ModelBaseCallBack<String>() {
                    @Override
                    public void onBusinessFailed(String message, String code) {
                        // A null failure message is replaced by the generic try-again string.
                        if (message == null) {
                            view.onBusinessFailed(CtoApplication.getInstance().getString(R.string.faile_try_again_later), code);
                        } else {
                            view.onBusinessFailed(message, code);
                        }
                    }

                    @Override
                    public void onBusinessSuccess(String data) {
                        view.showLoadingView();
                    }
                });
    }

    @Override
    public void cancelOrder(String tradeNumber) {
        RequestCallBack.ModelBaseCallBack<Object> callBack = new RequestCallBack.ModelBaseCallBack<Object>() {
            @Override
            public void onBusinessFailed(String message, String code) {
                if (message != null) {
                    view.showToast(false, message);
                }
            }

            @Override
            public void onBusinessSuccess(Object data) {
                view.showToast(true, null);
            }
        };
        // Without a pending pay order from refundOrder, no check is sent and neither toast
        // appears.
        if (pendingPayOrder != null) {
            payCenterBusiness.checkWeixinPay(Constant.getUserId(), pendingPayOrder.getOrderCode(), tradeNumber, callBack);
        }
    }

    @Override
    public void loadExpandList(final String tradeNumber, final String orderMessage, final int studentID) {
        // Calls closeOrder; on success the message and student id given here are handed back
        // unchanged.
        payCenterBusiness.closeOrder(tradeNumber, new RequestCallBack.ModelBaseCallBack<JSONObject>() {
            @Override
            public void onBusinessFailed(String message, String code) {
                if (message != null) {
                    view.showStatusMessage(message, false);
                } else {
                    view.showStatusMessage(CtoApplication.getInstance().getString(R.string.process_failed), false);
                }
            }

            @Override
            public void onBusinessSuccess(JSONObject data) {
                view.showOrderMessage(orderMessage, studentID);
            }
        });
    }

    @Override
    public void loadOrderDetail(String tradeNumber) {

    }

    @Override
    public void deleteOrder(final String tradeNumber) {
        // Fetches the child orders of one trade number.
        business.getChildOrders(Constant.getUserId(), tradeNumber, new RequestCallBack.ModelBaseCallBack<ArrayList<OrderItem.DetailEntity>>() {
            @Override
            public void onBusinessFailed(String message, String code) {
                // A failure reports the row index from the map along with the message and code.
                view.showPageInfo(tradeNumberIndex.get(tradeNumber), message, code);
            }

            @Override
            public void onBusinessSuccess(ArrayList<OrderItem.DetailEntity> data) {
                // Results for a trade number that is not in the index are dropped.
                if (tradeNumberIndex.containsKey(tradeNumber)) {
                    OrderItem orderItem = orderItems.get(tradeNumberIndex.get(tradeNumber));
                    // Each child is stamped with its parent's date, pay status as its status, good
                    // type, device, appraise status and trade number, overwriting the values it
                    // came with.
                    for (OrderItem.DetailEntity entity : data) {
                        entity.setDateTime(orderItem.getDateTime());
                        entity.setStatus(orderItem.getPayStatus());
                        entity.setGoodType(orderItem.getGoodType());
                        entity.setDevice(orderItem.getDevice());
                        entity.setAppraiseStatus(orderItem.getAppraiseStatus());
                        entity.setTradeNumber(orderItem.getTradeNumber());
                    }
                    // The fetched list replaces the parent's details instead of being added to
                    // them, and the view receives the row index, the full list and the new
                    // details.
                    orderItems.get(tradeNumberIndex.get(tradeNumber)).setDetail(data);
                    view.showOrderItems(tradeNumberIndex.get(tradeNumber), orderItems, orderItems.get(tradeNumberIndex.get(tradeNumber)).getDetail());
                }
            }
        });
    }

    @Override
    public void refundOrder(String orderCode, final String reason) {
        // Calls payOrder with the order code and reason, then dispatches on the runtime type of
        // the result.
        payCenterBusiness.payOrder(orderCode, reason, new RequestCallBack.ModelBaseCallBack<Object>() {
            @Override
            public void onBusinessFailed(String message, String errorCode) {
                if (message != null) {
                    view.showStatusMessage(message, false);
                } else {
                    view.showStatusMessage(CtoApplication.getInstance().getString(R.string.process_failed), false);
                }
            }

            @Override
            public void onBusinessSuccess(Object data) {
                if (data != null) {
                    if (data instanceof PayOrder) {
                        PayOrder payOrder = (PayOrder) data;
                        // An order paid fully in gold shows progress and no pay dialog.
                        if ("allGold".equals(payOrder.getGoldPayStatus())) {
                            view.showProgress();
                        } else {
                            String payType = payOrder.getResult().getType();
                            // Alipay opens the pay dialog, and weixin is kept as pendingPayOrder
                            // for the later check in cancelOrder; any other pay type does nothing.
                            if (ALIPAY_TYPE.equals(payType)) {
                                view.showPayDialog(payOrder);
                            } else if (WEIXIN_TYPE.equals(payType)) {
                                pendingPayOrder = payOrder;
                                view.showPayOrder(payOrder);
                            }
                        }
                    } else if (data instanceof LecturerOffline) {
                        // A lecturer-offline result is shown with the reason passed in; results of
                        // any other type do nothing.
                        LecturerOffline lecturerOffline = (LecturerOffline) data;
                        view.showLecturerOffline(lecturerOffline, reason);
                    }
                } else {
                    // A null result is shown as a failed status.
                    view.showStatusMessage("订单处理失败", false);
                }
            }
        });
    }

    /**
     * Adds a whole-list callback to the business list callback; loadOrders implements it with an
     * empty body.
     */
    interface OrderListBusinessCallback<T> extends RequestCallBack.BusinessListBaseCallBack<T> {
        void onListLoaded(ArrayList<OrderItem> containers);
    }
}
