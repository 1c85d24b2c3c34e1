/*
 * Declares the contract between the chapter exercise screen and its presenter. The presenter loads
 * chapters and questions, records answers and progress, and submits or saves results. The screen
 * implements View so the presenter can report results, errors, progress and state changes back to
 * it.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise;

import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.CorrectErrCountBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.DataBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExamineBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExamineInfoDB;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExerciseData;

import java.util.List;

public interface CETrainExerciseContract2 {
    /**
     * Callbacks the presenter uses to drive the screen. Many take a message with a code, so the
     * screen receives a text and a status code together for results, dialogs, loading, messages
     * and business failures.
     */
    interface View {
        void showResult(String message,String code);
        void showDialog(String message,String code);
        void showToast(String value);
        void showLoadDialog(String message,String code);
        /**
         * Delivers one exercise together with its ExamineInfoDB record, so the screen gets both in
         * a single call.
         */
        void showExercise(ExerciseData data,ExamineInfoDB model);
        void showProgress(int total, String msg);
        void showCorrectErrCount(CorrectErrCountBean bean, String msg,int total);
        void showTip(String message);
        void showLoading();
        void showMessage(String message,String code);
        void onBusinessFailed(String message,String code);
        void onFinish();
        void setFavorited(boolean isFavorite);
        void setNextEnabled(boolean enabled);
    }

    /**
     * Apart from the two getters below, every method returns void, so any outcome has to reach the
     * screen through the View callbacks.
     */
    interface Presenter {
        void loadChapter(String chapterId);
        void selectOption(String questionId,int actualIndex);
        /**
         * Both getters return their result directly, looked up by a progress index, instead of
         * going through a View callback.
         */
        List<DataBean> getDataList(int progress);
        ExamineBean getQuestion(int progress);
        /**
         * submitExam, saveExamResult, restoreExamResult and updateProgress all take the same
         * isReport flag and retryCount as their last two parameters.
         */
        void submitExam(String Type, String fileNumber, String startIndex, String question_count,String space, String user_id,String userid, boolean isReport, int retryCount);
        void submitChapter(String sbjID, String userID, String referrer);
        void saveExamResult(String userId, String pageNumber, String fileNumber, String chapterId, String examResult,
                            String totalCorrect, String currentSubject, String questionId, String answerOption,
                            String correctCount, String wrongCount, String continuousErrCount, String totalCount,
                            String selectedCount, boolean isReport, int retryCount);
        /**
         * Takes exactly the same parameter list as saveExamResult, so a caller can pass the same
         * values to either method.
         */
        void restoreExamResult(String userId, String pageNumber, String fileNumber, String chapterId, String examResult,
                            String totalCorrect, String currentSubject, String questionId, String answerOption,
                            String correctCount, String wrongCount, String continuousErrCount, String totalCount,
                            String selectedCount, boolean isReport, int retryCount);
        void saveAnswer(ExamineBean examineBean,long useTime);
        void loadQuestion(int position);
        void updateProgress(String user_id, String file_number, String startIndex, int submitANum, int submit_A_number, boolean isReport, int retryCount);
        void saveRecord(String user_id, String sbjID, String startIndex, int AnChoice);
        void fetchRecord(String toString, String subject_id, String download_file_number);
    }
}
