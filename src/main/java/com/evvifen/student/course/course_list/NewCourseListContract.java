/*
 * Pairs a paged course-list view with a presenter that loads one page at a time by page number and
 * course type.
 */
package com.evvifen.student.course.course_list;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.course.CourseBean;

import java.util.ArrayList;

public interface NewCourseListContract {
  interface View extends BaseViewInterface<ArrayList<CourseBean>> {
    void setPageTotal(int pageTotal);

    /**
     * Asked when a page arrives, to decide whether it is appended to the shown list or replaces
     * it.
     */
    boolean isLoadingMore();

  }
  interface Presenter {

    void loadCourseList(int pageNum, String courseType);

  }
}
