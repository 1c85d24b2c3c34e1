/*
 * Fetches one page of a course ranking over an HTTP GET, using filter values read from the view,
 * and returns the parsed results to that view. loadCourses builds the sorted request parameters,
 * adds channel parameters and enqueues the request. On success the callback always reports the
 * page total. Only when the view is a FullListView does it also fill the category and option
 * filters and parse the courses. The presenter keeps the course list in a field across calls.
 */
package com.evvifen.student.course.course_rank;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evvifen.student.course.course_list.Course;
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

public class CourseRankListPresenter implements CourseRankListContract.Presenter {

    /**
     * Handed to the view after each parsed page. It is sometimes replaced by a new Gson-built list
     * rather than changed in place, so a list passed earlier is not updated afterwards.
     */
    private ArrayList<Course> courses = new ArrayList<>();
    private final CourseRankListContract.View view;

    CourseRankListPresenter(CourseRankListContract.View view) {
        this.view = view;
    }

    @Override
    public void loadCourses(int page) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "course");
        params.put("m", "rankinglist");
        params.put("userId", Constant.getUserId());
        params.put("firstCateId", view.getOptionTitle());
        params.put("childCateId", view.getCateTwoId());
        params.put("type", view.getCateTwoName());
        params.put("dateType", view.getCateOneName());
        params.put("page", String.valueOf(page));
        // Page size is fixed at 20 per request, whatever page number is asked for.
        params.put("pageSize", "20");
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject dataObject) {
                try {
                    // If pageTotal is absent, -1 is passed to selectPage instead of a count.
                    view.selectPage(dataObject.has("pageTotal") ?
                            StringUtils.toInt(dataObject.getString("pageTotal")) : -1);
                    // Any other view gets only selectPage: no filters are set and no courses are
                    // parsed or reported.
                    if (view instanceof CourseRankListContract.FullListView) {
                        CourseRankListContract.FullListView fullListView =
                                (CourseRankListContract.FullListView) view;
                        fullListView.showFilterPage(dataObject.has("itemTotal") ?
                                StringUtils.toInt(dataObject.getString("itemTotal")) : -1);
                        Gson gson = new Gson();
                        // Categories are set only while isFilterLoaded is true. A response without
                        // cateList leaves the view's categories unchanged.
                        if (fullListView.isFilterLoaded()) {
                            JSONArray rankCateList = dataObject.optJSONArray("cateList");
                            if (rankCateList != null) {
                                fullListView.setCateList(parseCategories(gson, rankCateList.toString()));
                            }
                        }
                        // Hard and date options are refreshed only while their filter is visible
                        // and no filter is showing.
                        if (fullListView.isCateFilterVisible() && !fullListView.isFilterShowing()) {
                            JSONArray rankCateTwoList = dataObject.optJSONArray("typeOption");
                            if (rankCateTwoList != null) {
                                fullListView.setHardOptions(parseOptions(gson, rankCateTwoList.toString()));
                            }
                        }
                        if (fullListView.isDateFilterVisible() && !fullListView.isFilterShowing()) {
                            JSONArray rankCateOneList = dataObject.optJSONArray("dateOption");
                            if (rankCateOneList != null) {
                                fullListView.setDateOptions(parseOptions(gson, rankCateOneList.toString()));
                            }
                        }
                        parseCourseList(dataObject);
                    }
                } catch (JSONException e) {
                    // A JSON error is only printed, so the view gets neither onBusinessSuccess nor
                    // onBusinessFailed for this page.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message, String code) {
                view.onBusinessFailed(message, code);
            }
        };
        BaseResponseHandler handler = new BaseResponseHandler(callback);
        // The request uses the map returned by addChannelParams, not the original params.
        TreeMap<String, String> finalParams = HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, finalParams, handler);
    }

    private void parseCourseList(JSONObject dataObject) {
        if (dataObject.has("courseList")) {
            try {
                String courseJson = dataObject.getString("courseList");
                Gson gson = new Gson();
                ArrayList<Course> coursePage = gson.fromJson(courseJson,
                        new TypeToken<ArrayList<Course>>() {
                        }.getType());
                // For example, with 20 courses held and a new page of 20, a showing filter gives
                // 40. Otherwise courses becomes just the new 20. A null result empties the list.
                if (coursePage != null) {
                    // append to the current list or replace it, depending on the view state
                    if (view.isFilterShowing()) {
                        courses.addAll(coursePage);
                    } else {
                        courses = coursePage;
                    }
                } else {
                    courses.clear();
                }
                view.onBusinessSuccess(courses);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no courseList key, the list is kept while a filter is showing and cleared
            // otherwise. Success is reported either way.
            if (!view.isFilterShowing()) {
                courses.clear();
            }
            view.onBusinessSuccess(courses);
        }
    }

    private ArrayList<RankCategory> parseCategories(@NonNull Gson gson, @NonNull String rankCateList) {
        // Returns null only for an empty string. The callers pass JSONArray.toString(), which is
        // never empty.
        return TextUtils.isEmpty(rankCateList) ? null : gson.fromJson(rankCateList,
                new TypeToken<ArrayList<RankCategory>>() {
                }.getType());
    }

    private ArrayList<Option> parseOptions(@NonNull Gson gson, @NonNull String rankCateTwoList) {
        return TextUtils.isEmpty(rankCateTwoList) ? null : gson.fromJson(rankCateTwoList,
                new TypeToken<ArrayList<Option>>() {
                }.getType());
    }
}
