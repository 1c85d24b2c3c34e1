/*
 * Turns three question-and-answer actions into GET requests against one base address. Each builds
 * a key-sorted TreeMap with a do/m action pair and the current user id, adds the action's own
 * fields, lets HttpUtils.addChannelParams extend the map, and enqueues it with a handler whose
 * callbacks report to the view.
 */
package com.evvifen.student.course.train_home;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

import org.json.JSONObject;

public class QADetailPresenter implements QADetailsContract.QAPresenter {

    private QADetailsContract.View<QADetails> view;

    public QADetailPresenter(QADetailsContract.View<QADetails> view) {
        this.view = view;
    }

    @Override
    public void loadQaDetails(int page, String train_id, String qa_id, String order) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "qa");
        params.put("m", "detail");
        params.put("userId", Constant.getUserId());

        params.put("train_id", train_id);
        params.put("qa_id", qa_id);
        params.put("page", page + "");
        // Page size is fixed at 20 replies; page is sent as its decimal string.
        params.put("pageSize", "20");
        params.put("order", order);

        // The returned map replaces params, so whatever addChannelParams returns is what gets
        // sent.
        params = HttpUtils.addChannelParams(params);

        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject data) {

                try {
                    // count_page is optional; when present it is parsed and passed to scrollTo
                    // before the body is decoded, so scrollTo can run even if decoding fails
                    // afterwards.
                    if (data.has("count_page")) {
                        int pageCount = Integer.parseInt(data.getString("count_page"));
                        view.scrollTo(pageCount);
                    }

                    Gson gson = new Gson();
                    // The whole data object is decoded into QADetails.
                    QADetails qaDetail = gson.fromJson(data.toString(), new TypeToken<QADetails>() {
                    }.getType());

                    view.onBusinessSuccess(qaDetail);

                } catch (Exception e) {
                    e.printStackTrace();
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                view.onBusinessFailed(errorMsg, errorCode);
            }
        });

        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, handler);
    }

    @Override
    public void addReply(String qaPid, String content) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "qa");
        params.put("m", "reply");
        params.put("userId", Constant.getUserId());

        params.put("qa_pid", qaPid);
        params.put("content", content);

        params = HttpUtils.addChannelParams(params);

        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject data) {

                // The response body is not read; success only triggers showEmpty on the view.
                view.showEmpty();
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                view.showError(errorMsg);
            }
        });

        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, handler);
    }

    @Override
    public void loadReplies(String qaId, final int position, final String praiseNum) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "qa");
        // This sends the praise action for qaId, whatever the method's name says; position and
        // praiseNum are only echoed back to the view on success.
        params.put("m", "praise");
        params.put("userId", Constant.getUserId());

        params.put("qa_id", qaId);

        params = HttpUtils.addChannelParams(params);

        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                view.showReplies(position, praiseNum);
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                view.showEmptyMessage(errorMsg);
            }
        });

        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, handler);
    }
}
