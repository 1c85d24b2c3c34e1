/*
 * Builds GET requests for two paged lists, sends them through HttpUtils with the shared channel
 * parameters, and reports results back to the view. On success, both requests first read an
 * optional pageTotal string from the response JSON and pass it to setPageTotal, using -1 when the
 * key is absent. The pack-file request maps the whole response object onto a CourseFileBean with
 * Gson and hands it to onBusinessSuccess, while the package request passes the JSON to onResponse.
 * Network-layer errors go to onBusinessFailed with their message and code.
 */
package com.evvifen.student.course.detail.revision;

import com.evvifen.student.course.CourseBean;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RevisionFilePresenter implements RevisionFileContract.Presenter {
    private boolean loading;
    private final RevisionFileContract.View view;

    private ArrayList<CourseBean> courses = new ArrayList<>();

    public RevisionFilePresenter(RevisionFileContract.View view) {
        this.view = view;
    }

    @Override
    public void loadPackageList(int page, String course_id, String parent_id, int pageSize) {
        // A TreeMap holds the query parameters, so they are iterated in key order.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "course-v2");
        map.put("m", "package-list");
        map.put("page", String.valueOf(page));
        map.put("pageSize", "5");
        map.put("parent_id", parent_id);
        map.put("userId", Constant.getUserId());
        // Runs before enqueueGet so that the channel parameters travel in this request's query
        // along with the ones put above.
        HttpUtils.addChannelParams(map);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, map, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    // pageTotal arrives as a string and is converted with StringUtils.toInt, so
                    // {"pageTotal":"3"} gives 3; when the key is missing, the view gets -1.
                    int total = json.has("pageTotal") ? StringUtils.toInt(json.getString("pageTotal")) : -1;
                    view.setPageTotal(total);
                    onResponse(json);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                view.onBusinessFailed(msg, code);
            }
        }));
    }
    private void onResponse(JSONObject json) {

    }

    /**
     * Returns null rather than an empty list when data is null or has no elements; otherwise Gson
     * maps the array's JSON text to CourseBean items.
     */
    private ArrayList<CourseBean> parseCourseList(Gson gson, JSONArray data) throws JSONException {
        ArrayList<CourseBean> list = null;
        if (data != null && data.length() > 0) {
            // The anonymous TypeToken subclass carries the generic element type, so Gson builds
            // CourseBean objects instead of plain maps.
            list = gson.fromJson(data.toString(), new TypeToken<ArrayList<CourseBean>>() {
            }.getType());

        }
        return list;
    }

    @Override
    public void loadPackFileList(String course_id, int page, int pageSize) {

        TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "course-v2");
        map.put("m", "pack-file-list");
        map.put("courseId", course_id);
        map.put("page", String.valueOf(page));
        map.put("pageSize", String.valueOf(pageSize));
        HttpUtils.addChannelParams(map);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, map, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    int total = json.has("pageTotal") ? StringUtils.toInt(json.getString("pageTotal")) : -1;
                    view.setPageTotal(total);
                    // The whole response object, not a nested field, is mapped onto
                    // CourseFileBean.
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    CourseFileBean bean = null;
                    if (json != null) {
                        bean = gson.fromJson(json.toString(), new TypeToken<CourseFileBean>(){}.getType());
                    }
                    // Runs after setPageTotal, so the view already has the page count when it
                    // receives the bean.
                    view.onBusinessSuccess(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                // Exceptions thrown by the view's failure handler are caught and printed, so they
                // do not escape into the response handler.
                try {
                    view.onBusinessFailed(msg, code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }
}
