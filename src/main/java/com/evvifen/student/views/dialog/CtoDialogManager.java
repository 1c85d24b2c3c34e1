/*
 * Static helpers for showing common dialogs and toasts. The three loading variants create a
 * DialogLoading, try to show it, log and swallow any failure, and return the instance so the
 * caller can dismiss it later. showAlert builds a titled message with a single OK button that runs
 * an optional callback, then shrinks the message text after showing. showConfirm passes fixed
 * title and button strings to ConfirmDialog, which takes its own callback type.
 */
package com.evvifen.student.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.evvifen.student.R;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.ui.ViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CtoDialogManager {

    /**
     * Invoked only by the OK button of showAlert.
     */
    public interface Callback {
        void onClickOK();
    }

    public static DialogLoading showLoading(Context context) {
        // Uses the default loading text from resources. The other variants let the caller supply
        // it.
        String message = context.getString(R.string.dlg_loading_content);
        final DialogLoading mDlgLoading = new DialogLoading(context, message);
        try {
            // If showing fails, the error is logged and the dialog is still returned, so the
            // caller may receive a dialog that is not on screen.
            mDlgLoading.show();
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return mDlgLoading;
    }

    public static void showToast(Context context, String text){
        ViewUtils.showTextToast(context, (CharSequence) text);
    }

    public static DialogLoading showLoadingWithMessage(Context context, String message) {
        final DialogLoading mDlgLoading = new DialogLoading(context, message);
        try {
            mDlgLoading.show();
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return mDlgLoading;
    }

    public static DialogLoading showLoadingCancelable(Context context, String message, boolean cancelable) {
        // The cancelable flag is passed straight to DialogLoading's constructor.
        final DialogLoading mDlgLoading = new DialogLoading(context, message, cancelable);
        try {
            mDlgLoading.show();
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return mDlgLoading;
    }


    public static Dialog showAlert(Context context, String message, final Callback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.dialog_notice);
        // A null message is shown as an empty string.
        builder.setMessage(message == null ? "" : message);
        builder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // A null callback still lets the OK button close the dialog.
                        if (callback != null) {
                            callback.onClickOK();
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
        // show() creates and displays the dialog, so its message view exists for the lookup below.
        AppCompatDialog dialog = builder.show();
        try {
            // Looks up the platform's standard message view id used by AlertDialog. The resize is
            // skipped if it is absent.
            TextView v = (TextView)dialog.findViewById(android.R.id.message);
            if (v != null) {
                v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }


    public static void showConfirm(Context context, String message, final ConfirmDialog.Callback callback) {
        // The title and both button labels come from string resources. Only the message and
        // callback vary per call.
        ConfirmDialog dialog = new ConfirmDialog(context,
                context.getString(R.string.confirm), message,
                context.getString(R.string.ok), context.getString(R.string.not),
                callback);
        dialog.show();
    }


}
