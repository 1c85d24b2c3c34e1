package com.evvifen.student.course.train_home.train_question_bank.train_new_history;

import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.CorrectErrCountBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.DataBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExamineBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExamineInfoDB;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExerciseData;

import java.util.List;

/**
 * Contract for the exercise screen. The View side receives results and errors, and the Presenter
 * side issues loads, saves and submissions.
 */
public interface CHTrainExerciseContract2 {

    interface View {
        /**
         * The first page and later pages are delivered through separate callbacks. An
         * implementation can therefore treat the first page differently from the pages that
         * follow.
         */
        void onNextPageLoaded(List<DataBean> list);

        void onFirstPageLoaded(List<DataBean> list);

        /**
         * Business failures and request failures arrive through separate callbacks, each carrying
         * a code and a message.
         */
        void onBusinessFailed(String errorCode, String errorMsg);

        void onRequestFailed(String errorCode, String errorMsg);

        void setRefreshEnabled(boolean enabled);

        void setHasMore(boolean hasMore);

        void onExamLoaded(ExerciseData data, ExamineInfoDB db);

        void onExitRequested(boolean exit);

        void onSubmitConfirmed();

        void onCollectToggled(String questionId);

        /**
         * The position is returned with the result so the reply can be matched to the question
         * that was checked.
         */
        void onCorrectionCheckResult(CorrectErrCountBean bean, String questionId, int position);

        void onCorrectionSubmitSuccess(int position, String msg);

        void onCorrectionSubmitFailed(String errorCode, String errorMsg);

        void removeCurrentWrongQuestion();

        void recordSavedCount();

        void onSubmitFailed(String errorCode, String errorMsg);

        void onFileUploadError(String errorCode, String errorMsg);

        void onEmptyClick();
    }

    interface Presenter {
        /**
         * Both load methods take the same parameter list. page and pageSize select the slice, and
         * the caller supplies the list to fill.
         */
        void loadExercises(boolean refresh, String trainId, String tagId, List<DataBean> dataList, String type, String mode, int page, int pageSize);

        void reloadExercises(boolean refresh, String trainId, String tagId, List<DataBean> dataList, String type, String mode, int page, int pageSize);

        void loadPage(int page);

        void saveExamTime(ExamineBean bean, long time);

        void collectQuestion(String questionId);

        void removeCollect(String questionId);

        void submitCorrection(String questionId, String content);

        void checkCorrection(String trainId, String questionId, String type);

        void loadExamInfo(String trainId, String examId, String type);

        ExamineBean findExamineBean(int position);

        void saveAnswer(String trainId, String questionId, String answer, int position);

        void deleteAnswer(String trainId, String questionId, String answer);

        /**
         * The record methods take fourteen strings in the same order. Swapping two arguments still
         * compiles, so copy the order exactly when adding a call.
         */
        void saveAnswerRecord(String trainId, String examId, String chapterId, String sectionId, String questionId, String questionType, String answer, String userAnswer, String isRight, String score, String costTime, String startTime, String endTime, String version);

        void removeAnswerRecord(String trainId, String examId, String chapterId, String sectionId, String questionId, String questionType, String answer, String userAnswer, String isRight, String score, String costTime, String startTime, String endTime, String version);

        void submitAnswerRecord(String trainId, String examId, String chapterId, String sectionId, String questionId, String questionType, String answer, String userAnswer, String isRight, String score, String costTime, String startTime, String endTime, String version);

        void submitAnswer(String trainId, String examId, String questionId, String questionType, String answer, String userAnswer, String isRight);

        void queryAnswerRecord(String trainId, String examId, String chapterId, String sectionId, String questionId, String questionType, String answer, String userAnswer, String isRight, String score, String costTime, String startTime, String endTime, String version);

        void removeAnswer(String trainId, String examId, String questionId, String questionType, String answer, String userAnswer, String isRight);

        void queryCollect(String questionId);

        void queryExamine(String trainId, String examId, String type);

        List<DataBean> queryDataBeans(int page);

        void updateAnswerState(String questionId, int state);
    }
}
