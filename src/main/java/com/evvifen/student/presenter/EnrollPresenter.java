/*
 * A single void call that takes the student id and a type string, so the result reaches the form
 * by some means other than a return value.
 */
package com.evvifen.student.presenter;

/** The older enrolment form's presenter: fills the form with what is known of the student. */
public interface EnrollPresenter {
    void loadEnrollInfo(String userId, String type);
}
