/*
 * Declares the view and presenter for a paged CourseBean list inside a package; the view takes the
 * total page count and reports its loading state.
 */
package com.evvifen.student.course_package;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.course.CourseBean;

import java.util.ArrayList;

public interface RevisionPackageListContract {

  interface View extends BaseViewInterface<ArrayList<CourseBean>> {
    void setPageTotal(int pageTotal);

    boolean isLoading();
  }

  interface Presenter {
    void loadList(int page, String packageId, String categoryId, int lecturerName);

  }


}
