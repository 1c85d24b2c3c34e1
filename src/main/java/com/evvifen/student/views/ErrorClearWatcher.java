/*
 * Drops the error message of a TextInputLayout on any edit of its field, so a validation error
 * disappears as soon as the user starts correcting the input.
 */
package com.evvifen.student.views;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clears the error shown under an input as soon as its text changes.
 */
public class ErrorClearWatcher implements TextWatcher {
    private final TextInputLayout layout;

    public ErrorClearWatcher(TextInputLayout layout) {
        this.layout = layout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, even one that leaves the text as it was; passing null removes the
        // error text.
        layout.setError(null);
    }
}
