/*
 * Takes no arguments, so whatever is sent must come from state the implementation already holds.
 */
package com.evvifen.student.presenter;

/**
 * Sends the find-password request of the email page.
 */
public interface FindPwdPresenter {

    void submitEmail();
}
