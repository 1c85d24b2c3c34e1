/*
 * Hides the soft keyboard when the email field of the find-password page loses focus.
 */
package com.evvifen.student.fragment;

import android.view.View;

/**
 * Hides the keyboard when the email field of the find-password page loses focus.
 */
class EmailFocusListener implements View.OnFocusChangeListener {
    private final FindPwdEmailFrag fragment;

    EmailFocusListener(FindPwdEmailFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only losing focus acts, and gaining focus leaves the keyboard alone. emailInput is read
        // from the fragment each time this runs, not captured when the listener is built.
        if (!hasFocus) fragment.hideKeyboard(fragment.emailInput);
    }
}
