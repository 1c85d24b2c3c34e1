/*
 * Fetches the user's coupons from the backend and passes them to the coupon view, and also sends
 * the activate-code and close-first-order-coupon requests. Each public method builds a sorted
 * TreeMap of query parameters, adds the channel parameters through HttpUtils, and enqueues a
 * signed GET to the base URL with a BaseResponseHandler whose callback answers the view. The
 * coupons field is the only state shared between calls. loadCoupons clears and refills it through
 * appendCoupons, while loadCouponsPage builds fresh lists with parseCoupons and leaves the field
 * alone.
 */
package com.evvifen.student.personal.coupon;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The presenter of the coupon pages
 */
class CouponPresenter implements CouponContract.Presenter {
    /**
     * Set once in the constructor; the load and activate callbacks report their results and
     * failures only through it.
     */
    private final CouponContract.View<ArrayList<Coupon>> view;

    /**
     * Filled only by loadCoupons. Each successful response clears it, then adds the unused coupons
     * followed by the used ones. The same list object is then handed to the view on every load.
     */
    private final ArrayList<Coupon> coupons = new ArrayList<>();

    CouponPresenter(CouponContract.View<ArrayList<Coupon>> view) {
        this.view = view;
    }

    /**
     * Parse coupon list from json str
     *
     * @param str json str
     * @return parsed coupons, or null if str is empty
     */
    private ArrayList<Coupon> parseCoupons(@NonNull String str) {
        ArrayList<Coupon> couponList = new ArrayList<>();
        if (!TextUtils.isEmpty(str)) {
            Gson gson = new Gson();
            Type collectionType = new TypeToken<ArrayList<Coupon>>() {
            }.getType();
            ArrayList<Coupon> cloudCoupons = gson.fromJson(str, collectionType);
            for (Coupon coupon : cloudCoupons) {
                couponList.add(coupon);
            }
            return couponList;

        }
        return null;
    }

    /**
     * Parses the same way as parseCoupons but appends to the shared coupons field, so the order of
     * the calls sets the order of the list; an empty string adds nothing.
     */
    private void appendCoupons(@NonNull String str) {
        if (!TextUtils.isEmpty(str)) {
            Gson gson = new Gson();
            Type collectionType = new TypeToken<ArrayList<Coupon>>() {
            }.getType();
            ArrayList<Coupon> cloudCoupons = gson.fromJson(str, collectionType);
            for (Coupon coupon : cloudCoupons) {
                coupons.add(coupon);
            }
        }

    }

    /**
     * Checkout mode asks the order endpoint for coupons that fit the given courses. Otherwise it
     * asks for the user's coupon list. Either way, one list of unused then used coupons goes to
     * onBusinessSuccess.
     */
    @Override
    public void loadCoupons(boolean isCheckCheckout, String showKey) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        if (isCheckCheckout) {
            treeMap.put("do", "order");
            treeMap.put("m", "ordercoupons");
            JSONObject courseObj = new JSONObject();
            try {
                // showKey is a comma-separated list of course keys, so "12,34" becomes ["12","34"]
                // and an empty string becomes [""]. A null showKey throws inside the try, and
                // course is then sent as "{}".
                String[] courseKeys = showKey.split(",");
                JSONArray jsonArray = new JSONArray();
                for (String courseKey : courseKeys) {
                    jsonArray.put(courseKey);
                }
                courseObj.put("key", jsonArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The parameter carries the JSON text, for example {"key":["12","34"]}.
            treeMap.put("course", courseObj.toString());
        } else {
            treeMap.put("do", "user");
            treeMap.put("m", "coupon");
        }
        treeMap.put("userId", Constant.getUserId());

        BaseResponseHandler handler = new BaseResponseHandler(
                new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // Clearing first makes each response replace the earlier list rather
                            // than add to it.
                            coupons.clear();
                            // A missing key, a value that is not an array (optJSONArray returns
                            // null) or an empty array each skip the append.
                            if (response.has("noUsed")) {
                                JSONArray couponsNoUsed = response.optJSONArray("noUsed");
                                if (couponsNoUsed != null && couponsNoUsed.length() > 0) {
                                    String cloudCoupons = couponsNoUsed.toString();
                                    appendCoupons(cloudCoupons);
                                }
                            }
                            if (response.has("hasUsed")) {
                                JSONArray couponshasUsed = response.optJSONArray("hasUsed");
                                if (couponshasUsed != null && couponshasUsed.length() > 0) {
                                    String cloudCoupons = couponshasUsed.toString();
                                    appendCoupons(cloudCoupons);
                                }
                            }

                            // Reached even when both arrays are absent, so the view then gets an
                            // empty list.
                            view.onBusinessSuccess(coupons);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parsing failure goes through onError with a null message and code,
                            // so the view treats it as a business failure.
                            onError(null, null);
                        }
                    }

                    @Override
                    public void onError(String busMsg, String errorCode) {
                        view.onBusinessFailed(busMsg, errorCode);
                    }
                }
        );
        // Channel parameters go into the same map after the business ones, so they are in the map
        // that enqueueSignedGet receives.
        HttpUtils.addChannelParams(treeMap);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, treeMap, handler);
    }

    /**
     * Sends the same request as loadCoupons, but the callback passes only one array, chosen by
     * page, to showCoupons. It never reads or changes the coupons field.
     */
    @Override
    public void loadCouponsPage(boolean isCheckCheckout, String showKey, int page) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        if (isCheckCheckout) {
            treeMap.put("do", "order");
            treeMap.put("m", "ordercoupons");
            JSONObject courseObj = new JSONObject();
            try {
                String[] courseKeys = showKey.split(",");
                JSONArray jsonArray = new JSONArray();
                for (String courseKey : courseKeys) {
                    jsonArray.put(courseKey);
                }
                courseObj.put("key", jsonArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
            treeMap.put("course", courseObj.toString());
        } else {
            treeMap.put("do", "user");
            treeMap.put("m", "coupon");
        }
        treeMap.put("userId", Constant.getUserId());

        BaseResponseHandler handler = new BaseResponseHandler(
                new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // Any page other than 1 shows the noUsed array, and page 1 shows
                            // hasUsed. For example, page 0 gives unused coupons and page 1 gives
                            // used ones.
                            if (page != 1) {  //显示可使用
                                ArrayList<Coupon> coupons = new ArrayList<>();
                                if (response.has("noUsed")) {
                                    JSONArray couponsNoUsed = response.optJSONArray("noUsed");
                                    if (couponsNoUsed != null && couponsNoUsed.length() > 0) {
                                        String cloudCoupons = couponsNoUsed.toString();
                                        // The array has at least one element here, so its text is
                                        // not empty and parseCoupons returns a list, not null.
                                        coupons = parseCoupons(cloudCoupons);
                                    }
                                }
                                // If the array is missing or empty, the view gets the empty list
                                // made just above.
                                view.showCoupons(coupons);
                            } else {
                                ArrayList<Coupon> coupons = new ArrayList<>();
                                if (response.has("hasUsed")) {
                                    JSONArray couponshasUsed = response.optJSONArray("hasUsed");
                                    if (couponshasUsed != null && couponshasUsed.length() > 0) {
                                        String cloudCoupons = couponshasUsed.toString();
                                        coupons = parseCoupons(cloudCoupons);
                                    }
                                }
                                view.showCoupons(coupons);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            onError(null, null);
                        }
                    }

                    @Override
                    public void onError(String busMsg, String errorCode) {
                        view.onBusinessFailed(busMsg, errorCode);
                    }
                }
        );
        HttpUtils.addChannelParams(treeMap);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, treeMap, handler);
    }

    /**
     * Redeems a coupon code for the current user and sends the device token with it. On failure
     * the view gets only the message; the error code is dropped.
     */
    @Override
    public void activateCoupon(String couponCode) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("do", "user");
        treeMap.put("m", "addcoupon");
        treeMap.put("userId", Constant.getUserId());
        treeMap.put("deviceId", CtoApplication.getInstance().getDeviceToken());
        treeMap.put("coupon", couponCode);
        BaseResponseHandler handler = new BaseResponseHandler(
                new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        view.onActivateSuccess();
                    }

                    @Override
                    public void onError(String busMsg, String errorCode) {
                        view.showActivateError(busMsg);
                    }

                }
        );
        HttpUtils.addChannelParams(treeMap);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, treeMap, handler);

    }

    /**
     * Tells the backend to close the first-order coupon for this user and closes the coupon page
     * on success. A failure is only printed, and the view is not told.
     */
    @Override
    public void onCouponWindowShown() {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("do", "coupon");
        treeMap.put("m", "close-first-order-coupon");
        treeMap.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(treeMap);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, treeMap, new BaseResponseHandler(
                new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            System.out.println("51CTO-------recentStudyTmp--");
                            view.closeCouponPage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String busMsg, String errorCode) {
                        System.out.println("51CTO---------" + busMsg);
                    }
                }));

    }
}
