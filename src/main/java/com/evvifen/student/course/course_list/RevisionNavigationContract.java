/*
 * Declares the view and presenter roles for the navigation screen. Keyword and category lists flow
 * to View, and two presenters load the course list and the categories.
 */
package com.evvifen.student.course.course_list;

import java.util.ArrayList;

interface RevisionNavigationContract {

    interface View {

        void showKeywords(ArrayList<NavigationKeywordBean> list);

        void showCategories(ArrayList<RevisionNavigationCategoryBean> list);

        /**
         * The category request failed: the server's message and code.
         */
        void showCategorySelection(String errorMsg, String errorCode);
    }

    interface ListPresenter {

        void loadList(int cate, int chapter, String range, String type);
    }

    interface CategoryPresenter {

        void loadTopCategories();

        void loadChildCategories();
    }
}
