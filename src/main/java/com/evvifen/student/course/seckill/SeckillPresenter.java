/*
 * Loads seckill data over HTTP and passes the parsed results to whichever views are attached.
 * attachParentView and attachListView return this, so they can be chained onto construction.
 * loadGroups fetches the time slots for the parent view, and loadList fetches one slot's state,
 * countdown and courses for the list view. Both send GET requests to the same base address with
 * do=seckill, a mode value and the channel parameters. Both parse with Gson and report null data
 * rather than throwing when parsing fails.
 */
package com.evvifen.student.course.seckill;

import android.text.TextUtils;

import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

class SeckillPresenter implements SeckillContract.Presenter {

    /**
     * Only one view of each kind is held; attaching again replaces the earlier one.
     */
    private SeckillContract.SeckillListView listView;
    private SeckillContract.SeckillParentView<ArrayList<SeckillTimeInfoNew>> parentView;

    SeckillContract.Presenter attachParentView(SeckillContract.SeckillParentView<ArrayList<SeckillTimeInfoNew>> view) {
        parentView = view;
        return this;
    }

    SeckillContract.Presenter attachListView(SeckillContract.SeckillListView view) {
        listView = view;
        return this;
    }


    @Override
    public void loadGroups() {
        // Without an attached parent view no request is sent, so attachParentView must be called
        // first.
        if (parentView != null) {
            // TreeMap keeps the query parameters sorted by key.
            TreeMap<String, String> params = new TreeMap<>();
            params.put("do", "seckill");
            params.put("m", "times-new");
            HttpUtils.addChannelParams(params);
            BaseResponseHandler response =
                    new BaseResponseHandler(new ResponseParser.ICallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            try {
                                String tipList = null, timesList = null;
                                // tips and timesList are both optional; a missing key leaves its
                                // string null.
                                if (response.has("tips")) {
                                    tipList = response.getString("tips");
                                }
                                if (response.has("timesList")) {
                                    timesList = response.getString("timesList");
                                }
                                Gson gson = new Gson();
                                ArrayList<SeckillTimeInfoNew> mGroups = null;
                                // Only a valid timesList produces groups. Otherwise, and on any
                                // parse error, the parent receives null for both groups and tips.
                                if (CheckUtils.isValidText(timesList)) {
                                    mGroups = gson.
                                            fromJson(timesList,
                                                    new TypeToken<List<SeckillTimeInfoNew>>() {
                                                    }.getType()
                                            );
                                    parentView.onGroupsLoaded(mGroups, tipList);

                                } else {
                                    parentView.onGroupsLoaded(null, null);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                parentView.onGroupsLoaded(null, null);

                            }
                        }

                        @Override
                        public void onError(String errorInfo, String errorCode) {
                            // The handler's message and code go unchanged to the parent's failure
                            // callback.
                            parentView.onBusinessFailed(errorInfo, errorCode);
                        }
                    });
            HttpUtils.enqueueGet(Constant.Address.baseUrl,
                    params,
                    response);
        }
    }


    @Override
    public void loadList(String seckillId, String pinnedId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "seckill");
        params.put("m", "goodslist");
        // seckillId may be the fragment's timeWhen fallback; it is sent under the same key either
        // way.
        params.put("seckillId", seckillId);
        // The pinned course is added as courseId only when it is non-empty.
        if (!TextUtils.isEmpty(pinnedId)) {
            params.put("courseId", pinnedId);
        }
        params = HttpUtils.addChannelParams(params);

        BaseResponseHandler response =
                new BaseResponseHandler(new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject response) {

                        try {
                            String secState, lastTime;
                            // A missing secState becomes "1" and a missing secTimeTo becomes "0",
                            // which showState handles as state 1 with timeTo 0.
                            if (response.has("secState")) {
                                secState = response.getString("secState");
                            } else {
                                secState = "1";
                            }
                            if (response.has("secTimeTo")) {
                                lastTime = response.getString("secTimeTo");
                            } else {
                                lastTime = "0";
                            }
                            String courseList = null;
                            if (response.has("courseList")) {
                                courseList = response.getString("courseList");
                            }
                            // Showing the state has its own catch, so a non-numeric secState such
                            // as "x" only skips showState and the course list is still delivered.
                            try {
                                listView.showState(Integer.valueOf(secState), Long.parseLong(lastTime));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // With no usable courseList, success is reported with a null list.
                            if (CheckUtils.isValidText(courseList)) {
                                Gson gson = new Gson();
                                // For the List type Gson builds an ArrayList of SeckillCourse,
                                // which is passed on as the ICourseItem list the view expects.
                                ArrayList<ICourseItem> mData = gson.
                                        fromJson(courseList,
                                                new TypeToken<List<SeckillCourse>>() {
                                                }.getType()
                                        );
                                listView.onBusinessSuccess(mData);
                            } else {
                                listView.onBusinessSuccess(null);
                            }

                        } catch (Exception e) {
                            // Any other failure still reports success with a null list, so the
                            // view clears its loading indicators.
                            e.printStackTrace();
                            listView.onBusinessSuccess(null);
                        }
                    }

                    @Override
                    public void onError(String errorInfo, String errorCode) {
                        // Transport or business errors go to onBusinessFailed with the handler's
                        // message and code.
                        listView.onBusinessFailed(errorInfo, errorCode);
                    }
                });
        HttpUtils.enqueueGet(Constant.Address.baseUrl,
                params,
                response);
    }
}
