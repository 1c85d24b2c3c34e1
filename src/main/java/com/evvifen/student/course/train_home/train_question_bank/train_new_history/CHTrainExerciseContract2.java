/*
 * Defines the view–presenter contract for an exercise screen that works on two question sets,
 * named wrong and collect in the method names. The Presenter fetches pages of DataBean questions,
 * saves or submits progress for either set, adds and removes collected questions, checks and sends
 * error reports, and holds ExamineBean state. Most Presenter methods return nothing, so their
 * results reach the screen only through View callbacks such as onFirstPageLoaded,
 * onCorrectionCheckResult or onSubmitFailed.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_new_history;

import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.CorrectErrCountBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.DataBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExamineBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExamineInfoDB;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExerciseData;

import java.util.List;

public interface CHTrainExerciseContract2 {

    /**
     * Implemented by the screen; a presenter calls these methods to push results back.
     */
    interface View {
        /**
         * The first page and later pages arrive through separate callbacks, so the screen can
         * handle an initial load apart from a continuation.
         */
        void onNextPageLoaded(List<DataBean> list);

        void onFirstPageLoaded(List<DataBean> list);

        /**
         * Business failures and request failures arrive through separate callbacks, each carrying
         * a message and a code.
         */
        void onBusinessFailed(String errorMsg, String errorCode);

        void onRequestFailed(String errorMsg, String errorCode);

        void setRefreshEnabled(boolean enabled);

        void setHasMore(boolean hasMore);

        void onExamLoaded(ExerciseData data, ExamineInfoDB db);

        void onExitRequested(boolean exit);

        void onSubmitConfirmed();

        void onCollectToggled(String questionId);

        /**
         * questionId and position match the arguments of canSubmitError, and the position in
         * onCorrectionSubmitSuccess matches reportError's index, so each reply can be tied to the
         * question it concerns.
         */
        void onCorrectionCheckResult(CorrectErrCountBean bean, String questionId, int position);

        void onCorrectionSubmitSuccess(int position, String msg);

        void onCorrectionSubmitFailed(String errorMsg, String errorCode);

        void removeCurrentWrongQuestion();

        void recordSavedCount();

        void onSubmitFailed(String errorMsg, String errorCode);

        void onFileUploadError(String errorMsg, String errorCode);

        void onEmptyClick();
    }

    /**
     * Fetch, progress-save, exam-data-save and submit each come as a wrong and a collect pair, and
     * a caller must pick the method of the pair that matches the set being shown.
     */
    interface Presenter {
        void fetchWrongDetail(boolean isUpadteToken, String level, String subject, List<DataBean> local, String accessToken, String phoneNum, int page, int total);

        void saveWrongProgress(String trainId, String subject, String phoneNum, String totalNumber, String answer, String examId, String difficulty, String source, String accessToken, String useTime, String beginTime, String templateType, String errorText, String errorType);

        void getWrongProgress(String subject);

        void getCollectProgress(String subject);

        /**
         * Every parameter of the fourteen-parameter save methods is a String, and the order
         * differs between them: saveCollectExamData starts with accessToken and has a separate
         * token, while saveCollectProgress starts with trainId. The compiler cannot catch swapped
         * arguments.
         */
        void saveCollectExamData(String accessToken, String subject, String phoneNum, String totalNumber, String answer, String examId, String difficulty, String source, String token, String useTime, String beginTime, String templateType, String errorText, String errorType);

        void operateCollect(String questionId, String type, String trainId);

        void addCollect(String questionId, String type, String trainId);

        void removeCollect(String questionId, String type, String trainId);

        void saveCollectProgress(String trainId, String subject, String phoneNum, String totalNumber, String answer, String examId, String difficulty, String source, String token, String useTime, String beginTime, String templateType, String errorText, String errorType);

        void fetchCollectDetail(boolean isUpadteToken, String level, String subject, List<DataBean> local, String accessToken, String phoneNum, int page, int total);

        /**
         * Both submit methods take times and scores as Strings, so callers format numbers before
         * passing them.
         */
        void submitCollect(String subject, String exam_time, String no_sa, String answer, String examId, String total_testing_score, String score_dura);

        void submitWrong(String subject, String exam_time, String no_sa, String answer, String examId, String total_testing_score, String score_dura);

        void saveWrongExamData(String accessToken, String subject, String phoneNum, String totalNumber, String answer, String examId, String difficulty, String source, String token, String useTime, String beginTime, String templateType, String errorText, String errorType);

        void resetPracticeLog(String trainId, String chapterId, String sectionId);

        void canSubmitError(String questionId, int index);

        void reportError(String examId, String questionId, String errorInfo, int index);

        /**
         * All question ids go in one String; the format for several ids is set by the
         * implementation.
         */
        void removeWrong(String questionIds, String trainId);

        void clearSubject(String subjectId);

        /**
         * getDataBeans, getExamine and setExamine work directly rather than through View
         * callbacks, and form the synchronous part of this contract.
         */
        List<DataBean> getDataBeans(int examId);

        ExamineBean getExamine(int subjectId);

        void setExamine(ExamineBean examine, long leftTime);

        void onPositionChanged(int position);
    }
}
