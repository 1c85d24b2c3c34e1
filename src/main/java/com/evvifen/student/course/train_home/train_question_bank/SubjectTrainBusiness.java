/*
 * Declares a page setter whose body neither stores nor uses the given page.
 */
package com.evvifen.student.course.train_home.train_question_bank;

public class SubjectTrainBusiness {

    public void setPage(int page) {

    }
}
