/*
 * Builds a key-sorted map of GET parameters from the view's current filters plus the page number,
 * adds the channel parameters and enqueues the request to the base URL. The parsed course list or
 * the error then goes back to the view. The view's getters are read at call time, so a caller that
 * changes a filter and then calls loadCourses(1) sends the new values. Tracking which page comes
 * next and how many pages exist is left to the view.
 */
package com.evvifen.student.course.course_list;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Loads one page of the filtered course list of a {@link CourseListContract.CourseListView}: the
 * sorted course list request of the main course list (course/sortList), with the view's category
 * as cateId, its level as hard, its sort key as sort and its price filter as choice (the main
 * list's condition: all, free, member...).
 */
class CourseListPresenterImpl implements CourseListContract.CourseListPresenter {
    private final CourseListContract.CourseListView view;

    CourseListPresenterImpl(CourseListContract.CourseListView view) {
        this.view = view;
    }

    @Override
    public void loadCourses(int page) {
        // A TreeMap keeps the parameters in key order, so the same filters always produce the same
        // parameter order.
        TreeMap<String, String> requestParams = new TreeMap<>();
        requestParams.put("do", "course");
        requestParams.put("m", "sortList");
        requestParams.put("userId", Constant.getUserId());
        requestParams.put("cateId", view.getFilterId());
        requestParams.put("hard", view.getLevelFilter());
        requestParams.put("sort", view.getSortKey());
        requestParams.put("choice", view.getPriceFilter());
        requestParams.put("page", String.valueOf(page));
        // The page size is fixed at 20; the pageTotal in the reply tells the view how many such
        // pages exist.
        requestParams.put("pageSize", "20");

        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject object) {
                // Stays null when the reply is null or has no courseList, so the view then
                // receives null rather than an empty list.
                ArrayList<Course> courses = null;
                if (object != null) {
                    // pageTotal is set before the list is delivered, so the view already knows the
                    // page limit when it handles the courses.
                    view.setTotalPages(StringUtils.toInt(object.optString("pageTotal")));
                    if (object.has("courseList")) {
                        // The courseList array is taken back out as a JSON string and parsed by
                        // Gson into Course objects.
                        courses = new Gson().fromJson(object.optString("courseList"),
                                new TypeToken<ArrayList<Course>>() {
                                }.getType());
                    }
                }
                view.onBusinessSuccess(courses);
            }

            @Override
            public void onError(String msg, String code) {
                view.onBusinessFailed(msg, code);
            }
        });

        // The reply reaches the view only through handler's onSuccess or onError.
        HttpUtils.enqueueGet(Constant.Address.baseUrl, HttpUtils.addChannelParams(requestParams), handler);
    }
}
