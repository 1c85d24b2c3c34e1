/*
 * Two actions a phone-binding presenter offers its screen: request an SMS code, then bind the
 * number with it.
 */
package com.evvifen.student.presenter;

/** The older phone-binding screen's presenter: sends the SMS code and binds the number. */
public interface PhoneBindingPresenter {
    void sendVcode();

    void bindPhone();
}
