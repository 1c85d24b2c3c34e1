/*
 * Pairs the presenter that loads exam rank, best score, progress and end-time status with the view
 * that displays each result.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_point_bank;

import com.evvifen.student.BaseScrollViewInterface;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExamineBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.QuestionInfo;

import java.util.List;

public interface RankContract {

    interface Presenter {

        void deleteAnswers(int exam_id);

        void loadRank(int page, String exam_id, String rankLimit, String version);

        void checkExamEndTime(String train_id);

        void loadProgress(String exam_id, String version);

        void loadBestScore(String trainId, String exam_id, String isTask, String examType, String version);

        ExamineBean getExamine(int exam_id);

        void resetExam(String exam_id);
    }

    /**
     * Adds one display callback per presenter result to the base scroll-view callbacks, which
     * supply onBusinessFailed.
     */
    interface View<T> extends BaseScrollViewInterface<T> {

        void showRank(RankData data);

        void showAnswers(List<QuestionInfo> answers, int time, boolean isFinish);

        void showStatus(int status);

        void showMessage(String message);

        void showBestScore(HeaderData headerData);
    }
}
