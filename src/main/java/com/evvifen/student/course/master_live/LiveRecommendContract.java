/*
 * Links the recommendation screen's scrolling view to a presenter that loads recommendations by
 * id.
 */
package com.evvifen.student.course.master_live;

import com.evvifen.student.BaseScrollViewInterface;

interface LiveRecommendContract {
    interface View<T> extends BaseScrollViewInterface<T> {

    }

    interface Presenter {
        void loadRecommend(String id);
    }
}
