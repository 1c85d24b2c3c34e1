/*
 * Sends GET requests to the base address, picking the endpoint with the "do" and "m" parameters
 * and sending the ids and user id with them. Each reply goes through a BaseResponseHandler to a
 * callback that reports back to the view. loadRecommend is the list path: handleListResponse
 * parses the "list" array into CourseBean objects and keeps them in the courses field across
 * calls. The view's canScrollMore answer decides whether they are appended or replace the list.
 * loadRecommendCount parses "packList" into package items and reports "pageTotal" through
 * scrollTo.
 */
package com.evvifen.student.course.detail;

import android.text.TextUtils;

import com.evvifen.student.course.CourseBean;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommentPresenter implements RecommentContract.ListPresenter {

    /**
     * Every callback result is sent to this view; it is set once in the constructor.
     */
    private RecommentContract.RecommentListView view;

    public RecommentPresenter(RecommentContract.RecommentListView view) {
        this.view = view;
    }

    @Override
    public void loadRecommendCount(String courseId, String lecId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "course");
        params.put("m", "pack");
        params.put("courseId", courseId);
        params.put("lecId", lecId);
        params.put("userId", Constant.getUserId());
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    ArrayList<ICourseItem> items = new ArrayList<>();
                    // pageTotal may be sent as a string; parseInt turns it into a number, and a
                    // bad value throws into the catch below.
                    if (jsonObject.has("pageTotal")) {
                        view.scrollTo(Integer.parseInt(jsonObject.getString("pageTotal")));
                    }
                    String jsonPackages = null;
                    if (jsonObject.has("packList")) {
                        jsonPackages = jsonObject.getString("packList");
                    }
                    // A missing or empty packList still reports success, with an empty item list.
                    if (!TextUtils.isEmpty(jsonPackages)) {
                        Gson gson = new Gson();
                        ArrayList<com.evvifen.student.course_package.Package> packages =
                                gson.fromJson(jsonPackages, new TypeToken<ArrayList<com.evvifen.student.course_package.Package>>() {
                                }.getType());
                        items.addAll(packages);
                    }

                    view.onBusinessSuccess(items);
                } catch (Exception e) {
                    e.printStackTrace();
                    // When parsing fails, a pageTotal of 0 (for example
                    // {"pageTotal":"0","packList":"x"}) ends silently; any other value, or an
                    // unreadable pageTotal, is reported as a failure with null message and code.
                    try {
                        if (jsonObject.getInt("pageTotal") == 0) {
                            return;
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    onError(null, null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                view.onBusinessFailed(msg, code);
            }
        });
        TreeMap<String, String> formParams = HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, formParams, handler);
    }

    @Override
    public void loadRecommendPage(String courseId, String lecId, int page) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "course");
        params.put("m", "courserecomm");
        params.put("courseId", courseId);
        if (lecId != null) {
            params.put("lecId", lecId);
        }
        params.put("page", String.valueOf(page));
        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

            }

            @Override
            public void onError(String msg, String code) {
                view.showError(msg, code);
            }
        };
        BaseResponseHandler responseParser = new BaseResponseHandler(callback);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, responseParser);
    }

    /**
     * The list shown to the view; it outlives single requests, so load-more results can be
     * appended to it.
     */
    private ArrayList<CourseBean> courses = new ArrayList<>();


    @Override
    public void loadRecommend(String courseId, final String lecId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "course-v2");
        params.put("m", "recommend-list");
        params.put("courseId", courseId);
        params.put("lecId", lecId);
        params.put("userId", Constant.getUserId());
        params.put("sourceType", "1");
        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Any exception from parsing that escapes handleListResponse is reported to the
                // view as an error with no message or code.
                try {
                    handleListResponse(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showError(null, null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                view.showError(msg, code);
            }
        };
        BaseResponseHandler responseParser = new BaseResponseHandler(callback);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, responseParser);
    }

    /**
     * The course list is taken from the "list" key. A reply without "list" acts like an empty
     * result. A Gson failure inside the try is printed, and the view then receives no call for
     * this reply.
     */
    private void handleListResponse(JSONObject jsonObject) {
        if (jsonObject.has("list")) {
            try {
                GsonBuilder gsonBuilder = new GsonBuilder().serializeNulls();
                Gson gson = gsonBuilder.create();
                ArrayList<CourseBean> courseslist = parseCourses(gson, jsonObject.optJSONArray("list"));

                if (courseslist != null){
                    // 是加载更多
                    if (view.canScrollMore()){
                        // Example: 10 courses held and 3 parsed while loading more gives 13; when
                        // reloading, the field instead points to the 3 parsed courses, and the
                        // list object passed to the view earlier is no longer changed.
                        courses.addAll(courseslist);
                    } else {
                        // 是重新加载
                        courses = courseslist;
                    }
                }else if (!view.canScrollMore()) {
                    // A null or empty list clears the results only when reloading; during a
                    // load-more the courses already shown are kept.
                    courses.clear();
                }

                view.showRecommendList(courses);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (!view.canScrollMore()){
                courses.clear();
            }
            view.showRecommendList(courses);
        }
    }

    /**
     * Returns null for a missing or empty array instead of an empty list; optJSONArray above also
     * yields null when "list" is not an array.
     */
    private ArrayList<CourseBean> parseCourses(Gson gson, JSONArray jsonArray) throws JSONException {

        if (jsonArray!= null && jsonArray.length() > 0) {
            // 反序列化 带泛型的ArrayList
            Type courseArray = new TypeToken<ArrayList<CourseBean>>() {}.getType();
            ArrayList<CourseBean> result = gson.fromJson(jsonArray.toString(), courseArray);
            return result;
        }else {
            return null;
        }

    }


}
