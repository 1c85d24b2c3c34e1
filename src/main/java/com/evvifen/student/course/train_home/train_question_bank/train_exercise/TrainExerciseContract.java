/*
 * Pairs the exercise screen's view, which gets the BaseScrollViewInterface callbacks for type T
 * plus the answer analysis, with a presenter that loads an exam and submits its answers.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

import com.evvifen.student.BaseScrollViewInterface;
import com.evvifen.student.course.train_home.train_question_bank.train_analytical.analyData;

interface TrainExerciseContract {
    interface View<T> extends BaseScrollViewInterface<T> {
        void showAnalysis(analyData data);

    }

    interface Presenter {
        void loadExercise(String examId);

        void submitAnswers(String examId, String useTime, String origin, String questionInfo);
    }
}
