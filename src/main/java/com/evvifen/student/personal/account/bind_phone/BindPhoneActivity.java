/*
 * Runs the screen that binds a phone number to the account or changes the bound number, with the
 * mode chosen by the launching intent. BindPhonePresenter does the network work and reads the form
 * through the getters (bind type, typed old number, typed new number, typed code). It reports back
 * through onCodeSent, onBusinessSuccess and onBusinessFailed. The vcodeSent flag, set only in
 * onCodeSent, must be true before submit will call bindPhone, and a 60-second TimeCount locks the
 * send-code button after each code is sent. Back navigation and success both finish with result
 * code 261 and a boolean "result_ok_key" extra.
 */
package com.evvifen.student.personal.account.bind_phone;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.views.ToolbarCommonOperatorImpl;
import com.evvifen.student.views.text.TextInputLayoutPhoneWatcher;
import com.google.android.material.textfield.TextInputLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Acts as its own click listener, the presenter's view and the common toolbar's callback.
 */
public class BindPhoneActivity extends BaseCompatActivity implements View.OnClickListener, BindPhoneContract.View<String>, ToolbarCommonOperatorImpl.CommonToolbarCallback {
    /**
     * Intent extra holding TYPE_BIND or TYPE_CHANGE; when it is absent, initBindTypeFrom falls
     * back to TYPE_BIND.
     */
    public static final String KEY_BIND_TYPE = "bind_key";
    /**
     * Read only in change mode; it is the number the user must retype in the origin field.
     */
    public static final String KEY_ORIGIN_PHONE = "origin_phone_key";
    /**
     * Shows the gift view and picks the gift success toast when true; it defaults to false.
     */
    public static final String KEY_FROM_GIFT = "bind_from_gift";

    private AppCompatEditText originPhoneEditText;
    private TextInputLayout originPhoneLayout;

    private AppCompatEditText newPhoneEditText;
    private TextInputLayout newPhoneLayout;

    private AppCompatButton sendVcodeButton;
    private EditText vcodeEditText;

    /**
     * Starts false and turns true on the first onCodeSent; nothing sets it back, so one sent code
     * unlocks submission for the rest of the page's life.
     */
    private boolean vcodeSent;

    /**
     * Null while no countdown runs; cancelCountDown clears it again.
     */
    private TimeCount countDownTimer;

    private int bindType;

    private boolean fromGift;

    /**
     * Stays null in bind mode, so the "same as old number" check in validatePhone can never match
     * there.
     */
    private String originPhone = null;

    private BindPhoneContract.Presenter presenter;

    @Override
    public int getBindType() {
        return bindType;
    }

    @Override
    public String getPageType() {
        return "3";
    }

    /**
     * Returns what the user typed, not the number from the intent; the intent value lives in
     * originPhone.
     */
    @Override
    public String getOriginPhone() {
        return originPhoneEditText.getText().toString();
    }

    @Override
    public String getNewPhone() {
        return newPhoneEditText.getText().toString();
    }

    @Override
    public String getVcode() {
        return vcodeEditText.getText().toString();
    }

    /**
     * Back always reports result_ok_key=false with result code 261 before closing; onBackPressed
     * routes here too.
     */
    @Override
    public void onBackClick() {
        Intent intent = new Intent();
        intent.putExtra("result_ok_key", false);
        setResult(261, intent);
        finish();
    }

    @Override
    public void onRightImgClick() {
    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public void onRightTextClick() {

    }

    /**
     * Drives the send-code button while a code is pending: each tick keeps it disabled and shows
     * the remaining seconds, and onFinish re-enables it with the "get again" text.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long duration, long inteval) {
            super(duration, inteval);
        }

        @Override
        public void onFinish() {
            sendVcodeButton.setEnabled(true);
            sendVcodeButton.setText(R.string.get_again_text);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendVcodeButton.setEnabled(false);
            // Integer division truncates, so 45300 ms left shows 45, and any non-positive value
            // shows 0.
            long second = millisUntilFinished > 0 ? millisUntilFinished / 1000 : 0;
            sendVcodeButton.setText(String.format(getString(R.string.count_down_format_text), second));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phone_binding);

        // Must run before initViews3, which reads bindType and fromGift to decide what to hide and
        // show.
        initBindTypeFrom(getIntent());

        // The presenter is created before the views are looked up, but it only reads them later,
        // from clicks and editor actions.
        presenter = new BindPhonePresenter(this);
        initViews3();
    }

    private void initBindTypeFrom(Intent intent) {
        bindType = intent.getIntExtra(KEY_BIND_TYPE, BindPhoneContract.View.TYPE_BIND);
        if (bindType == BindPhoneContract.View.TYPE_CHANGE) {
            originPhone = intent.getStringExtra(KEY_ORIGIN_PHONE);
        }

        fromGift = intent.getBooleanExtra(KEY_FROM_GIFT, false);
    }

    private void initViews3() {
        Toolbar toolbar = findViewById(R.id.toolbar_common);
        ToolbarCommonOperatorImpl operator = new ToolbarCommonOperatorImpl(toolbar, this);
        operator.setTitleRes(R.string.binding_phone_number);

        originPhoneEditText = findViewById(R.id.bind_phone_origin_number_et);
        originPhoneLayout = findViewById(R.id.bind_phone_origin_number_tl);
        newPhoneEditText = findViewById(R.id.bind_phone_new_number_et);
        newPhoneLayout = findViewById(R.id.bind_phone_new_number_tl);
        vcodeEditText = findViewById(R.id.common_vcode_tv);

        // The layout may lack this view, so it is only toggled when found.
        View giftLogo = findViewById(R.id.bind_phone_from_gift_tv);
        if (giftLogo != null)
            giftLogo.setVisibility(fromGift ? View.VISIBLE : View.GONE);

        // Bind mode hides the old-number field and gives the new-number field the generic phone
        // hint; change mode keeps both fields and the layout's hints.
        if (bindType == BindPhoneContract.View.TYPE_BIND) {
            originPhoneLayout.setVisibility(View.GONE);
            newPhoneLayout.setHint(getString(R.string.phone_number_hint));
        }

        // Moving the cursor to the end on focus lets the user keep typing after the existing text.
        vcodeEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus)
                vcodeEditText.setSelection(vcodeEditText.getText().length());
        });

        vcodeEditText.setOnEditorActionListener((v, actionId, event) -> {
            // The keyboard's custom action or Done submits the whole form, running the same checks
            // as the commit button.
            if (actionId == R.id.common_vcode_ime_action || actionId == EditorInfo.IME_ACTION_DONE) {
                submit();
                return true;
            }
            return false;
        });

        originPhoneEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus)
                originPhoneEditText.setSelection(originPhoneEditText.getText().length());
        });
        newPhoneEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus)
                newPhoneEditText.setSelection(newPhoneEditText.getText().length());
        });

        originPhoneEditText.setOnEditorActionListener((v, actionId, event) -> {
            // In bind mode Next moves to the new-number field; in change mode it jumps straight to
            // the code field.
            if (actionId == R.id.bing_phone_origin_ime_action || actionId == EditorInfo.IME_ACTION_NEXT) {
                // 点击键盘 跳转
                if (bindType == BindPhoneContract.View.TYPE_BIND) {
                    newPhoneEditText.requestFocus();
                } else {
                    vcodeEditText.requestFocus();
                }
                return true;
            }
            return false;
        });

        // Each watcher is tied to the layout around its own field, so one field's error state does
        // not touch the other's.
        originPhoneEditText.addTextChangedListener(new TextInputLayoutPhoneWatcher(originPhoneLayout));
        newPhoneEditText.addTextChangedListener(new TextInputLayoutPhoneWatcher(newPhoneLayout));

        newPhoneEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == R.id.bing_phone_new_ime_action || actionId == EditorInfo.IME_ACTION_NEXT) {
                vcodeEditText.requestFocus();
                return true;
            }
            return false;
        });

        sendVcodeButton = findViewById(R.id.send_vcode_btn);
        sendVcodeButton.setOnClickListener(this);

        findViewById(R.id.bind_phone_commit_btn).setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Only the send-code and commit buttons register this listener; any other view falls
        // through to tracking alone.
        switch (v.getId()) {
            case R.id.send_vcode_btn:
                sendVcode();
                break;
            case R.id.bind_phone_commit_btn:
                submit();
                break;
        }
        // Click tracking runs after the action, whatever the branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private boolean checkNewPhone() {
        return validatePhone(false, newPhoneEditText, newPhoneLayout);
    }

    private boolean checkOriginPhone() {
        return validatePhone(true, originPhoneEditText, originPhoneLayout);
    }

    /**
     * Fails when no code has been sent yet or when the field is empty, putting the error on the
     * field and focusing it. It does not check the code's length or digits.
     */
    private boolean checkVcode() {
        boolean passedCheck = false;
        String inputCode = vcodeEditText.getText().toString();
        if (vcodeSent) {
            if (TextUtils.isEmpty(inputCode)) {
                vcodeEditText.setError(getString(R.string.vcode_cannot_empty));
                vcodeEditText.requestFocus();
            } else
                passedCheck = true;
        } else {
            vcodeEditText.setError(getString(R.string.notice_get_correct_vcode));
            vcodeEditText.requestFocus();
        }
        return passedCheck;
    }

    /**
     * Only the new number is validated before a code is requested, even in change mode, and the
     * loading dialog stays up until a presenter callback dismisses it.
     */
    private void sendVcode() {
        if (checkNewPhone()) {
            showLoading2();
            presenter.requestVcode();
        }
    }

    private void startCountDown() throws Exception {
        // A 60000 ms total with 1000 ms ticks gives about sixty one-second updates before
        // onFinish.
        countDownTimer = new TimeCount(60 * 1000L, 1000L);
        countDownTimer.start();
    }

    /**
     * Does nothing when no timer exists, so it can be called from onDestroy unconditionally.
     */
    private void cancelCountDown() throws Exception {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick();

    }

    private void submit() {
        if (!Constant.isLogin()) {
            showErrorToast(-1, getString(R.string.relogin_notice));
            finish();
        }
        // The && chain stops at the first failing check, so only that field gets an error and the
        // focus. In change mode that is the old number, then the new one, then the code.
        if (bindType == BindPhoneContract.View.TYPE_CHANGE) {
            if (checkOriginPhone() && checkNewPhone() && checkVcode()) {
                showLoading2();
                presenter.bindPhone();
            }
        } else if (bindType == BindPhoneContract.View.TYPE_BIND && checkNewPhone() && checkVcode()) {
            showLoading2();
            presenter.bindPhone();
        }
    }

    /**
     * Cancelling the timer here stops onTick and onFinish from touching the button after the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (newPhoneLayout != null)
            newPhoneLayout.setError(null);
        if (originPhoneLayout != null)
            originPhoneLayout.setError(null);

        try {
            cancelCountDown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Hides the loading dialog shown by sendVcode, unlocks submission and starts the countdown
     * that disables the send button.
     */
    @Override
    public void onCodeSent() {
        dismissDialog(loadingDialog);
        vcodeSent = true;

        try {
            startCountDown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The new number placed in the result comes from the form field through getNewPhone, not from
     * the newPhone argument.
     */
    @Override
    public void onBusinessSuccess(String newPhone) {
        dismissDialog(loadingDialog);
        if (fromGift)
            Toast.makeText(this, R.string.bind_success_gift, Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this, R.string.bind_success, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.putExtra("result_ok_key", true);
        // KEY_NEW_PHONE is inherited from BindPhoneContract.View.
        intent.putExtra(KEY_NEW_PHONE, getNewPhone());
        setResult(261, intent);
        finish();
    }

    /**
     * A code that isSpecialErrorCode accepts closes the page with no message and no result set;
     * any other failure shows a snackbar and leaves the form as it was.
     */
    @Override
    public void onBusinessFailed(String message, String code) {
        dismissDialog(loadingDialog);

        if (isSpecialErrorCode(code)) {
            finish();
            return;
        }

        if (TextUtils.isEmpty(message))
            message = getString(R.string.faile_try_again_later);

        showSnackbar2(findViewById(android.R.id.content), -1, message, null);
    }

    /**
     * Checks run in order: empty, then format through CheckUtils, then a comparison with
     * originPhone. Each failure sets an error on the layout, focuses the field and returns false.
     * For example, if the intent gave number A, typing A in the old field passes, while typing A
     * in the new field fails with the "similar" message.
     */
    private boolean validatePhone(boolean isOriginCheck, EditText phoneEditText, TextInputLayout textInputLayout) {
        String number = phoneEditText.getText().toString();
        if (TextUtils.isEmpty(number)) {
            textInputLayout.setError(getString(R.string.phone_empty_notice));
            phoneEditText.requestFocus();

            return false;
        } else if (!CheckUtils.isValidPhoneNumber(number)) {
            textInputLayout.setError(getString(R.string.phone_format_error_notice));
            phoneEditText.requestFocus();

            return false;
        }

        // In change mode, if the intent carried no old number, originPhone is null and this check
        // always fails.
        if (isOriginCheck) {  // 更改 手机号 -- 检查原手机号 是否一致
            if (!number.equals(originPhone)) {
                textInputLayout.setError(getString(R.string.origin_phone_number_not_match));
                phoneEditText.requestFocus();

                return false;
            }
        } else { // 换绑 -- 新手机号不能等于原手机号
            if (number.equals(originPhone)) {
                textInputLayout.setError(getString(R.string.origin_phone_number_similar));
                phoneEditText.requestFocus();

                return false;
            }
        }

        return true;
    }
}
