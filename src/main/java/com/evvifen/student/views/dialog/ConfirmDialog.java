/*
 * Wraps an AppCompat AlertDialog that is fully built in the constructor, with optional positive
 * and negative buttons whose clicks are forwarded to a Callback. In give-up mode the dialog also
 * shows a single-choice list of reasons from a string array, plus a free-text field. The positive
 * button stays disabled until a reason is picked, and the fifth reason also needs 2 to 30 typed
 * characters. Button state and colors can only change after show(), because the buttons are looked
 * up on the live dialog. Setters called after construction act on the built dialog, not on the
 * builder.
 */
package com.evvifen.student.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evvifen.student.R;
import com.evvifen.student.utils.ui.ViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ConfirmDialog {
    /**
     * Used both to build the dialog and, later, to resolve colors, dimensions and the reason
     * array.
     */
    private Context context;
    /**
     * When true, show() turns the window into a system alert and forbids cancelling by an outside
     * touch.
     */
    private boolean systemWindow = false;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private AlertDialog dialog;
    /**
     * Same object as payGiveupCallback when the give-up constructor is used; may be null in other
     * modes, which the click listener checks.
     */
    private final Callback callback;
    private PayGiveupCallback payGiveupCallback;
    /**
     * Set only by the give-up constructor; decides whether the reason list is added and which
     * callback methods a click calls.
     */
    private boolean giveupMode;
    /**
     * Created only in give-up mode and null otherwise, which setInputTextColor and
     * updatePositiveState check.
     */
    private EditText reasonEdit; //理由输入文本框
    /**
     * The builder reads this during construction, before any setter can run, so the dialog is
     * always built cancelable; setCancelable then changes the built dialog.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    /**
     * Null at construction, so buildDialog installs its own listener that forwards any cancel,
     * such as the back key or an outside touch, to keyBackCallback.
     */
    private DialogInterface.OnCancelListener cancelListener;

    public ConfirmDialog(Context context,final String title, String message, String positiveText, String negativeText, boolean systemWindow, Callback callback) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.callback = callback;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.systemWindow = systemWindow;
        buildDialog();
    }

    /**
     * Leaves systemWindow at its default of false.
     */
    public ConfirmDialog(Context context,final String title, String message, String positiveText, String negativeText, Callback callback) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.callback = callback;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        buildDialog();
    }

    /**
     * The single callback object is stored in both fields so the plain and the give-up click paths
     * can both reach it.
     */
    public ConfirmDialog(Context context,final String title, boolean giveupMode, String message, String positiveText, String negativeText,PayGiveupCallback callback ) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.callback = callback;
        this.payGiveupCallback = callback;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.giveupMode = giveupMode;
        buildDialog();
    }

    /**
     * Builds the dialog once from the fields set by a constructor; a button is added only when its
     * text is non-null, so passing null leaves that button out.
     */
    private void buildDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AppCompatAlertDialogStyle);

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {

                // One listener serves both buttons; which tells them apart.
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        if (giveupMode){
                            try{
                                // Reads the checked position from the live dialog's list; with no
                                // selection ListView reports -1, but the positive button stays
                                // disabled until a row is chosen.
                                int pos = ConfirmDialog.this.dialog.getListView().getCheckedItemPosition();
                                // The typed text is passed whatever reason is selected, so with
                                // reason 0 chosen it may be empty or left over from earlier
                                // typing.
                                payGiveupCallback.onReasonConfirmed(pos,reasonEdit.getText().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                                payGiveupCallback.onClickOKButton();
                            }

                        } else {
                            if (callback != null) {
                                callback.onClickOKButton();
                            }
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        if (giveupMode){
                            payGiveupCallback.onClickCancelButton();
                        } else {
                            if (callback != null) {
                                callback.onClickCancelButton();
                            }
                        }
                        break;
                }
                // Analytics recording runs after the callback, for both buttons.
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        };
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        if (positiveText != null){
            builder.setPositiveButton(positiveText,listener);
        }
        if (negativeText != null){
            builder.setNegativeButton(negativeText,listener);
        }
        if(cancelListener!=null){
            builder.setOnCancelListener(cancelListener);
        }else {
            // The listener reads keyBackCallback only when the cancel happens, so
            // setKeyBackCallback works even after construction. A later setOnCancelListener
            // replaces this listener, and the key-back callback is then no longer called.
            cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if(keyBackCallback!=null){
                        keyBackCallback.onKeyBack();
                    }
                }
            };
            builder.setOnCancelListener(cancelListener);
        }

        // Must come before create() so the list and the input field become part of the built
        // dialog.
        if (giveupMode) setupReasonList(builder);
        dialog = builder.create();
    }


    /**
     * getButton returns the button only once the dialog has been shown, so this runs from show()
     * or from user actions on the shown dialog. Enabled uses the primary color and disabled uses
     * primary_disable.
     */
    private void setPositiveEnabled(boolean enable){
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enable);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(enable ?
                context.getResources().getColor(R.color.primary) :
                context.getResources().getColor(R.color.primary_disable));
    }

    /**
     * 显示理由列表
     */
    private void setupReasonList(AlertDialog.Builder builder) {
        // Rows use a custom single-choice layout, with the text placed in single_choice_tv.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                R.layout.select_dialog_singlechoice_item, R.id.single_choice_tv,
                context.getResources().getStringArray(R.array.abandon_pay_reason_arr));

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                try{
                    // Index 4 is the fifth entry of the reason array, the one that depends on
                    // typed text. For example, picking index 1 enables OK at once and greys the
                    // input text, while picking index 4 with an empty field leaves OK disabled.
                    if (which == 4) {
                        //选中第5项时校验输入长度，并恢复输入框文字颜色
                        updatePositiveState();
                        setInputTextColor(context.getResources().getColor(R.color.primary_text));
                    } else {
                        setInputTextColor(context.getResources().getColor(R.color.divider));
                        setPositiveEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        };

        // -1 starts with no row checked.
        builder.setSingleChoiceItems(adapter, -1, listener);

        reasonEdit = new EditText(context);
        reasonEdit.setHint(R.string.abandon_pay_user_input_hint);
        reasonEdit.setBackgroundResource(R.drawable.edit_background_corner_selector);
        // 8 sp is converted to pixels on each side so the padding scales with the font setting.
        reasonEdit.setPadding(ViewUtils.spToPx(context, 8),
                ViewUtils.spToPx(context, 8),
                ViewUtils.spToPx(context, 8),
                ViewUtils.spToPx(context, 8));
        reasonEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        reasonEdit.setMaxLines(4);

        // Typing into the field moves the selection to the fifth reason, and every edit made while
        // it is selected reruns the length check.
        reasonEdit.addTextChangedListener(new TextWatcher() {
            CheckedTextView reasonItem;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // count > 0 means characters were inserted; deletions arrive with count 0 and
                    // only trigger a recheck.
                    if(count > 0) {
                        int pos = dialog.getListView().getCheckedItemPosition();
                        if (reasonItem == null) {
                            // Looks up child view 4 of the list once and keeps it for later edits;
                            // getChildAt returns null when fewer children exist, which the null
                            // checks below cover.
                            reasonItem = (CheckedTextView) dialog.getListView().getChildAt(4);
                        }
                        if (reasonItem != null && !reasonItem.isChecked()) {
                            reasonItem.setChecked(true);
                            // Both the row view and the list's own checked state are updated, so
                            // getCheckedItemPosition reports 4 when OK is pressed.
                            dialog.getListView().setItemChecked(pos, false);
                            dialog.getListView().setItemChecked(4, true);
                        }
                        if (reasonItem != null && reasonItem.isChecked()) {
                            setInputTextColor(context.getResources().getColor(R.color.primary_text));
                            updatePositiveState();
                        }
                    } else {
                        // After a deletion, for example from 3 characters down to 1, OK is
                        // disabled again, but only while reason 4 is the current choice.
                        if (dialog.getListView().getCheckedItemPosition() == 4) {
                            setInputTextColor(context.getResources().getColor(R.color.primary_text));
                            updatePositiveState();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Places the field below the list with 15 sp side spacing and 10 sp top spacing, converted
        // to pixels.
        builder.setView(reasonEdit,
                ViewUtils.spToPx(context, 15), ViewUtils.spToPx(context, 10),
                ViewUtils.spToPx(context, 15), 0);
    }

    private void setInputTextColor(int color) {
        if (reasonEdit != null) {
            reasonEdit.setTextColor(color);
        }
    }

    /**
     * Enables OK for 2 to 30 characters inclusive, so "ab" passes while "a" or a 31-character text
     * fails; without an input field OK is disabled.
     */
    private void updatePositiveState(){
        if (reasonEdit != null) {
            int length = reasonEdit.getText().length();
            if(length < 2 || length > 30){
                setPositiveEnabled(false);
            } else {
                setPositiveEnabled(true);
            }
        }else {
            setPositiveEnabled(false);
        }
    }


    private KeyBackCallBack keyBackCallback;

    public void setKeyBackCallback(KeyBackCallBack keyBackCallback){
       this.keyBackCallback = keyBackCallback;
    }

    /**
     * Takes effect on the built dialog at once; the builder already used the earlier value during
     * construction.
     */
    public void setCancelable(boolean cancelable){
        this.cancelable = cancelable;
        if (dialog != null) dialog.setCancelable(this.cancelable);
    }

    /**
     * show() reapplies the stored value for non-system windows, so a call made before show() still
     * holds.
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside){
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        try {
            dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The window type is set before dialog.show() so the system-alert type is in place when the
     * window appears. Calling show() on a dialog that is already visible only reruns the styling
     * steps below.
     */
    public void show() {
        if (systemWindow) {
            setCanceledOnTouchOutside(false);
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }else{
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }

        // Runs after show() because the message view exists only once the dialog's content is
        // created; a null message hides the view instead of leaving an empty gap.
        try { //修正消息文字的大小
            TextView msgView = (TextView) dialog.findViewById(android.R.id.message);

            if (msgView != null) {
                if (message != null) {
                    msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            ViewUtils.getDimenPixelSize(context,R.dimen.sub_title_size));
                    msgView.setVisibility(View.VISIBLE);
                } else {
                    msgView.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            //设置按钮和禁用状态的颜色
            if (giveupMode){
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(context.getResources().getColor(R.color.secondary_text));

                // Give-up mode opens with OK disabled until a reason is chosen through the list
                // listener.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                setPositiveEnabled(false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the default listener that forwards to keyBackCallback.
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener listener){
        this.cancelListener = listener;
        if (dialog != null) dialog.setOnCancelListener(this.cancelListener);
    }

    /**
     * Called when the dialog is cancelled, unless setOnCancelListener has replaced the default
     * cancel listener.
     */
    public interface KeyBackCallBack{
        void onKeyBack();
    }

    public interface Callback {
        void onClickOKButton();

        void onClickCancelButton();
    }

    /**
     * In give-up mode, OK passes the list position and the typed text to onReasonConfirmed; it
     * falls back to onClickOKButton only if reading them throws.
     */
    public interface PayGiveupCallback extends Callback{
        @Override
        void onClickCancelButton();

        void onReasonConfirmed(int pos,String reason);
    }

}
