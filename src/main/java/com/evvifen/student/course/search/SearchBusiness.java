/*
 * Builds signed GET requests against the base URL and turns their JSON replies into callback
 * calls. loadHotKeywords fetches a keyword array. searchCourses sends a keyword, user, result type
 * and page, then splits one reply across several callbacks in a fixed order: paging counts, the
 * all-results flag, cached recommendations, and then the data for the requested type. Parsing
 * helpers map JSON string fields through Gson into Course, Package or Lecturer lists. They return
 * null when a field is missing or fails CheckUtils.isValidText.
 */
package com.evvifen.student.course.search;

import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.lecturer.Lecturer;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

class SearchBusiness {
    /**
     * Only a reply containing hotList reaches the callback; without that key neither success nor
     * failure is reported. A parse failure reports success with null, so callers must accept a
     * null array.
     */
    void loadHotKeywords(final RequestCallBack.ModelBaseCallBack<String[]> callback) {
        // TreeMap keeps the request parameters in key order; do and m select the server action.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "index");
        params.put("m", "hotKeywords");
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    if (data.has("hotList")) {
                        String[] list = new Gson().fromJson(data.getString("hotList"),
                                new TypeToken<String[]>() { }.getType());
                        callback.onBusinessSuccess(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onBusinessSuccess(null);
                }
            }

            @Override
            public void onError(String error, String errorCode) {
                callback.onBusinessFailed(error, errorCode);
            }
        });
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handler);
    }

    /**
     * True only when isResult is present and StringUtils.toInt gives 1 for it; a missing key or a
     * JSON error gives false.
     */
    private boolean parseIsResult(JSONObject data) {
        boolean isResult = false;
        try {
            if (data.has("isResult")) {
                isResult = StringUtils.toInt(data.getString("isResult")) == 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isResult;
    }

    /**
     * The keyword is URL-encoded here with the single-argument URLEncoder form, which uses the
     * platform default charset.
     */
    void searchCourses(String keyword, String userId, final String type, String page,
            final SearchBusinessCallback<ArrayList<ICourseItem>> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "index");
        params.put("m", "search-v2");
        params.put("keyWord", URLEncoder.encode(keyword));
        params.put("userId", userId);
        params.put("type", type);
        params.put("page", page);
        params.put("distinctId", SensorsDataAPI.sharedInstance().getAnonymousId());
        // Every type except 3 is sent with requestTrain=1.
        if (!"3".equals(type)) {
            params.put("requestTrain", "1");
        }
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // Paging fields default to -1 when absent. A non-numeric value skips
                    // onListLoaded entirely but does not stop the rest.
                    int p = data.has("page") ? Integer.parseInt(data.getString("page")) : -1;
                    int itemTotal = data.has("itemTotal") ? Integer.parseInt(data.getString("itemTotal")) : -1;
                    int pageNumber = data.has("pageTotal") ? Integer.parseInt(data.getString("pageTotal")) : -1;
                    callback.onListLoaded(p, itemTotal, pageNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Called for every successful reply, even when paging parsing failed, and always
                // before any list callback.
                boolean isResult = parseIsResult(data);
                callback.onAllResultsShown(isResult);

                try {
                    // Recommendations are cached for type 1, or for any type when isResult is
                    // false. Each of the four lists is null when its key is missing. If anything
                    // throws, for example when recommendList is not an object and optJSONObject
                    // returns null, all four are passed as null.
                    if (data.has("recommendList") && ("1".equals(type) || !isResult)) {
                        JSONObject recommendList = data.optJSONObject("recommendList");

                        ArrayList<Lecturer> lecturers = recommendList.has("lecturerList") ?
                                parseLecturers(recommendList) : null;
                        ArrayList<ICourseItem> train = recommendList.has("pxbTrainList") ?
                                parseList("pxbTrainList", recommendList) : null;
                        ArrayList<ICourseItem> pack = recommendList.has("packList") ? parseList("packList", recommendList) : null;
                        ArrayList<ICourseItem> course = recommendList.has("courseList") ? parseList("courseList", recommendList) : null;

                        callback.cacheSearchResults(lecturers, train, pack, course);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.cacheSearchResults(null, null, null, null);
                }

                // The last step depends on type. Type 3 delivers lecturers only and never calls
                // onBusinessSuccess. Type 1 delivers tab counts and then courseList. Type 4
                // delivers pxbTrainList, and any other value delivers packList.
                if ("3".equals(type)) {
                    try {
                        callback.onLecturersLoaded(parseLecturers(data));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("1".equals(type)) {
                    try {
                        // Counts stay strings and fall back to "0" when their key is absent.
                        String trainItemTotal = data.has("trainItemTotal") ? data.getString("trainItemTotal") : "0";
                        String packTotal = data.has("packTotal") ? data.getString("packTotal") : "0";
                        String lecTotal = data.has("lecTotal") ? data.getString("lecTotal") : "0";
                        String total = data.has("total") ? data.getString("total") : "0";
                        callback.onTabCountsLoaded(trainItemTotal, packTotal, lecTotal, total);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // courseList is delivered even when reading the tab counts failed; a missing
                    // or invalid list arrives as null.
                    ArrayList<ICourseItem> courseList = parseList("courseList", data);
                    callback.onBusinessSuccess(courseList);
                } else if ("4".equals(type)) {
                    ArrayList<ICourseItem> trainList = parseList("pxbTrainList", data);
                    callback.onBusinessSuccess(trainList);
                } else {
                    ArrayList<ICourseItem> packList = parseList("packList", data);
                    callback.onBusinessSuccess(packList);
                }
            }

            @Override
            public void onError(String error, String errorCode) {
                callback.onBusinessFailed(error, errorCode);
            }
        });
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handler);
    }

    /**
     * Keys courseList and pxbTrainList deserialize into Course and every other key into Package,
     * both held as ICourseItem lists. Returns null when the key is missing, the text fails
     * isValidText, or Gson throws.
     */
    private ArrayList<ICourseItem> parseList(String key, JSONObject data) {
        try {
            String listStr = data.has(key) ? data.getString(key) : null;
            Gson gson = new Gson();
            if (CheckUtils.isValidText(listStr)) {
                ArrayList<ICourseItem> important;
                if ("courseList".equals(key) || "pxbTrainList".equals(key) || "pxbTrainList".equals(key)) {
                    important = gson.fromJson(listStr, new TypeToken<ArrayList<Course>>() { }.getType());
                } else {
                    important = gson.fromJson(listStr,
                            new TypeToken<ArrayList<com.evvifen.student.course_package.Package>>() { }.getType());
                }
                return important;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike parseList, a JSONException here propagates; every caller in searchCourses wraps the
     * call in a try block.
     */
    private ArrayList<Lecturer> parseLecturers(JSONObject data) throws JSONException {
        String lecList = data.has("lecturerList") ? data.getString("lecturerList") : null;
        if (CheckUtils.isValidText(lecList)) {
            return new Gson().fromJson(lecList, new TypeToken<ArrayList<Lecturer>>() { }.getType());
        }
        return null;
    }

    /**
     * Adds the extra signals searchCourses sends to the base list callback; onListLoaded, used
     * above, comes from BusinessListBaseCallBack.
     */
    interface SearchBusinessCallback<T> extends RequestCallBack.BusinessListBaseCallBack<T> {
        void cacheSearchResults(ArrayList<Lecturer> lecturers, ArrayList<ICourseItem> trains,
                                ArrayList<ICourseItem> packs, ArrayList<ICourseItem> courses);

        void onAllResultsShown(boolean allDisplayed);

        void onLecturersLoaded(ArrayList<Lecturer> lecturers);

        void onTabCountsLoaded(String trainTotal, String packTotal, String lecTotal, String total);
    }
}
