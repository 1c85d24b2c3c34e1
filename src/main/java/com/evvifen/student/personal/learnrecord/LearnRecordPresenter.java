/*
 * Fetches the user's learning records a page at a time and deletes records by id, using GET
 * requests to the base address, then hands results back to the view. A page response sets the page
 * total and parses itemList with Gson. It then appends to or replaces the kept list, depending on
 * whether the view reports a load-more in flight. The view receives this accumulated list, or null
 * for a replacing response with no items, and deletes report only success or failure.
 */
package com.evvifen.student.personal.learnrecord;

import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

class LearnRecordPresenter implements LearnRecordContract.Presenter {

    private final LearnRecordContract.View<ArrayList<LearnRecord>> view;
    /**
     * Accumulated across pages: appended during a load-more, replaced otherwise, by an empty list
     * when a replacing response has no items.
     */
    private ArrayList<LearnRecord> records = new ArrayList<>();

    LearnRecordPresenter(LearnRecordContract.View<ArrayList<LearnRecord>> view) {
        this.view = view;
    }

    @Override
    public void loadPage(int pageNum) {
        // Query parameters go into a TreeMap, which keeps them sorted by key; channel parameters
        // are added just before sending.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "user");
        map.put("m", "study");
        map.put("userId", Constant.getUserId());
        map.put("page", String.valueOf(pageNum));
        BaseResponseHandler callback = new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A non-numeric pageTotal throws, and the whole response is reported as a
                    // failure with a null message and code.
                    if (response.has("pageTotal")) {
                        view.scrollTo(Integer.parseInt(response.getString("pageTotal")));
                    }
                    final String itemList;
                    if (response.has("itemList")) {
                        itemList = response.getString("itemList");
                    } else {
                        itemList = null;
                    }

                    final ArrayList<LearnRecord> result;
                    // A missing or blank itemList leaves result null rather than an empty list.
                    if (CheckUtils.isValidText(itemList)) {
                        final Type responseType = new TypeToken<ArrayList<LearnRecord>>() {
                        }.getType();
                        result = new Gson().fromJson(itemList, responseType);
                    } else {
                        result = null;
                    }
                    // canScrollMore is read when the response arrives, not when the request was
                    // sent.
                    if (view.canScrollMore()) {
                        if (result != null) {
                            records.addAll(result);
                        }
                    } else {
                        records = result != null ? result : new ArrayList<LearnRecord>();
                    }
                    // Passes null only for a replacing load with no items. An empty load-more
                    // passes the existing list unchanged, so 20 kept records and a blank page 3
                    // yield those same 20.
                    view.onBusinessSuccess(result != null || view.canScrollMore() ? records : null);
                } catch (Exception e) {
                    // Parse errors, including bad JSON in itemList, reach the view as a failure
                    // without a message.
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String errorMessage, String errorCode) {
                view.onBusinessFailed(errorMessage, errorCode);
            }
        });

        HttpUtils.addChannelParams(map);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, map, callback);
    }

    @Override
    public void deleteRecords(String deleteIds) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "user");
        map.put("m", "delstudylog-v2");
        map.put("userId", Constant.getUserId());
        // deleteIds arrives as one comma-joined string from the fragment's delete action, or as a
        // single chapter id from a long press.
        map.put("ids", deleteIds);

        BaseResponseHandler callback = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Any success response counts as deleted; the response body is not inspected.
                view.onDeleteSuccess();
            }

            @Override
            public void onError(String errorMessage, String errorCode) {
                view.onDeleteFailure();
            }
        });
        TreeMap<String, String> params = HttpUtils.addChannelParams(map);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, callback);
    }

}
