/*
 * Presenter for the chapter-exercise screen that sends GET requests to Constant.Address.baseUrl
 * and hands the parsed results back to the view. Each request method builds a sorted TreeMap of
 * query parameters, fixes "do" and "m" to pick the server action, adds the user id and channel
 * parameters, then enqueues it with a BaseResponseHandler wrapping an anonymous ICallback. Results
 * reach the view only through those callbacks, so every view call happens after the response
 * arrives, never during the request method itself. The last chapter list is kept in groups.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise;

import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExamineBean;
import com.evvifen.student.download.db.DbContract;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request method is independent; none needs another to run first, and parse errors inside a
 * callback are caught there rather than passed to the caller.
 */
public class CETrainSbPresenter implements CETrainSbContract.Presenter {
    /**
     * Fixed at construction; every callback reports to this view.
     */
    private final CETrainSbContract.View<ArrayList<CEGroupBean>> view;
    /**
     * Replaced by the list from the most recent successful loadAnswer response, which may be null
     * when the response lacks "list".
     */
    private ArrayList<CEGroupBean> groups = new ArrayList<CEGroupBean>();
    private DbContract.Presenter dbPresenter;

    public CETrainSbPresenter(CETrainSbContract.View<ArrayList<CEGroupBean>> view) {
        this.view = view;
        dbPresenter = new DbPresenter();
    }

    /**
     * Fetches one page of the chapter list, 20 items per page. trainId is sent as "page" and
     * sectionId as "trainId", so loadAnswer(2, "15", "a") sends page=2, trainId=15, pageSize=20,
     * tagId=a.
     */
    @Override
    public void loadAnswer(int trainId,String sectionId,String listType) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "chapter-list");
        params.put("userId", Constant.getUserId());
        params.put("page", String.valueOf(trainId));
        params.put("trainId", sectionId);
        params.put("pageSize", "20");
        params.put("tagId", listType);
        // The returned map is assigned back here, so the request uses whatever map
        // addChannelParams returns.
        params = HttpUtils.addChannelParams(params);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Scroll data is read in its own try so a bad value there does not stop the list
                // from being parsed below. Missing keys default to 0, giving scrollToPosition(0,
                // 0).
                try {
                    int subjectId=(response.has("subject_id") ? response.getInt("subject_id") : 0);
                    int date = (response.has("last_chapter_id") ? response.getInt("last_chapter_id") : 0);
                    view.scrollToPosition(subjectId,date);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // With no "list" key, listJson is null and Gson returns null, so the view gets
                    // onBusinessSuccess(null) rather than a failure.
                    String listJson = response.has("list") ? response.getString("list") : null;
                    ArrayList<CEGroupBean> successDatas =new Gson().fromJson(listJson, new TypeToken<ArrayList<CEGroupBean>>() {
                    }.getType());

                    groups = successDatas;
                    view.onBusinessSuccess(groups);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Malformed list JSON ends here with null message and code, unlike the server
                    // error path below.
                    view.onBusinessFailed(null, null);
                }

            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                view.onBusinessFailed(errorMsg, errorCode);
            }
        };
        BaseResponseHandler handler = new BaseResponseHandler(callback);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, handler);
    }
    @Override
    public void loadChapter(int trainId) {
        
    }

    /**
     * Asks for the section's progress and shows the returned question id as a toast message.
     */
    @Override
    public void login(String sectionId,String assemblyId) {

            
            TreeMap<String, String> params = new TreeMap<>();
            params.put("do", "exam");
            params.put("m", "section-progress");
            params.put("userId", Constant.getUserId());
            params.put("sectionId", sectionId);
            // A null or empty assemblyId is sent as an empty "version" value, so the key is always
            // present.
            params.put("version",TextUtils.isEmpty(assemblyId)?"":assemblyId);
            HttpUtils.addChannelParams(params);
            ResponseParser.ICallback callback = new ResponseParser.ICallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            try {

                                // When "question_id" is absent the view is still called, with
                                // null.
                                String questionId= response.has("question_id") ? response.optString("question_id") : null;
                                view.showToastMessage(questionId);
                            } catch (Exception e) {
                                e.printStackTrace();
                                view.onBusinessFailed(null, null);
                            }
                        }

                @Override
                public void onError(String errorMsg, String errorCode) {
                    view.onBusinessFailed(errorMsg, errorCode);
                }
            };
            BaseResponseHandler handler = new BaseResponseHandler(callback);
            HttpUtils.enqueueGet(Constant.Address.baseUrl, params, handler);
    }

    @Override
    public void saveAnswer(String userAnswerID,String isRight,String sectionId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam/chapter");
        params.put("m", "reset-practise-log");
        params.put("userId", Constant.getUserId());
        params.put("sectionId",sectionId);
        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    view.hideLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }

            }
            @Override
            public void onError(String errorMsg, String errorCode) {
                // A non-empty errorMsg is shown as the toast text itself. Otherwise the fixed
                // retry message is shown.
                if (!TextUtils.isEmpty(errorMsg)) {
                    CtoApplication.getInstance().showCenterToast(errorMsg);
                } else {
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }
        };
        BaseResponseHandler handler = new BaseResponseHandler(callback);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, handler);

    }
    @Override
    public void submitScore(int trainId, String fromStatus, String requestType) {

    }

    @Override
    public void loadSection(String trainId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "check-exam-end-time");
        params.put("userId", Constant.getUserId());
        params.put("train_id", trainId);
        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    System.out.println("51CTO---------");
                    // "status" must be an integer string; a non-numeric value throws, is caught
                    // below, and also skips the "msg" check because both share one try block.
                    if(response.has("status")){
                        String statusString = response.getString("status");
                        view.setSelectedIndex(Integer.parseInt(statusString));
                    }
                    // A tip dialog appears only when the response carries "msg", and only after
                    // the status step succeeded.
                    if(response.has("msg")){
                        String msg = response.getString("msg");
                        view.showTipDialog(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String errorMsg, String errorCode) {
                System.out.println("51CTO---------");
            }
        };
        BaseResponseHandler handler = new BaseResponseHandler(callback);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, handler);
    }

    @Override
    public void setProgress(String sectionId,int trainId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam/chapter");
        params.put("m", "has-progress");
        params.put("userId", Constant.getUserId());
        params.put("chapterId", sectionId);
        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // No "assembly_id" means no view call at all. Otherwise, for example "7" with
                    // trainId 3 gives showSelectedItem(7, 3); trainId is passed through unchanged
                    // from the caller.
                    if(response.has("assembly_id")){
                        String statusString = response.getString("assembly_id");
                        Logger.log("authMa: 检测是否有组卷 - " + statusString);
                        view.showSelectedItem(Integer.parseInt(statusString),trainId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onError(String errorMsg, String errorCode) {
                System.out.println("51CTO---------");
            }
        };
        BaseResponseHandler handler = new BaseResponseHandler(callback);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, handler);
    }

    @Override
    public void saveProgress(String sectionId, int trainId, int itemCount) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam/chapter");
        params.put("m", "assembly");
        params.put("userId", Constant.getUserId());
        params.put("chapterId", sectionId);
        params.put("num",String.valueOf(itemCount));
        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The returned "assembly_id" is parsed and passed to setItemCount with the
                    // caller's trainId; a non-numeric id is caught and only printed, so the view
                    // hears nothing.
                    if(response.has("assembly_id")){
                        String statusString = response.getString("assembly_id");
                        Logger.log("authMa: 生成组卷 - " + statusString);
                        view.setItemCount(Integer.parseInt(statusString),trainId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onError(String errorMsg, String errorCode) {
                System.out.println("51CTO---------");
            }
        };
        BaseResponseHandler handler = new BaseResponseHandler(callback);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, handler);
    }
    /**
     * Always returns null for any trainId; no request is made.
     */
    @Override
    public ExamineBean getExamineBean(int trainId) {
        return null;
    }
}
