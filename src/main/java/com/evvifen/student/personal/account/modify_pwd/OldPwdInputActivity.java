/*
 * Collects the user's current password, encrypts it together with the stored username, and asks
 * the presenter to verify it before moving on to the new-password screen. The presenter sets the
 * order of calls. It calls getEncryptedUsername first, which stamps the shared timestamp field,
 * then getEncryptedPassword and getTimestamp, so all three values share one timestamp. Results
 * come back through onBusinessSuccess or onBusinessFailed, and both close the loading dialog.
 * Success opens the next screen with the typed password, and a result code of 1 from that screen
 * is passed back to this activity's caller.
 */
package com.evvifen.student.personal.account.modify_pwd;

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

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.foundation.encryption.function.impl.EncryFunctionOne;
import com.evvifen.student.foundation.encryption.function.util.Base64Utils;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.codeEditText.XEditText;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class OldPwdInputActivity extends BaseCompatActivity implements OldPwdInputContract.View<Object> {

    @BindView(R.id.et_pwd)
    XEditText etPwd;

    @BindView(R.id.btn_next_step)
    AppCompatButton btnNextStep;

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.tv_help)
    TextView tvHelp;

    @BindView(R.id.tv_error)
    TextView tvError;


    /**
     * Created when the field is initialised, with this activity as its view, so the presenter
     * already exists before onCreate runs and lives as long as the activity.
     */
    private OldPwdInputContract.Presenter presenter = new OldPwdInputPresenter(this);

    /**
     * A seconds-since-epoch string that only getEncryptedUsername sets. It stays null until the
     * first submit, and getEncryptedPassword reads whatever value that call left here.
     */
    private String timestamp;

    /**
     * One handler serves all three bound views. The analytics tracking call at the end runs after
     * every branch, including the one that calls finish().
     */
    @OnClick({R.id.btn_next_step,R.id.iv_back,R.id.tv_help})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next_step:
                submit();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_help:
                startConsultWithMode(this, null, null, null);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_pwd_input);
        // Binding must come after setContentView so the annotated fields are filled before
        // initView touches etPwd.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        etPwd.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any inserted characters hide the error text, so a failed-check message
                // disappears once the user starts retyping. Pure deletions (count 0) leave it
                // visible.
                if (count > 0) {
                    showError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The next button is enabled only while the field holds at least one character, so
                // deleting the last character disables it again.
                if (!TextUtils.isEmpty(editable.toString())) {
                    btnNextStep.setEnabled(true);
                } else {
                    btnNextStep.setEnabled(false);
                }
            }
        });
    }


    @Override
    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public String getEncryptedPassword() {
        // Uses the timestamp from the latest getEncryptedUsername call, so the presenter must call
        // that method before this one.
        String content = etPwd.getText().toString();
        EncryFunctionOne encrypt = new EncryFunctionOne();
        return encrypt.process(content, timestamp, "YOUR_ENCRYPTION_KEY", 2);
    }

    @Override
    public String getEncryptedUsername() {
        // Prefers the plain username from the chapter-encrypt preferences. If that is absent, it
        // falls back to the Base64 settings username and decodes it, skipping the decode when that
        // value is empty.
        String username = CtoApplication.getInstance().getChapterEncryptPrefs().getPrefs().getString("settingsUnEncodeUsername", null);
        if (username == null) {
            username = CtoApplication.getInstance().getConfigPrefs().getString("settingsUsername");
            if (!TextUtils.isEmpty(username)) {
                username = Base64Utils.decode(username);
            }
        }
        // Seconds since epoch; also used for the password encryption
        timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        EncryFunctionOne encrypt = new EncryFunctionOne();
        // The username is Base64-encoded again before encryption, so the value from either
        // preference branch goes in as the same encoded form.
        return encrypt.process(Base64Utils.encode(username), timestamp, "YOUR_ENCRYPTION_KEY", 2);
    }


    private void submit() {
        // The loading dialog appears only when a request is actually sent. When offline, a tap
        // just shows a toast and leaves the button enabled.
        if (isNetworkConnected()) {
            showLoading2();
            presenter.submit();
        } else {
            ViewUtils.showTextToast(this, getString(R.string.network_not_connected));
        }
    }

    /**
     * Null or empty input hides the error view, which is how the text listener clears it.
     */
    private void showError(String error) {
        if (!TextUtils.isEmpty(error)) {
            tvError.setText(error);
            tvError.setVisibility(View.VISIBLE);
        } else {
            tvError.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 with data from the next screen is forwarded unchanged to this
        // activity's caller, and this screen closes. Any other result keeps the user here.
        if (resultCode == 1 && data != null) {
            setResult(1, data);
            finish();
        }
    }

    @Override
    public void onBusinessSuccess(Object data) {
        dismissDialog(loadingDialog);
        // Passes the typed password as plain text, not the encrypted value, as the last argument
        // when opening the new-password screen.
        IntentUtils.openNewPwdInput(this, 2, null, null, null,  etPwd.getText().toString());
    }

    @Override
    public void onBusinessFailed(String msg, String code) {
        dismissDialog(loadingDialog);

        // Codes that isSpecialErrorCode accepts close the screen without showing anything.
        // Otherwise a non-empty message is shown under the field, and an empty one leaves the
        // screen unchanged.
        if (isSpecialErrorCode(code)) {
            finish();
            return;
        }

        if (!TextUtils.isEmpty(msg)) {
            showError(msg);
        }
    }

}
