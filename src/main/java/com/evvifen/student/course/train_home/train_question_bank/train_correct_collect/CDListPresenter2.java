/*
 * Drives the wrong-question and collected-question screens of the question bank. Each network
 * method fills a TreeMap whose "do" and "m" keys select a server action, adds userId, and runs the
 * map through HttpUtils.addChannelParams. It then sends a GET to the base address and passes the
 * outcome to the single view given to the constructor. Both list loaders share parseQuestionData,
 * which builds ExerciseData for the view. Private helpers turn answer records into DataBeans,
 * match local answers to loaded questions, and restore answers into the AnswerManage singleton.
 * saveExamData runs that restore inside an RxJava zip whose subscription stays in
 * requestDisposable until cancelRequest disposes it.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_correct_collect;

import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.CorrectErrCountBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.AnswerManage;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.CEQuestionInfo;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.DataBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExamineBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExamineInfoDB;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExerciseData;
import com.evvifen.student.download.db.DbContract;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no question data of its own. Every request is independent, and its result only reaches the
 * screen through the view's callbacks, so callers may issue these methods in any order.
 */
public class CDListPresenter2 implements CDListContract2.Presenter{

    /**
     * Set once in the constructor and used by every callback. Each response handler keeps a
     * reference to it through this presenter.
     */
    private CDListContract2.View view;

    /**
     * Created anew for each presenter instance in the constructor.
     */
    private DbContract.Presenter dbPresenter;

    public CDListPresenter2(CDListContract2.View view) {
        this.view=view;
        this.dbPresenter=new DbPresenter();

    }
    /**
     * Does nothing. The contract requires it, and this presenter keeps no index or examine state
     * to update.
     */
    @Override
    public void onIndexChanged(int currentIndex) {

    }

    @Override
    public void onExamineLoaded(ExamineBean examineBean, long localFirstLoadedAt) {

    }

    @Override
    public void onTextChanged(String text) {

    }

    /**
     * trainId is sent only when quick_collect is not exactly "1". For example, quick_collect "1"
     * asks for the count with no train filter, while null, "" or "0" scopes the count to trainId.
     * The view receives the total and today's count as strings. On failure nothing reaches the
     * view, so the previous tab counts stay on screen.
     */
    @Override
    public void loadCollectCount(String trainId, String quick_collect) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam-collect");
        params.put("m", "count");
        params.put("userId", Constant.getUserId());
        // TextUtils.isEmpty covers null, so a null quick_collect takes the filtered branch and
        // equals is never called on null.
        if (TextUtils.isEmpty(quick_collect)||!quick_collect.equals("1")){
            params.put("trainId", trainId);
        }

        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                System.out.println("DEMOAPP--------getCollectCount-");
                try {
                    int total = 0;
                    int today = 0;
                    // A missing key leaves the count at 0. optInt also yields 0 when the value is
                    // present but not numeric, so the tab never shows a blank.
                    if (data.has("total")) {
                        total = data.optInt("total");
                    }
                    if (data.has("today")) {
                        today = data.optInt("today");
                    }
                    view.showTabCounts(String.valueOf(total), String.valueOf(today));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                System.out.println("DEMOAPP--------msg-");
            }
        }));
    }

    /**
     * Requests one page of collected questions, always ten per page. pageIndex is sent as given,
     * so its numbering follows the server. quickCollect is passed as the "today" flag. trainId is
     * dropped when type is exactly "1", the same rule loadCollectCount applies to its flag.
     * Success and failure both go through parseQuestionData or onBusinessFailed, the same path as
     * loadWrongList.
     */
    @Override
    public void loadCollectList(String chapter_id, String title, String trainId, int pageIndex, String quickCollect, String type) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam-collect");
        params.put("m", "list");
        params.put("userId", Constant.getUserId());
        params.put("page", String.valueOf(pageIndex));
        params.put("pageSize", "10");

        params.put("today",quickCollect);
        if (TextUtils.isEmpty(type)||!type.equals("1")){
            params.put("trainId", trainId);
        }


        // The map returned by addChannelParams is the one actually sent below.
        TreeMap<String, String> extend = HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler=new BaseResponseHandler(
                new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject data)
                    {
                        parseQuestionData(data);
                    }

                    @Override
                    public void onError(String msg, String code){

                        view.onBusinessFailed(msg,code);
                    }
                });

        HttpUtils.enqueueGet(Constant.Address.baseUrl ,
                extend, responseHandler);
    }

    /**
     * Shared parser for both list endpoints. It reads pagination first, then data.question,
     * data.title and data.total_question. A non-empty question array yields onExerciseLoaded. An
     * empty or missing array, or any exception, yields onBusinessFailed(null, null). If the "data"
     * object itself is absent, the view gets only the hasNextPage update and no load or failure
     * callback.
     */
    private void parseQuestionData(JSONObject response) {
        try {
            Gson gson=new GsonBuilder().serializeNulls().create();
            ExerciseData exerciseData=new ExerciseData();
            // Pagination sits in its own try block, so a malformed pagination object is logged
            // without stopping the question parse below.
            try {
                if (response.has("pagination")) {
                    JSONObject optJsonObjectPagination = response.optJSONObject("pagination");
                    // hasNextPage is reported only when the key exists. Otherwise the view keeps
                    // whatever paging state it already had.
                    if (optJsonObjectPagination != null && optJsonObjectPagination.has("hasNextPage")) {
                        boolean hasNextPage = optJsonObjectPagination.optBoolean("hasNextPage");
                        view.setHasNextPage(hasNextPage);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            JSONObject resp = response.optJSONObject("data");
            if (resp!=null){

                JSONArray jsonQuestion=resp.optJSONArray("question");

                if (jsonQuestion!=null && jsonQuestion.length() > 0){
                    // The anonymous TypeToken subclass keeps the generic List<DataBean> type at
                    // runtime, so Gson builds DataBean elements instead of generic maps.
                    List<DataBean> dataBeanList=gson.fromJson(jsonQuestion.toString(), new TypeToken<List<DataBean>>(){}.getType());
                    // The question bean is attached only for a non-empty result. The examine bean
                    // below is still set, so the view always gets a title and total count with a
                    // successful load.
                    if (dataBeanList!=null && dataBeanList.size()>0){
                        ExerciseData.QuestionBean question=new ExerciseData.QuestionBean();
                        question.setData(dataBeanList);
                        exerciseData.setQuestion(question);
                    }
                    String title=resp.optString("title");//获取标题
                    // optInt returns 0 when total_question is missing, and optString returns an
                    // empty string for a missing title.
                    int total_question=resp.optInt("total_question");
                    ExamineBean examineBean=new ExamineBean();
                    examineBean.setTotal_question(total_question);
                    examineBean.setTitle(title);
                    exerciseData.setExamine(examineBean);
                    // The second argument is null because server-loaded lists carry no locally
                    // stored ExamineInfoDB.
                    view.onExerciseLoaded(exerciseData,null);
                }else {
                    view.onBusinessFailed(null,null);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            view.onBusinessFailed(null,null);
        }



    }

    /**
     * Always returns null, whatever the position. Callers must handle a null examine bean.
     */
    @Override
    public ExamineBean getExamineBean(int position) {
        return null;
    }

    /**
     * Always returns null, whatever the position, so callers cannot get question beans from this
     * presenter.
     */
    @Override
    public List<DataBean> getDataBeans(int position) {
        return null;
    }

    /**
     * Requests one page of wrong questions, ten per page. "all" is "1" only when type is exactly
     * "1" and "0" otherwise, including null. Unlike the collect list, trainId is always sent.
     * onlyImportant goes out as highFrequency unchanged. The response goes through
     * parseQuestionData.
     */
    @Override
    public void loadWrongList(String chapter_id, String title, String trainId, int pageIndex, String onlyImportant, String type) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam-wrong");
        params.put("m", "wrong-list");
        params.put("userId", Constant.getUserId());

        // The isEmpty check comes first, so a null type short-circuits to "0" instead of calling
        // equals on null.
        if (!TextUtils.isEmpty(type)&&type.equals("1")){
            params.put("all", "1");
        }else {
            params.put("all","0");
        }

        params.put("trainId", trainId);
        params.put("page", String.valueOf(pageIndex));
        params.put("pageSize", "10");
        params.put("highFrequency", onlyImportant);

        TreeMap<String, String> extend = HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler=new BaseResponseHandler(
                new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject data)
                    {
                        parseQuestionData(data);
                    }

                    @Override
                    public void onError(String msg, String code){

                        view.onBusinessFailed(msg,code);
                    }
                });

        HttpUtils.enqueueGet(Constant.Address.baseUrl ,
                extend, responseHandler);
    }

    /**
     * Fetches the wrong-question tab counts. The "all" flag follows the same exact-"1" rule as
     * loadWrongList. The view's second tab shows the server's high_frequency count, not a today
     * count as in loadCollectCount, and each missing key defaults to 0.
     */
    @Override
    public void loadWrongCount(String trainId, String allParam) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam-wrong");
        params.put("m", "count");
        params.put("userId", Constant.getUserId());


        params.put("trainId", trainId);
        if (!TextUtils.isEmpty(allParam)&&allParam.equals("1")){
            params.put("all", "1");
        }else {
            params.put("all","0");
        }

        HttpUtils.addChannelParams(params);
        // Sends params itself after addChannelParams has run on it. loadCollectCount uses the same
        // pattern.
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                System.out.println("DEMOAPP--------getCorrectCount-");
                try {
                    int total = 0;
                    int rightCount = 0;
                    if (data.has("total")) {
                        total = data.optInt("total");
                    }
                    if (data.has("high_frequency")) {
                        // The second tab value comes from high_frequency. For example, a response
                        // of total 30 and high_frequency 4 makes the view show "30" and "4".
                        rightCount = data.optInt("high_frequency");
                    }
                    view.showTabCounts(String.valueOf(total), String.valueOf(rightCount));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                System.out.println("DEMOAPP--------msg-");
            }
        }));
    }

    //开启或关闭错题本自动移出
    @Override
    public void switchAutoRemove(String type, String trainId) {
        // type is forwarded unchanged as the requested switch state for this trainId.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam-wrong");
        params.put("m", "auto-remove-switch");
        params.put("userId", Constant.getUserId());
        params.put("type", type);
        params.put("trainId", trainId);
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params,
                new BaseResponseHandler(new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        System.out.println("DEMOAPP--------doSwitchConfig succ-");
                    }

                    // On failure the toast shows the error message itself, or a generic message when
                    // the message is empty, and the view is told to refresh the switch. Success is
                    // only logged.
                    @Override
                    public void onError(String msg, String code) {
                        try{
                            if (!TextUtils.isEmpty(msg)){
                                CtoApplication.getInstance().showCenterToast(msg);
                            }else{
                                CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                            }
                            // Runs after the toast inside the same try block, so an exception
                            // thrown by the view is printed and swallowed instead of reaching the
                            // network callback.
                            view.toggleSwitch();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }));
    }

    /**
     * Reads the auto-remove switch state for one train and passes the raw is_open integer to the
     * view. A missing key counts as 0. A failed request is only printed, so the switch keeps its
     * current position.
     */
    @Override
    public void loadSwitchConfig(String trianId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam-wrong");
        params.put("m", "switch-config");
        params.put("userId", Constant.getUserId());
        params.put("trainId", trianId);
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                System.out.println("DEMOAPP--------getSwitchConfig-");
                try {

                    int is_open=0;
                    if (data.has("is_open")) {
                        is_open=data.optInt("is_open");
                    }

                    // The integer is passed through as-is. Mapping values to checked or unchecked
                    // is left to the view.
                    view.setSwitchChecked(is_open);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                System.out.println("DEMOAPP--------msg-");
            }
        }));
    }

    //重置练习记录
    @Override
    public void clearExamLog(String trainId, String chapterId, String sectionId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "reset-practise-log");
        // A null or empty trainId is sent as an empty value, so the key is always present.
        // chapterId and sectionId are passed exactly as given.
        params.put("trainId", TextUtils.isEmpty(trainId)?"":trainId);
        params.put("chapterId", chapterId);
        params.put("sectionId", sectionId);
        params.put("userId", Constant.getUserId());

        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                System.out.println("DEMOAPP--------clearExamLog-");
                try {
                    // If the view throws while handling the reset, the user still sees the failure
                    // toast in the catch block, even though the server reported success.
                    view.onResetRequested();
                } catch (Exception e) {
                    e.printStackTrace();
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }

            @Override
            public void onError(String msg, String code) {
                if (!TextUtils.isEmpty(msg)){
                    CtoApplication.getInstance().showCenterToast(msg);
                }else{
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }
        }));
    }

    /**
     * Asks the server whether an error report is allowed for one question. The whole response
     * object is deserialized into CorrectErrCountBean, and questionId and currentIndex are passed
     * back unchanged, so the view can tie the answer to the question it asked about.
     */
    @Override
    public void checkCanSubmitError(String questionId, int currentIndex) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "can-submit-error");
        params.put("userId", Constant.getUserId());
        params.put("questionId", questionId);
        // params is reassigned to the map returned by addChannelParams, and that map is the one
        // enqueued below.
        params= HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler=new BaseResponseHandler(
                new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject data)
                    {
                        try{
                            System.out.println("DEMOAPP-------onBusinessSuccess--");
                            Gson gson=new GsonBuilder().serializeNulls().create();
                            // If Gson fails on the response, the catch block reports
                            // onLoadFailed(null, null), so the view sees one failure path for both
                            // network errors and parse errors.
                            CorrectErrCountBean correctErrCountBean=gson.fromJson(data.toString(),CorrectErrCountBean.class);
                            view.onCorrectErrCheck(correctErrCountBean,questionId,currentIndex);

                        }catch (Exception e){
                            e.printStackTrace();
                            view.onLoadFailed(null,null);
                        }

                    }

                    @Override
                    public void onError(String msg, String code){

                        view.onLoadFailed(msg,code);
                    }
                });

        HttpUtils.enqueueGet(Constant.Address.baseUrl ,
                params, responseHandler);
    }

    /**
     * Submits a finished section. submitTime is sent under the key examTime, origin is always "1",
     * and a null or empty version becomes an empty value. The server's submit_id goes to
     * onResultReady.
     */
    @Override
    public void submitTask(String sectionId, String submitTime, String doing, String answer, String version, String trainId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "task-submit");
        params.put("userId", Constant.getUserId());
        params.put("sectionId", sectionId);
        params.put("trainId", trainId);
        params.put("examTime", submitTime);
        params.put("origin", "1");
        params.put("answer", answer);
        params.put("version", TextUtils.isEmpty(version)?"":version);
        TreeMap<String, String> extend = HttpUtils.addChannelParams(params);

        BaseResponseHandler responseHandler=new BaseResponseHandler(
                new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject data)
                    {
                        try {
                            // getString, unlike optString, throws when submit_id is missing. That
                            // turns a success response without an id into onSubmitFailed(null,
                            // null).
                            String submitId=data.getString("submit_id");
                            view.onResultReady(submitId);
                        }catch (Exception e){
                            e.printStackTrace();
                            view.onSubmitFailed(null,null);
                        }


                    }

                    @Override
                    public void onError(String msg, String code){

                        view.onSubmitFailed(msg,code);
                    }
                });

        HttpUtils.enqueueGet(Constant.Address.baseUrl ,
                extend, responseHandler);
    }

    /**
     * Sends the user's error report for one question, with feedBack under the key errorInfo. Any
     * success response, whatever its content, calls onSubmitSuccess with the caller's currentIndex
     * and an empty message. Failures go to view.onError.
     */
    @Override
    public void submitError(String examId, String questionId, String feedBack, int currentIndex) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "error-submit");
        params.put("userId", Constant.getUserId());
        params.put("questionId", questionId);
        params.put("errorInfo", feedBack);
        params.put("examId", examId);
        TreeMap<String, String> extend = HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler=new BaseResponseHandler(
                new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject data)
                    {
                        view.onSubmitSuccess(currentIndex,"");
                    }

                    @Override
                    public void onError(String msg, String code){

                        view.onError(msg,code);
                    }
                });

        HttpUtils.enqueueGet(Constant.Address.baseUrl ,
                extend, responseHandler);
    }

    //保存练习进度
    @Override
    public void saveSectionProgress(String trainId, String sectionId, String total_question_count, String leftTimeOriginValue, String answerId, String goodType, String s, String questionId, String currentIndex, String examId, String examTime, String mSubmitTime, String isSaveProgress, String join_id) {
        // Several arguments are renamed for the server. join_id goes out as username,
        // leftTimeOriginValue as totalAnswer, examTime as answerTimeAt, mSubmitTime as saveTimeAt,
        // currentIndex as questionIndex and answerId as answer. On success the view gets
        // onLoading(true), and on failure it gets onSaveFailed.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "save-section-progress");
        params.put("username", join_id);
        params.put("totalQuestions", total_question_count);
        params.put("totalAnswer", leftTimeOriginValue);
        params.put("answerTimeAt", examTime);
        params.put("saveTimeAt", mSubmitTime);
        params.put("questionIndex", currentIndex);

        params.put("sectionId", sectionId);
        params.put("questionId", questionId);
        params.put("answer", answerId);
        params.put("trainId", trainId);
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // An exception thrown by the view here is turned into onSaveFailed(null,
                    // null), so the view may get both calls for one request.
                    view.onLoading(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onSaveFailed(null,null);
                }
            }

            @Override
            public void onError(String msg, String code) {

                view.onSaveFailed(msg,code);
            }
        }));
    }

    //做题过程中保存练习进度
    @Override
    public void saveProgress(String trainId, String sectionId, String total_question_count, String leftTimeOriginValue, String answerId, String goodType, String s, String questionId, String currentIndex, String examId, String examTime, String mSubmitTime, String isSaveProgress, String join_id) {
        // Builds exactly the same request as saveSectionProgress and differs only in the
        // callbacks. Success calls view.onReset, and failure is only printed, so the view never
        // hears of a failed save.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "save-section-progress");
        params.put("username", join_id);
        params.put("totalQuestions", total_question_count);
        params.put("totalAnswer", leftTimeOriginValue);
        params.put("answerTimeAt", examTime);
        params.put("saveTimeAt", mSubmitTime);
        params.put("questionIndex", currentIndex);

        params.put("sectionId", sectionId);
        params.put("questionId", questionId);
        params.put("answer", answerId);
        params.put("trainId", trainId);
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                System.out.println("DEMOAPP------getSaveExamDataDuringSuccess---");
                try {
                    view.onReset();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                System.out.println("DEMOAPP------getSaveExamDataDuringFailure---");
            }
        }));
    }

    //将答案列表转换成DataBean
    private List<DataBean> toDataBeans(List<CEQuestionInfo> questionInfoList, int examId) {

        try {
            List<DataBean> dataBeanList = new ArrayList<>();
            for (int i = 0; i < questionInfoList.size(); i++) {
                Gson gson = new Gson();
                DataBean dataBean = new DataBean();
                if (questionInfoList.get(i).getAnswer() != null && !questionInfoList.get(i).getAnswer().isEmpty()) {
                    dataBean.setUser_answer(questionInfoList.get(i).getAnswer());
                }
                if (questionInfoList.get(i).getAnswer_arr() != null && !questionInfoList.get(i).getAnswer_arr().isEmpty()) {
                    dataBean.setAnswer_imgs(questionInfoList.get(i).getAnswer_arr());
                }
                dataBean.setCurrent_pos(questionInfoList.get(i).getQindex() - 1);
                dataBean.setNumber(questionInfoList.get(i).getQindex());
                dataBean.setExam_id(examId);
                dataBean.setUserId(Constant.getUserId());
                dataBean.setQuestion_type(questionInfoList.get(i).getQuestion_type());
                dataBean.setAnswer_type(questionInfoList.get(i).getAnswer_type());
                dataBean.setId(questionInfoList.get(i).getId() + "_" + examId + "_" + Constant.getUserId());
                dataBeanList.add(dataBean);
            }
            return dataBeanList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Package-private. It holds the subscription created by the latest saveExamData call, and each
     * new call overwrites it without disposing the previous one.
     */
    Disposable requestDisposable;

    /**
     * Zips two single-value sources, each subscribed on the io scheduler. One gives the examine
     * bean or a blank ExamineBean when it is null, and the other gives the bean list or an empty
     * list when it is null. The combiner builds an ExamineInfoDB and may restore answers. The
     * result is delivered on the Android main thread to onExerciseLoaded together with the
     * original ExerciseData.
     */
    private void saveExamData(ExerciseData data, List<DataBean> dataBeans, String trianId) {

        requestDisposable = Observable.zip(
                Observable.create(new ObservableOnSubscribe<ExamineBean>() {
                    @Override
                    public void subscribe(ObservableEmitter<ExamineBean> emitter) throws Exception {
                        ExamineBean examineBean = data.getExamine();
                        if (examineBean != null) {
                            emitter.onNext(examineBean);
                        } else {
                            emitter.onNext(new ExamineBean());
                        }
                        // Each source emits exactly one item and completes, so zip produces
                        // exactly one ExamineInfoDB.
                        emitter.onComplete();

                    }
                }).subscribeOn(Schedulers.io()),
                Observable.create(new ObservableOnSubscribe<List<DataBean>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<DataBean>> emitter) throws Exception {

                        List<DataBean> dbBeans = dataBeans;
                        if (dbBeans == null) {
                            dbBeans = new ArrayList<DataBean>();
                        }
                        emitter.onNext(dbBeans);
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io()),
                new BiFunction<ExamineBean, List<DataBean>, ExamineInfoDB>() {
                    @Override
                    public ExamineInfoDB apply(ExamineBean examineBean, List<DataBean> dataBeans) throws Exception {

                        ExamineInfoDB examineInfoDB = new ExamineInfoDB(examineBean, dataBeans);
                        // Answers are restored into AnswerManage only for a nonzero exam id. This
                        // runs on a background thread before the main-thread delivery, so the
                        // answers are in place when the view receives the result.
                        if (examineBean.getExam_id() != 0) {
                            applyAnswers(dataBeans);
                        }
                        return examineInfoDB;
                    }
                }
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ExamineInfoDB>() {
                    @Override
                    public void accept(ExamineInfoDB examineInfoDB) throws Exception {
                        view.onExerciseLoaded(data, examineInfoDB);
                    }
                });
    }

    /**
     * The field is read once into a local. Calling this before any load, or again after disposal,
     * does nothing.
     */
    public void cancelRequest() {
        Disposable disposable = requestDisposable;
        if (disposable != null && !disposable.isDisposed()) {
            requestDisposable.dispose();
        }
    }

    //填充答案
    private void applyAnswers(List<DataBean> dataBeans) {
        // Each answer is stored under the question's current_pos. Null or empty user answers store
        // nothing, and question types outside both branches are skipped entirely.
        for (DataBean questionInfo : dataBeans) {
            int current_pos = questionInfo.getCurrent_pos();
            List<String> user_answer = questionInfo.getUser_answer();
            int question_type = questionInfo.getQuestion_type();
            int answer_type = questionInfo.getAnswer_type();
            // These types are stored as a TreeSet, which sorts and removes duplicates. For
            // example, the answer ["C", "A", "A"] is stored as {A, C}.
            if (question_type == 1 || question_type == 2 || question_type == 3 || question_type == 7
                    || question_type == 8 || question_type == 9 || question_type == 11 || question_type == 12
                    || question_type == 13 || (question_type == 10 && answer_type == 1)
                    || (question_type == 10 && answer_type == 2) || (question_type == 10 && answer_type == 3)) {
                if (user_answer != null && !user_answer.isEmpty()) {
                    TreeSet<String> answerSet = new TreeSet<>(user_answer);
                    AnswerManage.getInstance().putTreeAnswer(current_pos, answerSet);
                }
            } else if (question_type == 4 || question_type == 5 || question_type == 6 || question_type == 14
                    || (question_type == 10 && answer_type == 5)) {
                if (user_answer != null && !user_answer.isEmpty()) {
                    AnswerManage.getInstance().putListAnswer(current_pos, user_answer);
                }
                List<String> answer_imgs = questionInfo.getAnswer_imgs();
                // Images are restored only for the listed types and only when the image list is
                // non-empty. Type 4 stores its list answer but never images.
                if ((question_type == 5 || question_type == 6 || question_type == 14
                        || (question_type == 10 && answer_type == 5) || (question_type == 10 && answer_type == 6))
                        && answer_imgs != null && !answer_imgs.isEmpty()) {
                    AnswerManage.getInstance().putTextAnswer(current_pos, answer_imgs);
                }
            }
        }
    }

    //保留与题目对应的本地答案，并按题目序号更新位置
    private List<DataBean> matchLocalAnswers(ExerciseData data, List<DataBean> localBeans) {
        // Keeps each local bean whose id equals questionId_examId_userId for some loaded question.
        // The result follows the order of localBeans, the first matching question wins, and locals
        // with no match are dropped.
        try {
            int examId = data.getExamine().getExam_id();
            List<DataBean> questionBeans = data.getQuestion().getData();
            ArrayList<DataBean> matchedBeans = new ArrayList<>();
            for (DataBean localBean : localBeans) {
                String id = localBean.getId();
                for (DataBean questionBean : questionBeans) {
                    if (TextUtils.equals(id, questionBean.getQuestion_id() + "_" + examId + "_" + Constant.getUserId())) {
                        // The question index is treated as 1-based and shifted to a 0-based
                        // position: index 5 sets current_pos 4. An index below 1 leaves the stored
                        // position unchanged, but the bean is still kept.
                        int index = questionBean.getIndex();
                        if (index >= 1) {
                            index--;
                            localBean.setCurrent_pos(index);
                        }
                        matchedBeans.add(localBean);
                        break;
                    }
                }
            }
            return matchedBeans;
        } catch (Exception e) {
            e.printStackTrace();
            // If the examine or question data is missing and an exception occurs, the input list
            // is returned unfiltered and with its positions unchanged.
            return localBeans;
        }
    }

}
