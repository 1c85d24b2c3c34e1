/*
 * Screen that binds a phone number to the account, either binding a first number (bindType 1, the
 * default) or replacing a bound one (bindType 2, which also reads the old number from the intent).
 * Input is checked locally, then the presenter is asked to send a vcode or to bind. The presenter
 * reads the fields through the PhoneBindingView getters and reports back through onVcodeSent,
 * onBindSuccess, onBindError and onBindFailed. A successful vcode send starts a 60-second
 * countdown that locks the send button, and a successful bind returns result code 261 with the new
 * number.
 */
package com.evvifen.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evvifen.student.R;
import com.evvifen.student.presenter.PhoneBindingPresenter;
import com.evvifen.student.presenter.PhoneBindingView;
import com.evvifen.student.presenter.VerifyCodeSender;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.views.ErrorClearWatcher;
import com.evvifen.student.views.ToolbarHelper;
import com.umeng.analytics.MobclickAgent;

public class MobileBindingActivity extends CommonCompatActivity implements View.OnClickListener, PhoneBindingView, ToolbarHelper.ToolbarListener {
    public static final String EXTRA_BIND_TYPE = "bind_key";
    public static final String EXTRA_BIND_FROM_GIFT = "bind_from_gift";
    public static final String EXTRA_ORIGIN_PHONE = "origin_phone_key";

    AppCompatEditText originPhoneEdit, newPhoneEdit;
    EditText vcodeEdit;
    /**
     * Read once in onCreate; values other than 1 and 2 make submitBinding do nothing.
     */
    int bindType;
    private AppCompatButton sendVcodeButton;
    /**
     * Becomes true only in onVcodeSent; until then checkVcode rejects every submit.
     */
    private boolean vcodeSent;
    private PhoneBindingPresenter bindPresenter;
    private boolean fromGift;
    private VcodeCountDownTimer countDownTimer;
    private TextInputLayout originPhoneLayout;
    private TextInputLayout newPhoneLayout;
    /**
     * Stays null unless bindType is 2. While null, validatePhone skips its same-number check and
     * checkOriginPhone never reports a mismatch.
     */
    private String originPhone = null;

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_binding_acitivity);
        Intent intent = getIntent();
        bindType = intent.getIntExtra(EXTRA_BIND_TYPE, 1);
        if (bindType == 2) {
            originPhone = intent.getStringExtra(EXTRA_ORIGIN_PHONE);
        }
        fromGift = intent.getBooleanExtra(EXTRA_BIND_FROM_GIFT, false);
        bindPresenter = new VerifyCodeSender(this);
        initViews();
    }

    private void initViews() {
        new ToolbarHelper((Toolbar) findViewById(R.id.toolbar_common), this)
                .setTitle(R.string.binding_phone_number);
        originPhoneEdit = (AppCompatEditText) findViewById(R.id.bind_phone_origin_number_et);
        originPhoneLayout = (TextInputLayout) findViewById(R.id.bind_phone_origin_number_tl);

        newPhoneEdit = (AppCompatEditText) findViewById(R.id.bind_phone_new_number_et);
        newPhoneLayout = (TextInputLayout) findViewById(R.id.bind_phone_new_number_tl);
        vcodeEdit = (EditText) findViewById(R.id.common_vcode_tv);
        View noticeTv = findViewById(R.id.bind_phone_from_gift_tv);
        if (noticeTv != null) {
            noticeTv.setVisibility(fromGift ? View.VISIBLE : View.GONE);
        }

        // Only the old-number field is hidden, and the new-number hint is changed to a plain
        // phone-number hint.
        if (bindType == 1) {//绑定新手机
            originPhoneEdit.setVisibility(View.GONE);
            newPhoneLayout.setHint(getString(R.string.phone_number_hint));
        }

        vcodeEdit.setOnFocusChangeListener(new VcodeFocusChangeListener(this));
        vcodeEdit.setOnEditorActionListener(new VcodeEditorActionListener(this));
        originPhoneEdit.setOnFocusChangeListener(new OriginPhoneFocusChangeListener(this));
        newPhoneEdit.setOnFocusChangeListener(new NewPhoneFocusChangeListener(this));

        originPhoneEdit.setOnEditorActionListener(new OriginPhoneEditorActionListener(this));
        originPhoneEdit.addTextChangedListener(new ErrorClearWatcher(originPhoneLayout));
        newPhoneEdit.addTextChangedListener(new ErrorClearWatcher(newPhoneLayout));
        newPhoneEdit.setOnEditorActionListener(new NewPhoneEditorActionListener(this));

        sendVcodeButton = (AppCompatButton) findViewById(R.id.send_vcode_btn);
        sendVcodeButton.setOnClickListener(this);
        findViewById(R.id.bind_phone_commit_btn).setOnClickListener(this);
    }

    /**
     * The checks chain with &&, so they stop at the first invalid field; only that field gets an
     * error and focus. The loading dialog is shown only when every check passes and is dismissed
     * by one of the presenter callbacks.
     */
    final void submitBinding() {
        if (bindType == 2) {// 更换绑定手机
            if (checkOriginPhone() && checkNewPhone() && checkVcode()) {
                showLoadingDialog();
                bindPresenter.bindPhone();
            }
        } else if (bindType == 1) {// 绑定新手机
            if (checkNewPhone() && checkVcode()) {
                showLoadingDialog();
                bindPresenter.bindPhone();
            }
        }
    }

    private void requestVcode() {
        // Only the new number is validated before a vcode is requested; the old number is checked
        // on submit.
        if (checkNewPhone()) {
            showLoadingDialog();
            bindPresenter.sendVcode();
        }
    }

    private boolean checkVcode () {
        String vcodeInput = vcodeEdit.getText().toString();
        boolean valid = false;
        // A typed code is rejected if no send succeeded yet, so the user is told to get a code
        // first.
        if (vcodeSent) {
            if (TextUtils.isEmpty(vcodeInput)) {
                vcodeEdit.setError(getString(R.string.vcode_cannot_empty));
                vcodeEdit.requestFocus();
            } else valid = true;
        } else {
            vcodeEdit.setError(getString(R.string.notice_get_correct_vcode));
            vcodeEdit.requestFocus();
        }
        return valid;
    }

    private boolean checkOriginPhone() {
        // With an expected number stored, typing exactly that number passes at once. A different
        // but well-formed number still passes validatePhone and is then rejected here as not
        // matching.
        if (originPhone != null && getOriginPhoneInput().equals(originPhone)) {
            return true;
        }
        boolean valid = validatePhone(originPhoneEdit, originPhoneLayout);
        if (valid && originPhone != null) {
            originPhoneLayout.setError(getString(R.string.origin_phone_number_not_match));
            originPhoneEdit.requestFocus();
            valid = false;
        }
        return valid;
    }

    private boolean checkNewPhone() {
        return validatePhone(newPhoneEdit, newPhoneLayout);
    }

    /**
     * Checks run in order: empty, then format via CheckUtils, then equality with originPhone. For
     * the new number this rejects reusing the currently bound number, shown with the same
     * not-match error text.
     */
    private boolean validatePhone(EditText editText, TextInputLayout layout) {
        boolean valid = false;
        String phone = editText.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            layout.setError(getString(R.string.phone_empty_notice));
            editText.requestFocus();
        } else if (!CheckUtils.isPhoneNumber(phone)) {
            layout.setError(getString(R.string.phone_format_error_notice));
            editText.requestFocus();
        } else if (phone.equals(originPhone)) {
            layout.setError(getString(R.string.origin_phone_number_not_match));
            editText.requestFocus();
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestPv(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (newPhoneLayout != null) newPhoneLayout.setError(null);
        if (originPhoneLayout != null) originPhoneLayout.setError(null);
        try {
            // Cancelling stops pending ticks from updating the button after the activity is gone.
            cancelCountDown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick (View v) {
        switch (v.getId()) {
            case R.id.send_vcode_btn: {
                requestVcode();
            } break;
            case R.id.bind_phone_commit_btn: {
                submitBinding();
            } break;
            default:
                break;
        }
    }

    @Override
    public String getOriginPhoneInput() {
        return originPhoneEdit.getText().toString();
    }

    @Override
    public String getNewPhoneInput() {
        return newPhoneEdit.getText().toString();
    }

    @Override
    public String getBindChannel() {
        // Constant channel value reported to the presenter.
        return "3";
    }

    @Override
    public String getVcodeInput() {
        return vcodeEdit.getText().toString();
    }

    @Override
    public void onVcodeSent() {
        dismissDialog(loadingDialog);
        vcodeSent = true;
        try {
            // Each successful send starts a new 60-second countdown.
            startCountDown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getBindType() {
        return bindType;
    }

    private void startCountDown() throws Exception {
        // 60 000 ms in 1 000 ms steps; the first tick comes right after start, so the button is
        // disabled at once.
        countDownTimer = new VcodeCountDownTimer(60 * 1000, 1000);
        countDownTimer.start();
    }

    private void cancelCountDown() throws Exception {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onBindSuccess(Object data) {
        // Both toasts lead to the same result: an intent with "result_ok_key" true and the bound
        // number under the key spelled "bind_phone_bumber".
        dismissDialog(loadingDialog);
        if (fromGift) {
            Toast.makeText(this, R.string.bind_success_gift, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.bind_success, Toast.LENGTH_SHORT).show();
        }
        Intent intent = new Intent();
        intent.putExtra("result_ok_key", true);
        String bindNum = null;
        if (bindType == 2) {
            // For a replacement the number returned is the newly bound one.
            bindNum = getNewPhoneInput();
        } else if (bindType == 1) {
            bindNum = getNewPhoneInput();
        }
        intent.putExtra("bind_phone_bumber", bindNum);
        // The caller receives result code 261; the activity then finishes.
        setResult(261, intent);
        finish();
    }

    @Override
    public void onBindError(String message) {
        dismissDialog(loadingDialog);
        // The loading dialog is always dismissed, but a toast appears only for a non-empty
        // message.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBindFailed(int code) {
        dismissDialog(loadingDialog);
        // The failure code is not used; every failure shows the same retry-later toast.
        Toast.makeText(this, R.string.faile_try_again_later, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onFinishRequested() {
        finish();
    }

    @Override
    public void onResetState() {

    }

    /**
     * Inner, not static, so it updates the activity's send button directly.
     */
    class VcodeCountDownTimer extends CountDownTimer {

        public VcodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendVcodeButton.setEnabled(false);
            // The label shows whole seconds left by integer division, e.g. 59 400 ms shows 59; a
            // non-positive remainder shows 0.
            sendVcodeButton.setText(String.format(getString(R.string.count_down_format_text),
                    (millisUntilFinished > 0 ? millisUntilFinished / 1000: 0)));
        }

        @Override
        public void onFinish() {
            // When the countdown ends the button is enabled again and relabelled so a new code can
            // be requested.
            sendVcodeButton.setEnabled(true);
            sendVcodeButton.setText(R.string.get_again_text);
        }
    }
}
