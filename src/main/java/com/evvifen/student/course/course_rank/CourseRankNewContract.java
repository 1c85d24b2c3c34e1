/*
 * Groups the presenter and view contracts for the ranking screens. Each presenter exposes a single
 * load call: categories, detail by id, or a filtered list. The views extend the shared
 * BaseViewInterface or BaseScrollViewInterface callbacks, and CourseRankNewActivity holds a
 * CategoryPresenter.
 */
package com.evvifen.student.course.course_rank;

import com.evvifen.student.BaseScrollViewInterface;
import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.course_package.PackageDetail;

import java.util.ArrayList;

interface CourseRankNewContract {
    interface CategoryPresenter{
        void loadCategories();
    }

    interface DetailPresenter {
        void loadDetail(String id);
    }

    interface ListPresenter {
        void loadList(int cateId, int classId, String orderType, String keyword);
    }

    interface PackageListView extends BaseScrollViewInterface<ArrayList<ICourseItem>> {
    }

    interface PackageDetailView extends BaseViewInterface<ArrayList<ICourseItem>> {
        void showSuggestPackages(ArrayList<PackageDetail.SuggestPackage> suggestPackages);

        void showNoData();

        void showBaseInfo(PackageDetail.BaseInfoEntity baseInfo);
    }
}
