/*
 * Fetches one page of courses from the server for the view, keeps the rows gathered so far, and
 * separately registers a reminder for a course. loadCourses builds its query from the view's
 * category and sort state and queues a GET through HttpUtils. On success it pushes the total count
 * to the view, then the category list if wanted, then the merged course list. courseList is shared
 * by loadCourses, handleLists and onPageChanged. Whether a new page is appended or replaces the
 * list depends on view.isSortChecked() at the moment the response arrives.
 */
package com.evvifen.student.course.course_list;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evvifen.student.course.category.Category;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OneCourseListPresenter implements OneCourseListContract.Presenter {
    private final OneCourseListContract.View view;

    /**
     * Rows gathered so far: handleLists appends to it or swaps in a newly parsed list, and
     * onPageChanged removes from it. The same object is passed to onBusinessSuccess each time, so
     * it changes in place afterwards.
     */
    private ArrayList<OneCourse> courseList = new ArrayList<>();

    OneCourseListPresenter(OneCourseListContract.View view) {
        this.view = view;
    }

    @Override
    public void loadCourses(final int page) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "one-seckill");
        params.put("m", "list");
        params.put("userId", Constant.getUserId());
        params.put("parent_cate_id", view.getCategoryId());
        params.put("status", view.getSortType());
        params.put("page", String.valueOf(page));
        params.put("pageSize", "20");
        BaseResponseHandler responseHandler =
                new BaseResponseHandler(new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        try {
                            // pageTotal arrives as a string; when the key is absent the view is
                            // told -1. A JSONException here is only printed, and the category and
                            // list steps below still run.
                            int pageSize = json.has("pageTotal")
                                    ? StringUtils.toInt(json.getString("pageTotal"))
                                    : -1;
                            view.showCourseCount(pageSize);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Categories are parsed only when the view reports its category option as
                        // checked and the response carries a category_list array; otherwise
                        // showCategories is not called at all.
                        if (view.isCategoryChecked()) {
                            Gson gson = new Gson();
                            JSONArray cateArray = json.optJSONArray("category_list");
                            if (cateArray != null) {
                                view.showCategories(parseCategories(gson, cateArray.toString()));
                            }
                        }
                        handleLists(json);
                    }

                    @Override
                    public void onError(String message, String code) {
                        view.onBusinessFailed(message, code);
                    }
                });
        // Channel parameters are merged into the map before the GET is queued on the base address;
        // the callbacks above run once the response arrives.
        TreeMap<String, String> treeMap = HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, treeMap, responseHandler);
    }

    /**
     * 添加闹钟提醒
     */
    @Override
    public void loadCourseList(String remindType, String id, final int categoryId) {
        // Sends remindType under the key mobile, together with the course id. On success the view
        // is told to select categoryId, which is passed through unchanged; on failure the server
        // message and code go to showMessage.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "remind");
        params.put("m", "add-remind");
        params.put("userId", Constant.getUserId());
        params.put("id", id);
        params.put("mobile", remindType);
        BaseResponseHandler responseHandler =
                new BaseResponseHandler(new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        view.setSelectedCategory(categoryId);
                    }

                    @Override
                    public void onError(String message, String code) {
                        view.showMessage(message, code);
                    }
                });
        TreeMap<String, String> treeMap = HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, treeMap, responseHandler);
    }

    /**
     * With sort checked the parsed rows are appended (20 held plus 20 received gives 40);
     * otherwise they replace the list (gives 20). A null parse result clears the list. When the
     * lists key is missing, the list is cleared only if sort is unchecked. The view gets
     * courseList in every case except when parsing throws: then the error is printed and the view
     * is not called.
     */
    private void handleLists(JSONObject json) {
        if (json.has("lists")) {
            try {
                String listStr = json.getString("lists");
                Gson gsons = new Gson();
                ArrayList<OneCourse> courses = gsons.fromJson(listStr,
                        new TypeToken<ArrayList<OneCourse>>() {
                        }.getType());
                if (courses != null) {
                    if (view.isSortChecked()) {
                        courseList.addAll(courses);
                    } else {
                        courseList = courses;
                    }
                } else {
                    courseList.clear();
                }
                view.onBusinessSuccess(courseList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (!view.isSortChecked()) {
                courseList.clear();
            }
            view.onBusinessSuccess(courseList);
        }
    }

    @Override
    public void onPageChanged(int page) {
        // page is used as an index into courseList. With 3 rows, page 1 removes the middle row and
        // leaves 2; page 3 or an empty list leaves the list unchanged.
        if (courseList.size() > 0 && page < courseList.size()) {
            courseList.remove(page);
        }
    }

    /**
     * Returns null for an empty string. The only caller passes a JSONArray's text, which holds at
     * least the brackets.
     */
    private ArrayList<Category> parseCategories(@NonNull Gson gson, @NonNull String cateJson) {
        if (!TextUtils.isEmpty(cateJson)) {
            return gson.fromJson(cateJson, new TypeToken<ArrayList<Category>>() {
            }.getType());
        }
        return null;
    }
}
