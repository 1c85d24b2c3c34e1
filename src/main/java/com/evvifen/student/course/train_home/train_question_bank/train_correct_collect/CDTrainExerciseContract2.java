package com.evvifen.student.course.train_home.train_question_bank.train_correct_collect;

import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.CorrectErrCountBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.DataBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExamineBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExamineInfoDB;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExerciseData;

import java.util.List;

/**
 * Pairs the exercise screen (View) with the logic that loads, saves, collects and submits answers
 * (Presenter). The presenter reports results back through the View callbacks.
 */
public interface CDTrainExerciseContract2 {

    interface View {
        void onLoadingChanged(boolean isLoading);

        void onResultReady(String paperTitle);

        void onSubmitSuccess(int submitCount, String timeCount);

        void onCollectResult(String questionId, int favoriteStatus);

        void onBusinessFailed(String apiName, String msg);

        void onExerciseLoaded(ExerciseData data, ExamineInfoDB examineInfoDB);

        void onCollectError(String code, String message);

        void onSubmitFailed(String code, String message);

        void onSubmitError(String code, String message);

        void onSubmitFinished();

        void onCorrectErrCheck(CorrectErrCountBean data, String code, int status);

        void saveExamDuring();

        void onSaveFailed(String code, String message);

        void onCorrectRemoved();

        void onLoadFailed(String code, String message);

        void onResetRequested();

        ExerciseData getExerciseData();

        void onExit(boolean hasSubmit);

    }

    /**
     * Nearly all counts, ids and flags are passed as String, so number formatting is left to the
     * caller.
     */
    interface Presenter {
        void loadExercises(int type);

        ExamineBean getExamineBean(int questionId);

        List<DataBean> getDataBeans(int type);

        void saveAnswer(String answers, String examId, String time, String column1, String codeType, int answerType);

        void collectQuestion(String ptId);

        void uploadAnswer(String ptId, String collect, String yes, String wrong, String nextOpen, String completeAnswer);

        /**
         * The submitAnswer overloads differ only in parameter types. A fourth argument of boolean
         * or a last argument of int instead of String selects a different overload without any
         * error. Adding an overload with the same parameter types will not compile.
         */
        void submitAnswer(String ptId, String yes, String wrong, String nextOpen, String completeAnswer, String saveOpen, String sectionId, String answer, String nLevel, String errCount, String correctCount, String correctRate, String isAll, String type);

        void submitAnswer(String answers, String examId, String yes, String wrong, String nextOpen, int type);

        void submitAnswer(String answers, String examId, String yes, boolean isAll, String sectionId, int type);

        void submitAnswer(String answers, String examId, String yes, String wrong, String nextOpen, String completeAnswer);

        void submitAnswer(String answers, String examId, String ptId);

        void removeCorrect(String ptId, String sectionId);

        void updateCollect(String ptId, String questionId, String examId, int favoriteStatus);

        void resetAnswer(String answers, String examId, String yes, String wrong, String nextOpen, String completeAnswer);

        void checkCorrectErr(String sectionId, int type);

        void submitExamAnswer(String answers, String examId, String yes, String wrongCount, String correctCount, String trueRightCount, String wrongRate, String isAll, String otherCount, String iszpSubmit, String sectionId, String correctRate, String specific, String outOfOrder);

        /**
         * The elapsed time is passed as a long, separate from the bean.
         */
        void saveExamine(ExamineBean examine, long during);
    }
}
