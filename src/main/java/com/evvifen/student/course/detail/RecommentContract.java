/*
 * Declares both sides of the recommendation screen. The presenter loads a course's
 * recommendations, one page of a given kind, or the count of a kind. The view receives CourseBean
 * lists or an error message and code, and it also inherits BaseScrollViewInterface typed with
 * ICourseItem lists.
 */
package com.evvifen.student.course.detail;

import com.evvifen.student.BaseScrollViewInterface;
import com.evvifen.student.course.CourseBean;
import com.evvifen.student.course.course_list.ICourseItem;

import java.util.ArrayList;

/**
 * 课程推荐相关Contract
 */
public interface RecommentContract {

    interface ListPresenter
    {
        void loadRecommend(String courseId, String lecId);

        void loadRecommendPage(String kind, String courseId, int loadPage);

        void loadRecommendCount(String kind, String courseId);
    }

    interface RecommentListView extends BaseScrollViewInterface<ArrayList<ICourseItem>> {
        /**
         * 显示推荐列表Item
         */
        void showRecommendList(ArrayList<CourseBean> courseBeans);

        /**
         * 显示用户错误信息
         */
        void showError(String errorMessage, String errorCode);
    }

}
