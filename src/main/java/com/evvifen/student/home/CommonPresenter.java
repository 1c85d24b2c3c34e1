/*
 * Fetches the data blocks of a category page from one server endpoint and hands each block to a
 * CommonContract.View. Every loader builds a TreeMap of query parameters, in which the do and m
 * entries differ per loader, and lets HttpUtils add channel parameters. It then enqueues a GET
 * whose ResponseParser callback runs Gson on the JSON object it receives. The loaders do not
 * depend on each other and can be called in any order; the only state they share is the view given
 * to the constructor. Course pages go through a private helper pair that reads the page count and
 * turns the course array into beans.
 */
package com.evvifen.student.home;

import com.evvifen.student.course.CourseBean;
import com.evvifen.student.course.featured.CommonRanking;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for a category home page. Each load method sends one GET request to the base URL,
 * parses the JSON reply with Gson and passes the result to the view. Only a failed course page
 * reaches the view (onBusinessFailed); the other requests' failures are dropped.
 */
public class CommonPresenter implements CommonContract.Presenter {
    /**
     * Receives every result; it is set once in the constructor, so all callbacks report to the
     * same view.
     */
    private final CommonContract.View view;
    private ArrayList<CourseBean> courseList = new ArrayList<>();

    /**
     * Package-private, so the presenter can only be built from within this package.
     */
    CommonPresenter(CommonContract.View view) {
        this.view = view;
    }

    @Override
    public void loadBanners(String pid) {
        // A TreeMap iterates its keys in sorted order, so the parameters are handed on sorted by
        // key whatever order they are put in.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "index-v2");
        params.put("m", "get-second-category");
        // Sends the current user id from Constant under the key user_id, alongside the parent id.
        params.put("user_id", Constant.getUserId());
        params.put("pid", pid);
        // Called after the request's own entries are in place and before enqueueing, so whatever
        // it adds travels with this request.
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    // Both lists stay null when their array is missing or empty, so
                    // showCategoryData must accept null for either.
                    ArrayList<SubCategoryBean.SubCate1Bean> category = null;
                    ArrayList<SubCategoryBean.SubCate2Bean> specialElite = null;
                    JSONArray subCate1Array = response.optJSONArray("sub_cate1");
                    if (subCate1Array != null && subCate1Array.length() > 0) {
                        category = gson.fromJson(subCate1Array.toString(),
                                new TypeToken<List<SubCategoryBean.SubCate1Bean>>() {
                                }.getType());
                    }
                    JSONArray subCate2Array = response.optJSONArray("sub_cate2");
                    if (subCate2Array != null && subCate2Array.length() > 0) {
                        specialElite = gson.fromJson(subCate2Array.toString(),
                                new TypeToken<List<SubCategoryBean.SubCate2Bean>>() {
                                }.getType());
                    }
                    // optString returns an empty string for an absent key, so cateId and cateName
                    // are never null here.
                    String cateId = response.optString("cate_id");
                    String cateName = response.optString("cate_name");

                    view.showCategoryData(category, specialElite, cateId, cateName);
                } catch (Exception e) {
                    // Any parse error or exception thrown by the view is printed, and the view
                    // receives nothing for this request.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {

            }
        }));
    }

    @Override
    public void loadSubCategories(String pid) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "category-list");
        params.put("m", "adv-list");
        params.put("pid", pid);
        HttpUtils.addChannelParams(params);

        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    // These start as empty lists, so a missing or empty array reaches showBanners
                    // as an empty list, never as null.
                    ArrayList<BigSmallPicBean.BigPicAdvBean> bigBanners = new ArrayList<>();
                    ArrayList<BigSmallPicBean.SmallPicAdvBean> smallBanners = new ArrayList<>();
                    JSONArray bigBannerArray = response.optJSONArray("big_pic_adv");
                    if (bigBannerArray != null && bigBannerArray.length() > 0) {
                        bigBanners = gson.fromJson(bigBannerArray.toString(), new TypeToken<List<BigSmallPicBean.BigPicAdvBean>>() {
                        }.getType());
                    }
                    JSONArray smallBannerArray = response.optJSONArray("small_pic_adv");
                    if (smallBannerArray != null && smallBannerArray.length() > 0) {
                        smallBanners = gson.fromJson(smallBannerArray.toString(), new TypeToken<List<BigSmallPicBean.SmallPicAdvBean>>() {
                        }.getType());
                    }
                    view.showBanners(bigBanners, smallBanners);
                } catch (JsonSyntaxException e) {
                    // Only JsonSyntaxException is caught in this callback; other runtime
                    // exceptions from parsing or from the view are not handled here.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {

            }
        }));
    }

    @Override
    public void loadRanking(String pid) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "category-list");
        params.put("m", "rank-course-list");
        params.put("pid", pid);
        HttpUtils.addChannelParams(params);

        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    CommonRanking data = null;

                    // The whole reply object, not one array inside it, maps onto CommonRanking; a
                    // null response gives the view null.
                    if (response != null) {
                        data = gson.fromJson(response.toString(), new TypeToken<CommonRanking>() {
                        }.getType());
                    }
                    view.showRanking(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {

            }
        }));
    }

    @Override
    public void loadTeachers(String pid) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "category-list");
        params.put("m", "teacher-list");
        params.put("pid", pid);
        HttpUtils.addChannelParams(params);

        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The title stays empty when showTitle is absent.
                    String title = "";
                    if (response.has("showTitle")) {
                        title = response.optString("showTitle");
                    }
                    // Without a teacherList key the view is not called at all; with the key
                    // present but an empty array, it gets null teachers plus the title.
                    if (response.has("teacherList")) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        ArrayList<TeacherBean> teachers = null;
                        JSONArray teachersArray = response.optJSONArray("teacherList");
                        if (teachersArray != null && teachersArray.length() > 0) {
                            teachers = gson.fromJson(teachersArray.toString(), new TypeToken<List<TeacherBean>>() {
                            }.getType());
                        }
                        view.showTeachers(teachers, title);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {

            }
        }));
    }

    @Override
    public void loadCourses(int page, String courseType, String pid) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "index-v2");
        params.put("m", "index-course-list");
        params.put("page", String.valueOf(page));
        // Asks for 48 items per page; page is sent exactly as the caller passes it.
        params.put("size", "48");
        params.put("course_type", courseType);
        params.put("pid", pid);
        // In this request the user id goes under the key userId.
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);

        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // onCourseListResponse catches its own parse errors, so this catch mainly
                    // covers a null response, whose has call throws before the inner try.
                    onCourseListResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                view.onBusinessFailed(msg, code);
            }
        }));
    }

    /**
     * Does nothing unless the reply has a course_list key. pageTotal defaults to 0 when absent.
     * For example, {"course_list":[],"pageTotal":3} shows page total 3 with null courses, because
     * an empty array is not parsed.
     */
    private void onCourseListResponse(JSONObject response) {
        if (response.has("course_list")) {
            try {
                int pageTotal = 0;
                if (response.has("pageTotal")) {
                    pageTotal = response.optInt("pageTotal");
                }
                Gson gson = new GsonBuilder().serializeNulls().create();

                JSONArray courseArray = response.optJSONArray("course_list");
                ArrayList<CourseBean> courses = parseCourses(gson, courseArray);
                view.showCourseList(pageTotal, courses);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null, not an empty list, for a null or empty array; otherwise Gson builds one
     * CourseBean per array element.
     */
    private ArrayList<CourseBean> parseCourses(Gson gson, JSONArray courseArray) throws JSONException {
        ArrayList<CourseBean> courses = null;
        if (courseArray != null && courseArray.length() > 0) {
            courses = gson.fromJson(courseArray.toString(), new TypeToken<ArrayList<CourseBean>>() {
            }.getType());
        }
        return courses;
    }


}
