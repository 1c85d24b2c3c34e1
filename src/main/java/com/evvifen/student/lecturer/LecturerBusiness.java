/*
 * Sends three lecturer requests: the lecturer list, a lecturer's detail with courses, and a
 * lecturer's category data. Each builds a TreeMap of parameters with do=lecturer and an m value
 * naming the call, adds the channel parameters and enqueues a GET to the base URL. Responses are
 * parsed with Gson. The list and detail calls first report any page total through onListLoaded(-1,
 * -1, total), then deliver the parsed list through onBusinessSuccess. Network errors always go to
 * onBusinessFailed with the server's message and code.
 */
package com.evvifen.student.lecturer;

import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.utils.CheckUtils;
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

import org.json.JSONObject;

class LecturerBusiness {


    /**
     * Adds a lecturer callback to the list callback, so the detail call can deliver the profile
     * and the course list separately.
     */
    interface LecturerBusinessCallback<T> extends RequestCallBack.BusinessListBaseCallBack<T> {
        void onLecturerLoaded(Lecturer lecturer);
    }


    void getLecturerList(final String userId, final String deviceId, final String page,
            final String keyword, final RequestCallBack.BusinessListBaseCallBack<ArrayList<Lecturer>> callback) {
        // The TreeMap keeps the parameters sorted by key.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "lecturer");
        params.put("m", "lecList");
        params.put("userId", userId);
        params.put("page", page);
        params.put("deviceId", deviceId);
        // Every list page asks for 20 lecturers.
        params.put("pageSize", "20");
        // A null keyword is sent as an empty string, not left out.
        params.put("keyWord", keyword == null ? "" : keyword);

        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject o) {
                // The page total is parsed in its own try, so a non-numeric pageTotal is only
                // logged and the lecturer list is still parsed.
                try {
                    if (o.has("pageTotal")) {
                        int pageT = Integer.parseInt(o.getString("pageTotal"));
                        callback.onListLoaded(-1, -1, pageT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    String lecturers = null;
                    if (o.has("lecturerList")) {
                        lecturers = o.getString("lecturerList");
                    }

                    ArrayList<Lecturer> lecturerList = null;
                    Gson gson = new Gson();
                    // A missing or invalid lecturerList still counts as success, with a null list.
                    if (CheckUtils.isValidText(lecturers)) {
                        lecturerList = gson.fromJson(lecturers, new TypeToken<ArrayList<Lecturer>>() {
                        }.getType());
                    }
                    callback.onBusinessSuccess(lecturerList);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error in the list is reported as a failure with a null message and
                    // code.
                    callback.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String errorMessage, String errorCode) {
                callback.onBusinessFailed(errorMessage, errorCode);
            }
        });

        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, handler);
    }

    void getLecturerDetail(final String teacherId, final String page, final LecturerBusinessCallback<ArrayList<Course>> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "lecturer");
        params.put("m", "lecDetail");

        // A null teacher id fails at once, without a request, with a fixed message and a null
        // code.
        if (teacherId == null) {
            callback.onBusinessFailed("讲师id不能为空", null);
            return;
        }
        params.put("lecId", teacherId);
        params.put("page", page);
        params.put("userId", Constant.getUserId());

        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject o) {
                try {
                    if (o.has("pageTotal")) {
                        // An unparsable pageTotal here reaches the outer catch only if
                        // StringUtils.toInt throws; the list parse above uses Integer.parseInt.
                        int pageT = StringUtils.toInt(o.getString("pageTotal"));
                        callback.onListLoaded(-1, -1, pageT);
                    }
                    Gson gson = new Gson();
                    // The whole response object is parsed as a Lecturer, so top-level keys such as
                    // lecName and isFollow fill the profile. The callbacks then arrive in order:
                    // page total, lecturer, course list.
                    Lecturer lecturer = gson.fromJson(o.toString(), Lecturer.class);
                    callback.onLecturerLoaded(lecturer);

                    String courses = null;
                    if (o.has("courseList")) {
                        courses = o.getString("courseList");
                    }
                    ArrayList<Course> courseList = null;
                    // A missing or invalid courseList gives success with a null list.
                    if (CheckUtils.isValidText(courses)) {
                        courseList = gson.fromJson(courses, new TypeToken<ArrayList<Course>>() {
                        }.getType());
                    }
                    callback.onBusinessSuccess(courseList);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike the lecturer list, a parse error here is reported as success with
                    // null. onBusinessFailed comes only from onError.
                    callback.onBusinessSuccess(null);
                }
            }

            @Override
            public void onError(String errorMessage, String errorCode) {
                callback.onBusinessFailed(errorMessage, errorCode);
            }
        });
        // The map returned by addChannelParams is what gets sent, while the other two calls send
        // their own map after that call.
        TreeMap<String, String> treeMap = HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, treeMap, handler);
    }

    void getLecturerCate(String teacherId, final RequestCallBack.ModelBaseCallBack<LecturerCate> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "lecturer");
        params.put("m", "lecdetail-cate");
        // The category request carries no page parameter, only the user and lecturer ids.
        params.put("userId", Constant.getUserId());
        params.put("lecId", teacherId);

        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject o) {
                try {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    LecturerCate cate = null;
                    // A null response object is reported as success with a null category.
                    if (o != null) {
                        cate = gson.fromJson(o.toString(), new TypeToken<LecturerCate>() {
                        }.getType());
                    }
                    callback.onBusinessSuccess(cate);

                } catch (Exception e) {
                    // A parse error is reported as a failure with a null message and code, and the
                    // stack trace is printed after the callback has run.
                    callback.onBusinessFailed(null, null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMessage, String errorCode) {
                callback.onBusinessFailed(errorMessage, errorCode);
            }
        });
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, handler);
    }
}
