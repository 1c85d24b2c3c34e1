/*
 * Sends GET requests to Constant.Address.baseUrl from four methods and turns each response into
 * calls on the VideoCourseContract.View given at construction. Each request is a TreeMap of "do"
 * and "m" action keys plus userId, passed through HttpUtils.addChannelParams. loadData(page)
 * decodes the course list and shows either the user's packs or the recommended courses; refresh
 * fetches sign-card data; onItemLongClick asks the server to delete a course; loadData() fetches a
 * redirect URL. Results reach the view only from the ResponseParser.ICallback each method
 * supplies, not through return values.
 */
package com.evvifen.student.study;

import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

public class VideoListPresenter implements VideoCourseContract.ListPresenter {

    private VideoCourseContract.View view;
    private ArrayList<VideoData.PackListEntity> coursePacks = new ArrayList<>();
    private ArrayList<VideoRecomment.PxbTrainEntity> recommendList = new ArrayList<>();

    public VideoListPresenter(VideoCourseContract.View view) {
        this.view = view;
    }

    @Override
    public void loadData(int page) {
        // TreeMap keeps the parameters sorted by key; the page number is sent as text, so page 2
        // becomes "2".
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "pxbtrain");
        params.put("m", "study-course");
        params.put("userId", Constant.getUserId());
        params.put("page", page + "");
        // The map returned by addChannelParams replaces the local one, so that returned map is
        // what gets sent.
        params = HttpUtils.addChannelParams(params);

        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject data) {
                try {
                    Gson gson = new Gson();
                    // A null data or a JSON shape that cannot be decoded throws here and ends in
                    // the catch below.
                    VideoListData bean = gson.fromJson(data.toString(), new TypeToken<VideoListData>() {
                    }.getType());
                    // Without own courses the recommended courses are shown instead
                    if (bean.getCourse().getPackList() != null && bean.getCourse().getPackList().size() != 0) {
                        // Example: a course object with 3 packs and pageTotal 5 calls scrollTo(5),
                        // then showTrainData with those 3 packs and an empty recommendations list.
                        view.scrollTo(bean.getCourse().getPageTotal());
                        // The other list is replaced by an empty one (the view's adapter may hold
                        // the old one) so that showTrainData gets only one filled source. Each
                        // response replaces the held list rather than appending to it.
                        recommendList = new ArrayList<>();
                        // The cast depends on Gson building List fields as ArrayList; any other
                        // List type would throw ClassCastException, which the catch handles.
                        coursePacks = (ArrayList<VideoData.PackListEntity>) bean.getCourse().getPackList();
                    } else {
                        // Reached when packList is null or empty; if recommend is also absent this
                        // throws NullPointerException and the catch reports a failure. An absent
                        // pxbTrain makes recommendList null.
                        view.scrollTo(bean.getRecommend().getPageTotal());
                        coursePacks = new ArrayList<>();
                        recommendList = (ArrayList<VideoRecomment.PxbTrainEntity>) bean.getRecommend().getPxbTrain();
                    }

                    view.showTrainData(coursePacks, recommendList);
                    view.showLearnRecords(bean.getRecentStudyLog());
                } catch (Exception e) {
                    e.printStackTrace();
                    // Decoding and view errors are reported with null message and code, through
                    // the same call the network error path makes with real values.
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                view.onBusinessFailed(msg, code);
            }
        });

        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, handler);
    }

    @Override
    public void refresh() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user-app-sign");
        params.put("m", "sign-card-data");
        params.put("userId", Constant.getUserId());
        params = HttpUtils.addChannelParams(params);

        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject data) {
                try {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    // checkBean stays null when the response has no data, and the view still
                    // receives showCheckResult(null), so it must accept null.
                    StudyCheckBean checkBean = null;
                    if (data != null) {
                        checkBean = gson.fromJson(data.toString(), new TypeToken<StudyCheckBean>() {
                        }.getType());
                    }
                    view.showCheckResult(checkBean);
                } catch (Exception e) {
                    // Decoding or view errors here are only printed; the view gets no call.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                // Network errors in refresh only print to standard output; the view is not
                // notified.
                System.out.println("Example---------");
            }


        });

        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, handler);
    }

    /**
     * Asks the server to delete courseId of the given type; position is final so the callback can
     * capture it and tell the view which row to drop.
     */
    @Override
    public void onItemLongClick(final int position, String courseId, String type) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "pxbtrain");
        params.put("m", "del-course");
        params.put("userId", Constant.getUserId());
        params.put("courseId", courseId);
        params.put("type", type);
        params = HttpUtils.addChannelParams(params);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // The row is removed only after a success response, so a failed request leaves
                    // the view's list as it was.
                    view.onItemRemoved(position);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Errors thrown by the view end up in the same showDialog used for network
                    // errors, with null message and code.
                    view.showDialog(null, null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                view.showDialog(msg, code);
            }

        });
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, handler);
    }

    /**
     * No-argument overload, separate from the paged loadData(page): it sends a join-ranking-act
     * request and hands the returned redirectUrl to view.showError.
     */
    @Override
    public void loadData() {
        TreeMap<String, String> param = new TreeMap<>();
        param.put("do", "user-app-sign");
        param.put("m", "join-ranking-act");
        param.put("userId", Constant.getUserId());
        param = HttpUtils.addChannelParams(param);

        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // optString does not throw when redirectUrl is missing, so the view is still
                    // called; a null data throws NullPointerException, which is only printed.
                    String bean = data.optString("redirectUrl");
                    view.showError(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                System.out.println("Example---------");
                // Without a message a generic retry-later toast is shown. Otherwise the message
                // itself is the toast text.
                if (TextUtils.isEmpty(msg)) {
                    CtoApplication.getInstance().showToastRes(R.string.faile_try_again_later);
                } else {
                    CtoApplication.getInstance().showCenterToast(msg);
                }
            }


        });

        HttpUtils.enqueueGet(Constant.Address.baseUrl, param, handler);
    }
}
