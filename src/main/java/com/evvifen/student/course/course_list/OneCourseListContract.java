/*
 * Declares the contract between the course list presenter and its screen. The presenter loads
 * pages of courses filtered by sort type and category. The view shows the results, count,
 * categories and messages, and reports its current sort and category choices back.
 */
package com.evvifen.student.course.course_list;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.course.category.Category;

import java.util.ArrayList;

interface OneCourseListContract {
  interface Presenter {
    void loadCourses(int page);

    void onPageChanged(int page);

    /**
     * The sort and category arguments are strings, matching the values getSortType and
     * getCategoryId return.
     */
    void loadCourseList(String sort_type, String category_id, int page);
  }

  interface View extends BaseViewInterface<ArrayList<OneCourse>> {
    void showCourseCount(int count);

    void showMessage(String msg, String code);

    void showCategories(ArrayList<Category> result);

    String getSortType();

    String getCategoryId();

    void setSelectedCategory(int position);

    boolean isCategoryChecked();

    boolean isSortChecked();
  }
}
