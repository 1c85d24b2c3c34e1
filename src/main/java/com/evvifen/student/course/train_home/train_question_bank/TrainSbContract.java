/*
 * Pairs an exercise-page loader, keyed by training and tag, with a view that receives results
 * through scroll-view callbacks.
 */
package com.evvifen.student.course.train_home.train_question_bank;

import com.evvifen.student.BaseScrollViewInterface;

public interface TrainSbContract {

    interface Presenter {

        void loadExerciseList(int page, String trainId, String tagId);
    }

    interface View<T> extends BaseScrollViewInterface<T> {


    }

}
