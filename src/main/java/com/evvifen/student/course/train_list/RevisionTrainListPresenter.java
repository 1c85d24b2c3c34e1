/*
 * Requests one page of course records with a GET call, then reports the page total and the
 * resulting list to the view. Courses are kept in courseList, which grows when the view says it is
 * loading more and is replaced otherwise. On success, setTotalPage runs first, then
 * handleTrainList parses dataList with Gson and calls onBusinessSuccess. Request errors go to
 * onBusinessFailed.
 */
package com.evvifen.student.course.train_list;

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

public class RevisionTrainListPresenter implements RevisionTrainListContract.Presenter {
    /**
     * The kept list handed to the view. A fresh load reassigns it, so the view may get a different
     * list object from one call to the next.
     */
    private ArrayList<CourseBean> courseList = new ArrayList<>();
    private final RevisionTrainListContract.View view;
    private boolean loading;

    public RevisionTrainListPresenter(RevisionTrainListContract.View view) {
        this.view = view;
    }


    @Override
    public void loadTrainList(final int page, String title, String baseCateID,boolean foreRefresh) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "course-v2");
        params.put("m", "train-course-list");
        params.put("page", String.valueOf(page));
        params.put("page_size", "20");

        // The category id goes out as wejob_pid only when foreRefresh is true; otherwise that key
        // is left out of the request.
        if (foreRefresh) {
            params.put("wejob_pid", baseCateID);
        }
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject resultObject) {
                try {
                    // Stays -1 when the response has no pageTotal, and that -1 is still passed to
                    // setTotalPage.
                    int totalPage = -1;
                    if (resultObject.has("pageTotal")){
                        String totalPageStr = resultObject.getString("pageTotal");
                        totalPage = StringUtils.toInt(totalPageStr);
                    }
                    view.setTotalPage(totalPage);
                    handleTrainList(resultObject);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in this block, including one thrown by the view callbacks, is
                    // reported as a failure with a null message and code.
                    view.onBusinessFailed(null,null);
                }

            }

            @Override
            public void onError(String msg, String error_code) {
                view.onBusinessFailed(msg, error_code);
            }
        });
        HttpUtils.executeGet(Constant.Address.baseUrl, params, responseHandler);
    }


    private void handleTrainList(JSONObject resultObject){
        if (resultObject.has("dataList")){
            try {
                Gson gson = new GsonBuilder().serializeNulls().create();
                JSONArray mCourseListArray = resultObject.optJSONArray("dataList");
                ArrayList<CourseBean> listCourse = parseCourseList(gson,mCourseListArray);
                // Loading more with 20 records already kept and 20 new ones gives 40; a fresh load
                // keeps only the new 20.
                if (listCourse != null) {
                    if (view.isLoadingMore()) {
                        courseList.addAll(listCourse);
                    } else {
                        courseList = listCourse;
                    }
                } else if (!view.isLoadingMore()) {
                    // A null result means dataList was null or empty, which clears the list unless
                    // loading more.
                    courseList.clear();
                }
                view.onBusinessSuccess(courseList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // With no dataList key, the list is cleared unless loading more, and the view is still
            // told of success.
            if (!view.isLoadingMore()){
                courseList.clear();
            }
            view.onBusinessSuccess(courseList);
        }
    }

    /**
     * Returns null, not an empty list, when the array is missing or has no elements;
     * handleTrainList checks for that null to spot an empty page.
     */
    private ArrayList<CourseBean> parseCourseList(Gson gson,JSONArray courseArray)throws JSONException {
        ArrayList<CourseBean> courseList = null;
        if (courseArray != null && courseArray.length() > 0) {
            JSONArray mCourseListArray = courseArray;
            courseList = gson.fromJson(mCourseListArray.toString(), new TypeToken<ArrayList<CourseBean>>() {
            }.getType());
        }
        return courseList;
    }
}
