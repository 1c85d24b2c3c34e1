/*
 * Holds the single count that Gson reads from the reply's num key; getErrCount and setErrCount
 * read and write it.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical;

import androidx.annotation.Keep;

import java.io.Serializable;

    @Keep
    public class CorrectErrCountBean implements Serializable {
        private int num;

    public int getErrCount() {
        return num;
    }

    public void setErrCount(int num) {
        this.num = num;
    }
}
