/*
 * Sends the two network requests behind the learn-plan screen: a paged course list and a batch
 * delete. Each builds its query in a key-sorted TreeMap and adds channel parameters through
 * HttpUtils. It then issues an async GET to the base address. A BaseResponseHandler turns the JSON
 * reply into calls on the caller's callback.
 */
package com.evvifen.student.personal.learnplan;

import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

public class LearnPlanBusiness {

    /**
     * On success the callbacks run in order: onListLoaded if pageTotal is present, then onMessage,
     * then onBusinessSuccess. Any exception along the way ends in onBusinessFailed(null, null).
     */
    void fetchLearnPlan(String userId, String page, String deviceToken,
            LearnPlanCallBack.LearnPlanBusinessListBaseCallBack<ArrayList<Course>> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user");
        params.put("m", "coursefreetime");
        params.put("userId", userId);
        params.put("deviceId", deviceToken);
        params.put("page", page);

        BaseResponseHandler responseHandler = new BaseResponseHandler(
                new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // pageTotal arrives as a string and is parsed. Only the total is known here,
                    // so both page arguments are -1. A non-numeric value throws and lands in the
                    // catch.
                    if (response.has("pageTotal")) {
                        callback.onListLoaded(-1, -1, Integer.parseInt(response.getString(
                                "pageTotal")));
                    }
                    // A reply without message makes getString throw. The load is then reported as
                    // a failure, even though onListLoaded may already have run.
                    callback.onMessage(response.getString("message"));

                    String courseList = null;
                    if (response.has("courseList")) {
                        courseList = response.getString("courseList");
                    }

                    // A missing or blank courseList is reported as a null result, which downstream
                    // means no data for that page.
                    if (CheckUtils.isValidText(courseList)) {
                        Gson gson = new Gson();
                        // TypeToken keeps the element type, so Gson builds Course objects rather
                        // than plain maps.
                        Type type = new TypeToken<ArrayList<Course>>() {
                        }.getType();
                        ArrayList<Course> courses = gson.fromJson(courseList, type);
                        callback.onBusinessSuccess(courses);
                    } else {
                        callback.onBusinessSuccess(null);
                    }
                } catch (Exception e) {
                    // Parse errors end here, and so does any exception thrown by the callback's
                    // own handlers, with a null message and code.
                    e.printStackTrace();
                    callback.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                callback.onBusinessFailed(errorMsg, errorCode);
            }
        });

        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, responseHandler);
    }

    /**
     * courseIds is passed through as one string; the fragment sends ids joined by commas. Success
     * ignores the reply body and reports null.
     */
    public void deleteFavorites(String courseIds, String userId,
            final RequestCallBack.ModelBaseCallBack callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user");
        params.put("m", "delFavorite");
        params.put("userId", userId);
        params.put("courseIds", courseIds);

        BaseResponseHandler responseHandler = new BaseResponseHandler(
                new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                callback.onBusinessSuccess(null);
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                callback.onBusinessFailed(errorMsg, errorCode);
            }
        });

        TreeMap<String, String> realParams = HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, realParams, responseHandler);
    }
}
