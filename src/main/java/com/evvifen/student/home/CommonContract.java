/*
 * Defines both sides of the category page's view-presenter split: each Presenter load method takes
 * an id string and reports back through the matching View show method, with failures going to
 * onBusinessFailed.
 */
package com.evvifen.student.home;

import com.evvifen.student.course.CourseBean;
import com.evvifen.student.course.featured.CommonRanking;

import java.util.ArrayList;

public interface CommonContract {

    interface View {

        void onBusinessFailed(String message, String code);
        void showRanking(CommonRanking ranking);

        boolean isActive();

        void showCourseList(int pageTotal, ArrayList<CourseBean> courses);

        void showBanners(ArrayList<BigSmallPicBean.BigPicAdvBean> banners, ArrayList<BigSmallPicBean.SmallPicAdvBean> smallPicAdvs);

        void showCategoryData(ArrayList<SubCategoryBean.SubCate1Bean> firstList, ArrayList<SubCategoryBean.SubCate2Bean> secondList, String cateId, String cateName);

        void showTeachers(ArrayList<TeacherBean> teachers, String title);
    }

    interface Presenter {

        void loadRanking(String odId);

        void loadBanners(String odId);

        /**
         * The fragment sends page 1 and list type "1" on a full reload.
         */
        void loadCourses(int page, String listType, String odId);
        void loadSubCategories(String odId);

        void loadTeachers(String odId);
    }

}
