/*
 * Acts only when the code field loses focus; gaining focus does nothing here.
 */
package com.evvifen.student.activities;

import android.view.View;

/** Hides the keyboard when MobileBindingActivity's code field loses focus. */
class VcodeFocusChangeListener implements View.OnFocusChangeListener {
    private final MobileBindingActivity activity;

    VcodeFocusChangeListener(MobileBindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            activity.hideKeyboard(activity.vcodeEdit);
        }
    }
}
