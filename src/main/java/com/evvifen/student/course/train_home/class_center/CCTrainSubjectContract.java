/*
 * Pairs a view that shows category lists, hot categories or an empty state with a presenter that
 * loads categories, top items and subjects from string arguments.
 */
package com.evvifen.student.course.train_home.class_center;

import com.evvifen.student.BaseViewInterface;

import java.util.ArrayList;

interface CCTrainSubjectContract {

    interface View extends BaseViewInterface {
        void showCategories(ArrayList<CCCategory> categories);

        void showEmpty();

        void showHotCategories(ArrayList<CCCategory> hotCategories);

    }

    interface CategoryPresenter {
        void loadCategories(String category);

        void loadTopItems(String top_mant);

        void loadSubjects(String subjects);
    }

}
