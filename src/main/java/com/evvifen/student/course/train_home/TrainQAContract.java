/*
 * Pairs the question-and-answer screen with its list presenter, and View adds nothing beyond
 * BaseScrollViewInterface.
 */
package com.evvifen.student.course.train_home;

import com.evvifen.student.BaseScrollViewInterface;

public interface TrainQAContract {

    interface View<T> extends BaseScrollViewInterface<T>{

    }

    interface ListPresenter{
        void loadQaList(int page,String cateId,boolean refresh,String tab);
    }

}
