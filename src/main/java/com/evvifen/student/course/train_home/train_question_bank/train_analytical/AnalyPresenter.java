/*
 * Presenter for the analysis screen that turns calls into request parameter maps. loadReport sends
 * a signed GET and, through the response callbacks, hands either a parsed ReportData or a failure
 * to the view passed to the constructor. submitAnswer fills its map and passes it through
 * HttpUtils.addChannelParams.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_analytical;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 解析界面的数据层
 */
public class AnalyPresenter implements AnalyticalContract.Presenter {

    private final AnalyticalContract.View<ReportData> view;

    public AnalyPresenter(AnalyticalContract.View<ReportData> view) {
        this.view = view;
    }


    @Override
    public void submitAnswer(String examId, String spendTime, String rate, String answer) {
        // A TreeMap keeps the parameters ordered by key, whatever order they are put in.
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "answer-result");
        params.put("userId", Constant.getUserId());
        params.put("examId", examId);
        params.put("useTime", spendTime);
        params.put("origin", "1");
        params.put("questionInfo", answer);

        // 只组装参数，不发出请求
        HttpUtils.addChannelParams(params);
    }

    /**
     * 请求练习报告，成功时解析为 ReportData 交给视图
     */
    @Override
    public void loadReport(String answerId) {
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "answer-report");
        params.put("answerId", answerId);
        params.put("userId", Constant.getUserId());
        // The request uses the map that addChannelParams returns rather than the local params.
        TreeMap<String, String> treeMap = HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject responseJson) {
                // Parsing turns the JSONObject back into a string for Gson; any exception there or
                // inside onBusinessSuccess is caught and reported with both arguments null, which
                // the View contract documents.
                try {
                    ReportData reportData = new Gson().fromJson(responseJson.toString(), ReportData.class);
                    view.onBusinessSuccess(reportData);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onBusinessFailure(null, null);
                }
            }

            @Override
            public void onError(String errMsg, String errCode) {
                // Server or transport errors pass the handler's message and code to the view
                // unchanged.
                view.onBusinessFailure(errMsg, errCode);
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, treeMap, responseHandler);
    }
}
