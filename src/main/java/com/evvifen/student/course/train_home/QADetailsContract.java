/*
 * Declares the two sides of the question-details screen: a presenter that loads the question,
 * loads reply pages and posts replies, and a view that receives results, errors and empty states.
 * The view extends BaseScrollViewInterface with a type parameter for its data.
 */
package com.evvifen.student.course.train_home;

import com.evvifen.student.BaseScrollViewInterface;

/**
 * 问答详情 问答提交
 */

public interface QADetailsContract {

    interface QAPresenter {
        /**
         * The page index and trace id come first and last; the trace id is passed as given.
         */
        void loadQaDetails(int pageIndex, String trainId, String qaId, String traceId);

        void loadReplies(String qaId, int page, String traceId);

        void addReply(String qaId, String content);
    }

    interface View<T> extends BaseScrollViewInterface<T> {
        void showError(String errorMessage);

        void showEmptyMessage(String message);

        void showEmpty();

        /**
         * Carries the page number and trace id that the matching loadReplies call used.
         */
        void showReplies(int page, String traceId);
    }
}
