/*
 * Builds GET query maps for the course-v2 server methods list, get-conditions and promotion-info,
 * sends them through HttpUtils with the channel parameters added, and turns each JSON reply into
 * beans for the view. Course pages build up in courseList. The view is asked isLoadMore only when
 * a list reply arrives, so it must still report the mode of the request in flight at that time.
 * Errors from the list and promotion calls reach the view through onBusinessFailed.
 */
package com.evvifen.student.course.course_list;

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

public class RevisionNavigationCourseLPresenter implements RevisonNavigationCourseContract.Presenter {
    private final RevisonNavigationCourseContract.View view;
    /**
     * On load-more, new items are appended to the same instance the view already received. On a
     * fresh load with data it is swapped for the new page's list, and on a fresh load with no data
     * it is cleared in place.
     */
    private ArrayList<CourseBean> courseList = new ArrayList<>();

    public RevisionNavigationCourseLPresenter(RevisonNavigationCourseContract.View view) {
        this.view = view;
    }

    @Override
    public void loadCourses(
            int currentPage, String topId, String nextId, String firstId,
            String choiceId, String typeId, String typeValue,
            String activityId) {
        // TreeMap keeps the parameters sorted by key, and HttpUtils.addChannelParams adds to this
        // same map before the request is sent.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "course-v2");
        params.put("m", "list");
        params.put("hard", choiceId);
        params.put("sort", firstId);
        params.put("choice", typeId);
        // The asc direction is sent only when the sort option is "3"; for any other sort value
        // typeValue is not sent.
        if ("3".equals(firstId)) {
            params.put("asc", typeValue);
        }
        // String.valueOf on a null String gives the text "null", so a null topId or nextId is sent
        // as that text.
        params.put("pid", String.valueOf(topId));
        params.put("cid", String.valueOf(nextId));
        params.put("page", String.valueOf(currentPage));
        // Each request asks for 20 courses per page.
        params.put("pageSize", "20");
        params.put("userId", Constant.getUserId());
        // An activityId of "0" means no promotion filter; any other value, including null, is sent
        // as promotionId.
        if (!"0".equals(activityId)) {
            params.put("promotionId", activityId);
        }
        HttpUtils.addChannelParams(params);
        HttpUtils.executeGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The page total reaches the view before the list is parsed. A reply without
                    // pageTotal reports -1.
                    view.showPageTotal(response.has("pageTotal") ? StringUtils.toInt(response.getString("pageTotal")) : -1);
                    parseCourseList(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while reading the reply is reported as a failure with a null
                    // message and a null code.
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String errMsg, String errCode) {
                view.onBusinessFailed(errMsg, errCode);
            }
        }));
    }

    @Override
    public void loadConditions() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "course-v2");
        params.put("m", "get-conditions");
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        HttpUtils.executeGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    NavigationChooseBean bean = null;
                    // A null reply still reaches the view, as a null bean.
                    if (response != null) {
                        bean = gson.fromJson(response.toString(), new TypeToken<NavigationChooseBean>() {
                        }.getType());
                    }
                    view.showConditions(bean);
                } catch (Exception e) {
                    // Parse failures are only logged; the view gets no callback for them.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errMsg, String errCode) {
            }
        }));
    }

    @Override
    public void loadPromotionInfo(String promotionId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "course-v2");
        params.put("m", "promotion-info");
        params.put("userId", Constant.getUserId());
        // The id is sent as given, with no "0" check as in loadCourses.
        params.put("promotionId", promotionId);
        HttpUtils.addChannelParams(params);
        HttpUtils.executeGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    PromotionActivityBean bean = null;
                    if (response != null) {
                        bean = gson.fromJson(response.toString(), new TypeToken<PromotionActivityBean>() {
                        }.getType()
                        );
                    }
                    view.showPromotionInfo(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errMsg, String errCode) {
                view.onBusinessFailed(errMsg, errCode);
            }
        }));
    }

    /**
     * Merges the reply's dataList into courseList according to view.isLoadMore() and passes the
     * result to onBusinessSuccess on every path except a thrown parse error, which is only logged.
     * Example: a fresh load with 20 items and then a load-more with 5 gives 25; a following fresh
     * load with 20 gives 20 again.
     */
    private void parseCourseList(JSONObject response) {
        if (response.has("dataList")) {
            try {
                Gson gson = new GsonBuilder().serializeNulls().create();
                // optJSONArray yields null when dataList is not an array, which parseCourses
                // treats as no data.
                ArrayList<CourseBean> newDataList = parseCourses(gson, response.optJSONArray("dataList"));
                if (newDataList != null) {
                    if (view.isLoadMore()) {
                        courseList.addAll(newDataList);
                    } else {
                        courseList = newDataList;
                    }
                } else if (!view.isLoadMore()) {
                    // A null or empty dataList array clears the list, except when loading more.
                    courseList.clear();
                }
                view.onBusinessSuccess(courseList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A reply without dataList is treated like an empty page.
            if (!view.isLoadMore()) {
                courseList.clear();
            }
            view.onBusinessSuccess(courseList);
        }
    }

    /**
     * Returns null, not an empty list, for a null or zero-length array, which the caller reads as
     * no new data. Otherwise Gson maps each array element to a CourseBean.
     */
    private ArrayList<CourseBean> parseCourses(Gson gson, JSONArray dataJsonArray) throws JSONException {
        ArrayList<CourseBean> temp = null;
        if (dataJsonArray != null && dataJsonArray.length() > 0) {
            temp = gson.fromJson(dataJsonArray.toString(),
                    new TypeToken<ArrayList<CourseBean>>() {
                    }.getType()
            );
        }
        return temp;
    }
}
