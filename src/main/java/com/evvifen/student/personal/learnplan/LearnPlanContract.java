/*
 * Pairs view and presenter. The presenter loads pages by number and deletes by comma-joined ids;
 * the view receives lists, the server message and delete outcomes.
 */
package com.evvifen.student.personal.learnplan;

import com.evvifen.student.BaseScrollViewInterface;

public interface LearnPlanContract {

    interface View<T> extends BaseScrollViewInterface<T> {

        void setMessage(String message);

        void onDeleteSuccess();

        void onDeleteFailed();
    }

    interface Presenter {

        void loadPage(int page);

        void deleteCourse(String courseIds);
    }
}
