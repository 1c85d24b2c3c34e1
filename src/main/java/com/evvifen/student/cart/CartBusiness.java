/*
 * Builds the shopping-cart requests for the course shop and turns their JSON replies into
 * presenter callbacks. Each request method fills a sorted map with the pair do=cart, a method key
 * m that selects the server action (usercart, usercart2, del, add or check) and its own arguments,
 * runs the map through HttpUtils.addChannelParams and hands it to HttpUtils.enqueueSignedGet with
 * Constant.Address.baseUrl. Replies come back through a BaseResponseHandler wrapping a
 * ResponseParser.ICallback, which splits them into onSuccess with the parsed JSON object or
 * onError with a message and a code. Error paths forward that message and code unchanged, while
 * the two cart-list loaders read optional keys one by one and fire several callbacks in a fixed
 * order that ends with onBusinessSuccess. The class keeps no fields, so requests share no state
 * here and may be issued in any order.
 */
package com.evvifen.student.cart;

import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state, so one instance can serve any number of requests; every method returns void and
 * its outcome reaches the caller only through the callback it was given.
 */
public class CartBusiness {

    /**
     * Loads the cart for the given user with m=usercart and reports the parts of the reply in this
     * order: onCartInfo always, onReductionInfo only when the reply has reductionInfo, then
     * onBusinessSuccess with the parsed list or null. A transport or server error skips all of
     * these and calls onBusinessFailed once with the handler's message and code.
     */
    void getCartList(String userId, final CartPresenter.CartListCallback callback) {
        // A TreeMap keeps the keys in ascending order, so the same arguments always yield the same
        // parameter order no matter in which order they are put, before the map is handed to the
        // signed request below.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("do", "cart");
        params.put("m", "usercart");
        params.put("userId", userId);
        // Sent as the constant "1" by both cart-list loaders; the deletion, add and check requests
        // do not send it.
        params.put("structChange", "1");
        // The returned map is not kept here and params itself is sent below, whereas
        // deleteCourses, addCourse and checkCourses send the map that addChannelParams returns.
        HttpUtils.addChannelParams(params);
        // Both branches of this callback run only after the request completes; onSuccess parses
        // the reply, onError passes the failure on untouched.
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Any JSONException or Gson parse error in this block jumps to the catch, which
                // reports onBusinessSuccess(null); callbacks that already fired before the failure
                // are not undone.
                try {
                    // One Gson instance per reply, reused for the reductionInfo object and the
                    // cartList array below.
                    Gson gson = new Gson();
                    //回调限时促销信息
                    if (response.has("firstDiscount")) {
                        // firstDiscount is required for this branch; firstDiscountRate is optional
                        // and stays null when the reply lacks it.
                        String firstDiscount = response.getString("firstDiscount");
                        String firstDiscountRate = null;
                        if (response.has("firstDiscountRate")) {
                            firstDiscountRate = response.getString("firstDiscountRate");
                        }
                        // For a reply holding firstDiscount "1" and no firstDiscountRate, the
                        // presenter receives onCartInfo("1", null); with both keys it receives
                        // both strings as read.
                        callback.onCartInfo(firstDiscount, firstDiscountRate);
                    } else {
                        // With no firstDiscount key the presenter gets the string pair "0", "0",
                        // never null, so its handling of a missing discount must treat "0" as the
                        // empty case.
                        callback.onCartInfo("0", "0");
                    }
                    //回调满减相关
                    if (response.has("reductionInfo")) {
                        // The nested object is turned back into text and parsed by Gson into
                        // ReductionInfo; the anonymous TypeToken subclass carries the target type.
                        // When the key is absent no onReductionInfo call happens at all, so the
                        // presenter keeps whatever it last received.
                        ReductionInfo reductionInfo = gson.fromJson(response.getJSONObject("reductionInfo").toString(), new TypeToken<ReductionInfo>() {
                        }.getType());
                        callback.onReductionInfo(reductionInfo);
                    }
                    //回调课程信息
                    if (response.has("cartList")) {
                        // The TypeToken anonymous subclass keeps the generic element type at
                        // runtime, so Gson builds Cart objects instead of raw maps for each entry
                        // of the array.
                        ArrayList<Cart> cartList = gson.fromJson(response.getJSONArray("cartList").toString(), new TypeToken<ArrayList<Cart>>() {
                        }.getType());
                        callback.onBusinessSuccess(cartList);
                    } else {
                        // A reply without cartList yields null rather than an empty list, so the
                        // success handler must accept null.
                        callback.onBusinessSuccess(null);
                    }
                } catch (Exception e) {
                    // A parse failure is reported as a success with a null list, not as
                    // onBusinessFailed, so the presenter sees the same signal as a reply without
                    // cartList. An exception thrown by any callback inside the try, including
                    // onBusinessSuccess itself, also lands here and leads to a further
                    // onBusinessSuccess(null).
                    callback.onBusinessSuccess(null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                // Server or network failures skip all the cart callbacks and reach the presenter
                // only as this one call.
                callback.onBusinessFailed(msg, code);
            }
        });
        // Sends params, already extended in place by the call above, to the base address; the
        // method returns without waiting for the reply.
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handler);

    }

    /**
     * Loads the cart with m=usercart2 for the user from Constant.getUserId() and the caller's
     * checkedCourse selection, then reports in this order: onMessage, onPromotionInfo,
     * onReductionInfo only if present, onCouponError, and last onBusinessSuccess. Unlike
     * getCartList the user id is not a parameter, so it comes from whatever Constant holds at call
     * time.
     */
    void getNewCartList(String checkedCourse, final NewCartPresenter.NewCartListCallback callback) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("do", "cart");
        params.put("m", "usercart2");
        params.put("structChange", "1");
        params.put("userId", Constant.getUserId());
        // Passed to the server exactly as the caller built it; this method does not parse or check
        // the selection format.
        params.put("checkedCourse", checkedCourse);
        HttpUtils.addChannelParams(params);
        // Same split as in getCartList: parse on success, forward message and code on error.
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // A failure anywhere in this block leaves the callbacks that already ran in place
                // and ends in onBusinessSuccess(null) from the catch.
                try {
                    // Shared by the ReductionInfo and NewCart list parses below.
                    Gson gson = new Gson();
                    //回调首单优惠信息
                    if (response.has("firstOrderTips")) {
                        // The tip text is passed as read, which may be an empty string; only a
                        // missing key gives null.
                        String firstOrderInfo = response.getString("firstOrderTips");
                        callback.onMessage(firstOrderInfo);
                    } else {
                        // A null message tells the presenter that the reply carried no first-order
                        // tip.
                        callback.onMessage(null);
                    }


                    //回调限时促销信息
                    int checkedCourseNum = 0;
                    // Stays 0 when the key is missing; a value that is not a number makes getInt
                    // throw, which skips the remaining callbacks and ends in
                    // onBusinessSuccess(null) after onMessage has already run.
                    if (response.has("checkedCourseNum")) {
                        checkedCourseNum = response.getInt("checkedCourseNum");
                    }
                    // totalPrice gates the whole promotion callback, while totalNewPrice and
                    // totalReducePrice are optional inside it. For a reply with totalPrice "100"
                    // and totalNewPrice "80" but no totalReducePrice, the presenter gets
                    // onPromotionInfo("80", "100", "", n).
                    if (response.has("totalPrice")) {
                        String totalPrice = response.getString("totalPrice");;
                        // Missing values inside this branch default to the empty string, unlike
                        // the "0" used when totalPrice itself is absent, so the presenter may see
                        // either form for a missing price.
                        String totalNewPrice = "";
                        String totalReducePrice = "";
                        if (response.has("totalNewPrice")) {
                            totalNewPrice = response.getString("totalNewPrice");
                        }
                        if (response.has("totalReducePrice")) {
                            totalReducePrice = response.getString("totalReducePrice");
                        }
                        // The argument order is new price, total price, reduced price and course
                        // count, which differs from the order the keys are read above.
                        callback.onPromotionInfo(totalNewPrice, totalPrice, totalReducePrice, checkedCourseNum);
                    } else {
                        // Without totalPrice every price is reported as "0" and the count as 0,
                        // even when checkedCourseNum was read above.
                        callback.onPromotionInfo("0", "0", "0",0);
                    }
                    //回调满减相关
                    if (response.has("reductionInfo")) {
                        // Parsed only when present, as in getCartList; an absent key produces no
                        // onReductionInfo call.
                        ReductionInfo reductionInfo = gson.fromJson(response.getJSONObject("reductionInfo").toString(), new TypeToken<ReductionInfo>() {
                        }.getType());
                        callback.onReductionInfo(reductionInfo);
                    }
                    //回调优惠券相关
                    if (response.has("discountReduceInfo") ) {
                        // getJSONObject throws if the value is not an object, which sends control
                        // to the catch and skips onCouponError and the cart list.
                        JSONObject jsonObject = response.getJSONObject("discountReduceInfo");
                        // Each field stays null if the object lacks it, so one of the two may be
                        // null while the other is set.
                        String couponText = null;
                        String couponLink = null;
                        if (jsonObject.has("text")) {
                            couponText = jsonObject.getString("text");
                        }
                        if (jsonObject.has("link")) {
                            couponLink = jsonObject.getString("link");
                        }
                        // Called whenever the block exists, even if text and link are empty
                        // strings; the presenter decides from the values whether to show anything.
                        callback.onCouponError(couponText, couponLink);
                    } else {
                        // A null pair means the reply carried no coupon block at all.
                        callback.onCouponError(null,null);
                    }
                    //回调课程信息
                    if (response.has("cartList")) {
                        // Entries become NewCart objects, a different model from the Cart objects
                        // built by getCartList; the TypeToken keeps that element type at runtime.
                        ArrayList<NewCart> cartList = gson.fromJson(response.getJSONArray("cartList").toString(), new TypeToken<ArrayList<NewCart>>() {}.getType());
                        callback.onBusinessSuccess(cartList);
                    } else {
                        // As in getCartList, a reply without cartList reports null instead of an
                        // empty list.
                        callback.onBusinessSuccess(null);
                    }
                } catch (Exception e) {
                    // Parse failures and exceptions thrown by the callbacks above both end here,
                    // so onBusinessSuccess(null) can follow a partly delivered set of callbacks.
                    callback.onBusinessSuccess(null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                // Failures reach the presenter only through this call; none of the other callbacks
                // fire in that case.
                callback.onBusinessFailed(msg, code);
            }
        });
        // Sends params, extended in place by addChannelParams, and returns at once; the reply is
        // handled by the handler built above.
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handler);
    }

    /**
     * Parses a fixed JSON literal that has the same keys the usercart2 reply handler reads: a
     * cartList with one group whose lec entries each hold a courseList, plus checkedCourseNum,
     * discountReduceInfo, firstOrderTips and the three totals. Returns null when parsing fails,
     * after printing the stack trace.
     */
    private JSONObject getSampleCartJson() {
        // Inside the literal, ActInfo is an empty array for ordinary courses and an object with
        // discount fields for discounted ones, and the top-level totals are numbers rather than
        // strings.
        String jsonStr = "{\n" +
                "    \"cartList\": [\n" +
                "        {\n" +
                "            \"collectOrdersText\": \"去凑单>\",\n" +
                "            \"isWhole\": 0,\n" +
                "            \"lec\": [\n" +
                "                {\n" +
                "                    \"courseList\": [\n" +
                "                        {\n" +
                "                            \"ActInfo\": [],\n" +
                "                            \"backCoin\": 0,\n" +
                "                            \"courseId\": 1586,\n" +
                "                            \"courseTitle\": \"【讲师一】PowerPoint2010视频教程\",\n" +
                "                            \"discount\": 0,\n" +
                "                            \"expire\": \"永久\",\n" +
                "                            \"goldCoin\": \"199.00\",\n" +
                "                            \"imageMarker\": \"\",\n" +
                "                            \"imgUrl\": \"https://img.example/images/201607/55b0a9336bb451717ef6407124330c904aa6fc.jpg\",\n" +
                "                            \"isActivity\": 0,\n" +
                "                            \"isMobilePrivilege\": 0,\n" +
                "                            \"isReduction\": 0,\n" +
                "                            \"is_promotion\": 0,\n" +
                "                            \"lecId\": 1129943,\n" +
                "                            \"mobileInfo\": [],\n" +
                "                            \"oldPrice\": \"199.00\",\n" +
                "                            \"originPriceVipCapsule\": {},\n" +
                "                            \"priceType\": \"normal\",\n" +
                "                            \"saleTag\": []\n" +
                "                        }\n" +
                "                    ],\n" +
                "                    \"hasCoupon\": 0,\n" +
                "                    \"lecId\": 1129943,\n" +
                "                    \"lecName\": \"讲师一\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"courseList\": [\n" +
                "                        {\n" +
                "                            \"ActInfo\": [],\n" +
                "                            \"backCoin\": 0,\n" +
                "                            \"courseId\": 6618,\n" +
                "                            \"courseTitle\": \"5.7.Framebuffer驱动详解-Linux驱动开发第7部分\",\n" +
                "                            \"discount\": 0,\n" +
                "                            \"expire\": \"永久\",\n" +
                "                            \"goldCoin\": \"39.00\",\n" +
                "                            \"imageMarker\": \"\",\n" +
                "                            \"imgUrl\": \"https://img.example/images/201607/235fbfb672efa5737334417cf586ccd04fc065.jpg\",\n" +
                "                            \"isActivity\": 0,\n" +
                "                            \"isMobilePrivilege\": 0,\n" +
                "                            \"isReduction\": 0,\n" +
                "                            \"is_promotion\": 0,\n" +
                "                            \"lecId\": 9584512,\n" +
                "                            \"mobileInfo\": [],\n" +
                "                            \"oldPrice\": \"39.00\",\n" +
                "                            \"originPriceVipCapsule\": {},\n" +
                "                            \"priceType\": \"normal\",\n" +
                "                            \"saleTag\": []\n" +
                "                        }\n" +
                "                    ],\n" +
                "                    \"hasCoupon\": 0,\n" +
                "                    \"lecId\": 9584512,\n" +
                "                    \"lecName\": \"讲师二\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"courseList\": [\n" +
                "                        {\n" +
                "                            \"ActInfo\": [],\n" +
                "                            \"backCoin\": 0,\n" +
                "                            \"courseId\": 8580,\n" +
                "                            \"courseTitle\": \"【讲师三】Citrix XenApp and XenDesktop 7.11全新深度演绎（上）\",\n" +
                "                            \"discount\": 0,\n" +
                "                            \"expire\": \"永久\",\n" +
                "                            \"goldCoin\": \"259.00\",\n" +
                "                            \"imageMarker\": \"\",\n" +
                "                            \"imgUrl\": \"https://img.example/images/201703/a912eea394f5977e5418629bf01f48f59d9819.jpg\",\n" +
                "                            \"isActivity\": 0,\n" +
                "                            \"isMobilePrivilege\": 0,\n" +
                "                            \"isReduction\": 0,\n" +
                "                            \"is_promotion\": 0,\n" +
                "                            \"lecId\": 7168277,\n" +
                "                            \"mobileInfo\": [],\n" +
                "                            \"oldPrice\": \"259.00\",\n" +
                "                            \"originPriceVipCapsule\": {},\n" +
                "                            \"priceType\": \"normal\",\n" +
                "                            \"saleTag\": []\n" +
                "                        }\n" +
                "                    ],\n" +
                "                    \"hasCoupon\": 0,\n" +
                "                    \"lecId\": 7168277,\n" +
                "                    \"lecName\": \"讲师三\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"courseList\": [\n" +
                "                        {\n" +
                "                            \"ActInfo\": [],\n" +
                "                            \"backCoin\": 0,\n" +
                "                            \"courseId\": 10260,\n" +
                "                            \"courseTitle\": \"【讲师四】Photoshop(PS)软件基础实用技巧标准视频教程\",\n" +
                "                            \"discount\": 0,\n" +
                "                            \"expire\": \"永久\",\n" +
                "                            \"goldCoin\": \"39.00\",\n" +
                "                            \"imageMarker\": \"\",\n" +
                "                            \"imgUrl\": \"https://img.example/images/202011/18/099a78afdafbd18cbd11fc40f7049587.jpg\",\n" +
                "                            \"isActivity\": 0,\n" +
                "                            \"isMobilePrivilege\": 0,\n" +
                "                            \"isReduction\": 0,\n" +
                "                            \"is_promotion\": 0,\n" +
                "                            \"lecId\": 12334161,\n" +
                "                            \"mobileInfo\": [],\n" +
                "                            \"oldPrice\": \"39.00\",\n" +
                "                            \"originPriceVipCapsule\": {},\n" +
                "                            \"priceType\": \"normal\",\n" +
                "                            \"saleTag\": []\n" +
                "                        }\n" +
                "                    ],\n" +
                "                    \"hasCoupon\": 0,\n" +
                "                    \"lecId\": 12334161,\n" +
                "                    \"lecName\": \"讲师四\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"courseList\": [\n" +
                "                        {\n" +
                "                            \"ActInfo\": [],\n" +
                "                            \"backCoin\": 0,\n" +
                "                            \"courseId\": 10426,\n" +
                "                            \"courseTitle\": \"LINUX虚拟化、Docker虚拟化及OPENSTACK云平台搭建视频课程（MK亲授）\",\n" +
                "                            \"discount\": 0,\n" +
                "                            \"expire\": \"永久\",\n" +
                "                            \"goldCoin\": \"679.00\",\n" +
                "                            \"imageMarker\": \"\",\n" +
                "                            \"imgUrl\": \"https://img.example/images/201707/07/0c6e887cf2151c89d6250da60c9e0f44.jpg\",\n" +
                "                            \"isActivity\": 0,\n" +
                "                            \"isMobilePrivilege\": 0,\n" +
                "                            \"isReduction\": 0,\n" +
                "                            \"is_promotion\": 0,\n" +
                "                            \"lecId\": 9708186,\n" +
                "                            \"mobileInfo\": [],\n" +
                "                            \"oldPrice\": \"679.00\",\n" +
                "                            \"originPriceVipCapsule\": {},\n" +
                "                            \"priceType\": \"normal\",\n" +
                "                            \"saleTag\": []\n" +
                "                        },\n" +
                "                        {\n" +
                "                            \"ActInfo\": [],\n" +
                "                            \"backCoin\": 0,\n" +
                "                            \"courseId\": 24443,\n" +
                "                            \"courseTitle\": \"kali安全渗透-web安全-工程师课程\",\n" +
                "                            \"discount\": 0,\n" +
                "                            \"expire\": \"永久\",\n" +
                "                            \"goldCoin\": \"1499.00\",\n" +
                "                            \"imageMarker\": \"\",\n" +
                "                            \"imgUrl\": \"https://static.example/images/202007/21/c4e7778f643687ae7fee208a5b82f5be.jpg\",\n" +
                "                            \"isActivity\": 0,\n" +
                "                            \"isMobilePrivilege\": 0,\n" +
                "                            \"isReduction\": 0,\n" +
                "                            \"isSuper\": true,\n" +
                "                            \"is_promotion\": 0,\n" +
                "                            \"lecId\": 9708186,\n" +
                "                            \"mobileInfo\": [],\n" +
                "                            \"oldPrice\": \"1499.00\",\n" +
                "                            \"originPriceVipCapsule\": {},\n" +
                "                            \"priceType\": \"normal\",\n" +
                "                            \"saleTag\": []\n" +
                "                        }\n" +
                "                    ],\n" +
                "                    \"hasCoupon\": 0,\n" +
                "                    \"lecId\": 9708186,\n" +
                "                    \"lecName\": \"讲师五\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"courseList\": [\n" +
                "                        {\n" +
                "                            \"ActInfo\": [],\n" +
                "                            \"backCoin\": 0,\n" +
                "                            \"courseId\": 11142,\n" +
                "                            \"courseTitle\": \"vSphere6.0企业培训视频课程\",\n" +
                "                            \"discount\": 0,\n" +
                "                            \"expire\": \"永久\",\n" +
                "                            \"goldCoin\": \"399.00\",\n" +
                "                            \"imageMarker\": \"\",\n" +
                "                            \"imgUrl\": \"https://img.example/images/201709/24/0d018f896519f6fe2877fb4d03d614f9.png\",\n" +
                "                            \"isActivity\": 0,\n" +
                "                            \"isMobilePrivilege\": 0,\n" +
                "                            \"isReduction\": 0,\n" +
                "                            \"is_promotion\": 0,\n" +
                "                            \"lecId\": 400469,\n" +
                "                            \"mobileInfo\": [],\n" +
                "                            \"oldPrice\": \"399.00\",\n" +
                "                            \"originPriceVipCapsule\": {},\n" +
                "                            \"priceType\": \"normal\",\n" +
                "                            \"saleTag\": []\n" +
                "                        }\n" +
                "                    ],\n" +
                "                    \"hasCoupon\": 0,\n" +
                "                    \"lecId\": 400469,\n" +
                "                    \"lecName\": \"讲师六\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"courseList\": [\n" +
                "                        {\n" +
                "                            \"ActInfo\": {\n" +
                "                                \"act_id\": \"16599\",\n" +
                "                                \"act_title\": \"云原生，高薪必备\",\n" +
                "                                \"discount\": 0.5,\n" +
                "                                \"discount_desc\": \"5折\",\n" +
                "                                \"is_vip\": 0,\n" +
                "                                \"type\": \"2\"\n" +
                "                            },\n" +
                "                            \"backCoin\": 0,\n" +
                "                            \"courseId\": 23845,\n" +
                "                            \"courseTitle\": \"【2023】云原生Kubernetes全栈架构师：基于世界500强的k8s实战课程\",\n" +
                "                            \"discount\": \"5\",\n" +
                "                            \"expire\": \"永久\",\n" +
                "                            \"goldCoin\": \"786.00\",\n" +
                "                            \"imageMarker\": \"\",\n" +
                "                            \"imgUrl\": \"https://img.example/images/202210/20/a163220fc02a270b961cd92182c6e3d4.jpg\",\n" +
                "                            \"isActivity\": 1,\n" +
                "                            \"isMobilePrivilege\": 0,\n" +
                "                            \"isReduction\": 0,\n" +
                "                            \"is_promotion\": 0,\n" +
                "                            \"lecId\": 11062970,\n" +
                "                            \"mobileInfo\": [],\n" +
                "                            \"oldPrice\": \"1572.00\",\n" +
                "                            \"originPriceVipCapsule\": {},\n" +
                "                            \"priceType\": \"discount\",\n" +
                "                            \"saleTag\": [\n" +
                "                                \"5折\"\n" +
                "                            ]\n" +
                "                        }\n" +
                "                    ],\n" +
                "                    \"hasCoupon\": 0,\n" +
                "                    \"lecId\": 11062970,\n" +
                "                    \"lecName\": \"讲师七\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"courseList\": [\n" +
                "                        {\n" +
                "                            \"ActInfo\": {\n" +
                "                                \"act_id\": \"17442\",\n" +
                "                                \"act_title\": \"限时3.5折\",\n" +
                "                                \"discount\": 0.35,\n" +
                "                                \"discount_desc\": \"3.5折\",\n" +
                "                                \"is_vip\": 0,\n" +
                "                                \"type\": \"2\"\n" +
                "                            },\n" +
                "                            \"backCoin\": 0,\n" +
                "                            \"courseId\": 26142,\n" +
                "                            \"courseTitle\": \"（畅销三年）从基础入门，进阶Python高级之路\",\n" +
                "                            \"discount\": \"3.5\",\n" +
                "                            \"expire\": \"永久\",\n" +
                "                            \"goldCoin\": \"174.65\",\n" +
                "                            \"imageMarker\": \"\",\n" +
                "                            \"imgUrl\": \"https://img.example/images/202110/20/39234d182fb7949009656e458ee805f5.png\",\n" +
                "                            \"isActivity\": 1,\n" +
                "                            \"isMobilePrivilege\": 0,\n" +
                "                            \"isReduction\": 0,\n" +
                "                            \"is_promotion\": 0,\n" +
                "                            \"lecId\": 13756406,\n" +
                "                            \"mobileInfo\": [],\n" +
                "                            \"oldPrice\": \"499.00\",\n" +
                "                            \"originPriceVipCapsule\": {},\n" +
                "                            \"priceType\": \"discount\",\n" +
                "                            \"saleTag\": [\n" +
                "                                \"3.5折\"\n" +
                "                            ]\n" +
                "                        }\n" +
                "                    ],\n" +
                "                    \"hasCoupon\": 0,\n" +
                "                    \"lecId\": 13756406,\n" +
                "                    \"lecName\": \"讲师八\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"courseList\": [\n" +
                "                        {\n" +
                "                            \"ActInfo\": [],\n" +
                "                            \"backCoin\": 0,\n" +
                "                            \"courseId\": 27708,\n" +
                "                            \"courseTitle\": \"PHP对接多场景微信支付API\",\n" +
                "                            \"discount\": 0,\n" +
                "                            \"expire\": \"永久\",\n" +
                "                            \"goldCoin\": \"59.00\",\n" +
                "                            \"imageMarker\": \"\",\n" +
                "                            \"imgUrl\": \"https://img.example/images/avater/202104/53e063111c5dfb7997763549e9c89952617cc1.jpg\",\n" +
                "                            \"isActivity\": 0,\n" +
                "                            \"isMobilePrivilege\": 0,\n" +
                "                            \"isReduction\": 0,\n" +
                "                            \"is_promotion\": 0,\n" +
                "                            \"lecId\": 14789632,\n" +
                "                            \"mobileInfo\": [],\n" +
                "                            \"oldPrice\": \"59.00\",\n" +
                "                            \"originPriceVipCapsule\": {},\n" +
                "                            \"priceType\": \"normal\",\n" +
                "                            \"saleTag\": []\n" +
                "                        }\n" +
                "                    ],\n" +
                "                    \"hasCoupon\": 0,\n" +
                "                    \"lecId\": 14789632,\n" +
                "                    \"lecName\": \"讲师九\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"courseList\": [\n" +
                "                        {\n" +
                "                            \"ActInfo\": [],\n" +
                "                            \"backCoin\": 0,\n" +
                "                            \"courseId\": 28141,\n" +
                "                            \"courseTitle\": \"VMware vSAN 6.7 超融合技术规划与部署（下集）\",\n" +
                "                            \"discount\": 0,\n" +
                "                            \"expire\": \"永久\",\n" +
                "                            \"goldCoin\": \"299.00\",\n" +
                "                            \"imageMarker\": \"\",\n" +
                "                            \"imgUrl\": \"https://img.example/images/avater/202105/5884b97626f045ed97354907c1ef9ed2c40a3b.jpg\",\n" +
                "                            \"isActivity\": 0,\n" +
                "                            \"isMobilePrivilege\": 0,\n" +
                "                            \"isReduction\": 0,\n" +
                "                            \"is_promotion\": 0,\n" +
                "                            \"lecId\": 9897179,\n" +
                "                            \"mobileInfo\": [],\n" +
                "                            \"oldPrice\": \"299.00\",\n" +
                "                            \"originPriceVipCapsule\": {},\n" +
                "                            \"priceType\": \"normal\",\n" +
                "                            \"saleTag\": []\n" +
                "                        }\n" +
                "                    ],\n" +
                "                    \"hasCoupon\": 0,\n" +
                "                    \"lecId\": 9897179,\n" +
                "                    \"lecName\": \"讲师十\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"courseList\": [\n" +
                "                        {\n" +
                "                            \"ActInfo\": {\n" +
                "                                \"act_id\": \"16281\",\n" +
                "                                \"act_title\": \"课程上新优惠\",\n" +
                "                                \"discount\": 0.6,\n" +
                "                                \"discount_desc\": \"6折\",\n" +
                "                                \"is_vip\": 0,\n" +
                "                                \"type\": \"2\"\n" +
                "                            },\n" +
                "                            \"backCoin\": 0,\n" +
                "                            \"courseId\": 29206,\n" +
                "                            \"courseTitle\": \"2021年Python基础全套课程\",\n" +
                "                            \"discount\": \"6\",\n" +
                "                            \"expire\": \"永久\",\n" +
                "                            \"goldCoin\": \"5.94\",\n" +
                "                            \"imageMarker\": \"\",\n" +
                "                            \"imgUrl\": \"https://img.example/images/avater/202109/049c58445c44ae42680003acae5288481f7680.jpg\",\n" +
                "                            \"isActivity\": 1,\n" +
                "                            \"isMobilePrivilege\": 0,\n" +
                "                            \"isReduction\": 0,\n" +
                "                            \"is_promotion\": 0,\n" +
                "                            \"lecId\": 15348648,\n" +
                "                            \"mobileInfo\": [],\n" +
                "                            \"oldPrice\": \"9.90\",\n" +
                "                            \"originPriceVipCapsule\": {},\n" +
                "                            \"priceType\": \"discount\",\n" +
                "                            \"saleTag\": [\n" +
                "                                \"6折\"\n" +
                "                            ]\n" +
                "                        }\n" +
                "                    ],\n" +
                "                    \"hasCoupon\": 0,\n" +
                "                    \"lecId\": 15348648,\n" +
                "                    \"lecName\": \"讲师十一\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"courseList\": [\n" +
                "                        {\n" +
                "                            \"ActInfo\": [],\n" +
                "                            \"backCoin\": 0,\n" +
                "                            \"courseId\": 30748,\n" +
                "                            \"courseTitle\": \"Golang2021(go语言1.17版)基础与入门\",\n" +
                "                            \"discount\": 0,\n" +
                "                            \"expire\": \"永久\",\n" +
                "                            \"goldCoin\": \"2999.00\",\n" +
                "                            \"imageMarker\": \"\",\n" +
                "                            \"imgUrl\": \"https://static.example/images/avater/202109/3225aad05f49f69c3d9426dae63c94e0a7ad79.jpg\",\n" +
                "                            \"isActivity\": 0,\n" +
                "                            \"isMobilePrivilege\": 0,\n" +
                "                            \"isReduction\": 0,\n" +
                "                            \"is_promotion\": 0,\n" +
                "                            \"lecId\": 15090703,\n" +
                "                            \"mobileInfo\": [],\n" +
                "                            \"oldPrice\": \"2999.00\",\n" +
                "                            \"originPriceVipCapsule\": {},\n" +
                "                            \"priceType\": \"normal\",\n" +
                "                            \"saleTag\": []\n" +
                "                        }\n" +
                "                    ],\n" +
                "                    \"hasCoupon\": 0,\n" +
                "                    \"lecId\": 15090703,\n" +
                "                    \"lecName\": \"讲师十二\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"courseList\": [\n" +
                "                        {\n" +
                "                            \"ActInfo\": [],\n" +
                "                            \"backCoin\": 0,\n" +
                "                            \"courseId\": 31487,\n" +
                "                            \"courseTitle\": \"Qt高级开发视频教程\",\n" +
                "                            \"discount\": 0,\n" +
                "                            \"expire\": \"永久\",\n" +
                "                            \"goldCoin\": \"399.00\",\n" +
                "                            \"imageMarker\": \"\",\n" +
                "                            \"imgUrl\": \"https://img.example/images/avater/202207/a942931427ba79821f53336d518a1bb4d472e1.jpg\",\n" +
                "                            \"isActivity\": 0,\n" +
                "                            \"isMobilePrivilege\": 0,\n" +
                "                            \"isReduction\": 0,\n" +
                "                            \"is_promotion\": 0,\n" +
                "                            \"lecId\": 12560763,\n" +
                "                            \"mobileInfo\": [],\n" +
                "                            \"oldPrice\": \"399.00\",\n" +
                "                            \"originPriceVipCapsule\": {},\n" +
                "                            \"priceType\": \"normal\",\n" +
                "                            \"saleTag\": []\n" +
                "                        }\n" +
                "                    ],\n" +
                "                    \"hasCoupon\": 0,\n" +
                "                    \"lecId\": 12560763,\n" +
                "                    \"lecName\": \"讲师十三\"\n" +
                "                }\n" +
                "            ],\n" +
                "            \"promotionId\": 0,\n" +
                "            \"rule\": \"\",\n" +
                "            \"tip\": \"\",\n" +
                "            \"type\": \"\"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"checkedCourseNum\": 0,\n" +
                "    \"discountReduceInfo\": {\n" +
                "        \"link\": \"\",\n" +
                "        \"money\": \"\",\n" +
                "        \"text\": \"\"\n" +
                "    },\n" +
                "    \"firstOrderTips\": \"\",\n" +
                "    \"totalNewPrice\": 0,\n" +
                "    \"totalPrice\": 0,\n" +
                "    \"totalReducePrice\": 0\n" +
                "}";

        // Starts as null so a parse failure leaves null as the return value.
        JSONObject jsonObject = null;
        try {
            // The org.json constructor parses the whole string at once and throws JSONException on
            // malformed text.
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Callers must handle a null result, which is what a malformed literal produces.
        return jsonObject;
    }

    /**
     * Removes the given course ids from the user's cart with m=del and cartOption=2, sending the
     * ids as one JSON parameter. Success carries no data; callers get onBusinessSuccess(null) or
     * onBusinessFailed with the handler's message and code.
     */
    void deleteCourses(String userId, String[] courses, final RequestCallBack.ModelBaseCallBack<String> callback) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("do", "cart");
        params.put("m", "del");
        params.put("userId", userId);
        params.put("cartOption", "2");
        // The ids are wrapped as {"key":[...]}; for courses {"12", "34"} the course parameter
        // becomes {"key":["12","34"]}, and an empty array gives {"key":[]}.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            // Each id is put as a JSON string in array order; a null courses array throws
            // NullPointerException here, which the JSONException catch below does not handle, so
            // it reaches the caller before any request is sent.
            for (String s :courses) {
                jsonArray.put(s);
            }
            // If this put fails, the catch leaves jsonObject empty and the request still goes out
            // with course set to {}.
            jsonObject.put("key",jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text travels as an ordinary query value, sorted among the other keys by the
        // TreeMap.
        params.put("course", jsonObject.toString());
        // Unlike the two list loaders, the map returned by addChannelParams is the one sent.
        TreeMap<String,String> paramsWithSign = HttpUtils.addChannelParams(params);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            // Any successful reply counts as a deletion; the body is not inspected.
            @Override
            public void onSuccess(JSONObject response) {
                //删除成功，无回调内容
                callback.onBusinessSuccess(null);
            }

            @Override
            public void onError(String msg, String code) {
                // Server or network failures are passed on with their message and code unchanged.
                callback.onBusinessFailed(msg,code);
            }
        });
        // Sends the merged map; the method returns before the server answers.
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl,paramsWithSign,handler);

    }

    /**
     * Adds one course to the given user's cart with m=add and reports two strings from the reply
     * through onMultiSuccess. The caller passes userId explicitly here, while checkCourses and
     * getNewCartList read it from Constant.
     */
    public void addCourse(String userId, String courseId, final RequestCallBack.MultiParamsCallBack<String> callback) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("do", "cart");
        params.put("m", "add");
        params.put("userId", userId);
        params.put("courseId", courseId);
        // The merged map returned here is the one passed to the request below.
        TreeMap<String, String> mergedParams = HttpUtils.addChannelParams(params);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Both keys are required. If either is missing, the caller gets
                    // onBusinessFailed with a null message and a null code, so failure handlers
                    // must accept nulls.
                    String total = response.getString("total");
                    String price = response.getString("price");
                    // Index 0 holds total and index 1 holds price, both as strings; a reply with
                    // total "3" and price "99.00" gives {"3", "99.00"}. An exception thrown by
                    // onMultiSuccess itself is caught below and followed by onBusinessFailed(null,
                    // null).
                    callback.onMultiSuccess(new String[]{total,price});
                } catch (Exception e) {
                    callback.onBusinessFailed(null,null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                // Errors from the server or network keep their own message and code, unlike the
                // null pair used for a malformed reply.
                callback.onBusinessFailed(msg,code);
            }
        });
        // Enqueued with the merged map; the method returns at once.
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl,mergedParams,handler);
    }

    /**
     * Sends the caller's course selection with m=check for the user from Constant.getUserId() and
     * hands the whole reply object to the caller. No keys are read here, so interpreting the
     * result is left entirely to the callback.
     */
    public void checkCourses(String checkedCourse,final RequestCallBack.ModelBaseCallBack<JSONObject> callback) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("do", "cart");
        params.put("m", "check");
        params.put("userId", Constant.getUserId());
        params.put("checkedCourse", checkedCourse);
        // The returned map, not params, is what gets sent.
        TreeMap<String, String> mergedParams = HttpUtils.addChannelParams(params);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The raw JSONObject is passed on as is, with no parsing and no check of its
                // contents, so a reply missing expected keys still counts as success here.
                callback.onBusinessSuccess(response);
            }

            @Override
            public void onError(String msg, String code) {
                // Failures arrive with the handler's message and code, exactly as in the other
                // requests.
                callback.onBusinessFailed(msg,code);
            }
        });
        // Sends the merged map and returns; the outcome arrives only through the callback.
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl,mergedParams,handler);

    }
}
