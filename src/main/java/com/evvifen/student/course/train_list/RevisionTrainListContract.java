/*
 * Pairs a paged course-list view with its presenter: the presenter fetches one page and reports
 * the page total and the kept courses to the view.
 */
package com.evvifen.student.course.train_list;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.course.CourseBean;

import java.util.ArrayList;

public interface RevisionTrainListContract {

    interface View extends BaseViewInterface<ArrayList<CourseBean>>{
        void setTotalPage(int totalPager);
        boolean isLoadingMore();
    }

    interface Presenter{
        /**
         * 训练营列表
         * @param page
         */
        void loadTrainList(int page,String title,String baseCateID,boolean foreRefresh);
    }

}
