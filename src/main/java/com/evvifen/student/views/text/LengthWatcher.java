/*
 * Works as a TextWatcher on editText. It trims text that runs past maxLength, moves the cursor to
 * the end and, when a context is given, shows a toast naming the limit.
 */
package com.evvifen.student.views.text;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Keeps the text of an EditText at most maxLength characters: extra input is cut off and a short
 * notice is shown.
 */
public class LengthWatcher implements TextWatcher {

    private final Context context;
    private final EditText editText;
    private final int maxLength;

    public LengthWatcher(Context context, EditText editText, int maxLength) {
        this.context = context;
        this.editText = editText;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: with maxLength 10, a paste that makes 14 characters deletes characters 10 to 13
        // and leaves the first 10.
        if (s.length() > maxLength) {
            // Deleting re-enters this method with the shortened text, which is then within the limit.
            s.delete(maxLength, s.length());
            // s.length() is used as a cursor index on editText, so editText is expected to be the
            // field whose text s is.
            editText.setSelection(s.length());
            // A null context only skips the notice; the text is still trimmed.
            if (context != null) {
                Toast.makeText(context, "最多输入" + maxLength + "个字", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
