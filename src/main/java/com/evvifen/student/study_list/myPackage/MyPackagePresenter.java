/*
 * Fetches a special's data and one group's lessons with signed GET requests to the base address,
 * and hands the parsed results to the view. Each call builds query parameters kept in key order,
 * adds channel parameters and enqueues the request. The callback parses the JSON with Gson into
 * MySpecialModel or LessonResult. Errors reported by the handler go to onBusinessFailed, while
 * parsing failures are only printed and the view hears nothing.
 */
package com.evvifen.student.study_list.myPackage;

import android.text.TextUtils;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

import org.json.JSONObject;

public class MyPackagePresenter implements MyPackageContract.Presenter {

    /**
     * The view receives every result and error, and is held for the presenter's whole lifetime.
     */
    private MyPackageContract.View view;

    public MyPackagePresenter(MyPackageContract.View view) {
        this.view = view;
    }

    @Override
    public void loadSpecial(String userId, String specialId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "learn-list");
        params.put("m", "my-special");
        params.put("userId", userId);
        params.put("specialId", specialId);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Any exception while parsing, or thrown inside the view callback, is caught
                    // and printed, so the view gets no call.
                    if (!TextUtils.isEmpty(result.toString())) {
                        Gson gson = new Gson();
                        MySpecialModel model = gson.fromJson(result.toString(), new TypeToken<MySpecialModel>() {}.getType());
                        view.onSpecialLoaded(model);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String message, String errorCode) {
                view.onBusinessFailed(message, errorCode);
            }
        });
        // Channel parameters join the same map before it is passed to enqueueSignedGet.
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handler);


    }

    @Override
    public void loadLessons(final String userId, final String courseId, final String page) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "learn-list");
        params.put("m", "lesson-list");
        params.put("userId", userId);
        params.put("courseId", courseId);
        params.put("page", page);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (!TextUtils.isEmpty(result.toString())) {
                        Gson gson = new Gson();
                        LessonResult model = gson.fromJson(result.toString(), new TypeToken<LessonResult>() {}.getType());
                        // A page of "1" means a first load and goes to onLessonsLoaded; any other
                        // number, such as "2", goes to onMoreLessonsLoaded. A page that is not a
                        // number throws here and ends in the catch below.
                        if (Integer.valueOf(page) == 1) {
                            view.onLessonsLoaded(model);
                        } else {
                            view.onMoreLessonsLoaded(model);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String message, String errorCode) {
                // Message and error code pass to the view unchanged.
                view.onBusinessFailed(message, errorCode);
            }
        });
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handler);
    }
}
