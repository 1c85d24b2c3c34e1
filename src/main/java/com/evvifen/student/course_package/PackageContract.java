/*
 * Declares the presenter and view interfaces for course package screens. These are a category
 * presenter, a paged package list with its view, and a detail presenter whose view also gets
 * suggested packages, base info and a detail error.
 */
package com.evvifen.student.course_package;

import com.evvifen.student.BaseScrollViewInterface;
import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.course.course_list.ICourseItem;

import java.util.ArrayList;

interface PackageContract {

    interface CategoryPresenter {
        void loadCategories();
    }

    interface ListPresenter {
        /**
         * pageNum and pageSize select a page, and cateId and searchInfo narrow the results.
         */
        void loadPackages(int pageNum, int pageSize, String cateId, String searchInfo);
    }

    /**
     * Items are ICourseItem, so Package objects and course objects can share one list.
     */
    interface PackageListView extends BaseScrollViewInterface<ArrayList<ICourseItem>> {
    }

    interface DetailPresenter {
        void loadDetail(String packId);
    }

    interface PackageDetailView extends BaseViewInterface<ArrayList<ICourseItem>>{
        void showSuggestPackages(ArrayList<PackageDetail.SuggestPackage> suggestPackages);

        void onDetailError();

        void showBaseInfo(PackageDetail.BaseInfoEntity baseInfo);
    }

}
