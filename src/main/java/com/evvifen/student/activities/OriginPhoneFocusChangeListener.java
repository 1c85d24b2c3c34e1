/*
 * Acts only when the old number field loses focus; gaining focus does nothing here, so showing the
 * keyboard is left to the platform.
 */
package com.evvifen.student.activities;

import android.view.View;

/** Hides the keyboard when MobileBindingActivity's old number field loses focus. */
class OriginPhoneFocusChangeListener implements View.OnFocusChangeListener {
    private final MobileBindingActivity activity;

    OriginPhoneFocusChangeListener(MobileBindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            activity.hideKeyboard(activity.originPhoneEdit);
        }
    }
}
