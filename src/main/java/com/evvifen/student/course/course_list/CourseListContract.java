package com.evvifen.student.course.course_list;

import com.evvifen.student.BaseScrollViewInterface;
import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.course.category.Category;

import java.util.ArrayList;

/**
 * 课程列表页（分类列表页）Contract 接口定义
 */
interface CourseListContract {

    // ==================== View 接口 ====================

    interface View extends BaseViewInterface<ArrayList<Course>> {
        /**
         * 选中指定 Tab
         */
        void selectTab(int tabIndex);

        /**
         * 获取当前分类 ID
         */
        String getCategoryId();

        /**
         * 获取当前排序类型
         */
        String getSortType();

        /**
         * 获取当前关键词
         */
        String getKeyword();

        /**
         * 获取当前标签名
         */
        String getTagName();

        /**
         * 获取 VIP 筛选状态
         */
        boolean isVipOnly();
    }

    // ==================== Presenter 接口 ====================

    interface Presenter {
        /**
         * 处理标签页切换
         */
        void onTabSelected(int tabIndex);
    }

    // ==================== 智能推荐 Contract ====================

    /**
     * 智能推荐视图接口
     */
    interface SuggestView extends BaseScrollViewInterface<ArrayList<ICourseItem>> {

    }

    /**
     * 智能推荐 Presenter 接口
     */
    interface SuggestPresenter {
        /**
         * 加载智能推荐内容
         */
        void loadSuggestions(String courseId, String lecId,  int page);
    }

    // ==================== 完整列表 Contract ====================

    /**
     * 完整列表视图接口
     */
    interface FullListView extends View {
        /**
         * FullListView extends View, so full-list screens must also supply the category id, sort
         * type, keyword, tag name and VIP filter state.
         */
        void showCategories(ArrayList<Category> categories);


        /**
         * Receives the child categories shown under the current category.
         */
        void showSubCategories(ArrayList<Category> subCategories);

        void showFilterOptions(ArrayList<Category> options);

        void clearFilters();

        void showMessage(String message);

        /**
         * Reports whether the filter panel is open, alongside hasMore for the current
         * filter state.
         */
        boolean isExpanded();

        boolean hasMore();

        void setSelectedTab(int selectedTab);

        void showCategoryList(ArrayList<Category> categories);
    }

    // ==================== 筛选课程列表 Contract（VipCourseFragment） ====================

    /**
     * A paged course list filtered by category, price, level, status, sort and tag; success hands
     * on one page of courses (ArrayList&lt;Course&gt;).
     */
    interface CourseListView extends BaseViewInterface<Object> {
        void setTotalPages(int totalPages);

        String getFilterId();

        String getPriceFilter();

        String getLevelFilter();

        String getStatusFilter();

        String getSortKey();

        String getTagFilter();

        boolean isLoadingMore();

        boolean isSearchable();

        String[] getPvParams();
    }

    interface CourseListPresenter {
        /**
         * Loads page {@code page} of the view's filtered list.
         */
        void loadCourses(int page);
    }


}
