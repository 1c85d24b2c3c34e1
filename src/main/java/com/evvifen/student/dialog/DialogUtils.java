/*
 * Builds the older screens' dialogs. The loading dialogs are DialogLoading instances: the create
 * methods return them unshown, and the show methods create and show in one step. The tip dialogs
 * are framework AlertDialogs with one OK button, already shown when returned. The alert and
 * message variants are shortcuts to the same tip dialog. setButtonStyle only changes a button's
 * text color.
 */
package com.evvifen.student.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import com.evvifen.student.R;
import com.evvifen.student.views.dialog.DialogLoading;

/**
 * Dialogs of the older screens: the loading dialog (the main version's {@link DialogLoading}), a
 * one-button tip and the action button look.
 */
public class DialogUtils {

    /** A loading dialog without text that the back key does not cancel; not shown yet. */
    public static DialogLoading createLoadingDialog(Context context) {
        // A null message gives a loading dialog with no text.
        return new DialogLoading(context, null);
    }

    /** A loading dialog with the message that the back key does not cancel; not shown yet. */
    public static DialogLoading createLoadingDialog(Context context, String message) {
        return new DialogLoading(context, message);
    }

    /** A loading dialog with the message, cancelable as given; not shown yet. */
    public static DialogLoading createLoadingDialog(Context context, String message, boolean cancelable) {
        return new DialogLoading(context, message, cancelable);
    }

    /** Creates and shows a loading dialog with the message that the back key does not cancel. */
    public static DialogLoading showLoadingDialog(Context context, String message) {
        // Passing false makes the dialog ignore the back key.
        return showLoadingDialog(context, message, false);
    }

    /** Creates and shows a loading dialog with the message, cancelable as given. */
    public static DialogLoading showLoadingDialog(Context context, String message, boolean cancelable) {
        // Creating first and then showing means the returned dialog is already on screen; the
        // caller must dismiss it.
        DialogLoading dialog = createLoadingDialog(context, message, cancelable);
        dialog.show();
        return dialog;
    }

    /** Shows the message with one OK button, which tells the listener (may be null). */
    public static Dialog showTipDialog(Context context, CharSequence message, final DialogListeners.OkClickListener listener) {
        // The framework builder is used with the context's theme. The context must be able to show
        // a window, such as a running Activity.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null listener still lets OK close the dialog, because the positive
                        // button dismisses it by default.
                        if (listener != null) {
                            listener.onClickOK();
                        }
                    }
                })
                .create();
        // show() is called before returning, so callers only keep the handle to dismiss it.
        dialog.show();
        return dialog;
    }

    /** Shows the message with one OK button. */
    public static Dialog showMessage(Context context, CharSequence message) {
        return showTipDialog(context, message, null);
    }

    /** The older screens' action button look: light text when enabled, grey when not. */
    public static void setButtonStyle(Button button, boolean enabled) {
        // Only the text color changes. Enabled state and clicks are not touched, so the caller
        // must disable the button separately.
        button.setTextColor(button.getResources().getColor(enabled ? R.color.icons : R.color.secondary_text));
    }

    /** Same as {@link #showTipDialog}. */
    public static Dialog showAlert(Context context, String message, DialogListeners.OkClickListener listener) {
        // Takes a String only, while showTipDialog accepts any CharSequence.
        return showTipDialog(context, message, listener);
    }
}
