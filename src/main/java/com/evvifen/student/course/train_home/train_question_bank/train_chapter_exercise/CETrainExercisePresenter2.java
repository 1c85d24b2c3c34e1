/*
 * Loads a chapter or section exercise page by page from the server, rebuilds the user's saved
 * answers, and sends progress, submissions, favorites, error reports and log resets back.
 * updateProgress makes a signed GET and slots each page of questions into the full ordered list
 * totalOrder at positions (page-1)*10 onward. It seeds answerList from the server's progress
 * block, then subscribeExamData pairs the examine header with those answers on io threads, loads
 * them into AnswerManage and hands both to the view on the main thread. totalOrder and answerList
 * are shared by every call and are seeded only while empty, so later pages reuse them unless
 * setLists replaces them.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise;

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
import com.evvifen.student.utils.AliyunLogUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.Logger;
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

public class CETrainExercisePresenter2 implements CETrainExerciseContract2.Presenter {

    private CETrainExerciseContract2.View view;
    private DbContract.Presenter dbPresenter;
    /**
     * Holds the single zip subscription made by subscribeExamData; each load overwrites it, and
     * cancelLoad disposes whichever one it holds last.
     */
    Disposable loadDisposable;
    /**
     * The whole exercise in question order, one DataBean per question, shared across page loads.
     * It starts as the light entries from the response's totalOrder array, and slot i is replaced
     * by the full question bean once the page holding position i arrives. Slot i is always
     * question position i, counted from 0.
     */
    private List<DataBean> totalOrder = new ArrayList<>();
    /**
     * Questions that carry a saved answer, each identified by an id of the form
     * questionId_sectionId_userId. This is the list later matched against totalOrder and passed to
     * restoreAnswers.
     */
    private List<DataBean> answerList = new ArrayList<>();

    public CETrainExercisePresenter2(CETrainExerciseContract2.View view) {
        this.view = view;
        this.dbPresenter = new DbPresenter();
    }

    /**
     * Adds to answerList every totalOrder entry that has a non-empty user_answer, no id yet, and a
     * composed id not already in answerList. An added entry is stamped as confirmed and committed,
     * and gets its 0-based current_pos from its 1-based index. For example, question_id 88 at
     * index 3 in section 5 for user u1 becomes id "88_5_u1" with current_pos 2. Because setId
     * marks the bean, a later call skips it. answerList is expected to be non-null whenever
     * totalOrder has entries.
     */
    private void recordAnswerIds(int sectionId){
        if(totalOrder!=null && !(totalOrder.size()==0)){
            // The existing ids are collected once before the loop, so entries added during this
            // loop are not part of the duplicate check.
            List<String> answersIds = new ArrayList<>();
            for (int i = 0; i < answerList.size(); i++) {
                answersIds.add(answerList.get(i).getId());
            }
            for (int i = 0; i < totalOrder.size(); i++) {
                DataBean dataBean = totalOrder.get(i);
                List<String> userAnswer = dataBean.getUser_answer();
                // Uses the same id format as convertQuestions and mergeConfirmState, so ids built
                // here compare equal with ids from server progress.
                String question_id_id_id = dataBean.getQuestion_id() + "_" + sectionId + "_" + Constant.getUserId();
                if(userAnswer!=null && userAnswer.size()>0 && !answersIds.contains(question_id_id_id)
                        && TextUtils.isEmpty(dataBean.getId())){
                    dataBean.setId(question_id_id_id);
                    dataBean.setCurrent_pos(dataBean.getIndex() -1);
                    dataBean.setHasConfirmed(1);
                    dataBean.setUserId(Constant.getUserId());
                    dataBean.setExam_id(sectionId);
                    dataBean.setCommitted(1);
                    answerList.add(dataBean);
                }
            }

        }
    }
    /**
     * Copies hasConfirmed and isRight from each saved answer onto every question in exerciseData
     * whose composed id matches. The id is built with the answer's own exam_id rather than one
     * shared section id. Answers without an id are skipped, and the nested loops compare every
     * answer with every question. Any exception, for example from reaching the question list, is
     * caught and printed, leaving the beans updated only up to that point.
     */
    private void mergeConfirmState(ExerciseData exerciseData, List<DataBean> answerList){
        if(answerList == null){
            return;
        }
        try{
            List<DataBean> totalData = exerciseData.getQuestion().getData();
            for (int i = 0; i < answerList.size(); i++) {
                DataBean dataBean = answerList.get(i);
                int exam_id = dataBean.getExam_id();
                String id = dataBean.getId();
                if(TextUtils.isEmpty(id)){
                    continue;
                }
                for (int j = 0; j < totalData.size(); j++) {
                    DataBean dataBeanItem = totalData.get(j);
                    String question_id_id = dataBeanItem.getQuestion_id() + "_" + exam_id + "_" + Constant.getUserId();
                    if(TextUtils.equals(id,question_id_id)){
                        dataBeanItem.setHasConfirmed(dataBean.isHasConfirmed());
                        dataBeanItem.setIsRight(dataBean.getIsRight());
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Zips two single-item sources: the examine header and the answer list. zip emits exactly
     * once, after both sources have emitted, and calls the BiFunction on the io thread that
     * emitted last. It then switches to the main thread for the view.
     */
    private void subscribeExamData(ExerciseData data, List<DataBean> list){
        loadDisposable =
                Observable.zip(
                        Observable.create(new ObservableOnSubscribe<ExamineBean>() {
                            @Override
                            public void subscribe(ObservableEmitter<ExamineBean> emitter) throws Exception {
                                ExamineBean examine = data.getExamine();
                                // RxJava 2 rejects null items in onNext, so a missing header is
                                // replaced by an empty ExamineBean instead of being emitted as
                                // null.
                                if(examine != null){
                                    emitter.onNext(examine);
                                }else{
                                    emitter.onNext(new ExamineBean());
                                }
                                emitter.onComplete();

                            }
                        }).subscribeOn(Schedulers.io()),
                        Observable.create(new ObservableOnSubscribe<List<DataBean>>() {
                            @Override
                            public void subscribe(ObservableEmitter<List<DataBean>> emitter) throws Exception {
                                // A null list becomes an empty list for the same reason, so
                                // restoreAnswers can always iterate it.
                                emitter.onNext(list != null?list:new ArrayList<DataBean>());
                                emitter.onComplete();

                            }
                        }).subscribeOn(Schedulers.io()),
                        new BiFunction<ExamineBean, List<DataBean>, ExamineInfoDB>() {
                            @Override
                            public ExamineInfoDB apply(ExamineBean examineBean, List<DataBean> dataBeen) throws Exception {
                                ExamineInfoDB infoDB = new ExamineInfoDB(examineBean,dataBeen);
                                // AnswerManage is filled here, off the main thread and before
                                // showExercise runs, so the answers are already in place when the
                                // view renders.
                                restoreAnswers(dataBeen);
                                return infoDB;
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ExamineInfoDB>() {
                            @Override
                            public void accept(ExamineInfoDB examineInfoDB) throws Exception {
                                view.showExercise(data,examineInfoDB);
                            }
                        });
    }
    /**
     * Replaces both shared lists with the caller's lists. updateProgress then mutates them in
     * place through addAll, set and add, so the caller's lists see those changes. A null
     * totalOrder makes the next load assign the parsed list directly.
     */
    public void setLists(List<DataBean> totalOrder,List<DataBean> answerList){
        this.totalOrder = totalOrder;
        this.answerList = answerList;
    }
    @Override
    public void updateProgress(String chapterId,String version,String sectionId,int page,int chapterType,boolean isCHapter,int assemblyId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam/chapter");
        params.put("m", "section-questions-page");
        params.put("userId", Constant.getUserId());
        params.put("sectionId", chapterId);
        // A null or empty version is sent as an empty string.
        params.put("version", TextUtils.isEmpty(version)?"":version);
        params.put("page", String.valueOf(page));      //第几页
        params.put("size", "10");         //每页数量
        params.put("is_get_answer", String.valueOf(chapterType));//取回答案数据
        if(isCHapter){
            params.put("m", "chapter-questions-page");
            params.put("assemblyId", String.valueOf(assemblyId));
            if(params.containsKey("sectionId")){
                params.remove("sectionId");
            }
            Logger.d("devTag: 获取章-组卷题目数据 - " + assemblyId);
        }

        // The map returned by addChannelParams is the one sent with this request.
        TreeMap<String, String> treeMap = HttpUtils.addChannelParams(params);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try{
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.serializeNulls();
                    Gson gson = gsonBuilder.create();
                    ExerciseData exerciseData = new ExerciseData();
                    JSONObject data = response.optJSONObject("data");
                    if(data!=null){
                        try {
                            // The order skeleton is read only when totalOrder is empty, so the
                            // first page received seeds it. Later pages keep the existing list and
                            // ignore the response's totalOrder.
                            if(totalOrder == null || totalOrder.size() == 0){
                                if (response.has("totalOrder")) {
                                    // This local JSONArray hides the field of the same name until
                                    // the end of this block.
                                    JSONArray totalOrder = response.getJSONArray("totalOrder");
                                    if(totalOrder != null && totalOrder.length()>0){
                                        // The local JSONArray shadows the field, so the field is
                                        // reached through the qualified this.
                                        List<DataBean> parsedOrder = gson.fromJson(totalOrder.toString(), new TypeToken<List<DataBean>>() {
                                        }.getType());
                                        // If the field is null, the parsed list becomes
                                        // totalOrder. Otherwise the parsed entries are appended,
                                        // and the emptiness check above means they go into an
                                        // empty list.
                                        if(CETrainExercisePresenter2.this.totalOrder == null){
                                            CETrainExercisePresenter2.this.totalOrder = parsedOrder;
                                        }else if(parsedOrder != null){
                                            CETrainExercisePresenter2.this.totalOrder.addAll(parsedOrder);
                                        }
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        try {
                            JSONArray questionJsonArray = data.optJSONArray("question");
                            if (questionJsonArray != null && questionJsonArray.length() > 0) {
                                List<DataBean> dataList = gson.fromJson(questionJsonArray.toString(), new TypeToken<List<DataBean>>() {
                                }.getType());
                                // Merging needs the skeleton. If totalOrder is still empty, no
                                // question list is set on exerciseData for this page.
                                if(dataList!=null && dataList.size()>0 && totalOrder.size() > 0){
                                    int size = 10; //每页数量
                                    //合并数据
                                    int start = (page - 1) * size;
                                    int totalSize = totalOrder.size();
                                    int end = start + size;
                                    for (int i = start; i < end; i++) {
                                        int index = i % size;
                                        if(index<dataList.size()){
                                            DataBean dataBean = dataList.get(index);
                                            if(dataBean==null){
                                                continue;
                                            }
                                            // A page question whose position is past the end of
                                            // the skeleton is dropped.
                                            if(i<totalSize){
                                                DataBean dataBeanItem = totalOrder.get(i);
                                                List<String> userAnswer = dataBeanItem.getUser_answer();
                                                List<String> answerImgs = dataBeanItem.getAnswer_imgs();
                                                // set() below replaces the skeleton entry, so any
                                                // answer text or images it held are first copied
                                                // onto the full bean, which is then marked
                                                // committed.
                                                if((userAnswer!=null && userAnswer.size()>0) || (answerImgs!=null && answerImgs.size()>0)){
                                                    dataBean.setUser_answer(userAnswer);
                                                    dataBean.setAnswer_imgs(answerImgs);
                                                    dataBean.setCommitted(1);
                                                }
                                                // The skeleton entry is replaced even when it held
                                                // no answer, so totalOrder ends up holding full
                                                // beans for every loaded page.
                                                totalOrder.set(i,dataBean);
                                            }
                                        }
                                    }

                                    ExerciseData.QuestionBean questionBean = new ExerciseData.QuestionBean();
                                    // The question data is the whole totalOrder list, not just
                                    // this page. Positions from pages not yet loaded still hold
                                    // skeleton entries.
                                    questionBean.setData(totalOrder);
                                    exerciseData.setQuestion(questionBean);
                                }
                                // The header is only set when the page contains questions. The
                                // later steps that call getExamine() each sit in their own try
                                // block, so a missing header only skips those steps.
                                String title = data.optString("title");
                                int total_question = data.optInt("total_question");//问题总数

                                ExamineBean examineBean = new ExamineBean();
                                examineBean.setTotal_question(total_question);
                                examineBean.setTitle(title);
                                exerciseData.setExamine(examineBean);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try {
                            JSONObject progressObj = response.optJSONObject("progress");
                            // Server progress seeds answerList only while it is empty. After that,
                            // the local list carries answers between pages.
                            if(progressObj!=null && (answerList == null || answerList.size()==0)){
                                if (progressObj.has("answer")) {
                                    JSONArray question = progressObj.getJSONArray("answer");
                                    if(question != null && question.length()>0){
                                        List<CEQuestionInfo> questionInfoList = gson.fromJson(question.toString(), new TypeToken<List<CEQuestionInfo>>() {
                                        }.getType());
                                        // chapterId must parse as an int. If it does not, or
                                        // convertQuestions fails and returns null, this block is
                                        // abandoned or answerList becomes null.
                                        answerList = convertQuestions(questionInfoList,Integer.parseInt(chapterId));
                                    }
                                }
                                // The progress index counts from 1 and is stored 0-based: "7"
                                // becomes pause_pos 6. The header id is chapterId_userId, for
                                // example "5_u1".
                                if (progressObj.has("index")) {
                                    String current_question_id = progressObj.getString("index");
                                    ExamineBean examine = exerciseData.getExamine();
                                    examine.setUserId(Constant.getUserId());
                                    examine.setId(Integer.parseInt(chapterId) + "_" + Constant.getUserId());
                                    examine.setExam_id(Integer.parseInt(chapterId));
                                    examine.setPause_pos(Integer.valueOf(current_question_id) - 1);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try {
                            // Read from the top level of the response, not from data, and also
                            // turned from 1-based into 0-based.
                            if (response.has("current_question_id")) {
                                String current_question_id = response.getString("current_question_id");//我学到第几题了
                                exerciseData.getExamine().setCurrent_question_id(Integer.valueOf(current_question_id)-1);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // This parse is outside the inner try blocks, so a non-numeric chapterId
                        // ends in the outer catch and onBusinessFailed(null, null). The order
                        // matters. recordAnswerIds runs after the page merge so it sees answers
                        // carried onto the full beans, and mergeConfirmState then applies saved
                        // confirm and right states onto the question list.
                        recordAnswerIds(Integer.parseInt(chapterId));
                        mergeConfirmState(exerciseData,answerList);

                    }

                    // This also runs when the response has no data object. The view then gets an
                    // empty ExerciseData and whatever answerList already holds.
                    subscribeExamData(exerciseData,answerList);
                }catch (Exception e){
                    e.printStackTrace();
                    // Any failure not caught by the inner blocks reaches the view as a business
                    // failure with null message and code.
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String errMsg, String errCode) {
                view.onBusinessFailed(errMsg, errCode);
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, treeMap, handler);
    }

    @Override
    public void loadChapter(String chapterId) {
    }

    /**
     * Saves progress through the same endpoint and keys as saveExamResult. The request keys do not
     * follow the parameter names: isBatch is sent as username, courseId as totalQuestions,
     * totalCount as totalAnswer, systemId as answerTimeAt, examineType as saveTimeAt, source as
     * questionIndex, answerInfo as questionId and lastAnswer as answer. On success it calls
     * view.setFavorited(true). On error it calls view.showMessage.
     */
    @Override
    public void restoreExamResult(String questionId, String chapterId, String courseId, String totalCount, String lastAnswer, String order, String unpaidOrder, String answerInfo, String source, String isRestore, String systemId, String examineType, String isPrint, String isBatch,boolean isChapter,int assemblyId) {

        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam/chapter");
        params.put("m", "save-section-progress");
        params.put("username", isBatch);
        params.put("totalQuestions", courseId);
        params.put("totalAnswer", totalCount);
        params.put("answerTimeAt", systemId);
        params.put("saveTimeAt", examineType);
        params.put("questionIndex", source);
        params.put("sectionId", chapterId);
        params.put("questionId", answerInfo);
        params.put("answer", lastAnswer);
        params.put("userId", Constant.getUserId());
        if(isChapter){
            params.put("m", "save-chapter-progress");
            params.put("assemblyId", String.valueOf(assemblyId));
            if(params.containsKey("sectionId")){
                params.remove("sectionId");
            }
            Logger.d("devTag: 章做题进度临时保存 - " + assemblyId);
        }
        HttpUtils.addChannelParams(params);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    view.setFavorited(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showMessage(null,null);
                }
            }

            @Override
            public void onError(String errMsg, String errCode) {
                view.showMessage(errMsg, errCode);
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handler);
    }

    /**
     * Turns server progress entries into answer beans. Answers, answer_text and answer images are
     * copied only when non-empty. The 1-based qindex becomes number, and qindex-1 becomes
     * current_pos. sa becomes hasConfirmed, and is_right becomes isRight. Example: id 88, qindex
     * 3, section 5, user u1 gives current_pos 2, number 3 and id "88_5_u1". Any exception, such as
     * a null list or element, makes it return null instead of a partial list.
     */
    private List<DataBean> convertQuestions(List<CEQuestionInfo> questionInfoList, int sectionId) {
        try {
            List<DataBean> list = new ArrayList<>();
            for (int i = 0; i < questionInfoList.size(); i++) {
                Gson gson = new Gson();
                DataBean question = new DataBean();
                if (questionInfoList.get(i).getAnswer() != null && !questionInfoList.get(i).getAnswer().isEmpty()) {
                    question.setUser_answer(questionInfoList.get(i).getAnswer());
                }
                if (questionInfoList.get(i).getAnswer_text() != null && !questionInfoList.get(i).getAnswer_text().isEmpty()) {
                    question.setAnswer_text(questionInfoList.get(i).getAnswer_text());
                }
                if (questionInfoList.get(i).getAnswer_arr() != null && !questionInfoList.get(i).getAnswer_arr().isEmpty()) {
                    question.setAnswer_imgs(questionInfoList.get(i).getAnswer_arr());
                }
                question.setCurrent_pos(questionInfoList.get(i).getQindex() - 1);
                question.setNumber(questionInfoList.get(i).getQindex());
                question.setExam_id(sectionId);
                question.setUserId(Constant.getUserId());
                question.setQuestion_type(questionInfoList.get(i).getQuestion_type());
                question.setAnswer_type(questionInfoList.get(i).getAnswer_type());
                question.setHasConfirmed(questionInfoList.get(i).getSa());
                question.setId(questionInfoList.get(i).getId() + "_" + sectionId + "_" + Constant.getUserId());
                question.setIsRight(questionInfoList.get(i).getIs_right());
                list.add(question);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void fetchRecord(String questionId, String method, String questionId2) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam/collect");
        if (TextUtils.equals(method, "1")) {
            params.put("m", "add");
        } else {
            params.put("m", "remove");
        }
        params.put("qid", questionId);
        params.put("userId", Constant.getUserId());

        HttpUtils.addChannelParams(params);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                System.out.println("ExamApp--------doCollect-");
                try {
                    view.showTip(method);

                } catch (Exception e) {
                    e.printStackTrace();
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }

            @Override
            public void onError(String errMsg, String errCode) {
                if (TextUtils.isEmpty(errMsg)) {
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                } else {
                    CtoApplication.getInstance().showCenterToast(errMsg);
                }
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handler);
    }

    /**
     * Puts each saved answer into the AnswerManage singleton, keyed by its 0-based current_pos,
     * choosing the store by question type and, for type 10, by answer type. The first group is
     * stored as a TreeSet, so ["C","A","A"] is kept as {A, C}. The second group is stored as a
     * list, using answer_text when present and user_answer otherwise. Types matching neither group
     * are not stored.
     */
    private void restoreAnswers(List<DataBean> answersFromDb){
        for (DataBean questionBean : answersFromDb) {
            int current_pos = questionBean.getCurrent_pos();
            List < String > user_answer = questionBean.getUser_answer();
            int questionType = questionBean.getQuestion_type();
            int answerType = questionBean.getAnswer_type();

            if (questionType == 1 || questionType == 2 || questionType == 3 || questionType == 7 || questionType == 8 || questionType == 9 || questionType == 11 || questionType == 12 || questionType == 13 || (questionType == 10 && answerType == 1) || (questionType == 10 && answerType == 2) || (questionType == 10 && answerType == 3)) {
                if (user_answer != null && !user_answer.isEmpty()) {
                    if(user_answer != null && !user_answer.isEmpty()){
                        TreeSet<String> set = new TreeSet<>(user_answer);
                        AnswerManage.getInstance().putTreeAnswer(current_pos, set);
                    }
                }
                continue;
            }
            if (questionType == 4 || questionType == 5 || questionType == 6 || questionType == 14 || questionType == 15 || (questionType == 10 && answerType == 5) || (questionType == 10 && answerType == 6)) {
                if (user_answer != null && !user_answer.isEmpty()) {
                    List < String > answer_text = questionBean.getAnswer_text();
                    if (answer_text == null || answer_text.isEmpty()) {
                        AnswerManage.getInstance().putListAnswer(current_pos , user_answer);
                    } else {
                        AnswerManage.getInstance().putListAnswer(current_pos , answer_text);
                    }
                }
                List < String > answerImages = questionBean.getAnswer_imgs();
                // Images are stored for this subset even when user_answer is empty. Type 4 is in
                // the list group but never has images stored.
                if ((questionType == 5 || questionType == 6 || questionType == 14 || questionType == 15 || (questionType == 10 && answerType == 5) || (questionType == 10 && answerType == 6)) && answerImages != null && !answerImages.isEmpty()) {
                    AnswerManage.getInstance().putTextAnswer(current_pos, answerImages);
                }
            }
        }
    }
    /**
     * Returns only the saved answers whose id matches a question in data, in the order of
     * answersFromDb. Each matched answer gets its current_pos reset from the question's 1-based
     * index, but only when that index is 1 or more. The id is built with the header's exam_id for
     * every answer, and the inner break stops at the first matching question. On any exception,
     * the input list is returned unchanged.
     */
    private List<DataBean> matchQuestions(ExerciseData data, List<DataBean> answersFromDb){
        try {
            int exam_id = data.getExamine().getExam_id();
            List<DataBean> datas = data.getQuestion().getData();
            List<DataBean> dataList = new ArrayList<>();

            for (DataBean dataBean : answersFromDb) {
                String id = dataBean.getId();
                for (DataBean questionBean : datas) {
                    if(TextUtils.equals(id,questionBean.getQuestion_id() + "_" + exam_id + "_" + Constant.getUserId())){
                        int index = questionBean.getIndex();
                        if (index >= 1) {
                            dataBean.setCurrent_pos(index - 1);
                        }
                        dataList.add(dataBean);
                        break;
                    }
                }

            }

            return dataList;
        }catch (Exception e){
            e.printStackTrace();
            return answersFromDb;
        }
    }

    @Override
    public void loadQuestion(int position) {

    }

    @Override
    public void saveAnswer(ExamineBean bean, long isBatch) {

    }

    /**
     * Disposing stops a pending zip from reaching showExercise. Network requests already sent are
     * not affected.
     */
    public void cancelLoad(){
        if(loadDisposable!=null && !loadDisposable.isDisposed()){
            loadDisposable.dispose();
        }
    }

    @Override
    public void submitExam(String sectionId, String answerCount, String paperType, String answer, String chapterType, String source, String answerString, boolean isChapter, int assemblyId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam/chapter");
        params.put("m", "task-submit");
        params.put("userId", Constant.getUserId());
        params.put("sectionId", sectionId);     //id
        params.put("examTime", answerCount);        //用时
        params.put("origin", "1");
        params.put("current_question_id", answerString);
        params.put("answer", answer);
        params.put("version", TextUtils.isEmpty(chapterType)?"":chapterType);
        if(isChapter){
            params.put("m", "submit");
            params.put("assemblyId", String.valueOf(assemblyId));
            if(params.containsKey("sectionId")){
                params.remove("sectionId");
            }
            //提交组卷
            Logger.d("devTag: 章作答提交 - "+assemblyId);
        }

        TreeMap<String, String> treeMap = HttpUtils.addChannelParams(params);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                String id;
                try {
                    id = response.getString("submit_id");
                    view.showToast(id);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showResult(null,null);
                }
            }

            @Override
            public void onError(String errMsg, String errCode) {
                try{
                    Gson gson = new Gson();
                    // On failure, the answer payload and user id are sent to the failure log
                    // before the view is told, so the submitted data is recorded even when the
                    // request fails.
                    AliyunLogUtils.sendFailureLog(answer, Constant.getUserId());
                }catch (Exception e){
                    e.printStackTrace();
                }
                view.showResult(errMsg, errCode);
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, treeMap, handler);
    }

    @Override
    public void saveExamResult(String questionId, String chapterId, String courseId, String totalCount, String lastAnswer, String order, String unpaidOrder, String answerInfo, String source, String isRestore, String systemId, String examineType, String isPrint, String isBatch,boolean isChapter,int assemblyId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam/chapter");
        params.put("m", "save-section-progress");
        params.put("username", isBatch);
        params.put("totalQuestions", courseId);
        params.put("totalAnswer", totalCount);
        params.put("answerTimeAt", systemId);
        params.put("saveTimeAt", examineType);
        params.put("questionIndex", source);
        params.put("sectionId", chapterId);
        params.put("questionId", answerInfo);
        params.put("answer", lastAnswer);
        params.put("userId", Constant.getUserId());
        if(isChapter){
            params.put("m", "save-chapter-progress");
            params.put("assemblyId", String.valueOf(assemblyId));
            if(params.containsKey("sectionId")){
                params.remove("sectionId");
            }
            Logger.d("devTag: 章做题进度临时保存 - "+assemblyId);
        }
        HttpUtils.addChannelParams(params);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                System.out.println("ExamApp------getSaveExamDataDuringSuccess---");
                try {
                    view.showLoading();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onError(String errMsg, String errCode) {
                System.out.println("ExamApp------getSaveExamDataDuringFailure---");
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handler);

    }

    @Override
    public void submitChapter(String answerString, String chapterType, String source) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam/chapter");
        params.put("m", "reset-practise-log");
        if (TextUtils.isEmpty(answerString)) {
            params.put("sectionId", source);
        } else {
            params.put("sectionId", source);
        }
        params.put("userId", Constant.getUserId());

        HttpUtils.addChannelParams(params);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                System.out.println("ExamApp--------clearExamLog-");
                try {
                    view.onFinish();
                } catch (Exception e) {
                    e.printStackTrace();
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }

            @Override
            public void onError(String errMsg, String errCode) {
                if (TextUtils.isEmpty(errMsg)) {
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");

                } else {
                    CtoApplication.getInstance().showCenterToast(errMsg);
                }
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handler);
    }


    @Override
    public void selectOption(String chapterId, int progress) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "can-submit-error");
        params.put("userId", Constant.getUserId());
        params.put("questionId", chapterId);
        TreeMap<String, String> treeMap = HttpUtils.addChannelParams(params);

        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {

                try {

                    System.out.println("ExamApp-------onBusinessSuccess--");
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.serializeNulls();
                    Gson gson = gsonBuilder.create();
                    CorrectErrCountBean bean = gson.fromJson(response.toString(), CorrectErrCountBean.class);
                    view.showCorrectErrCount(bean, chapterId, progress);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showLoadDialog(null,null);
                }

            }

            @Override
            public void onError(String errMsg, String errCode) {
                view.showLoadDialog(errMsg, errCode);
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, treeMap, handler);
    }

    @Override
    public void saveRecord(String length, String source, String systemId, int examineType) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "error-submit");
        params.put("userId", Constant.getUserId());
        params.put("questionId", source);
        params.put("errorInfo", systemId);
        params.put("examId", length);
        TreeMap<String, String> treeMap = HttpUtils.addChannelParams(params);


        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                view.showProgress(examineType, "");
            }

            @Override
            public void onError(String errMsg, String errCode) {
                view.showDialog(errMsg, errCode);

            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, treeMap, handler);
    }


    @Override
    public ExamineBean getQuestion(int questionId) {
        return null;
    }

    @Override
    public List<DataBean> getDataList(int questionId) {
        return null;
    }


}
