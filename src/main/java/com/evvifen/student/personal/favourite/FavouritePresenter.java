/*
 * Builds the requests behind the favourites screen and turns their responses into calls on the
 * view. Course pages and course deletes go through FavouriteBusiness. The other methods send GET
 * requests to Constant.Address.baseUrl with a sorted parameter map naming a short-video action and
 * the user id, plus lesson ids or a page number. Two lists persist across calls: courseList for
 * course pages and favouriteBeans for short-video pages. Each list is appended to when
 * view.canScrollMore() reports a page load in flight and replaced otherwise, so that flag must
 * still be set when a response arrives.
 */
package com.evvifen.student.personal.favourite;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

class FavouritePresenter implements FavouriteContract.Presenter {

    private final FavouriteContract.View<ArrayList<Course>> view;
    private final FavouriteBusiness business;
    /**
     * Accumulated short-video pages: replaced by a fresh parse on a first page and appended to on
     * later pages.
     */
    private ArrayList<FavouriteSvBean> favouriteBeans = new ArrayList<>();
    /**
     * Accumulated course pages. After a first page this is the same list object handed to the
     * view, and later pages are appended into it.
     */
    private ArrayList<Course> courseList = new ArrayList<>();

    FavouritePresenter(FavouriteContract.View<ArrayList<Course>> view) {
        this.view = view;
        this.business = new FavouriteBusiness();
    }

    @Override
    public void toggleFavourite(String params) {
        // Sends the lesson_ids in one request with action batch-un-collect. Success and failure
        // reach the same view callbacks that a course delete uses.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "short-video");
        map.put("m", "batch-un-collect");
        map.put("userId", Constant.getUserId());
        map.put("lesson_ids", params);

        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                view.showEmptyView();
            }

            @Override
            public void onError(String msg, String code) {
                view.hideLoading();
            }
        });

        // Channel parameters are merged in, and the map returned here is the one sent.
        map = HttpUtils.addChannelParams(map);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, map, responseHandler);
    }

    @Override
    public void removeFavourite(String params) {
        // Same request shape as toggleFavourite, but with action batch-un-like.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "short-video");
        map.put("m", "batch-un-like");
        map.put("userId", Constant.getUserId());
        map.put("lesson_ids", params);

        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                view.showEmptyView();
            }

            @Override
            public void onError(String msg, String code) {
                view.hideLoading();
            }
        });

        map = HttpUtils.addChannelParams(map);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, map, responseHandler);
    }

    @Override
    public void refreshPage(int page) {
        // Requests one page of the like-list. pageTotal, when present, is parsed as an integer and
        // passed to scrollTo before the list is read, so the paging bound is set before the rows
        // arrive.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "short-video");
        map.put("m", "like-list");
        map.put("userId", Constant.getUserId());
        map.put("page", String.valueOf(page));

        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    if (obj.has("pageTotal"))
                        view.scrollTo(Integer.parseInt(obj.getString("pageTotal")));
                    String comments = null;
                    if (obj.has("list")) {
                        comments = obj.getString("list");
                    }

                    // The list field arrives as JSON text, and Gson parses it into FavouriteSvBean
                    // objects; a missing list, or one that fails CheckUtils.isValidText, is
                    // reported to the view as null. Any exception, including a non-numeric
                    // pageTotal, ends in showMessage with a null message and code.
                    if (CheckUtils.isValidText(comments)) {
                        ArrayList<FavouriteSvBean> temListBeans = new Gson().fromJson(
                                comments,
                                new TypeToken<ArrayList<FavouriteSvBean>>() {
                                }.getType()
                        );

                        if (view.canScrollMore())
                            favouriteBeans.addAll(temListBeans);
                        else
                            favouriteBeans = temListBeans;

                        view.showShortVideos(favouriteBeans);
                    } else {
                        view.showShortVideos(null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    view.showMessage(null, null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                view.showMessage(msg, code);
            }
        });

        HttpUtils.addChannelParams(map);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, map, responseHandler);
    }

    @Override
    public void loadPage(int page) {
        // Same as refreshPage except for the collect-list action, and it shares the favouriteBeans
        // accumulation.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "short-video");
        map.put("m", "collect-list");
        map.put("userId", Constant.getUserId());
        map.put("page", String.valueOf(page));

        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    if (obj.has("pageTotal"))
                        view.scrollTo(Integer.parseInt(obj.getString("pageTotal")));
                    String comments = null;
                    if (obj.has("list")) {
                        comments = obj.getString("list");
                    }

                    if (CheckUtils.isValidText(comments)) {
                        ArrayList<FavouriteSvBean> temListBeans = new Gson().fromJson(
                                comments,
                                new TypeToken<ArrayList<FavouriteSvBean>>() {
                                }.getType()
                        );

                        if (view.canScrollMore())
                            favouriteBeans.addAll(temListBeans);
                        else
                            favouriteBeans = temListBeans;

                        view.showShortVideos(favouriteBeans);
                    } else {
                        view.showShortVideos(null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    view.showMessage(null, null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                view.showMessage(msg, code);
            }
        });

        HttpUtils.addChannelParams(map);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, map, responseHandler);
    }

    @Override
    public void loadNextPage(int page) {

        // Course pages are requested from FavouriteBusiness with the login user id, the page
        // number as text and the device token. onListLoaded passes pageTotal to scrollTo.
        business.loadFavouriteCourses(
                CtoApplication.getInstance().getLoginUserId(),
                String.valueOf(page),
                CtoApplication.getInstance().getDeviceToken(),
                new RequestCallBack.BusinessListBaseCallBack<ArrayList<Course>>() {
                    @Override
                    public void onBusinessFailed(String businessMsg, String code) {
                        view.onBusinessFailed(businessMsg, code);
                    }

                    @Override
                    public void onListLoaded(int total, int pageCount, int pageTotal) {
                        view.scrollTo(pageTotal);
                    }

                    @Override
                    public void onBusinessSuccess(ArrayList<Course> list) {
                        // The view's paging flag is read here, before the view clears it in its
                        // own onBusinessSuccess. Example: a first page of 10 rows replaces
                        // courseList, a second page of 10 is appended, and the view receives all
                        // 20.
                        if (view.canScrollMore())
                            courseList.addAll(list);
                        else
                            courseList = list;

                        view.onBusinessSuccess(courseList);
                    }
                });

    }

    @Override
    public void deleteByIds(String ids) {
        // ids is the comma-separated string built by the fragment. Success reaches showEmptyView
        // and failure reaches hideLoading; no reload happens here.
        business.deleteFavourite(ids, CtoApplication.getInstance().getLoginUserId(), new RequestCallBack.ModelBaseCallBack() {
            @Override
            public void onBusinessFailed(String businessMsg, String code) {
                view.hideLoading();
            }

            @Override
            public void onBusinessSuccess(Object model) {
                view.showEmptyView();
            }
        });
    }

    @Override
    public void selectByIds(String params) {
        // Single-lesson request with action like, sent as lesson_id rather than lesson_ids. Its
        // result is reported the same way as a delete.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "short-video");
        map.put("m", "like");
        map.put("userId", Constant.getUserId());
        map.put("lesson_id", params);

        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                view.showEmptyView();
            }

            @Override
            public void onError(String msg, String code) {
                view.hideLoading();
            }
        });

        map = HttpUtils.addChannelParams(map);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, map, responseHandler);
    }

    @Override
    public void searchFavourites(String params) {
        // Same shape as selectByIds but with action collect. It sends one collect request and also
        // reports through showEmptyView or hideLoading.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "short-video");
        map.put("m", "collect");
        map.put("userId", Constant.getUserId());
        map.put("lesson_id", params);

        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                view.showEmptyView();
            }

            @Override
            public void onError(String msg, String code) {
                view.hideLoading();
            }
        });

        map = HttpUtils.addChannelParams(map);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, map, responseHandler);
    }
}
