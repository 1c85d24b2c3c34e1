/*
 * Loads one page of training courses from the server and passes the combined list to a
 * TrainContract view. loadPage sends a GET with sorted query parameters plus channel parameters.
 * The response callback first reports the page count through scrollTo. It then parses the course
 * array, and either appends it to the list kept across calls or replaces that list, as
 * view.canScrollMore decides. Request errors and parse errors both end in onBusinessFailed.
 */
package com.evvifen.student.course.train_list;

import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

class TrainPresenter implements TrainContract.Presenter {

    private final TrainContract.View<ArrayList<ICourseItem>> view;
    /**
     * Holds courses across loadPage calls; for example, two pages of 20 give 40 items while
     * canScrollMore stays true.
     */
    private ArrayList<ICourseItem> courseItems = new ArrayList<>();

    TrainPresenter(TrainContract.View<ArrayList<ICourseItem>> view) {
        this.view = view;
    }

    @Override
    public void loadPage(int pageNumber) {
        // A TreeMap keeps the parameter keys in sorted order.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("do", "pxbtrain");
        treeMap.put("m", "list");
        treeMap.put("userId", Constant.getUserId());
        treeMap.put("page", String.valueOf(pageNumber));
        treeMap.put("pageSize", "20");
        treeMap = HttpUtils.addChannelParams(treeMap);

        ResponseParser.ICallback parseCallback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    boolean containTotalPage = jsonObject.has("pageTotal");
                    // pageTotal arrives as a string and is parsed to an int; -1 is reported when
                    // the key is absent.
                    view.scrollTo(containTotalPage ? Integer.parseInt(jsonObject.getString("pageTotal")) : -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // The pxbTrain array is read as JSON text and deserialized as Course objects.
                    String data = jsonObject.has("pxbTrain") ? jsonObject.getString("pxbTrain") : null;
                    ArrayList<ICourseItem> courses = new Gson().fromJson(data, new TypeToken<ArrayList<Course>>() {
                    }.getType());
                    // When the view can scroll further, the new page is appended; otherwise it
                    // replaces the list, as for a first page.
                    if (view.canScrollMore()) {
                        courseItems.addAll(courses);
                    } else {
                        courseItems = courses;
                    }
                    view.onBusinessSuccess(courseItems);

                } catch (Exception e) {
                    e.printStackTrace();
                    // A parsing failure is reported with a null message and code.
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                view.onBusinessFailed(errorMsg, errorCode);
            }
        };

        BaseResponseHandler handler = new BaseResponseHandler(parseCallback);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, treeMap, handler);
    }
}
