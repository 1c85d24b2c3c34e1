/*
 * Declares the presenter operations for the analysis screen (wrong and collected reports,
 * practice-log reset, answer submission) and the view callbacks they report to. CHAnalyPresenter
 * uses it with CHReportData as the view's type parameter.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_new_history;

import com.evvifen.student.BaseScrollViewInterface;

public interface CHAnalyticalContract {
    interface Presenter {

        void onIndexChanged(int currentPosition);

        void loadWrongReport(String examType);
        /**
         * 重置练习记录
         * @param trainId 训练ID.
         * @param chapterId 章id.
         * @param sectionId 节id.
         */
        void resetPractiseLog(String trainId, String chapterId, String sectionId);

        @Deprecated
        void submitAnswerResult(
                String examId, String userTime, String num, String answer);

        void loadCollectedReport(String examType);
    }


    /**
     * Besides the two callbacks declared here, the view also gets the members of
     * BaseScrollViewInterface for its type T.
     */
    interface View<T> extends BaseScrollViewInterface<T> {

        void onBusinessFailure(String message, String code);

        void onResetSucceeded();
    }
}
