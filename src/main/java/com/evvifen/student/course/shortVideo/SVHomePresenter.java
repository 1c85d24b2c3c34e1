/*
 * Loads the short-video home screen's tag list and unread message count through signed GET
 * requests to the base URL and hands each result to the view. Both methods build a TreeMap with
 * "do", "m" and the current user id, add channel parameters, and enqueue the request through
 * HttpUtils.enqueueSignedGet. Results arrive asynchronously in ICallback handlers, which call
 * showHomeTags, showHomeTag or showHomeTitle on the view.
 */
package com.evvifen.student.course.shortVideo;

import com.evvifen.student.course.category.CategoryBusiness;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Works only through the view given at construction; the request methods need no particular call
 * order.
 */
class SVHomePresenter implements SVHomeContract.CategoryPresenter {
    private final CategoryBusiness categoryBusiness;
    private final SVHomeContract.View view;

    SVHomePresenter(SVHomeContract.View view) {
        this.view = view;
        this.categoryBusiness = new CategoryBusiness();
    }



    @Override
    public void loadTags() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "short-video");
        params.put("m", "list-tag");
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject resp) {
             // When "manualData" is absent, the view is not called at all on success.
             if (resp.has("manualData")) {
                    try {
                        Gson mGson = new GsonBuilder()
                                .serializeNulls()
                                .create();
                        JSONArray jsonArray = resp.optJSONArray("manualData");
                        ArrayList<SVHomeTagBean> r;
                        // A missing or empty array reaches the view as null rather than an empty
                        // list.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            r = mGson.fromJson(jsonArray.toString(), new TypeToken<List<SVHomeTagBean>>() {
                            }.getType());
                        } else {
                            r = null;
                        }
                        view.showHomeTags(r);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                // Errors go to showHomeTag (singular) with the raw message and code, separate from
                // the success path.
                view.showHomeTag(errorMsg,errorCode);
            }
        }));
    }

    // Requests the message count and passes it to the view.
    @Override
    public void requestCategories() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "message");
        params.put("m", "count");
        params.put("userId", Constant.getUserId());
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                try {
                    // optString returns an empty string when "count" is absent, so the title
                    // receives "" rather than null.
                    String count = resp.optString("count");
                    view.showHomeTitle(count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                System.out.println("Acme---------");
            }
        });
        // Channel parameters are added after the handler is built but before the request is
        // enqueued.
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handler);
    }

}
