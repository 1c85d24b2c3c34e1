/*
 * Talks to the "exam/user-wrong" and "exam/collect" endpoints for a practice screen and reports
 * every outcome to a view. Each request method fills a TreeMap of parameters, adds channel
 * parameters through HttpUtils and queues the request with HttpUtils.enqueueSignedGet. A
 * ResponseParser callback then routes parsed data or the error to the view. The two detail fetches
 * append each page to the shared dataBeans list and then run four steps in a fixed order:
 * addMissingAnswers restores matching local records into savedBeans, mergeAnswers adds server
 * answers that are not yet saved, applyConfirmed copies the flags onto the questions, and
 * loadExamine caches the answers in AnswerManage off the main thread and hands the result to the
 * view on the main thread. Saved records and loaded questions are matched by a composite id made
 * of question id, exam or subject id and user id, joined by underscores.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_new_history;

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
 * Holds the view it reports to and two lists that live across calls: dataBeans, which grows with
 * every detail page, and savedBeans, which collects the records whose answers are restored. No
 * method here clears either list, so repeated fetches keep adding to them unless setLists swaps
 * them out.
 */
public class CHTrainExercisePresenter2 implements CHTrainExerciseContract2.Presenter {
    /**
     * Every question parsed by fetchWrongDetail or fetchCollectDetail is appended here, page after
     * page. This same list object is set as the question data of each ExerciseData built, so the
     * items that mergeAnswers changes are the ones the view receives.
     */
    private List<DataBean> dataBeans = new ArrayList<>();
    /**
     * Records whose answers should be restored, keyed by composite id. addMissingAnswers and
     * mergeAnswers add to it, applyConfirmed reads it, and loadExamine hands it to the view and to
     * updateAnswerManage.
     */
    private List<DataBean> savedBeans = new ArrayList<>();

    private CHTrainExerciseContract2.View view;
    private DbContract.Presenter dbPresenter;

    public CHTrainExercisePresenter2(CHTrainExerciseContract2.View view) {
        this.view = view;

        dbPresenter = new DbPresenter();
    }

    /**
     * Moves answers that came with the loaded questions into savedBeans. A question qualifies when
     * it has a non-empty user answer, has no id yet, and its composite id is not already saved; it
     * is then stamped with the id, position, exam and user and marked confirmed and committed.
     * Both detail fetches run this after addMissingAnswers, so a local record restored there takes
     * precedence over the server answer with the same id.
     */
    private void mergeAnswers(int examId) {
        // No loaded questions means nothing to merge; this also covers a null list set through
        // setLists.
        if ((dataBeans == null) || (dataBeans.size() == 0)) {
            return;
        }
        // The saved ids are gathered once, before the loop; entries added below are not put into
        // this list, so the check only covers ids that were saved before this call.
        ArrayList<String> ids = new ArrayList<>();
        if (savedBeans != null) {
            for (int i = 0; i < savedBeans.size(); i++) {
                ids.add(savedBeans.get(i).getId());
            }
        }

        for (int i = 0; i < dataBeans.size(); i++) {
            DataBean dataBean = dataBeans.get(i);

            List<String> userAnswer = dataBean.getUser_answer();
            // The composite key used by every matching step in this class, e.g. question 57 in
            // exam 3 for user 88 gives "57_3_88".
            String id = dataBean.getQuestion_id() + "_" + examId + "_" + Constant.getUserId();
            // A bean merged on an earlier page load already carries an id, so the empty-id test
            // keeps later page loads from adding it a second time.
            if (userAnswer != null
                    && userAnswer.size() > 0
                    && !ids.contains(id)
                    && TextUtils.isEmpty(dataBean.getId())) {
                //本地有答案且尚未保存，添加本地答案
                dataBean.setId(id);
                // The question index is 1-based and current_pos is 0-based: index 5 becomes
                // position 4, the key updateAnswerManage later caches the answer under.
                dataBean.setCurrent_pos(dataBean.getIndex() - 1);
                dataBean.setHasConfirmed(1);
                dataBean.setUserId(Constant.getUserId());
                dataBean.setExam_id(examId);
                dataBean.setCommitted(1);
                // The bean itself is added, not a copy, so the same object sits in dataBeans, in
                // the question list and in savedBeans.
                savedBeans.add(dataBean);
            }
        }
    }

    /**
     * 应用确认结果到题目上
     */
    private void applyConfirmed(final ExerciseData data, final List<DataBean> saveDataList) {
        // Copies the confirmation flag and the right or wrong result from each saved record onto
        // every loaded question with the same composite key, building each question's key from
        // that record's exam id. Records without an id are skipped. A null list does nothing, and
        // any exception, for example from a question bean that was never attached, is printed and
        // stops the remaining updates.
        if (saveDataList == null) {
            return;
        }

        try {
            List<DataBean> list = data.getQuestion().getData();
            //先把之前的数据更新
            for (int i = 0; i < saveDataList.size(); i++) {
                DataBean dataBean = saveDataList.get(i);
                int examId = dataBean.getExam_id();
                String id = dataBean.getId();
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                for (int j = 0; j < list.size(); j++) {
                    DataBean current = list.get(j);
                    // The inner loop has no break, so if two loaded questions share a question id,
                    // both receive the flags.
                    if (TextUtils.equals(id, (current.getQuestion_id() + "_"
                            + examId + "_" + Constant.getUserId()))) {
                        //如果有匹配结果，更新确认结果
                        current.setHasConfirmed(dataBean.isHasConfirmed());
                        current.setIsRight(dataBean.getIsRight());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscription of the most recent loadExamine call; cancelLoad disposes it.
     */
    Disposable disposable;

    /**
     * Replaces both working lists with the caller's instances, so later fetches append to and read
     * from those lists directly.
     */
    public void setLists(List<DataBean> dataBeans, List<DataBean> savedBeans) {
        this.dataBeans = dataBeans;
        this.savedBeans = savedBeans;
    }

    /**
     * 加载考试题目信息。
     */
    private void loadExamine(final ExerciseData data, final List<DataBean> saved) {
        // Two single-item sources run on the io scheduler: the examine header, with a new
        // ExamineBean substituted when none is attached, and the saved list, with an empty list
        // substituted for null. RxJava 2 does not accept null items, and the substitutes also keep
        // updateAnswerManage from ever getting null.
        final Observable<ExamineBean> observable1 = Observable
                .create(new ObservableOnSubscribe<ExamineBean>() {
                    @Override
                    public void subscribe(ObservableEmitter<ExamineBean> emitter) throws Exception {
                        ExamineBean examine = data.getExamine();
                        if (examine != null) {
                            emitter.onNext(examine);
                        } else {
                            emitter.onNext(new ExamineBean());
                        }
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io());
        Observable<List<DataBean>> observable2 = Observable.create(
                new ObservableOnSubscribe<List<DataBean>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<DataBean>> emitter)
                            throws Exception {
                        if (saved != null) {
                            emitter.onNext(saved);
                        } else {
                            emitter.onNext(new ArrayList<DataBean>());
                        }
                        emitter.onComplete();
                    }
                }
        )
                .subscribeOn(Schedulers.io());

        // zip pairs the single emission of each source, so each call produces exactly one
        // ExamineInfoDB.
        Observable<ExamineInfoDB> zip = Observable.zip(observable1, observable2,
                new BiFunction<ExamineBean, List<DataBean>, ExamineInfoDB>() {
                    @Override
                    public ExamineInfoDB apply(ExamineBean bean, List<DataBean> dataBeans)
                            throws Exception {
                        // Runs on a background thread before the item moves on, so AnswerManage
                        // already holds the restored answers by the time onExamLoaded runs; it
                        // gets the same list that goes into infoDB.
                        ExamineInfoDB infoDB = new ExamineInfoDB(bean, dataBeans);
                        updateAnswerManage(dataBeans);
                        return infoDB;
                    }
                });
        // Delivery moves to the main thread, and the view receives the caller's ExerciseData
        // together with the zipped header and saved records.
        disposable = zip
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ExamineInfoDB>() {
                    @Override
                    public void accept(ExamineInfoDB examineInfoDB) throws Exception {
                        view.onExamLoaded(data, examineInfoDB);
                    }
                });
    }

    /**
     * 获取错题考试
     *
     * @param subject 科目id
     */

    @Override
    public void fetchWrongDetail(final boolean isUpadteToken, String level, final String subject,
                                 final List<DataBean> local,
                                 String accessToken, String phoneNum, final int page, final int total) {
        // Requests one page of the user's wrong questions for a subject. level is sent as
        // high_frequency, and pageSize is fixed at 200.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam/user-wrong");
        params.put("m", "detail");
        params.put("user_subject", subject);
        params.put("high_frequency", level);
        params.put("userId", Constant.getUserId());
        params.put("page", String.valueOf(page));
        params.put("pageSize", "200");
        // The map returned by addChannelParams is the one sent with this request.
        TreeMap<String, String> treeMap = HttpUtils.addChannelParams(params);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // serializeNulls only changes how Gson writes JSON; this instance only reads
                    // the lists array.
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    ExerciseData beans = new ExerciseData();
                    int paginationTotal = 0;
                    try {
                        // Pagination has its own try block, so a malformed pagination object does
                        // not stop the questions from loading. setHasMore is called only when
                        // pagination is present, and it is false when hasNextPage is missing.
                        if (jsonObject.has("pagination")) {
                            JSONObject jsonObject2 = jsonObject.getJSONObject("pagination");
                            boolean hasNextPage = false;
                            if (jsonObject2.has("hasNextPage")) {
                                hasNextPage = jsonObject2.getBoolean("hasNextPage");
                            }
                            view.setHasMore(hasNextPage);

                            if (jsonObject2.has("total")) {
                                paginationTotal = jsonObject2.getInt("total");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // The question and examine beans are attached only when lists is a
                        // non-empty array; otherwise beans is passed on without them, and each
                        // helper below catches and prints its own failure.
                        if (jsonObject.has("lists")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("lists");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                List<DataBean> dataBeans = gson.fromJson(jsonArray.toString(), new TypeToken<List<DataBean>>() {
                                }.getType());
                                if (dataBeans != null && dataBeans.size() > 0) {
                                    // The page is appended to the shared list, and the question
                                    // data set next is the whole accumulated list: after two full
                                    // pages it holds 400 items, not 200.
                                    CHTrainExercisePresenter2.this.dataBeans.addAll(dataBeans);
                                }

                                //question
                                ExerciseData.QuestionBean question = new ExerciseData.QuestionBean();
                                question.setData(CHTrainExercisePresenter2.this.dataBeans);
                                beans.setQuestion(question);

                                //examine
                                ExamineBean examineBean = new ExamineBean();
                                // total_question is the server's overall count, not the number of
                                // items loaded so far, and it stays 0 when pagination has no
                                // total.
                                examineBean.setTotal_question(paginationTotal);
                                examineBean.setTitle("标题");
                                beans.setExamine(examineBean);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The order matters. Local records go in first, so mergeAnswers skips server
                    // answers with the same id; then the flags are applied and the examine is
                    // loaded from the resulting savedBeans. The subject string serves as the exam
                    // id in addMissingAnswers, and its parsed value does in mergeAnswers.
                    addMissingAnswers(beans, local, subject);
                    //用于合并错题本中刚刚答过的题的答案。
                    mergeAnswers(Integer.parseInt(subject));

                    applyConfirmed(beans, savedBeans);
                    loadExamine(beans, savedBeans);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached for an exception outside the inner try blocks, such as parseInt on a
                    // non-numeric subject after addMissingAnswers has already run; the view gets a
                    // null message and code.
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                // Network or server failures reach the view with the message and code unchanged.
                view.onBusinessFailed(msg, code);
            }
        };
        BaseResponseHandler finalHandler = new BaseResponseHandler(callback);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl,
                treeMap,
                finalHandler);
    }

    /**
     * 保存错题考试进度
     *
     * @param subject 科目id
     * @param answer  答案
     */

    @Override
    public void saveWrongProgress(String trainId, String subject,
                                  String phoneNum, String totalNumber, String answer,
                                  String examId, String difficulty, String source,
                                  String accessToken, String useTime, String beginTime,
                                  String templateType, String errorText, String errorType) {
        // Saves the wrong-question progress for a subject, sending the answer string as given.
        // Success calls onExitRequested(true), and a request failure calls onRequestFailed.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam/user-wrong");
        params.put("m", "save-progress");
        params.put("user_subject", subject);
        params.put("answer", answer);
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // If the view throws while handling success, the failure callback runs
                    // instead, with a null message and code.
                    view.onExitRequested(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onRequestFailed(null, null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                view.onRequestFailed(msg, code);
            }
        };
        BaseResponseHandler finalHandler = new BaseResponseHandler(callback);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl,
                params,
                finalHandler);
    }

    /**
     * 获取保存的错题进度
     *
     * @param subject 科目id
     */

    @Override
    public void getWrongProgress(final String subject) {
        // Loads the saved wrong-question progress. On success, every branch, the catch included,
        // ends in onFirstPageLoaded, and the list is empty unless lists held items that were
        // converted. Only a request failure goes to onBusinessFailed.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam/user-wrong");
        params.put("m", "get-progress");
        params.put("userId", Constant.getUserId());
        params.put("user_subject", subject);
        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {

                System.out.println("Acme---------");

                List<DataBean> beans = new ArrayList<>();
                try {

                    Gson gson = new Gson();
                    if (response.has("lists")) {
                        JSONArray jsonArray = response.getJSONArray("lists");
                        if (jsonArray == null || jsonArray.length() <= 0) {
                            view.onFirstPageLoaded(beans);
                        } else {
                            List<CEQuestionInfo> ceQuestionInfos = gson.fromJson
                                    (jsonArray.toString(), new TypeToken<List<CEQuestionInfo>>() {
                                    }.getType());
                            // Passing the parsed subject as the exam id makes these keys match the
                            // ones built by the detail fetches for the same subject. toDataBeans
                            // returns null when conversion throws, and that null is what the view
                            // receives.
                            beans = toDataBeans(ceQuestionInfos, Integer.parseInt(subject));
                            view.onFirstPageLoaded(beans);
                        }
                    } else {
                        view.onFirstPageLoaded(beans);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A non-numeric subject or a parse error in lists ends here.
                    view.onFirstPageLoaded(beans);
                }

            }

            @Override
            public void onError(String msg, String code) {
                view.onBusinessFailed(msg, code);
            }
        };
        BaseResponseHandler finalHandler = new BaseResponseHandler(callback);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl,
                params,
                finalHandler);
    }

    /**
     * Follows the same flow as getWrongProgress against the collect endpoint, but every success
     * branch reports through onNextPageLoaded instead of onFirstPageLoaded.
     */
    @Override
    /**
     * 在收藏试题中获取收藏进度。若有则显示收藏题目列表，若无则空列表。
     * @param subject 科目id
     */
    public void getCollectProgress(final String subject) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam/collect");
        params.put("m", "get-progress");
        params.put("userId", Constant.getUserId());
        params.put("user_subject", subject);

        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {

                System.out.println("Acme---------");

                List<DataBean> beans = new ArrayList<>();
                try {

                    Gson gson = new Gson();
                    if (response.has("lists")) {
                        JSONArray jsonArray = response.getJSONArray("lists");
                        if (jsonArray == null || jsonArray.length() <= 0) {
                            view.onNextPageLoaded(beans);
                        } else {
                            List<CEQuestionInfo> ceQuestionInfos = gson.fromJson
                                    (jsonArray.toString(), new TypeToken<List<CEQuestionInfo>>() {
                                    }.getType());
                            beans = toDataBeans(ceQuestionInfos, Integer.parseInt(subject));
                            view.onNextPageLoaded(beans);
                        }
                    } else {
                        view.onNextPageLoaded(beans);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onNextPageLoaded(beans);
                }

            }

            @Override
            public void onError(String msg, String code) {
                view.onBusinessFailed(msg, code);
            }
        };
        BaseResponseHandler finalHandler = new BaseResponseHandler(callback);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl,
                params,
                finalHandler);
    }

    /**
     * 填补缺失的题目
     */
    private void addMissingAnswers(final ExerciseData data, final List<DataBean> saveDataList
            , String examId) {
        // Restores local records. An entry of the caller's list is added to savedBeans when its id
        // matches a loaded question's composite key, built here with the subject string as the
        // exam id, and no entry with that id is saved yet. Entries with no id, or that match no
        // loaded question, are left out. A null list does nothing, and an exception is printed and
        // stops the pass.
        if (saveDataList == null) {
            return;
        }

        try {
            List<DataBean> list = data.getQuestion().getData();
            for (int i = 0; i < saveDataList.size(); i++) {
                DataBean dataBean = saveDataList.get(i);
                String id = dataBean.getId();
                if (TextUtils.isEmpty(id)) {
                    continue;
                }

                for (int j = 0; j < list.size(); j++) {
                    DataBean current = list.get(j);
                    if (TextUtils.equals(id, (current.getQuestion_id() + "_"
                            + (examId) + "_" + Constant.getUserId()))) {
                        // id匹配，尚未保存时加入保存列表
                        ArrayList<String> ids = new ArrayList<>();
                        // The id list is rebuilt at every match, so entries added earlier in this
                        // same pass count too, and a repeated local entry is added only once.
                        for (int k = 0; k < savedBeans.size(); k++) {
                            ids.add(savedBeans.get(k).getId());
                        }
                        if (!ids.contains(id)) {
                            // The entry's position is overwritten from the loaded question's
                            // 1-based index, e.g. index 12 gives position 11, so the restored
                            // answer is keyed by where the question sits in the loaded list.
                            dataBean.setCurrent_pos(current.getIndex() - 1);
                            savedBeans.add(dataBean);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same exam/collect save-progress request as saveCollectProgress; only the handling
     * differs. Success calls recordSavedCount, and a failure is only printed, so the view is not
     * told about it.
     */
    @Override
    /**
     * 保存收藏练习的答案
     */
    public void saveCollectExamData(String accessToken, String subject,
                                    String phoneNum, String totalNumber, String answer,
                                    String examId, String difficulty, String source,
                                    String token, String useTime, String beginTime,
                                    String templateType, String errorText, String errorType) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam/collect");
        params.put("m", "save-progress");
        params.put("user_subject", subject);
        params.put("answer", answer);
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject response) {

                System.out.println("Acme------getSaveExamDataDuringCollect---");
                try {
                    // An exception thrown by the view here is printed and nothing else happens.
                    view.recordSavedCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                System.out.println("Acme------getSaveExamDataDuringCollectFailure---");
            }
        };

        BaseResponseHandler finalHandler = new BaseResponseHandler(callback);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, finalHandler);

    }

    /**
     * 操作收藏
     *
     * @param questionId 收藏的题目id
     */

    @Override
    public void operateCollect(String questionId, final String type, String trainId) {
        // Changes the collect state through the exam-collect operate action, sending questionId,
        // type and trainId. Success passes type back to onCollectToggled, and a view exception or
        // request failure shows a centre toast.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam-collect");
        params.put("m", "operate");
        params.put("questionId", questionId);
        params.put("type", type);
        params.put("userId", Constant.getUserId());
        params.put("trainId", trainId);
        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject response) {
                System.out.println("Acme--------doCollect-");
                try {
                    view.onCollectToggled(type);
                } catch (Exception e) {
                    e.printStackTrace();
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }

            @Override
            public void onError(String msg, String code) {
                // The toast shows the error message when there is one, otherwise a generic retry
                // message.
                if (!TextUtils.isEmpty(msg)) {
                    CtoApplication.getInstance().showCenterToast(msg);
                } else {
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }
        };

        BaseResponseHandler finalHandler = new BaseResponseHandler(callback);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl,
                params,
                finalHandler);
    }

    /**
     * 加入收藏
     *
     * @param questionId 收藏的题目id
     */
    @Override
    public void addCollect(String questionId, final String type, String trainId) {
        // Adds a question to the collection, with the question id sent as qid. type is not sent;
        // on success it is passed back unchanged to onCollectToggled. A failure shows the server
        // message as a toast when it is non-empty, and a generic retry toast otherwise.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam/collect");
        params.put("m", "add");
        params.put("qid", questionId);
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject response) {
                System.out.println("Acme--------doCollect-");
                try {
                    view.onCollectToggled(type);
                } catch (Exception e) {
                    e.printStackTrace();
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }

            @Override
            public void onError(String msg, String code) {
                if (!TextUtils.isEmpty(msg)) {
                    CtoApplication.getInstance().showCenterToast(msg);
                } else {
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }
        };

        BaseResponseHandler finalHandler = new BaseResponseHandler(callback);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl,
                params,
                finalHandler);
    }

    /**
     * Mirrors addCollect, but uses the remove action.
     */
    @Override
    public void removeCollect(String questionId, final String type, String trainId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam/collect");
        params.put("m", "remove");
        params.put("qid", questionId);
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                System.out.println("Acme--------doCollect-");
                try {
                    view.onCollectToggled(type);
                } catch (Exception e) {
                    e.printStackTrace();
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }

            @Override
            public void onError(String msg, String code) {
                if (!TextUtils.isEmpty(msg)) {
                    CtoApplication.getInstance().showCenterToast(msg);
                } else {
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }
        };

        BaseResponseHandler finalHandler = new BaseResponseHandler(callback);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, finalHandler);
    }

    /**
     * 保存收藏练习进度
     *
     * @param subject 科目id
     * @param answer  答案
     */
    @Override
    public void saveCollectProgress(String trainId, String subject,
                                    String phoneNum, String totalNumber, String answer,
                                    String examId, String difficulty, String source,
                                    String token, String useTime, String beginTime,
                                    String templateType, String errorText, String errorType) {
        // Collect counterpart of saveWrongProgress: it saves the answer string for the subject and
        // calls onExitRequested(true) on success, while failures go to onRequestFailed.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam/collect");
        params.put("m", "save-progress");
        params.put("user_subject", subject);
        params.put("answer", answer);
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    view.onExitRequested(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onRequestFailed(null, null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                view.onRequestFailed(msg, code);
            }
        };
        BaseResponseHandler finalHandler = new BaseResponseHandler(callback);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl,
                params,
                finalHandler);
    }

    /**
     * 获取收藏的详细信息
     *
     * @param subject 科目id
     */

    @Override
    public void fetchCollectDetail(boolean isUpadteToken, String level,
                                   final String subject,
                                   final List<DataBean> local,
                                   String accessToken, String phoneNum,
                                   final int page, final int total) {
        // Follows the same flow as fetchWrongDetail against the collect endpoint, except that
        // level is sent as today instead of high_frequency. Both fetches append to the same
        // dataBeans, so collect pages loaded after wrong-question pages on one presenter end up in
        // one list.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam/collect");
        params.put("m", "detail");
        params.put("user_subject", subject);
        params.put("today", level);
        params.put("userId", Constant.getUserId());
        params.put("page", String.valueOf(page));
        params.put("pageSize", "200");
        TreeMap<String, String> treeMap = HttpUtils.addChannelParams(params);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    ExerciseData beans = new ExerciseData();
                    int paginationTotal = 0;
                    try {
                        if (jsonObject.has("pagination")) {
                            JSONObject jsonObject2 = jsonObject.getJSONObject("pagination");
                            boolean hasNextPage = false;
                            if (jsonObject2.has("hasNextPage")) {
                                hasNextPage = jsonObject2.getBoolean("hasNextPage");
                            }
                            view.setHasMore(hasNextPage);

                            if (jsonObject2.has("total")) {
                                paginationTotal = jsonObject2.getInt("total");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (jsonObject.has("lists")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("lists");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                List<DataBean> dataBeans = gson.fromJson(jsonArray.toString(), new TypeToken<List<DataBean>>() {
                                }.getType());
                                if (dataBeans != null && dataBeans.size() > 0) {
                                    CHTrainExercisePresenter2.this.dataBeans.addAll(dataBeans);
                                }

                                //question
                                ExerciseData.QuestionBean question = new ExerciseData.QuestionBean();
                                question.setData(CHTrainExercisePresenter2.this.dataBeans);
                                beans.setQuestion(question);

                                //examine
                                ExamineBean examineBean = new ExamineBean();
                                examineBean.setTotal_question(paginationTotal);
                                examineBean.setTitle("标题");
                                beans.setExamine(examineBean);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Same order as in fetchWrongDetail: local records first, then server answers,
                    // then the flags, then the examine load.
                    addMissingAnswers(beans, local, subject);
                    //用于合并刚刚答过的题的答案。
                    mergeAnswers(Integer.parseInt(subject));

                    applyConfirmed(beans, savedBeans);
                    loadExamine(beans, savedBeans);

                } catch (Exception e) {
                    e.printStackTrace();
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                view.onBusinessFailed(msg, code);
            }
        };
        BaseResponseHandler finalHandler = new BaseResponseHandler(callback);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl,
                treeMap,
                finalHandler);
    }

    /**
     * Turns saved-progress records into DataBean entries. Answer, answer text and answer images
     * are copied only when non-empty, position and number come from the 1-based qindex, and the id
     * is the same composite key the detail fetches build. Any exception makes the whole result
     * null rather than a partial list.
     */
    private List<DataBean> toDataBeans(List<CEQuestionInfo> ceQuestionInfoList, int examId) {
        try {
            List<DataBean> all = new ArrayList<>();
            for (int j = 0; j < ceQuestionInfoList.size(); j++) {
                Gson gson = new Gson();
                DataBean dataBean = new DataBean();
                if (ceQuestionInfoList.get(j).getAnswer() != null &&
                        !ceQuestionInfoList.get(j).getAnswer().isEmpty()) {
                    dataBean.setUser_answer(ceQuestionInfoList.get(j).getAnswer());
                }
                if (ceQuestionInfoList.get(j).getAnswer_text() != null &&
                        !ceQuestionInfoList.get(j).getAnswer_text().isEmpty()) {
                    dataBean.setAnswer_text(ceQuestionInfoList.get(j).getAnswer_text());
                }
                if (ceQuestionInfoList.get(j).getAnswer_arr() != null &&
                        !ceQuestionInfoList.get(j).getAnswer_arr().isEmpty()) {
                    dataBean.setAnswer_imgs(ceQuestionInfoList.get(j).getAnswer_arr());
                }
                // qindex 3 gives current_pos 2 and number 3.
                dataBean.setCurrent_pos(ceQuestionInfoList.get(j).getQindex() - 1);
                dataBean.setNumber(ceQuestionInfoList.get(j).getQindex());
                dataBean.setExam_id(examId);
                dataBean.setUserId(Constant.getUserId());
                dataBean.setQuestion_type(ceQuestionInfoList.get(j).getQuestion_type());
                dataBean.setAnswer_type(ceQuestionInfoList.get(j).getAnswer_type());
                // sa becomes the confirmed flag and is_right the right or wrong result.
                dataBean.setHasConfirmed(ceQuestionInfoList.get(j).getSa());
                // The record's own id fills the question-id slot, e.g. record 57, exam 3, user 88
                // gives "57_3_88".
                dataBean.setId(ceQuestionInfoList.get(j).getId() + "_" + examId + "_" + Constant.getUserId());
                dataBean.setIsRight(ceQuestionInfoList.get(j).getIs_right());

                all.add(dataBean);
            }
            return all;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 提交收藏
     *
     * @param subject   科目id
     * @param exam_time 考试时间
     * @param answer    答案
     */

    @Override
    public void submitCollect(String subject,
                              String exam_time, String no_sa,
                              String answer, String examId,
                              String total_testing_score, String score_dura) {
        // Submits the collect practice with the subject, exam_time and answer string. Success
        // calls onSubmitConfirmed; a request failure, or an exception the view throws on success,
        // calls onSubmitFailed.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam/collect");
        params.put("m", "submit");
        params.put("user_subject", subject);
        params.put("userId", Constant.getUserId());
        params.put("exam_time", exam_time);
        params.put("answer", answer);
        TreeMap<String, String> treeMap = HttpUtils.addChannelParams(params);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    view.onSubmitConfirmed();
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onSubmitFailed(null, null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                view.onSubmitFailed(msg, code);
            }
        };
        BaseResponseHandler finalHandler = new BaseResponseHandler(callback);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl,
                treeMap,
                finalHandler);
    }


    /**
     * 将答案设置到缓存中。
     */
    private void updateAnswerManage(List<DataBean> saved) {
        // Caches saved answers in the AnswerManage singleton, keyed by current_pos, in a form
        // chosen by question_type and, for type 10, by answer_type. The first group is stored as
        // sorted sets and the second as lists, and part of the second group also stores images.
        // Types outside both groups, such as type 10 with answer_type 4, are not cached. Its only
        // caller is the zip step in loadExamine.
        for (DataBean dataBean : saved) {
            int current_pos = dataBean.getCurrent_pos();
            List<String> user_answer = dataBean.getUser_answer();
            int question_type = dataBean.getQuestion_type();
            int answer_type = dataBean.getAnswer_type();

            if (question_type == 1
                    || question_type == 2
                    || question_type == 3
                    || question_type == 7
                    || question_type == 8
                    || question_type == 9
                    || question_type == 11
                    || question_type == 12
                    || question_type == 13
                    || (question_type == 10 && answer_type == 1)
                    || (question_type == 10 && answer_type == 2)
                    || (question_type == 10 && answer_type == 3)
                    ) {
                if (user_answer != null && !user_answer.isEmpty()) {
                    // A TreeSet sorts the answers and drops repeats: ["C", "A", "C"] is stored as
                    // {A, C}.
                    TreeSet<String> treeSet = new TreeSet<>(user_answer);
                    AnswerManage.getInstance().putTreeAnswer(current_pos, treeSet);
                }
            } else if (question_type == 4
                    || question_type == 5
                    || question_type == 6
                    || question_type == 14
                    || question_type == 15
                    || (question_type == 10 && answer_type == 5)
                    || (question_type == 10 && answer_type == 6)
                    ) {
                //优先使用文字答案，没有文字再使用原答案
                if (user_answer != null && !user_answer.isEmpty()) {
                    // The text answer is used only when the raw answer is non-empty too, so an
                    // entry with text but no raw answer stores no list.
                    List<String> answer_text = dataBean.getAnswer_text();
                    if (answer_text != null && !answer_text.isEmpty()) {
                        AnswerManage.getInstance().putListAnswer(current_pos, answer_text);
                    } else {
                        AnswerManage.getInstance().putListAnswer(current_pos, user_answer);
                    }
                }
                // Images are checked separately from the answers, so an entry that has images but
                // no answer still has its images stored for types 5, 6, 14 and 15 and for type 10
                // with answer_type 5 or 6. Type 4 never stores images.
                List<String> answer_imgs = dataBean.getAnswer_imgs();
                if (question_type == 5
                        || question_type == 6
                        || question_type == 14
                        || question_type == 15
                        || (question_type == 10 && answer_type == 5)
                        || (question_type == 10 && answer_type == 6)
                        ) {
                    if (answer_imgs != null && !answer_imgs.isEmpty()) {
                        AnswerManage.getInstance().putTextAnswer(current_pos, answer_imgs);
                    }
                }
            }
        }
    }

    /**
     * 获取题目对应的位置。
     */
    private List<DataBean> matchPositions(ExerciseData data, List<DataBean> exists) {
        // Keeps only the existing entries that match a question in data, with the examine's exam
        // id used in the key. Each kept entry takes its position from the first matching question,
        // and the entries are changed in place.
        try {
            int examId = data.getExamine().getExam_id();
            List<DataBean> list = data.getQuestion().getData();

            List<DataBean> finalList = new ArrayList<>();
            for (DataBean dataBean : exists) {
                String id = dataBean.getId();

                for (DataBean current : list) {
                    if (TextUtils.equals(id, current.getQuestion_id() + "_"
                            + examId + "_" + Constant.getUserId())) {
                        int index = current.getIndex();
                        // An index below 1 leaves the old position, because index 0 would
                        // otherwise give position -1.
                        if (index >= 1) {
                            dataBean.setCurrent_pos(index - 1);
                        }
                        finalList.add(dataBean);
                        break;
                    }
                }
            }
            return finalList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After an exception the original list comes back, and some of its positions may already
        // have been updated.
        return exists;
    }

    /**
     * Disposes the pending loadExamine subscription, so onExamLoaded is not delivered after
     * cancelling. Calling it before any load, or a second time, does nothing.
     */
    public void cancelLoad() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * 提交错题
     */
    @Override
    public void submitWrong(String subject,
                            String exam_time, String no_sa,
                            String answer, String examId,
                            String total_testing_score, String score_dura) {
        // Wrong-question counterpart of submitCollect, with the same request fields and the same
        // callbacks.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam/user-wrong");
        params.put("m", "submit");
        params.put("user_subject", subject);
        params.put("userId", Constant.getUserId());
        params.put("exam_time", exam_time);
        params.put("answer", answer);
        TreeMap<String, String> treeMap = HttpUtils.addChannelParams(params);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    view.onSubmitConfirmed();
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onSubmitFailed(null, null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                view.onSubmitFailed(msg, code);
            }
        };
        BaseResponseHandler finalHandler = new BaseResponseHandler(callback);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl,
                treeMap,
                finalHandler);
    }

    /**
     * 保存错题答案
     *
     * @param subject 科目id
     * @param answer  答案
     */
    @Override
    public void saveWrongExamData(String accessToken, String subject,
                                  String phoneNum, String totalNumber, String answer,
                                  String examId, String difficulty, String source,
                                  String token, String useTime, String beginTime,
                                  String templateType, String errorText, String errorType) {
        // Wrong-question counterpart of saveCollectExamData: it sends the same save-progress
        // request as saveWrongProgress, but success only calls recordSavedCount and failures are
        // only printed.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam/user-wrong");
        params.put("m", "save-progress");
        params.put("user_subject", subject);
        params.put("answer", answer);
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                System.out.println("Acme------getSaveExamDataDuringSuccess---");
                try {
                    view.recordSavedCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                System.out.println("Acme------getSaveExamDataDuringFailure---");
            }
        };
        BaseResponseHandler finalHandler = new BaseResponseHandler(callback);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, finalHandler);
    }

    /*
     * 清空答题记录
     */
    @Override
    public void resetPracticeLog(String trainId, String chapterId, String sectionId) {
        // Clears the practice log for a train, chapter and section. Success runs the view's
        // onEmptyClick; a view exception or request failure shows a toast.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "reset-practise-log");
        // A null or empty trainId is sent as an empty string; chapterId and sectionId go in as
        // given.
        params.put("trainId", TextUtils.isEmpty(trainId) ? "" : trainId);
        params.put("chapterId", chapterId);
        params.put("sectionId", sectionId);
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject response) {
                System.out.println("Acme--------clearExamLog-");
                try {
                    view.onEmptyClick();
                } catch (Exception e) {
                    e.printStackTrace();
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }

            @Override
            public void onError(String msg, String code) {
                if (!TextUtils.isEmpty(msg)) {
                    CtoApplication.getInstance().showCenterToast(msg);
                } else {
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }
        };

        BaseResponseHandler finalHandler = new BaseResponseHandler(callback);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl,
                params,
                finalHandler);
    }

    @Override
    public void canSubmitError(String questionId, final int index) {
        // Asks whether the user may submit an error report for this question. The whole response
        // is parsed into CorrectErrCountBean and passed to onCorrectionCheckResult with the
        // question id and the caller's index. Parse failures, view exceptions and request failures
        // all go to onFileUploadError.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "can-submit-error");
        params.put("userId", Constant.getUserId());
        params.put("questionId", questionId);
        TreeMap<String, String> treeMap = HttpUtils.addChannelParams(params);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    System.out.println("Acme-------onBusinessSuccess--");
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    CorrectErrCountBean correctErrCountBean = gson.fromJson(response.toString(),
                            CorrectErrCountBean.class);

                    view.onCorrectionCheckResult(correctErrCountBean, questionId, index);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onFileUploadError(null, null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                view.onFileUploadError(msg, code);
            }
        };
        BaseResponseHandler finalHandler = new BaseResponseHandler(callback);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl,
                treeMap,
                finalHandler);
    }

    @Override
    public void reportError(String examId, String questionId, String errorInfo, final int index) {
        // Sends the error text for a question in an exam. Success calls onCorrectionSubmitSuccess
        // with the caller's index and an empty message, and a request failure calls
        // onCorrectionSubmitFailed.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "error-submit");
        params.put("userId", Constant.getUserId());
        params.put("questionId", questionId);
        params.put("errorInfo", errorInfo);
        params.put("examId", examId);
        TreeMap<String, String> treeMap = HttpUtils.addChannelParams(params);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // This success path has no try block, so an exception from the view here is not
                // turned into a failure callback.
                view.onCorrectionSubmitSuccess(index, "");
            }

            @Override
            public void onError(String msg, String code) {
                view.onCorrectionSubmitFailed(msg, code);
            }
        };
        BaseResponseHandler finalHandler = new BaseResponseHandler(callback);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl,
                treeMap,
                finalHandler);
    }

    /**
     * 删除错题
     *
     * @param questionIds 题目id
     */

    @Override
    public void removeWrong(String questionIds, String trainId) {
        // Removes questions from the wrong-question list, sending questionIds unchanged as
        // question_ids. Success calls removeCurrentWrongQuestion; a view exception or request
        // failure shows a toast.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam/user-wrong");
        params.put("m", "remove");
        params.put("question_ids",
                questionIds);
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject response) {
                System.out.println("Acme--------removeWrong-");
                try {
                    view.removeCurrentWrongQuestion();
                } catch (Exception e) {
                    e.printStackTrace();
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }

            @Override
            public void onError(String msg, String code) {
                // The toast shows the error message when there is one, otherwise a generic retry
                // message.
                if (!TextUtils.isEmpty(msg)) {
                    CtoApplication.getInstance().showCenterToast(msg);
                } else {
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }
        };

        BaseResponseHandler finalHandler = new BaseResponseHandler(callback);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl,
                params,
                finalHandler);
    }

    @Override
    public void clearSubject(String subjectId) {
    }

    @Override
    public List<DataBean> getDataBeans(int examId) {
        return null;
    }

    @Override
    public ExamineBean getExamine(int subjectId) {
        return null;
    }

    @Override
    public void setExamine(ExamineBean examine, long leftTime) {
    }

    @Override
    public void onPositionChanged(int position) {
    }
}
