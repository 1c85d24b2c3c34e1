/*
 * Loads one page of ranked courses from the course-v2 rank-course endpoint and hands the
 * accumulated list to a RevisonCourseListContract.View. loadCourseList builds the query and
 * reports the page total through selectCategory. handleCourseData then merges the parsed page into
 * courseList, depending on whether the view is loading more.
 */
package com.evvifen.student.course.course_rank;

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

public class NewRankCourseListPresenter implements RevisonCourseListContract.Presenter {

    final private RevisonCourseListContract.View view;
    /**
     * List shared across pages: appended on a load-more, replaced or cleared on a fresh load, and
     * passed to the view after each successful response.
     */
    private ArrayList<CourseBean> courseList = new ArrayList<>();

    public NewRankCourseListPresenter(RevisonCourseListContract.View view) {
        this.view = view;
    }

    @Override
    public void loadCourseList(int page, String order, int firstId, int secondId) {
        // The TreeMap keeps parameters sorted by key. pid and cid carry the first- and
        // second-level ids, type carries the order, and each page asks for 20 items.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "course-v2");
        params.put("m", "rank-course");
        params.put("pid", String.valueOf(firstId));
        params.put("cid", String.valueOf(secondId));
        params.put("type", order);
        params.put("page", String.valueOf(page));
        params.put("pageSize", "20");
        params.put("userId", Constant.getUserId());

        HttpUtils.addChannelParams(params);

        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(
                new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        try {
                            // A missing pageTotal becomes -1 and reaches selectCategory before the
                            // list is handled. An exception thrown here or by selectCategory goes
                            // to the catch, which reports onBusinessFailed with a null message and
                            // code; errors inside handleCourseData are caught there instead.
                            int pageTotal = data.has("pageTotal") ? StringUtils.toInt(data.getString("pageTotal")) : -1;
                            view.selectCategory(pageTotal);
                            handleCourseData(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.onBusinessFailed(null, null);
                        }
                    }

                    @Override
                    public void onError(String msg, String code) {
                        view.onBusinessFailed(msg, code);
                    }
                }));
    }

    private void release() {
    }

    /**
     * On a load-more, parsed courses are appended; otherwise they replace the list. An empty or
     * absent array parses to null and clears the list unless loading more, while a missing
     * dataList key keeps it. A parse failure is only printed and the view gets no callback.
     */
    private void handleCourseData(JSONObject object) {

        if (object.has("dataList")) {
            try {
                Gson gson = new GsonBuilder().serializeNulls().create();
                ArrayList<CourseBean> beans = parseCourseBeans(
                        gson, object.optJSONArray("dataList"));

                if (beans != null) {
                    if (view.isLoadingMore()) {
                        this.courseList.addAll(beans);
                    } else {
                        this.courseList = beans;
                    }
                } else if (!view.isLoadingMore()) {
                    this.courseList.clear();
                }

                view.onBusinessSuccess(this.courseList);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            if (!view.isLoadingMore()) {
                this.courseList.clear();
            }

            view.onBusinessSuccess(this.courseList);
        }
    }

    private ArrayList<CourseBean> parseCourseBeans(Gson gson,
                                                   JSONArray dataList) throws JSONException {

        if (dataList != null && dataList.length() > 0) {
            // Gson reads the array's JSON text into an ArrayList of CourseBean. The TypeToken
            // carries the generic element type, which a plain class literal would lose.
            return gson.fromJson(dataList.toString(),
                    new TypeToken<ArrayList<CourseBean>>() {
                    }.getType());
        }

        return null;
    }

}
