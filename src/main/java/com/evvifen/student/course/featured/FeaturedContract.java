/*
 * Pairs the featured page's view with its presenter. The presenter loads, refreshes and pages
 * through courses, categories and items by category id. The view receives the results through its
 * show methods, above all showHomeData, which delivers every home section in a single call.
 */
package com.evvifen.student.course.featured;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.course.CourseBean;
import com.evvifen.student.course.course_list.ICourseItem;

import java.util.ArrayList;
import java.util.List;

public interface FeaturedContract {

    /**
     * The type parameter T is passed straight through to BaseViewInterface.
     */
    interface View<T> extends BaseViewInterface<T> {
        void showBanner(String id, String url, String type);
        void showLive(LiveInfo liveInfo);
        void showCoupon(CouponFloatingBean coupon);
        void showColumns(ArrayList<PersonalColumn> columns);
        void showBlogs(ArrayList<Blog> blogs);
        void showCourseItems(int count, ArrayList<ICourseItem> items);
        void showTitle(String title);
        void showLiveInfo(String msg, String code);
        void showTeachers(String msg, String code);
        void showAdvertises(List<Advertise> advertises);
        /**
         * All home sections arrive together in one call, so an implementation can rebuild the
         * whole home list in a single pass; count is passed as a String.
         */
        void showHomeData(ArrayList<Advertise> homeAdsList, ArrayList<Navigate> navigateList, Advertise homeBannerAd,
                          ArrayList<WejobAd> enterpriseList,ArrayList<Advertise> imageList, Advertise dialogAd,
                          ArrayList<Blog> newsLists,SecInfo secInfo, ArrayList<ICourseItem> recommendItems,
                          ArrayList<ICourseItem> hotItems, ArrayList<PersonalColumn> columnList, String count,
                          ActivityTag tag, MasterLive masterLive, AdvSummary advSummary, ArrayList<LiveTraining> trainingList,
                          RankingList rankingList, ArrayList<KingAd> adList, ArrayList<ProductAd> adProductList,
                          ArrayList<Seckill> seckillList, ArrayList<HotSearch> hotSearchList, RecentStudy recentStudy);
        void showCategories(String status, String type);
        void showCourses(List<CourseBean> courses);
        void showNotice(String msg, String code);
        void showMessage(String liveId, String linkUrl);

        void hideLoading();

    }

    interface Presenter {
        /**
         * Category ids are varargs, so a caller may pass none, one or several.
         */
        void loadCourses(int index, String ...cateIds);
        void loadCategory(String cateId);
        void loadItems(String ...cateIds);
        void refresh();
        void refreshCategory(String cateId);
        void refreshItems(String ...cateIds);
        void loadData();
        /**
         * loadMore takes a single category id, while loadMoreItems takes varargs like the other
         * item methods.
         */
        void loadMore(String cateId);
        void loadMoreItems(String ...cateIds);
    }


}
