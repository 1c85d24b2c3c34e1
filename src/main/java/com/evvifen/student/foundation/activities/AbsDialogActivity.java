/*
 * Shows a fixed dialog-style layout with a title, a message and cancel/confirm buttons, all filled
 * in once in onCreate from abstract hooks that a subclass implements. Button taps come back
 * through onClick, which dispatches by view id to onCancelClicked or onConfirmClicked and then
 * reports the click to the analytics helper.
 */
package com.evvifen.student.foundation.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public abstract class AbsDialogActivity extends Activity implements View.OnClickListener {
    private AppCompatButton cancelButton, confirmButton;
    private TextView messageView, titleView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout);
        titleView = (TextView) findViewById(R.id.dialog_activity_title_tv);
        // A null title or message leaves the layout's own text in place; title visibility is
        // decided separately, so a null title can still be shown.
        if (getDialogTitle() != null) {
            titleView.setText(getDialogTitle());
        }
        titleView.setVisibility(isTitleVisible() ? View.VISIBLE : View.GONE);
        // The message view has no visibility hook and stays as the layout sets it.
        messageView = (TextView) findViewById(R.id.dialog_activity_msg_tv);
        if (getMessage() != null) {
            messageView.setText(getMessage());
        }
        cancelButton = (AppCompatButton) findViewById(R.id.dialog_activity_cancel_btn);
        cancelButton.setVisibility(isCancelVisible() ? View.VISIBLE : View.GONE);
        cancelButton.setText(getCancelText());
        confirmButton = (AppCompatButton) findViewById(R.id.dialog_activity_confirm_btn);
        confirmButton.setVisibility(isConfirmVisible() ? View.VISIBLE : View.GONE);
        confirmButton.setText(getConfirmText());
        // The activity itself is the listener for both buttons, so onClick handles them.
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes each new intent to the push tracking helper after the default handling.
        PushAutoTrackHelper.onNewIntent(this, intent);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Ids other than the two buttons fall through, but the click is still tracked afterwards.
        switch (v.getId()) {
            case R.id.dialog_activity_cancel_btn:
                onCancelClicked();
                break;
            case R.id.dialog_activity_confirm_btn:
                onConfirmClicked();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The hooks below are read once in onCreate, so changing their results later has no effect on
     * the dialog already shown.
     */
    protected abstract String getDialogTitle();

    protected abstract boolean isTitleVisible();

    protected abstract String getMessage();

    protected abstract boolean isCancelVisible();

    protected abstract boolean isConfirmVisible();

    protected abstract CharSequence getCancelText();

    protected abstract CharSequence getConfirmText();

    /**
     * Called from onClick; the base class does not finish the activity, so a subclass must close
     * it if that is needed.
     */
    protected abstract void onCancelClicked();

    protected abstract void onConfirmClicked();
}
