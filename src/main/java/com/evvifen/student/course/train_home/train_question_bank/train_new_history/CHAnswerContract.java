/*
 * Declares the operations a presenter offers for answering chapter and section questions:
 * submitting, clearing, marking, checking, collecting, recording answers, and loading questions
 * and notes. It also declares the view callbacks used to show errors, tips, scores, correct/error
 * counts and submit results. Its String and int arguments are identifiers and codes passed through
 * to the implementation.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_new_history;

import com.evvifen.student.BaseScrollViewInterface;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.CorrectErrCountBean;

/**
 * Without an access modifier, this contract and its nested interfaces can be used only by classes
 * in this package.
 */
interface CHAnswerContract {
    interface Presenter {
        /**
         * @param trainId 训练ID
         * @param zhangId 章ID
         * @param jieId   节id
         */
        void submitChapterAnswer(String trainId, String zhangId, String jieId);

        void submitSectionAnswer(String trainId, String sectionId, String questionIds);

        void clearAnswers(String trainId,String chapterId, String sectionId);

        void markQuestion(String questionId, int mark);

        void checkAnswer(String useranswer, String type);

        void collectQuestion(String trainId, String type, String collectId);

        void recordAnswer(String trainId, String questionId, String answer, int type);

        void loadQuestion(String type, String collectId);

        void loadNote(String trainId, String chapterId);

        void saveNote(String format, String trainId, String note);
    }

    /**
     * An implementing view must also provide the members of BaseScrollViewInterface for its type
     * T.
     */
    interface View<T> extends BaseScrollViewInterface<T> {

        void showAnswerError(String message);

        void showAnswerTip(String message);

        void showResult(int score, String testMode);

        void showCorrectErrCount(CorrectErrCountBean bean, String correctAudioPath,
                                 int audioCorrectIndex);

        void showSubmitResult(String msg, String code);

        void showNextQuestion(String msg, String code);

    }
}
