/*
 * Pairs a view that shows follow notices or an error with a presenter that loads them by training
 * id.
 */
package com.evvifen.student.course.train_home;

public interface NoticeListContract {

    interface View {
        void showNotices(NoticeFollowBean notices);
        void showError(String error);
    }

    interface Presenter {

        void loadNotices(String trainId);

    }


}
