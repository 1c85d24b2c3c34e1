/*
 * Each method builds a parameter map that names the learn-list module and an action, adds the
 * channel parameters, and sends the map as a GET to the base address. Replies come back through
 * BaseResponseHandler, either as a JSON object or as a message and code. loadCourses and
 * loadCoursePage convert the reply before handing it to the view; saveOrder only reports success.
 */
package com.evvifen.student.study_list.settings;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads and saves the study list settings: study weekdays ("2,4,6", 1 = Monday), minutes per
 * session, and the course order. Failures go to onBusinessFailed with the message first.
 */
public class ListSettingPresenter implements ListSettingContract.Presenter {

    private final ListSettingContract.View<ArrayList<LearnListModel>> view;

    public ListSettingPresenter(ListSettingContract.View<ArrayList<LearnListModel>> view) {
        this.view = view;
    }

    /**
     * learn-list/setting: the saved weekdays and minutes per session.
     */
    @Override
    public void loadCourses(String userId) {
        // The TreeMap keeps the parameters in key order. addChannelParams comes after the puts and
        // before enqueueGet, so its entries are in the map when the request is built.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "learn-list");
        params.put("m", "setting");
        params.put("userId", userId);
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Parses the weeks text into days 1..7, skipping blanks, non-numbers and
                // out-of-range values: " 2, 4,,9,x" gives [2, 4]. A missing weeks field reads as
                // "", which yields an empty list.
                ArrayList<Integer> weeks = new ArrayList<>();
                String weekText = response.optString("weeks");
                for (String day : weekText.split(",")) {
                    try {
                        int value = Integer.parseInt(day.trim());
                        if (value >= 1 && value <= 7) {
                            weeks.add(value);
                        }
                    } catch (NumberFormatException e) {
                        // empty or malformed entry: skipped
                    }
                }
                // time is passed on as text, "" when absent, and nothing here checks that it is a
                // number.
                view.onWeekAndTimeLoaded(weeks, response.optString("time"));
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                // The server's message and code go to the view unchanged.
                view.onBusinessFailed(errorMsg, errorCode);
            }
        }));
    }

    /**
     * learn-list/course-list: one page of the courses on the study list, in their saved order.
     */
    @Override
    public void loadCoursePage(String userId, final int pageCount) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "learn-list");
        params.put("m", "course-list");
        params.put("userId", userId);
        params.put("page", String.valueOf(pageCount));
        HttpUtils.addChannelParams(params);
        // Sent before the request goes out. Every reply, success or error, is answered with
        // onOrderDataLoaded, so the two calls pair up.
        view.onOrderDataRefreshed();
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                view.onOrderDataLoaded();
                // Starts empty, so a missing list or a null Gson result still hands the view a
                // list and never null.
                ArrayList<LearnListModel> courses = new ArrayList<>();
                JSONArray list = response.optJSONArray("list");
                if (list != null) {
                    ArrayList<LearnListModel> parsed = new Gson().fromJson(list.toString(),
                            new TypeToken<ArrayList<LearnListModel>>() {
                            }.getType());
                    if (parsed != null) {
                        courses = parsed;
                    }
                }
                // The reply's page takes precedence; without it the requested number is echoed
                // back, e.g. requesting page 3 gives "3". hasNext defaults to false when absent.
                String page = response.optString("page", String.valueOf(pageCount));
                view.onCoursesLoaded(courses, response.optBoolean("hasNext"), page);
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                view.onOrderDataLoaded();
                view.onBusinessFailed(errorMsg, errorCode);
            }
        }));
    }

    /**
     * learn-list/save-setting. order is a JSON array of {mainId, sortNumber}, weeks like "2,4,6",
     * time in minutes.
     */
    @Override
    public void saveOrder(String userId, String order, String weeks, String time) {
        // The values go out exactly as given, with no check on order, weeks or time here; on
        // success the reply body is ignored.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "learn-list");
        params.put("m", "save-setting");
        params.put("userId", userId);
        params.put("order", order);
        params.put("weeks", weeks);
        params.put("time", time);
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                view.onSettingsSaved();
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                view.onBusinessFailed(errorMsg, errorCode);
            }
        }));
    }
}
