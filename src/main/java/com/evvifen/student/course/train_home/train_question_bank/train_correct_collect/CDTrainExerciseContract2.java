/*
 * Defines the two sides of an exercise screen. The Presenter takes load, submit, save, collect,
 * error-report and removal requests, mostly as String arguments, and reports outcomes back through
 * the View callbacks. The presenter can also pull the current ExerciseData from the View through
 * getExerciseData(). Several requests come in pairs with identical parameter lists, such as
 * loadWrongPage and loadCollectPage, or submitWrongAnswer and submitCollectAnswer.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_correct_collect;

import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.CorrectErrCountBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.DataBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExamineBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExamineInfoDB;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExerciseData;

import java.util.List;

public interface CDTrainExerciseContract2 {

    interface View {
        void onLoadingChanged(boolean isLoading);

        void onResultReady(String paperTitle);

        void onSubmitSuccess(int submitCount, String timeCount);

        void onCollectResult(String questionId, int favoriteStatus);

        /**
         * Failure callbacks do not share one argument order: most take message then code, but
         * onCollectError takes code then message.
         */
        void onBusinessFailed(String message, String code);

        /**
         * Receives the loaded exercise together with its ExamineInfoDB record.
         */
        void onExerciseLoaded(ExerciseData data, ExamineInfoDB examineInfoDB);

        void onCollectError(String code, String message);

        void onSubmitFailed(String message, String code);

        void onSubmitError(String message, String code);

        void onSubmitFinished();

        void onCorrectErrCheck(CorrectErrCountBean data, String code, int status);

        void saveExamDuring();

        void onSaveFailed(String message, String code);

        void onCorrectRemoved();

        void onLoadFailed(String message, String code);

        void onResetRequested();

        ExerciseData getExerciseData();

        void onExit(boolean hasSubmit);

    }

    interface Presenter {
        void loadWrongPage(String trainChapterIds, String trainQuestionCounts, String trainId, String trainType, String trainTypeId, int currentPage);

        /**
         * Ids, counts and times are all passed as Strings, so callers must convert numbers to text
         * before calling.
         */
        void submitWrongAnswer(String trainChapterIds, String trainQuestionIds, String trainExamIds, String trainwrongids, String totalTime, String trainId);

        void loadCollectPage(String trainChapterIds, String trainQuestionCounts, String trainId, String trainType, String trainTypeId, int currentPage);

        /**
         * saveSectionProgress and saveProgressLogged take the same fourteen parameters in the same
         * order; the position and both answer times are Strings here too.
         */
        void saveSectionProgress(String trainId, String trainType, String chapter_id, String question_count, String trainAnswerTime, String userId, String trainExamId, String currentId, String currentPositon, String submitResult, String trainAnswerTime2, String currentTimeStamp, String trueName, String mobile);

        void submitCollectAnswer(String trainChapterIds, String trainQuestionCounts, String trainAnswerTimes, String trainByExamids, String trainCollectionids, String trainId);

        void onPositionChanged(int position);

        /**
         * Takes the deadline as a long in milliseconds, together with the new bean.
         */
        void onExamineLoaded(ExamineBean newBean, long deadlineMillis);

        void onStatusChanged(String status);

        /**
         * getExamineBean and getDataBeans are both looked up by an int position.
         */
        ExamineBean getExamineBean(int position);

        List<DataBean> getDataBeans(int position);

        void submitExam(String trainChapterIds, String trainQuestionCounts, String trainAnswerTime, String trainExamids, String version, String trainId);

        void saveProgressLogged(String trainId, String trainType, String chapter_id, String question_count, String trainAnswerTime, String userId, String trainExamId, String currentId, String currentPositon, String submitResult, String trainAnswerTime2, String currentTimeStamp, String trueName, String mobile);

        void clearPracticeLog(String trainId, String chapterAndtrainId, String trainType);

        void checkErrorSubmittable(String currentID, int pos);

        void submitErrorReport(String currentID, String errorType, String message, int pos);

        /**
         * Takes two id parameters, currentID and currentId, that differ only in letter case, so
         * callers must keep their order straight.
         */
        void operateCollect(String currentID, String type, String istop, boolean isShowDialog, String currentId, int pos);

        void removeWrongQuestions(String questionIds, String trainId);
    }
}
