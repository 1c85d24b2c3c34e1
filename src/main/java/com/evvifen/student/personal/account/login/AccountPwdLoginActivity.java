/*
 * Drives a login screen where a user signs in either with an account and password or through one
 * of several third-party sign-ins, and hands the work of talking to the server to a
 * LoginContract.Presenter. Clicks and IME actions pass through local checks: the licence checkbox,
 * non-empty fields and network state. Only then do they ask the presenter to log in, and the
 * presenter reads credentials back through the View getters. getAccount stamps requestTime, which
 * getPassword and getTimestamp reuse, so those reads share that one field. Results come back
 * through onBusinessSuccess, onBusinessFailed, onThirdPartyLogin and onActivityResult. All success
 * paths converge on onLoginSuccess, which posts events, sets result code 33 and finishes.
 */
package com.evvifen.student.personal.account.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.UrlGenerator;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.foundation.encryption.function.impl.EncryFunctionOne;
import com.evvifen.student.foundation.encryption.function.util.Base64Utils;
import com.evvifen.student.personal.IAccountBusiness;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.personal.account.auth_code.OneKeyLoginActivity;
import com.evvifen.student.personal.account.register.AgreementWebViewActivity;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.EventModel;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.NoDoubleClickListener;
import com.evvifen.student.utils.RxBus;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.codeEditText.XEditText;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPwdLoginActivity extends BaseCompatActivity implements LoginContract.View<UserInfoBean> {

	/**
	 * Intent extra read in onCreate; when true, a successful login for a user without a mobile
	 * number also launches OneKeyLoginActivity.
	 */
	public static final String FROM_LAST_LOGIN_KEY = "from_last_login";
	@BindView(R.id.tv_account)
	XEditText mAccountView;
	@BindView(R.id.tv_pwd)
	XEditText mPasswordView;
	@BindView(R.id.btn_login)
	AppCompatButton btnLogin;
	@BindView(R.id.tv_forget_pwd)
	TextView tvForgetPwd;
	@BindView(R.id.iv_back)
	ImageView ivBack;
	@BindView(R.id.ll_icons)
	LinearLayout llIcons;
	@BindView(R.id.tv_help)
	TextView tvHelp;
	@BindView(R.id.tv_pwd_error)
	TextView tvPwdError;
	@BindView(R.id.tv_account_error)
	TextView tvAccountError;
	@BindView(R.id.cb_licence)
	CheckBox cbLicence;
	@BindView(R.id.tv_licence)
	TextView tvLicence;
	/**
	 * Unix seconds as a string, set only by getAccount; it stays null until getAccount has run
	 * once.
	 */
	private String requestTime;
	/**
	 * Intent extra "login_params_key"; the value "login_params_gift" makes onLoginSuccess open the
	 * prize page.
	 */
	private String loginParams;
	private LoginContract.Presenter presenter;
	private boolean fromLastLogin = false;
	private AccountAuthParams authParams;
	/**
	 * Kept as a field because the silent sign-in failure listener later asks this same service for
	 * the interactive sign-in intent.
	 */
	private AccountAuthService authService;
	/**
	 * Icon rows for llIcons, filled once in onCreate; mainIcons holds type codes 1, 2 and 3, and
	 * moreIcons holds 1, 2, 4 and 5.
	 */
	private List<Icons> mainIcons = new ArrayList<>();
	private List<Icons> moreIcons = new ArrayList<>();

	/**
	 * Each guard returns early and shows its own message: the licence checkbox, network state,
	 * then whether the QQ package is installed. Tracking runs only after the presenter call.
	 */
	private void loginWithQq() {
		if (!cbLicence.isChecked()) {
			ViewUtils.showToast(this, "请同意服务条款和隐私协议");
			return;
		}
		if (isNetworkUnavailable()) {
			return;
		}
		if (!CheckUtils.isAppInstalled(getActivity(), "com.tencent.mobileqq")) {
			showErrorToast(-1, getString(R.string.not_installed_qq));
			return;
		}
		presenter.loginQqByActivity(this);
		trackLoginPage("第三方登录");
	}

	/**
	 * A null or empty message hides the error label instead of showing blank text; attemptLogin
	 * uses this to reset both labels.
	 */
	private void showPwdError(String message) {
		if (!TextUtils.isEmpty(message)) {
			tvPwdError.setText(message);
			tvPwdError.setVisibility(View.VISIBLE);
		} else {
			tvPwdError.setVisibility(View.GONE);
		}
	}

	/**
	 * Pairs a drawable with a type code that the click switches in renderMainIcons and
	 * renderMoreIcons map to an action; a code not listed in a switch makes the icon do nothing.
	 */
	@Keep
	private class Icons {
		private int iconRes;
		private int type;

		public Icons(int iconRes, int type) {
			this.iconRes = iconRes;
			this.type = type;
		}

		public int getIconRes() {
			return iconRes;
		}

		public int getType() {
			return type;
		}

		public void setIconRes(int iconRes) {
			this.iconRes = iconRes;
		}

		public void setType(int type) {
			this.type = type;
		}
	}

	private void showAccountError(String message) {
		if (!TextUtils.isEmpty(message)) {
			tvAccountError.setText(message);
			tvAccountError.setVisibility(View.VISIBLE);
		} else {
			tvAccountError.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends one analytics event whose page_type tells which login route was taken; a JSON failure
	 * is only printed, so tracking never blocks a login.
	 */
	private void trackLoginPage(String type) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("page_type", type);
			BuriedUtils.trackEvent("APPtartLoginPage", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds llIcons from mainIcons; removeAllViews first keeps repeated renders from stacking
	 * icons. Type 3 replaces this row with the more-icons row.
	 */
	private void renderMainIcons() {
		llIcons.removeAllViews();
		llIcons.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A single LayoutParams is shared by every icon after the first, giving each a left gap of
		// dip_45.
		layoutParams.leftMargin = ViewUtils.getDimensionPixelSize(this, R.dimen.dip_45);
		for (int index = 0; index < mainIcons.size(); index++) {
			Icons icon = mainIcons.get(index);
			ImageView view = (ImageView) LayoutInflater.from(this).inflate(R.layout.bg_login_icon, null);
			view.setBackground(getDrawable(icon.getIconRes()));
			// NoDoubleClickListener filters rapid repeat taps, so one tap starts at most one
			// sign-in flow.
			view.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					switch (icon.getType()) {
						case 1:
							loginWithWechat();
							break;
						case 2:
							loginWithQq();
							break;
						case 3:
							renderMoreIcons();
							break;
						default:
					}
				}
			});
			// The first icon gets no LayoutParams and so no left margin. With three icons, only
			// the second and third are spaced.
			if (index == 0) {
				llIcons.addView(view);
			} else {
				llIcons.addView(view, layoutParams);
			}
		}
	}

	/**
	 * Validates locally and only then calls presenter.login. Both error labels are cleared first
	 * so stale messages from an earlier attempt vanish.
	 */
	private void attemptLogin() {
		showAccountError(null);
		showPwdError(null);

		String account = mAccountView.getText().toString();
		boolean cancel = false;
		View focusView = null;
		if (TextUtils.isEmpty(mPasswordView.getText().toString())) {
			showPwdError(getString(R.string.pwd_cannot_empty));
			focusView = mPasswordView;
			cancel = true;
		}

		// The account check runs after the password check, so when both fields are empty both
		// errors show and focus lands on the account field.
		if (TextUtils.isEmpty(account)) {
			showAccountError(getString(R.string.account_cannot_empty));
			focusView = mAccountView;
			cancel = true;
		}

		if (cancel) {
			focusView.requestFocus();
		} else {
			// The loading dialog is shown before the presenter call; it is dismissed later in
			// onLoginSuccess or onBusinessFailed.
			showLoading2();
			presenter.login();
			trackLoginPage("账号密码登录");
		}
	}

	/**
	 * Returns true, after showing a toast, when there is no connection, so callers can simply
	 * return.
	 */
	private boolean isNetworkUnavailable() {
		if (!CheckUtils.isNetworkConnected(this)) {
			CtoApplication.getInstance().showToastRes(R.string.network_not_connected);
			return true;
		}
		return false;
	}

	private void showVerifyFailed() {
		showErrorToast(-1, "验证失败，请重新登录");
	}

	/**
	 * Connects the HMS agent, then signs in and passes the display name, avatar, access token and
	 * union id to the presenter. Every non-zero result dismisses the loading dialog, and only
	 * codes other than -1005 also log and show the verify-failed toast.
	 */
	private void loginWithHuawei() {
		showLoading2();
		HMSAgent.connect(this, new ConnectHandler() {
			@Override
			public void onConnect(int rst) {
				Logger.log(Logger.Level.DEBUG, "HMS connect end:" + rst);
				if (rst == 0) {
					HMSAgent.Hwid.signIn(true, new SignInHandler() {
						@Override
						public void onResult(int rst, final AuthAccount authAccount) {
							if (rst == 0 && authAccount != null) {
								Logger.log(Logger.Level.DEBUG, "SignInHuaweiId:" + authAccount.toString());
								presenter.loginThirdPlatform(IAccountBusiness.ThirdPlatform.HuaWei, authAccount.getDisplayName(), authAccount.getAvatarUriString(),
										authAccount.getAccessToken(), authAccount.getUnionId());
							} else if (rst == -1005) {
								dismissDialog(loadingDialog);
							} else {
								dismissDialog(loadingDialog);
								Logger.log(Logger.Level.DEBUG, "login fail code:" + rst);
								showVerifyFailed();
							}
						}
					});
				} else {
					dismissDialog(loadingDialog);
				}
			}
		});
		trackLoginPage("第三方登录");
	}

	/**
	 * Wires focus, IME and text listeners on both fields, then fills the saved username. It runs
	 * last so the text watchers added here already see the filled-in text.
	 */
	private void setupListeners() {
		try {
			// Wrapped in try/catch, so a failure to attach the focus listener does not stop the
			// remaining listeners from being set.
			mAccountView.setOnXFocusChangeListener(new XEditText.OnXFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						// Puts the cursor at the end of any existing text when the account field
						// gains focus.
						mAccountView.setSelection(mAccountView.getText().length());
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		mAccountView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
				// The Next action moves focus to the password field; any other action is left to
				// the default handling.
				if (id == EditorInfo.IME_ACTION_NEXT) {
					mPasswordView.requestFocus();
					return true;
				}
				return false;
			}
		});
		mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
				// The licence check comes before the action id test, so any editor action from the
				// password field shows the toast while the box is unchecked.
				if (!cbLicence.isChecked()) {
					ViewUtils.showToast(AccountPwdLoginActivity.this, "请同意服务条款和隐私协议");
					return false;
				}
				if (id == EditorInfo.IME_ACTION_DONE) {
					attemptLogin();
					return true;
				}
				return false;
			}
		});

		mAccountView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// count is the number of characters added. Only typing clears the error; deleting text
				// leaves it shown.
				if (count > 0) {
					showAccountError(null);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		mPasswordView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// As with the account field, only added characters clear the password error.
				if (count > 0) {
					showPwdError(null);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		mAccountView.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The button is enabled only when both fields are non-empty, and each field's
				// listener reads the other field as well. Typing an account while the password is
				// empty leaves the button disabled.
				if (TextUtils.isEmpty(editable.toString()) || TextUtils.isEmpty(mPasswordView.getText())) {
					btnLogin.setEnabled(false);
				} else {
					btnLogin.setEnabled(true);
				}
			}
		});

		mPasswordView.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (TextUtils.isEmpty(editable.toString()) || TextUtils.isEmpty(mAccountView.getText())) {
					btnLogin.setEnabled(false);
				} else {
					btnLogin.setEnabled(true);
				}
			}
		});
		// Uses setText, which fires the account TextWatcher with count > 0 and so clears any
		// account error.
		fillSavedUsername();
	}

	/**
	 * Makes two fixed character ranges of the login_licence string tappable. Offsets 7–17 open the
	 * service agreement and 18 to the end open the privacy page. If the string text changes, these
	 * offsets must change with it, and a string shorter than 18 characters makes setSpan throw.
	 */
	private void setupLicenceText() {
		String licenceStr = getString(R.string.login_licence);
		SpannableStringBuilder builder = new SpannableStringBuilder(licenceStr);
		ClickableSpan agreementSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				IntentUtils.openWebPage(AccountPwdLoginActivity.this, "http://ucenter.example/mobile_service.htm");
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// Overrides the default link styling with opaque grey and no underline, after
				// super sets the link colour.
				ds.setColor(Color.argb(255, 102, 102, 102));
				ds.setUnderlineText(false);
			}
		};
		ClickableSpan privacySpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				IntentUtils.openWebPage(AccountPwdLoginActivity.this, "http://edu.example/center/other/");
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.argb(255, 102, 102, 102));
				ds.setUnderlineText(false);
			}
		};
		builder.setSpan(agreementSpan, 7, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(privacySpan, 18, licenceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvLicence.setText(builder);
		// Without LinkMovementMethod the ClickableSpans receive no taps.
		tvLicence.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Same guard order as loginWithQq: licence, network, then whether the Weibo package is
	 * installed.
	 */
	private void loginWithWeibo() {
		if (!cbLicence.isChecked()) {
			ViewUtils.showToast(AccountPwdLoginActivity.this, "请同意服务条款和隐私协议");
			return;
		}
		if (isNetworkUnavailable()) {
			return;
		}
		if (!CheckUtils.isAppInstalled(getActivity(), "com.sina.weibo")) {
			showErrorToast(-1, getString(R.string.not_installed_wb));
			return;
		}
		presenter.loginWeibo(getActivity());
		trackLoginPage("第三方登录");
	}

	private void loginWithWechat() {
		if (!cbLicence.isChecked()) {
			ViewUtils.showToast(AccountPwdLoginActivity.this, "请同意服务条款和隐私协议");
			return;
		}
		if (isNetworkUnavailable()) {
			return;
		}
		// The WeChat check goes through the application context and a dedicated helper, not the
		// package-name check used for QQ and Weibo.
		if (!CheckUtils.isWeChatInstalled(CtoApplication.getInstance())) {
			showErrorToast(-1, getString(R.string.not_installed_wx));
			return;
		}
		presenter.loginWeChat();
		trackLoginPage("第三方登录");
	}

	/**
	 * Opens the in-app agreement page; the fromLogin extra is passed to AgreementWebViewActivity.
	 */
	private void openAgreement() {
		Intent intent = new Intent(this, AgreementWebViewActivity.class);
		intent.putExtra("fromLogin", true);
		intent.putExtra("URL_KEY", "http://edu.example/center/other/");
		startActivity(intent);
	}

	/**
	 * Prefers the plain username under "settingsUnEncodeUsername" and falls back to the Base64
	 * value under "settingsUsername" only when the first key is absent (null). A stored empty
	 * string does not fall back and leaves the field unchanged.
	 */
	private void fillSavedUsername() {
		String savedAccount = CtoApplication.getInstance().getChapterEncryptPrefs().getPrefs().getString("settingsUnEncodeUsername", null);
		if (savedAccount == null) {
			savedAccount = CtoApplication.getInstance().getConfigPrefs().getString("settingsUsername");
			if (!TextUtils.isEmpty(savedAccount)) {
				savedAccount = Base64Utils.decode(savedAccount);
			}
		}
		if (!TextUtils.isEmpty(savedAccount)) {
			mAccountView.setText(savedAccount);
		}
	}

	/**
	 * Builds a modal dialog that touching outside cannot cancel. The confirm button dismisses the
	 * dialog before opening the agreement, and cancel only dismisses it.
	 */
	private void showPrivacyDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.my_answer_dialog);

		TextView content = dialog.findViewById(R.id.dialog_content);
		content.setText(getString(R.string.privacy_tip));

		Button sureBtn = dialog.findViewById(R.id.dialog_sure);
		sureBtn.setText("查看详情");
		Button cancelBtn = dialog.findViewById(R.id.dialog_cancle);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				openAgreement();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Same layout scheme as renderMainIcons but with a dip_36 gap, and it maps types 4 and 5. Type
	 * 3 is not present, so nothing in this row switches back to the main row.
	 */
	private void renderMoreIcons() {
		llIcons.removeAllViews();
		llIcons.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = ViewUtils.getDimensionPixelSize(this, R.dimen.dip_36);
		for (int index = 0; index < moreIcons.size(); index++) {
			Icons icon = moreIcons.get(index);
			ImageView view = (ImageView) LayoutInflater.from(this).inflate(R.layout.bg_login_icon, null);
			view.setBackground(getDrawable(icon.getIconRes()));
			view.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					switch (icon.getType()) {
						case 1:
							loginWithWechat();
							break;
						case 2:
							loginWithQq();
							break;
						case 4:
							loginWithWeibo();
							break;
						case 5:
							loginWithHuaweiSilent();
							break;
						default:
					}
				}
			});
			if (index == 0) {
				llIcons.addView(view);
			} else {
				llIcons.addView(view, layoutParams);
			}
		}
	}

	/**
	 * Tries an HMS silent sign-in that requests an ID token. On success the ID token, not an
	 * access token, goes to the presenter. The whole setup is in try/catch, so a thrown exception
	 * is only printed.
	 */
	private void loginWithHuaweiSilent() {
		try {
			if (!cbLicence.isChecked()) {
				ViewUtils.showToast(AccountPwdLoginActivity.this, "请同意服务条款和隐私协议");
				return;
			}
			showLoading2();
			authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
					.setIdToken()
					.createParams();
			authService = AccountAuthManager.getService(this, authParams);

			Task<AuthAccount> task = authService.silentSignIn();
			task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
				@Override
				public void onSuccess(AuthAccount authAccount) {
					System.out.println("dev-------silentSignIn success--");
					Logger.log(Logger.Level.DEBUG, "SignInHuaweiId:" + authAccount.toString());
					presenter.loginThirdPlatform(IAccountBusiness.ThirdPlatform.HuaWei, authAccount.getDisplayName(),
							authAccount.getAvatarUriString(), authAccount.getIdToken(), authAccount.getUnionId());
				}
			});
			task.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					System.out.println("dev------Exception---" + e.getMessage());
					// A result of 0 from the availability check is the only case that can lead to
					// the interactive page, and only for an ApiException. Every other outcome just
					// dismisses the loading dialog.
					int isHmsAvailable = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(AccountPwdLoginActivity.this);
					System.out.println("dev-------isHmsAvailable--" + isHmsAvailable);
					if (isHmsAvailable == 0) {
						// silent sign-in failed: fall back to the interactive sign-in page
						if (e instanceof ApiException) {
							// Request code 8888 is matched in onActivityResult, which finishes the
							// interactive sign-in.
							startActivityForResult(authService.getSignInIntent(), 8888);
						} else {
							dismissDialog(loadingDialog);
						}
					} else {
						dismissDialog(loadingDialog);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Routes results by request code. 273 with RESULT_OK records a third-platform login flag and
	 * completes the login from the "user_info" extra, and 8888 is the HMS sign-in page. Any code
	 * other than 8888, 273 included, is also handed to presenter.handleActivityResult.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 273) {
			dismissDialog(loadingDialog);
			if (resultCode == Activity.RESULT_OK) {
				CtoApplication.getInstance().getNormalPrefs().putBoolean("third_platform_login", true);
				onLoginSuccess((UserInfoBean) data.getParcelableExtra("user_info"));
			}
		}
		if (requestCode == 8888) {
			Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
			// A successful task continues exactly like silent sign-in. A failed one casts its
			// exception to ApiException to read the status code.
			if (authAccountTask.isSuccessful()) {
				AuthAccount authAccount = authAccountTask.getResult();
				System.out.println("dev-------requestCode--serverAuthCode received");
				String msg = "serverAuthCode:" + authAccount.getAuthorizationCode();
				Logger.log(Logger.Level.DEBUG, "SignInHuaweiId:" + authAccount.toString());
				presenter.loginThirdPlatform(IAccountBusiness.ThirdPlatform.HuaWei, authAccount.getDisplayName(),
						authAccount.getAvatarUriString(), authAccount.getIdToken(), authAccount.getUnionId());
			} else {
				dismissDialog(loadingDialog);
				showVerifyFailed();
				System.out.println("dev-------requestCode--sign in failed:" + ((ApiException) authAccountTask.getException()).getStatusCode());
				String msg = "sign in failed:" + ((ApiException) authAccountTask.getException()).getStatusCode();
			}
		} else {
			presenter.handleActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The dialog is dismissed before the special-code check, so special codes end the loading
	 * state without a toast. An empty message falls back to the generic retry text.
	 */
	@Override
	public void onBusinessFailed(String message, String code) {
		dismissDialog(loadingDialog);
		if (isSpecialErrorCode(code)) return;
		showErrorToast(-1, TextUtils.isEmpty(message) ? getString(R.string.faile_try_again_later) : message);
	}

	/**
	 * Bound by ButterKnife to four views. The login button checks the licence before attemptLogin,
	 * which repeats none of that check.
	 */
	@OnClick({R.id.btn_login, R.id.tv_forget_pwd, R.id.iv_back, R.id.tv_help})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_login:
				if (!cbLicence.isChecked()) {
					ViewUtils.showToast(AccountPwdLoginActivity.this, "请同意服务条款和隐私协议");
					break;
				}
				attemptLogin();
				break;
			case R.id.tv_forget_pwd:
				String account = mAccountView.getText().toString();
				String phone;
				// phone holds the typed account only when it passes the mobile check, and is empty
				// otherwise. The email check on phone then picks either phone or the raw account
				// as the prefill for the forgot-password screen.
				if (CheckUtils.isMobileNumber(account)) {
					phone = account;
				} else {
					phone = "";
				}
				String target = !CheckUtils.isEmail(phone) ? phone : account;
				IntentUtils.startForgetPassword(getActivity(), target, -1);
				break;
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_help:
				startConsultWithMode(this, null, null, null);
				break;
			default:
		}
	}

	/**
	 * ButterKnife.bind must come before setupListeners and the icon rendering, which use the bound
	 * views. The presenter is created before any listener can trigger a login.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_pwd_login);
		ButterKnife.bind(this);
		presenter = new LoginPresenter(this);
		loginParams = getIntent().getStringExtra("login_params_key");
		fromLastLogin = getIntent().getBooleanExtra(FROM_LAST_LOGIN_KEY, false);
		setupListeners();
		mainIcons.add(new Icons(R.drawable.ic_login_wx_72dp, 1));
		mainIcons.add(new Icons(R.drawable.ic_login_qq_72dp, 2));
		mainIcons.add(new Icons(R.drawable.ic_login_more, 3));

		moreIcons.add(new Icons(R.drawable.ic_login_wx_72dp, 1));
		moreIcons.add(new Icons(R.drawable.ic_login_qq_72dp, 2));
		moreIcons.add(new Icons(R.drawable.ic_login_sina_72dp, 4));
		moreIcons.add(new Icons(R.drawable.ic_login_huawei_72dp, 5));
		// Both icon lists are filled before rendering, since renderMainIcons only walks mainIcons.
		renderMainIcons();
		setupLicenceText();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void showLoading() {
		showLoading2();
	}

	@Override
	public String getVerifyCode() {
		return null;
	}

	/**
	 * Returns the raw text of the password field.
	 */
	@Override
	public String getAreaCode() {
		return mPasswordView.getText().toString();
	}

	/**
	 * Encrypts the plain password with requestTime, which getAccount sets. If this runs before
	 * getAccount, it encrypts against a null timestamp.
	 */
	@Override
	public String getPassword() {
		String encry = mPasswordView.getText().toString();
		return new EncryFunctionOne().process(encry, requestTime, "YOUR_LOGIN_KEY", 2);
	}

	@Override
	public String getTimestamp() {
		return requestTime;
	}

	/**
	 * Refreshes requestTime to whole seconds before encrypting, so the account, password and
	 * timestamp of one request share a time. 12345678 ms gives "12345". The account is
	 * Base64-encoded before encryption; the password is not.
	 */
	@Override
	public String getAccount() {
		String encry = mAccountView.getText().toString();
		requestTime = String.valueOf(System.currentTimeMillis() / 1000);
		return new EncryFunctionOne().process(Base64Utils.encode(encry), requestTime, "YOUR_LOGIN_KEY", 2);
	}

	/**
	 * Common end of every login path. It dismisses loading, opens the prize page for gift logins
	 * with the flag set when getIspay is "0", and identifies the user to analytics. It then posts
	 * a study-tab refresh and a login-success event carrying the bean, returns the bean under
	 * result code 33 and finishes.
	 */
	public void onLoginSuccess(UserInfoBean infoBean) {
		dismissDialog(loadingDialog);
		if ("login_params_gift".equals(loginParams)) {
			new UrlGenerator().openPrizePage(this, "0".equals(infoBean.getIspay()));
		}
		Intent intent = new Intent();
		intent.putExtra("user_info_bean", (Parcelable) infoBean);
		// Analytics and the course id extra share one try block, so an analytics exception also
		// leaves course_id_key out of the result.
		try {
			SensorsDataAPI.sharedInstance().login(infoBean.getUserId());
			SensorsDataAPI.sharedInstance().profilePushId("umeng_id", PushAgent.getInstance(this).getRegistrationId());
			intent.putExtra("course_id_key", getIntent().getStringExtra("course_id_key"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		RxBus.getInstance().post(new EventModel("event_refresh_study_tab"));
		EventModel eventModel = new EventModel("event_login_success");
		eventModel.setUserInfoBean(infoBean);
		RxBus.getInstance().post(eventModel);
		// An empty mobile number adds isBindMobile=false to the result. The OneKeyLoginActivity
		// start happens only when the screen was opened from the last-login entry.
		if (TextUtils.isEmpty(infoBean.getMobile())) {
			intent.putExtra("isBindMobile", false);
			if (fromLastLogin) {
				Intent tempIntent = new Intent(this, OneKeyLoginActivity.class);
				tempIntent.putExtra("dailog_type", 2);
				startActivityForResult(tempIntent, 33);
			}
		}
		setResult(33, intent);
		finish();
	}

	@Override
	public void onCheckCodeSent() {
	}

	/**
	 * Forwards third-platform account data to the bind screen; with no activity available it does
	 * nothing.
	 */
	@Override
	public void onThirdPartyLogin(String userName, String avatar, String token,
								  String unionId, String openId, int platformType) {
		if (getActivity() == null) {
			return;
		}
		IntentUtils.startThirdPlatformBind(getActivity(), platformType, token, unionId, userName, avatar, openId);
	}

	/**
	 * Success from the presenter goes through the same path as an activity-result login.
	 */
	@Override
	public void onBusinessSuccess(UserInfoBean data) {
		onLoginSuccess(data);
	}

	@Override
	public void onPwdProtectLoaded(PwdProtectModel model) {

	}

	/**
	 * Presenter calls such as getActivity().isFinishing rely on this returning the activity
	 * itself.
	 */
	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * Has no captcha or verification code input, so getCaptcha and getVerifyCode return null.
	 */
	@Override
	public String getCaptcha() {
		return null;
	}
}
