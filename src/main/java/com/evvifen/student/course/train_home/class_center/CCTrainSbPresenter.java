/*
 * Sends post actions and paged post-list requests to the server as signed GET requests and passes
 * each outcome back to one view. Every method builds a sorted map holding do=user-article, an
 * operation name in m, the current user id and its own fields. It then adds channel params through
 * HttpUtils and enqueues the request. For the actions, success calls the view's matching callback,
 * and failure shows a toast with the server message or a generic retry text. loadList also keeps
 * the rows loaded so far, appending or replacing them depending on the view's canScrollMore().
 */
package com.evvifen.student.course.train_home.class_center;

import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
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

public class CCTrainSbPresenter implements CCTrainSbContract.Presenter {
    /**
     * The single view that receives every callback; it is set once and shared by all response
     * handlers.
     */
    private final CCTrainSbContract.View<ArrayList<CCTrainSubjectData.ListBean>> view;
    /**
     * Rows loaded so far. loadList either appends a page to this list or replaces it with a new
     * one, and then hands it to the view.
     */
    private ArrayList<CCTrainSubjectData.ListBean> list = new ArrayList<>();


    public CCTrainSbPresenter(CCTrainSbContract.View<ArrayList<CCTrainSubjectData.ListBean>> view) {
        this.view = view;
    }

    //帖子操作--------------------------------------------------
    //置顶
    @Override
    public void setTop(String trainId, String articleId, final int optType) {
        // TreeMap keeps keys in sorted order, so this map iterates as article_id, do, m, opt_type,
        // train_id, userId.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user-article");
        params.put("m", "opt-top");
        params.put("userId", Constant.getUserId());
        params.put("train_id", trainId);
        params.put("article_id", articleId);
        // optType is sent as its decimal string and is also captured for the callback, so onTopSet
        // receives the sent value, e.g. 1 goes out as "1" and comes back as onTopSet(1).
        params.put("opt_type", String.valueOf(optType));
        // Only the returned signedParams map is enqueued below.
        TreeMap<String, String> signedParams = HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject response) {
                // An exception thrown by the view callback is caught here and shown as the generic
                // failure toast, even though the server already reported success.
                try {
                    System.out.println("TrainLog--------doTop-" + response);
                    view.onTopSet(optType);
                } catch (Exception e) {
                    e.printStackTrace();
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }

            }

            // errno is not used; only errmsg decides which toast appears.
            @Override
            public void onError(String errmsg, String errno) {
                // Shows errmsg when it is non-empty, otherwise the generic retry message.
                if (!TextUtils.isEmpty(errmsg)) {
                    CtoApplication.getInstance().showCenterToast(errmsg);
                } else {
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }
        });
        // The request is queued, so setTop returns at once and the callbacks run later when the
        // response arrives.
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, signedParams, responseHandler);
    }

    @Override
    public void publish(String trainId, String articlexId) {
        // Sends m=audit with no opt_type, so onPublished takes no arguments.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user-article");
        params.put("m", "audit");
        params.put("userId", Constant.getUserId());
        params.put("train_id", trainId);
        params.put("article_id", articlexId);
        TreeMap<String, String> signedParams = HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    System.out.println("TrainLog--------doPublish-" + response);
                    view.onPublished();
                } catch (Exception e) {
                    e.printStackTrace();
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }

            }

            @Override
            public void onError(String errmsg, String errno) {
                if (!TextUtils.isEmpty(errmsg)) {
                    CtoApplication.getInstance().showCenterToast(errmsg);
                } else {
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }
        });
        // As in setTop, the call returns before any callback runs.
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, signedParams, responseHandler);
    }

    //        删除
    @Override
    public void delete(String trainId, String articleId) {
        // Same flow as publish with m=del-article; onDeleted runs only after a successful
        // response.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user-article");
        params.put("m", "del-article");
        params.put("userId", Constant.getUserId());
        params.put("train_id", trainId);
        params.put("article_id", articleId);
        TreeMap<String, String> signedParams = HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    System.out.println("TrainLog--------doDelete-" + response);
                    view.onDeleted();

                } catch (Exception e) {
                    e.printStackTrace();
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }

            }

            @Override
            public void onError(String errmsg, String errno) {
                if (!TextUtils.isEmpty(errmsg)) {
                    CtoApplication.getInstance().showCenterToast(errmsg);
                } else {
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, signedParams, responseHandler);
    }

    //        隐藏
    @Override
    public void hide(String trainId, String articleId) {
        // Same flow as delete with m=down-article, answered by onHidden.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user-article");
        params.put("m", "down-article");
        params.put("userId", Constant.getUserId());
        params.put("train_id", trainId);
        params.put("article_id", articleId);
        TreeMap<String, String> signedParams = HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    System.out.println("TrainLog--------doHide-" + response);

                    view.onHidden();
                } catch (Exception e) {
                    e.printStackTrace();
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }

            }

            @Override
            public void onError(String errmsg, String errno) {
                if (!TextUtils.isEmpty(errmsg)) {
                    CtoApplication.getInstance().showCenterToast(errmsg);
                } else {
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, signedParams, responseHandler);
    }

    //        点赞
    @Override
    public void setPraise(String trainId, String articleId, final int optType) {
        // Same flow as setTop with m=opt-praise; the sent optType is echoed to onPraiseSet.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user-article");
        params.put("m", "opt-praise");
        params.put("userId", Constant.getUserId());
        params.put("train_id", trainId);
        params.put("article_id", articleId);
        params.put("opt_type", String.valueOf(optType));
        TreeMap<String, String> signedParams = HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    System.out.println("TrainLog--------doStar-" + response);
                    view.onPraiseSet(optType);
                } catch (Exception e) {
                    e.printStackTrace();
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }

            }

            @Override
            public void onError(String errmsg, String errno) {
                if (!TextUtils.isEmpty(errmsg)) {
                    CtoApplication.getInstance().showCenterToast(errmsg);
                } else {
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, signedParams, responseHandler);
    }


    @Override
    public void changeType(String trainId, String articleId, String type) {
        // Sends m=change-type with the caller's type string unchecked, answered by onTypeChanged
        // with no arguments.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user-article");
        params.put("m", "change-type");
        params.put("userId", Constant.getUserId());
        params.put("train_id", trainId);
        params.put("article_id", articleId);
        params.put("type", type);
        TreeMap<String, String> signedParams = HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    System.out.println("TrainLog--------doLocation-" + response);

                    view.onTypeChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }

            }

            @Override
            public void onError(String errmsg, String errno) {
                if (!TextUtils.isEmpty(errmsg)) {
                    CtoApplication.getInstance().showCenterToast(errmsg);
                } else {
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, signedParams, responseHandler);
    }

    //        精华
    @Override
    public void setEssence(String trainId, String articleId, final int optType) {
        // Same flow as setTop with m=opt-jinghua; the sent optType is echoed to onEssenceSet.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user-article");
        params.put("m", "opt-jinghua");
        params.put("userId", Constant.getUserId());
        params.put("train_id", trainId);
        params.put("article_id", articleId);
        params.put("opt_type", String.valueOf(optType));
        TreeMap<String, String> signedParams = HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    System.out.println("TrainLog--------doEssence-" + response);

                    view.onEssenceSet(optType);
                } catch (Exception e) {
                    e.printStackTrace();
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }

            }

            @Override
            public void onError(String errmsg, String errno) {
                if (!TextUtils.isEmpty(errmsg)) {
                    CtoApplication.getInstance().showCenterToast(errmsg);
                } else {
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, signedParams, responseHandler);
    }




    @Override
    public void loadList(final int page, String trainId, String type) {
        // Unlike the action methods, errors here go to the view's onBusinessFailed instead of a
        // toast.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user-article");
        params.put("m", "list");
        params.put("train_id", trainId);
        params.put("type", type);
        params.put("userId", Constant.getUserId());
        params.put("page", String.valueOf(page));
        // Page size is fixed at 20 rows per request.
        params.put("page_size", "20");

        TreeMap<String, String> signedParams = HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // With no count_page key, scrollTo gets -1. Otherwise the string is parsed as
                    // an int, e.g. "3" gives scrollTo(3).
                    boolean hasPages = response.has("count_page");
                    view.scrollTo(hasPages ? Integer.parseInt(response.getString("count_page")) : -1);
                } catch (JSONException e) {
                    // A JSON error while reading count_page is only logged, and the page data
                    // below is still parsed.
                    e.printStackTrace();
                }
                try {
                    // With no data key, data stays null and Gson returns null. The append branch
                    // then throws and reports onBusinessFailed(null, null), while the replace
                    // branch sets list to null and passes null on.
                    String data = null;
                    if (response.has("data")) {
                        data = response.getString("data");
                    }

                    ArrayList<CCTrainSubjectData.ListBean> moreItems = new Gson().fromJson(data, new TypeToken<ArrayList<CCTrainSubjectData.ListBean>>() {
                    }.getType());
                    // canScrollMore() chooses between paging and refresh. When it is true, this
                    // page is appended to the kept rows, e.g. 20 + 20 gives 40. When it is false,
                    // the kept rows are replaced by just this page.
                    if (view.canScrollMore()) {
                        list.addAll(moreItems);
                    } else {
                        list = moreItems;
                    }
                    // The view receives the presenter's own list object, so a later append changes
                    // the same list the view already holds.
                    view.onBusinessSuccess(list);

                } catch (Exception e) {
                    // Any parse or callback failure ends in onBusinessFailed with a null message
                    // and code.
                    e.printStackTrace();
                    view.onBusinessFailed(null, null);
                }

            }

            @Override
            public void onError(String errmsg, String errno) {
                // Server or network errors pass errmsg and errno through unchanged to the view.
                view.onBusinessFailed(errmsg, errno);
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, signedParams, responseHandler);
    }



}
