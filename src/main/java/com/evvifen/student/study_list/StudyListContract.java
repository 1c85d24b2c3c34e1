/*
 * Each of the presenter's four calls fetches one endpoint and answers through one IView method, or
 * through showError with that request's number.
 */
package com.evvifen.student.study_list;

import java.util.List;

/**
 * The contract between the study list screens and StudyListPresenter. showError's first value
 * tells which request failed: 1 overview, 2 today, 3 record, 4 day-sign.
 */
public interface StudyListContract {

    interface IView {
        void showLearnTime(boolean enable, LearnTimeInfo learnTime);

        void showStudyList(StudyListBean data);

        /**
         * hasMore: whether the records go on beyond this page.
         */
        void showStudyRecords(List<StudyRecordBean.DataBean> data, boolean hasMore);

        void showDaySign(DaySignBean data);

        void showError(int position, String error);
    }

    interface Presenter {
        /** learn-list/overview */
        void refresh();

        /** learn-list/day-sign */
        void release();

        /** learn-list/today */
        void loadStudyList();

        /** learn-list/record, one page */
        void switchTab(int pos);
    }
}
