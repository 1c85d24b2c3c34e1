/*
 * Shows the ways a user can prove identity before changing a password: old password, phone code or
 * email code. On create it binds views and asks the presenter to load the account, which calls
 * setEmail and setMobile to show or hide the email and phone rows and remember their values.
 * Tapping a row opens the matching verification screen. A result that comes back with code 1 and
 * data is passed to this screen's caller, and the screen closes.
 */
package com.evvifen.student.personal.account.modify_pwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.foundation.encryption.function.impl.EncryFunctionOne;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.IntentUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ModifyPwdActivity extends BaseCompatActivity implements ModifyPwdContract.View {

    @BindView(R.id.ll_old_pwd_auth)
    LinearLayout llOldPwdAuth;
    @BindView(R.id.ll_phone_num_auth)
    LinearLayout llPhoneNumAuth;
    @BindView(R.id.ll_email_auth)
    LinearLayout llEmailAuth;
    @BindView(R.id.ll_phone_num_auth_root)
    LinearLayout llPhoneNumAuthRoot;
    @BindView(R.id.ll_email_auth_root)
    LinearLayout llEmailAuthRoot;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_help)
    TextView tvHelp;

    /**
     * Unix time in seconds; it stays null until getEncryptedSign fills it, and getTime returns it.
     */
    private String timestamp;
    private String email;
    private String mobile;
    private ModifyPwdContract.Presenter presenter = new ModifyPwdPresenter(this);

    @Override
    public void setEmail(String email) {
        // A null or invalid email hides the row and keeps any earlier stored email, so getEmail
        // may return null.
        if (email != null && CheckUtils.isValidEmail(email)) {
            this.email = email;
            llEmailAuthRoot.setVisibility(View.VISIBLE);
        } else {
            llEmailAuthRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMobile(String mobile) {
        // An empty or null mobile hides the phone row and is not stored.
        if (TextUtils.isEmpty(mobile)) {
            llPhoneNumAuthRoot.setVisibility(View.GONE);
        } else {
            this.mobile = mobile;
            llPhoneNumAuthRoot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getEncryptedSign() {
        // Example: 12345678 ms gives "12345". Whole seconds are used, so calls within the same
        // second share a timestamp.
        timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        EncryFunctionOne encryFunctionOne = new EncryFunctionOne();
        return encryFunctionOne.process(getEmail(), timestamp, "LOGIN_SALT_PLACEHOLDER", 2);
    }

    @OnClick({R.id.iv_back, R.id.ll_email_auth, R.id.ll_phone_num_auth, R.id.ll_old_pwd_auth,
            R.id.tv_help})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.ll_email_auth:
                IntentUtils.openAuthCodeForResult(this, getEmail(), 4, 1);
                break;
            case R.id.ll_phone_num_auth:
                IntentUtils.openAuthCodeForResult(this, getMobile(), 3, 1);
                break;
            case R.id.ll_old_pwd_auth:
                IntentUtils.openOldPwdInput(this);
                break;
            case R.id.tv_help:
                startConsultWithMode(this, null, null, null);
                break;
        }
        // Analytics tracking runs after every branch, including back, and also for ids that no
        // case matches.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        ButterKnife.bind(this);
        presenter.load();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            // A null data leaves this screen open even when both codes are 1.
            if (data != null) {
                setResult(1, data);
                finish();
            }
        }
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    @Override
    public String getTime() {
        return timestamp;
    }

    @Override
    public void onBusinessSuccess(Object respJSON) {
    }

    @Override
    public void onBusinessFailed(String msg, String code) {
        dismissDialog(loadingDialog);
        // Special error codes close the screen without showing the message.
        if (isSpecialErrorCode(code)) {
            this.finish();
            return;
        }

        if (!TextUtils.isEmpty(msg)) {
            // Snackbar errors are printed and swallowed, so a failure to show the message cannot
            // crash the screen.
            try {
                showSnackbar2(findViewById(android.R.id.content), -1, msg, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
