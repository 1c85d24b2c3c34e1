/*
 * Sends GET requests to one base URL to load a learner's study overview, day sign-in data, today's
 * list and paged records, and turns each JSON reply into a bean with Gson before handing it to the
 * view. Every request carries the same "do" value, its own "m" value, the current user id and
 * channel parameters. Each callback reports failure through view.showError with a numeric code
 * specific to that request. The class also regroups fetched records into a sectioned list by type
 * and reads text assets.
 */
package com.evvifen.student.study_list;

import android.content.Context;
import android.content.res.AssetManager;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class StudyListPresenter implements StudyListContract.Presenter {

    /**
     * Receives every parsed result and every error code from the request callbacks.
     */
    private StudyListContract.IView view;
    private Context context;

    public StudyListPresenter(Context context, StudyListContract.IView view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void refresh() {
        // TreeMap keeps the parameters sorted by key, so HttpUtils gets them in key order no
        // matter the order they were put in.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "learn-list");
        params.put("m", "overview");
        params.put("userId",Constant.getUserId());
        HttpUtils.addChannelParams(params);
        // The request is only queued and the callback runs later, so refresh returns before any
        // data arrives; success parses the whole reply into LearnTimeInfo and failure reports code
        // 1.
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                LearnTimeInfo info = gson.fromJson(response.toString(), LearnTimeInfo.class);
                view.showLearnTime(true, info);
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                view.showError(1, errorMsg);
            }
        }));
    }

    @Override
    public void release() {
        // Same request shape as refresh but with m=day-sign; the reply becomes a DaySignBean and
        // errors use code 4.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "learn-list");
        params.put("m", "day-sign");
        params.put("userId",Constant.getUserId());
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                String s = response.toString();
                DaySignBean daySignBean = new Gson().fromJson(response.toString(), DaySignBean.class);
                view.showDaySign(daySignBean);
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                view.showError(4, errorMsg);
            }
        }));
    }

    @Override
    public void loadStudyList() {
        // Same shape again with m=today; the reply becomes a StudyListBean and errors use code 2.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "learn-list");
        params.put("m", "today");
        params.put("userId",Constant.getUserId());
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                StudyListBean listInfo = gson.fromJson(response.toString(), StudyListBean.class);
                view.showStudyList(listInfo);
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                view.showError(2, errorMsg);
            }
        }));
    }

    @Override
    public void switchTab(int pos) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "learn-list");
        params.put("m", "record");
        params.put("userId",Constant.getUserId());
        // pos is sent unchanged as the page, e.g. switchTab(2) sends page=2; the reply's data list
        // and finished flag go to showStudyRecords, and errors use code 3.
        params.put("page", String.valueOf(pos));
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                StudyRecordBean list = gson.fromJson(response.toString(), StudyRecordBean.class);
                // If the reply has no data field Gson leaves it null, and that null is passed to
                // the view as is.
                List<StudyRecordBean.DataBean> studyList = list.getData();
                view.showStudyRecords(studyList, list.isFinished());
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                view.showError(3, errorMsg);
            }
        }));
    }

    /**
     * Changes studyList in place and then returns a new list: old headers are removed, the new
     * records are appended as items, and everything is regrouped by record type 1, 2 and 3 with
     * one header before each non-empty group. Items of any other type stay in studyList but are
     * left out of the result.
     */
    public List<MySection> buildSections(List<MySection> studyList, List<StudyRecordBean.DataBean> list) {
        // Removes headers from earlier calls so they never pile up; the iterator's own remove is
        // needed to delete while looping.
        for (Iterator<MySection> iterator = studyList.iterator(); iterator.hasNext(); ) {
            MySection item = iterator.next();
            if (item.isHeader) {
                iterator.remove();
            }
        }
        List<MySection> mySections = new ArrayList<>();
        for (StudyRecordBean.DataBean dataBean : list) {
            mySections.add(new MySection(dataBean));
        }
        studyList.addAll(mySections);
        // Each group list is created only when its first item appears, so a null group means that
        // type is absent and gets no header.
        List<MySection> element = null, special = null, class_ = null;
        Iterator<MySection> iterator = studyList.iterator();
        while (iterator.hasNext()) {
            MySection next = iterator.next();
            if (next.t.getType() == 1) {
                if (element == null)
                    element = new ArrayList<>();
                element.add(next);
            } else if (next.t.getType() == 2) {
                if (special == null)
                    special = new ArrayList<>();
                special.add(next);
            } else if (next.t.getType() == 3) {
                if (class_ == null)
                    class_ = new ArrayList<>();
                class_.add(next);
            }
        }
        // Example: stored type 2, then new types 1 and 2 give [type-1 header, type 1, type-2
        // header, type 2, type 2]; groups always come in order 1, 2, 3 and keep their order within
        // a group.
        List<MySection> result = new ArrayList<>();
        if (element != null) {
            element.add(0, new MySection(true, "\u7cbe\u54c1\u73ed\u00b7\u5927\u5496\u8bfe"));
            result.addAll(element);
        }
        if (special != null) {
            special.add(0, new MySection(true, "\u4e13\u9898\u00b7\u6280\u80fd\u56fe\u8c31"));
            result.addAll(special);
        }
        if (class_ != null) {
            class_.add(0, new MySection(true, "\u89c6\u9891\u8bfe\u00b7\u81ea\u4e60\u8bfe\u5802"));
            result.addAll(class_);
        }
        return result;
    }

    /**
     * Reads a text asset line by line and joins the lines with no separator, so line breaks are
     * lost; on IOException it prints the trace and returns whatever was read, possibly an empty
     * string.
     */
    public static String readAsset(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            AssetManager assetManager = context.getAssets();
            br = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


}
