/*
 * Loads pages of a user's wrong or collected questions from the server and merges each page into
 * one full-length question list, then hands it to the view. Before each merge it saves the
 * questions the user has already answered from the view's current data. Once the new page is
 * merged, those answers are copied onto the matching questions and stored again in the
 * AnswerManage singleton, keyed by zero-based position. allBeans persists between pages and is
 * rebuilt only when page 1 arrives, so page 1 must be loaded before later pages can fill their
 * slots. The other methods each send one GET request, built as a TreeMap whose "do" and "m"
 * entries pick the server action. They submit answers, save progress, reset logs, report errors,
 * toggle collection or remove wrong questions, and each outcome goes to a view callback or a
 * toast.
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
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class CDTrainExercisePresenter2 implements CDTrainExerciseContract2.Presenter {
    /**
     * Every server result and failure is routed back through this view. The view also supplies the
     * current exercise data, which parseWrongPage reads before replacing it.
     */
    private CDTrainExerciseContract2.View view;
    private DbContract.Presenter dbPresenter;
    /**
     * Full-length question list for the whole set, indexed by zero-based question slot. It is
     * replaced from the "orderTotal" array on page 1, and each later page overwrites its own ten
     * slots. Starts empty, and while it is empty no question list is built.
     */
    private List<DataBean> allBeans = new ArrayList<>();
    /**
     * Questions from the view's previous data that carry a non-empty user answer. parseWrongPage
     * captures them before merging, and applyAnswers restores them. If the view has no data, the
     * value from the last parse is kept.
     */
    private List<DataBean> questionBeans;

    public CDTrainExercisePresenter2(CDTrainExerciseContract2.View view) {
        this.view = view;
        this.dbPresenter = new DbPresenter();
    }

    /**
     * 将用户答案与题目关联
     */
    private List<DataBean> matchUserAnswers(ExerciseData exerciseData, List<DataBean> databeansLocal) {
        // Compares each saved question with each server question by question_id, with both ids
        // turned to strings. On a match, the server's 1-based index becomes the saved bean's
        // 0-based number: index 4 gives number 3, and an index below 1 leaves the number as it
        // was. The saved answer is also copied onto the server bean, so the list shown to the user
        // carries it. Saved questions with no match are left out of the result. If anything
        // throws, such as a missing question list, the input is returned unchanged.
        try {
            final List<DataBean> routerData = exerciseData.getQuestion().getData();
            List<DataBean> dbData = new ArrayList<>();
            for (DataBean local : databeansLocal) {
                String local_question_id = String.valueOf(local.getQuestion_id());
                for (DataBean router : routerData) {
                    if (TextUtils.equals(local_question_id, String.valueOf(router.getQuestion_id()))) {
                        int router_number = router.getIndex();
                        if (router_number >= 1)
                            local.setNumber(router_number - 1);
                        router.setUser_answer(local.getUser_answer());
                        // The inner loop breaks at the first match, so a duplicate question_id in
                        // the server list only gets the first copy updated.
                        dbData.add(local);
                        break;
                    }
                }
            }
            return dbData;
        } catch (Exception e) {
            e.printStackTrace();
            return databeansLocal;
        }
    }

    /**
     * 把问题数据中的 没有答案的去掉
     */
    private List<DataBean> keepAnswered(List<DataBean> data) {
        // Keeps the beans whose user_answer is non-null and non-empty, in their original order. If
        // the list itself is null, the loop throws, and the catch returns the input, which is
        // null.
        try {
            List<DataBean> answered = new ArrayList<>();
            for (DataBean beanLocal : data) {
                List<String> user_answer = beanLocal.getUser_answer();
                if (user_answer != null && user_answer.size() > 0) {
                    answered.add(beanLocal);
                }
            }
            return answered;
        } catch (Exception e) {
            e.printStackTrace();
            return data;
        }
    }

    @Override
    public void loadWrongPage(String trainChapterIds, String trainQuestionCounts, String trainId, String trainType, String trainTypeId, int currentPage) {
        // TreeMap keeps the keys sorted, so the request parameters always go out in the same
        // order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam-wrong");
        params.put("m", "wrong-list-page");
        params.put("userId", Constant.getUserId());
        params.put("page", String.valueOf(currentPage));
        // Page size is fixed at 10, and parseWrongPage assumes the same 10 when it maps results
        // into allBeans.
        params.put("pageSize", "10");
        params.put("highFrequency", trainType);
        // "all" is "1" only when trainTypeId is exactly "1". A null, empty or any other value
        // sends "0".
        if (TextUtils.isEmpty(trainTypeId) || !trainTypeId.equals("1")) {
            params.put("all", "0");
        } else {
            params.put("all", "1");
        }
        params.put("trainId", trainId);
        TreeMap<String, String> params1 = HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params1, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // 解析,展示列表
                parseWrongPage(response, currentPage);
            }

            @Override
            public void onError(String errMsg, String errNo) {
                view.onBusinessFailed(errMsg, errNo);
            }
        }));
    }

    @Override
    public void submitWrongAnswer(String trainChapterIds, String trainQuestionIds, String trainExamIds, String trainwrongids,
                                  String totalTime, String trainId) {
        // Only trainId and the trainwrongids string, sent as "answer", go to the server. The other
        // arguments are not part of the request.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam-wrong");
        params.put("m", "submit");
        params.put("userId", Constant.getUserId());
        params.put("trainId", trainId);
        params.put("answer", trainwrongids);
        TreeMap<String, String> params1 = HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params1, new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    view.onSubmitFinished();

                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception thrown by the view's own success handler is reported as a
                    // submit failure with no message or code.
                    view.onSubmitFailed(null, null);
                }
            }

            @Override
            public void onError(String errMsg, String errNo) {
                // The server's message and code are not passed on here: the view always gets
                // nulls.
                view.onSubmitFailed(null, null);

            }
        }));
    }

    @Override
    public void loadCollectPage(String trainChapterIds, String trainQuestionCounts, String trainId, String trainType, String trainTypeId, int currentPage) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam-collect");
        params.put("m", "list-page");
        params.put("userId", Constant.getUserId());
        params.put("page", String.valueOf(currentPage));
        params.put("pageSize", "10");
        params.put("today", trainType);
        // trainId is added only when trainTypeId is not exactly "1". trainType is sent under
        // "today".
        if (TextUtils.isEmpty(trainTypeId) || !trainTypeId.equals("1")) {
            params.put("trainId", trainId);
        }
        TreeMap<String, String> params1 = HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params1, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // 解析,展示列表
                parseWrongPage(response, currentPage);
            }

            @Override
            public void onError(String errMsg, String errNo) {
                view.onBusinessFailed(errMsg, errNo);
            }
        }));
    }

    /**
     * Runs in three guarded stages. First the view's current answered questions are captured. Then
     * on page 1 the full-length skeleton is rebuilt. Last, this page's questions are written into
     * their slots. Each inner stage catches its own exceptions, so a failed stage still ends with
     * a call to onExerciseLoaded, which may carry an empty ExerciseData. onBusinessFailed is
     * reached only when something outside those inner blocks throws, such as the view's
     * onExerciseLoaded.
     */
    private void parseWrongPage(JSONObject response, int currentPage) {

        try {
            // The snapshot must be taken before onExerciseLoaded replaces the view's data, or the
            // answers from the previous page would be lost.
            ExerciseData data = view.getExerciseData();
            if (data != null)
                questionBeans = keepAnswered(data.getQuestion().getData());

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Gson gson = new GsonBuilder().serializeNulls().create();
            ExerciseData exerciseData = new ExerciseData();
            // Only the first page carries the complete "orderTotal" list. Later pages reuse
            // allBeans as it was built then.
            if (currentPage == 1) {
                try {
                    if (response.has("orderTotal")) {
                        JSONArray ordertotalJA = response.getJSONArray("orderTotal");
                        // A missing or empty "orderTotal" leaves allBeans from the previous load
                        // in place.
                        if (ordertotalJA != null && ordertotalJA.length() > 0) {
                            allBeans = gson.fromJson(ordertotalJA.toString(), new TypeToken<List<DataBean>>() {
                            }.getType());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                JSONObject dataObject = response.optJSONObject("data");

                if (dataObject != null) {
                    JSONArray dataArray = dataObject.optJSONArray("question");
                    if (dataArray != null && dataArray.length() > 0) {
                        List<DataBean> databeansRouter = gson.fromJson(dataArray.toString(), new TypeToken<List<DataBean>>() {
                        }.getType());
                        if (databeansRouter != null && databeansRouter.size() > 0) {//适配数据
                            // Slot mapping example: currentPage 2 gives begin 10 and end 20. For i
                            // = 13, remainder 3 puts the server list's fourth question into
                            // allBeans slot 13. A slot is skipped when the page has fewer
                            // questions than the remainder, when the bean is null, or when i is
                            // past the end of allBeans.
                            if (allBeans.size() > 0) {
                                int perPageSize = 10;
                                int allDatasize = allBeans.size();
                                int begin = (currentPage - 1) * perPageSize;
                                int end = begin + perPageSize;
                                for (int i = begin; i < end; i++) {
                                    // The remainder uses a literal 10, which must match
                                    // perPageSize and the requested pageSize.
                                    int remainder = i % 10;
                                    if (remainder < databeansRouter.size()) {
                                        DataBean bean = databeansRouter.get(remainder);
                                        if (bean != null && i < allDatasize) {
                                            allBeans.set(i, bean);
                                        }
                                    }
                                }
                                ExerciseData.QuestionBean qb = new ExerciseData.QuestionBean();
                                qb.setData(allBeans);
                                exerciseData.setQuestion(qb);
                            }
                        }
                        // Examine is set whenever the page has a non-empty question array, even
                        // when allBeans is empty and no question list was attached.
                        exerciseData.setExamine(new ExamineBean());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Answers must be applied before the view gets the data, because the view reads them
            // from AnswerManage and from the beans' user_answer fields.
            applyAnswers(exerciseData);
            view.onExerciseLoaded(exerciseData, null);
        } catch (Exception e) {
            e.printStackTrace();
            view.onBusinessFailed(null, null);
        }
    }

    /**
     * 按题目位置还原所有答案
     *
     * @param questionBeans 包含用户答案的题目集合
     */
    private void restoreAnswersByPos(List<DataBean> questionBeans) {
        // Works like restoreAnswers but keys each answer by current_pos instead of number, and has
        // no catch of its own. A null list or bean therefore throws to the caller.
        Iterator<DataBean> iterator = questionBeans.iterator();
        while (iterator.hasNext()) {
            DataBean bean = iterator.next();
            // 第几道题
            int pos = bean.getCurrent_pos();
            List<String> userAns = bean.getUser_answer();
            int q_type = bean.getQuestion_type();
            int a_type = bean.getAnswer_type();
            // Type-to-storage mapping: question types 1, 2, 3, 7, 8, 9, 11, 12 and 13, and type 10
            // with answer type 1, 2 or 3, are stored as a sorted TreeSet with duplicates removed.
            // For these, the order in which options were picked does not matter. Any other
            // combination, such as type 10 with answer type 4, is not restored.
            if (q_type == 1 || q_type == 2 || q_type == 3 || q_type == 7 || q_type == 8 || q_type == 9 || q_type == 11 || q_type == 12 || q_type == 13
                    || (q_type == 10 && a_type == 1) || (q_type == 10 && a_type == 2) || (q_type == 10 && a_type == 3)) {
                if (userAns != null && !userAns.isEmpty()) {
                    TreeSet<String> tsAns = new TreeSet<>(userAns);
                    AnswerManage.getInstance().putTreeAnswer(pos, tsAns);
                }
            } else if (q_type == 4 || q_type == 5 || q_type == 6 || q_type == 14 || (q_type == 10 && a_type == 5) || (q_type == 10 && a_type == 6)) {
                if (userAns != null && !userAns.isEmpty()) {
                    AnswerManage.getInstance().putListAnswer(pos, userAns);
                }
                List<String> feedback_arr = bean.getAnswer_imgs();
                // Type 4 stores only the list answer. The other types in this branch also store
                // their answer_imgs as a text answer, when present.
                if ((q_type == 5 || q_type == 6 || q_type == 14 || (q_type == 10 && a_type == 5) ||
                        (q_type == 10 && a_type == 6)) && feedback_arr != null && !feedback_arr.isEmpty()) {
                    AnswerManage.getInstance().putTextAnswer(pos, feedback_arr);
                }
            }
        }
    }

    @Override
    public void saveSectionProgress(String trainId, String trainType, String chapter_id, String question_count, String trainAnswerTime, String userId, String trainExamId,
                                    String currentId, String currentPositon, String submitResult, String trainAnswerTime2, String currentTimeStamp, String trueName, String mobile) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "save-section-progress");
        params.put("username", mobile);
        // Argument-to-key mapping: chapter_id goes out as "totalQuestions", question_count as
        // "totalAnswer", trainAnswerTime as "answer", and trainAnswerTime2 as "answerTimeAt".
        // Callers must pass values in that order.
        params.put("totalQuestions", chapter_id);
        params.put("totalAnswer", question_count);
        params.put("answerTimeAt", trainAnswerTime2);
        params.put("saveTimeAt", currentTimeStamp);
        params.put("questionIndex", currentPositon);
        params.put("questionId", currentId);
        params.put("answer", trainAnswerTime);
        params.put("trainId", trainId);
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A successful save exits the screen with true, and a throw from that call is
                    // reported as a save failure.
                    view.onExit(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onSaveFailed(null, null);
                }

            }

            @Override
            public void onError(String errMsg, String errNo) {
                view.onSaveFailed(errMsg, errNo);

            }
        }));
    }

    /**
     * 填充用户答案
     *
     * @param exerciseData 完整的套卷数据
     */
    private void applyAnswers(ExerciseData exerciseData) {
        // The saved answers are first matched against the new full list, which also fixes their
        // 0-based number from the server index. Then AnswerManage is cleared, so no answer from
        // the previous list stays at a position the new list now uses.
        try {
            List<DataBean> dbDataResults = matchUserAnswers(exerciseData, questionBeans);

            AnswerManage.getInstance().clearAll();
            // If matching threw, restoreAnswers receives the saved list as it was, with the
            // numbers it already had.
            restoreAnswers(dbDataResults);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitCollectAnswer(String trainChapterIds, String trainQuestionCounts, String trainAnswerTimes, String trainByExamids,
                                    String trainCollectionids, String trainId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam-collect");
        params.put("m", "submit");
        params.put("userId", Constant.getUserId());
        params.put("trainId", trainId);
        // trainByExamids is the only answer data sent. The chapter, count, time and collection
        // arguments are not part of the request.
        params.put("answer", trainByExamids);
        TreeMap<String, String> params1 = HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params1, new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    view.onSubmitFinished();

                } catch (Exception e) {
                    e.printStackTrace();
                    view.onSubmitFailed(null, null);
                }
            }

            @Override
            public void onError(String errMsg, String errNo) {
                view.onSubmitFailed(null, null);

            }
        }));
    }

    /**
     * The next three callbacks do nothing in this presenter.
     */
    @Override
    public void onPositionChanged(int position) {

    }

    @Override
    public void onExamineLoaded(ExamineBean newBean, long deadlineMillis) {

    }

    @Override
    public void onStatusChanged(String status) {

    }


    /**
     * 还原所有答案
     *
     * @param dbData 包含用户答案的题目集合
     */
    private void restoreAnswers(List<DataBean> dbData) {
        // Replays each bean's answer into AnswerManage at its number, the 0-based position set by
        // matchUserAnswers. It uses the same type rules as restoreAnswersByPos. Any exception,
        // including a null list, is caught and ends the replay early, so earlier beans stay
        // stored.
        try {
            Iterator<DataBean> iterator = dbData.iterator();
            while (iterator.hasNext()) {
                DataBean bean = iterator.next();
                // 第几道题
                int pos = bean.getNumber();
                List<String> userAns = bean.getUser_answer();
                int q_type = bean.getQuestion_type();
                int a_type = bean.getAnswer_type();
                if (q_type == 1 || q_type == 2 || q_type == 3 || q_type == 7 || q_type == 8 || q_type == 9 || q_type == 11 || q_type == 12 || q_type == 13
                        || (q_type == 10 && a_type == 1) || (q_type == 10 && a_type == 2) || (q_type == 10 && a_type == 3)) {
                    if (userAns != null && !userAns.isEmpty()) {
                        TreeSet<String> tsAns = new TreeSet<>(userAns);
                        AnswerManage.getInstance().putTreeAnswer(pos, tsAns);
                    }
                } else if (q_type == 4 || q_type == 5 || q_type == 6 || q_type == 14 || (q_type == 10 && a_type == 5) || (q_type == 10 && a_type == 6)) {
                    if (userAns != null && !userAns.isEmpty()) {
                        AnswerManage.getInstance().putListAnswer(pos, userAns);
                    }
                    List<String> feedback_arr = bean.getAnswer_imgs();
                    if ((q_type == 5 || q_type == 6 || q_type == 14 || (q_type == 10 && a_type == 5) || (q_type == 10 && a_type == 6))
                            && feedback_arr != null && !feedback_arr.isEmpty()) {
                        AnswerManage.getInstance().putTextAnswer(pos, feedback_arr);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ExamineBean getExamineBean(int position) {
        // Always returns null here, whatever the position.
        return null;
    }

    @Override
    public List<DataBean> getDataBeans(int position) {
        // Always returns null here, whatever the position.
        return null;
    }


    /**
     * 从数据库查询到的数据转换成服务器可用的数据
     *
     * @param questions 查询到的数据
     * @param examId    试卷Id
     * @return 服务器可用的数据
     */
    private List<DataBean> toDataBeans(List<CEQuestionInfo> questions, int examId) {
        // Builds one DataBean per local record. current_pos is qindex minus 1 and number is qindex
        // itself: qindex 5 gives position 4 and number 5. The id has the form
        // "questionId_examId_userId", so question 57 in exam 9 for user u1 becomes "57_9_u1".
        // matchByQuestionId builds the same form of key on the server side. Answers and images are
        // copied only when non-empty. On any exception the method returns null.
        try {
            List<DataBean> beansalls = new ArrayList<>();
            for (int i = 0; i < questions.size(); i++) {
                Gson yyuiuk = new Gson();

                DataBean bean = new DataBean();
                if (questions.get(i).getAnswer() != null && !questions.get(i).getAnswer().isEmpty()) {
                    bean.setUser_answer(questions.get(i).getAnswer());
                }
                if (questions.get(i).getAnswer_arr() != null && !questions.get(i).getAnswer_arr().isEmpty()) {
                    bean.setAnswer_imgs(questions.get(i).getAnswer_arr());
                }

                bean.setCurrent_pos(questions.get(i).getQindex() - 1);
                bean.setNumber(questions.get(i).getQindex());
                bean.setExam_id(examId);
                bean.setUserId(Constant.getUserId());
                bean.setQuestion_type(questions.get(i).getQuestion_type());
                bean.setAnswer_type(questions.get(i).getAnswer_type());
                bean.setId(questions.get(i).getId() + "_" + examId + "_" + Constant.getUserId());
                beansalls.add(bean);
            }
            return beansalls;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Holds the subscription from loadExamineInfo, so that cancelLoading can stop a load that is
     * still running.
     */
    Disposable loadDisposable;

    private void loadExamineInfo(final ExerciseData exerciseData, final List<DataBean> dataBean, final String examId) {
        // zip waits for one value from each source on io threads: the exam bean, replaced by an
        // empty ExamineBean when null, and the question list, replaced by an empty list when null.
        // It combines them into an ExamineInfoDB. Both sources emit exactly once, so the view gets
        // exactly one result on the main thread.
        loadDisposable = Observable.zip(Observable.create(new ObservableOnSubscribe<ExamineBean>() {
            @Override
            public void subscribe(ObservableEmitter<ExamineBean> emitter) throws Exception {
                ExamineBean bean = exerciseData.getExamine();
                if (bean != null)
                    emitter.onNext(bean);
                else
                    emitter.onNext(new ExamineBean());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()), Observable.create(new ObservableOnSubscribe<List<DataBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DataBean>> emitter) throws Exception {
                List<DataBean> beans = dataBean;
                if (beans == null) {
                    emitter.onNext(new ArrayList<DataBean>());
                } else {
                    emitter.onNext(beans);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()), new BiFunction<ExamineBean, List<DataBean>, ExamineInfoDB>() {
            @Override
            public ExamineInfoDB apply(ExamineBean examineBean, List<DataBean> dataBeans) throws Exception {
                ExamineInfoDB examineInfoDB = new ExamineInfoDB(examineBean, dataBeans);
                // Answers are replayed into AnswerManage only for a real exam, one whose exam_id
                // is nonzero. This runs on the background thread, before the view is notified.
                if (examineBean.getExam_id() != 0) {
                    restoreAnswersByPos(dataBeans);

                }
                return examineInfoDB;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ExamineInfoDB>() {
            @Override
            public void accept(ExamineInfoDB examineInfoDB) throws Exception {
                view.onExerciseLoaded(exerciseData, examineInfoDB);
            }
        });
    }

    /**
     * 将用户答案与题目关联
     */
    private List<DataBean> matchByQuestionId(ExerciseData exerciseData, List<DataBean> questions) {
        // Rebuilds each server question's key as "question_id_examId_userId" and compares it with
        // the local bean's id, in the same form as toDataBeans. On a match, the 1-based server
        // index becomes the bean's current_pos: index 1 gives 0, and an index below 1 leaves it as
        // it was. Unmatched local beans are dropped. On any exception, such as missing examine
        // data, the input list is returned unchanged.
        try {
            int realExamId = exerciseData.getExamine().getExam_id();
            List<DataBean> routerData = exerciseData.getQuestion().getData();
            List<DataBean> databeans = new ArrayList<DataBean>();
            for (DataBean localDataBean : questions) {
                String localQuestionId = localDataBean.getId();
                for (DataBean remoteDataBean : routerData) {
                    String remoteQuestionId = remoteDataBean.getQuestion_id() + "_" + realExamId + "_"
                            + Constant.getUserId();
                    if (TextUtils.equals(localQuestionId, remoteQuestionId)) {
                        int remoteIndex = remoteDataBean.getIndex();
                        if (remoteIndex >= 1) {
                            localDataBean.setCurrent_pos(remoteIndex - 1);
                        }
                        databeans.add(localDataBean);
                        break;
                    }
                }
            }
            return databeans;
        } catch (Exception e) {
            e.printStackTrace();
            return questions;
        }
    }

    public void cancelLoading() {
        // Disposes only a subscription that is still active, so repeated calls and calls before
        // any load do nothing.
        if (loadDisposable != null && !loadDisposable.isDisposed())
            loadDisposable.dispose();
    }

    @Override
    public void submitExam(String trainChapterIds, String trainQuestionCounts, String trainAnswerTime, String trainExamids, String version, String trainId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "task-submit");
        params.put("userId", Constant.getUserId());
        params.put("trainId", trainId);
        // trainQuestionCounts goes out as "examTime", and "origin" is always "1".
        params.put("examTime", trainQuestionCounts);
        params.put("origin", "1");
        params.put("answer", trainExamids);
        // A null version is sent as an empty string rather than being omitted.
        params.put("version", TextUtils.isEmpty(version) ? "" : version);
        TreeMap<String, String> params1 = HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params1, new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // getString throws if "submit_id" is missing, which turns a successful
                    // response into onSubmitFailed with nulls.
                    String submitId = response.getString("submit_id");
                    view.onResultReady(submitId);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onSubmitFailed(null, null);
                }

            }

            @Override
            public void onError(String errMsg, String errNo) {
                view.onSubmitFailed(errMsg, errNo);
            }
        }));
    }

    @Override
    public void saveProgressLogged(String trainId, String trainType, String chapter_id, String question_count, String trainAnswerTime, String userId, String trainExamId,
                                   String currentId, String currentPositon, String submitResult, String trainAnswerTime2, String currentTimeStamp, String trueName, String mobile) {
        // Sends the same request as saveSectionProgress with the same argument mapping. The
        // difference is what happens afterwards: success calls saveExamDuring, and failure is only
        // printed and never reaches the view.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "save-section-progress");
        params.put("username", mobile);
        params.put("totalQuestions", chapter_id);
        params.put("totalAnswer", question_count);
        params.put("answerTimeAt", trainAnswerTime2);
        params.put("saveTimeAt", currentTimeStamp);
        params.put("questionIndex", currentPositon);
        params.put("questionId", currentId);
        params.put("answer", trainAnswerTime);
        params.put("trainId", trainId);
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                System.out.println("51CTO------getSaveExamDataDuringSuccess---");
                try {
                    view.saveExamDuring();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errMsg, String errNo) {
                System.out.println("51CTO------getSaveExamDataDuringFailure---");
            }
        }));
    }

    @Override
    public void clearPracticeLog(String trainId, String chapterAndtrainId, String trainType) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "reset-practise-log");
        // A null or empty trainId is sent as an empty string. chapterAndtrainId is sent as
        // "chapterId" without any check.
        params.put("trainId", TextUtils.isEmpty(trainId) ? "" : trainId);
        params.put("chapterId", chapterAndtrainId);
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                System.out.println("51CTO--------clearExamLog-");
                try {
                    view.onResetRequested();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A throw from onResetRequested falls back to the fixed failure toast.
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }

            @Override
            public void onError(String errMsg, String errNo) {
                // errMsg is shown as the message when present. Otherwise a generic failure text is
                // shown.
                if (!TextUtils.isEmpty(errMsg)) {
                    CtoApplication.getInstance().showCenterToast(errMsg);
                } else {
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }
        }));
    }

    @Override
    public void checkErrorSubmittable(String currentID, int pos) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "can-submit-error");
        params.put("userId", Constant.getUserId());
        params.put("questionId", currentID);
        TreeMap<String, String> params1 = HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params1, new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    System.out.println("51CTO-------onBusinessSuccess--");
                    // The whole response object is parsed into a CorrectErrCountBean. currentID
                    // and pos are handed back unchanged so the view knows which question the check
                    // was for.
                    CorrectErrCountBean erd = new GsonBuilder().serializeNulls().create().fromJson(response.toString(), CorrectErrCountBean.class);
                    view.onCorrectErrCheck(erd, currentID, pos);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onLoadFailed(null, null);
                }

            }

            @Override
            public void onError(String errMsg, String errNo) {
                view.onLoadFailed(errMsg, errNo);

            }
        }));
    }

    @Override
    public void submitErrorReport(String currentID, String errorType, String message, final int pos) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "error-submit");
        params.put("userId", Constant.getUserId());
        params.put("questionId", errorType);
        params.put("errorInfo", message);
        params.put("examId", currentID);
        TreeMap<String, String> params1 = HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params1, new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject response) {
                // On success only pos is reported, with an empty message. The response body is not
                // read.
                view.onSubmitSuccess(pos, "");
            }

            @Override
            public void onError(String errMsg, String errNo) {
                view.onSubmitError(errMsg, errNo);

            }
        }));
    }

    @Override
    public void operateCollect(String currentID, final String type, String istop, boolean isShowDialog, String currentId, final int pos) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam-collect");
        params.put("m", "operate");
        params.put("questionId", currentID);
        params.put("type", type);
        params.put("userId", Constant.getUserId());
        // trainId comes from istop when isShowDialog is true, and from currentId otherwise.
        if (isShowDialog) {
            params.put("trainId", istop);
        } else {
            params.put("trainId", currentId);
        }
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                System.out.println("51CTO--------doCollect-");
                try {
                    // type and pos are echoed back so the view can tell which operation on which
                    // question finished.
                    view.onCollectResult(type, pos);
                } catch (Exception e) {
                    e.printStackTrace();
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }

            @Override
            public void onError(String errMsg, String errNo) {
                // A non-empty server message is shown as it is. Otherwise the fixed failure text
                // is shown.
                if (!TextUtils.isEmpty(errMsg)) {
                    CtoApplication.getInstance().showCenterToast(errMsg);
                } else {
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }
        }));
    }

    @Override
    public void removeWrongQuestions(String questionIds, String trainId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam-wrong");
        params.put("m", "remove");
        // questionIds is sent in the caller's format, without any splitting or checking.
        params.put("questionIds", questionIds);
        params.put("userId", Constant.getUserId());
        params.put("trainId", trainId);
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                System.out.println("51CTO--------removeWrong-");
                try {
                    // A throw from the view's handler shows the fixed failure toast instead.
                    view.onCorrectRemoved();
                } catch (Exception e) {
                    e.printStackTrace();
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }

            @Override
            public void onError(String errMsg, String errNo) {
                if (!TextUtils.isEmpty(errMsg)) {
                    CtoApplication.getInstance().showCenterToast(errMsg);
                } else {
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }
        }));
    }
}
