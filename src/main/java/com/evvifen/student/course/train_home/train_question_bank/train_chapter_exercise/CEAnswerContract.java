/*
 * Package-private link between the chapter answering screen and its presenter. The presenter loads
 * earlier answer records and exam results, and submits answers in three shapes. The view shows
 * warnings, messages, per-question results, correct and wrong counts, and submit or exam outcomes.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise;

import com.evvifen.student.BaseScrollViewInterface;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.CorrectErrCountBean;

/**
 * 答题模块
 */
interface CEAnswerContract {

    interface View<T> extends BaseScrollViewInterface<T> {

        /**
         * 关键提示信息
         */
        void showWarning(String msg);

        void showMessage(String msg);

        /* 展示答题结果 */
        void showAnswerResult(int id, String result);

        /* 展示提交结果 */
        void showCorrectErrCount(CorrectErrCountBean result, String message, int questionCount);

        void showSubmitResult(String message, String code);

        /* 展示考试结果 */
        void showExamResult(String message, String code);
    }


    interface Presenter {
        /**
         * 从服务器端获取前一次的答案记录
         */
        void loadAnswerRecord(String paperId, int assemblyId);

        /**
         * 获取考试结果
         */
        void loadExamResult(String examId, String submitId);

        /**
         * 提交答案
         */
        void submitAnswers(String paperId, String useTime, String jsonAnswer);

        /**
         * Unlike submitAnswers, this variant takes an examId and an assemblyId but no useTime.
         */
        void submitChapterAnswers(String paperId, String examId, String jsonAnswer ,int assemblyId);
        /**
         * Combines the other two variants' inputs with a submitId, an id, the isChapter flag and a
         * practice value.
         */
        void submitExamAnswers(String paperId, String examId, String useTime, String jsonAnswer, String submitId, int id, boolean isChapter, int practice);
    }

}
