/*
 * Defines the link between the chapter-exercise analysis screen and its presenter. The view adds
 * plain success and failure callbacks to BaseScrollViewInterface. The presenter loads chapter or
 * section reports and resets practice logs.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise;

import com.evvifen.student.BaseScrollViewInterface;

public interface CEAnalyticalContract {



    interface View<T> extends BaseScrollViewInterface<T> {

        void onSuccess();

        void onFailure(String error, String errorCode);

    }

    interface Presenter {

        void setSectionIndex(int sectionIndex);

        @Deprecated
        void reportAnswerResult(String examId, String useTime, String extraId, String userAnswer);

        void loadChapterReport(String sectionId, String submitId, String ces, boolean isChapter, int assemblyId);

        void resetChapterLog(String submitId, String ces, String sectionId,boolean isChapter, int assemblyId);
    }

}
