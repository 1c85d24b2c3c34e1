/*
 * Builds requests for the checkout flow and turns the server's JSON replies into callbacks. It
 * covers loading the cart for course or package ids, creating a batch order, checking a coupon,
 * creating a purchase, and checking a pay order. Each request method fills a TreeMap with a
 * "do"/"m" action pair and the user id, runs it through HttpUtils.addChannelParams, and sends it
 * with HttpUtils. The three parse methods switch on the integer "success" field: 0 is the normal
 * path, and -3 also hands "msg" to AuthManager.openUrl. No state is kept between calls, and
 * results reach the caller only through the callback passed in.
 */
package com.evvifen.student.paycenter.checkout;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.paycenter.paycenter.LecturerOffline;
import com.evvifen.student.paycenter.paycenter.PayOrder;
import com.evvifen.student.personal.account.AuthManager;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结算业务逻辑
 */
public class CheckoutBusiness implements ICheckoutBusiness {


    /**
     * 加载结算列表
     *
     * @param isCoursePackage 是否为课程包购买
     * @param courseIds       课程Ids
     * @param callback        请求回调
     */
    @Override
    public void loadCart(final boolean isCoursePackage, String packCourseId, String[] courseIds, final boolean isFirstStudyOneSeckill, boolean isOpenFirstStudyOneSeckill, final CartCheckoutBusinessCallback<ArrayList<ICheckoutBean>> callback) {
        // Asks the server to confirm the cart ("order"/"confirm"). A TreeMap keeps the parameter
        // keys in sorted order whatever the insertion order.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "order");
        map.put("m", "confirm");
        map.put("userId", Constant.getUserId());
        // Wraps the ids as {"key":[...]}, so {"7","9"} becomes {"key":["7","9"]}. courseIds must
        // not be null: the loop sits inside a try that only catches JSONException, so a
        // NullPointerException escapes the method.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            for (String courseId : courseIds) {
                jsonArray.put(courseId);
            }
            jsonObject.put("key", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Packages go under "pack". Single courses go under "course" and always carry
        // firstDiscount=1, which package requests never send.
        if (isCoursePackage) {
            map.put("pack", jsonObject.toString());
        } else {
            map.put("course", jsonObject.toString());
            map.put("firstDiscount", "1");
        }
        // Booleans are sent as "1" or "0", so true becomes "1".
        map.put("is_from_one_seckill", isFirstStudyOneSeckill ? "1" : "0");
        map.put("is_from_user_one_seckill", isOpenFirstStudyOneSeckill ? "1" : "0");
        // The map returned by addChannelParams is the one sent, not the local map.
        TreeMap<String, String> params = HttpUtils.addChannelParams(map);
        // BaseResponseHandler calls onSuccess with the parsed JSON result, or onError with a
        // message and code.
        BaseResponseHandler baseResponseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // "lists" is required. If it is missing, getJSONArray throws and the outer
                    // catch reports onBusinessFailed(null, null).
                    JSONArray lists = result.getJSONArray("lists");
                    Gson gson = new Gson();
                    ArrayList<ICheckoutBean> beans = new ArrayList<>();
                    //购买课程Id列表
                    ArrayList<String> purchaseCourseIdList = new ArrayList<>();
                    // For packages, the whole lists array maps to CheckoutPackage beans. Only
                    // buy-list entries whose buy_status is 0 join the purchase ids, so a package
                    // whose entries have statuses 0, 1, 0 adds two ids.
                    if (isCoursePackage) {
                        ArrayList<CheckoutPackage> checkOuts = gson.fromJson(lists.toString(), new TypeToken<ArrayList<CheckoutPackage>>() {
                        }.getType());
                        beans.addAll(checkOuts);
                        for (int i = 0; i < checkOuts.size(); i++) {
                            CheckoutPackage checkoutPackage = checkOuts.get(i);
                            for (int k = 0; k < checkoutPackage.getBuyList().size(); k++) {
                                PackBean packBean = checkoutPackage.getBuyList().get(k);
                                if (packBean.getBuy_status() == 0) {
                                    purchaseCourseIdList.add(packBean.getCourseId());
                                }
                            }
                        }
                    } else {
                        // For single courses, each lists element holds its own courseList array.
                        // Every Checkout from every group is added, and every bean id is collected
                        // with no status check.
                        for (int i = 0, length = lists.length(); i < length; i++) {
                            JSONObject elem = lists.getJSONObject(i);
                            JSONArray jsonElement = elem.getJSONArray("courseList");
                            ArrayList<Checkout> checkOuts = gson.fromJson(jsonElement.toString(), new TypeToken<ArrayList<Checkout>>() {
                            }.getType());
                            beans.addAll(checkOuts);
                            for (int j = 0; j < checkOuts.size(); j++) {
                                Checkout checkout = checkOuts.get(j);
                                purchaseCourseIdList.add(checkout.getBeanId());
                            }
                        }
                    }
                    // Cart flags are reported only when both firstDiscount and isBindMobile exist.
                    // Each is true only for the exact string "1", and the rate is null when
                    // absent. This block has its own try, so a failure here does not stop the
                    // notices below.
                    try {
                        if (result.has("firstDiscount") && result.has("isBindMobile")) {
                            callback.onCartFlags("1".equals(result.getString("firstDiscount")), "1".equals(result.getString("isBindMobile")), result.has("firstDiscountRate") ? result.getString("firstDiscountRate") : null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Each optional field fires its callback only when present. The first
                    // exception skips the rest of this block but not the list delivery after it.
                    try {
                        if (result.has("discountPrice")) {
                            callback.onSpecialNotice(result.getString("discountPrice"));
                        }
                        if (result.has("copPrice")) {
                            callback.onMessage(result.getString("copPrice"));
                        }
                        // copCode is the one field reported either way: onDiscountNotice receives
                        // null when the key is absent.
                        if (result.has("copCode")) {
                            callback.onDiscountNotice(result.getString("copCode"));
                        } else {
                            callback.onDiscountNotice(null);
                        }
                        if (result.has("copTitle")) {
                            callback.onInfoNotice(result.getString("copTitle"));
                        }
                        if (result.has("crdDist")) {
                            callback.onCreditNotice(result.getString("crdDist"));
                        }
                        if (result.has("ucrdcp")) {
                            callback.onSpecialOffersFlag(result.getString("ucrdcp"));
                        }
                        // onPriceDetail needs all six keys; if any one is missing, none of them is
                        // reported.
                        if (result.has("self_gold") && result.has("free_gold") && result.has("is_need_pay_pwd") && result.has("is_set_pwd") && result.has("bindPhone") && result.has("isGoldToPay")) {
                            callback.onPriceDetail(result.getString("self_gold"), result.getString("free_gold"), result.getString("is_need_pay_pwd"), result.getString("is_set_pwd"), result.getString("bindPhone"), result.getString("isGoldToPay"));
                        }
                        if (result.has("reductionInfoBottom")) {
                            // reductionInfoBottom is read as a string and parsed by Gson into
                            // OrderReductionInfo. A malformed value throws and skips the remaining
                            // notices.
                            OrderReductionInfo orderReductionInfo = gson.fromJson(result.getString("reductionInfoBottom"), new TypeToken<OrderReductionInfo>() {
                            }.getType());
                            callback.onOrderReduction(orderReductionInfo);
                        }
                        if (result.has("payPrice")) {
                            callback.onActivityNotice(result.getString("payPrice"));
                        }
                        // creditDeducation is parsed the same way into CreditDeducation and is
                        // handed back later to submitCheckout.
                        if (result.has("creditDeducation")) {
                            CreditDeducation creditDeducation = gson.fromJson(result.getString("creditDeducation"), new TypeToken<CreditDeducation>() {
                            }.getType());
                            callback.onCreditDeducation(creditDeducation);
                        }
                        if (result.has("noactPrice")) {
                            callback.onPriceNotice(result.getString("noactPrice"));
                        }
                        if (result.has("noactPricePercent")) {
                            callback.onVipNotice(result.getString("noactPricePercent"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // order_allow_credit is read outside the inner try. A reply without it fails
                    // as a whole through onBusinessFailed(null, null), even after the notice
                    // callbacks above have fired.
                    String order_allow_credit = result.getString("order_allow_credit");
                    callback.onSaleTagNotice(order_allow_credit);
                    // The purchase ids are delivered before the beans, so onListLoaded always runs
                    // before onBusinessSuccess.
                    callback.onListLoaded(purchaseCourseIdList);
                    callback.onBusinessSuccess(beans);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                callback.onBusinessFailed(errorMsg, errorCode);
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, baseResponseHandler);
    }

    /**
     * 提交课程订单
     *
     * @param courseIds       课程Ids
     * @param requestCallBack 请求回调
     */
    @Override
    public void commitOrder(boolean isRecom, boolean firstCourseFlag, final String userId, String[] courseIds, final String credit, final String cop, final HashMap<String, String> params, final RequestCallBack.OrderCommitCallBack<OrderInfo, ShareInfo> requestCallBack) {
        // Creates a batch order ("order"/"batchcreate") with origType 3, the application's channel
        // code and the first-course discount flag as "1" or "0".
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("do", "order");
        paramsMap.put("m", "batchcreate");
        paramsMap.put("userId", userId);
        paramsMap.put("origType", "3");
        paramsMap.put("channel", CtoApplication.getInstance().getChannelCode());
        paramsMap.put("firstDiscount", firstCourseFlag ? "1" : "0");

        // Same {"key":[...]} wrapping as loadCart, with the same rule that courseIds must not be
        // null.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (String courseId : courseIds) {
                jsonArray.put(courseId);
            }
            jsonObject.put("key", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // isRecom picks "pack" over "course" as the key for the id list.
        if (isRecom) {
            paramsMap.put("pack", jsonObject.toString());
        } else {
            paramsMap.put("course", jsonObject.toString());
        }
        // Null and empty credit both become an empty "crd", so the key is always sent. "cop" below
        // follows the same rule.
        if (credit == null || "".equals(credit)) {
            paramsMap.put("crd", "");
        } else {
            paramsMap.put("crd", credit);
        }
        if (cop == null || "".equals(cop)) {
            paramsMap.put("cop", "");
        } else {
            paramsMap.put("cop", cop);
        }

        TreeMap<String, String> registerParams = HttpUtils.addChannelParams(paramsMap);
        // Gets the raw body. Non-JSON text fails in the JSONObject constructor and is reported as
        // (null, null). HTTP failures also report (null, null), dropping the status and error
        // text.
        HttpResponseHandler responseHandler = new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    parseBatchOrderResponse(jsonObject, requestCallBack);
                } catch (Exception e) {
                    e.printStackTrace();
                    requestCallBack.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                requestCallBack.onBusinessFailed(null, null);
            }
        };
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, registerParams, responseHandler);
    }

    /**
     * Decodes the batch-create reply by its "success" code. optInt gives 0 when the field is
     * absent or not a number, so such a reply takes the success branch. With a null callBack
     * nothing is reported in any branch.
     */
    public void parseBatchOrderResponse(JSONObject result, RequestCallBack.OrderCommitCallBack<OrderInfo, ShareInfo> callBack) {
        int success;
        String msg = null;
        try {
            success = result.optInt("success");
            msg = result.optString("msg");

            switch (success) {
                // A "result" object with "data" becomes an OrderInfo success. Without "data", its
                // inner "msg" is reported. If that inner "msg" is missing, getString throws into
                // the outer catch, which only logs, so the callback is never called.
                case 0:
                    //订单创建成功
                    JSONObject successObject = result.optJSONObject("result");
                    if (callBack != null) {
                        if (successObject == null) {
                            callBack.onBusinessFailed(msg, null);
                        } else if (successObject.has("data")) {
                            JSONObject dataObject = successObject.getJSONObject("data");
                            Gson gson = new Gson();
                            OrderInfo orderInfo = gson.fromJson(dataObject.toString(), OrderInfo.class);
                            callBack.onBusinessSuccess(orderInfo);
                        } else {
                            callBack.onBusinessFailed(successObject.getString("msg"), null);
                        }
                    }
                    break;
                // -3 follows the same OrderInfo path. The code "-3" is passed on only when
                // "result" is present but not an object, because optJSONObject then returns null.
                case -3:
                    try {
                        if (result.has("result")) {
                            try {
                                JSONObject resultObject = result.optJSONObject("result");
                                if (callBack != null) {
                                    if (resultObject != null) {
                                        try {
                                            if (resultObject.has("data")) {
                                                JSONObject dataObject = resultObject.getJSONObject("data");
                                                Gson gson = new Gson();
                                                OrderInfo orderInfo = gson.fromJson(dataObject.toString(), OrderInfo.class);
                                                callBack.onBusinessSuccess(orderInfo);
                                            } else {
                                                callBack.onBusinessFailed(msg, null);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            callBack.onBusinessFailed(e.getMessage(), null);

                                        }
                                    } else {
                                        callBack.onBusinessFailed(msg, String.valueOf(success));
                                    }
                                }
                            } catch (Exception e) {
                                if (callBack != null) {
                                    callBack.onBusinessFailed(msg, null);
                                }
                                e.printStackTrace();
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onBusinessFailed(msg, null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // openUrl runs for every -3 reply, after the callback and even when an order
                    // was delivered. Its own try keeps its failure from reaching the callback.
                    try {
                        AuthManager.getInstance().openUrl(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Code 10 parses the whole "result" object as ShareInfo and sends it to
                // onOrderCommit instead of onBusinessSuccess.
                case 10:
                    JSONObject resultObj = result.optJSONObject("result");
                    if (callBack != null) {
                        if (resultObj != null) {
                            try {
                                Gson gson = new Gson();
                                ShareInfo shareInfo = gson.fromJson(resultObj.toString(), ShareInfo.class);
                                callBack.onOrderCommit(shareInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callBack.onBusinessFailed(e.getMessage(), null);
                            }
                        } else {
                            callBack.onBusinessFailed(msg, String.valueOf(success));
                        }
                    }
                    break;
                // Any other code reports the top-level msg with a null error code.
                default:
                    if (callBack != null) {
                        callBack.onBusinessFailed(msg, null);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 提交优惠劵
     *
     * @param userId          用户id
     * @param selectCourseIds 课程id
     * @param discount        优惠劵
     * @param callBack        请求回调
     */
    @Override
    public void applyCoupon(@NonNull final String userId, @NonNull String[] selectCourseIds, @NonNull String discount, final RequestCallBack.ModelBaseCallBack<Object> callBack) {
        // Checks a coupon ("order"/"checkCoupon") against the selected courses. The ids go under
        // "courseId" rather than "course".
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("do", "order");
        paramsMap.put("m", "checkCoupon");
        paramsMap.put("userId", userId);
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (String courseId : selectCourseIds) {
                jsonArray.put(courseId);
            }
            jsonObject.put("key", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        paramsMap.put("courseId", jsonObject.toString());
        // The coupon is upper-cased before sending, so "ab12" goes out as "AB12".
        paramsMap.put("coupon", discount.toUpperCase());
        TreeMap<String, String> registerParams = HttpUtils.addChannelParams(paramsMap);
        BaseResponseHandler baseResponseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Success carries no data, and the content of result is not read.
                callBack.onBusinessSuccess(null);
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                callBack.onBusinessFailed(errorMsg, errorCode);
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, registerParams, baseResponseHandler);
    }

    /**
     * 提交结算信息
     *
     * @param userId          用户id
     * @param selectCourseIds 课程id
     * @param isThirdPay      是否第三方支付
     * @param payPassword     支付密码
     * @param payType         支付方式
     * @param callBack        请求回调
     */
    @Override
    public void submitCheckout(boolean useCreditDeduction, CreditDeducation creditDeducation, String ss, boolean isRecom, final String userId, @NonNull String[] selectCourseIds, final String credit, final String cop, final boolean isThirdPay, final boolean isGoldPay, String payPassword, String payType, boolean isFirstStudyOneSeckill, boolean isOpenFirstStudyOneSeckill, final String recomCourseIds, final RequestCallBack.ModelBaseCallBack<Object> callBack) {
        // Creates the purchase ("to-buy"/"create") with origType 3 and both seckill flags as "1"
        // or "0". The flag keys are camelCase here, unlike loadCart's snake_case keys.
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("do", "to-buy");
        paramsMap.put("m", "create");
        paramsMap.put("userId", userId);
        paramsMap.put("origType", "3");
        paramsMap.put("isFromOneSeckill", isFirstStudyOneSeckill ? "1" : "0");
        paramsMap.put("isFromUserOneSeckill", isOpenFirstStudyOneSeckill ? "1" : "0");
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (String courseId : selectCourseIds) {
                jsonArray.put(courseId);
            }
            jsonObject.put("key", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The deduction is sent only when useCreditDeduction is true. serializeNulls keeps empty
        // fields as explicit JSON nulls, so a field with no value appears as "name":null instead
        // of being left out.
        if (useCreditDeduction) {
            try {
                Gson gson = new GsonBuilder().serializeNulls().create();
                paramsMap.put("creditDeducation", gson.toJson(creditDeducation));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Package purchases also send recomCourseIds as "pack_course_ids" next to the "pack" id
        // list.
        if (isRecom) {
            paramsMap.put("pack", jsonObject.toString());
            paramsMap.put("pack_course_ids", recomCourseIds);
        } else {
            paramsMap.put("course", jsonObject.toString());
        }
        // Null and empty credit and coupon values are sent as empty strings, as in commitOrder.
        if (credit == null || "".equals(credit)) {
            paramsMap.put("crd", "");
        } else {
            paramsMap.put("crd", credit);
        }
        if (cop == null || "".equals(cop)) {
            paramsMap.put("cop", "");
        } else {
            paramsMap.put("cop", cop);
        }
        paramsMap.put("thirdPay", isThirdPay ? "1" : "0");
        paramsMap.put("useGold", isGoldPay ? "1" : "0");
        // payType and password are left out entirely when null or empty, not sent blank.
        if (!TextUtils.isEmpty(payType)) {
            paramsMap.put("payType", payType);
        }
        if (!TextUtils.isEmpty(payPassword)) {
            paramsMap.put("password", payPassword);
        }
        TreeMap<String, String> registerParams = HttpUtils.addChannelParams(paramsMap);
        // Same raw-body handling as commitOrder, decoded by parseCreateOrderResponse.
        HttpResponseHandler responseHandler = new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    parseCreateOrderResponse(jsonObject, callBack);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                callBack.onBusinessFailed(null, null);
            }
        };
        // Unlike the other requests in this class, this one is sent with HttpUtils.requestAsync.
        HttpUtils.requestAsync(Constant.Address.baseUrl, registerParams, responseHandler);
    }

    /**
     * Decodes the create reply by "success", where a missing code counts as 0. Callers must check
     * the success value's type: it is a message_id String on success, or a LecturerOffline for
     * code -9999.
     */
    public void parseCreateOrderResponse(JSONObject result, RequestCallBack.ModelBaseCallBack<Object> callBack) {
        int success;
        String msg = null;
        try {
            success = result.optInt("success");
            msg = result.optString("msg");

            switch (success) {
                case 0:
                    // The message_id is the order id that createPayOrder later sends. Without it,
                    // the inner "msg" is reported with code "0".
                    JSONObject successObject = result.optJSONObject("result");
                    if (callBack != null) {
                        if (successObject != null) {
                            if (successObject.has("message_id")) {
                                callBack.onBusinessSuccess(successObject.getString("message_id"));
                            } else {
                                callBack.onBusinessFailed(successObject.getString("msg"), String.valueOf(success));
                            }
                        } else {
                            callBack.onBusinessFailed(msg, null);
                        }
                    }
                    break;
                // -9999 parses "result" as LecturerOffline and attaches the top-level msg as its
                // tip text. This case is delivered through onBusinessSuccess, not as a failure.
                case -9999:
                    //返回讲师下线信息
                    try {
                        if (result.has("result")) {
                            try {
                                JSONObject offlineObject = result.optJSONObject("result");
                                if (callBack != null) {
                                    if (offlineObject != null) {
                                        LecturerOffline offline = new Gson().fromJson(offlineObject.toString(), LecturerOffline.class);
                                        offline.setTipMsg(msg);
                                        callBack.onBusinessSuccess(offline);
                                    } else {
                                        callBack.onBusinessFailed(msg, null);
                                    }
                                }
                            } catch (Exception e) {
                                if (callBack != null) {
                                    callBack.onBusinessFailed(msg, null);
                                }
                                e.printStackTrace();
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onBusinessFailed(msg, null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // -3 accepts a message_id the same way as code 0, then always passes msg to
                // openUrl.
                case -3:
                    try {
                        if (result.has("result")) {
                            try {
                                JSONObject resultObject = result.optJSONObject("result");
                                if (callBack != null) {
                                    if (resultObject != null) {
                                        try {
                                            if (resultObject.has("message_id")) {
                                                callBack.onBusinessSuccess(resultObject.getString("message_id"));
                                            } else {
                                                callBack.onBusinessFailed(msg, String.valueOf(success));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            callBack.onBusinessFailed(e.getMessage(), null);

                                        }
                                    } else {
                                        callBack.onBusinessFailed(msg, String.valueOf(success));
                                    }
                                }
                            } catch (Exception e) {
                                if (callBack != null) {
                                    callBack.onBusinessFailed(msg, null);
                                }
                                e.printStackTrace();
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onBusinessFailed(msg, null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Here a failing openUrl is also reported, as onBusinessFailed(null, null).
                    try {
                        AuthManager.getInstance().openUrl(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onBusinessFailed(null, null);
                    }
                    break;
                // Unknown codes pass the code on as text, so 5 becomes "5".
                default:
                    if (callBack != null) {
                        callBack.onBusinessFailed(msg, String.valueOf(success));
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onBusinessFailed(null, null);
        }

    }


    /**
     * Checks the pay order ("to-buy"/"check"). orderId is sent as "message_id" and payType as
     * "protocol_id".
     */
    @Override
    public void createPayOrder(String userId, String payType, String orderId, final CheckoutNewContract.OrderCommitCallBack<PayOrder, ShareInfo> requestCallBack) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("do", "to-buy");
        paramsMap.put("m", "check");
        paramsMap.put("message_id", orderId);
        paramsMap.put("userId", userId);
        paramsMap.put("protocol_id", payType);
        HttpUtils.addChannelParams(paramsMap);
        HttpResponseHandler responseHandler = new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    parsePayOrderResponse(jsonObject, requestCallBack);
                } catch (Exception e) {
                    e.printStackTrace();
                    requestCallBack.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                requestCallBack.onBusinessFailed(null, null);
            }
        };
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, paramsMap, responseHandler);
    }

    /**
     * Decodes the pay-check reply by "success". A missing "status" makes getString throw into the
     * outer catch, which only logs.
     */
    public void parsePayOrderResponse(JSONObject result, CheckoutNewContract.OrderCommitCallBack<PayOrder, ShareInfo> callBack) {
        int success;
        String msg = null;
        try {
            success = result.optInt("success");
            msg = result.optString("msg");

            switch (success) {
                // Code 0 needs status "success" plus a "data" object to produce a PayOrder. Any
                // other status, or a missing "data", goes to reportFailure.
                case 0:
                    JSONObject successObject = result.optJSONObject("result");
                    if (callBack != null) {
                        if (successObject != null) {
                            if ("success".equals(successObject.getString("status"))) {
                                if (successObject.has("data")) {
                                    JSONObject dataObject = successObject.getJSONObject("data");
                                    Gson gson = new Gson();
                                    PayOrder payOrder = gson.fromJson(dataObject.toString(), PayOrder.class);
                                    callBack.onBusinessSuccess(payOrder);
                                } else {
                                    reportFailure(successObject, callBack);
                                }
                            } else {
                                reportFailure(successObject, callBack);
                            }
                        } else {
                            callBack.onBusinessFailed(msg, String.valueOf(success));
                        }
                    }
                    break;
                // -3 applies the same status and data checks as code 0, then passes msg to openUrl
                // whatever the outcome.
                case -3:
                    try {
                        if (result.has("result")) {
                            try {
                                JSONObject resultObject = result.optJSONObject("result");
                                if (callBack != null) {
                                    if (resultObject != null) {
                                        if ("success".equals(resultObject.getString("status"))) {
                                            if (resultObject.has("data")) {
                                                JSONObject dataObject = resultObject.getJSONObject("data");
                                                Gson gson = new Gson();
                                                PayOrder orderInfo = gson.fromJson(dataObject.toString(), PayOrder.class);
                                                callBack.onBusinessSuccess(orderInfo);
                                            } else {
                                                reportFailure(resultObject, callBack);
                                            }
                                        } else {
                                            reportFailure(resultObject, callBack);
                                        }
                                    } else {
                                        callBack.onBusinessFailed(msg, String.valueOf(success));
                                    }
                                }
                            } catch (Exception e) {
                                if (callBack != null) {
                                    callBack.onBusinessFailed(msg, null);
                                }
                                e.printStackTrace();
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onBusinessFailed(msg, null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        AuthManager.getInstance().openUrl(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Code 10 parses "result" as ShareInfo and reports it through onProgress.
                case 10:
                    JSONObject resultObj = result.optJSONObject("result");
                    if (callBack != null) {
                        if (resultObj != null) {
                            try {
                                Gson gson = new Gson();
                                ShareInfo shareInfo = gson.fromJson(resultObj.toString(), ShareInfo.class);
                                callBack.onProgress(shareInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callBack.onBusinessFailed(e.getMessage(), null);
                            }
                        } else {
                            callBack.onBusinessFailed(msg, String.valueOf(success));
                        }
                    }
                    break;
                // -99 calls onStart with no payload.
                case -99:
                    callBack.onStart();
                    break;
                default:
                    if (callBack != null) {
                        callBack.onBusinessFailed(msg, null);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports the server's "message" text, or null when absent. The error code is always null.
     */
    private void reportFailure(JSONObject returnObject, CheckoutNewContract.OrderCommitCallBack<PayOrder, ShareInfo> callBack) throws JSONException {
        if (returnObject.has("message")) {
            callBack.onBusinessFailed(returnObject.getString("message"), null);
        } else {
            callBack.onBusinessFailed(null, null);
        }
    }
}
