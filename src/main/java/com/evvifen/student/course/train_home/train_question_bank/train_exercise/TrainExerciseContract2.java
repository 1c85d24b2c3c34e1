/*
 * Declares how the practice exercise screen and its presenter talk to each other. The presenter
 * loads questions from the local store or a server page, saves progress and time, collects
 * questions, submits answers and error reports. Each result comes back through the matching View
 * method. Failure methods carry the server's message and code, and onLoadingChanged brackets the
 * request work.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.CorrectErrCountBean;

import java.util.List;

/**
 * Contract for the exercise screen (practice mode): the View gets the loaded paper and the results
 * of save, collect, submit and error-report requests; the Presenter issues them.
 */
public interface TrainExerciseContract2 {

    interface View {
        /**
         * Gets the paper together with its locally stored record, so the screen can resume from
         * the saved state.
         */
        void loadExerciseData(ExerciseData data, ExamineInfoDB db);

        void onCollectResult(String result);

        void onCodeItemAction(String answerId);

        void onSubmitFailed(String message, String code);

        void onFinishedRank(boolean isSuccess);

        void onExamFailed(String message, String code);

        /**
         * Answers checkCanSubmitError. The question id and position come back, so the result can
         * be matched to the question it was asked for.
         */
        void onCorrectResult(CorrectErrCountBean bean, String qid, int pos);

        void onCorrectCheckFailed(String message, String code);

        void onSubmitSuccess(int pos, String msg);

        void onRequestFailed(String message, String code);

        void onSaveDuringSuccess();

        void onBusinessFailed(String message, String code);

        void onLoadingChanged(boolean loading);
    }

    interface Presenter {
        /**
         * Returns the stored questions directly, unlike the fetch and save methods, which report
         * through the View.
         */
        List<DataBean> loadQuestionsFromDb(int exam_id);

        /**
         * Asks for one page of questions for the given paper and version. The results go to the
         * View.
         */
        void fetchQuestionPage(String examId, String version, int currPage);

        ExamineBean getExamineInfo(int examId);

        void saveExamDuring(String id, String total_questions, String total_answer, String answer, String page, String size, String qid, String index, String diff_time, String answer_time_at, String save_time, String version, String user_name);

        void collectQuestion(String question_id, String collectStatus, String qid_index);

        void saveExamineTime(ExamineBean examineInfo, long timeCost);

        void clearExamineData(int examId);

        /**
         * The answers go as one JSON array string. The outcome comes back through onSubmitSuccess
         * or onSubmitFailed.
         */
        void submitAnswerResult(String examId, String lastAnswerTime, String extra, String jsonArray, String version, String returnAnswerId);

        void saveExamProgress(String origId, String type, String examType, String unprovided, String userAnswerTag, String lastAnswerIndex, String current_pos, String question_id, String lastAnswerTime, String soucreTag, String selectInfo, String version, String userName);

        /**
         * Must be answered before submitError for the same question.
         */
        void checkCanSubmitError(String question_id, int current_pos);

        void submitError(String examId, String question_id, String sub, int pos);

        void handleNotice(String status);
    }
}
