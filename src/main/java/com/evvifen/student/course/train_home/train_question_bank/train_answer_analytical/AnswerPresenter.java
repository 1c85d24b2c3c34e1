/*
 * Builds signed GET requests for the answer-analysis screen and turns their JSON replies into
 * calls on the view. Each request starts from a TreeMap of query parameters kept in key order,
 * adds channel parameters through HttpUtils, and passes a BaseResponseHandler whose success and
 * error callbacks route to the view. loadAnalytical is the one stateful path: the first usable
 * reply fills the full question list from totalOrder, and each page of ten questions is then
 * written into that same list at its page offset. Error submission, the can-submit check and
 * collecting each map one request to one pair of view callbacks.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical;

import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 答案解析数据请求实现类
 */
public class AnswerPresenter implements AnswerContract.Presenter{
    private final AnswerContract.View<AnalyticalData> view;
    /**
     * Full ordered question list shared across loadAnalytical calls; it is assigned only while
     * null or empty, and after that this class only replaces entries in place, never adding or
     * removing any.
     */
    private List<DataBean> questions = new ArrayList<>();

    AnswerPresenter(AnswerContract.View<AnalyticalData> view) {
        this.view = view;
    }

    @Override
    public void loadAnalytical(String number, String answerId, String type, String version, int page) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "parse-question-list2-page");
        params.put("userId", Constant.getUserId());
        // An empty or null number is sent as "0".
        params.put("number", TextUtils.isEmpty(number) ? "0" : number);
        params.put("answerId", answerId);
        params.put("type", type);
        // A null or empty version becomes an empty string, so the version key is always present.
        params.put("version", TextUtils.isEmpty(version) ? "" : version);
        params.put("page", String.valueOf(page));
        // This page size must stay equal to the 10 used in the merge arithmetic below, or page
        // entries would land in the wrong slots.
        params.put("size", "10");
        params = HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject dataJson) {
                try {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    AnalyticalData data = new AnalyticalData();
                    try {
                        // totalOrder is read only while the running list is empty, so later
                        // replies reuse the first list and any totalOrder they carry is ignored.
                        if (questions == null || questions.size() == 0) {
                            if (dataJson.has("totalOrder")) {
                                JSONArray jsonArray = dataJson.getJSONArray("totalOrder");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    questions = gson.fromJson(jsonArray.toString(), new TypeToken<List<DataBean>>() {
                                    }.getType());
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failure here is only printed; the method still goes on to merge the
                        // page and report success.
                        e.printStackTrace();
                    }
                    try {
                        JSONObject questionJson = dataJson.optJSONObject("question");
                        if (questionJson != null) {
                            JSONArray optJSONArray = questionJson.optJSONArray("data");
                            if (optJSONArray != null && optJSONArray.length() > 0) {
                                ArrayList<DataBean> questionsBean = gson.fromJson(optJSONArray.toString(), new TypeToken<List<DataBean>>() {
                                }.getType());
                                // No merge happens when the page is empty or the full list was
                                // never filled; data.question then stays null and the view gets
                                // only examine data.
                                if(questionsBean != null && questionsBean.size() > 0  && questions.size() > 0){
                                    // 按页把本页题目替换进完整题目列表
                                    int start = (page-1)*10;
                                    int questionLastSizeSize = questions.size();
                                    // For page 3, start is 20 and i runs from 20 to 29, so
                                    // listIndex runs from 0 to 9 and page entry k replaces slot 20
                                    // + k; a last page with 4 entries fills only slots 20 to 23,
                                    // and a slot at or past the list size is skipped.
                                    for(int i=start;i<start+10;i++){
                                        int listIndex = i%10;
                                        if(listIndex >= questionsBean.size()){
                                            continue;
                                        }
                                        DataBean dataBean = questionsBean.get(listIndex);
                                        if(dataBean != null && i < questionLastSizeSize){
                                            // Each merged entry's index is set from its number,
                                            // which the number adapter then shows as the circle
                                            // label.
                                            dataBean.setIndex(dataBean.getNumber());
                                            questions.set(i,dataBean);
                                        }

                                    }
                                    AnalyticalData.QuestionBean questionBean = new AnalyticalData.QuestionBean();
                                    // The wrapper receives the shared list itself, so the view
                                    // keeps seeing later pages' replacements in the same list
                                    // object.
                                    questionBean.setData(questions);
                                    data.setQuestion(questionBean);
                                }
                                // The whole reply is parsed a second time only to pull out
                                // examine; this happens only when a question object is present,
                                // and a null examine leaves data's examine unset.
                                AnalyticalData analyticalData = gson.fromJson(dataJson.toString(), AnalyticalData.class);
                                if(analyticalData != null){
                                    if(analyticalData.getExamine() != null){
                                        data.setExamine(analyticalData.getExamine());
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Success is reported even when both inner blocks failed, in which case data
                    // may have neither field set.
                    view.onBusinessSuccess(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only an exception outside the inner blocks, such as one thrown by
                    // onBusinessSuccess, reports failure, and it passes a null message and code.
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String msg, String errorCode) {
                view.onBusinessFailed(msg, errorCode);
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, responseHandler);
    }

    @Override
    public void submitError(String examId, String questionId, final String errType) {
        // Sends the same error-submit request as submitErrorAt; only the callbacks differ: success
        // calls onErrorSubmitted with an empty string, and failure goes to the generic
        // onBusinessFailed.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "error-submit");
        params.put("userId", Constant.getUserId());
        params.put("questionId", questionId);
        params.put("errorInfo", errType);
        params.put("examId", examId);
        params = HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject dataJson) {
                view.onErrorSubmitted("");
            }

            @Override
            public void onError(String msg, String errorCode) {
                view.onBusinessFailed(msg, errorCode);
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, responseHandler);
    }

    /**
     * Same request as submitError, but success passes index back through onErrorSubmittedAt and
     * failure goes to onErrorSubmitFailed, so the view can act on the one question that was
     * reported.
     */
    @Override
    public void submitErrorAt(String examId, String questionId, final String errType,final int index) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "error-submit");
        params.put("userId", Constant.getUserId());
        params.put("questionId", questionId);
        params.put("errorInfo", errType);
        params.put("examId", examId);
        params = HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject dataJson) {
                view.onErrorSubmittedAt(index,"");
            }

            @Override
            public void onError(String msg, String errorCode) {
                view.onErrorSubmitFailed(msg, errorCode);
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, responseHandler);
    }

    /**
     * Requests the can-submit-error check for one question; the reply is parsed as a
     * CorrectErrCountBean and handed to the view together with the questionId and index given
     * here.
     */
    @Override
    public void checkCanSubmitError(final String questionId,final int index) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "can-submit-error");
        params.put("userId", Constant.getUserId());
        params.put("questionId", questionId);
        params = HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject dataJson) {
                try {
                    System.out.println("51CTO-------onBusinessSuccess--");
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    CorrectErrCountBean bean = gson.fromJson(dataJson.toString(),
                            CorrectErrCountBean.class);
                    view.onCanSubmitSuccess(bean,questionId,index);
                } catch (Exception e) {
                    // A parse failure or an exception from onCanSubmitSuccess reports
                    // onCanSubmitFailed with a null message and code.
                    e.printStackTrace();
                    view.onCanSubmitFailed(null, null);
                }
            }

            @Override
            public void onError(String msg, String errorCode) {
                view.onCanSubmitFailed(msg, errorCode);
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, responseHandler);
    }

    @Override
    public void doCollect(String qid, final String type) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "exam/collect");
        // Type "1" selects the add method; any other value, null included, selects remove.
        if(TextUtils.equals(type,"1")){
            map.put("m", "add");
        }else{
            map.put("m", "remove");
        }

        map.put("qid", qid);
        map.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(map);
        BaseResponseHandler baseResponseHandler = new BaseResponseHandler(
                new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject dataJson) {
                        System.out.println("51CTO--------doCollect-");
                        try {
                            // Success echoes the requested type back to the view; the reply body
                            // is not read.
                            view.onCollectChanged(type);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If the view throws while handling the change, the user sees the
                            // generic retry toast instead of the exception escaping the callback.
                            CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                        }
                    }

                    @Override
                    public void onError(String errMsg, String errorCode) {
                        // A non-empty error message is itself shown as the toast text; otherwise a
                        // generic retry message appears.
                        if(!TextUtils.isEmpty(errMsg)){
                            CtoApplication.getInstance().showCenterToast(errMsg);
                        }else {
                            CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                        }

                    }
                }
        );
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, map, baseResponseHandler);
    }
}
