/*
 * Sends the keyboard's next action on the old number field to the new number field.
 */
package com.evvifen.student.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** The keyboard's next key on MobileBindingActivity's old number field moves on to the new number field. */
class OriginPhoneEditorActionListener implements TextView.OnEditorActionListener {
    private final MobileBindingActivity activity;

    OriginPhoneEditorActionListener(MobileBindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            activity.newPhoneEdit.requestFocus();
            // Returning true marks the action as handled, so the keyboard's default next-field
            // move does not also run.
            return true;
        }
        // Other actions return false and keep their default handling.
        return false;
    }
}
