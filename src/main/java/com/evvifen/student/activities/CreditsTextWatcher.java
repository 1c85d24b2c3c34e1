/*
 * Watches the credits field, and after each edit recounts the credits and then updates the confirm
 * button; the other two hooks stay empty.
 */
package com.evvifen.student.activities;

import android.text.Editable;
import android.text.TextWatcher;

/** CheckoutCenterActivity's credits field: each change recounts the credits to use and their value. */
class CreditsTextWatcher implements TextWatcher {
    private final CheckoutCenterActivity activity;

    CreditsTextWatcher(CheckoutCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit, including text set in code, and an empty field still reaches the
        // recount.
        activity.syncCreditsFromInput();
        // Enabled only while the field has text, e.g. "0" enables the button but "" does not.
        activity.creditsConfirmButton.setEnabled(s.length() > 0);
    }
}
