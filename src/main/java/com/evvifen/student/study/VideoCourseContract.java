/*
 * Pairs a view role with a list presenter role. The view receives loaded course and recommend
 * lists, learn records, check results, errors, dialogs and removal events. The presenter loads
 * pages, refreshes and reacts to long-pressed courses.
 */
package com.evvifen.student.study;

import com.evvifen.student.BaseScrollViewInterface;
import com.evvifen.student.personal.learnrecord.LearnRecord;

import java.util.ArrayList;
import java.util.List;

public interface VideoCourseContract {
    interface View<T> extends BaseScrollViewInterface<T> {
        void showError(String message);

        void showTrainData(ArrayList<TrainData.PackListEntity> courses, ArrayList<TrainRecomment.PxbTrainEntity> recommends);

        void showLearnRecords(List<LearnRecord> records);

        void showCheckResult(StudyCheckBean checkBean);
        void onItemRemoved(int position);

        void showDialog(String message, String code);
    }

    interface ListPresenter {
        void loadData();
        void refresh();
        /**
         * Takes the same parameters as the adapter's OnItemLongClickListener.
         */
        void onItemLongClick(int position, String course_id, String is_special);
        void loadData(int page);
    }
}
