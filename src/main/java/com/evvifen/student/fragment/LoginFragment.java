/*
 * Shows the login screen: it fills the account and password fields from the fragment arguments or
 * a stored username, checks that neither is empty, and starts LoginPresenter. The presenter calls
 * back through the LoginCallback getters. getEncryptedAccount sets the timestamp that
 * getEncryptedPassword and getTimestamp then reuse, so it has to be called first. On success the
 * hosting activity finishes with result code 33 and the user info bean. The attached flag makes
 * results that arrive after detach do nothing, and an argument flag can start a login as soon as
 * the views are bound.
 */
package com.evvifen.student.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.evvifen.student.R;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.beans.UserInfoBean;
import com.evvifen.student.dao.GiftDao;
import com.evvifen.student.presenter.LoginPresenter;
import com.evvifen.student.presenter.LoginPresenterImpl;
import com.evvifen.student.security.cipher.encode.Codec;
import com.evvifen.student.security.cipher.encrypt.Encryptor;
import com.evvifen.student.utils.LecturerNavigator;
import com.evvifen.student.views.ErrorClearWatcher;
import com.evvifen.student.views.ShowHidePasswordEditText;
import com.umeng.analytics.MobclickAgent;

public class LoginFragment extends CommonFragment
		implements View.OnClickListener, LoginCallback {
	private static final String ACCOUNT_KEY = "account_key";
	private static final String PASSWORD_KEY = "";
	private static final String AUTO_LOGIN_KEY = "auto_login_key";
	/**
	 * Also used as the page name for MobclickAgent page tracking.
	 */
	public static final String TAG = LoginFragment.class.getSimpleName();
	private TextInputLayout accountLayout;
	private TextInputLayout passwordLayout;
	View formView;
	View progressView;
	AutoCompleteTextView accountInput;
	ShowHidePasswordEditText passwordInput;
	private LoginPresenter loginPresenter;
	/**
	 * Set in onAttach and cleared in onDetach; the login result callbacks return early while it is
	 * false.
	 */
	private boolean attached;

	private String encryptedAccount;
	/**
	 * Seconds since the epoch as a string, set by getEncryptedAccount and shared with the password
	 * encryption.
	 */
	private String timestamp;
	private String encryptedPassword;
	/**
	 * Read from the arguments in onCreate; the value "login_params_gift" triggers a gift sync
	 * after login.
	 */
	private String loginParams;


	/**
	 * The account is stored only when not null, and the password and auto-login flag are stored
	 * together only when a password is given, so auto-login needs a password.
	 */
	public static LoginFragment newInstance(String loginParams,
	                                        String account, String password, boolean isAutoLogin) {
		LoginFragment fragment = new LoginFragment();
		Bundle bundle = new Bundle();
		bundle.putString("login_params_key", loginParams);
		if (account != null) {
			bundle.putString(ACCOUNT_KEY, account);
		}
		if (password != null) {
			bundle.putString(PASSWORD_KEY, password);
			bundle.putBoolean(AUTO_LOGIN_KEY, isAutoLogin);
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter gets this fragment as its callback, both for credentials and for results.
		loginPresenter = new LoginPresenterImpl(this);
		if (getArguments() != null) {
			loginParams = getArguments().getString("login_params_key");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.login_layout_container, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
		view.findViewById(R.id.login_forgot_pwd).setOnClickListener(this);
		Button loginBtn = (Button) view.findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);
		formView = view.findViewById(R.id.login_form);
		progressView = view.findViewById(R.id.login_progress);
		try {
			// Runs after bindViews has filled the fields; the catch covers a fragment created
			// without arguments.
			if (getArguments().getBoolean(AUTO_LOGIN_KEY, false)) {
				attemptLogin();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindViews(View view) {
		accountLayout = (TextInputLayout) view.findViewById(R.id.login_account_tl);
		passwordLayout = (TextInputLayout) view.findViewById(R.id.login_password_tl);
		accountInput = (AutoCompleteTextView) view.findViewById(R.id.login_account_tv);
		passwordInput = (ShowHidePasswordEditText) view.findViewById(R.id.login_password_tv);
		try {
			passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			accountInput.setOnFocusChangeListener(new AccountFocusListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		accountInput.setOnEditorActionListener(new AccountEditorActionListener(this));
		passwordInput.setOnEditorActionListener(new PasswordEditorActionListener(this));
		accountInput.addTextChangedListener(new ErrorClearWatcher(accountLayout));
		passwordInput.addTextChangedListener(new ErrorClearWatcher(passwordLayout));
		fillSavedAccount();
	}

	private void fillSavedAccount() {
		// The plain stored username is preferred; only when it is absent (null) is the
		// secure-settings value read and decoded with Codec.
		String savedUnEncodeName = CtoApplication.getInstance().getStorage().getSettings().getString("settingsUnEncodeUsername", null);
		String savedUserName = savedUnEncodeName;
		if (savedUnEncodeName == null) {
			savedUserName = CtoApplication.getInstance().getSecureSettings().getString("settingsUsername");
			if (!TextUtils.isEmpty(savedUserName)) {
				savedUserName = Codec.decode(savedUserName);
			}
		}
		String account = null;
		try {
			account = getArguments().getString(ACCOUNT_KEY, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String password = null;
		try {
			password = getArguments().getString(PASSWORD_KEY, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An account from the arguments wins over the saved username, and the password is filled
		// only from the arguments.
		if (!TextUtils.isEmpty(account)) {
			accountInput.setText(account);
		}else if (!TextUtils.isEmpty(savedUserName)) {
			accountInput.setText(savedUserName);
		}
		if (!TextUtils.isEmpty(password)) {
			passwordInput.setText(password);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// requestPv is called on every resume, together with the analytics page start.
		requestPv(getContext());
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Error texts are cleared, and the layouts are null-checked because onDestroy can run
		// without onViewCreated having bound them.
		if (accountLayout != null) {
			accountLayout.setError(null);
		}
		if (passwordLayout != null) {
			passwordLayout.setError(null);
		}
	}

	/**
	 * Validates the login form. If a field is missing, the errors are
	 * presented and no login attempt is made; otherwise the login starts.
	 */
	final void attemptLogin() {
		// Reset errors.
		accountLayout.setError(null);
		passwordLayout.setError(null);

		// Store values at the time of the login attempt.
		String account = accountInput.getText().toString();
		String password = passwordInput.getText().toString();

		boolean cancel = false;
		View focusView = null;

		if (TextUtils.isEmpty(password)) {
			passwordLayout.setError(getString(R.string.pwd_cannot_empty));
			focusView = passwordInput;
			cancel = true;
		}

		// The account is checked after the password, so when both are empty the focus ends up on
		// the account field, the first in the form.
		if (TextUtils.isEmpty(account)) {
			accountLayout.setError(getString(R.string.account_cannot_empty));
			focusView = accountInput;
			cancel = true;
		}

		if (cancel) {
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
		} else {
			// Show a loading dialog and start the login.
			showLoadingDialog();
			// The presenter reads the encrypted account, password and timestamp back through the
			// getters below.
			loginPresenter.login();
		}
	}


	private void showProgress(final boolean show) {
		// On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
		// for very easy animations. If available, use these APIs to fade-in
		// the progress spinner.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

			// Visibility is switched at once, and the alpha animation then fades each view; the
			// listeners receive the same show flag.
			formView.setVisibility(show ? View.GONE : View.VISIBLE);
			formView.animate().setDuration(shortAnimTime).alpha(
					show ? 0 : 1).setListener(new ShowAnimatorListener(this, show));

			progressView.setVisibility(show ? View.VISIBLE : View.GONE);
			progressView.animate().setDuration(shortAnimTime).alpha(
					show ? 1 : 0).setListener(new HideAnimatorListener(this, show));
		} else {
			// The ViewPropertyAnimator APIs are not available, so simply show
			// and hide the relevant UI components.
			progressView.setVisibility(show ? View.VISIBLE : View.GONE);
			formView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		attached = true;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		attached = false;
	}

	@Override
	public String getTimestamp() {
		return timestamp;
	}

	@Override
	public String getEncryptedAccount() {
		String accountRaw = accountInput.getText().toString();
		// The milliseconds are divided by 1000, so 12345678 ms becomes "12345"; this value is
		// reused by getEncryptedPassword and getTimestamp.
		timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		// The account is passed through Codec.encode before encryption, while the password is
		// encrypted as typed.
		encryptedAccount = new Encryptor()
				.encrypt(Codec.encode(accountRaw), timestamp, "", 2);
		return encryptedAccount;
	}

	@Override
	public String getAccount() {
		return accountInput.getText().toString();
	}

	@Override
	public String getEncryptedPassword() {
		String passwordRaw = passwordInput.getText().toString();
		// Uses the timestamp set by the last getEncryptedAccount call, which must come first or
		// the timestamp is still null.
		encryptedPassword = new Encryptor()
				.encrypt(passwordRaw, timestamp, "", 2);
		return encryptedPassword;
	}

	@Override
	public void onLoginSuccess(Object bean) {
		if (!attached) {
			return;
		}
		dismissDialog(loadingDialog);
		// The gift sync runs only when the fragment was opened with the gift login parameter.
		if ("login_params_gift".equals(loginParams)) {
			GiftDao giftDao = new GiftDao();
			giftDao.syncGift(getActivity());
		}
		Intent intent = new Intent();
		if (bean != null && bean instanceof UserInfoBean) {
			UserInfoBean userInfoBean = (UserInfoBean) bean;
			// The bean is returned to the caller as a Parcelable extra under "user_info_bean".
			intent.putExtra("user_info_bean", (Parcelable) userInfoBean);
			String isFirstLogin = userInfoBean.getFirst_login();
			// When first_login is "1", a non-empty first-login message is shown as a toast before
			// the screen closes.
			if ("1".equals(isFirstLogin)) {
				String firstLoginMsg = userInfoBean.getFirst_login_msg();
				if (!TextUtils.isEmpty(firstLoginMsg)) {
					showToast(-1, firstLoginMsg);
				}
			}
		}
		// Result code 33 tells the calling activity that login succeeded.
		getActivity().setResult(33, intent);
		getActivity().finish();
	}

	@Override
	public void onLoginFailure(String msg) {
		if (!attached) {
			return;
		}
		showToast(-1, msg);
		dismissDialog(loadingDialog);
	}

	@Override
	public void onLoginError(int errorResId) {
		if (!attached) {
			return;
		}
		// The fixed login_failed string is shown whatever errorResId is passed.
		showToast(R.string.login_failed, null);
		dismissDialog(loadingDialog);
	}

	@Override
	public void onClick(View v) {
		// Only the forgot-password link and the login button register this listener.
		switch (v.getId()) {
			case R.id.login_forgot_pwd:
				LecturerNavigator.openForgotPassword(getActivity(), -1);
				break;
			case R.id.login_btn:
				attemptLogin();
				break;
		}
	}
}
