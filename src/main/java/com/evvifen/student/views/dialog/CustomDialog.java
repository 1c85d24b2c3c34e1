/*
 * Base for plain dialogs: the constructor applies the alert_dialog theme and removes the title,
 * and onCreate clears the window background so only the subclass's content is visible.
 */
package com.evvifen.student.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;

import com.evvifen.student.R;

/**
 * Plain dialog (alert_dialog theme) without a title bar and with a transparent window
 * background; subclasses set the content view and place the window.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(@NonNull Context context) {
        super(context, R.style.alert_dialog);
        // Requested in the constructor because window features must be set before a subclass calls
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Replaces the theme's window background so any area outside the subclass's content is
            // see-through.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
