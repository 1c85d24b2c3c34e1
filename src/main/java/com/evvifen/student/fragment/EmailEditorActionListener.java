/*
 * Lets the keyboard's action key submit the find-password form. It only reacts when the email
 * field's action is "done".
 */
package com.evvifen.student.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's done key on the email field submits the find-password page.
 */
class EmailEditorActionListener implements TextView.OnEditorActionListener {
    private final FindPwdEmailFrag fragment;

    EmailEditorActionListener(FindPwdEmailFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_DONE is handled. Any other action returns false, so the editor keeps its
        // default handling, such as moving focus on "next".
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.submit();
            // Returning true consumes the action, so the editor does not handle it a second time.
            return true;
        }
        return false;
    }
}
