package com.evvifen.student.course.train_home.train_question_bank.train_analytical;

import com.evvifen.student.BaseScrollViewInterface;

public interface AnalyticalContract {

    interface View<T> extends BaseScrollViewInterface<T> {
        /**
         * errMsg and errCode may both be null when the report response could not be parsed.
         */
        void onBusinessFailure(String errMsg, String errCode);
    }

    interface Presenter {
        @Deprecated
        void submitAnswer(String examId, String spendTime, String rate, String answer);

        void loadReport(String answerId);


    }

}
