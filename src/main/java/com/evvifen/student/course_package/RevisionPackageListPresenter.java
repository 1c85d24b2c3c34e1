/*
 * Loads one page of a package's courses over HTTP and hands the list built so far to the view.
 * loadList sends a GET with sorted query parameters. On success it passes pageTotal to the view
 * and then calls handleResponse, which parses dataList into CourseBean objects through
 * parseCourses. packageList is the state shared across calls: view.isLoading() decides whether a
 * page is appended to it or replaces it. Transport errors and parse failures both end in
 * view.onBusinessFailed.
 */
package com.evvifen.student.course_package;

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

/**
 * 修订版新的套餐详情课程数据处理
 */
public class RevisionPackageListPresenter implements RevisionPackageListContract.Presenter {

    private final RevisionPackageListContract.View view;
    /**
     * Holds the courses gathered so far. Loading more pages appends to it, while a refresh puts a
     * new list object in its place.
     */
    private ArrayList<CourseBean> packageList = new ArrayList<>();
    private boolean firstLoad;

    public RevisionPackageListPresenter(RevisionPackageListContract.View view) {
        this.view = view;
    }

    @Override
    public void loadList(int page, String listType, String parentId, int parentType) {
        TreeMap<String, String> treeMap1 = new TreeMap<>();
        treeMap1.put("do", "course-v2");
        treeMap1.put("m", "package-list");
        treeMap1.put("page", String.valueOf(page));
        treeMap1.put("pageSize", "20");
        treeMap1.put("parent_id", parentId);
        treeMap1.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(treeMap1);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, treeMap1, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // When pageTotal is absent the view receives -1. A JSONException here skips
                    // handleResponse, and the catch below reports the failure.
                    int size = jsonObject.has("pageTotal") ? StringUtils.toInt(jsonObject.getString("pageTotal")) : -1;
                    view.setPageTotal(size);
                    handleResponse(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse failures are reported with a null message and code, while onError
                    // passes on the server's values.
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                view.onBusinessFailed(errorMsg, errorCode);
            }
        }));
    }

    private void handleResponse(JSONObject jsonObject) {
        if(jsonObject.has("dataList")){
            try {
                Gson gson = new GsonBuilder().serializeNulls().create();
                ArrayList<CourseBean> tempList = parseCourses(gson, jsonObject.optJSONArray("dataList"));
                // A null result means dataList was not an array or was empty, and the list is
                // cleared even when loading more. For example, if page 3 comes back as [], the
                // view receives an empty list.
                if(tempList != null){
                    // isLoading() true means this page continues the earlier ones, so it is
                    // appended. Otherwise the new page replaces the list.
                    if (view.isLoading()){
                        packageList.addAll(tempList);
                    }else{
                        packageList = tempList;
                    }
                }else {
                    packageList.clear();
                }
                view.onBusinessSuccess(packageList);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            // With no dataList key, a load-more keeps the existing items and a refresh empties the
            // list. The view is called in both cases.
            if(!view.isLoading()){
                packageList.clear();
            }
            view.onBusinessSuccess(packageList);
        }
    }

    /**
     * Returns null for a null or empty array. Otherwise Gson deserializes the array's JSON text
     * into a list of CourseBean.
     */
    private ArrayList<CourseBean> parseCourses(Gson gson, JSONArray dataListArray) throws JSONException {
        ArrayList<CourseBean> courseList = null;
        if (dataListArray != null && dataListArray.length() > 0) {
            String dataListStr = dataListArray.toString();
            courseList = gson.fromJson(dataListStr, new TypeToken<ArrayList<CourseBean>>(){}.getType());
        }
        return courseList;
    }
}
