/*
 * Adds a format check to the clearing its superclass does. For each edit, onTextChanged first
 * clears any error, then afterTextChanged runs and sets the format error again when the number
 * fails.
 */
package com.evvifen.student.views.text;

import android.text.Editable;

import com.evvifen.student.R;
import com.evvifen.student.utils.CheckUtils;
import com.google.android.material.textfield.TextInputLayout;

/**
 * For a phone number field: clears the layout's error while typing, and shows the format error
 * once 11 or more characters are entered that are not a valid phone number.
 */
public class TextInputLayoutPhoneWatcher extends TextInputLayoutTextWatcher {

    private static final int PHONE_LENGTH = 11;

    public TextInputLayoutPhoneWatcher(TextInputLayout layout) {
        super(layout);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (layout == null) {
            return;
        }
        String number = s.toString();
        // Shorter input is never flagged, so a number still being typed shows no error. Example:
        // 10 digits show nothing, whatever CheckUtils would say about them.
        if (number.length() >= PHONE_LENGTH && !CheckUtils.isValidPhoneNumber(number)) {
            layout.setError(layout.getContext().getString(R.string.phone_format_error_notice));
        }
    }
}
