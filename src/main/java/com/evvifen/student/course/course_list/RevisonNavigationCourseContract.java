/*
 * Declares the contract between the course list presenter and its view: the presenter loads course
 * pages, filter conditions and promotion info, and the view receives them, gets the page total and
 * says whether a reply appends a page.
 */
package com.evvifen.student.course.course_list;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.course.CourseBean;

import java.util.ArrayList;

public interface RevisonNavigationCourseContract {
    interface Presenter {
        void loadCourses(int currentPage, String topId, String nextId, String firstId,
                         String choiceId, String typeId, String typeValue,
                         String activityId);
        void loadConditions();
        void loadPromotionInfo(String activityId);
    }

    interface View extends BaseViewInterface<ArrayList<CourseBean>> {
        boolean isLoadMore();

        void showConditions(NavigationChooseBean bean);

        void showPageTotal(int total);

        void showPromotionInfo(PromotionActivityBean bean);
    }
}
