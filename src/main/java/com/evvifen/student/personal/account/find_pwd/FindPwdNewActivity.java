/*
 * Collects the account for password recovery, decides whether it is an email or a phone number,
 * asks the presenter to send a verification code, and then opens the code-entry screen. A tap on
 * next goes to onNextStep, which sets type and calls sendVerifyCode, and that calls
 * presenter.sendCode. The presenter reads back getSign, getTime and the view callbacks from this
 * class. On success, navigateByType uses the stored type to open the next screen. onActivityResult
 * passes that screen's result back to the caller. The fields type and time are shared between
 * these steps and keep the values from the latest attempt.
 */
package com.evvifen.student.personal.account.find_pwd;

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
import com.evvifen.student.foundation.encryption.function.impl.EncryFunctionOne;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.NoDoubleClickListener;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.codeEditText.XEditText;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FindPwdNewActivity extends BaseCompatActivity implements FindPwdNewContract.View {
    public static final String EXTRA_ACCOUNT = "account";
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.et_account)
    XEditText etAccount;
    @BindView(R.id.btn_next_step)
    AppCompatButton btnNextStep;
    @BindView(R.id.tv_error)
    TextView tvError;
    private String presetAccount;
    /**
     * Set only inside getSign, as whole seconds since the epoch in text form; it stays null until
     * the first signature is made.
     */
    private String time;
    /**
     * Set by onNextStep before the request goes out and read again by navigateByType when it
     * succeeds; it is never reset, so it always reflects the last valid input.
     */
    private String type;
    /**
     * Built at field initialisation, so the presenter holds this activity as its view from the
     * start.
     */
    private FindPwdNewContract.Presenter presenter = new FindPwdNewPresenter(this);

    private void initView() {
        etAccount.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.log(Logger.Level.DEBUG, "onTextChanged--count:" + count);
                // count is the number of characters just inserted, so typing hides a shown error,
                // but deleting (count 0) leaves it visible.
                if (count > 0) {
                    showError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Prefills the account passed in by the caller and puts the cursor after its last
        // character.
        if (!TextUtils.isEmpty(presetAccount)) {
            etAccount.setText(presetAccount);
            etAccount.setSelection(presetAccount.length());
        }
        btnNextStep.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onNextStep();
            }
        });
    }

    /**
     * A null or empty hint hides the label instead of showing blank text.
     */
    private void showError(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            tvError.setText(hint);
            tvError.setVisibility(View.VISIBLE);
        } else {
            tvError.setVisibility(View.GONE);
        }
    }

    /**
     * When offline, only a toast is shown and no request is made, so type may already be set
     * without any code having been sent.
     */
    private void sendVerifyCode(String androidType) {
        if (isNetworkConnected()) {
            presenter.sendCode(androidType);
        } else {
            ViewUtils.showTextToast(this, getString(R.string.network_not_connected));
        }
    }

    private void navigateByType() {
        // Email opens the auth-code screen with 4 and phone with 3, both with request code 1; if
        // type matches neither, nothing opens.
        if (TextUtils.equals(getType(), FindPwdNewContract.View.EMAIL_TYPE)) { // 邮箱
            IntentUtils.openAuthCodeForResult(this, getAccount(), 4, 1);
        } else if (TextUtils.equals(getType(), FindPwdNewContract.View.PHONE_TYPE)) { // 手机号
            IntentUtils.openAuthCodeForResult(this, getAccount(), 3, 1);
        }
    }

    private void onNextStep() {
        String s = etAccount.getText().toString();
        if (TextUtils.isEmpty(s)) {
            showError("请填写账号绑定的手机号/邮箱");
        } else if (CheckUtils.isValidEmail(s)) {
            type = FindPwdNewContract.View.EMAIL_TYPE;
            sendVerifyCode("ema");
        } else if (CheckUtils.isValidPhoneNumber(s)) {
            type = FindPwdNewContract.View.PHONE_TYPE;
            sendVerifyCode("mob");
        } else {
            showError("请填写正确的手机号/邮箱");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd_new);
        // Binding must come before initView, which uses the bound views.
        ButterKnife.bind(this);
        // Read before initView, because initView prefills the field from it.
        presetAccount = getIntent().getStringExtra(EXTRA_ACCOUNT);
        initView();
    }

    @Override
    public String getAccount() {
        return etAccount.getText().toString();
    }

    @Override
    public String getSign() {
        // Each call resets time, so getTime returns the timestamp that went into the latest
        // signature; for example, 1234567 ms gives "1234".
        time = String.valueOf(System.currentTimeMillis() / 1000);
        return new EncryFunctionOne().process(getAccount(), time, "YOUR_SIGN_KEY", 2);
    }

    @Override
    public String getTime() {
        return time;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen closes and forwards data only for result code 1 with non-null data; any other
        // outcome leaves it open.
        if (resultCode == 1) {
            if (data != null) {
                setResult(1, data);
                finish();
            }
        }
    }

    @OnClick({
            R.id.iv_close
    })
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.iv_close) {
            finish();
        }
        // Runs for every click, including the one that closes the screen.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onBusinessFailed(String msg, String errorCode) {
        dismissDialog(this.loadingDialog);
        // A null or empty message is replaced with the generic retry string.
        if(TextUtils.isEmpty(msg)){
            msg = getString(R.string.faile_try_again_later);
        }
        showErrorToast(-1, msg);
    }

    @Override
    public void onBusinessSuccess(Object object) {
        // The result object is ignored; where to go next depends only on the stored type.
        dismissDialog(loadingDialog);
        navigateByType();
    }

}
