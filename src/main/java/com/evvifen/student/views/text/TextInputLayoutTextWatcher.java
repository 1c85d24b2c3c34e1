/*
 * A TextWatcher holding the TextInputLayout whose error it clears. Only onTextChanged acts;
 * subclasses add their checks in afterTextChanged.
 */
package com.evvifen.student.views.text;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Clears the error shown by a TextInputLayout as soon as its text is edited.
 */
public class TextInputLayoutTextWatcher implements TextWatcher {

    /**
     * May be null; each use checks it first.
     */
    protected final TextInputLayout layout;

    public TextInputLayoutTextWatcher(TextInputLayout layout) {
        this.layout = layout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The error is reset only when one is shown, so plain typing makes no setError calls.
        if (layout != null && layout.getError() != null) {
            layout.setError(null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
