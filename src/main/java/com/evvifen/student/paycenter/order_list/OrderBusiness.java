/*
 * Runs the order requests as signed GET calls to the base address. Each call builds a key-sorted
 * parameter map in which the do and m pair selects the server action, and channel parameters are
 * added just before sending. Replies arrive through BaseResponseHandler as a JSON object, and item
 * lists are parsed with Gson into OrderItem or DetailEntity lists. The order list reports its
 * paging totals first. It then copies order-level fields onto each detail entry so that a detail
 * can be shown on its own. Handler errors and parse exceptions both end in onBusinessFailed.
 */
package com.evvifen.student.paycenter.order_list;

import android.text.TextUtils;

import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

class OrderBusiness implements IOrderBusiness {
    @Override
    public void getOrderList(String userId,
                             String status,
                             String currentPage, String pageSize,
                             final OrderPresenter.OrderListBusinessCallback<ArrayList<OrderItem>> callback) {
        // TreeMap keeps the parameters in key order. The same map then goes through
        // addChannelParams and into the request.
        TreeMap<String,String> params = new TreeMap<>();
        params.put("do","user");
        params.put("m","buylist");
        params.put("userId",userId);
        params.put("status",status);
        params.put("pack","1");
        params.put("page",currentPage);
        params.put("pageSize",pageSize);
        params.put("orderVersion","1");

        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject retData) {
                try {
                    // Paging is reported only when pageTotal is present, and before the items.
                    // itemTotal becomes -1 when it is missing, and pageSize is always passed as
                    // -1.
                    if (retData.has("pageTotal")){
                        int totalItem = retData.has("itemTotal")?
                                StringUtils.toInt(retData.getString("itemTotal")):-1;
                        int pageSize = -1;
                        int totalPage = retData.has("pageTotal")?
                                StringUtils.toInt(retData.getString("pageTotal")):-1;
                        callback.onListLoaded(totalItem,pageSize,totalPage);
                    }

                    // A missing itemList is handled the same way as empty text.
                    String content = retData.has("itemList")?
                            retData.getString("itemList"):null;
                    // Without valid item text, the caller gets a success with null rather than an
                    // empty list.
                    if(CheckUtils.isValidText(content)){
                        /*订单列表*/
                        ArrayList<OrderItem> orderItems =
                                new Gson().fromJson(content,new TypeToken<ArrayList<OrderItem>>(){}.getType());
                        // Each detail receives its parent's date, good type, device, trade number
                        // and appraise status, and its status is set from the parent's pay status.
                        // This lets a detail bound alone, as OrderAdapter does for single-detail
                        // orders, carry the order's values.
                        for (OrderItem orderItem : orderItems) {
                            List<OrderItem.DetailEntity> details = orderItem.getDetail();
                            if (details!=null && !details.isEmpty()){
                                for (OrderItem.DetailEntity detail:details){
                                    detail.setDateTime(orderItem.getDateTime());
                                    detail.setGoodType(orderItem.getGoodType());
                                    detail.setStatus(orderItem.getPayStatus());
                                    detail.setDevice(orderItem.getDevice());
                                    detail.setTradeNumber(orderItem.getTradeNumber());
                                    detail.setAppraiseStatus(orderItem.getAppraiseStatus());
                                }
                            }
                        }
                        if (callback!=null){
                            callback.onBusinessSuccess(orderItems);
                        }
                    } else {
                        if (callback!=null){
                            callback.onBusinessSuccess(null);
                        }
                    }
                } catch (Exception e) {
                    // JSON and Gson failures are reported as a failure with a null code.
                    e.printStackTrace();
                    if (callback!=null){
                        callback.onBusinessFailed(e.getMessage(),null);
                    }
                }
            }

            @Override
            public void onError(String msg, String code) {
                if (callback!=null) {
                    callback.onBusinessFailed(msg,code);
                }
            }
        });
        // Called after all the action parameters are in the map and just before the request is
        // queued.
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl,
                params,handler);
    }

    @Override
    public void getChildOrders(String userId,
                               String orderNumber,
                               final RequestCallBack.ModelBaseCallBack<ArrayList<OrderItem.DetailEntity>> callback) {
        TreeMap<String,String> params = new TreeMap<>();
        params.put("do","user");
        params.put("m","childorders");
        params.put("userId",userId);
        // orderNumber names the multi-course order whose child entries are wanted.
        params.put("orderNumber",orderNumber);

        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl,
                params,
                new BaseResponseHandler(new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject retData) {
                        try {
                            String content = retData.has("itemList")?retData.getString("itemList"):null;
                            // A missing or empty itemList gives a success with null.
                            if (!TextUtils.isEmpty(content)){
                                ArrayList<OrderItem.DetailEntity> details =
                                        new Gson().fromJson(content,new TypeToken<ArrayList<OrderItem.DetailEntity>>(){}.getType());
                                callback.onBusinessSuccess(details);
                            } else {
                                callback.onBusinessSuccess(null);
                            }
                        } catch (Exception e) {
                            // Parse failures become a failure with the exception message and a
                            // null code.
                            e.printStackTrace();
                            callback.onBusinessFailed(e.getMessage(),null);
                        }
                    }

                    @Override
                    public void onError(String msg, String code) {
                        callback.onBusinessFailed(msg,code);
                    }
                }));
    }

    @Override
    public void cancelOrder(String userId, String orderId, String tradeNumber, String orderNumber,
                              final String action,
                              final RequestCallBack.ModelBaseCallBack<String> callback) {
        TreeMap<String,String> params = new TreeMap<>();
        params.put("do","user");
        params.put("m","cancelorder");
        params.put("userId",userId);
        // The order to cancel is identified by its trade number.
        params.put("tradeNumber",tradeNumber);

        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject retData) {
                // Any successful reply counts as done: the response body is not read, and null is
                // passed on.
                if (callback!=null){
                    callback.onBusinessSuccess(null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                if (callback!=null) {
                    callback.onBusinessFailed(msg, code);
                }
            }
        });
        // Here the map returned by addChannelParams is the one that is signed and sent.
        TreeMap<String,String> map = HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl,map,handler);
    }

}
