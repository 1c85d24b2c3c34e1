/*
 * Pairs a presenter that requests paged course file and package lists with a view that receives
 * the parsed result, the page total and failures.
 */
package com.evvifen.student.course.detail.revision;

import com.evvifen.student.BaseViewInterface;

public interface RevisionFileContract {
    interface Presenter {
        void loadPackFileList(String course_id,int page,int pageSize);
        void loadPackageList(int page,String course_id,String parent_id,int pageSize);
    }

    interface View extends BaseViewInterface<CourseFileBean> {
        boolean isLoading();
        void setPageTotal(int pageTotal);

    }
}
