/*
 * Declares the contracts between category screens and their presenters, plus two listener
 * callbacks. CategoryAdapter calls OnCategoryCommunicator.onCategorySelected on each click when a
 * communicator is set.
 */
package com.evvifen.student.course.category;

import com.evvifen.student.BaseViewInterface;

import java.util.ArrayList;

public interface CategoryContract {

    interface Presenter {
        void loadCategoryList(boolean isMobileCate, boolean free);
    }

    interface View extends BaseViewInterface<ArrayList<Category>> {

    }

    interface NavPresenter{
        void loadNavigation();
    }

    /**
     * The type parameters fix what each show method receives, and the interface places no bounds
     * on them.
     */
    interface  NavView<MAIN,PACKAGE,TRAIN,RANKINFO>{
        void showCategories(MAIN main);
        void showPackInfo(String title,PACKAGE packageEntity);
        void showTrains(TRAIN train);
        void showRankings(RANKINFO rankInfoEntity);
        void onBusinessFailed(String errMsg, String errCode);
    }

    interface OnCategoryCommunicator {
        /**
         * Receives the clicked Category after the adapter has stored its id as selected.
         */
        void onCategorySelected(Category selectedCategory);
    }

    interface OnCateChangeListener{
        void onCategoryChanged(Navigation.CategoryListEntity categoryListEntity);
    }

}
