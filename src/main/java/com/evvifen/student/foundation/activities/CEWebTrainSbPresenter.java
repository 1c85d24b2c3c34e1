/*
 * Runs a chapter-practice screen's server calls and relays each outcome to its view. submit
 * fetches the user's saved progress for an exam, writes the resume position and every returned
 * answer to the local database, then passes the time, exam id, version and section id to
 * view.showContent. The two load overloads ask the server to reset the practice log of a section
 * or of an assembly, and call view.hideContent or view.reset on success. A failed request shows
 * the server's message as a toast, or a generic retry message when that is empty. Answers are
 * saved on an RxJava io thread, so showContent can run before the rows are written.
 */
package com.evvifen.student.foundation.activities;

import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise.CEGroupBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.DataBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExamineBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.QuestionInfo;
import com.evvifen.student.download.db.DbContract;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CEWebTrainSbPresenter implements CEWebTrainSbContract.Presenter {
    /**
     * Created in the constructor and shared by the submit callback and the background thread in
     * saveAnswers.
     */
    private DbContract.Presenter dbPresenter;
    private ArrayList<CEGroupBean> groupList = new ArrayList<>();
    private final CEWebTrainSbContract.View<ArrayList<CEGroupBean>> view;

    public CEWebTrainSbPresenter(CEWebTrainSbContract.View<ArrayList<CEGroupBean>> view) {
        this.view = view;
        dbPresenter = new DbPresenter();
    }

    @Override
    public void submit(final String examId, final String version, final String sectionId) {
        // TreeMap keeps the parameters sorted by key; addChannelParams adds to this same map, so
        // it has to run before enqueueSignedGet.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "get-process");
        params.put("user_id", Constant.getUserId());
        params.put("check_chapter", "1");
        params.put("ids", examId);
        // A null or empty version is sent as an empty string, so the version parameter is always
        // present.
        String tempVersion = !TextUtils.isEmpty(version) ? version : "";
        params.put("version", tempVersion);
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The server's index is 1-based and pause_pos is 0-based, so index 5 is stored
                    // as pause_pos 4. The id joins exam and user, such as "12_345", which gives
                    // each user a separate progress row per exam.
                    if (response.has("index")) {
                        int index = response.getInt("index");
                        ExamineBean examineBean = new ExamineBean();
                        examineBean.setUserId(Constant.getUserId());
                        examineBean.setId(examId + "_" + Constant.getUserId());
                        // A non-numeric examId makes parseInt throw here; the catch below then
                        // skips showContent.
                        examineBean.setExam_id(Integer.parseInt(examId));
                        examineBean.setPause_pos(index - 1);
                        dbPresenter.saveEntity(examineBean);
                    }
                    if (response.has("answer")) {
                        JSONArray questionList = response.getJSONArray("answer");
                        // Gson turns the JSON answer array into QuestionInfo objects, which
                        // saveAnswers then writes asynchronously.
                        List<QuestionInfo> questions = new Gson().fromJson(questionList.toString(), new TypeToken<List<QuestionInfo>>() {
                        }.getType());
                        saveAnswers(questions, Integer.parseInt(examId));
                    }
                    // A response without "time" gives 0.
                    int time;
                    if (response.has("time")) {
                        time = response.getInt("time");
                    } else {
                        time = 0;
                    }
                    // This runs only if nothing above threw; any exception just prints a stack
                    // trace, so the view gets no callback and the user sees no toast.
                    view.showContent(time, examId, version,sectionId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error_str, String error_code) {
                // Falls back to the generic message when the server sends no error text.
                if (!TextUtils.isEmpty(error_str)) {
                    CtoApplication.getInstance().showCenterToast(error_str);
                } else {
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }
        }));
    }

    @Override
    public void load(String gradeId, String subject, String sbId) {
        TreeMap<String, String> etcParam = new TreeMap<String, String>();
        // Asks the server to reset the practice log of section sbId for the current user.
        etcParam.put("do", "exam/chapter");
        etcParam.put("m", "reset-practise-log");
        etcParam.put("userId", Constant.getUserId());
        etcParam.put("sectionId", sbId);
        HttpUtils.addChannelParams(etcParam);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, etcParam, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // If the view throws while hiding its content, the exception is caught and the
                    // generic failure toast is shown.
                    view.hideContent();
                } catch (Exception e) {
                    e.printStackTrace();
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }

            @Override
            public void onError(String error_str, String error_code) {
                if (!TextUtils.isEmpty(error_str)) {
                    CtoApplication.getInstance().showCenterToast(error_str);
                } else {
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }
        }));
    }

    @Override
    public void load(String parentAssemblyId) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "exam/chapter");
        // Resets the log for the whole assembly, where the overload above resets a single section.
        map.put("m", "reset-chapter-practise-log");
        map.put("userId", Constant.getUserId());
        map.put("assemblyId", parentAssemblyId);
        Logger.debug("authDev: 清除做题记录："+parentAssemblyId);
        HttpUtils.addChannelParams(map);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, map, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Same failure handling as the section reset: a throwing view leads to the
                    // generic toast.
                    view.reset();
                } catch (Exception e) {
                    e.printStackTrace();
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }

            @Override
            public void onError(String error_str, String error_code) {
                if (!TextUtils.isEmpty(error_str)) {
                    CtoApplication.getInstance().showCenterToast(error_str);
                } else {
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }
        }));
    }

    /**
     * Turns each QuestionInfo into a DataBean row and saves it through dbPresenter on an io
     * thread; the caller gets nothing back and does not wait.
     */
    private void saveAnswers(final List<QuestionInfo> answers, final int examId) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                Logger.log(Logger.Level.DEBUG, "saveOrUpdateAnswer" + "---ThreadId:" + Thread.currentThread().getId() + "--ThreadName:" + Thread.currentThread().getName());
                for (int i = 0; i < answers.size(); i++) {
                    Gson gson = new Gson();
                    DataBean dataBean = new DataBean();
                    // A choice answer is kept as a list and also as a JSON string, so ["A","C"]
                    // gives user_answer_string ["A","C"] in JSON form; an empty or null list
                    // leaves both unset.
                    if (answers.get(i).getAnswer() != null && !answers.get(i).getAnswer().isEmpty()) {
                        List<String> list = answers.get(i).getAnswer();
                        dataBean.setUser_answer(list);
                        if (list != null && list.size() > 0) {
                            dataBean.setUser_answer_string(gson.toJson(list));
                        }
                    }
                    // A non-empty text answer is passed to setUser_answer after the choice list,
                    // so when both exist the text call is the last one made.
                    if (answers.get(i).getAnswer_text() != null && !answers.get(i).getAnswer_text().isEmpty()) {
                        dataBean.setUser_answer(answers.get(i).getAnswer_text());
                    }
                    // Image answers get the same list-plus-JSON treatment as choice answers.
                    if (answers.get(i).getAnswer_imgs() != null && !answers.get(i).getAnswer_imgs().isEmpty()) {
                        List<String> list1 = answers.get(i).getAnswer_imgs();
                        dataBean.setAnswer_imgs(list1);
                        if (list1 != null && list1.size() > 0) {
                            dataBean.setAnswer_imgs_string(gson.toJson(list1));
                        }
                    }
                    // qindex is 1-based: qindex 3 gives current_pos 2 and number 3.
                    dataBean.setCurrent_pos(answers.get(i).getQindex()-1);
                    dataBean.setNumber(answers.get(i).getQindex());
                    dataBean.setExam_id(examId);
                    dataBean.setUserId(Constant.getUserId());
                    dataBean.setQuestion_type(answers.get(i).getQuestion_type());
                    dataBean.setAnswer_type(answers.get(i).getAnswer_type());
                    // The row id joins question, exam and user, for example "77_12_345".
                    dataBean.setId(answers.get(i).getId() + "_" + examId + "_" + Constant.getUserId());
                    dbPresenter.saveEntity(dataBean);
                }
                // Emits a single true once every row has been handed to saveEntity; the consumer
                // below ignores it.
                e.onNext(true);
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {

                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        
                    }
                });

    }


}
