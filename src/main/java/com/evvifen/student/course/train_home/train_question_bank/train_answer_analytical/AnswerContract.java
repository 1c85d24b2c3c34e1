/*
 * Declares the MVP pair for the answer-analysis screen: each Presenter request reports back
 * through a matching View callback, while load results and generic failures go through
 * onBusinessSuccess and onBusinessFailed, inherited from BaseScrollViewInterface.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical;

import com.evvifen.student.BaseScrollViewInterface;

/**
 * MVP模式协议类
 */
interface AnswerContract {
    interface View<T> extends BaseScrollViewInterface<T> {
        void onErrorSubmitted(String errorType);

        void onErrorSubmittedAt(int index, String errType);

        /**
         * questionId and index echo the arguments given to checkCanSubmitError, so the view can
         * tell which question the count belongs to.
         */
        void onCanSubmitSuccess(CorrectErrCountBean errBean, String questionId, int index);

        void onErrorSubmitFailed(String msg, String code);

        void onCanSubmitFailed(String msg, String code);

        void onCollectChanged(String collectType);
    }

    interface Presenter {
        void checkCanSubmitError(String questionId,int index);

        void submitError(String examId, String questionId, String errType);

        void submitErrorAt(String examId, String questionId, String errType, int index);

        void doCollect(String qid, String type);

        void loadAnalytical(String number, String answerId, String type, String version, int page);
    }
}
