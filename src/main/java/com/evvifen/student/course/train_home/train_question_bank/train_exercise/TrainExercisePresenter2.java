/*
 * Backs the exercise screen: it sends signed GET requests to fetch question pages, save progress,
 * submit a paper, toggle favorites and report question errors, and each reply is passed to the
 * view through its callbacks. A page fetch merges that page into questionList, a running list
 * whose slots come from the server's totalOrder. displayExercise then loads two things on io
 * threads, the cached exam record and the cached questions. It filters and orders the questions,
 * puts saved answers back into AnswerManage and hands everything to the view on the main thread.
 * Local data is read and written through DbPresenter.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.CorrectErrCountBean;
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
 * 做题页面网络请求逻辑
 * 用法: 做题界面持有一个本类对象,调用需要的方法即可
 */

public class TrainExercisePresenter2 implements TrainExerciseContract2.Presenter {

    private TrainExerciseContract2.View view;// 做题页面视图接口
    private DbContract.Presenter dbPresenter;// 数据库操作接口

    /**
     * Kept across fetchQuestionPage calls: it is sized once from totalOrder, and later pages only
     * replace slots in it, so it never shrinks or grows afterwards.
     */
    private List<DataBean> questionList;// 题干列表

    /**
     * Each displayExercise call overwrites this without disposing the earlier subscription, so
     * cancelExamLoading can only stop the most recent load.
     */
    Disposable examDisposable;// 准备数据的订阅

    // 构造参数是 view 对象,用于回调请求结果
    public TrainExercisePresenter2(TrainExerciseContract2.View view) {

        // Starts empty so that the first page response is the one that parses totalOrder.
        questionList = new ArrayList<>();
        this.view = view;
        this.dbPresenter = new DbPresenter();
    }

    // 查询题目列表数据
    @Override
    public List<DataBean> loadQuestionsFromDb(int exam_id) {

        // 查询数据库
        List<DataBean> questionList;
        // This local list shadows the field, so rows read from the database are never merged into
        // the paged questionList.
        questionList = dbPresenter.queryDataBeans(exam_id);

        return questionList;
    }

    // 解析答案数据
    private List<DataBean> parseAnswerJson(List<DataBean> questionList) {

        // The beans are changed in place and the same list is returned. If one JSON string fails
        // to parse, the loop stops: beans before it keep their parsed values and later ones stay
        // unparsed. A null list also lands in the catch and comes back as null.
        try {

            Gson gson = new Gson();
            for (DataBean dataBean : questionList) {
                // 答案字符串
                String answerStr0 = dataBean.getUser_answer_string();
                String answerStr = dataBean.getAnswer_imgs_string();
                // 用户作答
                List<String> userAnswer = dataBean.getUser_answer();
                // 答案图片
                List<String> answerImgs = dataBean.getAnswer_imgs();

                // 数据库获取的答案 json
                if (!TextUtils.isEmpty(answerStr0) && (userAnswer == null || userAnswer.size() == 0)) {
                    // Stored JSON is parsed only when the bean has no answer list yet, so answers
                    // already on the bean win. For example, a stored string ["A","C"] becomes the
                    // list A, C.
                    dataBean.setUser_answer(gson.fromJson(answerStr0, new TypeToken<List<String>>() {}.getType()));
                }

                // 数据库获取的图片 json
                if (!TextUtils.isEmpty(answerStr) && (answerImgs == null || answerImgs.size() == 0)) {
                    dataBean.setAnswer_imgs(gson.fromJson(answerStr, new TypeToken<List<String>>() {}.getType()));
                }
            }

            return questionList;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return questionList;

    }

    /**
     * 获取试题列表信息
     *
     * @param examId    试卷id
     * @param version   版本
     * @param currPage  请求页
     */
    @Override
    public void fetchQuestionPage(final String examId, String version, final int currPage) {

        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "get-question-list2-page");
        params.put("userId", Constant.getUserId());
        params.put("examId", examId);
        params.put("version", TextUtils.isEmpty(version) ? "" : version);
        params.put("page", String.valueOf(currPage));
        // The page size of 10 is repeated in the slot arithmetic below, so both places must change
        // together.
        params.put("size", String.valueOf(10));
        params = HttpUtils.addChannelParams(params);

        BaseResponseHandler handler =
            new BaseResponseHandler(new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject resp) {
                        try {
                            Gson gson = new Gson();
                            ExerciseData exerciseData = new ExerciseData();

                            try {
                                // 解析总题数信息 totalOrder
                                if ((questionList == null || questionList.size() == 0) && resp.has("totalOrder")) {
                                    JSONArray totalOrder = resp.getJSONArray("totalOrder");
                                    if (totalOrder != null && totalOrder.length() > 0) {
                                        // Each entry is a placeholder slot that a later page
                                        // replaces with its full data.
                                        questionList = gson.fromJson(totalOrder.toString(), new TypeToken<List<DataBean>>() {}.getType());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // 获取本次请求到的数据
                                JSONObject question = resp.optJSONObject("question");
                                if (question != null) {
                                    JSONArray questions = question.optJSONArray("data");
                                    if (questions != null && questions.length() > 0) {

                                        // 解析 data 数据
                                        ArrayList<DataBean> list = gson.fromJson(questions.toString(), new TypeToken<List<DataBean>>() {}.getType());
                                        if (list != null && list.size() > 0) {
                                            // 防止题信息缺失
                                            if (questionList.size() > 0) {
                                                // For page 3 with a total of 25, start is 20 and end
                                                // is 30. The value start % 10 walks page indexes 0
                                                // to 9. Only slots 20 to 24 are written, because of
                                                // the start < size check, and a short page leaves
                                                // its missing slots as they were.
                                                int start = (currPage - 1) * 10;
                                                int size = questionList.size();
                                                int end = start + 10;
                                                for (start = (currPage - 1) * 10; start < end; start++) {
                                                    int indexArr = start % 10;
                                                    if (indexArr < list.size()) {
                                                        DataBean item = list.get(indexArr);
                                                        if (item != null && start < size) {
                                                            questionList.set(start, item);
                                                        }
                                                    }
                                                }
                                                ExerciseData.QuestionBean newQuestionBean = new ExerciseData.QuestionBean();
                                                // The whole running list goes to the view, not just
                                                // this page, so earlier pages stay visible.
                                                newQuestionBean.setData(questionList);
                                                exerciseData.setQuestion(newQuestionBean);
                                            }
                                        }

                                        // 解析 examine 考试信息
                                        ExerciseData tempData = gson.fromJson(resp.toString(), ExerciseData.class);
                                        if (tempData != null) {
                                            if (tempData.getExamine() != null) {
                                                exerciseData.setExamine(tempData.getExamine());
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // 展示题目信息
                            displayExercise(exerciseData, examId);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Reached only when something outside the inner catches throws, such
                            // as setting up displayExercise.
                            view.onBusinessFailed(null, null);
                        }

                    }

                    @Override
                    public void onError(String errMsg, String code) {
                        view.onBusinessFailed(errMsg, code);
                    }
                });

        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handler);
    }

    /**
     * 数据库查询 ExamineBean 增加异步
     *
     * @param examId    exam_id
     */
    // 展示题目信息
    private void displayExercise(final ExerciseData exerciseData, final String examId) {

        // 异步获取 examine
        Observable<ExamineBean> examineObservable = Observable.create(new ObservableOnSubscribe<ExamineBean>() {
            @Override
            public void subscribe(ObservableEmitter<ExamineBean> emitter) throws Exception {
                // A non-numeric examId makes parseInt throw. Inside subscribe this becomes an
                // error on the stream, and the zip passes it to the error consumer.
                ExamineBean examine = getExamineInfo(Integer.parseInt(examId));
                if (examine != null) {
                    emitter.onNext(examine);
                } else {
                    // An empty bean is sent instead of nothing because zip only produces a result
                    // once each source has emitted.
                    ExamineBean temp = new ExamineBean();
                    emitter.onNext(temp);
                }

                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());

        // 异步获取数据库缓存 questions,并匹配 examine 中的 questions 数据
        Observable<List<DataBean>> questionObservable = Observable.create(new ObservableOnSubscribe<List<DataBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DataBean>> emitter) throws Exception {
                // Runs load, answer parsing and filtering in sequence on an io thread.
                List<DataBean> dataBeanList = loadQuestionsFromDb(Integer.parseInt(examId));
                // 解析 answers json
                List<DataBean> tempBeans = parseAnswerJson(dataBeanList);
                // 只保留 examine 里面包含的 questions
                List<DataBean> list = filterByExamQuestions(exerciseData, tempBeans);
                // A null from the database passes through parseAnswerJson and the filter's catch
                // path. RxJava 2 rejects null items in onNext, so it is replaced with an empty
                // list.
                if (list == null) {
                    list = new ArrayList<>();
                }
                emitter.onNext(list);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());

        // Each source emits one item. Both are subscribed on the io scheduler, so they can run at
        // the same time, and apply runs on the thread of whichever emits last.
        examDisposable = Observable.zip(examineObservable, questionObservable, new BiFunction<ExamineBean, List<DataBean>, ExamineInfoDB>() {
            @Override
            public ExamineInfoDB apply(ExamineBean examineBean, List<DataBean> dataBeanList) throws Exception {
                ExamineInfoDB examineInfoDB = new ExamineInfoDB(examineBean, dataBeanList);
                // 存在有效的 examine 时，恢复上次的作答
                if (examineBean.getExam_id() != 0) {
                    // This sets current_pos on the same bean objects held in dataBeanList.
                    List<DataBean> beanList = assignQuestionPositions(exerciseData, dataBeanList);// 应用题序
                    // Must come after the positions are set, because AnswerManage entries are
                    // keyed by current_pos.
                    restoreAnswers(beanList);// 恢复作答
                }
                return examineInfoDB;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ExamineInfoDB>() {
            @Override
            public void accept(ExamineInfoDB examineInfoDB) throws Exception {
                view.loadExerciseData(exerciseData, examineInfoDB);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                // Any error from either source or from apply ends up here.
                view.onBusinessFailed(null, null);
            }
        });
    }

    /**
     * 遍历数据库中的试题列表, 只保留在 ExerciseData 题目中出现的试题, 顺序不变
     *
     * @param exerciseData  数据实体类
     * @param questionList  数据库中查询出来的试题列表
     * @return  筛选后的试题列表, 出错时返回原列表
     */
    private List<DataBean> filterByExamQuestions(ExerciseData exerciseData, List<DataBean> questionList) {

        try {
            // The key uses the exam id from the server's examine, not the requested examId. If
            // examine or question is missing, this throws and the catch returns the unfiltered
            // list.
            int examId = exerciseData.getExamine().getExam_id();
            List<DataBean> newList = new ArrayList<>();
            // 服务器返回的题目
            List<DataBean> questionsOrder = exerciseData.getQuestion().getData();

            // Output order follows the database list, not the server order. Each database bean is
            // compared with every server question until the first match.
            for (DataBean questionBean : questionList) {
                String answer_id = questionBean.getId();

                // 从服务器题目中查找
                for (DataBean questions: questionsOrder) {
                    // 数据库 id 由题目 id、试卷 id 和用户 id 组成
                    if (TextUtils.equals(answer_id, questions.getQuestion_id() + "_" + examId + "_" + Constant.getUserId())) {
                        newList.add(questionBean);
                        break;
                    }
                }
            }

            return newList;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return questionList;

    }

    // 将保存的作答恢复到 AnswerManage
    private void restoreAnswers(List<DataBean> questionList) {
        // Beans whose type fits neither group, such as type 10 with answer_type 4, are skipped.
        // Positions with empty answers leave AnswerManage untouched. A null list throws inside the
        // zip's apply.
        for (DataBean dataBean : questionList) {
            // 定位题号
            int current_pos = dataBean.getCurrent_pos();
            // 作答
            List<String> userAnswer = dataBean.getUser_answer();
            // 题型
            int question_type = dataBean.getQuestion_type();
            int answer_type = dataBean.getAnswer_type();
            if (question_type == 1 ||
                    question_type == 2 ||
                    question_type == 3 ||
                    question_type == 7 ||
                    question_type == 8 ||
                    question_type == 9 ||
                    question_type == 11 ||
                    question_type == 12 ||
                    question_type == 13 ||
                    (question_type == 10
                            && (answer_type == 1
                                        || answer_type == 2
                                        || answer_type == 3))) {// 作答集合恢复

                if (userAnswer != null && !userAnswer.isEmpty()) {
                    // A TreeSet sorts and removes duplicates: C, A, A becomes A, C.
                    TreeSet<String> choiceSet = new TreeSet<>(userAnswer);
                    AnswerManage.getInstance().putTreeAnswer(current_pos, choiceSet);
                }

            } else if (question_type == 4 ||
                    question_type == 5 ||
                    question_type == 6 ||
                    question_type == 14 ||
                    question_type == 15 ||
                    (question_type == 10
                            && (answer_type == 5
                                  || answer_type == 6))) {// 文本作答恢复

                // 答案
                if (userAnswer != null && !userAnswer.isEmpty()) {
                    AnswerManage.getInstance().putListAnswer(current_pos, userAnswer);
                }

                // 图片
                List<String> answerImgs = dataBean.getAnswer_imgs();
                // Types 4 and 10 with answer_type 5 or 6 differ here: type 4 restores only the
                // text answer, while the image types also restore their pictures.
                if ( (question_type == 5 ||
                        question_type == 6 ||
                        question_type == 14 ||
                        question_type == 15 ||
                            (question_type == 10
                                    && (answer_type == 5
                                          || answer_type == 6))) &&
                        answerImgs != null && !answerImgs.isEmpty()) {

                    // Pictures are stored with putTextAnswer, in a separate call after the answer
                    // list.
                    AnswerManage.getInstance().putTextAnswer(current_pos, answerImgs);
                }

            }
        }
    }

    // 根据 exam_id 获取 ExamineBean
    @Override
    public ExamineBean getExamineInfo(int examId) {
        // A synchronous database read. displayExercise calls it from an io thread.
        ExamineBean examineInfo = dbPresenter.queryExamine(examId);
        return examineInfo;
    }

    // 保存考试过程数据
    @Override
    public void saveExamDuring(String id, String total_questions, String total_answer, String answer, String page, String size, String qid, String index, String diff_time, String answer_time_at, String save_time, String version, String user_name) {
        // Each argument is sent under the key it is put with here. On success only the view is
        // told; a failure is only printed.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "save-process");
        params.put("user_id", Constant.getUserId());
        params.put("user_name", user_name);
        params.put("check_chapter", "1");
        params.put("id", id);
        params.put("total_questions", total_questions);
        params.put("total_answer", total_answer);
        params.put("answer", answer);
        params.put("page", page);
        params.put("size", size);
        params.put("qid", qid);
        params.put("index", index);
        params.put("diff_time", diff_time);
        params.put("answer_time_at", answer_time_at);
        params.put("save_time_at", save_time);
        params.put("version", TextUtils.isEmpty(version) ? "" : version);
        HttpUtils.addChannelParams(params);

        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                // Prints to standard output.
                System.out.println("51CTO------getSaveExamDataDuringSuccess---");
                try {
                    view.onSaveDuringSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errMsg, String code) {
                System.out.println("51CTO------getSaveExamDataDuringFailure---");
            }
        }));
    }

    // 按服务器题号设置数据库题目的位置，并只保留匹配的题目
    private List<DataBean> assignQuestionPositions(ExerciseData exerciseData, List<DataBean> questionList) {
        try {
            // The server's number is 1-based, so number 5 gives current_pos 4. A number of 0 or
            // less leaves current_pos unchanged, but the bean is still kept. Missing examine or
            // question makes this return the input list.
            int exam_id = exerciseData.getExamine().getExam_id();
            List<DataBean> newList = new ArrayList<>();
            // 服务器数据，带有题号
            List<DataBean> questions = exerciseData.getQuestion().getData();

            // 数据库数据
            for (DataBean item : questionList) {
                String answer_id = item.getId();

                for (DataBean question : questions) {
                    if (TextUtils.equals(answer_id, question.getQuestion_id() + "_" + exam_id + "_" + Constant.getUserId())) {
                        // 设置题目位置，位置从0开始
                        int current_pos = question.getNumber();
                        if (current_pos >= 1) {
                            current_pos = current_pos - 1;
                            item.setCurrent_pos(current_pos);
                        }
                        newList.add(item);
                        break;
                    }
                }

            }
            return newList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return questionList;
    }


    // 终止数据准备的订阅
    public void cancelExamLoading() {
        // Stops loadExerciseData from being delivered. Calling it again after disposal does
        // nothing.
        if (examDisposable != null && !examDisposable.isDisposed()) {
            examDisposable.dispose();
        }
    }

    // 收藏或取消收藏题目
    @Override
    public void collectQuestion(String question_id, final String collectStatus, String qid_index) {

        // An empty id returns at once, with no request and no callback.
        if (TextUtils.isEmpty(question_id)) {
            return;
        }

        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam/collect");
        // Only "1" adds a favorite. Any other value, null included, removes it.
        if (TextUtils.equals(collectStatus, "1")) {
            params.put("m", "add");// 添加收藏
        } else {
            params.put("m", "remove");// 移除收藏
        }
        params.put("qid", question_id);
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                System.out.println("51CTO--------doCollect-");
                try {
                    // The view gets back the status it requested, not a value from the response.
                    view.onCollectResult(collectStatus);
                } catch (Exception e) {
                    e.printStackTrace();
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }

            @Override
            public void onError(String errMsg, String code) {
                // The server's message is shown when there is one, otherwise a generic retry
                // message.
                if (!TextUtils.isEmpty(errMsg)) {
                    CtoApplication.getInstance().showCenterToast(errMsg);
                } else {
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }
        }));
    }

    // 保存当前做题用时
    @Override
    public void saveExamineTime(ExamineBean examineInfo, long timeCost) {

        // Changes the bean the caller passed in before saving it, so the caller sees the new time.
        // A null bean throws here.
        examineInfo.setCurrent_time(timeCost);

        dbPresenter.saveEntity(examineInfo);

    }

    // 清除本地做题数据
    @Override
    public void clearExamineData(int examId) {
        dbPresenter.removeByOrigType(examId);
    }

    // 提交试卷
    @Override
    public void submitAnswerResult(String examId, String lastAnswerTime, String extra, String jsonArray, String version, String returnAnswerId) {

        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "answer-result2");
        params.put("userId", Constant.getUserId());
        params.put("examId", examId);
        params.put("useTime", lastAnswerTime);
        params.put("origin", "1");
        params.put("questionInfo", jsonArray);
        // "0" is sent when there is no earlier answer id.
        params.put("trainId", TextUtils.isEmpty(returnAnswerId) ? "0" : returnAnswerId);
        params.put("version", TextUtils.isEmpty(version) ? "" : version);
        params = HttpUtils.addChannelParams(params);

        BaseResponseHandler handler =
                new BaseResponseHandler(new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject resp) {
                        try {
                            // getString throws when answer_id is missing, which leads to
                            // onSubmitFailed(null, null).
                            String answer_id = resp.getString("answer_id");
                            view.onCodeItemAction(answer_id);
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.onSubmitFailed(null, null);
                        }

                    }

                    @Override
                    public void onError(String errMsg, String code) {
                        view.onSubmitFailed(errMsg, code);
                    }
                });

        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handler);

    }

    // 保存做题进度
    @Override
    public void saveExamProgress(String origId, String type, String examType, String unprovided, String userAnswerTag, String lastAnswerIndex, String current_pos, String question_id, String lastAnswerTime, String soucreTag, String selectInfo, String version, String userName) {

        // Sends to the same save-process method as saveExamDuring. Each argument goes under the
        // key it is put with below.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "save-process");
        params.put("user_id", Constant.getUserId());
        params.put("user_name", userName);
        params.put("check_chapter", "1");
        params.put("id", origId);
        params.put("total_questions", type);
        params.put("total_answer", examType);
        params.put("answer", unprovided);
        params.put("page", userAnswerTag);
        params.put("size", lastAnswerIndex);
        params.put("qid", current_pos);
        params.put("index", question_id);
        params.put("diff_time", lastAnswerTime);
        params.put("answer_time_at", soucreTag);
        params.put("save_time_at", selectInfo);
        params.put("version", TextUtils.isEmpty(version) ? "" : version);
        HttpUtils.addChannelParams(params);

        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                try {
                    // getBoolean throws when is_save is missing or not a boolean value, and that
                    // reports onExamFailed(null, null).
                    boolean is_save = resp.getBoolean("is_save");
                    view.onFinishedRank(is_save);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onExamFailed(null, null);
                }
            }

            @Override
            public void onError(String errMsg, String code) {
                view.onExamFailed(errMsg, code);
            }
        }));

    }

    // 检查是否可以提交错题
    @Override
    public void checkCanSubmitError(final String question_id, final int current_pos) {

        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "can-submit-error");
        params.put("userId", Constant.getUserId());
        params.put("questionId", question_id);
        params = HttpUtils.addChannelParams(params);

        BaseResponseHandler handler =
                new BaseResponseHandler(new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject resp) {
                        try {
                            System.out.println("51CTO-------onBusinessSuccess--");

                            Gson gson = new GsonBuilder().serializeNulls().create();
                            CorrectErrCountBean errCountBean = gson.fromJson(resp.toString(), CorrectErrCountBean.class);
                            // question_id and current_pos are sent back so the view can match the
                            // result to its question.
                            view.onCorrectResult(errCountBean, question_id, current_pos);
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.onCorrectCheckFailed(null, null);
                        }
                    }

                    @Override
                    public void onError(String errMsg, String code) {
                        view.onCorrectCheckFailed(errMsg, code);
                    }
                });

        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handler);

    }

    // 提交错题信息
    @Override
    public void submitError(String examId, String question_id, String sub, final int pos) {

        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "error-submit");
        params.put("userId", Constant.getUserId());
        params.put("questionId", question_id);
        params.put("errorInfo", sub);
        params.put("examId", examId);
        params = HttpUtils.addChannelParams(params);

        BaseResponseHandler handler =
                new BaseResponseHandler(new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject resp) {
                        // The response body is ignored; only pos is sent back to the view.
                        view.onSubmitSuccess(pos, "");
                    }

                    @Override
                    public void onError(String errMsg, String code) {
                        view.onRequestFailed(errMsg, code);
                    }
                });

        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handler);

    }

    @Override
    public void handleNotice(String status) {
    }

}
