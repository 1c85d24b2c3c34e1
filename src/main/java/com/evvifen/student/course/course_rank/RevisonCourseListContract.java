/*
 * Pairs a presenter that loads one page of ranked courses by category, user and rank type with a
 * view that receives an ArrayList<CourseBean>.
 */
package com.evvifen.student.course.course_rank;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.course.CourseBean;

import java.util.ArrayList;

public interface RevisonCourseListContract {

    interface Presenter {
        void loadCourseList(int categoryId, String userId, int rankType, int page);
    }

    interface View extends BaseViewInterface<ArrayList<CourseBean>> {

        boolean isLoadingMore();


        void selectCategory(int category);

    }
}
