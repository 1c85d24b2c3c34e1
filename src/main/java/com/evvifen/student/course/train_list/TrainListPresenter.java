/*
 * Fetches one page of training courses for a category through HttpUtils and reports the parsed
 * result to the bound view. Each successful page updates the view's page total, title and optional
 * activity tag, then appends its courses to a list kept across calls, which page 1 clears. The
 * whole list goes to onBusinessSuccess. Parse errors and request errors end in onBusinessFailed.
 */
package com.evvifen.student.course.train_list;

import android.text.TextUtils;

import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.course.featured.ActivityTag;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

public class TrainListPresenter implements TrainNewContract.ListPresenter {

    private TrainNewContract.TrainListView view;
    /**
     * Accumulates every loaded page; the same instance is handed to the view on each success.
     */
    private final ArrayList<ICourseItem> courseItems = new ArrayList<>();

    public TrainListPresenter(TrainNewContract.TrainListView view) {
        this.view = view;
    }

    @Override
    public void loadList(final int page, String cateId) {
        // TreeMap keeps the query keys in sorted order; each page asks for 20 items.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "pxbtrain");
        params.put("m", "category-list");
        params.put("cateId", cateId);
        params.put("userId", Constant.getUserId());
        params.put("page", String.valueOf(page));
        params.put("pageSize", "20");

        final TreeMap<String, String> paramsWithChannel = HttpUtils.addChannelParams(params);
        final BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    ArrayList<ICourseItem> result = new ArrayList<>();
                    // Stays -1 when pageTotal is absent, which stops the fragment from requesting
                    // more pages.
                    int pageTotal = -1;
                    if (object.has("pageTotal")) {
                        pageTotal = Integer.parseInt(object.getString("pageTotal"));
                    }
                    view.scrollTo(pageTotal);
                    // message is read with getString, so a response without it jumps to the catch
                    // block.
                    view.setTitle(object.getString("message"));

                    String pxbTrains = null;
                    if (object.has("pxbTrain")) {
                        pxbTrains = object.getString("pxbTrain");
                    }

                    if (!TextUtils.isEmpty(pxbTrains)) {
                        Gson gson = new Gson();
                        // Each pxbTrain entry is deserialized as a Course and added as an
                        // ICourseItem.
                        ArrayList<Course> courses = gson.fromJson(pxbTrains, new TypeToken<ArrayList<Course>>() {}.getType());
                        result.addAll(courses);
                    }

                    String activity = null;
                    if (object.has("currentActivity")) {
                        activity = object.getString("currentActivity");
                    }
                    if (!TextUtils.isEmpty(activity)) {
                        Gson gson = new Gson();
                        ActivityTag activityTag = gson.fromJson(activity, ActivityTag.class);
                        view.setActivityTag(activityTag);
                    }

                    // Page 1 restarts the list and later pages append, so after page 3 the view
                    // gets the items of pages 1 to 3.
                    if (page == 1) {
                        courseItems.clear();
                    }
                    courseItems.addAll(result);
                    view.onBusinessSuccess(courseItems);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If pageTotal reads as 0 the method returns without notifying the view;
                    // otherwise the error goes to onError with a null message and status, which
                    // the fragment replaces with its default text.
                    int pageTotal = 0;
                    try {
                        pageTotal = object.getInt("pageTotal");
                        if (pageTotal == 0) return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    onError(null, null);
                }
            }

            @Override
            public void onError(String errorString, String statusCode) {
                view.onBusinessFailed(errorString, statusCode);
            }
        });
        HttpUtils.enqueueGet(Constant.Address.baseUrl, paramsWithChannel, responseHandler);
    }

}
