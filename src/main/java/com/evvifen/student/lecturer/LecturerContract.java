/*
 * Declares the contracts between the lecturer screens and their presenters. ListPresenter fetches
 * a lecturer list for a category and page, and DetailPresenter issues the detail-screen requests.
 * DetailView, a BaseScrollViewInterface over a generic payload, receives the results as separate
 * callbacks, which an implementation such as LecturerDetailActivity may leave empty.
 */
package com.evvifen.student.lecturer;

import com.evvifen.student.BaseScrollViewInterface;
import com.evvifen.student.course.shortVideo.SVListBean;

import java.util.ArrayList;

interface LecturerContract {
    interface ListPresenter {
        void loadLecturerList(String cateId, String page);
    }


    interface DetailPresenter {
        /**
         * Takes the page as an int, whereas loadCourses and loadLecturerList take it as a String.
         */
        void loadCateList(int page,String url);

        void loadLecturerInfo(String teacherId);

        void loadVoteInfo(String teacherId,String url);

        void loadCate(String url);

        void loadLecturerDetail(String teacherId,String type);

        void loadCourseList(int page, String id);

        /**
         * 加载讲师的某一页课程
         */
        void loadCourses(String id, String page);

        void loadCateDetail(String cateId,String type);
    }

    interface DetailView<T> extends BaseScrollViewInterface<T> {

        void clearDetail();
        void setLecturer(Lecturer lecturer);//设置讲师信息


        void showCate(LecturerCate lecturerCate);
        void showCateDetail(LecturerCate lecturerCate);

        void showVoteInfo(String errorMsg, String errorCode);

        void showShortVideos(ArrayList<SVListBean> svListBeans);

        void showShareInfo(String errorMsg,String errorCode);

        void showVideoCount(int videoCount);
        void showCourseCount(int courseCount);
    }
}
