/*
 * Sends signed GET requests to the base URL to load short-video list pages, follow or unfollow an
 * id, and fetch play scores, then passes each result to the view. Each method builds a sorted
 * TreeMap with "do" and "m" action keys and a user id, adds channel parameters, and enqueues it
 * through HttpUtils.enqueueSignedGet with a BaseResponseHandler that wraps an ICallback. Results
 * arrive later in those callbacks, which call back into the view. loadFilteredPageRefresh keeps a
 * running videoList in the presenter and merges each page into it, while loadFilteredPage passes
 * each page straight to the view.
 */
package com.evvifen.student.course.shortVideo;

import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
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

public class SVHomeListPresenter implements SVHomeListContract.Presenter {

    /**
     * The view receives every result and error; it is set once in the constructor and then used
     * from the response callbacks.
     */
    private final SVHomeListContract.View view;
    private ArrayList<SVListBean> videoList=new ArrayList<>();


    public SVHomeListPresenter(SVHomeListContract.View view) {
        this.view = view;
    }

    // Sends a "follow" request for the given id.
    @Override
    public void loadMore(final int page,String courserId) {
        TreeMap<String, String> param = new TreeMap<>();
        param.put("do", "joint");
        param.put("m", "follow");
        param.put("userId", Constant.getUserId());
        // The course id is sent under the key "id", next to the fixed "follow" action.
        param.put("id",courserId);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                try {
                    // Only the page number reaches the view; the response body is never read.
                    view.showEmptyState(page);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                // An empty error message falls back to the generic retry string resource;
                // otherwise the server text is shown as a centered toast.
                if (TextUtils.isEmpty(errorMsg)) {
                    CtoApplication.getInstance().showToastRes(R.string.faile_try_again_later);
                } else {
                    CtoApplication.getInstance().showCenterToast(errorMsg);
                }
            }
        });
        // This sends the map returned by addChannelParams, not the param map built above.
        TreeMap<String, String> data = HttpUtils.addChannelParams(param);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, data, responseHandler);
    }

    @Override
    public void loadFilteredPageRefresh(int page, String value, String zwzy_first, String zwzy_second, String zwzy_sort, String zwzy_lable, String level, String shortDate,boolean refresh) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "short-video");
        params.put("m", "list");
        params.put("tid", value);
        params.put("page", String.valueOf(page));
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                try {

                    // The value stays at -1 when the response has no "pageTotal"; for example
                    // "pageTotal":"5" gives showFooter(5).
                    int totalPages = -1;
                    if (resp.has("pageTotal")) {
                        String pageTotalString = resp.getString("pageTotal");
                        totalPages = StringUtils.toInt(pageTotalString);
                    }
                    // The footer is updated before the list is merged, so it changes even if list
                    // parsing fails later.
                    view.showFooter(totalPages);
                    handleListResponse(resp,refresh);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse failure is reported to the view with a null message and code.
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
     * Merges a parsed page into videoList. For example, if the list holds 10 items and a refresh
     * brings 3, the result is 13 with the new items first. A non-refresh page is appended while
     * view.isLoading() is true and replaces the list otherwise. An empty page clears the list
     * unless this is a refresh. A missing "list" key clears it unless the view is loading. A parse
     * exception is only logged, and the view is not notified.
     */
    private void handleListResponse(JSONObject resp,boolean refresh) {
        if (resp.has("list")) {
            try {
                Gson mGson = new GsonBuilder()
                        .serializeNulls()
                        .create();
                JSONArray jsonArray = resp.optJSONArray("list");
                ArrayList<SVListBean> r = parseList(mGson, jsonArray);
                if (r != null) {
                    if(refresh){
                        videoList.addAll(0,r);
                    }else {
                        // 分页加载更多数据
                        if(view.isLoading()){
                            videoList.addAll(r);
                        }else{
                            videoList=r;
                        }

                    }
                } else {
                    if(!refresh){
                        videoList.clear();
                    }
                }
                view.onBusinessSuccess(videoList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if(!view.isLoading()){
                videoList.clear();
            }
            view.onBusinessSuccess(videoList);
        }
    }

    /**
     * Returns null, never an empty list, for a missing or zero-length array, so callers must check
     * for null.
     */
    private ArrayList<SVListBean> parseList(Gson mGson, JSONArray jsonArray) throws JSONException {
        ArrayList<SVListBean> r;
        if (jsonArray != null && jsonArray.length() > 0) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // SVListBean objects rather than untyped maps.
            r = mGson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<SVListBean>>() {
            }.getType());
        } else {
            r = null;
        }
        return r;
    }

    @Override
    public void loadFilteredPage(int page, String value, String txZwZyOne, String txZwZyTwo, String zwzy_sort, String zwzy_lable, String level, String shortDate) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "short-video");
        params.put("m", "list");
        params.put("tid", value);
        params.put("page", String.valueOf(page));
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                try {

                    int totalPages = -1;
                    if (resp.has("pageTotal")) {
                        String pageTotalString = resp.getString("pageTotal");
                        totalPages = StringUtils.toInt(pageTotalString);
                    }
                    view.showFooter(totalPages);

                    // If "list" is absent, the view gets no showList call at all, only the footer
                    // update above.
                    if (resp.has("list")) {
                        try {
                            Gson mGson = new GsonBuilder()
                                    .serializeNulls()
                                    .create();
                            JSONArray jsonArray = resp.optJSONArray("list");
                            ArrayList<SVListBean> r = parseList(mGson, jsonArray);
                            if (r != null) {
                                // An empty array and a missing array both reach the view as
                                // showList(null, page), so the view treats null as "no rows for
                                // this page".
                                if (r.size() != 0) {
                                    view.showList(r, page);

                                } else {
                                    view.showList(null, page);
                                }
                            } else {
                                view.showList(null, page);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String errorMsg, String errorCode) {
                    // On error this logs and tells the view which page failed.
                    System.out.println("Acme---------getModifyVideoList fail");
                    // The view is told which page failed, so it can retry that page.
                    view.showError(page);
            }
        }));
    }

    // Sends an "unfollow" request for the given id.
    @Override
    public void loadPage(final int page,String courserId) {
        TreeMap<String, String> param = new TreeMap<>();
        param.put("do", "joint");
        param.put("m", "unfollow");
        param.put("userId", Constant.getUserId());
        param.put("id",courserId);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                try {
                    // A successful response only passes the page number to view.showPageLoading;
                    // the body is not read.
                    view.showPageLoading(page);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                if (TextUtils.isEmpty(errorMsg)) {
                    CtoApplication.getInstance().showToastRes(R.string.faile_try_again_later);
                } else {
                    CtoApplication.getInstance().showCenterToast(errorMsg);
                }
            }
        });
        // As in loadMore, the request is sent with the map returned by addChannelParams.
        TreeMap<String, String> data = HttpUtils.addChannelParams(param);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, data, responseHandler);


    }

    @Override
    public void loadData() {
        TreeMap<String, String> param = new TreeMap<>();
        param.put("do", "short-video");
        param.put("m", "play-score-count");
        param.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(param);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, param, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                try {

                    // The view is called only when "score" is present; optInt gives 0 if the value
                    // is not numeric.
                    if (resp.has("score")) {
                        int indexScore = resp.optInt("score");
                        view.showRetry(indexScore);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                    // Errors are only printed, so the view gets no signal on failure.
                    System.out.println("Acme---------");
            }
        }));
    }

    @Override
    public void loadByKeyword(String lessonId, String score_time, String userId) {
        TreeMap<String, String> param = new TreeMap<>();
        param.put("do", "short-video");
        param.put("m", "play-one");
        param.put("lesson_id", lessonId);
        param.put("score_time", score_time);
        param.put("userId", userId);
        // The signature is computed from the same lesson id, time and user id sent above, in that
        // order. Changing any of those values requires recomputing it.
        param.put("score_sign", HttpUtils.generateVideoSignHash(lessonId, score_time, userId));
        HttpUtils.addChannelParams(param);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, param, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                try {
                    System.out.println("Acme---------");
                    if (resp.has("score")) {
                        int indexScore = resp.optInt("score");
                        // The returned score is passed to view.showError.
                        view.showError(indexScore);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                    System.out.println("Acme---------");
            }
        }));
    }


}
