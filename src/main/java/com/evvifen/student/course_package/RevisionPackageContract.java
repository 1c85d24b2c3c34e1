/*
 * Groups the presenter and view interfaces for revision packages: loading categories, a paged
 * package list and a package detail. The list view uses the scroll-aware base interface, while the
 * detail view adds base info, suggested packages and a loading hook.
 */
package com.evvifen.student.course_package;

import com.evvifen.student.BaseScrollViewInterface;
import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.course.course_list.ICourseItem;

import java.util.ArrayList;

interface RevisionPackageContract {

  interface CategoryPresenter {
    void loadCategories();
  }

  interface ListPresenter {
    void loadPackages(int page, int filterType, String key, String lecturerId);
  }

  interface DetailPresenter {
    void loadDetail(String packageId);
  }

  interface PackageListView extends BaseScrollViewInterface<ArrayList<ICourseItem>> {

  }

  interface PackageDetailView extends BaseViewInterface<ArrayList<ICourseItem>> {
    /**
     * Base info and suggested packages are delivered separately from the course item list in
     * onBusinessSuccess.
     */
    void showBaseInfo(PackageDetail.BaseInfoEntity baseInfo);
    void showSuggestPackages(ArrayList<PackageDetail.SuggestPackage> suggestPackages);

    void showLoading();
  }

}
