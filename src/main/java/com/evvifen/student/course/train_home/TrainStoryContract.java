/*
 * Pairs the story list view with a presenter that loads one filtered page of stories.
 */
package com.evvifen.student.course.train_home;

import com.evvifen.student.BaseScrollViewInterface;

public interface TrainStoryContract {
    interface View<T> extends BaseScrollViewInterface<T> {
    }

    interface ListPresenter {

        void loadStories(int page, String train_id, String sortOrder, String own);
    }
}
