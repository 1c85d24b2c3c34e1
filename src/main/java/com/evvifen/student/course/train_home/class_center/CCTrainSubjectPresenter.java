/*
 * Issues three signed GET requests to the base URL about one course, each built from a sorted
 * parameter map with the user id, the course as train_id and the channel parameters. Results go
 * back to the view given at construction. loadSubjects reports only success by calling showEmpty,
 * and shows a toast on error. loadTopItems and loadCategories send identical parameters and parse
 * the same "manualData" array, differing only in which view method gets the list. Their errors go
 * to onBusinessFailed.
 */
package com.evvifen.student.course.train_home.class_center;

import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state besides the view, so calls can overlap, and each reply is delivered independently
 * as it arrives.
 */
class CCTrainSubjectPresenter implements CCTrainSubjectContract.CategoryPresenter {
    private final CCTrainSubjectContract.View view;

    CCTrainSubjectPresenter(CCTrainSubjectContract.View view) {
        this.view = view;
    }

    @Override
    public void loadSubjects(String courseId) {
        // A TreeMap keeps the parameters ordered by key when they are passed to HttpUtils.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user-article");
        params.put("m", "read-all");
        params.put("userId", Constant.getUserId());
        params.put("train_id", courseId);

        TreeMap<String, String> treeMap = HttpUtils.addChannelParams(params);
        BaseResponseHandler callback = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    System.out.println("DEMO---------clearAllMessage");
                    view.showEmpty();
                } catch (Exception e) {
                    e.printStackTrace();
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                System.out.println("DEMO--------clearAllMessage onBusinessFailure-");
                // Falls back to a fixed message when the server sends no text.
                if (!TextUtils.isEmpty(errorMsg)) {
                    CtoApplication.getInstance().showCenterToast(errorMsg);
                } else {
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }
        });

        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, treeMap, callback);
    }

    @Override
    public void loadTopItems(String courseId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user-article");
        params.put("m", "app-article-type");
        params.put("userId", Constant.getUserId());
        params.put("train_id", courseId);

        TreeMap<String, String> treeMap = HttpUtils.addChannelParams(params);
        BaseResponseHandler callback = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    System.out.println("DEMO---------getTabNum");
                    // A missing key and an empty or non-array value both deliver null rather than
                    // an empty list.
                    if (data.has("manualData")) {
                        ArrayList<CCCategory> items = null;
                        // serializeNulls only affects writing JSON, so it does not change how this
                        // array is parsed.
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        JSONArray jsonArray = data.optJSONArray("manualData");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            items = gson.fromJson(jsonArray.toString(), new TypeToken<List<CCCategory>>() {
                            }.getType());
                        }
                        view.showHotCategories(items);
                    } else {
                        view.showHotCategories(null);
                    }
                } catch (Exception e) {
                    // A parse failure is only printed, and the view gets no call at all for that
                    // reply.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                System.out.println("DEMO--------getTabNum onBusinessFailure-");
                // Unlike loadSubjects, failures are handed to the view so it decides how to show
                // them.
                view.onBusinessFailed(errorMsg, errorCode);
            }
        });

        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, treeMap, callback);
    }

    @Override
    public void loadCategories(String courseId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user-article");
        params.put("m", "app-article-type");
        params.put("userId", Constant.getUserId());
        params.put("train_id", courseId);

        TreeMap<String, String> treeMap = HttpUtils.addChannelParams(params);
        BaseResponseHandler callback = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    System.out.println("DEMO---------getPackageCategory");
                    if (data.has("manualData")) {
                        ArrayList<CCCategory> items = null;
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        JSONArray jsonArray = data.optJSONArray("manualData");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            items = gson.fromJson(jsonArray.toString(), new TypeToken<List<CCCategory>>() {
                            }.getType());
                        }
                        // Gets the same parsed list as loadTopItems would, but through
                        // showCategories.
                        view.showCategories(items);
                    } else {
                        view.showCategories(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                System.out.println("DEMO--------getPackageCategory onBusinessFailure-");
                view.onBusinessFailed(errorMsg, errorCode);
            }
        });

        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, treeMap, callback);
    }

}
