/*
 * Sends two signed GET requests and reports each answer back to the view. loadCoupons merges the
 * noUsed and hasUsed arrays of one reply into a single list. bindLearnCode sends a code together
 * with the user and device ids. Both methods build their parameters in a TreeMap, add the channel
 * parameters to it and pass it to HttpUtils with a handler that calls back into the view.
 */
package com.evvifen.student.personal.studycode;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.personal.coupon.Coupon;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Loads the user's coupons (unused first, then used) and binds a learn code, with the same user
 * requests as the coupon page's presenter.
 */
public class LearnCodePresenter implements LearnCodeContract.Presenter {
    private final LearnCodeContract.View view;

    public LearnCodePresenter(LearnCodeContract.View view) {
        this.view = view;
    }

    @Override
    public void loadCoupons() {
        // A TreeMap keeps the parameters sorted by key, so they reach enqueueSignedGet in a fixed
        // order whatever order they were put in.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("do", "user");
        treeMap.put("m", "coupon");
        treeMap.put("userId", Constant.getUserId());
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                ArrayList<Coupon> coupons = new ArrayList<>();
                try {
                    // noUsed is appended before hasUsed, so unused coupons head the list. A
                    // missing or empty array adds nothing, so an empty list is still delivered as
                    // a success.
                    appendCoupons(coupons, response.optJSONArray("noUsed"));
                    appendCoupons(coupons, response.optJSONArray("hasUsed"));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse failure throws away the coupons gathered so far and reports
                    // onBusinessFailed with a null message and code, instead of delivering a
                    // partial list.
                    onError(null, null);
                    return;
                }
                view.onBusinessSuccess(coupons);
            }

            @Override
            public void onError(String busMsg, String errorCode) {
                view.onBusinessFailed(busMsg, errorCode);
            }
        });
        // Adds the channel parameters to the same map before the request is queued, so they are
        // part of what is sent.
        HttpUtils.addChannelParams(treeMap);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, treeMap, handler);
    }

    private static void appendCoupons(ArrayList<Coupon> coupons, JSONArray array) {
        if (array != null && array.length() > 0) {
            // Turns the JSONArray back into text and lets Gson build Coupon objects from it. An
            // element Gson cannot map throws, and loadCoupons turns that into a failure.
            ArrayList<Coupon> parsed = new Gson().fromJson(array.toString(),
                    new TypeToken<ArrayList<Coupon>>() {
                    }.getType());
            coupons.addAll(parsed);
        }
    }

    @Override
    public void bindLearnCode(String learnCode) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("do", "user");
        treeMap.put("m", "addcoupon");
        treeMap.put("userId", Constant.getUserId());
        treeMap.put("deviceId", CtoApplication.getInstance().getDeviceToken());
        treeMap.put("coupon", learnCode);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                view.onBindSuccess();
            }

            @Override
            public void onError(String busMsg, String errorCode) {
                // Only the message reaches the view; the error code is dropped.
                view.onBindFailed(busMsg);
            }
        });
        HttpUtils.addChannelParams(treeMap);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, treeMap, handler);
    }
}
