/*
 * Requests question-bank reports and practice-log resets from the server and hands the results to
 * the CHAnalyticalContract view given to the constructor. The report loaders and the reset each
 * put a "do"/"m" action pair, request fields and the user id from Constant into a TreeMap. Channel
 * parameters are added through HttpUtils, and the map is sent with enqueueSignedGet to
 * Constant.Address.baseUrl. Both report loaders parse the whole response into CHReportData with
 * Gson and report success or failure to the view. The reset calls the view only on success and
 * otherwise shows a toast itself.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_new_history;

import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.download.db.DbContract;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import java.util.TreeMap;

import org.json.JSONObject;

public class CHAnalyPresenter implements CHAnalyticalContract.Presenter {
    /**
     * The only target for callbacks, held for the presenter's whole lifetime; every response
     * handler below reports through it.
     */
    private final CHAnalyticalContract.View<CHReportData> view;
    private DbContract.Presenter dbPresenter;

    public CHAnalyPresenter(CHAnalyticalContract.View<CHReportData> view) {
        this.view = view;
        this.dbPresenter = new DbPresenter();
    }

    @Override
    public void loadCollectedReport(String subject_name) {
        // A TreeMap keeps the parameters ordered by key, so they are iterated in the same order on
        // every request.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "exam/collect");
        map.put("m", "report");
        // The caller's subject name is sent under the key user_subject.
        map.put("user_subject", subject_name);
        map.put("userId", Constant.getUserId());
        // The request uses the map returned by addChannelParams, not the local map built above.
        TreeMap<String, String> params = HttpUtils.addChannelParams(map);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject respParser) {
                try {
                    // The whole response object is parsed, not a nested field. A Gson failure, or
                    // an exception thrown inside view.onBusinessSuccess, ends in the catch below.
                    CHReportData report = new Gson().fromJson(respParser.toString(), CHReportData.class);
                    view.onBusinessSuccess(report);
                }catch (Exception e) {
                    e.printStackTrace();
                    // Null message and code mark a local parse failure, as opposed to an error
                    // reported by the server.
                    view.onBusinessFailure(null,null);
                }
            }

            @Override
            public void onError(String message, String code) {
                // Server-side errors reach the view with their message and code unchanged.
                view.onBusinessFailure(message,code);
            }
        }));
    }

    @Override
    public void submitAnswerResult(String examId, String userTime, String num, String answer) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "answer-result");
        params.put("userId", Constant.getUserId());
        params.put("examId", examId);
        params.put("useTime", userTime);
        params.put("origin", "1");
        params.put("questionInfo", answer);
        HttpUtils.addChannelParams(params);
    }

    @Override
    public void onIndexChanged(int currentPosition) {

    }

    @Override
    public void loadWrongReport(String subject_name) {
        // Same flow as loadCollectedReport, with the action exam/user-wrong; success and failure
        // reach the view in the same way.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "exam/user-wrong");
        map.put("m", "report");
        map.put("user_subject", subject_name);
        map.put("userId", Constant.getUserId());
        TreeMap<String, String> params = HttpUtils.addChannelParams(map);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject respParser) {
                try {
                    CHReportData report = new Gson().fromJson(respParser.toString(), CHReportData.class);
                    view.onBusinessSuccess(report);
                }catch (Exception e) {
                    e.printStackTrace();
                    view.onBusinessFailure(null,null);
                }
            }

            @Override
            public void onError(String message, String code) {
                view.onBusinessFailure(message,code);
            }
        }));
    }

    @Override
    public void resetPractiseLog(String trainId, String chapterId, String sectionId) {

        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "reset-practise-log");
        // A null or empty trainId is sent as an empty string, while chapterId and sectionId are
        // put exactly as given.
        params.put("trainId", TextUtils.isEmpty(trainId) ? "" : trainId);
        params.put("chapterId", chapterId);
        params.put("sectionId", sectionId);
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject respParser) {
                try {
                    // The response body is not read; any success reported by the handler counts as
                    // a completed reset. If the view callback throws, the generic failure toast is
                    // shown instead.
                    view.onResetSucceeded();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }

            @Override
            public void onError(String message, String code) {
                // The server's message is what gets shown. An empty message falls back to the
                // generic retry text.
                String msg  = TextUtils.isEmpty(message) ? "操作失败,请稍后重试" : message;
                CtoApplication.getInstance().showCenterToast(msg);

            }
        }));
    }
}
