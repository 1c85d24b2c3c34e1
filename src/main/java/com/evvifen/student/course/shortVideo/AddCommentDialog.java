/*
 * Shows a bottom-anchored comment box that raises the keyboard after it appears, hands non-empty
 * text to a caller callback on publish, and closes itself when the keyboard hides. Hint and
 * initial text are read once, in onCreate, so they must be set before the first show. The keyboard
 * is toggled twice per cycle: once by a delayed post after show and once after publishing. A
 * soft-keyboard listener registered on the host activity dismisses the dialog the first time the
 * keyboard goes away.
 */
package com.evvifen.student.course.shortVideo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.SoftKeyBoardListener;
import com.evvifen.student.views.dialog.CustomDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AddCommentDialog extends CustomDialog {

    private Activity activity;
    /**
     * Receives the EditText and its raw text on publish; it stays null, like activity, when the
     * constructor is given a finishing or destroyed activity.
     */
    private OnAddCommentCallback commentCallback;

    private String hint;
    private String initialText;

    private EditText commentEditText;

    private TextView publishView;

    private SoftKeyBoardListener.OnSoftKeyBoardChangeListener keyBoardListener;

    private boolean commentSent;

    /**
     * Static, so one Handler is shared by every dialog instance; here it is used only to delay the
     * keyboard toggle.
     */
    private static Handler handler = new Handler();

    /**
     * Set on the first keyboard hide and not cleared in this class, so later hides on the same
     * instance no longer dismiss.
     */
    private boolean keyBoardHidden;

    public interface OnAddCommentCallback {
        void onCommentPublish(EditText editText, String content);
    }

    public AddCommentDialog(Activity activity, OnAddCommentCallback commentCallback) {
        super(activity);
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            this.activity = activity;
            this.commentCallback = commentCallback;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        System.out.println("51CTO---------dismiss");
    }

    /**
     * Views are looked up before super.onCreate, and the keyboard listener is registered last;
     * initViews depends on setContentView having run first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.add_comment_layout);
        initViews();
        setCanceledOnTouchOutside(true);
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(R.style.PopuAnimationDown);
        registerKeyBoardListener();
    }

    @Override
    public void show() {
        super.show();
        // Window attributes are changed after super.show so that the window exists; BOTTOM
        // gravity, MATCH_PARENT width and zero decor padding make the box span the full window
        // width at the bottom.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0,0,0,0);
        getWindow().setAttributes(attributes);
        // The toggle runs 300 ms after show returns and raises the keyboard if it is hidden at
        // that moment.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleSoftInput();
            }
        }, 300);
    }

    private void initViews() {
        commentEditText = findViewById(R.id.add_comment_et);
        publishView = findViewById(R.id.add_comment_publish);
        if (!(TextUtils.isEmpty(hint))) {
            commentEditText.setHint(hint);
        }
        if (!(TextUtils.isEmpty(initialText))) {
            commentEditText.setText(initialText);
            commentEditText.setSelection(initialText.length());
        }
        publishView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(commentEditText != null){
                    if (Constant.isLogin())
                    {
                        String commentStr = commentEditText.getText().toString();
                        // Only an empty string is rejected, so text made of spaces still passes;
                        // the untrimmed text goes to the callback, unlike getText, which trims.
                        if(commentStr != null && !TextUtils.isEmpty(commentStr)){
                            commentCallback.onCommentPublish(commentEditText, commentStr);
                            commentSent = true;
                            // Toggling here closes the keyboard opened in show before the dialog
                            // dismisses.
                            toggleSoftInput();
                            dismiss();
                        }
                    }else {
                        // Logged-out users are sent to the login flow with argument 1 instead of
                        // publishing.
                        IntentUtils.openLoginOrOneKey(activity, 1);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void registerKeyBoardListener() {
        keyBoardListener = new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                System.out.println("51CTO---------keyBoardShow");
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                try {
                    if(!keyBoardHidden){
                        dismiss();
                        keyBoardHidden = true;
                        System.out.println("51CTO---------keyBoardHide");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        SoftKeyBoardListener.setListener(activity, keyBoardListener);
    }

    private void toggleSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // toggleSoftInput flips the current keyboard state, so this one call opens or closes
            // the keyboard depending on when it runs.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setInitialText(String initialText) {
        this.initialText = initialText;
    }

    /**
     * commentEditText is assigned only in onCreate, so calling this before the first show throws a
     * NullPointerException.
     */
    public String getText(){
        return commentEditText.getText().toString().trim();
    }

    public void clearText(){
        try {
            commentEditText.setText("");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
