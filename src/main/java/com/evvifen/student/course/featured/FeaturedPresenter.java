/*
 * Fetches the data for the featured home screen and hands each result to one view. Most public
 * methods fill a TreeMap with a "do" and "m" pair naming a server action, add the user id and
 * shared parameters through HttpUtils, and enqueue a GET on Constant.Address.baseUrl with a
 * BaseResponseHandler wrapping an ICallback. On success the JSON is bound to model objects with
 * Gson and passed to one view method; on error the handler's message and code go to a view method
 * chosen per request. Most private parse helpers return null for an absent or empty array, and the
 * only state is the two final fields.
 */
package com.evvifen.student.course.featured;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evvifen.student.course.CourseBean;
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.course.master_live.LiveBusiness;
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

/**
 * Package-private, so instances come from within the featured package. It keeps no mutable fields:
 * every request builds its parameters in a local map and its handling in an anonymous callback, so
 * one request never changes another's parameters, whatever order the methods are called in.
 */
class FeaturedPresenter implements FeaturedContract.Presenter {
    /**
     * Every callback in this class captures this one reference, so when several requests are in
     * flight their results all reach the same view in whatever order the responses complete;
     * nothing here cancels or orders them.
     */
    private final FeaturedContract.View<ArrayList<Course>> view;

    /**
     * The apply-status request and its parsing happen inside LiveBusiness; this presenter only
     * sees the status and type strings, or an error message and code, through the callback it
     * passes in.
     */
    private final LiveBusiness liveBusiness;

    /**
     * Keeps the given view for the presenter's lifetime. Creates its own LiveBusiness, which only
     * refreshCategory uses.
     */
    FeaturedPresenter(FeaturedContract.View<ArrayList<Course>> view) {
        // The view must not be null: each callback calls it without a check, so a null view would
        // only show up when a response arrives, not here in the constructor.
        this.view = view;
        liveBusiness = new LiveBusiness();
    }

    /**
     * Loads the whole home page in one index-data request and builds every section from that
     * single response. The varargs act only as a gate: with null or no items the method returns
     * without a request and without any view call, while any non-empty array, such as
     * refreshItems("a"), sends exactly one request. Shared parameters come from addCommonParams
     * here, whereas every other request built in this class uses addChannelParams.
     */
    @Override
    public void refreshItems(String... items) {
        // A TreeMap keeps keys in natural String order, so this map iterates "do", "m", "userId"
        // and any added keys in their sorted places, whatever order they were put in; the same
        // holds for the maps in every other method here.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "index-v2");
        params.put("m", "index-data");
        // The action keys are written before this check, so in the no-items case the map is filled
        // and then dropped; nothing else happens and the view is not told that nothing was loaded.
        if (items != null && items.length != 0) {
            params.put("userId", Constant.getUserId());
            // addCommonParams writes into the same map after userId is set, and a map holds one
            // value per key, so a key it also writes would replace the value put here.
            HttpUtils.addCommonParams(params);
            // Results come back only through the two callback methods below, never as a return
            // value, so the view learns about this request solely through onSuccess or onError.
            HttpUtils.enqueueGet(Constant.Address.baseUrl, params,
                    new BaseResponseHandler(new ResponseParser.ICallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            try {
                                // One builder-configured Gson is shared by every section of this
                                // response. loadCategory, loadItems, loadMoreItems and
                                // loadCourses use a plain new Gson() instead, so they do not get
                                // this configuration.
                                Gson gson = new GsonBuilder().serializeNulls().create();
                                JSONArray jsonArray = response.optJSONArray("blogList");
                                // parseBlogs is declared to throw JSONException, which is one
                                // reason this body sits in a try. A missing, non-array or empty
                                // blogList gives null here, not an empty list, so the view has to
                                // treat null as an empty blog section.
                                ArrayList<Blog> blogList = parseBlogs(gson, jsonArray);
                                // Four ad sections go through one helper keyed by name, each null
                                // when its array is absent, of another type, or empty. Only banner
                                // and adwjList reach the view whole; adl1List and adl2List are
                                // reduced to their first element when showHomeData is called.
                                ArrayList<Advertise> advertises = parseAdvertises(gson, response, "banner");
                                ArrayList<Advertise> adl1List = parseAdvertises(gson, response, "adl1List");
                                ArrayList<Advertise> adl2List = parseAdvertises(gson, response, "adl2List");
                                ArrayList<Advertise> adwjList = parseAdvertises(gson, response, "adwjList");
                                // The wejobCate array is bound to WejobAd objects with the same
                                // null-for-absent-or-empty rule, through a helper of its own
                                // because the element type differs.
                                ArrayList<WejobAd> wejobList = parseWejobAds(gson, response, "wejobCate");
                                // Inline form of the helper rule: a null or zero-length trainList
                                // leaves the list null. The TypeToken asks Gson for
                                // List<LiveTraining>, and the result can be held as an ArrayList
                                // because Gson builds an ArrayList for a List target.
                                ArrayList<LiveTraining> liveTrainingList;
                                JSONArray trainListArray = response.optJSONArray("trainList");
                                if (trainListArray != null && trainListArray.length() > 0) {
                                    liveTrainingList = gson.fromJson(trainListArray.toString(), new TypeToken<List<LiveTraining>>() {
                                    }.getType());
                                } else {
                                    liveTrainingList = null;
                                }
                                // rankCourseList is an object, so there is no length test: an
                                // empty {} still yields a RankingList with default fields, and
                                // only a missing value or a non-object such as an array leaves
                                // rankingList null.
                                JSONObject rankCourseListObject = response.optJSONObject("rankCourseList");
                                RankingList rankingList = null;
                                if (rankCourseListObject != null) {
                                    rankingList = gson.fromJson(rankCourseListObject.toString(), new TypeToken<RankingList>() {
                                    }.getType());
                                }
                                // kingAdv, specialAdv and seckillList below repeat the same
                                // pattern inline: read the array, keep null unless it has at least
                                // one element, then bind every element to the named model class in
                                // array order.
                                ArrayList<KingAd> kingAdList = null;
                                JSONArray kingAdTemp = response.optJSONArray("kingAdv");
                                if (kingAdTemp != null && kingAdTemp.length() > 0) {
                                    kingAdList = gson.fromJson(kingAdTemp.toString(), new TypeToken<List<KingAd>>() {
                                    }.getType());
                                }
                                ArrayList<ProductAd> productAdList = null;
                                JSONArray productAdTemp = response.optJSONArray("specialAdv");
                                if (productAdTemp != null && productAdTemp.length() > 0) {
                                    productAdList = gson.fromJson(productAdTemp.toString(), new TypeToken<List<ProductAd>>() {
                                    }.getType());
                                }
                                ArrayList<Seckill> secList = null;
                                JSONArray secListTemp = response.optJSONArray("seckillList");
                                if (secListTemp != null && secListTemp.length() > 0) {
                                    secList = gson.fromJson(secListTemp.toString(), new TypeToken<List<Seckill>>() {
                                    }.getType());
                                }
                                // The key is read as "hostSearch" exactly as written; it has to
                                // match the server's field name, whatever the local variable is
                                // called.
                                ArrayList<HotSearch> hotSearchList = null;
                                JSONArray hotSearchTemp = response.optJSONArray("hostSearch");
                                if (hotSearchTemp != null && hotSearchTemp.length() > 0) {
                                    hotSearchList = gson.fromJson(hotSearchTemp.toString(), new TypeToken<List<HotSearch>>() {
                                    }.getType());
                                }
                                // studyLog is read as an object. If the server sends an array
                                // instead, as the sample from buildSampleIndexJson does with an
                                // empty one, optJSONObject returns null and recentStudy stays
                                // null, so the view receives no recent-study entry.
                                JSONObject recentStudyTemp = response.optJSONObject("studyLog");
                                RecentStudy recentStudy = null;
                                if (recentStudyTemp != null) {
                                    recentStudy = gson.fromJson(recentStudyTemp.toString(), new TypeToken<RecentStudy>() {
                                    }.getType());
                                }
                                // These raw sections are fetched here and bound further down;
                                // splitting reading from binding does not change the results
                                // because the response object is not modified anywhere in this
                                // callback.
                                JSONObject jSeckillInfo = response.optJSONObject("seckillInfo");
                                ArrayList<Navigate> navigates = null;
                                JSONArray jNavigates = response.optJSONArray("navigates");
                                JSONObject jTagInfo = response.optJSONObject("currentActivity");
                                JSONObject jAdvSummary = response.optJSONObject("adv_summary");

                                // The personal-column list and its link stay null unless the
                                // column section is present. The broadcast array is assigned
                                // unconditionally below, so its initial null is always replaced by
                                // the optJSONArray result.
                                String personalColumnViewAll = null;
                                JSONArray broadCastJsonArray = null;
                                ArrayList<PersonalColumn> dataBeans = null;

                                // The column section nests its list under "data" and a link under
                                // "viewAll". When column is missing, both stay null; when column
                                // exists without viewAll, optString returns an empty string, so
                                // the view may receive either null or "" for the link and has to
                                // handle both.
                                JSONObject columnListObjects = response.optJSONObject("column");
                                if (columnListObjects != null) {
                                    JSONArray columnListArray = columnListObjects.optJSONArray("data");
                                    dataBeans = parsePersonalColumns(gson, columnListArray);
                                    personalColumnViewAll = columnListObjects.optString("viewAll");
                                }

                                // Only the first broadcast entry is ever shown: the whole array is
                                // bound to MasterLive objects below, then element 0 is passed to
                                // the view.
                                broadCastJsonArray = response.optJSONArray("broadcast");

                                // navigates follows the same rule as the other arrays: missing or
                                // empty means null, otherwise a list of Navigate objects in server
                                // order.
                                if (jNavigates != null && jNavigates.length() > 0) {
                                    navigates = gson.fromJson(jNavigates.toString(), new TypeToken<List<Navigate>>() {
                                    }.getType());
                                }
                                // seckillInfo, currentActivity and adv_summary are single objects
                                // bound with a class literal, which for these non-generic types
                                // gives the same result as the TypeToken form used elsewhere; an
                                // empty object still produces an instance.
                                SecInfo secInfo = null;
                                if (jSeckillInfo != null) {
                                    secInfo = gson.fromJson(jSeckillInfo.toString(), SecInfo.class);
                                }

                                ActivityTag activityTag = null;
                                if (jTagInfo != null) {
                                    activityTag = gson.fromJson(jTagInfo.toString(), ActivityTag.class);
                                }
                                AdvSummary advSummary = null;
                                if (jAdvSummary != null) {
                                    advSummary = gson.fromJson(jAdvSummary.toString(), AdvSummary.class);
                                }
                                // The free and best course lists come from top-level keys of this
                                // response, while loadCourses uses the same helper on a nested
                                // object. parseCourseItems skips the emptiness test the other
                                // helpers apply, so these two slots can hold either null (key
                                // missing) or an empty list (key holding []).
                                ArrayList<ICourseItem> freeCourseList = parseCourseItems(gson, response, "freeList");
                                ArrayList<ICourseItem> bestCourseList = parseCourseItems(gson, response, "bestList");

                                ArrayList<MasterLive> broadCastList = null;
                                if (broadCastJsonArray != null && broadCastJsonArray.length() > 0) {
                                    broadCastList = gson.fromJson(broadCastJsonArray.toString(), new TypeToken<List<MasterLive>>() {
                                    }.getType());
                                }

                                // The argument order is fixed by the view's signature and must
                                // change together with it; several arguments share a type, such as
                                // the ArrayList<Advertise> and ArrayList<ICourseItem> slots, so a
                                // swap would still compile. The single-item slots take element 0
                                // with a null fallback: an adl1List of three ads passes the first
                                // one, and a null or empty list passes null.
                                view.showHomeData(advertises, navigates, adl1List != null && adl1List.size() > 0 ? adl1List.get(0) : null,
                                        wejobList, adwjList, adl2List != null && adl2List.size() > 0 ? adl2List.get(0) : null,
                                        blogList, secInfo, freeCourseList, bestCourseList, dataBeans, personalColumnViewAll,
                                        activityTag, broadCastList != null && broadCastList.size() > 0 ? broadCastList.get(0) : null,
                                        advSummary, liveTrainingList, rankingList, kingAdList, productAdList,
                                        secList, hotSearchList, recentStudy);

                            } catch (Exception e) {
                                // Catching Exception means a binding error in any one section, or
                                // an exception thrown by showHomeData, abandons the whole page:
                                // nothing parsed before the failure is shown, and the view only
                                // hears onBusinessFailed.
                                e.printStackTrace();
                                view.onBusinessFailed(null, null);
                            }
                        }

                        @Override
                        public void onError(String errorMessage, String errorCode) {
                            // Request errors pass the handler's message and code straight through,
                            // unlike the parse-failure path, which sends nulls.
                            view.onBusinessFailed(errorMessage, errorCode);
                        }
                    }));
        }
    }

    /**
     * Asks the broadcast apply action what to do for one id and lets the server's operate_type
     * pick the view call. Unlike refreshItems there is no guard, so the id is sent as given, and
     * shared parameters come from addChannelParams.
     */
    @Override
    public void loadCategory(String id) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "broadcast");
        params.put("m", "apply");
        params.put("userId", Constant.getUserId());
        params.put("id", id);
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // optString gives an empty string when operate_type is absent, and
                // TextUtils.equals compares null-safely, so a missing or unrecognised type matches
                // none of the four branches and no view method is called for this response.
                String operateType = response.optString("operate_type");

                // The id given to loadCategory is passed back in three of the four branches
                // (apply, broadcast view and course view), so the view learns which id the answer
                // belongs to; the live branch passes only the LiveInfo.
                if (TextUtils.equals(operateType, "apply")) {
                    // The QR image and button type are read with optString, so a missing field
                    // reaches showBanner as an empty string, not null.
                    String qrImage = response.optString("qr_image");
                    String buttonType = response.optString("button_type");
                    view.showBanner(qrImage, buttonType, id);
                } else if (TextUtils.equals(operateType, "link_live_play")) {
                    // The live branch is the only one that builds a model: it binds the live_info
                    // object with a fresh default Gson, and a TypeToken of the plain LiveInfo type
                    // behaves like LiveInfo.class.
                    JSONObject jsonObject = response.optJSONObject("live_info");
                    LiveInfo liveInfo = new Gson().fromJson(jsonObject.toString(), new TypeToken<LiveInfo>() {
                    }.getType());
                    view.showLive(liveInfo);
                } else if (TextUtils.equals(operateType, "link_broadcast_view")) {
                    view.showTitle(id);
                } else if (TextUtils.equals(operateType, "link_course_view")) {
                    // For the course view case the link_url value is forwarded as the second
                    // argument of showMessage, alongside the id.
                    String type = response.optString("link_url");
                    view.showMessage(id, type);
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                // Failures here go to showNotice rather than onBusinessFailed, so this request's
                // errors reach the view through a different method from the home page load.
                view.showNotice(errorMsg, errorCode);
            }
        }));
    }

    /**
     * Delegates to LiveBusiness. On success, showCategories receives the apply status and operate
     * type reported by the callback. On failure, showTeachers receives the message and code.
     */
    @Override
    public void refreshCategory(String id) {
        // No parameters are built here; LiveBusiness issues and parses its own request, and this
        // anonymous callback only maps its two outcomes onto view methods, with no exception
        // handling around them.
        liveBusiness.getApplyStatus(id, new LiveBusiness.ApplyStatusCallBack() {
            @Override
            public void onSuccess(String status, String type) {
                view.showCategories(status, type);
            }

            @Override
            public void onFailed(String errorMsg, String errorCode) {
                view.showTeachers(errorMsg, errorCode);
            }
        });
    }

    /**
     * Requests index-course-list with the id sent as course_type, plus the user id and channel
     * parameters. Request errors reach onBusinessFailed with the handler's message and code, the
     * same view method the home page load uses.
     */
    @Override
    public void loadMore(String id) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "index-v2");
        params.put("m", "index-course-list");
        params.put("course_type", id);
        params.put("userId", Constant.getUserId());

        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                view.onBusinessFailed(errorMsg, errorCode);
            }
        }));
    }

    /**
     * Fetches the get-shaped-figure action. The user id goes under the key "user_id" here, while
     * every other request built in this class uses "userId"; the server reads the exact key, so
     * each must stay as written.
     */
    @Override
    public void refresh() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "index-v2");
        params.put("m", "get-shaped-figure");
        params.put("user_id", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // has is true whenever the key exists, even with a JSON null or a non-array
                    // value; in that case optJSONArray returns null and showAdvertises still runs
                    // with null. Only when manualData is absent entirely is the view not called.
                    if (response.has("manualData")) {
                        try {
                            // serializeNulls only affects writing JSON with this Gson, so for this
                            // read it binds exactly as a plain Gson would.
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            JSONArray manualDataArray = response.optJSONArray("manualData");
                            ArrayList<Advertise> manualDataList = null;
                            if (manualDataArray != null && manualDataArray.length() > 0) {
                                manualDataList = gson.fromJson(manualDataArray.toString(), new TypeToken<List<Advertise>>() {
                                }.getType());
                            }
                            view.showAdvertises(manualDataList);
                        } catch (Exception e) {
                            // A binding or view exception is printed and dropped, and the outer
                            // catch does the same; neither path tells the view that this request
                            // failed.
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMessage, String errorCode) {

            }
        }));

    }

    /**
     * Asks the first-order coupon buoy action for the current user. The whole response object is
     * bound to one CouponFloatingBean rather than a nested key, so the bean's fields correspond to
     * the top-level fields of the response.
     */
    @Override
    public void loadData() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "coupon");
        params.put("m", "first-order-coupon-buoy");
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    CouponFloatingBean couponFloatingBean = null;
                    // If the handler passes null, showCoupon still runs and receives null.
                    // Otherwise Gson ignores response fields the bean does not declare and leaves
                    // bean fields missing from the response at their default values.
                    if (response != null) {
                        couponFloatingBean = gson.fromJson(response.toString(), new TypeToken<CouponFloatingBean>() {
                        }.getType());
                    }
                    view.showCoupon(couponFloatingBean);
                } catch (Exception e) {
                    // A binding or view exception is only printed: unlike the error path below,
                    // hideLoading is not called here.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                // Only the message is printed; the code is dropped. hideLoading is wrapped so that
                // an exception from the view does not escape the callback.
                System.out.println("EduSite---------" + errorMsg);
                try {
                    view.hideLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * Requests indexcore for the joined business list, reads only the personal columns from the
     * reply and hands them to showColumns.
     */
    @Override
    public void loadItems(String... buss) {
        TreeMap<String, String> params = new TreeMap<>();

        params.put("do", "index");
        params.put("m", "indexcore");

        // The guard runs after the action keys are written, so a null or empty buss discards the
        // map and sends nothing; the view gets no call in that case.
        if (buss == null || buss.length == 0) {
            return;
        }

        // The @NonNull on this local only records that joinWithPipe always returns a builder; for
        // buss {"a", "b"} the value sent is "a|b".
        @NonNull
        StringBuilder joiner = joinWithPipe(buss);
        params.put("buss", joiner.toString());
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    // Reads the same column.data path that refreshItems reads; showColumns
                    // receives null when data is missing or empty.
                    JSONObject columnListObjects = response.optJSONObject("column");
                    JSONArray columnListArray = columnListObjects.optJSONArray("data");
                    ArrayList<PersonalColumn> personalColumnList = parsePersonalColumns(gson, columnListArray);
                    view.showColumns(personalColumnList);

                } catch (JSONException e) {
                    e.printStackTrace();
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                view.onBusinessFailed(errorMsg, errorCode);
            }
        }));
    }

    /**
     * Sends the same indexcore request as loadItems but reads only blogList. showBlogs
     * receives null when blogList is missing or empty.
     */
    @Override
    public void loadMoreItems(String... buss) {
        TreeMap<String, String> params = new TreeMap<>();

        params.put("do", "index");
        params.put("m", "indexcore");

        if (buss == null || buss.length == 0) {
            return;
        }

        @NonNull
        StringBuilder joiner = joinWithPipe(buss);
        // With the same buss, this sends exactly the parameters loadItems sends, so the two differ
        // only in which part of the reply they hand to the view.
        params.put("buss", joiner.toString());
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    JSONArray jsonArray = response.optJSONArray("blogList");
                    ArrayList<Blog> blogList = parseBlogs(gson, jsonArray);
                    view.showBlogs(blogList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                view.onBusinessFailed(errorMsg, errorCode);
            }
        }));
    }

    /**
     * Joins the strings with '|' between neighbours and none at the end by counting positions: n
     * runs from 0 to size-1 and the separator is skipped when n equals size-1. For {"1","2","3"}
     * it yields "1|2|3"; for {"1"} just "1"; a null element is appended as the text null. An empty
     * array gives an empty builder, though every caller returns before reaching that case.
     * Elements are not inspected, so an element containing '|' reads the same as two elements.
     */
    @NonNull
    private StringBuilder joinWithPipe(String[] buss) {
        int n = 0;
        int size = buss.length;
        StringBuilder joiner = new StringBuilder();
        for (String courseType : buss) {
            joiner.append(courseType);
            if (n != size - 1) {
                joiner.append('|');
            }
            n++;
        }
        return joiner;
    }

    /**
     * Fetches one page of indexlist courses for the joined business list. The page is sent as
     * decimal text, so page 3 becomes "3", and it is not range-checked, so 0 or a negative number
     * is sent unchanged.
     */
    @Override
    public void loadCourses(int page, String... buss) {
        TreeMap<String, String> params = new TreeMap<>();

        params.put("do", "index");
        params.put("m", "indexlist");

        if (buss == null || buss.length == 0) {
            return;
        }

        @NonNull
        StringBuilder joiner = joinWithPipe(buss);
        params.put("buss", joiner.toString());
        params.put("userId", Constant.getUserId());
        params.put("page", String.valueOf(page));
        // The page size is fixed at six items per request; the view receives the server's
        // pageTotal, not this value, for paging.
        params.put("pageSize", "6");
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {

                // newsList holds both the paging total and the course array under "list".
                JSONObject newsList = response.optJSONObject("newsList");

                // optInt returns 0 when pageTotal is missing or not a number, so the view receives
                // 0 in that case.
                int pageTotal = newsList.optInt("pageTotal");

                Gson gson = new Gson();

                ArrayList<ICourseItem> courseList = parseCourseItems(gson, newsList, "list");
                // Nothing here keeps earlier pages; each reply passes only its own total and
                // items.
                view.showCourseItems(pageTotal, courseList);

            }

            @Override
            public void onError(String errorMessage, String errorCode) {
                // Failures go to showLiveInfo with the handler's message and code, a different
                // view method from the other index requests.
                view.showLiveInfo(errorMessage, errorCode);
            }

        }));
    }

    /**
     * Reads the array named by the caller (refreshItems passes "wejobCate") and binds it as
     * WejobAd objects; like parseAdvertises it returns null for a missing, non-array or empty
     * value.
     */
    private ArrayList<WejobAd> parseWejobAds(Gson gson, JSONObject response, String name) {
        JSONArray wejobArray = response.optJSONArray(name);
        ArrayList<WejobAd> wejobList = null;
        if (wejobArray != null && wejobArray.length() > 0) {
            wejobList = gson.fromJson(wejobArray.toString(), new TypeToken<List<WejobAd>>() {
            }.getType());
        }
        return wejobList;
    }

    /**
     * Takes the array itself rather than a parent object, since callers first step into column and
     * then data. A null array or [] gives null; an array of two entries gives a list of two
     * PersonalColumn objects.
     */
    private ArrayList<PersonalColumn> parsePersonalColumns(Gson gson, JSONArray jsonArray) throws JSONException {
        if (jsonArray != null && jsonArray.length() > 0) {
            return gson.fromJson(jsonArray.toString(), new TypeToken<List<PersonalColumn>>() {
            }.getType());
        }
        return null;
    }

    /**
     * Returns null when the source object or the key name is null, or when the key does not hold
     * an array. Elements are bound as the concrete Course class and returned under the ICourseItem
     * element type, so every item in the returned list is a Course.
     */
    private ArrayList<ICourseItem> parseCourseItems(Gson gson, JSONObject freeListObjects, String name) {
        if (freeListObjects == null || name == null) {
            return null;
        }
        ArrayList<ICourseItem> freeCourseList = null;
        JSONArray jsonArray = freeListObjects.optJSONArray(name);
        if (jsonArray == null) {
            return null;
        }
        freeCourseList = gson.fromJson(jsonArray.toString(), new TypeToken<List<Course>>() {
        }.getType());
        return freeCourseList;
    }

    private ArrayList<TrainAd> parseTrainAds(Gson gson, JSONObject response, String name) {
        JSONArray trainList = response.optJSONArray(name);
        ArrayList<TrainAd> trainAds = null;
        if (trainList != null && trainList.length() > 0) {
            trainAds = gson.fromJson(trainList.toString(), new TypeToken<List<TrainAd>>() {
            }.getType());
        }
        return trainAds;
    }

    /**
     * optJSONArray also yields null when the value exists but is an object or a string, so if the
     * server changes a section's type, that section quietly becomes null instead of causing an
     * exception.
     */
    private ArrayList<Advertise> parseAdvertises(Gson gson, JSONObject response, String key) {
        JSONArray banner = response.optJSONArray(key);
        ArrayList<Advertise> advertises = null;
        if (banner != null && banner.length() > 0) {
            advertises = gson.fromJson(banner.toString(), new TypeToken<List<Advertise>>() {
            }.getType());
        }
        return advertises;
    }

    /**
     * Like parsePersonalColumns, this takes an already extracted array; a null or zero-length
     * array gives null, otherwise one Blog per element in array order.
     */
    private ArrayList<Blog> parseBlogs(Gson gson, JSONArray jsonArray) throws JSONException {
        if (jsonArray != null && jsonArray.length() > 0) {
            return gson.fromJson(jsonArray.toString(), new TypeToken<List<Blog>>() {
            }.getType());
        }
        return null;
    }

    private List<CourseBean> parseCourseBeans(Gson gson, JSONArray jsonArray) throws JSONException {
        if (jsonArray != null && jsonArray.length() > 0) {
            return gson.fromJson(jsonArray.toString(), new TypeToken<List<CourseBean>>() {
            }.getType());
        }
        return null;
    }

    // Fixed sample of an index-data response.
    private JSONObject buildSampleIndexJson() {
        // jsonObject starts as null, so if the literal fails to parse, the method prints the
        // exception and returns null rather than throwing; callers have to allow for that null.
        JSONObject jsonObject = null;
        try {
            // The pieces join into one JSON text whose top-level keys are banner, hostSearch,
            // kingAdv, specialAdv, trainList, seckillList, rankCourseList, studyLog and
            // adv_summary, all of which refreshItems reads. It has no blogList, navigates, column,
            // freeList, bestList, broadcast or seckillInfo entry, so reading it the way
            // refreshItems does would leave those sections null.
            jsonObject = new JSONObject("{\"banner\":[{\"adId\":1,\"title\":\"\u7cbe\u57f9\u53cc\u65e6\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/202112\\/14\\/bd602df78746e2dbddbe628e6e1c8195.png\",\"url\":{\"link\":\"http:\\/\\/linetest.edu.example\\/topiclist?device_type=android&user_key=0\",\"hrefType\":5}},{\"adId\":2,\"title\":\"\u7cbe\u57f9\u798f\u864e\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/202202\\/09\\/6cc744a5639abbff2074a0970c5dccf7.png\",\"url\":{\"link\":\"http:\\/\\/linetest.edu.example\\/activity\\/59.html?device_type=android&user_key=0\",\"hrefType\":5}},{\"adId\":3,\"title\":\"shuangshiyi\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/202112\\/14\\/144a54d9393e6a65665035b58b883659.jpg\",\"url\":{\"link\":\"http:\\/\\/linetest.edu.example\\/activity\\/55.html?device_type=android&user_key=0\",\"hrefType\":5}},{\"adId\":4,\"title\":\"\u53cc\u65e6\u64ad\u56fe\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/202110\\/22\\/0c8a79beeaa3f26aa2812dada508748d.png\",\"url\":{\"link\":\"http:\\/\\/linetest.edu.example\\/activity\\/60.html?device_type=android&user_key=0\",\"hrefType\":5}},{\"adId\":5,\"title\":\"\u8bad\u7ec3\u8425\u8d2d\u4e70\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/202109\\/28\\/940f8fdcd1c1118335157c4d96497e79.png\",\"url\":{\"link\":\"http:\\/\\/linetest.edu.example\\/activity\\/55.html?device_type=android&user_key=0\",\"hrefType\":5}}],"
                    + "\"hostSearch\":[{\"keyword\":\"\u53cc12\u6d4b\u8bd5\",\"url\":\"http:\\/\\/linetest.edu.example\\/ranking\\/index.html\",\"is_red\":\"1\"},{\"keyword\":\"\u5151iphone13\",\"url\":\"http:\\/\\/linetest.edu.example\\/activity\\/54.html\",\"is_red\":\"1\"},{\"keyword\":\"\u7b97\u6cd5\",\"url\":\"http:\\/\\/www.baidu.com\",\"is_red\":\"0\"}],"
                    + "\"kingAdv\":[{\"title\":\"\u5b98\u7f51\u9996\u9875\u554a\",\"subtitle\":\"\",\"url\":\"http:\\/\\/linetest.edu.example\\/\",\"img_url\":\"https:\\/\\/s2.static.example\\/images\\/202202\\/28\\/15dbb22e5ff26db68d80cdb5085e1977.png\",\"jump_type\":\"1\",\"native_page\":null},{\"title\":\"DTC\u8ba4\u8bc1\",\"subtitle\":\"\",\"url\":\"\",\"img_url\":\"https:\\/\\/s2.static.example\\/images\\/202202\\/28\\/932d060e5fb02a9bbba9186e6b991fcd.png\",\"jump_type\":\"2\",\"native_page\":\"3\"},{\"title\":\"\u9898\u5e93\u9875\u9762\u554a\",\"subtitle\":\"\",\"url\":\"http:\\/\\/linetest.t.example\\/\",\"img_url\":\"https:\\/\\/s2.static.example\\/images\\/202202\\/28\\/f3e7569e752b0ddbb5baeb84627ebeb0.png\",\"jump_type\":\"1\",\"native_page\":null},{\"title\":\"22222\",\"subtitle\":\"\",\"url\":\"\",\"img_url\":\"https:\\/\\/s2.static.example\\/images\\/202202\\/28\\/c6bea71e760bc3ac059d404a9ac257ec.png\",\"jump_type\":\"2\",\"native_page\":\"1\"},{\"title\":\"\u65b0\u8bfe\u9875\",\"subtitle\":\"\",\"url\":\"\",\"img_url\":\"https:\\/\\/s2.static.example\\/images\\/202202\\/28\\/fa63c2c24c41c2c758a077fd0c82c299.jpg\",\"jump_type\":\"2\",\"native_page\":\"2\"}],"
                    + "\"specialAdv\":[{\"title\":\"\u4e91\u539f\u751f\u5e94\u7528\",\"subtitle\":\"\u8bb2\u900fDo\",\"url\":\"http:\\/\\/linetest.edu.example\\/topiclist\",\"img_url\":\"https:\\/\\/s2.static.example\\/images\\/202202\\/28\\/53235f0df7e6c8b1de3a4f7a94d248bb.png\",\"jump_type\":\"2\",\"native_page\":null},{\"title\":\"Linux\",\"subtitle\":\"\u638c\u63e1\u65b0\\/\u70ed\u6280\u672f\",\"url\":\"https:\\/\\/edu.example\\/profession\\/26.html\",\"img_url\":\"https:\\/\\/s2.static.example\\/images\\/202202\\/28\\/682a16e97a7cfcfd71fcb2ec131e99ba.png\",\"jump_type\":\"2\",\"native_page\":null}],"
                    + "\"trainList\":[{\"list_image\":\"https:\\/\\/s2.static.example\\/images\\/202009\\/09\\/e56dda6e0965d94d6de38323eab1d070.jpg?x-oss-process=image\\/resize,m_fixed,w_298,h_144\",\"name\":\"\u534e\u4e3a\u8bad\u7ec3\u8425_\u534e\u4e3a\u8bad\u7ec3\u8425-\u534e\u4e3a\u8bad\u7ec3\u8425\u534e\u4e3a\u8bad\u7ec3\u8425\u534e\u4e3a\u8bad\u7ec3\u8425\u5e38\u7528\",\"description\":\"\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a,\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\uff0c\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\",\"url\":\"http:\\/\\/linetraining.example\\/ncamp\\/11.html?plan=xly15&path_id=15&utm_platform=pc&utm_medium=qqqqqqqqqqwwwwwwwwww&utm_source=eeeeeeeerrrrrrrrrrrr&utm_content=ssssssssssdddddddddd&rtm_frd=shanchu&rtm_plan=&rtm_unit=&rtm_keyword=\",\"now_price\":\"1.00\"},"
                    + "{\"list_image\":\"https:\\/\\/s2.static.example\\/images\\/202009\\/11\\/7b71855936e7e2891a76f041e87056c3.jpg?x-oss-process=image\\/resize,m_fixed,w_298,h_144\",\"name\":\"\u8f6f\u8003\u9ad8\u98793\u5929\u6781\u901f\u4f53\u9a8c\u8425\u5e38\u7528\",\"description\":\"\u54c8\u54c8\u54c8\",\"url\":\"http:\\/\\/linetraining.example\\/ncamp\\/12.html?plan=xly13&path_id=13&utm_platform=miniprog&utm_medium=qqqqqqqqqqwwwwwwwwww&utm_source=eeeeeeeerrrrrrrrrrrr&utm_content=&rtm_frd=MMMMMMMMMMWWWWWWWWWW&rtm_plan=1a&rtm_unit=2b&rtm_keyword=3cc\",\"now_price\":\"0.01\"},"
                    + "{\"list_image\":\"https:\\/\\/s2.static.example\\/images\\/202009\\/25\\/7acef84d1ba1a4c880274e6f4437193b.jpg?x-oss-process=image\\/resize,m_fixed,w_298,h_144\",\"name\":\"oran>!%^&*()_+{}:\\\"<>-=[];'',.\\/\",\"description\":\"index_99orange123<>!@#$%^&*()_+{}:\\\"<>-=[];'',.\\/a\u554a\",\"url\":\"http:\\/\\/linetraining.example\\/ncamp\\/72.html?plan=1111324a\",\"now_price\":\"0.01\"},"
                    + "{\"list_image\":\"https:\\/\\/s2.static.example\\/images\\/202112\\/02\\/86e8d21396bef44310466a80f6ab1821.png?x-oss-process=image\\/resize,m_fixed,w_298,h_144\",\"name\":\"112\",\"description\":\"112\",\"url\":\"http:\\/\\/linetraining.example\\/ncamp\\/112.html?plan=xly141&path_id=141&utm_platform=pc&utm_medium=edusite&utm_source=edu&utm_content=weigoumai&rtm_frd=&rtm_plan=&rtm_unit=&rtm_keyword=\",\"now_price\":\"1.00\"},"
                    + "{\"list_image\":\"https:\\/\\/s2.static.example\\/images\\/202009\\/11\\/43fce7e93c8d840133909f18b761cc65.jpg?x-oss-process=image\\/resize,m_fixed,w_298,h_144\",\"name\":\"\u8f6f\u8003\u8bad\u7ec3\u8425\u77ed\u9875\u9762\",\"description\":\"1\",\"url\":\"http:\\/\\/linetraining.example\\/ncamp\\/62.html?plan=21\",\"now_price\":\"0.01\"},"
                    + "{\"list_image\":\"https:\\/\\/s2.static.example\\/images\\/202009\\/09\\/85bde80c72db5130cc275e91e6acaa75.jpg?x-oss-process=image\\/resize,m_fixed,w_298,h_144\",\"name\":\"wwwwwwwwwwwwwwwwwwwwwwwwww\",\"description\":\"mmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmm\",\"url\":\"http:\\/\\/linetraining.example\\/ncamp\\/69.html?plan=xly141&path_id=141&utm_platform=pc&utm_medium=&utm_source=&utm_content=&rtm_frd=&rtm_plan=&rtm_unit=&rtm_keyword=\",\"now_price\":\"0.00\"},"
                    + "{\"list_image\":\"https:\\/\\/s2.static.example\\/images\\/202009\\/11\\/911c7263d7195fb3e347bb8813d17ecf.jpg?x-oss-process=image\\/resize,m_fixed,w_298,h_144\",\"name\":\"PMP\u4f53\u9a8c\u8425\u5e38\u7528\u4f53\u9a8c\u8425\u5e38\u7528\u4f53\u9a8c\u8425\u5e38\u7528\u4f53\u9a8c\u8425\u5e38\u7528\u4f53\u9a8c\u8425\u5e38\u7528\u554a\u554a\",\"description\":\"\u8fd8\u4f1a\u5361\u6b7b\u7684\u5c31\u5361\u5f00\u59cb\u7684\u5361\u662f\u80af\u7684\u5361\u8428\u4e01\u5361\u5361\u6492\u5927\u58f0\u5730\u5bb6\u4e16\u754c\u5927\u662f\u7684\u8fd8\u4f1a\u5361\u6b7b\u7684\u5c31\u5361\u5f00\u59cb\u7684\u5361\u662f\u80af\u7684\u5361\u8428\u4e01\u5361\u5361\",\"url\":\"http:\\/\\/linetraining.example\\/ncamp\\/13.html?plan=xly71&path_id=71&utm_platform=miniprog&utm_medium=edusite&utm_source=shequ&utm_content=my_topbar&rtm_frd=&rtm_plan=a1&rtm_unit=b2&rtm_keyword=c3\",\"now_price\":\"6666.09\"},"
                    + "{\"list_image\":\"https:\\/\\/s2.static.example\\/images\\/202105\\/20\\/5b0124259c9fa91e41f68c42551a0cae.jpg?x-oss-process=image\\/resize,m_fixed,w_298,h_144\",\"name\":\"\u8bad\u7ec3\u8425\u5151\u6362\u7801\u6d4b\u8bd5\",\"description\":\"\u5151\u6362\u7801\u6d4b\u8bd50520\",\"url\":\"http:\\/\\/linetraining.example\\/ncamp\\/89.html?plan=xly32&path_id=32&utm_platform=miniprog&utm_medium=xxl&utm_source=douyin&utm_content=douyin_1663851391724&rtm_frd=&rtm_plan=&rtm_unit=&rtm_keyword=\",\"now_price\":\"1.00\"},"
                    + "{\"list_image\":\"https:\\/\\/s2.static.example\\/images\\/202106\\/18\\/f430a3edafe2cd7dbfb262afaec913c1.png?x-oss-process=image\\/resize,m_fixed,w_298,h_144\",\"name\":\"\u7b2c6\u4e2a\u6d4b\u8bd5\u7528\u8bad\u7ec3\u8425\",\"description\":\"\u7b2c6\u4e2a\u6d4b\u8bd5\u7528\u8bad\u7ec3\u8425\u7b2c6\u4e2a\u6d4b\u8bd5\u7528\u8bad\u7ec3\u8425\u7b2c6\u4e2a\u6d4b\u8bd5\u7528\u8bad\u7ec3\u8425\",\"url\":\"http:\\/\\/linetraining.example\\/ncamp\\/98.html?plan=xly141&path_id=141&utm_platform=pc&utm_medium=edusite&utm_source=edu&utm_content=weigoumai&rtm_frd=&rtm_plan=&rtm_unit=&rtm_keyword=\",\"now_price\":\"1.99\"},"
                    + "{\"list_image\":\"https:\\/\\/s2.static.example\\/images\\/202201\\/07\\/f019e2d75b74ac583d4fa0c7b00f9f46.jpg?x-oss-process=image\\/resize,m_fixed,w_298,h_144\",\"name\":\"Mirela\u6d4b\u8bd5\u8bad\u7ec3\u8425\",\"description\":\"Mirela\u6d4b\u8bd5\u8bad\u7ec3\u8425\u7b80\u4ecb\",\"url\":\"http:\\/\\/linetraining.example\\/ncamp\\/113.html?plan=xly24&path_id=24&utm_platform=mb&utm_medium=laodx&utm_source=user&utm_content=user_qita&rtm_frd=&rtm_plan=&rtm_unit=&rtm_keyword=\",\"now_price\":\"0.01\"},"
                    + "{\"list_image\":\"https:\\/\\/s2.static.example\\/images\\/202009\\/11\\/7cb59e868092397b9139a3735c9a86b9.gif?x-oss-process=image\\/resize,m_fixed,w_298,h_144\",\"name\":\"qzt-\u804c\u4e1a\u80fd\u529b\",\"description\":\"fsevbrgdtw4\",\"url\":\"http:\\/\\/linetraining.example\\/ncamp\\/61.html?plan=31\",\"now_price\":\"0.01\"},"
                    + "{\"list_image\":\"https:\\/\\/s2.static.example\\/images\\/202105\\/28\\/1a2571b99fbae1b551af6dd3f19a931e.png?x-oss-process=image\\/resize,m_fixed,w_298,h_144\",\"name\":\"\u7b2c5\u4e2a\u57f9\u8bad\u7528\u8bad\u7ec3\u8425\",\"description\":\"\u5443the\u554a\u8bf6\u4efd\u989d\u540c\u6bd4\",\"url\":\"http:\\/\\/linetraining.example\\/ncamp\\/97.html?plan=xly141&path_id=141&utm_platform=pc&utm_medium=edusite&utm_source=edu&utm_content=weigoumai&rtm_frd=&rtm_plan=&rtm_unit=&rtm_keyword=\",\"now_price\":\"1.99\"},"
                    + "{\"list_image\":\"https:\\/\\/s2.static.example\\/images\\/202105\\/28\\/14199e53ba56debebd48d1bf8bc7f8d4.png?x-oss-process=image\\/resize,m_fixed,w_298,h_144\",\"name\":\"\u7b2c4\u4e2a\u57f9\u8bad\u7528\u8bad\u7ec3\u8425\",\"description\":\"\u4eba\u541e\u5bd2\u6696\u6b7b\u75bc\u55f2\u4eba\u541e\u9178\",\"url\":\"http:\\/\\/linetraining.example\\/ncamp\\/96.html?plan=xly148&path_id=148&utm_platform=pc&utm_medium=fufei&utm_source=bd&utm_content=bigv&rtm_frd=&rtm_plan=&rtm_unit=&rtm_keyword=\",\"now_price\":\"1.99\"}],"
                    + "\"seckillList\":[{\"timeStr\":\"\u4eca\u65e518\u70b9\u573a\",\"seckillId\":\"2538\",\"courseList\":["
                    + "{\"courseId\":\"4995\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201512\\/4979e05898835c28d0a9423cda51cf31ea9db9.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"Discuz!\u7cfb\u7edf\u89c6\u9891\u6559\u7a0b\u7b2c\u4e8c\u90e8\u5206\uff1aDiscuz! X3.2\u8bba\u575b\u5b8c\u6574SEO\u4f18\u5316\u8bfe\u7a0b\",\"payPrice\":\"17.70\",\"oldPrice\":\"59.00\",\"seckillNum\":\"10\",\"hasBuy\":975,\"seckillState\":2},"
                    + "{\"courseId\":\"3972\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201507\\/a660b611355960455ad20702f5ff8b0dce05ad.png?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\u5927\u6570\u636e\u53ef\u89c6\u5316\u4e4b\u654f\u6377BI Tableau Server9.0\u9ad8\u7ea7\u5b9e\u6218\u57f9\u8bad\u89c6\u9891\u8bfe\u7a0b\",\"payPrice\":\"119.60\",\"oldPrice\":\"299.00\",\"seckillNum\":\"10\",\"hasBuy\":944,\"seckillState\":2},"
                    + "{\"courseId\":\"10722\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201708\\/05\\/e778e44522452749f3808a981eef4eda.png?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\u5982\u4f55\u6b63\u786e\u201c\u5237\u9898\u201d\u89c6\u9891\u8bfe\u7a0b\u2014\u5de5\u79d1\\/\u7406\u79d1 \u8003\u7814\u5907\u8003\u7684\u6709\u6548\u65b9\u6cd5\",\"payPrice\":\"12.00\",\"oldPrice\":\"24.00\",\"seckillNum\":\"10\",\"hasBuy\":929,\"seckillState\":2},"
                    + "{\"courseId\":\"11303\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201805\\/17\\/05b5600c7e6e8267053d49819f59409c.png?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\u6d4b\u8bd5\u8d44\u6599\u6253\u5305\u4e0b\u8f7d\u7684\u8bfe\u7a0b~~~\",\"payPrice\":\"1.50\",\"oldPrice\":\"5.00\",\"seckillNum\":\"10\",\"hasBuy\":902,\"seckillState\":2},"
                    + "{\"courseId\":\"4218\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201508\\/938876d4627f9c0fba06313b1012f8533f3845.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"Hadoop\u751f\u6001\u7cfb\u7edf\u96f6\u57fa\u7840\u5165\u95e8\u5b9e\u6218\u89c6\u9891\u8bfe\u7a0b\",\"payPrice\":\"27.60\",\"oldPrice\":\"69.00\",\"seckillNum\":\"10\",\"hasBuy\":875,\"seckillState\":2},"
                    + "{\"courseId\":\"2236\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/wyfs02\\/M00\\/4C\\/54\\/wKiom1Q7mb_AQNODAAIKMY5ltqs563.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\u793e\u533a\u8fd0\u8425\u4e0e\u7ba1\u7406\u89c6\u9891\u8bfe\u7a0b\",\"payPrice\":\"9.90\",\"oldPrice\":\"99.00\",\"seckillNum\":\"10\",\"hasBuy\":851,\"seckillState\":2},"
                    + "{\"courseId\":\"5126\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201603\\/5908de6028087f76867551f14e08b698a0e667.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\u5c40\u57df\u7f51\u7ba1\u7406\u9ad8\u7ea7\u5de5\u89c6\u9891\u8bfe\u7a0b\uff08\u4e24\u5c0f\u65f6\u4e3a\u5165\u6237\u52a0\u5206\u3001\u9886\u53d6\u6570\u5343\u5143\u8865\u8d34\uff09\",\"payPrice\":\"8.70\",\"oldPrice\":\"29.00\",\"seckillNum\":\"10\",\"hasBuy\":840,\"seckillState\":2},"
                    + "{\"courseId\":\"6369\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201606\\/d6299c21153148662360910ecfe7490145124e.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"JavaEE\u5c31\u4e1a\u57f9\u8bad\u73ed\u89c6\u9891\u8bfe\u7a0b\uff08ORACLE SQL\u8bed\u8a00\uff09\",\"payPrice\":\"14.50\",\"oldPrice\":\"29.00\",\"seckillNum\":\"10\",\"hasBuy\":826,\"seckillState\":2},"
                    + "{\"courseId\":\"3178\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/wyfs02\\/M01\\/5A\\/25\\/wKiom1T3xumQuY9zAAGdMMRCDPY885.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"Struts 2.x\u9879\u76ee\u5b9e\u6218\u89c6\u9891\u6559\u7a0b\u5b8c\u6574\u7248\",\"payPrice\":\"39.90\",\"oldPrice\":\"399.00\",\"seckillNum\":\"10\",\"hasBuy\":803,\"seckillState\":2},"
                    + "{\"courseId\":\"7840\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201612\\/17f2a9c8395ce09b075049a4aa0e023392ff4c.png?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"KVM\u865a\u62df\u5316\u4e0eProxmox\u865a\u62df\u5316\u5e73\u53f0\u89c6\u9891\u8bfe\u7a0b\",\"payPrice\":\"38.40\",\"oldPrice\":\"128.00\",\"seckillNum\":\"10\",\"hasBuy\":781,\"seckillState\":2},"
                    + "{\"courseId\":\"11923\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/avater\\/202112\\/9362387803e604cf388563e718848b96d8cb36.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\u540e\u53f0-\u6d4b\u8bd5\u8bfe\u7a0b1208\u4e0d\u53c2\u52a0\",\"payPrice\":\"10.00\",\"oldPrice\":\"100.00\",\"seckillNum\":\"10\",\"hasBuy\":753,\"seckillState\":2},"
                    + "{\"courseId\":\"5551\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201603\\/71a290370b06e8c4505597eaeb51fbaf2c1194.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"OrrinLinux2016\u6700\u65b0\u9ad8\u85aa\u8fd0\u7ef4\u89c6\u9891\u8bfe\u7a0b-\u5f00\u6e90\u7f13\u5b58\u89e3\u51b3\u65b9\u6848Varnish\",\"payPrice\":\"29.80\",\"oldPrice\":\"298.00\",\"seckillNum\":\"10\",\"hasBuy\":747,\"seckillState\":2},"
                    + "{\"courseId\":\"2185\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/wyfs02\\/M02\\/4B\\/0D\\/wKioL1Qn3SXzN36hAAGF4gdb2PU613.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\u4fe1\u606f\u7cfb\u7edf\u9879\u76ee\u7ba1\u7406\u5e08\u8f7b\u677e\u5b66\u4e60\u89c6\u9891\u8bfe\u7a0b\",\"payPrice\":\"69.90\",\"oldPrice\":\"699.00\",\"seckillNum\":\"10\",\"hasBuy\":728,\"seckillState\":2},"
                    + "{\"courseId\":\"8122\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201702\\/66ed51942999a762ddb356d097040a05ad5ebc.png?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"AD Powershell \u7cfb\u5217\u89c6\u9891\u8bfe\u7a0b-AD\u6279\u91cf\u6267\u884c\u64cd\u4f5c\",\"payPrice\":\"4.90\",\"oldPrice\":\"49.00\",\"seckillNum\":\"10\",\"hasBuy\":699,\"seckillState\":2},"
                    + "{\"courseId\":\"10957\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201709\\/06\\/dc2abe0d251b6f9c4cc2a07541bc448f.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\u300a\u8ddfSelwyn\u5b66\u8bbe\u8ba1\uff5c\u9ad8\u7ea7\u6dd8\u5b9d\u7f8e\u5de5\u5168\u80fd\u5c31\u4e1a\u7b2c\u4e00\u671f\u300b \u5b9e\u6218\u5b66\u4e60\u6dd8\u5b9d\u7f8e\u5de5\u89c6\u9891\u6559\u7a0b\",\"payPrice\":\"14.50\",\"oldPrice\":\"29.00\",\"seckillNum\":\"10\",\"hasBuy\":679,\"seckillState\":2},"
                    + "{\"courseId\":\"11242\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201710\\/10\\/2da22fe3f1854c90954b480e95b85c3f.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\u767e\u5ea6\u5bcc\u6587\u672c\u7f16\u8f91\u5668UEditor\u6307\u5357\u89c6\u9891\u8bfe\u7a0b\",\"payPrice\":\"9.60\",\"oldPrice\":\"96.00\",\"seckillNum\":\"10\",\"hasBuy\":665,\"seckillState\":2},"
                    + "{\"courseId\":\"6038\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201605\\/327359196edae803ea91955ae61d547c459c45.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"Android\u9006\u5411\u4e4bSmali\u4ee3\u7801\u89c6\u9891\u8bfe\u7a0b\",\"payPrice\":\"35.60\",\"oldPrice\":\"89.00\",\"seckillNum\":\"10\",\"hasBuy\":639,\"seckillState\":2},"
                    + "{\"courseId\":\"8810\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201704\\/31c076f864b9d6752e6196c3ed6f24130e6432.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"SQL Server 2012 \u5e94\u7528\u548c\u7ba1\u7406\u5c42\u9762\u89e3\u6790\u89c6\u9891\u8bfe\u7a0b\",\"payPrice\":\"124.50\",\"oldPrice\":\"249.00\",\"seckillNum\":\"10\",\"hasBuy\":626,\"seckillState\":2},"
                    + "{\"courseId\":\"6013\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201605\\/5904396414bc4f61ae5948fb780a43171ae44d.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\u3010DaliaLinux\u301104-\u4ece\u96f6\u57fa\u7840\u5230\u4e91\u8ba1\u7b97\u4e4bcentos7\\/debian8\u5b58\u50a8\u7ba1\u7406\",\"payPrice\":\"9.90\",\"oldPrice\":\"99.00\",\"seckillNum\":\"10\",\"hasBuy\":610,\"seckillState\":2},"
                    + "{\"courseId\":\"4388\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201509\\/58bbbc524640ae25533859a1d6eb9f6a65c758.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\u8fd0\u8425\u5546CCIEv4.0\u7b2c5\u5b63 \u57df\u95f4MPLS VPN\u89e3\u51b3\u65b9\u6848\u5b9e\u73b0\u548cCSC\u5b9e\u73b0\",\"payPrice\":\"9.90\",\"oldPrice\":\"99.00\",\"seckillNum\":\"10\",\"hasBuy\":585,\"seckillState\":2},"
                    + "{\"courseId\":\"3523\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/wyfs02\\/M01\\/6B\\/F9\\/wKiom1U8Lg7yNAY9AAG35Rio_ME096.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"Excel 2010\u5546\u4e1a\u6570\u636e\u5206\u6790\u4e0e\u5904\u7406\u89c6\u9891\u8bfe\u7a0b\",\"payPrice\":\"14.90\",\"oldPrice\":\"149.00\",\"seckillNum\":\"10\",\"hasBuy\":561,\"seckillState\":2},"
                    + "{\"courseId\":\"2911\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/wyfs02\\/M02\\/58\\/37\\/wKiom1SskYSARki5AAOv9_gImKY352.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"C\u8bed\u8a00\u6807\u51c6\u5e93\u51fd\u6570\u4e13\u9898\u89c6\u9891\u8bfe\u7a0b\",\"payPrice\":\"19.80\",\"oldPrice\":\"99.00\",\"seckillNum\":\"10\",\"hasBuy\":530,\"seckillState\":2},"
                    + "{\"courseId\":\"8924\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201704\\/27c3cae93a410b464bb165706160482aac07cf.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\u4f01\u4e1a\u7ea7Oracle\u6570\u636e\u5e93\u5b9e\u6218\u5f00\u53d1\u5e94\u7528\u89c6\u9891\u8bfe\u7a0b\",\"payPrice\":\"144.00\",\"oldPrice\":\"288.00\",\"seckillNum\":\"10\",\"hasBuy\":527,\"seckillState\":2},"
                    + "{\"courseId\":\"5928\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201604\\/69b0b12080843bd13b0579809b19879201d6b7.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"JavaSE\u4f01\u4e1a\u7ea7\u77e5\u8bc6\u7cbe\u8bb2\u2014Java\u96c6\u5408\u6846\u67b6\u5b9e\u6218\u89c6\u9891\u8bfe\u7a0b\",\"payPrice\":\"57.80\",\"oldPrice\":\"289.00\",\"seckillNum\":\"10\",\"hasBuy\":503,\"seckillState\":2},"
                    + "{\"courseId\":\"8581\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201703\\/c55680a50add50b379599700fea06da12cdb52.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\u3010Brennan\u3011Citrix XenApp and XenDesktop 7.11\u5168\u65b0\u6df1\u5ea6\u6f14\u7ece\uff08\u4e0b\uff09\",\"payPrice\":\"144.50\",\"oldPrice\":\"289.00\",\"seckillNum\":\"10\",\"hasBuy\":488,\"seckillState\":2}],"
                    + "\"state\":2,\"statusText\":\"\u6b63\u5728\u75af\u62a2\",\"secTimeTo\":11418},"
                    + "{\"timeStr\":\"\u660e\u65e50\u70b9\u573a\",\"seckillId\":\"2539\",\"courseList\":["
                    + "{\"courseId\":\"10793\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201708\\/16\\/99cab07194272ceecf0fe2b5b1527c89.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"PPT\u5165\u95e8\u8fdb\u9636\u804c\u573a\u5546\u52a1\u578b2016\u7248\",\"payPrice\":\"26.40\",\"oldPrice\":\"88.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"4788\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201511\\/976f4670519a6d25a629662cf4dd6678715199.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"Linux\u96c6\u7fa4\u4e0e\u4e91\u8ba1\u7b97\u5b9e\u6218\u6307\u5357-centos7 LEMP\uff08lnmp\uff09\u90e8\u7f72\u4e0e\u7ba1\u7406\u89c6\u9891\u8bfe\u7a0b\",\"payPrice\":\"13.90\",\"oldPrice\":\"139.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"8551\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201703\\/f5abc0615b3a56278992197faf7f56fc7cc8c2.png?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"keepalived+DRBD\u5e94\u7528\u67b6\u6784\u4ee5\u53carsync\u4f7f\u7528\u7ecf\u9a8c\u89c6\u9891\u8bfe\u7a0b\",\"payPrice\":\"29.70\",\"oldPrice\":\"99.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"8293\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201702\\/2626deb683aeea7f4017536a63b0ba96ab1deb.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"2016Velmont\u6700\u65b0Linux\u9ad8\u7ea7\u57fa\u7840100\u53f0Web\u96c6\u7fa4\u5b9e\u6218\u7cfb\u5217\u89c6\u9891\u8bfe\u7a0b\uff08\u4e00\uff09\",\"payPrice\":\"179.70\",\"oldPrice\":\"599.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"11802\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/avater\\/202105\\/a9d07b04464e27e0de9973e40a0e8db0944a07.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\u8d44\u6df1\u6027\u80fd\u6d4b\u8bd5\u4e4b\u8def\",\"payPrice\":\"28.80\",\"oldPrice\":\"288.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"9026\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201704\\/a9e4a9570d611b4507384292513af051724a1c.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"Android**\u9ad8\u6548\u7387\u5f00\u53d1\u89c6\u9891\u8bfe\u7a0b\u4e4b\u3010\u6a21\u677f\u5f00\u53d1\u5b9e\u6218\u3011\",\"payPrice\":\"49.90\",\"oldPrice\":\"499.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"3801\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201507\\/876ea6459e38034bbbd555db50538f0c6152f6.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"PHP\u642d\u5efa\u6797\u4e1a\u5c40\u7f51\u7ad9\u5b9e\u6218\u8bfe\u7a0b\",\"payPrice\":\"29.90\",\"oldPrice\":\"299.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"6939\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201611\\/f970d5703cd989810b36103d55cccb5633cb6e.JPEG?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"SharePoint 2013\u57fa\u7840\u5b9e\u6218\u89c6\u9891\u6559\u7a0b\",\"payPrice\":\"26.80\",\"oldPrice\":\"268.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"4408\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201511\\/8766d1d895c42bb060219376353923b0f37534.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"Windows 2008R2\u642d\u5efa\u865a\u62df\u5316\u6848\u4f8b\u5b9e\u6218\u89c6\u9891\u8bfe\u7a0b\",\"payPrice\":\"39.80\",\"oldPrice\":\"199.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"6317\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201607\\/0653510533c10be4637875d04676f95e15f9cc.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"exFAT',&$%^@-WinHex\u6570\u636e\u6062\u590d\u89c6\u9891\u6559\u7a0b\",\"payPrice\":\"19.90\",\"oldPrice\":\"199.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"4891\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201605\\/f2b65e271e9b0b558751020f5254dd29cacf90.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"VMware vSphere 5 \u865a\u62df\u5316\u5b9e\u6218\u89c6\u9891\u8bfe\u7a0b(\u5165\u95e8\u7bc7)\",\"payPrice\":\"9.80\",\"oldPrice\":\"49.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"7539\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201611\\/e464d8308830dfe9975721de7bf13e2ea13b04.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\u6dd8\u7ecf\u9a8c\uff08\u6dd8\u5b9d\u8d2d\u7269\u7ecf\u9a8c\uff09\u5206\u4eab\u89c6\u9891\u8bfe\u7a0b-\u53cc\u5341\u4e00\u4e70\u4e70\u4e70\u4f34\u968f\u7701\u7701\u7701 \u8d85\u503c\u624d\u662f\u6dd8\",\"payPrice\":\"6.80\",\"oldPrice\":\"68.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"7974\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201612\\/e2ae283445d3b8522b825175d6f2d925b90f73.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\u8f6f\u6587\u8425\u9500\u5199\u4f5c\u6280\u5de7\u4e0e\u63a8\u5e7f\u7b56\u7565\u89c6\u9891\u8bfe\u7a0b\",\"payPrice\":\"6.90\",\"oldPrice\":\"69.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"5225\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201601\\/29fb104861dc9e64f9091509ab543ee581261c.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"Excel\u6570\u636e\u900f\u89c6\u8868\u5b9e\u6218\u89c6\u9891\u8bfe\u7a0b\u3010\u4f60\u5b66\u5f97\u4f1a\u3011\",\"payPrice\":\"5.90\",\"oldPrice\":\"59.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"8244\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201701\\/561cb3570543cbe38135737befc36c13cffccc.png?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\u5b66\u4f1a\u5546\u4e1a\u8ba1\u5212\u4e66\uff0c\u6253\u7834\u5546\u4e1a\u7684\u5c01\u9501-\u89c6\u9891\u8bfe\u7a0b\",\"payPrice\":\"24.50\",\"oldPrice\":\"49.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"11868\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/avater\\/202104\\/12b4d3821b1f1f59789728ea0e42b161944ca7.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\uff1a EduSite\u5b66\u9662\u8bb2\u5e08\u5e2e\u52a9\u89c6\u9891\",\"payPrice\":\"100.00\",\"oldPrice\":\"1000.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"8536\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201703\\/52025231815523d3a1507370ea5fc65a56bdce.png?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\u804c\u573a\u8bf4\u670d\u578bPPT\u516d\u6b65\u6781\u6210\u5b9e\u6218\u89c6\u9891\u8bfe\u7a0b\",\"payPrice\":\"20.70\",\"oldPrice\":\"69.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"6368\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201606\\/17e428f84c96639bd583825ade79d664850813.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"JavaEE&&&&\u5c31\u4e1a\u57f9\u8bad\u73ed\u89c6\u9891\u8bfe\u7a0b\uff08ORACLE 11g\u6570\u636e\u5e93\u5b89\u88c5\uff09\",\"payPrice\":\"14.50\",\"oldPrice\":\"29.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"11528\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201904\\/11\\/9b3fb35b6fc5533a958fac59f039728c.jpeg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"testewrqwerqew\",\"payPrice\":\"39.99\",\"oldPrice\":\"99.99\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"11896\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/avater\\/202111\\/f8d761c10d04b5507b7721e4355a81cbcdbae3.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"22222\",\"payPrice\":\"11.10\",\"oldPrice\":\"111.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"10458\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201707\\/12\\/026e338d5e11566457566f6077c8999b.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\u3010Brennan\u3011Wireshark 2.2.6\uff08\u6700\u65b0\u7248\uff09\u7f51\u7edc\u5206\u6790\u6df1\u5ea6\u5b9e\u6218-2017\u8fd0\u7ef4\u5b9e\u6218\u89c6\u9891\u8bfe\u7a0b\uff08\u4e2d\uff09\",\"payPrice\":\"64.50\",\"oldPrice\":\"129.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"4330\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201509\\/061e17c25cdb96fb31d704b07aee62ce5164e9.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"CCIEv5.0\u7cfb\u5217\u7b2c4\u5b63\u7ec4\u64ad\u6280\u672f\u5b9e\u6218\u89c6\u9891\u8bfe\u7a0b[Corwin\u8001\u5e08]\",\"payPrice\":\"9.90\",\"oldPrice\":\"99.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"7645\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201611\\/657e9a0030a527754143680db0a64965790e18.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\u3010SSM\u3011\u62a5\u540d\u9884\u7ea6\u7cfb\u7edf\u5b9e\u6218\u5f00\u53d1\u89c6\u9891\u8bfe\u7a0b\",\"payPrice\":\"349.50\",\"oldPrice\":\"699.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"6930\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201610\\/44aed8064fa8b1640b86621cd0ce9c2c0ac687.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"2016\u5e7412\u6708\u56db\u7ea7\u901a\u5173\u8bfe\u7a0b\u7cfb\u5217\u4e4b\u9605\u8bfb\u5b9e\u6218\u89c6\u9891\u8bfe\u7a0b\",\"payPrice\":\"6.90\",\"oldPrice\":\"69.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"1898\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/wyfs02\\/M00\\/44\\/3F\\/wKioL1PgUcCw1hTBAAKaISp-vo0126.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\u6df1\u5165\u6d45\u51fa\u4e4b-JavaEE\u57fa\u7840\u89c6\u9891\u6559\u7a0b\",\"payPrice\":\"149.70\",\"oldPrice\":\"499.00\",\"seckillNum\":\"10\",\"seckillState\":3}],"
                    + "\"state\":3,\"statusText\":\"\u5373\u5c06\u5f00\u59cb\",\"secTimeTo\":11478},"
                    + "{\"timeStr\":\"\u660e\u65e512\u70b9\u573a\",\"seckillId\":\"2540\",\"courseList\":["
                    + "{\"courseId\":\"6134\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201605\\/f18e90f17fa1a32618663270a67eb72e98769c.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"7\u5929\u5b66\u4e60iOS UI\u5f00\u53d1\u89c6\u9891\u8bfe\u7a0b\",\"payPrice\":\"39.60\",\"oldPrice\":\"99.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"7572\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201611\\/99a6da892f1630d69be6819a7074f967c09e79.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\u30102016\u7248\u3011\u81ea\u52a8\u5316\u6d4b\u8bd5QuickTest\u89c6\u9891\u8bfe\u7a0b-\u4e0b\u90e8\",\"payPrice\":\"49.80\",\"oldPrice\":\"249.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"11065\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201709\\/06\\/039e0797f6452d4a16008d3e4444e000.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\u5168\u7f51**\u6700\u65b0\u6700\u5168\u7684AngularJS 2.0 \u6846\u67b6\u5f00\u53d1\u7cfb\u5217\u89c6\u9891\u8bfe\u7a0b\uff08Quillby\u51fa\u54c1\uff09\",\"payPrice\":\"19.80\",\"oldPrice\":\"99.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"10939\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201709\\/06\\/0e64b206f4fdaaf9eee3e4c63db25c77.png?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\u8fd0\u8425\u5176\u5b9e\u5f88\u7b80\u5355\u89c6\u9891\u6559\u7a0b\uff08\u57fa\u7840\u7bc7\uff09\",\"payPrice\":\"13.20\",\"oldPrice\":\"66.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"1462\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/wyfs02\\/M00\\/44\\/DB\\/wKioL1PjE6_z-Jc-AAFQarZ3Qko379.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"Corwin\u601d\u79d1\u8def\u7531\u4ea4\u6362\u4e0e\u8fd0\u8425\u5546CCIE\u9ad8\u7ea7\u89c6\u9891\u8bfe\u7a0bQoS\uff08\u9ad8\u96be\u6280\u672f\uff09\",\"payPrice\":\"19.90\",\"oldPrice\":\"199.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"5465\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201603\\/a4fe83b9452b0d0326e694eed2a6935db35c1c.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"WinHex\u624b\u5de5\u6570\u636e\u6062\u590d\u4e4bNTFS\u6587\u4ef6\u7cfb\u7edf\u89c6\u9891\u6559\u7a0b\",\"payPrice\":\"99.90\",\"oldPrice\":\"999.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"3096\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201508\\/18f0583687b7047ff1a8940ea85cef554412e0.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"Lync 2013-\u9879\u76ee\u5b9e\u6218-\u7b2c 6 \u9636\u6bb5-\u90e8\u7f72-\u547c\u53eb\u7ba1\u7406\u529f\u80fd\u89c6\u9891\u8bfe\u7a0b\",\"payPrice\":\"9.90\",\"oldPrice\":\"99.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"7792\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201612\\/f8c4c7a59520d166a7a0158a14730682b80cc0.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\u6d3b\u52a8\u76ee\u5f55\u626b\u76f2\u89c6\u9891\u8bfe\u7a0b\uff08FSMO\u89d2\u8272\u89e3\u6790+\u5907\u4efd\u4e0e\u6062\u590d\uff09\",\"payPrice\":\"9.90\",\"oldPrice\":\"99.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"8004\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201612\\/31fb460541552f2e092523634f096e0c4fa844.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"HCIE v2.0\u8003\u9898\u51fa\u9898\u5b98Jorik\u534e\u4e3a\u5b89\u5168HCNPv2.0\\/HCIEv1.5\u8bfe\u7a0b\u7b2c\u4e94\u95e8\",\"payPrice\":\"84.50\",\"oldPrice\":\"169.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"10177\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201706\\/08\\/7f9cc139228e96cf17f1c9ce99beb4f5.png?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"Web\u8fd0\u7ef4\u4e4bApache\u5fc5\u5b66\u6280\u80fd\u5b9e\u6218\u89c6\u9891\u8bfe\u7a0b\",\"payPrice\":\"31.80\",\"oldPrice\":\"159.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"10457\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201707\\/12\\/2a3eb44d8d42ea1c07c8db2b0fe1f8df.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\u3010Brennan\u3011Wireshark 2.2.6\uff08\u6700\u65b0\u7248\uff09\u7f51\u7edc\u5206\u6790\u6df1\u5ea6\u5b9e\u6218-2017\u8fd0\u7ef4\u5b9e\u6218\u89c6\u9891\u8bfe\u7a0b\uff08\u4e0a\uff09\",\"payPrice\":\"49.50\",\"oldPrice\":\"99.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"7278\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201610\\/d1e835b1056f275b6c284887f00fbaf70a70b4.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"Linux\u7cfb\u7edf\u8fd0\u7ef4\u4e0e\u7ba1\u7406\u4e4b\u2014\u2014Linux\u8fdb\u7a0b\u7ba1\u7406\u89c6\u9891\u8bfe\u7a0b\",\"payPrice\":\"7.90\",\"oldPrice\":\"79.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"11915\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/avater\\/202112\\/b4d775241363c06fbea73018219df9280f5589.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"ccff-\u65b0\u8bfe\u9650\u514d\u6d4b\u8bd544\",\"payPrice\":\"1.00\",\"oldPrice\":\"10.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"7554\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201611\\/e5eb770794bc6f4f07e16032f280d5dff443a8.png?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\u5982\u4f55\u641e\u5b9a\u7533\u8bf7pmp\u8ba4\u8bc1\u8003\u8bd5\u89c6\u9891\u8bfe\u7a0b\uff08\u62a5\u8003\u6d41\u7a0b\u7b54\u7591+\u7533\u62a5PDU\uff09\",\"payPrice\":\"32.50\",\"oldPrice\":\"65.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"10727\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201708\\/06\\/dc806d0121b4fb1d375220ca9d32fc8d.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\u5e08\u5144\u6559\u4f60\u627e\u5de5\u4f5c\uff0d\u5982\u4f55\u51c6\u5907\u8fd9\u6ce2\u7a81\u5982\u5176\u6765\u7684\u4e92\u8054\u7f51\u62db\u8058\",\"payPrice\":\"14.50\",\"oldPrice\":\"29.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"2969\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201612\\/6653a8053c792b35e748163268cbab78409181.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"Excel 2010\u5728\u5546\u52a1\u529e\u516c\u4e2d\u7684\u5e94\u7528\u7cbe\u8bb2\u89c6\u9891\u8bfe\u7a0b\",\"payPrice\":\"17.90\",\"oldPrice\":\"179.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"8038\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201612\\/669e9b644d7ac4d520e308986089d4993fb340.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"PHP\u9b54\u9b3c\u8bad\u7ec3\u4e4b\u8bbe\u8ba1\u6a21\u5f0f\u7bc7\u89c6\u9891\u8bfe\u7a0b\",\"payPrice\":\"59.70\",\"oldPrice\":\"199.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"5441\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201602\\/72222fa75d45ac142067248fdd3ea7da87aa3a.png?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"2016\u6700\u65b0VelmontMySQL\u6570\u636e\u5e93\u7b2c\u5341\u4e8c\u90e8-\u4e8b\u52a1\u548c\u5f15\u64ce\u77e5\u8bc6\u8bb2\u89e3\",\"payPrice\":\"5.90\",\"oldPrice\":\"59.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"8653\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201703\\/486689a425f4dd8aab77672733a85d234feec9.png?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"Windows Server \u8f6f\u4ef6\u5b9a\u4e49\u6570\u636e\u4e2d\u5fc3\u7cfb\u5217\u8bfe\u7a0b\u4e4b\u8f6f\u4ef6\u5b9a\u4e49\u5b58\u50a8\u8bfe\u7a0b\",\"payPrice\":\"64.50\",\"oldPrice\":\"129.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"7833\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201612\\/14691ca6010f8e36a0b48203fd566970ba504a.png?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"Codis\u5b9e\u6218\u8bb2\u89e3\uff08Redis\u9ad8\u53ef\u7528\u67b6\u6784\uff09\u5b9e\u6218\u89c6\u9891\u8bfe\u7a0b\",\"payPrice\":\"349.00\",\"oldPrice\":\"698.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"7591\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201612\\/a3ee29a79a6803bbc27680540df6e9269e5418.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\u79fb\u52a8\u7aef\u9875\u9762\u5e03\u5c40\u9879\u76ee\u89c6\u9891\u8bfe\u7a0b\u5b9e\u6218\u7bc7\",\"payPrice\":\"29.50\",\"oldPrice\":\"59.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"11884\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/avater\\/202111\\/55c2f7e634ecd579bdd0035aae16e4384e8395.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"001\u8bfe\u7a0b-Ennis\",\"payPrice\":\"2.00\",\"oldPrice\":\"20.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"11407\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201811\\/14\\/aa4058c2cc8551ccd1855263e4474b41.png?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"\u673a\u5668\u5b66\u4e60\u5b9e\u9a8c\u8bfe-\u9002\u7528\u4e8e\u5927\u6570\u636eAI\",\"payPrice\":\"2.00\",\"oldPrice\":\"4.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"5913\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201604\\/511a1ba37cc702693ed420df3399f33bf89014.png?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"iOS\u9ad8\u7ea7\u5f00\u53d1\u5b9e\u6218-\u667a\u80fd\u786c\u4ef6\u89c6\u9891\u8bfe\u7a0b\",\"payPrice\":\"99.80\",\"oldPrice\":\"499.00\",\"seckillNum\":\"10\",\"seckillState\":3},"
                    + "{\"courseId\":\"3834\",\"imgUrl\":\"https:\\/\\/s2.static.example\\/images\\/201507\\/a29cbff53c6d0593fd413260bce37ec179ce0b.jpg?x-oss-process=image\\/resize,m_fixed,h_365,w_487\",\"title\":\"MOS\u56fd\u9645\u8ba4\u8bc1\u8003\u8bd5\u57f9\u8bad\u7cbe\u8bb2\u89c6\u9891\u8bfe\u7a0b\u2014PPT2013\uff08\u8003\u8bd5\u4ee3\u780177-422\uff09\",\"payPrice\":\"19.90\",\"oldPrice\":\"199.00\",\"seckillNum\":\"10\",\"seckillState\":3}],"
                    + "\"state\":3,\"statusText\":\"\u5373\u5c06\u5f00\u59cb\",\"secTimeTo\":54678}],"
                    + "\"rankCourseList\":{\"saleData\":[{\"course_id\":3504,\"title\":\"\u8f6f\u4ef6\u6d4b\u8bd5\u4e4b\u9ed1\u76d2\u6d4b\u8bd5\u7528\u4f8b\u8bbe\u8ba1\u5b9e\u6218\u7cbe\u534e\u7bc7\uff08\u65b0\u589e\u7b2c\u56db\u7ae0\uff09\"},{\"course_id\":1502,\"title\":\"\u4f01\u4e1a\u7ea7Nginx\u57fa\u7840\u3001\u8d1f\u8f7d\u3001\u8bfb\u5199\u5206\u79bb-[\u56fd\u5185No1OrrinLinux\u7cfb\u5217\u4e8c\u5341\u56db]\"},{\"course_id\":7090,\"title\":\"\u3010Tamsin\u3011\u5f81\u670dES6\uff08JavaScript\uff09\u89c6\u9891\u6559\u7a0b\"},{\"course_id\":6256,\"title\":\"\u7f51\u7edc\u5b89\u5168\u4e4bKali\u5b9e\u6218-\u65e0\u7ebf\u6e17\u900f\u89c6\u9891\u8bfe\u7a0b\"},{\"course_id\":6401,\"title\":\"Linux\u5b89\u5168\u5b9e\u6218\uff08\u8fdc\u7a0b\u8bbf\u95ee+\u65e5\u5fd7\u5206\u6790+\u9632\u706b\u5899\uff09\u89c6\u9891\u8bfe\u7a0b\"}],\"newCourseData\":[{\"course_id\":11811,\"title\":\"Python 1\u5c0f\u65f6\u5149\u901f\u5165\u95e8\u89c6\u9891\u8bfe\u7a0b\"},{\"course_id\":11808,\"title\":\"\u6df1\u5ea6\u5b66\u4e60\u8bfe\u7a0b\"},{\"course_id\":11827,\"title\":\"\u65e0\u6298\u6263\u8bfe\u7a0b\"}]},"
                    + "\"studyLog\":[],"
                    + "\"adv_summary\":{\"mineTopAdv\":\"https:\\/\\/s9.static.example\\/images\\/202202\\/28\\/a6572e9272b3307910dd29d36fee3df6.png\",\"mineTopUrl\":\"http:\\/\\/linetest.edu.example\\/activity\\/60.html\",\"toolBarAdv\":\"https:\\/\\/s9.static.example\\/images\\/202202\\/28\\/76b1b4fd7949d8956dffb8b644914f4d.png\",\"toolBarUrl\":\"http:\\/\\/linetest.edu.example\\/activity\\/60.html\",\"indexGifAdv\":\"https:\\/\\/s9.static.example\\/images\\/202202\\/28\\/fc9c41b21d0150d576737ecbcc347382.gif\",\"indexGifUrl\":\"http:\\/\\/linetest.edu.example\\/activity\\/60.html\",\"showActivityTabBar\":1}}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
