/*
 * Sends chapter-exercise requests to the server and passes the results back to the view.
 * resetChapterLog clears a practice log, then calls view.onSuccess or shows a centred toast on
 * error. loadChapterReport fetches a practice report, parses it with Gson into CEReportData, and
 * hands it to view.onBusinessSuccess or view.onFailure. Both methods build a sorted TreeMap of
 * parameters, run it through HttpUtils.buildParams and request Constant.Address.baseUrl. In both,
 * isChapter switches "m" to the chapter-level action and replaces the section-level keys with
 * assemblyId.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise;

import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.download.db.DbContract;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import java.util.TreeMap;

import org.json.JSONObject;

public class CEAnalyPresenter implements CEAnalyticalContract.Presenter {

    /**
     * Receives every callback from the requests below; it is set once in the constructor.
     */
    private final CEAnalyticalContract.View<CEReportData> view;
    private DbContract.Presenter dbPresenter;

    public CEAnalyPresenter(CEAnalyticalContract.View<CEReportData> view) {
        this.view = view;
        this.dbPresenter = new DbPresenter();
    }

    @Override
    public void setSectionIndex(int sectionIndex) {

    }

    @Override
    public void resetChapterLog(String submitId, String ces, String sectionId, boolean isChapter, int assemblyId) {

        TreeMap<String, String> params2 = new TreeMap<>();
        params2.put("do", "exam/chapter");
        params2.put("m", "reset-practise-log");
        params2.put("sectionId", sectionId);
        params2.put("userId", Constant.getUserId());
        if (isChapter) {
            // Putting "m" again replaces the earlier value, so chapter mode sends
            // reset-chapter-practise-log instead of reset-practise-log.
            params2.put("m", "reset-chapter-practise-log");
            params2.put("assemblyId", String.valueOf(assemblyId)); //章作id
            // sectionId is always put above, so a chapter reset goes out with assemblyId and
            // without sectionId.
            if (params2.containsKey("sectionId"))
                params2.remove("sectionId");//节id
            Logger.log("authMa: 清空章做题记录 - " + assemblyId);
        }
        // The map returned by buildParams is not kept here; params2 itself is what the request
        // sends.
        HttpUtils.buildParams(params2);
        HttpUtils.request(Constant.Address.baseUrl, params2, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // If the view throws while handling success, the user sees the generic failure
                    // toast instead.
                    view.onSuccess();

                } catch (Exception e) {
                    e.printStackTrace();
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }

            @Override
            public void onError(String error, String errorCode) {
                // A null or empty error text falls back to the generic failure message.
                String er = TextUtils.isEmpty(error) ? "操作失败,请稍后重试" : error;
                CtoApplication.getInstance().showCenterToast(er);
            }
        }));
    }

    @Override
    public void reportAnswerResult(String examId, String useTime, String assemblyId, String userAnswer) {
        // This method is declared deprecated in the contract; it puts the answers under
        // questionInfo, with origin fixed at "1".
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "answer-result");
        params.put("userId", Constant.getUserId());
        params.put("examId", examId);//试卷id
        params.put("useTime", useTime); //用时
        params.put("origin", "1");
        params.put("questionInfo", userAnswer);
        HttpUtils.buildParams(params);
    }

    @Override
    public void loadChapterReport(String sectionId, String assemblyTitle, String assemblyId, final boolean isChapter, int position) {
        TreeMap<String, String> params2 = new TreeMap<>();
        params2.put("do", "exam/chapter");
        params2.put("m", "practise-res");
        params2.put("submitId", assemblyTitle);
        // A null or empty sectionId is sent as "0", so section-mode requests always carry a value.
        params2.put("sectionId", TextUtils.isEmpty(sectionId) ? "0" : sectionId);
        params2.put("userId", Constant.getUserId());
        if (isChapter) {
            params2.put("m", "chapter-practise-res");
            // In chapter mode the position argument is what gets sent as assemblyId. For example,
            // isChapter true and position 5 give m=chapter-practise-res and assemblyId=5, with no
            // submitId or sectionId.
            params2.put("assemblyId", String.valueOf(position)); //章作id
            if (params2.containsKey("submitId"))
                params2.remove("submitId");
            if (params2.containsKey("sectionId"))
                params2.remove("sectionId");
            Logger.log("authMa: 章作答提交报告 - " + position);
        }
        // Unlike resetChapterLog, this method sends the map that buildParams returns.
        TreeMap<String, String> params1 = HttpUtils.buildParams(params2);
        BaseResponseHandler handler2 = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    // The whole response object is mapped onto CEReportData; a parsing or view
                    // exception reaches the view as onFailure(null, null).
                    CEReportData userResult = gson.fromJson(response.toString(), CEReportData.class);
                    view.onBusinessSuccess(userResult);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onFailure(null, null);
                }
            }

            @Override
            public void onError(String error, String errorCode) {
                view.onFailure(error, errorCode);
            }
        });
        HttpUtils.request(Constant.Address.baseUrl, params1, handler2);
    }


}
