/*
 * Defines the contract between the chapter-list screen and CHTrainSbPresenter. The presenter loads
 * chapter groups and section progress, resets practice and checks the exam end time, then reports
 * each result through a View callback. List results pass through the generic
 * BaseScrollViewInterface<T>.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_new_history;

import com.evvifen.student.BaseScrollViewInterface;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExamineBean;

public interface CHTrainSbContract {

    interface View<T> extends BaseScrollViewInterface<T> {
        void onSubjectLoaded(int subjectID, int last_chapter_id);

        void onQuestionIdLoaded(final String qId);

        void showMessage(final String message);

        void onResetSuccess();

        void onStatusLoaded(final int status);
    }

    interface Presenter {

        void loadChapterList(int page, String trainId, String chapterId);

        void prepareChapters(int page, String trainId, String chapterId);

        void initExam(int from);

        void checkExamEndTime(String trainId);

        void updateSectionProgress(String sectionId, String class_item_id);

        void resetPractise(String subjectId, String parentId, String sectionId);

        ExamineBean getExamineBean(int position);
    }
}
