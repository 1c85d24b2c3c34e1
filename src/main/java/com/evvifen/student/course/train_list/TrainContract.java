/*
 * Pairs a scroll-paged list view with a presenter that loads one page by number.
 */
package com.evvifen.student.course.train_list;

import com.evvifen.student.BaseScrollViewInterface;

interface TrainContract {
    interface View<T> extends BaseScrollViewInterface<T> {

    }

    interface Presenter{
        void loadPage(int page);
    }
}
