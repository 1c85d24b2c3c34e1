/*
 * Contract between a verification code input and its screen: the screen registers one listener,
 * which may follow each edit through the optional onTextChanged and must implement
 * onInputCompleted.
 */
package com.evvifen.student.views.codeEditText;

/**
 * What a verification code input offers: a listener told about each change and about the moment
 * all digits are entered.
 */
public interface VerificationAction {

    void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener);

    interface OnVerificationCodeChangedListener {

        /** The code text changed (same arguments as TextWatcher.onTextChanged). */
        default void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /** All digits are entered; s is the whole code. */
        void onInputCompleted(CharSequence s);
    }
}
