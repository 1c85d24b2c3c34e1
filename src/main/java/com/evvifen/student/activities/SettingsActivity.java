/*
 * Settings screen that shows the push, look, download and auto-play switches, an update marker,
 * the version name and the current image cache size. Each switch change writes to preferences
 * and/or the application configs. Clearing the cache empties Glide's memory cache on the UI thread
 * and then runs ClearCacheRunnable on a shared executor. SettingsHandler finishes the job on a
 * message with what 1: it refreshes the size, closes the clear dialog and shows a toast. Sign-out
 * clears the stored login data, broadcasts a stop action and opens SignInActivity. The update
 * check sends a version request whose reply goes to CheckUpdateListener.
 */
package com.evvifen.student.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.beans.UserInfoBean;
import com.evvifen.student.dialog.DialogUtils;
import com.evvifen.student.executor.ExecutorHolder;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.FileUtils;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.NumberUtils;
import com.evvifen.student.utils.ToastUtils;
import com.evvifen.student.utils.ApiHelper;
import com.evvifen.student.utils.http.callback.ResponseCallback;
import com.umeng.message.PushAgent;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 设置的首页<br/>
 * 应用退出
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private TextView cacheSizeText;
	private SwitchCompat pullSwitch;
	private SwitchCompat lookSwitch;
	private SwitchCompat downloadSwitch;
	private SwitchCompat autoPlaySwitch;
	private TextView versionText;
	ImageView updateIcon;
	/**
	 * Created in initViews; onDestroy removes all its pending callbacks and messages, so none are
	 * handled after the screen is gone.
	 */
	SettingsHandler handler;
	/**
	 * Reused across clear requests. onClickClear cancels any copy still showing before creating a
	 * new one, and the handler cancels it once clearing ends.
	 */
	private Dialog clearDialog;

	@Override
	protected void initViews() {
		setContentView(R.layout.settings_activity);
		initTitleBar("设置", true, false, null, null);
		pullSwitch = (SwitchCompat) findViewById(R.id.settings_pull);
		lookSwitch = (SwitchCompat) findViewById(R.id.settings_look);
		downloadSwitch = (SwitchCompat) findViewById(R.id.settings_download);
		autoPlaySwitch = (SwitchCompat) findViewById(R.id.settings_auto_play);
		updateIcon = (ImageView) findViewById(R.id.settings_update);
		versionText = (TextView) findViewById(R.id.sa_version);
		cacheSizeText = (TextView) findViewById(R.id.image_cache_size_tv);
		findViewById(R.id.my_sign_in_btn).setOnClickListener(this);
		handler = new SettingsHandler(this);
	}

	@Override
	protected void initData() {

		// The push switch reads the settings config, but toggling it writes the "settingsPull"
		// preference, while the look and download switches read back the same keys they write.
		pullSwitch.setChecked(CtoApplication.getInstance().getSettingsConfig().isPushEnabled());
		lookSwitch.setChecked(getBooleanPref("settingLook"));
		downloadSwitch.setChecked(getBooleanPref("settingsDownload"));
		autoPlaySwitch.setChecked(((CtoApplication) getApplication()).getUserConfig().isAutoPlay());
		updateIcon.setVisibility(getBooleanPref("settingsIsUpdate") ? View.VISIBLE : View.GONE);
		versionText.setText("V." + CtoApplication.getInstance().getVersionName());
		refreshCacheSize();
	}

	private void refreshCacheSize() {
		File glideCacheDir = Glide.getPhotoCacheDir(getApplicationContext());
		try {
			// The total is the Glide photo cache directory plus the head-image directory. If
			// measuring fails, the exception is printed and the previous text stays on screen.
			long cacheSize = FileUtils.getFileSize(glideCacheDir)
					+ FileUtils.getFileSize(new File(Constant.IMAGE_HEAD_FILE_PATH));
			cacheSizeText.setText(NumberUtils.formatSize(cacheSize));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestPv(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// removeCallbacksAndMessages(null) drops every pending message, so a late clear-done
		// message cannot reach this destroyed activity.
		if (handler != null) {
			try {
				handler.removeCallbacksAndMessages(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void initListeners() {
		pullSwitch.setOnCheckedChangeListener(this);
		lookSwitch.setOnCheckedChangeListener(this);
		downloadSwitch.setOnCheckedChangeListener(this);
		autoPlaySwitch.setOnCheckedChangeListener(this);
	}

	// 检查更新
	public void onClickUpdate(View v) {
		if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
			checkUpdate();
		} else {
			Toast.makeText(this, getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
		}
	}

	// 意见反馈
	public void onClickFeedback(View v) {
		startActivity(new Intent(this, FeedbackActivity.class));
	}

	// 关于我们
	public void onClickAbout(View v) {
		startActivity(new Intent(this, AboutActivity.class));
	}

	/** 更改下载目录 */
	public void onClickChangeDirectory(View v) {
		startActivity(new Intent(this, ChangeDownloadDirectory.class));
	}

	/** 清理应用缓存 */
	public void onClickClear(View v) {
		try {
			if (clearDialog != null && clearDialog.isShowing()) {
				clearDialog.cancel();
			}
			try {
				// The dialog is built from the application context, and a failure to show it is
				// caught on its own so that clearing still goes ahead.
				clearDialog = DialogUtils.createLoadingDialog(getApplicationContext());
				clearDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Glide's memory cache has to be cleared on the main thread, so it is done here,
				// while the disk work goes to ExecutorHolder.EXECUTOR.
				Glide.get(getApplicationContext()).clearMemory();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Runnable clearRunnable = new ClearCacheRunnable(this);
			ExecutorHolder.EXECUTOR.execute(clearRunnable);
		} catch (Exception e) {
			e.printStackTrace();
			if (clearDialog != null && clearDialog.isShowing()) {
				clearDialog.cancel();
			}
		}
	}

	/** 退出当前账号 */
	public void onSignOutClick() {
		if (Constant.isLogin()) {
			signOut();
		} else {
			ToastUtils.showShort(getApplicationContext(), "您已经是退出状态！");
		}
	}

	/**
	 * The password and info keys are cleared twice, once in the user preferences and once through
	 * putStringPref. The login flag, uid and user info are reset here directly only if sending the
	 * stop broadcast throws. The screen then opens SignInActivity and finishes itself.
	 */
	private void signOut() {
		CtoApplication.getInstance().getPreferenceHelper().getUserPreferences().putString("settingsPassword", null);
		CtoApplication.getInstance().getPreferenceHelper().getUserPreferences().putString("info", "");
		putStringPref("settingsPassword", null);
		putStringPref("info", "");
		putStringPref("uid", null);
		putStringPref("userLocal", null);
		putStringPref("contentInfo", "");
		ToastUtils.showShort(getApplicationContext(), "您已成功退出！");
		try {
			sendStopBroadcast();
		} catch (Exception e) {
			e.printStackTrace();
			CtoApplication.getInstance().getUserConfig().setLogin(false);
			CtoApplication.getInstance().setUid(CtoApplication.getInstance().getDefaultUid());
			CtoApplication.getInstance().setUserInfo((UserInfoBean) null);
		}
		startActivity(new Intent(this, SignInActivity.class));
		finish();
	}

	private void sendStopBroadcast() throws Exception {
		Intent intent = new Intent();
		intent.setAction("action_stop_from_setting");
		sendBroadcast(intent);
	}

	/**
	 * Dispatches on the switch's view id. Push also calls PushAgent enable or disable, with
	 * failures only printed. Download also updates the settings config. Auto-play writes only to
	 * the user config and stores no preference.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		if (id == R.id.settings_pull) {
			putBooleanPref("settingsPull", isChecked);
			try {
				PushAgent agent = PushAgent.getInstance(this);
				if (isChecked) {
					agent.enable();
				} else {
					agent.disable();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (id == R.id.settings_look) {
			putBooleanPref("settingLook", isChecked);
		} else if (id == R.id.settings_download) {
			putBooleanPref("settingsDownload", isChecked);
			CtoApplication.getInstance().getSettingsConfig().setDownloadEnabled(isChecked);
		} else if (id == R.id.settings_auto_play) {
			((CtoApplication) getApplication()).getUserConfig().setAutoPlay(isChecked);
		}
	}

	// 申请更新
	private void checkUpdate() {
		// Arguments go in key/value pairs; the app version is sent as the installed version name.
		ArrayList<BasicNameValuePair> headers = ApiHelper.buildParams("do", "user",
				"m", "version", "appVersion", CtoApplication.getInstance().getVersionName(), "sid", CtoApplication.getInstance().getSid());
		// The reply is parsed as a String and passed to CheckUpdateListener, which holds this
		// activity.
		ApiHelper.request(SettingsActivity.this, headers,
				new ResponseCallback(String.class, new CheckUpdateListener(this)));
	}

	public void onClickRating(View v) {
		String packageName = getPackageName();
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.has_no_appstore, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.my_sign_in_btn:
				onSignOutClick();
				break;
		}
	}

	// 删除缓存
	static final class SettingsHandler extends Handler {
		/**
		 * The WeakReference keeps pending messages from holding the activity in memory.
		 */
		private final WeakReference<SettingsActivity> activityRef;

		public SettingsHandler(SettingsActivity activity) {
			this.activityRef = new WeakReference<SettingsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Only what 1 is handled: it recomputes the cache size, cancels the clear dialog if it
			// is still showing and shows the success toast.
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				activityRef.get().refreshCacheSize();
				if (activityRef.get().clearDialog.isShowing()) {
					activityRef.get().clearDialog.cancel();
				}
				ToastUtils.showShort(activityRef.get(), activityRef.get().getString(R.string.clear_cache_success));
				break;
			}
		}
	}

}
