/*
 * Submits the number binding from the keyboard's done action on the code field.
 */
package com.evvifen.student.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** The keyboard's done key on MobileBindingActivity's code field submits the binding. */
class VcodeEditorActionListener implements TextView.OnEditorActionListener {
    private final MobileBindingActivity activity;

    VcodeEditorActionListener(MobileBindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.submitBinding();
            // Returning true consumes the done action, so the keyboard's default handling for it
            // does not run.
            return true;
        }
        // Other actions return false and keep their default handling.
        return false;
    }
}
