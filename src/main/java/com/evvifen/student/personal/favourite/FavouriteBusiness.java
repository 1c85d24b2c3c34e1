/*
 * Sends the favourite-list, delete and add requests for a user. Each method fills a TreeMap with
 * do=user, an m action and its own fields, adds channel parameters through HttpUtils, and enqueues
 * a signed GET to Constant.Address.baseUrl. A BaseResponseHandler turns each reply into onSuccess
 * or onError, and the method maps those onto the caller's RequestCallBack.
 */
package com.evvifen.student.personal.favourite;

import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 收藏夹业务类
 * 处理收藏夹相关的网络请求
 *
 * @note {@link #loadFavouriteCourses} 加载收藏课程\n
 */

public class FavouriteBusiness {

    /**
     * 加载收藏课程
     *
     * @param userId   用户ID
     * @param page     分页页码
     * @param deviceId 设备ID
     * @param callback 回调
     */
    void loadFavouriteCourses(String userId, String page, String deviceId, final RequestCallBack.BusinessListBaseCallBack<ArrayList<Course>> callback) {
        // The TreeMap keeps the parameters ordered by key, whatever order they are put in.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user");
        params.put("m", "favorite");
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        params.put("page", page);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(final JSONObject result) {
                try {
                    // The page total goes out first through onListLoaded, with -1 as the first two
                    // arguments. For example, a pageTotal of "3" gives onListLoaded(-1, -1, 3)
                    // before the list arrives. A non-numeric total throws and ends in
                    // onBusinessFailed(null, null) with no list delivered.
                    if (result.has("pageTotal")) {
                        callback.onListLoaded(-1, -1, Integer.parseInt(result.getString("pageTotal")));
                    }
                    String courses;
                    if (result.has("courseList")) {
                        courses = result.getString("courseList");
                    } else {
                        courses = null;
                    }
                    // A missing courseList, or one that fails isValidText, gives
                    // onBusinessSuccess(null), so callers must treat null as an empty page.
                    if (CheckUtils.isValidText(courses)) {
                        Gson gson = new Gson();
                        // Gson parses the courseList string as a JSON array of Course objects.
                        ArrayList<Course> userList = gson.fromJson(courses,
                                new TypeToken<ArrayList<Course>>() {
                                }.getType());
                        callback.onBusinessSuccess(userList);
                    } else {
                        callback.onBusinessSuccess(null);
                    }
                } catch (Exception e) {
                    // Any JSON or parse error is reported as a failure with a null message and
                    // code.
                    e.printStackTrace();
                    callback.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                callback.onBusinessFailed(msg, code);
            }
        });
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handler);
    }

    /**
     * 从收藏中删除课程
     *
     * @param courseId 课程ID
     * @param userId   用户ID
     * @param callback 回调
     */
    public void deleteFavourite(String courseId, String userId, final RequestCallBack.ModelBaseCallBack callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user");
        params.put("m", "delFavorite");
        params.put("userId", userId);
        // Delete sends the id under courseIds, while addFavourite uses courseId.
        params.put("courseIds", courseId);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Any response reaching onSuccess counts as success. The body is not read, and
                // failures arrive only through onError.
                callback.onBusinessSuccess(null);
            }

            @Override
            public void onError(String msg, String code) {
                callback.onBusinessFailed(msg, code);
            }
        });
        TreeMap<String, String> map = HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, map, handler);
    }

    /**
     * 添加课程到收藏
     *
     * @param courseId 课程ID
     * @param userId   用户ID
     * @param callback 回调
     */
    public void addFavourite(String courseId, String userId, final RequestCallBack.ModelBaseCallBack callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user");
        params.put("m", "saveFavorite");
        params.put("userId", userId);
        params.put("courseId", courseId);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // As in deleteFavourite, reaching onSuccess counts as success and the reply body
                // is not read.
                callback.onBusinessSuccess(null);
            }

            @Override
            public void onError(String msg, String code) {
                callback.onBusinessFailed(msg, code);
            }
        });
        TreeMap<String, String> map = HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, map, handler);
    }

}
