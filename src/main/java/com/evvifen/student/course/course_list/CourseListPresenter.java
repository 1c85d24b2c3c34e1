/*
 * Requests a page of courses filtered by the view's current choices and hands the parsed result
 * back to the view. For every view it reports the page total through selectTab and the course list
 * through onBusinessSuccess, and it forwards errors to onBusinessFailed. A FullListView also
 * receives the item total and the top tip, and, only while it is expanded, the option lists parsed
 * with Gson. courseList persists between requests and is either replaced or extended, depending on
 * isVipOnly.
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

class CourseListPresenter implements CourseListContract.Presenter {
    /**
     * The same instance is passed to the view on each success; isVipOnly decides whether a new
     * page replaces it or is appended to it.
     */
    private ArrayList<Course> courseList = new ArrayList<>();
    private final CourseListContract.View view;

    CourseListPresenter(CourseListContract.View view) {
        this.view = view;
    }


    @Override
    public void onTabSelected(int page) {
        // A TreeMap keeps the parameters ordered by key; addChannelParams receives this map and
        // returns the map that is sent.
        TreeMap<String, String> requestParams = new TreeMap<>();
        requestParams.put("do","course");
        requestParams.put("m","sortList");
        requestParams.put("userId", Constant.getUserId());
        // Keys and getters pair exactly as written: cateId from getTagName, hard from getSortType,
        // sort from getKeyword, choice from getCategoryId.
        requestParams.put("cateId", view.getTagName());
        requestParams.put("hard", view.getSortType());
        requestParams.put("sort", view.getKeyword());
        requestParams.put("choice", view.getCategoryId());
        requestParams.put("page", String.valueOf(page));
        // The page size is fixed at 20 per request.
        requestParams.put("pageSize", "20");

        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // A missing pageTotal is reported as -1; a JSONException only skips the page
                    // and item totals.
                    view.selectTab(object.has("pageTotal")?StringUtils.toInt(object.getString("pageTotal")):-1);
                    if (view instanceof CourseListContract.FullListView) {
                        ((CourseListContract.FullListView) view).setSelectedTab(object.has("itemTotal")?StringUtils.toInt(object.getString("itemTotal")):-1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Courses are parsed even when reading the totals threw, because that exception is
                // caught above.
                parseCourseList(object);
                // Only a FullListView receives the tip and options; any view gets the courses.
                if (view instanceof CourseListContract.FullListView) {
                    CourseListContract.FullListView fullView = (CourseListContract.FullListView) view;
                    fullView.showMessage(object.optString("topTip"));
                    // Option lists are parsed only while the full view is expanded; a collapsed
                    // view gets just the tip and the courses.
                    if (fullView.isExpanded()) {
                        JSONObject conditionObj = object.optJSONObject("conditionList");
                        if (null != conditionObj) {
                            Gson gson = new Gson();
                            // Each option list is shown only when its key is present, so absent
                            // keys leave the view's existing options unchanged.
                            JSONObject filterList = conditionObj.optJSONObject("filterList");
                            if (null != filterList) {
                                JSONArray filterHard = filterList.optJSONArray("hard");
                                JSONArray filterChoice=filterList.optJSONArray("choice");
                                if (null != filterHard) {
                                    fullView.showFilterOptions(parseCategories(gson, filterHard.toString()));
                                }
                                if(null != filterChoice){
                                    fullView.showSubCategories(parseCategories(gson,filterChoice.toString()));
                                }
                            }
                            JSONObject sortList = conditionObj.optJSONObject("sortList");
                            if (null != sortList) {
                                JSONArray sort = sortList.optJSONArray("sort");
                                if(null != sort) {
                                    fullView.showCategories(parseCategories(gson, sort.toString()));
                                }
                            }
                            JSONArray cateList=conditionObj.optJSONArray("cateList");
                            if(null != cateList) {
                                fullView.showCategoryList(parseCategories(gson, cateList.toString()));
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(String message, String code) {
                // The server message and code are forwarded unchanged to the view.
                view.onBusinessFailed(message, code);
            }
        });

        TreeMap<String, String> params = HttpUtils.addChannelParams(requestParams);

        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, handler);
    }

    private void parseCourseList(JSONObject object) {
        if (object.has("courseList")) {
            try {
                String coursesString=object.getString("courseList");
                Gson gson = new Gson();
                ArrayList<Course> temp = gson.fromJson(coursesString, new TypeToken<ArrayList<Course>>() {
                }.getType());
                if (temp != null) {
                    // With isVipOnly false the new page replaces the list; with true it is
                    // appended, so two pages of 20 give 40 entries.
                    if (view.isVipOnly() == false) {
                        courseList = temp;
                    } else {
                        courseList.addAll(temp);
                    }
                } else {
                    // If Gson yields null, the list is emptied and the view is still notified with
                    // it.
                    courseList.clear();
                }
                view.onBusinessSuccess(courseList);
            } catch (Exception e) {
                // A parse failure is only printed, so the view receives no result for this
                // request.
                e.printStackTrace();
            }
        } else {
            // Without a courseList key the list is cleared only when isVipOnly is false, and the
            // view is notified either way.
            if (view.isVipOnly() == false) {
                courseList.clear();
            }
            view.onBusinessSuccess(courseList);
        }
    }

    /**
     * An empty string gives null, which the callers pass straight to the view.
     */
    private ArrayList<Category> parseCategories(@NonNull Gson gson, @NonNull String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            return gson.fromJson(jsonString, new TypeToken<ArrayList<Category>>() {}.getType());
        } else {
            return null;
        }
    }
}
