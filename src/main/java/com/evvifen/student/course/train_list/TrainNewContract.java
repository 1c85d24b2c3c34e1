/*
 * Pairs the course-list view with its presenters: the presenter calls the view's setters and the
 * inherited result callbacks, and the view asks for pages by number and category id.
 */
package com.evvifen.student.course.train_list;

import com.evvifen.student.BaseScrollViewInterface;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.course.featured.ActivityTag;

import java.util.ArrayList;

public interface TrainNewContract {
    interface TrainListView extends BaseScrollViewInterface<ArrayList<ICourseItem>> {
        void setTitle(String title);
        void setActivityTag(ActivityTag activityTag);
    }

    interface ListPresenter {
        /**
         * page starts at 1; cateId is sent unchanged as the cateId query parameter.
         */
        void loadList(int page, String cateId);
    }

    interface CategoryPresenter {
        void load();
    }
}
