package com.evvifen.student.course.detail;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.course.CourseBean;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.chapter.ChapterGroup;
import com.evvifen.student.course.detail.revision.CourseFileBean;
import com.evvifen.student.course.detail.revision.GoodCommentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract for a view that shows promotions, courses, chapters, coupons, comments and files. The
 * presenter's load methods return nothing, and results arrive through the view.
 */
public interface NewCouponContract {
    interface View<T> extends BaseViewInterface<T> {
        /**
         * loadCouponList's request failed: its message and code. This and the other default methods
         * below serve the revision intro; a view that loads none of them ignores them.
         */
        default void showCouponInfo(String msg, String code) {}
        void onCouponCollected();
        default void showCouponResult( String msg, String code) {}
        void showPromotions(List<PromotionBean> promotionBeans);
        default void showCourses(ArrayList<CourseBean> courseBeans) {}
        /**
         * The item total and update time are handed to the view along with the groups and
         * chapters.
         */
        default void showChapters(ArrayList<ChapterGroup> groups, ArrayList<Chapter> chapters,
                          String itemTotal, String updateTime) {}
        void showCoupons(List<CouponBean> coupons);
        default void showComments(GoodCommentBean goodCommentBean) {}
        default void showLoadError(String msg,String code) {}
        default void showCourseFiles(CourseFileBean courseFileBean) {}
    }

    interface Presenter {

        void loadPromotions(String id,boolean isCourse);

        /**
         * The chapter ID is passed along with the course ID, just as it is for loadChapters.
         */
        void loadCouponList(String cId, String currentChapterId);

        void loadCouponsByFilter(String cId, String firstKey, String secondKey, String courseNum, String moneyNum);

        void loadComments(String cId, int page, int pageSize);

        void receiveCoupon(String batchId);

        void loadChapters(String cId, String currentChapterId);
    }
}
