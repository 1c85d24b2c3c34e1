package com.evvifen.student.views.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.evvifen.student.R;

/**
 * The older learn-code input: a popup with a title, a code field, an error line and a confirm
 * button. Confirm hands the entered code to the Callback (an empty code shows the error text);
 * closing the popup tells the Callback too.
 */
public class LearnCodeDialog implements View.OnClickListener, PopupWindow.OnDismissListener {
    private final Context context;
    private final PopupWindow popupWindow;
    private final TextView titleText;
    private final EditText codeEdit;
    private final TextView errorText;
    private String emptyCodeError;
    private Callback callback;

    /** width: the popup's width in pixels or a ViewGroup.LayoutParams constant (-1 fills the screen). */
    public LearnCodeDialog(Context context, int width) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_learn_code, null, false);
        titleText = (TextView) view.findViewById(R.id.learn_code_dialog_title);
        codeEdit = (EditText) view.findViewById(R.id.learn_code_dialog_input);
        errorText = (TextView) view.findViewById(R.id.learn_code_dialog_error);
        view.findViewById(R.id.learn_code_dialog_confirm).setOnClickListener(this);
        popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setTitle(@StringRes int resId) {
        titleText.setText(resId);
    }

    public void setHint(@StringRes int resId) {
        codeEdit.setHint(resId);
    }

    /** The error shown when confirm is pressed with no code entered. */
    public void setErrorText(@StringRes int resId) {
        emptyCodeError = context.getString(resId);
    }

    public void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void show(View parent) {
        errorText.setVisibility(View.GONE);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /** Back on a showing popup, the code field takes the keyboard again. */
    public void onResume() {
        if (popupWindow.isShowing() && codeEdit.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(codeEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    @Override
    public void onClick(View v) {
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showError(emptyCodeError);
        } else if (callback != null) {
            errorText.setVisibility(View.GONE);
            callback.onConfirm(code);
        }
    }

    @Override
    public void onDismiss() {
        if (callback != null) {
            callback.onDismiss();
        }
    }

    public interface Callback {
        void onConfirm(String code);

        void onDismiss();
    }
}
