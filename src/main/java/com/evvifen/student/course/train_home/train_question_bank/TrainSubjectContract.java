/*
 * Defines a screen that loads categories for a training and then mini programs using two chapter
 * URLs. Its view shows either those categories and programs or an error carrying two URLs.
 */
package com.evvifen.student.course.train_home.train_question_bank;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.course.category.Category;
import com.evvifen.student.course.train_home.MiniProgram;

import java.util.ArrayList;

interface TrainSubjectContract {

    interface View extends BaseViewInterface {
        void showError(String plusUrl, String testUrl);

        void showContent(ArrayList<Category> categories, ArrayList<MiniProgram> miniPrograms);
    }

    interface CategoryPresenter {

        void loadCategories(String trainId);

        void loadPrograms(String trainId, String chapterPlusUrl, String chapterTestUrl);
    }
}
