/*
 * Declares the contract for a chapter question screen and its presenter. The View adds list
 * position and selection callbacks on top of BaseScrollViewInterface. The Presenter loads
 * chapters, sections and answers, saves answers, progress and scores, and handles login.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise;

import com.evvifen.student.BaseScrollViewInterface;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExamineBean;

public interface CETrainSbContract {

    /**
     * The type parameter T is passed straight through to BaseScrollViewInterface.
     */
    interface View<T> extends BaseScrollViewInterface<T> {
        void showToastMessage(String content);
        void showTipDialog(String yes);
        void hideLoading();
        void setItemCount(int position, int size);
        void scrollToPosition(int position, int offset);
        void showSelectedItem(int oldPosition, int newPosition);
        void setSelectedIndex(int index);

    }

    interface Presenter {
        void loadChapter(int progress);
        void loadSection(String usersId);
        void saveAnswer(String user_id, String chapter_number, String answer_num);
        void setProgress(String chapter_number, int haveAnCount);
        void saveProgress(String user_id, int min, int haveANCount);
        void submitScore(int haveAnCount, String user_id, String chapter_number);
        void login(String account, String pwd);
        void loadAnswer(int progress, String user_id, String chapter_number);
        /**
         * The only method here that returns a value, looked up by progress index.
         */
        ExamineBean getExamineBean(int progress);
    }
}
