/*
 * Presenter that sends the course-detail page's GET requests and turns the JSON replies into beans
 * for a single view. Each public method fills a key-sorted TreeMap with a do/m pair and its own
 * fields, adds the channel parameters, and queues the request with a callback. The callback parses
 * the reply with Gson and hands the result to the view; most callbacks also pass a failure's
 * message and code to it. Chapter replies go through handleChapterList, which parses one array
 * twice: once as groups, and once as a flat chapter list with each chapter's group id filled in.
 * The view is the only state kept between calls.
 */
package com.evvifen.student.course.detail;

import com.evvifen.student.course.CourseBean;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.chapter.ChapterGroup;
import com.evvifen.student.course.detail.revision.CourseFileBean;
import com.evvifen.student.course.detail.revision.GoodCommentBean;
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
import org.json.JSONException;
import org.json.JSONObject;

public class NewCouponPresenter implements NewCouponContract.Presenter {
    /**
     * Receives every result and failure that the callbacks below report.
     */
    private final NewCouponContract.View<List<CouponBean>> view;

    public NewCouponPresenter(NewCouponContract.View<List<CouponBean>> view) {
        this.view = view;
    }

    /**
     * 解析获取拆分课程信息
     */
    private ArrayList<ChapterGroup> parseChapterGroups(String chapterListJson, JSONArray jsonArray) {
        try {
            // The array counts as grouped only when its first element has a classList key. A null
            // array, an empty one (isNull(0) is true past the end) or a null first element all
            // give false. For example, [{"classList":[...]}] is parsed into groups, while
            // [{"name":"x"}] gives null here and is handled by parseChapters.
            boolean hasData = (jsonArray == null || jsonArray.isNull(0)) ? false : jsonArray.getJSONObject(0).has("classList");
            Gson gson = new Gson();
            ArrayList<ChapterGroup> chapterGroups = null;
            if (hasData) {
                chapterGroups = gson.fromJson(chapterListJson, new TypeToken<ArrayList<ChapterGroup>>() {
                }.getType());
            }
            // This is null unless the data is grouped. Any parse failure is caught and also
            // returns null, so the view must accept null groups.
            return chapterGroups;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void loadPromotions(String id, boolean isCourse) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "coupon");
        params.put("m", "get-course-discount");
        params.put("userId", Constant.getUserId());
        // The id is sent as course_id when isCourse is true and as lecture_id otherwise, so only
        // one of the two keys is ever set.
        if (isCourse) {
            params.put("course_id", id);
        } else {
            params.put("lecture_id", id);
        }

        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    List<CouponBean> couponBeans = new ArrayList<>();
                    if (response.has("couponInfo")) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        JSONArray jsonArray = response.optJSONArray("couponInfo");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            couponBeans = gson.fromJson(jsonArray.toString(), new TypeToken<List<CouponBean>>() {
                            }.getType());
                        }
                    }
                    // Coupons are shown before promotionInfo is read, and an empty list is shown
                    // when couponInfo is missing or empty. If coupon parsing throws, the catch
                    // skips both view calls.
                    view.showCoupons(couponBeans);
                    List<PromotionBean> promotionBeans = new ArrayList<>();
                    if (response.has("promotionInfo")) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        JSONArray jsonArray = response.optJSONArray("promotionInfo");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            promotionBeans = gson.fromJson(jsonArray.toString(), new TypeToken<List<PromotionBean>>() {
                            }.getType());
                        }
                    }
                    // If only promotion parsing throws, the coupons already shown stay, but
                    // showPromotions is never called.
                    view.showPromotions(promotionBeans);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String failureMsg, String errorCode) {
                view.onBusinessFailed(failureMsg, errorCode);
            }
        };
        BaseResponseHandler responseHandler = new BaseResponseHandler(callback);
        // Channel parameters are merged into the same map after the request fields and before the
        // request is queued.
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, responseHandler);
    }

    /**
     * 解析推荐课程列表
     */
    private void handleRecommendList(JSONObject response) {
        // A reply without list shows null. A list that is present but empty also ends as null,
        // because parseCourses returns null for it, so the view cannot tell the two cases apart.
        if (response.has("list")) {
            try {
                Gson gson = new GsonBuilder().serializeNulls().create();
                JSONArray list = response.optJSONArray("list");
                ArrayList<CourseBean> listBeans = parseCourses(gson, list);
                view.showCourses(listBeans);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            view.showCourses(null);
        }
    }
    @Override
    public void receiveCoupon(String batchId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "coupon");
        params.put("m", "get-coupon");
        params.put("userId", Constant.getUserId());
        params.put("batch_id", batchId);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            // The success body of m=get-coupon is not read; the view only gets onCouponCollected.
            @Override
            public void onSuccess(JSONObject response) {
                // 优惠券领取成功 提醒用户
                view.onCouponCollected();
            }

            @Override
            public void onError(String failureMsg, String errorCode) {
                // 优惠券领取失败 提醒用户
                view.onBusinessFailed(failureMsg, errorCode);
            }
        };
        BaseResponseHandler responseHandler = new BaseResponseHandler(callback);
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, responseHandler);
    }
    @Override
    public void loadCouponList(String courseId, String lecId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "course-v2");
        // Requests essence-appraise-list for the course and lecture, then maps the whole reply
        // object, not one of its fields, onto a GoodCommentBean.
        params.put("m", "essence-appraise-list");
        params.put("courseId", courseId);
        params.put("lecId", lecId);
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    GoodCommentBean commentBean = null;
                    if (response != null) {
                        commentBean = gson.fromJson(response.toString(), new TypeToken<GoodCommentBean>() {
                        }.getType());
                    }
                    view.showComments(commentBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String failureMsg, String errorCode) {
                try {
                    // Failures go to showCouponInfo, not onBusinessFailed. An exception thrown by
                    // the view is only printed.
                    view.showCouponInfo(failureMsg, errorCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * 加载课程推荐课程
     */
    @Override
    public void loadChapters(String courseId, String lecId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "course-v2");
        // Requests recommend-list. The reply is handed to handleRecommendList, which passes the
        // courses to showCourses.
        params.put("m", "recommend-list");
        params.put("courseId", courseId);
        params.put("lecId", lecId);
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    handleRecommendList(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A local exception reaches the view as showLoadError with both arguments
                    // null, unlike server failures, which carry a message and a code.
                    view.showLoadError(null, null);
                }
            }

            @Override
            public void onError(String failureMsg, String errorCode) {
                view.showLoadError(failureMsg, errorCode);
            }
        }));
    }


    @Override
    public void loadCouponsByFilter(String userId, String courseId, String origType, String deviceId, String tag) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "course");
        params.put("m", "lessionList");
        params.put("userId", userId);
        params.put("courseId", courseId);
        params.put("origType", origType);
        if (tag != null) {
            params.put("tag", tag);
        }
        // The request always asks for the first page of four items, and tag is sent only when it
        // is non-null.
        params.put("pageSize", "4");
        params.put("page", "1");
        params.put("deviceId", deviceId);
        //是否返回课程章节分组信息
        params.put("returnClassList", "1");

        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                handleChapterList(response);
            }

            @Override
            public void onError(String failureMsg, String errorCode) {
                // Failures are only printed, and the view gets no callback for them.
                System.out.println("EduApp-------onBusinessFailure--");
            }
        };
        BaseResponseHandler responseHandler = new BaseResponseHandler(callback);
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, responseHandler);
    }

    /**
     * Reads chapterList, itemTotal and updateTime, each left null when absent, and passes them to
     * showChapters. The chapter array is kept both as raw JSON text for Gson and as a JSONArray
     * for the grouping check. If chapterList is present but not an array, getJSONArray throws and
     * showChapters is not called.
     */
    public void handleChapterList(JSONObject response) {
        try {
            String chapterListJson = null;
            String itemTotal = null;
            String updateTime = null;
            JSONArray array = null;
            if (response.has("chapterList")) {
                chapterListJson = response.getString("chapterList");
                array = response.getJSONArray("chapterList");
            }
            if (response.has("itemTotal")) {
                itemTotal = response.getString("itemTotal");
            }

            if (response.has("updateTime")) {
                updateTime = response.getString("updateTime");
            }
            // Both parsers make the same first-element test. For grouped data both results are
            // filled; for flat data the groups are null and chapters holds the list.
            ArrayList<ChapterGroup> chapterGroups = parseChapterGroups(chapterListJson, array);
            ArrayList<Chapter> chapters = parseChapters(chapterListJson, array);
            view.showChapters(chapterGroups, chapters, itemTotal, updateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析获取章节信息
     */
    private ArrayList<Chapter> parseChapters(String chapterListJson, JSONArray jsonArray) {
        try {
            // Same first-element check as parseChapterGroups. Ungrouped chapters are parsed
            // directly as a flat list.
            boolean hasData = (jsonArray == null || jsonArray.isNull(0)) ? false : jsonArray.getJSONObject(0).has("classList");
            Gson gson = new Gson();
            ArrayList<Chapter> chapterList = null;
            if (hasData) {
                ArrayList<ChapterGroup> chapterGroups = gson.fromJson(chapterListJson, new TypeToken<ArrayList<ChapterGroup>>() {
                }.getType());

                chapterList = new ArrayList<>();
                // Flattens the groups in order and tags each chapter with its group's chapterId.
                // For example, group A with 2 chapters and group B with 3 give 5 chapters, and the
                // first 2 are tagged A. A group with no classList makes the loop throw, and the
                // catch then returns null for the whole list.
                for (ChapterGroup chapterGroup : chapterGroups) {
                    ArrayList<Chapter> classList = chapterGroup.getClassList();
                    //设置拆分课程的分组ID
                    for (Chapter chapter : classList) {
                        chapter.setChapterGroupId(chapterGroup.getChapterId());
                    }
                    chapterList.addAll(classList);
                }
            } else if (jsonArray != null && !jsonArray.isNull(0)) {
                chapterList = gson.fromJson(chapterListJson, new TypeToken<ArrayList<Chapter>>() {
                }.getType());
            }
            return chapterList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void loadComments(String courseId, int page, int pageSize) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "course-v2");
        // Requests one page of pack-file-list for the course. Page and pageSize are sent as
        // decimal strings, so page 2 with pageSize 20 sends "2" and "20".
        params.put("m", "pack-file-list");
        params.put("courseId", courseId);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    CourseFileBean courseFileBean = null;
                    if (response != null) {
                        // The whole reply object is mapped onto a single CourseFileBean.
                        courseFileBean = gson.fromJson(response.toString(), new TypeToken<CourseFileBean>() {
                        }.getType());
                    }
                    view.showCourseFiles(courseFileBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String failureMsg, String errorCode) {
                try {
                    // Failures are reported through showCouponResult, and any exception from the
                    // view is printed.
                    view.showCouponResult(failureMsg, errorCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * 根据接口内容
     * 解析获取所有的课程信息
     */
    private ArrayList<CourseBean> parseCourses(Gson gson, JSONArray list) throws JSONException {
        // Returns null, not an empty list, when list is null or has no elements. Otherwise the
        // caller's Gson maps each element to a CourseBean.
        ArrayList<CourseBean> listBeans = null;
        if (list != null && list.length() > 0) {
            listBeans = gson.fromJson(list.toString(), new TypeToken<ArrayList<CourseBean>>() {
            }.getType());
        }
        return listBeans;
    }
}
