/*
 * Pairs a presenter that loads categories for a promotion id with a view that shows the categories
 * or a message with a code.
 */
package com.evvifen.student.course.course_list;

import java.util.ArrayList;

public interface CollectOrdersContract {
     interface CategoryPresenter {
        void loadCategories(String promotionId);
    }
     interface View {
        void showCategories(ArrayList<RevisionNavigationCategoryBean>  categories);
        void showSelection(String message, String code);
    }
}
