/*
 * Wraps a PopupWindow around the dialog_learn_code layout and routes its events to two optional
 * receivers: a Callback that gets the code and the close, and a LearnCodeListener that also drives
 * the code list. The host builds it, sets the receivers and texts, then calls show; while a
 * listener is set the progress view stays visible from show until the host calls
 * setLoading(false). The host should forward its own onResume so a showing popup reloads codes and
 * gets the keyboard back. Every close, by dismiss or by the popup itself, reaches onDismiss.
 */
package com.evvifen.student.views.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.evvifen.student.R;
import com.evvifen.student.personal.coupon.Coupon;

import java.util.ArrayList;

/**
 * The older learn-code input: a popup with a title, a code field, an error line and a confirm
 * button. Confirm hands the entered code to the Callback (an empty code shows the error text);
 * closing the popup tells the Callback too. With a LearnCodeListener (the older course tab), it
 * also lists the user's codes: picking one fills the field, and while the list loads a progress
 * bar shows.
 */
public class LearnCodeDialog implements View.OnClickListener, PopupWindow.OnDismissListener {
    private final Context context;
    private final PopupWindow popupWindow;
    private final TextView titleText;
    private final EditText codeEdit;
    private final TextView errorText;
    private final View codeSelectText;
    private final ListView codeList;
    private final View loadingView;
    /**
     * Stays null until setErrorText is called.
     */
    private String emptyCodeError;
    private Callback callback;
    private LearnCodeListener listener;

    /** width: the popup's width in pixels or a ViewGroup.LayoutParams constant (-1 fills the screen). */
    public LearnCodeDialog(Context context, int width) {
        this(context, width, true);
    }

    /** focusable: whether the popup takes the focus (and so the keyboard and the back key). */
    public LearnCodeDialog(Context context, int width, boolean focusable) {
        this.context = context;
        // Inflated with no parent, as the PopupWindow owns the view; the window size comes from
        // the constructor instead of the layout root.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_learn_code, null, false);
        titleText = (TextView) view.findViewById(R.id.learn_code_dialog_title);
        codeEdit = (EditText) view.findViewById(R.id.learn_code_dialog_input);
        errorText = (TextView) view.findViewById(R.id.learn_code_dialog_error);
        codeSelectText = view.findViewById(R.id.learn_code_dialog_select);
        codeList = (ListView) view.findViewById(R.id.learn_code_dialog_codes);
        loadingView = view.findViewById(R.id.learn_code_dialog_loading);
        // Picking a row puts that code's string into the field, replacing what was typed; it does
        // not confirm.
        codeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                setInputText((String) parent.getItemAtPosition(position));
            }
        });
        view.findViewById(R.id.learn_code_dialog_confirm).setOnClickListener(this);
        // Height always wraps the content; only the width is chosen by the caller.
        popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        // Registered once here, so every way the popup closes ends in onDismiss below.
        popupWindow.setOnDismissListener(this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setListener(LearnCodeListener listener) {
        this.listener = listener;
    }

    public void setInputText(String text) {
        codeEdit.setText(text);
    }

    /** The user's codes (Coupon items) to pick from. */
    public void setCodes(ArrayList<Coupon> coupons) {
        // Keeps only each coupon's id, in the list's order; an empty list gives an empty list
        // view. A new adapter is set on each call, so an earlier pick is cleared.
        ArrayList<String> codes = new ArrayList<>();
        for (Coupon coupon : coupons) {
            codes.add(coupon.getCouponId());
        }
        codeList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, codes));
    }

    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void setCodeListVisible(boolean visible) {
        codeList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCodeSelectVisible(boolean visible) {
        codeSelectText.setVisibility(visible ? View.VISIBLE : View.GONE);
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
        // Each show starts with no error, and the loading view shows only when a listener is there
        // to load codes.
        errorText.setVisibility(View.GONE);
        setLoading(listener != null);
        // Centred on the parent's window; parent only supplies the window to attach to.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Back on a showing popup, the code field takes the keyboard again, and with a listener the
     * codes load again.
     */
    public void onResume() {
        // Both steps need the popup showing, so resuming with it closed does nothing.
        if (popupWindow.isShowing() && listener != null) {
            setLoading(true);
            listener.onLearnCodeReload();
        }
        // The keyboard is asked for only when the field actually took the focus.
        if (popupWindow.isShowing() && codeEdit.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(codeEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Leading and trailing spaces are cut, so a field of only spaces counts as empty; for
        // example " AB12 " is sent as "AB12".
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            // With a listener the host handles the empty case itself and no error text is shown
            // here.
            if (listener != null) {
                listener.onLearnCodeInvalid();
            } else {
                showError(emptyCodeError);
            }
        } else {
            errorText.setVisibility(View.GONE);
            // Both receivers get the code, the Callback first; the popup stays open, so closing it
            // is up to them.
            if (callback != null) {
                callback.onConfirm(code);
            }
            if (listener != null) {
                listener.onLearnCodeSubmit(code);
            }
        }
    }

    @Override
    public void onDismiss() {
        // The Callback is told first, then the listener resets its host.
        if (callback != null) {
            callback.onDismiss();
        }
        if (listener != null) {
            listener.resetHostState();
        }
    }

    public interface Callback {
        void onConfirm(String code);

        void onDismiss();
    }

    /** The older course tab's hooks: reload the codes, submit a code, an empty code, popup closed. */
    public interface LearnCodeListener {
        void onLearnCodeReload();

        void onLearnCodeSubmit(String data);

        void onLearnCodeInvalid();

        /**
         * Called from onDismiss on every close of the popup.
         */
        void resetHostState();
    }
}
