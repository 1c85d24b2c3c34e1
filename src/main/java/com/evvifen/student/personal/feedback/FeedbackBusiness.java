/*
 * Builds and sends the two feedback requests: one submits new feedback and the other fetches a
 * page of past feedback. Each method fills a sorted parameter map with the fixed do and m values
 * plus its own fields, adds channel parameters, and enqueues a signed GET to the base address.
 * Results come back through a ResponseParser callback wrapped in a BaseResponseHandler and are
 * forwarded to the caller's callback, which may be null.
 */
package com.evvifen.student.personal.feedback;

import androidx.annotation.NonNull;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import java.util.TreeMap;

import org.json.JSONObject;

public class FeedbackBusiness {

    public void submitFeedback(@NonNull String userName, @NonNull String
            userId, @NonNull String phoneType, @NonNull String phoneModel, @NonNull
                                       String os, @NonNull String proType, @NonNull String content,
                               @NonNull String contact, final RequestCallBack.ModelBaseCallBack<Object>
                                       callback) {
        // TreeMap keeps the parameters in ascending key order, so they reach addChannelParams and
        // the signed request sorted by name.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user");
        params.put("m", "tick");
        params.put("userName", userName);
        params.put("userId", userId);
        params.put("content", content);
        params.put("contact", contact);
        params.put("phoneType", phoneType);
        params.put("phoneModel", phoneModel);
        params.put("os", os);
        params.put("proType", proType);
        // The device token is read at call time and sent as deviceId alongside the given userId.
        String deviceToken = CtoApplication.getInstance().getDeviceToken();
        params.put("deviceId", deviceToken);
        ResponseParser.ICallback papiCallback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (callback != null) {
                    callback.onBusinessSuccess(null);
                }
            }

            @Override
            public void onError(String message, String code) {
                if (callback != null) {
                    callback.onBusinessFailed(message, code);
                }
            }
        };

        BaseResponseHandler responseHandler = new BaseResponseHandler(papiCallback);
        // Channel parameters go into the same map after the callback is built but before sending,
        // so they travel with the request.
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl,
                params, responseHandler);
    }

    /**
     * Page and offset are passed through unchanged as strings; unlike submitFeedback, this request
     * carries no device token.
     */
    public void fetchFeedbackList(@NonNull String userId, @NonNull String page,
                                  @NonNull String offset, final RequestCallBack.ModelBaseCallBack<FeedBack>
                                          callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user");
        params.put("m", "feedbackList");
        params.put("userId", userId);
        params.put("page", page);
        params.put("offset", offset);

        ResponseParser.ICallback papiCallback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                Gson gson = new Gson();
                FeedBack feedBack = gson.fromJson(result.toString(), FeedBack.class);
                if (callback != null) {
                    callback.onBusinessSuccess(feedBack);
                }
            }

            @Override
            public void onError(String message, String code) {
                if (callback != null) {
                    callback.onBusinessFailed(message, code);
                }
            }
        };
        BaseResponseHandler responseHandler = new BaseResponseHandler(papiCallback);
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl,
                params, responseHandler);
    }
}
