/*
 * Lets the presenter read the form's inputs and report back how the request ended: finished, a
 * failed request, or a sent email.
 */
package com.evvifen.student.fragment;

/**
 * A find-password page as its presenter sees it: the account type and what the user entered,
 * and how the request ended.
 */
public interface FindPwdCallback {

    String getAccountType();

    String getPhoneNumber();

    String getEmail();

    String getVerifyCode();

    void onRequestFinished();

    /**
     * Takes a message resource id, while the String overload below takes text that is ready to
     * show.
     */
    void onRequestError(int message);

    void onRequestError(String errMessage);

    /**
     * Passes the address the reset mail went to.
     */
    void onSendSuccess(String email);
}
