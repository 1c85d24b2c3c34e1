/*
 * Serves the rank and score screen of an exam: each public method builds a sorted parameter map
 * with do=exam, a method name in m, the user id and call-specific values. It adds channel
 * parameters through HttpUtils and sends a GET to the base URL. Successful responses are parsed
 * with Gson or JSONObject and passed to the RankContract view. Errors go to onBusinessFailed.
 * loadProgress also writes the pause position and the fetched answers to the local database
 * through DbPresenter, with the answers saved on an RxJava io thread. getExamine and deleteAnswers
 * work only on that database.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_point_bank;

import android.text.TextUtils;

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

import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankPresenter implements RankContract.Presenter {

    /**
     * Created by the constructor and shared by getExamine, deleteAnswers, loadProgress and
     * saveAnswers.
     */
    private DbContract.Presenter dbPresenter;
    public final RankContract.View<RankData> view;


    /**
     * The view receives every result and failure callback. Each presenter builds its own
     * DbPresenter.
     */
    public BankPresenter(RankContract.View<RankData> view) {
        this.view = view;
        dbPresenter = new DbPresenter();
    }

    @Override
    public ExamineBean getExamine(int exam_id) {
        // Reads synchronously from the local database on the caller's thread.
        return dbPresenter.queryExamine(exam_id);
    }

    @Override
    public void resetExam(String exam_id) {
        // The reset request uses snake_case user_id and the check_chapter flag, like loadProgress,
        // while the rank and score calls use userId.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "save-process-reset");

        //公共参数
        params.put("user_id", Constant.getUserId());
        params.put("check_chapter", "1");

        //业务参数
        params.put("id", exam_id);

        HttpUtils.addChannelParams(params);

        // A successful reset notifies the view of nothing. Only errors are passed on.
        BaseResponseHandler baseResponseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onError(String msg, String code) {
                view.onBusinessFailed(msg, code);
            }
        });
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, baseResponseHandler);
    }

    @Override
    public void loadRank(int page, String exam_id, String rankLimit, String version) {
        // The page number is sent as a string, e.g. page 2 becomes "2". rankLimit and exam_id are
        // passed through unchanged.
        TreeMap<String, String> params = new TreeMap<>();
        //common parameter
        params.put("do", "exam");
        params.put("m", "get-score-rank");
        params.put("userId", Constant.getUserId());

        //business parameter
        params.put("page", String.valueOf(page));
        params.put("limit", rankLimit);
        params.put("examId", exam_id);

        // A null or empty version is sent as an empty string, so the key is always present.
        version = TextUtils.isEmpty(version) ? "" : version;
        params.put("version", version);

        // Unlike the other requests, this one sends the map returned by addChannelParams.
        TreeMap<String, String> rankParams = HttpUtils.addChannelParams(params);


        BaseResponseHandler baseResponseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    // The whole response is mapped onto RankData. Any parse exception becomes
                    // onBusinessFailed with null message and code.
                    RankData rankData = gson.fromJson(response.toString(), RankData.class);
                    view.showRank(rankData);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                view.onBusinessFailed(msg, code);
            }
        });

        // 执行请求
        HttpUtils.enqueueGet(Constant.Address.baseUrl, rankParams, baseResponseHandler);
    }

    @Override
    public void loadBestScore(String trainId, String exam_id, String isTask,String examType, String version) {
        // Fetches the user's best score, which is parsed into HeaderData and passed to
        // showBestScore.
        TreeMap<String, String> params = new TreeMap<>();
        //common parameter
        params.put("do", "exam");
        params.put("m", "get-user-best-score2");
        params.put("userId", Constant.getUserId());

        // trainId and version are normalised to "" when null or empty. isTask and examType are put
        // into the map as given.
        trainId = TextUtils.isEmpty(trainId) ? "" : trainId;
        params.put("trainId", trainId);
        params.put("isTask", isTask);
        params.put("examId", exam_id);
        params.put("examType", examType);
        version = TextUtils.isEmpty(version) ? "" : version;
        params.put("version", version);
        HttpUtils.addChannelParams(params);

        BaseResponseHandler baseResponseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    HeaderData headerData = gson.fromJson(response.toString(), HeaderData.class);
                    view.showBestScore(headerData);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                view.onBusinessFailed(msg, code);
            }
        });

        // 执行请求
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, baseResponseHandler);



    }

    /**
     * Removes locally stored answers by exam id, without any network call.
     */
    @Override
    public void deleteAnswers(int exam_id) {
        //清空答案数据库
        dbPresenter.removeByOrigType(exam_id);
    }


    @Override
    public void loadProgress(final String exam_id, String version) {
        // Fetches saved progress for one exam. exam_id must be a numeric string, because it is
        // parsed with Integer.parseInt before saving.
        TreeMap<String, String> params = new TreeMap<>();

        //公共参数
        params.put("do", "exam");
        params.put("m", "get-process");
        params.put("user_id", Constant.getUserId());
        params.put("check_chapter", "1");

        //业务参数
        params.put("ids", exam_id);
        version = TextUtils.isEmpty(version) ? "" : version;
        params.put("version", version);

        HttpUtils.addChannelParams(params);

        BaseResponseHandler baseResponseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    List<QuestionInfo> answers = null;
                    if (response.has("index")) {//index 1,2,3,4
                        // The server's index is 1-based and the pause position is 0-based, e.g.
                        // index 3 is stored as pause_pos 2.
                        int index = response.getInt("index");
                        ExamineBean examineBean = new ExamineBean();
                        examineBean.setUserId(Constant.getUserId());
                        // The row id combines exam and user, e.g. exam "12" for user "u7" gives
                        // "12_u7", so each user keeps one progress row per exam.
                        examineBean.setId(exam_id + "_" + Constant.getUserId());
                        examineBean.setExam_id(Integer.parseInt(exam_id));
                        examineBean.setPause_pos(index - 1);
                        dbPresenter.saveEntity(examineBean);
                    }
                    if (response.has("answer")) {//答案
                        JSONArray answerArray = response.getJSONArray("answer");
                        Gson gson = new Gson();
                        // The answer array is converted to QuestionInfo objects and stored
                        // asynchronously. The same list is then passed to the view.
                        answers = gson.fromJson(answerArray.toString(), new TypeToken<List<QuestionInfo>>() {
                        }.getType());
                        saveAnswers(answers, Integer.parseInt(exam_id));
                    }
                    // Missing keys leave the defaults: answers null, time 0, isFinish false.
                    // isFinish is read from the is_delete key.
                    int time = 0;
                    boolean isFinish = false;
                    if (response.has("time")) {
                        time = response.getInt("time");
                    }
                    if (response.has("is_delete")) {
                        isFinish = response.getBoolean("is_delete");
                    }
                    // The view is called right after saving starts, so the database writes begun
                    // by saveAnswers may still be running.
                    view.showAnswers(answers, time, isFinish);


                } catch (Exception e) {
                    // Any exception here is printed, and the view receives no callback at all.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                view.onBusinessFailed(msg, code);
            }
        });
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, baseResponseHandler);

    }

    /**
     * Writes one DataBean per question on an io thread. The subscriber ignores the result, and no
     * error handler is attached.
     */
    private void saveAnswers(final List<QuestionInfo> questions, final int exam_id) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                Logger.log(Logger.Level.DEBUG, "saveOrUpdateAnswer---ThreadId:" + Thread.currentThread().getId() +
                        "--ThreadName:" + Thread.currentThread().getName());

                for (int i = 0; i < questions.size(); i++) {
                    Gson gson = new Gson();
                    DataBean dataBean = new DataBean();

                    // A non-empty answer list is stored both as a list and as its Gson JSON
                    // string.
                    if (questions.get(i).getAnswer() != null && !questions.get(i).getAnswer().isEmpty()) {
                        List<String> userAnswers = questions.get(i).getAnswer();
                        dataBean.setUser_answer(userAnswers);
                        if (userAnswers != null && userAnswers.size() > 0) {
                            dataBean.setUser_answer_string(gson.toJson(userAnswers));
                        }
                    }

                    // A non-empty answer text is passed to setUser_answer after the list.
                    // user_answer_string keeps the JSON of the list.
                    if (questions.get(i).getAnswer_text() != null && !questions.get(i).getAnswer_text().isEmpty()) {
                        dataBean.setUser_answer(questions.get(i).getAnswer_text());
                    }

                    if (questions.get(i).getAnswer_imgs() != null && !questions.get(i).getAnswer_imgs().isEmpty()) {
                        List<String> answer_imgs = questions.get(i).getAnswer_imgs();
                        dataBean.setAnswer_imgs(answer_imgs);
                        if (answer_imgs != null && answer_imgs.size() > 0) {
                            dataBean.setAnswer_imgs_string(gson.toJson(answer_imgs));
                        }
                    }

                    // qindex is 1-based. current_pos stores it 0-based and number keeps it as is,
                    // e.g. qindex 4 gives position 3, number 4.
                    dataBean.setCurrent_pos(questions.get(i).getQindex() - 1);
                    dataBean.setNumber(questions.get(i).getQindex());
                    dataBean.setExam_id(exam_id);
                    dataBean.setUserId(Constant.getUserId());
                    dataBean.setQuestion_type(questions.get(i).getQuestion_type());
                    dataBean.setAnswer_type(questions.get(i).getAnswer_type());

                    // The id joins question, exam and user, e.g. question 17, exam 5, user "u7"
                    // gives "17_5_u7", so one question has one answer row per exam and user.
                    String itemID = questions.get(i).getId() + "_" + exam_id + "_" + Constant.getUserId();
                    dataBean.setId(itemID);

                    dbPresenter.saveEntity(dataBean);
                }

                emitter.onNext(true);
                emitter.onComplete();


            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<Boolean>() {
            // The single true value emitted after all saves is discarded.
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // do nothing
            }
        });

    }

    @Override
    public void checkExamEndTime(String train_id) {
        // Asks the server whether the training's exam period has ended. Results go to showStatus
        // and showMessage.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "check-exam-end-time");
        params.put("userId", Constant.getUserId());
        params.put("train_id", train_id);

        HttpUtils.addChannelParams(params);


        BaseResponseHandler baseResponseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    System.out.println("ExamCheck---------");
                    if (response.has("status")) {
                        // status is read as a string and parsed to an int. If parsing fails, the
                        // exception is caught, so showMessage is not called either.
                        view.showStatus(Integer.parseInt(response.getString("status")));
                    }
                    if (response.has("msg")) {
                        view.showMessage(response.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                // A failed check only prints a line. The view is not notified.
                System.out.println("ExamCheck---------");
            }
        });
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, baseResponseHandler);

    }

}
