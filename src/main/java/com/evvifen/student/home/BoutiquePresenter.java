/*
 * Builds three GET requests to the same base address, each set apart by its do and m parameters
 * plus channel parameters added by HttpUtils, and turns each JSON response into typed lists with
 * Gson before handing them to the view. The requests are asynchronous and independent, so their
 * results can reach the view in any order. Every onError body here is empty, and parse exceptions
 * are printed and swallowed. A response missing the expected key causes no view call, while a
 * present but empty array is passed on as null.
 */
package com.evvifen.student.home;

import com.evvifen.student.course.CourseBean;
import com.evvifen.student.course.featured.LiveTraining;
import com.evvifen.student.course.train_list.TrainCategory;
import com.evvifen.student.utils.CheckUtils;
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
import org.json.JSONException;
import org.json.JSONObject;

public class BoutiquePresenter implements BoutiqueContract.Presenter {

    private final BoutiqueContract.View view;

    BoutiquePresenter(BoutiqueContract.View view) {
        this.view = view;
    }

    @Override
    public void loadLiveTrainings() {
        // A TreeMap iterates its keys in sorted order, so the parameters come out ordered by name.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "index-v2");
        params.put("m", "get-train-list");
        params.put("user_id", Constant.getUserId());
        // Adds the channel parameters to the same map that is then sent; here the return value is
        // not used.
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params,
                new BaseResponseHandler(new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // Without manualData the view is not called, and the previous live
                        // trainings stay shown.
                        if (data.has("manualData")) {
                            try {
                                // serializeNulls only affects writing JSON, so it does not change
                                // this parsing.
                                Gson gson = new GsonBuilder().serializeNulls().create();
                                JSONArray jsonArray = data.optJSONArray("manualData");
                                ArrayList<LiveTraining> liveTrainings;
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    liveTrainings = gson.fromJson(jsonArray.toString(), new TypeToken<List<LiveTraining>>() {
                                    }.getType());
                                } else {
                                    // A null list makes the adapter's getItemCount leave out the
                                    // live-training row.
                                    liveTrainings = null;
                                }
                                view.showLiveTrainings(liveTrainings);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(String message, String error_code) {
                    }
                })
        );
    }

    @Override
    public void loadCourses(int pageCurrent, String position) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "index-v2");
        params.put("m", "index-course-list");
        params.put("page", String.valueOf(pageCurrent));
        // Each page asks for 48 courses.
        params.put("size", "48");
        // The position argument is sent as course_type; the fragment passes the same value for
        // every page.
        params.put("course_type", position);
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params,
                new BaseResponseHandler(new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            handleCourseResponse(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String message, String errorCode) {

                    }
                })
        );
    }

    private void handleCourseResponse(JSONObject jsonObject) {
        // Only a response that has course_list reaches the view; pageTotal falls back to 0 when
        // the key is absent.
        if (jsonObject.has("course_list")) {
            try {
                /*当前总页数*/
                int pageTotal = jsonObject.has("pageTotal") ? jsonObject.optInt("pageTotal") : 0;
                Gson gson = new GsonBuilder().serializeNulls().create();
                JSONArray jsonArray = jsonObject.optJSONArray("course_list");
                ArrayList<CourseBean> courses = parseCourses(gson, jsonArray);
                // courses may be null here, and the adapter's setCourses and appendCourses then
                // leave the existing list unchanged.
                view.showCourses(pageTotal, courses);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private ArrayList<CourseBean> parseCourses(Gson gson, JSONArray jsonArray) throws JSONException {
        ArrayList<CourseBean> courses;
        // A missing or empty array returns null rather than an empty list.
        if (jsonArray != null && jsonArray.length() > 0) {
            courses = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<CourseBean>>() {
            }.getType());
        } else {
            courses = null;
        }
        return courses;
    }

    @Override
    public void loadCategories() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "index-v2");
        params.put("m", "get-train-category");
        // The map returned by addChannelParams is the one that gets sent.
        params = HttpUtils.addChannelParams(params);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    String categoryList = null;
                    if (jsonObject.has("categoryList")) {
                        // getString yields the array's JSON text, which Gson parses directly
                        // below.
                        categoryList = jsonObject.getString("categoryList");
                    }
                    // The list is parsed and shown only when CheckUtils accepts the text;
                    // otherwise the view gets no call.
                    if (CheckUtils.isValidText(categoryList)) {
                        ArrayList<TrainCategory> categories = new Gson().
                                fromJson(categoryList, new TypeToken<ArrayList<TrainCategory>>() {
                                }.getType());
                        view.showCategories(categories);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message, String error_code) {

            }
        };
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(callback));
    }
}
