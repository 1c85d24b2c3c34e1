/*
 * Pairs a paging list view with a presenter that loads one page of a train's items at a time.
 */
package com.evvifen.student.course.train_home;

import com.evvifen.student.BaseScrollViewInterface;

interface TrainHwContract {
    interface View<T>  extends BaseScrollViewInterface<T> {

    }

    interface Presenter {
        void loadPage(int page, String trainId);
    }
}
