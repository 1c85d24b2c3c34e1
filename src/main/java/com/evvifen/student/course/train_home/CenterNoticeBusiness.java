/*
 * Fetches the center notice for a user and a train with a GET to the base address and turns the
 * JSON reply into a CenterNotice for the caller's callback. Query parameters go into a TreeMap, so
 * they stay sorted by key, and HttpUtils adds the channel parameters before the request is queued.
 * Network errors pass the server's message and code to onBusinessFailed; parse failures call it
 * with null for both.
 */
package com.evvifen.student.course.train_home;

import androidx.annotation.NonNull;

import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import java.util.TreeMap;

import org.json.JSONObject;

public class CenterNoticeBusiness implements ICenterNoticeBusiness {
    @Override
    public void fetchCenterNotice(@NonNull String userId,@NonNull String trainId, final RequestCallBack.ModelBaseCallBack<CenterNotice> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "pxbtrain");
        params.put("m", "center-notice-new");
        params.put("trainId", trainId);
        params.put("userId", userId);
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl,
                params,
                new BaseResponseHandler(new ResponseParser.ICallback() {
                   @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            // Gson maps the result object by field name, so a missing key leaves
                            // false or null. A type mismatch throws into the catch, as does any
                            // exception thrown inside onBusinessSuccess itself, and both end in
                            // onBusinessFailed.
                            CenterNotice data = new Gson().fromJson(result.toString(),
                                    CenterNotice.class);
                            callback.onBusinessSuccess(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onBusinessFailed(null, null);
                        }
                    }

                   @Override
                    public void onError(String errorMessage, String errorCode) {
                        callback.onBusinessFailed(errorMessage, errorCode);
                    }
                }));
    }
}
