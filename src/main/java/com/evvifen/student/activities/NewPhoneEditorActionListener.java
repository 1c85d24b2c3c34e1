/*
 * Sends the keyboard's next action on the new number field to the code field.
 */
package com.evvifen.student.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** The keyboard's next key on MobileBindingActivity's new number field moves on to the code field. */
class NewPhoneEditorActionListener implements TextView.OnEditorActionListener {
    private final MobileBindingActivity activity;

    NewPhoneEditorActionListener(MobileBindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            activity.vcodeEdit.requestFocus();
            // Returning true marks the action as handled, so the keyboard's default next-field
            // move does not also run.
            return true;
        }
        // Other actions return false and keep their default handling.
        return false;
    }
}
