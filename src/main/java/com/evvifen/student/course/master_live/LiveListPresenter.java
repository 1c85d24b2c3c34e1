/*
 * Loads the data for the live-broadcast list screen from the server and turns each response into
 * calls on the view it was built with. refresh fetches three groups in one request: the current
 * broadcast, the recent ones and the older ones. loadPage fetches further pages of older
 * broadcasts. Both turn the view's load-more flag on only when a list holds exactly ten items.
 * loadLiveInfo asks the server what to do for one broadcast and picks a view call from the
 * returned operate type, while loadMore passes an id to LiveBusiness and forwards its answer.
 * Results reach the view only inside the handler callbacks.
 */
package com.evvifen.student.course.master_live;

import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.featured.LiveInfo;
import com.evvifen.student.course.featured.MasterLive;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class LiveListPresenter implements LiveListContract.Presenter {
    /**
     * Every result, error and load-more decision in this class goes out through this view.
     */
    private final LiveListContract.View<List<MasterLive>> view;
    /**
     * Made in the constructor and used only by loadMore.
     */
    private final LiveBusiness business;

    public LiveListPresenter(LiveListContract.View<List<MasterLive>> view) {
        this.view = view;
        business = new LiveBusiness();
    }

    @Override
    public void refresh() {
        // Every request here starts with the same "do" value and picks its server action through
        // "m".
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "broadcast");
        params.put("m", "list");
        params.put("userId", Constant.getUserId());
        // Channel parameters are added after the request's own keys and before the request is
        // queued, so they travel with every call.
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // The has() check stops getString from throwing on a missing key. A missing
                    // key gives null, which isValidText rejects, so parsing is skipped.
                    String beginMasterLiveJson = jsonObject.has("beginBroadcast") ? jsonObject.getString("beginBroadcast") : null;
                    List<MasterLive> beginMasterLiveList = null;
                    MasterLive beginMasterLive = null;
                    if (CheckUtils.isValidText(beginMasterLiveJson)) {
                        Gson gson = new Gson();
                        beginMasterLiveList = gson.fromJson(beginMasterLiveJson, new TypeToken<List<MasterLive>>() {
                        }.getType());
                        // Only the first element of beginBroadcast is kept. An empty array leaves
                        // beginMasterLive null.
                        if (beginMasterLiveList != null && beginMasterLiveList.size() != 0) {
                            beginMasterLive = beginMasterLiveList.get(0);
                        }
                    }
                    String recentMasterLiveJson = jsonObject.has("recentlyBroadcast") ? jsonObject.getString("recentlyBroadcast") : null;
                    List<MasterLive> recentMasterLiveList = null;
                    if (CheckUtils.isValidText(recentMasterLiveJson)) {
                        Gson gson = new Gson();
                        recentMasterLiveList = gson.fromJson(recentMasterLiveJson, new TypeToken<List<MasterLive>>() {
                        }.getType());
                    }
                    String oldMasterLiveJson = jsonObject.has("oldBroadcast") ? jsonObject.getString("oldBroadcast") : null;
                    List<MasterLive> oldMasterLiveList = null;
                    if (CheckUtils.isValidText(oldMasterLiveJson)) {
                        Gson gson = new Gson();
                        oldMasterLiveList = gson.fromJson(oldMasterLiveJson, new TypeToken<List<MasterLive>>() {
                        }.getType());
                        // Ten matches the page_size that loadPage sends. A full page of 10 turns
                        // load-more on, and 9 items turn it off.
                        if (oldMasterLiveList != null && oldMasterLiveList.size() == 10) {
                            view.shouldLoadMore(true);
                        } else {
                            view.shouldLoadMore(false);
                        }
                    } else {
                        // A missing or empty oldBroadcast also turns load-more off, so the view
                        // never asks for page two of nothing.
                        view.shouldLoadMore(false);
                    }

                    // Any of the three values passed here may be null when its key was absent or
                    // empty.
                    view.showLiveList(beginMasterLive, recentMasterLiveList, oldMasterLiveList);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A JSON or Gson parse failure reaches the view as a failure with no message
                    // and no code.
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String errDescription, String errCode) {
                // Errors reported by the response handler go to the view unchanged.
                view.onBusinessFailed(errDescription, errCode);
            }
        }));
    }

    @Override
    public void loadPage(int page) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "broadcast");
        params.put("m", "oldbroadcast");
        params.put("userId", Constant.getUserId());
        params.put("page", String.valueOf(page));
        // The fixed size of 10 is the threshold the size checks below compare against.
        params.put("page_size", "10");
        BaseResponseHandler handler = new BaseResponseHandler() {
            @Override
            public void onSuccess(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // optInt returns 0 when "success" is absent, so a body without that key takes
                    // the success branch.
                    int code = jsonObject.optInt("success");
                    String msg = jsonObject.optString("msg");
                    if (code != 0) {
                        view.onBusinessFailed(msg, null);
                    } else {
                        String resultJson = jsonObject.has("result") ? jsonObject.getString("result") : null;
                        if (CheckUtils.isValidText(resultJson)) {
                            Gson gson = new Gson();
                            List<MasterLive> oldMasterLiveList = gson.fromJson(resultJson, new TypeToken<List<MasterLive>>() {
                            }.getType());
                            // The page is delivered before the load-more flag is set, so the view
                            // has its data when it gets the flag.
                            view.onBusinessSuccess(oldMasterLiveList);
                            if (oldMasterLiveList != null && oldMasterLiveList.size() == 10) {
                                view.shouldLoadMore(true);
                            } else {
                                view.shouldLoadMore(false);
                            }
                        } else {
                            // An empty or missing result counts as a successful empty page and
                            // ends paging.
                            view.onBusinessSuccess(null);
                            view.shouldLoadMore(false);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String errDescription) {
                // On a transport failure the status code and description are dropped, and the view
                // gets a generic string resource.
                view.onBusinessFailed(CtoApplication.getInstance().getString(R.string.faile_try_again_later), null);
            }
        };
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, handler);
    }

    @Override
    public void loadMore(String id) {
        // The id goes to LiveBusiness.getApplyStatus. A failure is shown through showAlert, and a
        // success passes status and type to showError.
        business.getApplyStatus(id, new LiveBusiness.ApplyStatusCallBack() {
            @Override
            public void onFailed(String errDescription, String errCode) {
                view.showAlert(errDescription, errCode);
            }

            @Override
            public void onSuccess(String status, String type) {
                view.showError(status, type);
            }
        });
    }

    @Override
    public void loadLiveInfo(String id) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "broadcast");
        params.put("m", "apply");
        params.put("userId", Constant.getUserId());
        params.put("id", id);
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // optString returns an empty string for a missing key, which matches no branch
                // below, so no view call is made.
                String type = jsonObject.optString("operate_type");
                if (TextUtils.equals(type, "apply")) {
                    // For "apply", the QR image and button type from the response go to the view
                    // along with the id that was asked for.
                    view.showLiveDetail(jsonObject.optString("qr_image"), jsonObject.optString("button_type"), id);
                } else if (TextUtils.equals(type, "link_live_play")) {
                    // The live_info object is turned back into text and parsed into a LiveInfo
                    // with Gson.
                    LiveInfo liveInfo = new Gson().fromJson(jsonObject.optJSONObject("live_info").toString(),
                            new TypeToken<LiveInfo>() {
                            }.getType());
                    view.showLiveInfo(liveInfo);
                } else if (TextUtils.equals(type, "link_broadcast_view")) {
                    view.showReserveSuccess(id);
                } else if (TextUtils.equals(type, "link_course_view")) {
                    // For "link_course_view", the response's link_url goes to the view together
                    // with the id.
                    view.showMessage(id, jsonObject.optString("link_url"));
                }

            }

            @Override
            public void onError(String errDescription, String errCode) {
                // Request errors from this call are reported through showSnackbar3.
                view.showSnackbar3(errDescription, errCode);
            }
        }));
    }
}
