/*
 * Declares the view and presenter roles of the course ranking list. The presenter loads courses by
 * page, and the view exposes the current filter names and ids. The full-list view adds filter
 * pages and option data.
 */
package com.evvifen.student.course.course_rank;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.course.course_list.Course;

import java.util.ArrayList;

/**
 * 课程排行榜列表的View Presenter接口定义
 */

public interface CourseRankListContract {

    interface Presenter {
        void loadCourses(int page);
    }

    interface View extends BaseViewInterface<ArrayList<Course>> {

        boolean isFilterShowing();
        void selectPage(int pageType);

        String getCateOneName();
        String getCateTwoName();
        String getCateTwoId();
        String getOptionTitle();
    }

    /**
     * Extends the list view with filter-page visibility and the data used to fill the filters.
     */
    interface FullListView extends View {
        boolean isCateFilterVisible();
        boolean isDateFilterVisible();
        void showFilterPage(int pageSelected);
        void setHardOptions(ArrayList<Option> hardOptions);
        void setDateOptions(ArrayList<Option> dateOptions);
        boolean isFilterLoaded();
        void setCateList(ArrayList<RankCategory> cates);
    }
}
