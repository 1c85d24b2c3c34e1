/*
 * Collects a new password and submits it through the set-password presenter, using values handed
 * over in the starting intent. onCreate reads the intent extras once, and the view getters return
 * them. The typed text feeds the first password, the repeat password and the token. submit
 * validates the input locally before showing a loading dialog and calling commit. The presenter
 * reports back through onBusinessSuccess or onBusinessFailed, and both close the dialog.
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

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.foundation.encryption.function.impl.EncryFunctionOne;
import com.evvifen.student.personal.account.set_pwd.SetPwdContract;
import com.evvifen.student.personal.account.set_pwd.SetPwdPresenter;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.codeEditText.XEditText;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class NewPwdInputActivity extends BaseCompatActivity implements SetPwdContract.View<Object> {

	@BindView(R.id.iv_back)
	ImageView ivBack;
	@BindView(R.id.tv_error)
	TextView tvError;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.et_pwd)
	XEditText etPwd;
	@BindView(R.id.btn_confirm)
	AppCompatButton btnConfirm;

	private int type;
	private String secureCode;
	private String isMobile;
	private String account;
	/**
	 * Seconds timestamp set by getToken. It is null until getToken has run, so getTime depends on
	 * that call coming first.
	 */
	private String time;
	private String oldPwd;
	private SetPwdContract.Presenter presenter = new SetPwdPresenter(this);

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_pwd_input);
		ButterKnife.bind(this);
		Intent intent = getIntent();
		// start_tag defaults to 1 when the caller sends none; the other extras are null if absent.
		type = intent.getIntExtra("start_tag", 1);
		secureCode = intent.getStringExtra("secure_code");
		isMobile = intent.getStringExtra("is_mobile");
		account = intent.getStringExtra("account");
		oldPwd = intent.getStringExtra("old_pwd");

		bindListeners();
	}

	private void showError(String error) {
		if (!TextUtils.isEmpty(error)) {
			tvError.setText(error);
			tvError.setVisibility(View.VISIBLE);
		} else {
			tvError.setVisibility(View.GONE);
		}
	}

	private void submit() {
		// The checks use the trimmed text, so spaces alone count as empty: "   " gives length 0
		// and the empty-password error.
		String pwd = etPwd.getText().toString().trim();
		if (pwd.length() == 0) {
			showError(getString(R.string.pwd_cannot_empty));
			etPwd.requestFocus();
			return;
		}

		// Eight is both the threshold and the number formatted into the message; "abc1234" has
		// length 7 and is rejected.
		if (pwd.length() < 8) {
			showError(String.format(getString(R.string.user_login_pwd_min_text), 8));
			etPwd.requestFocus();
			return;
		}

		// Without a connection only a toast is shown: no loading dialog is left open and commit is
		// not called.
		if (isNetworkConnected()) {
			showLoading2();
			presenter.commit();
		} else {
			ViewUtils.showTextToast(this, getString(R.string.network_not_connected));
		}
	}

	private void bindListeners() {
		etPwd.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// count is the number of characters just inserted, so typing clears the error but
				// deleting does not.
				if (count > 0) {
					showError(null);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text, even spaces, enables confirm; submit then rejects input that
				// is only whitespace.
				if (!TextUtils.isEmpty(s.toString())) {
					btnConfirm.setEnabled(true);
				} else {
					btnConfirm.setEnabled(false);
				}
			}
		});
	}

	@OnClick({R.id.iv_back, R.id.btn_confirm})
	@SensorsDataInstrumented
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				this.finish();
				break;
			case R.id.btn_confirm:
				submit();
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public String getSecureCode() {
		return secureCode;
	}

	@Override
	public String getVerifyCode() {
		return isMobile;
	}

	@Override
	public String getAccount() {
		return account;
	}

	@Override
	public String getOriginPwd() {
		return oldPwd;
	}

	@Override
	public String getFirstPwd() {
		return etPwd.getText().toString();
	}

	@Override
	public String getRepeatPwd() {
		return etPwd.getText().toString();
	}

	@Override
	public String getToken() {
		String pwd = etPwd.getText().toString();
		// Example: 12345678 ms gives "12345", and the token and getTime share this value.
		time = String.valueOf(System.currentTimeMillis() / 1000);
		EncryFunctionOne encryFunctionOne = new EncryFunctionOne();
		return encryFunctionOne.process(pwd, time, "LOGIN_SALT_PLACEHOLDER", 2);
	}

	@Override
	public String getTime() {
		return time;
	}

	@Override
	public void onBusinessSuccess(Object respJSON) {
		dismissDialog(loadingDialog);
		showErrorToast(R.string.modify_success, null);
		Intent intent = new Intent();
		intent.putExtra("RESULT_KEY", 1);
		// Returns result code 1 with RESULT_KEY set to 1 to the caller before closing.
		setResult(1, intent);
		this.finish();
	}

	@Override
	public void onBusinessFailed(String msg, String code) {
		dismissDialog(loadingDialog);
		// Special error codes close the screen. Otherwise the screen stays open and a non-empty
		// message is shown as a toast.
		if (isSpecialErrorCode(code)) {
			this.finish();
			return;
		}

		if (!TextUtils.isEmpty(msg)) {
			showErrorToast(-1, msg);
		}
	}

}
