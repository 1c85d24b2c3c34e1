/*
 * Loading dialog that shows an optional message in a fixed layout. It cannot be cancelled unless
 * the three-argument constructor is given true. Its message view exists only after onCreate has
 * run on the first show.
 */
package com.evvifen.student.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.evvifen.student.R;

public class DialogLoading extends Dialog {

    public Context context;
    public String message;
    private TextView messageView;

    private boolean cancelable = false;

    public DialogLoading(Context context, String msg) {
        super(context, R.style.dialog);
        this.context = context;
        this.message = msg;
    }

    public DialogLoading(Context context, String msg, boolean cacelable) {
        super(context, R.style.dialog);
        this.context = context;
        this.message = msg;
        this.cancelable = cacelable;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (cancelable) {
            this.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        // When cancelable is false, back presses and outside taps leave the dialog open.
        setCancelable(cancelable);
        messageView = findViewById(R.id.tv_content);
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    /**
     * Call only after the dialog has been shown, because messageView is assigned in onCreate. Null
     * or empty text keeps the current message.
     */
    public void setMessage(String message){
        if (!TextUtils.isEmpty(message)){
            messageView.setText(message);
        }
    }
}
