package com.evvifen.student.course.course_list;

import java.util.ArrayList;

/**
 * Contract between the revision navigation view and its list and category presenters.
 */
interface RevisionNavigationContract {

    interface View {

        void showKeywords(ArrayList<NavigationKeywordBean> list);

        void showCategories(ArrayList<RevisionNavigationCategoryBean> list);

        /**
         * Tells the view which first- and second-level ids to mark as selected.
         */
        void showCategorySelection(String curOneCateId, String curTwoCateId);
    }

    interface ListPresenter {

        void loadList(int cate, int chapter, String range, String type);
    }

    interface CategoryPresenter {

        void loadTopCategories();

        void loadChildCategories();
    }
}
