/*
 * Sends the exercise screen's two requests through HttpUtils.enqueueSignedGet to
 * Constant.Address.baseUrl: loading an exam's question list, and submitting its answers. Both use
 * "do"="exam", name the operation in "m" and include the current user id. Gson parses each
 * response body into ExerciseData or analyData, and the presenter passes the result to the view. A
 * parse exception and a server error both end in view.onBusinessFailed.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

import com.evvifen.student.course.train_home.train_question_bank.train_analytical.analyData;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import java.util.TreeMap;

import org.json.JSONObject;

public class TrainExercisePresenter implements TrainExerciseContract.Presenter {

    private final TrainExerciseContract.View<ExerciseData> view;

    TrainExercisePresenter( TrainExerciseContract.View<ExerciseData> view) {
        this.view = view;
    }

    @Override
    public void loadExercise(String examId) {
        // TreeMap keeps the parameters in key order for the request.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("do", "exam");
        treeMap.put("m", "get-question-list");
        treeMap.put("userId", Constant.getUserId());
        treeMap.put("examId",examId);
        // addChannelParams returns the map that is actually sent, and the request uses paramMap
        // rather than treeMap.
        TreeMap<String, String> paramMap = HttpUtils.addChannelParams(treeMap);
        BaseResponseHandler responseHandler = new BaseResponseHandler(
                new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject content) {
                        try {
                            Gson defaultGson = new Gson();
                            // The JSONObject is turned back into text so Gson can map its fields
                            // onto ExerciseData.
                            ExerciseData data = defaultGson.fromJson(content.toString(), ExerciseData.class);
                            view.onBusinessSuccess(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A null message and code mark a parse failure, as opposed to a server
                            // error, which arrives through onError.
                            view.onBusinessFailed(null, null);
                        }
                    }

                    @Override
                    public void onError(String errorMessage, String errorCode) {
                        view.onBusinessFailed(errorMessage, errorCode);
                    }
                });

        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, paramMap, responseHandler);
    }

    @Override
    public void submitAnswers(String examId,String useTime, String origin, String questionInfo) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("do", "exam");
        treeMap.put("m","answer-result");
        treeMap.put("userId",Constant.getUserId());
        treeMap.put("examId",examId);
        // All answer data is sent as string parameters, and questionInfo goes out exactly as the
        // caller encoded it.
        treeMap.put("useTime",useTime);
        treeMap.put("origin",origin);
        treeMap.put("questionInfo",questionInfo);
        TreeMap<String, String> paramMap = HttpUtils.addChannelParams(treeMap);

        BaseResponseHandler responseHandler = new BaseResponseHandler(
                new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject content) {
                        try {
                            Gson defaultGson = new Gson();
                            analyData lastAnalysis = defaultGson.fromJson(content.toString(), analyData.class);
                            // A successful submission shows the analysis instead of calling
                            // onBusinessSuccess.
                            view.showAnalysis(lastAnalysis);
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.onBusinessFailed(null, null);
                        }
                    }

                    @Override
                    public void onError(String errorMessage, String errorCode) {
                        view.onBusinessFailed(errorMessage, errorCode);
                    }
                });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, paramMap, responseHandler);
    }
}
