/*
 * Runs the newer first step of phone binding: the user types a number, which is checked and sent
 * to BindPhoneNewPresenter to request an SMS code. On onCodeSent it opens the auth-code screen for
 * result with request code 261. When that screen returns result code 261, this activity passes the
 * same data upward and closes. ButterKnife fills the annotated fields in onCreate, before the text
 * listener is attached.
 */
package com.evvifen.student.personal.account.bind_phone;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.codeEditText.XEditText;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 新版绑定手机号
 */
public class BindPhoneNewActivity extends BaseCompatActivity implements BindPhoneNewContract.View {
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_phoneNum)
    XEditText tvPhoneNum;
    @BindView(R.id.btn_send_code)
    AppCompatButton btnSendCode;
    @BindView(R.id.tv_error)
    TextView tvError;
    /**
     * Built when the field initializes, before the views are bound; this is fine because the
     * presenter reads getPhone only when a request starts.
     */
    private BindPhoneNewContract.Presenter presenter = new BindPhoneNewPresenter(this);

    /**
     * A null or empty message hides the error line instead of showing blank text.
     */
    private void showError(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            tvError.setText(errorMsg);
            tvError.setVisibility(View.VISIBLE);
        } else {
            tvError.setVisibility(View.GONE);
        }
    }

    String[] permissions = new String[]{Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS};

    /**
     * The code is requested whether or not the SMS permissions are granted; the permission dialog
     * only comes before the request.
     */
    private void requestSmsPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(permissions)
                .subscribe(granted -> {
                    if (granted) {
                        sendVcode();
                    } else {
                        sendVcode();
                    }
                });
    }

    private void initListeners2() {
        tvPhoneNum.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count > 0 means characters were inserted, so typing clears the error but
                // deleting does not.
                if (count > 0) {
                    showError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the button only at exactly 11 characters, for example 10 or 12 keep it
                // disabled. The text here is not trimmed, unlike getPhone.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() == 11) {
                    btnSendCode.setEnabled(true);
                } else {
                    btnSendCode.setEnabled(false);
                }
            }
        });
    }

    private void sendVcode() {
        // The network check comes before showLoading2, so no loading dialog is left open when
        // offline.
        if (!isNetworkConnected()) {
            ViewUtils.showTextToast(this, getString(R.string.network_not_connected));
            return;
        }
        showLoading2();
        presenter.requestVcode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the auth-code screen's 261 result is forwarded; any other result leaves this page
        // open.
        if (requestCode == 261 && resultCode == 261) {
            setResult(261, data);
            finish();
        }
    }

    @Override
    public void onCodeSent() {
        dismissDialog(loadingDialog);
        // The 261 passed here is the request code that onActivityResult matches.
        IntentUtils.openAuthCodeForResult(this, getPhone(), 2, 261);
    }

    /**
     * Success for this flow arrives through onCodeSent, so this callback has nothing to do.
     */
    @Override
    public void onBusinessSuccess(Object data) {

    }

    @Override
    public void onBusinessFailed(String message, String code) {
        dismissDialog(loadingDialog);
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.faile_try_again_later);
        }
        showErrorToast(-1, message);
    }

    @Override
    public String getPhone() {
        // Trimmed, so the number sent and validated has no edge whitespace.
        return tvPhoneNum.getText().toString().trim();
    }

    @SensorsDataInstrumented
    @OnClick({R.id.iv_close, R.id.btn_send_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.btn_send_code:
                // A full format check is needed here because enabling the button only tested the
                // length.
                if (CheckUtils.isValidPhoneNumber(getPhone())) {
                    requestSmsPermission();
                } else {
                    showError(getString(R.string.phone_format_error_notice));
                    tvPhoneNum.requestFocus();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_new);
        // Binding must come before initListeners2, which uses tvPhoneNum.
        ButterKnife.bind(this);
        initListeners2();
    }
}
