/*
 * Declares the two sides of the train-course screen. The view receives a message with a code, a
 * notice with text, the course list with recommends and a total count, and learn records. The
 * presenter loads by page number or by class name.
 */
package com.evvifen.student.study;

import com.evvifen.student.BaseScrollViewInterface;
import com.evvifen.student.course.train_home.CenterNotice;
import com.evvifen.student.personal.learnrecord.LearnRecord;

import java.util.ArrayList;
import java.util.List;

public interface TrainCourseContract {
    interface View<T> extends BaseScrollViewInterface<T> {

        void showMessage(String message, String code);

        void showNotice(CenterNotice centerNotice,String text);

        /**
         * These three arguments match TrainCourseAdapter.setData, which stores null lists as
         * given.
         */
        void showData(ArrayList<TrainData.PackListEntity> mList,  ArrayList<TrainRecomment.PxbTrainEntity> recommends,int totalNum);

        void showLearnRecords(List<LearnRecord> dataList);
    }

    interface ListPresenter {
        void loadPage(int page);
        void loadCourses(String className);
    }
}
