/*
 * Loads the courses recommended for one broadcast id and passes the result to its view. A single
 * GET request is built, and the raw response body is parsed inside the handler. A "success" code
 * other than 0 goes to the view as a failure with the server's message. Otherwise the result array
 * is parsed with Gson and handed over, or null is passed when the array is absent. Parse failures
 * and transport failures both end in onBusinessFailed.
 */
package com.evvifen.student.course.master_live;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class LiveRecommendPresenter implements LiveRecommendContract.Presenter {
    private final LiveRecommendContract.View<List<LiveRecommendCourse>> view;

    public LiveRecommendPresenter(LiveRecommendContract.View<List<LiveRecommendCourse>> view) {
        this.view = view;
    }


    @Override
    public void loadRecommend(String courseId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "broadcast");
        params.put("m", "recommend");
        params.put("id", courseId);
        params.put("userId", Constant.getUserId());

        BaseResponseHandler handler = new BaseResponseHandler() {
            @Override
            public void onSuccess(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // optInt gives 0 when "success" is missing, so such a body is handled as a
                    // success.
                    int code = jsonObject.optInt("success");
                    String msg = jsonObject.optString("msg");
                    if (code != 0) {
                        view.onBusinessFailed(msg, null);
                    } else {
                        String resultJson = jsonObject.has("result") ? jsonObject.getString("result") : null;
                        if (CheckUtils.isValidText(resultJson)) {
                            Gson gson = new Gson();
                            List<LiveRecommendCourse> recommendCourses = gson.fromJson(resultJson, new TypeToken<List<LiveRecommendCourse>>() {
                            }.getType());
                            view.onBusinessSuccess(recommendCourses);
                        } else {
                            // A missing or empty result is still a success, delivered to the view
                            // as a null list.
                            view.onBusinessSuccess(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any JSON or Gson error becomes a failure with no message and no code.
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String errDescription) {
                // The transport failure's status code and description are dropped in favour of a
                // generic string resource.
                view.onBusinessFailed(CtoApplication.getInstance().getString(R.string.faile_try_again_later), null);
            }
        };
        // Channel parameters are added last, just before the request is queued.
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, handler);
    }
}
