/*
 * Lets the user choose where downloads are stored: device storage (type 2) or an external SD card
 * (type 1). On create it reads the mount state and space figures into two labels, syncs the two
 * check boxes with the stored preference, and registers for storage-state callbacks. Each callback
 * schedules a delayed relabel-and-resync through a handler that holds the activity weakly. Tapping
 * a row may first ask for confirmation, then checks that row's box and passes its type to a
 * database call on a pool thread. Check changes keep the boxes mutually exclusive and write the
 * preference.
 */
package com.evvifen.student.personal.settings;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.CtoExecutors;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.receiver.StorageCapabilitiesReceiver;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.file.StorageUtil;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.customitem.CustomCheckBox;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

/**
 * 类说明：设置下载目录
 *
 */
public class SettingDownloadPathActivity extends BaseCompatActivity implements
		View.OnClickListener,StorageCapabilitiesReceiver.Listener {

	private CustomCheckBox sdCardCheckBox, externalCheckBox;
	private TextView externalStorageText, sdCardStorageText, noticeText;

	/**
	 * Starts true and is recomputed by checkSdCardMounted; it decides whether a row tap needs
	 * confirmation, whether the SD box may be checked, and what the SD label shows.
	 */
	private boolean sdCardMounted = true;


	/**
	 * Created before the receiver registration below, because onStorageState posts to it.
	 */
	private MyHandler handler;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_download_path);
		setupTitleBar(getString(R.string.title_activity_change_download_directory), true,false);

		// ui
		externalStorageText = (TextView) findViewById(R.id.storage_external);
		sdCardStorageText = (TextView) findViewById(R.id.storage_sdcard);

		View externalStorage = findViewById(R.id.storage_external_ll);
		View sdCardStorage = findViewById(R.id.storage_sdcard_ll);

		externalStorage.setOnClickListener(this);
		sdCardStorage.setOnClickListener(this);

		sdCardCheckBox = (CustomCheckBox) findViewById(R.id.switches_storage_sdcard);
		externalCheckBox = (CustomCheckBox) findViewById(R.id.switches_storage_external);

		handler = new MyHandler(this);

		// check external storage capabilities
		try {
			updateStorageLabels(externalStorageText, sdCardStorageText);

			// The SD row is disabled only here; later refreshes update sdCardMounted but never
			// enable or disable the row again.
			if (!sdCardMounted) {
				sdCardStorage.setEnabled(false);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		refreshCheckBoxes();

		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// Only a box turning on is handled: both boxes are set so that the one that fired
				// is the only checked one, then the preference is written. Example: checking the
				// device box gives sdCheck false, so onSdCardSwitchChanged(false) stores type 2.
				if (isChecked) {
					boolean sdCheck = sdCardCheckBox == buttonView;
					boolean externalCheck = externalCheckBox == buttonView;

					sdCardCheckBox.setChecked(sdCheck);
					externalCheckBox.setChecked(externalCheck);

					onSdCardSwitchChanged(sdCheck);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
			}
		};

		sdCardCheckBox.setOnCheckedChangeListener(listener);
		externalCheckBox.setOnCheckedChangeListener(listener);

		// Registered last, once the views and handler it relies on exist; removed again in
		// onDestroy.
		StorageCapabilitiesReceiver.getInstance().addListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		StorageCapabilitiesReceiver.getInstance().removeListener(this);
		try {
			// Drops queued refresh messages so handleMessage does not run after the check box
			// fields below are set to null.
			handler.removeCallbacksAndMessages(null);
		}catch (Exception e){
			e.printStackTrace();
		}
			sdCardCheckBox = null ;
			externalCheckBox = null ;
			handler = null ;

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(final View v) {
		if (sdCardMounted) { // changing storage requires confirmation when an sd card is mounted
			// Only OK applies the choice; the dialog is not cancelable, so it closes only through
			// one of its buttons.
			final ConfirmDialog confirm = new ConfirmDialog(this,
					getString(R.string.confirm),
					getString(R.string.change_storage_dialog_notice),
					getString(R.string.switch_btn_text),
					getString(R.string.dismiss_text),
					new ConfirmDialog.Callback() {

						@Override
						public void onClickOKButton() {
							onStorageSelected(v);
						}

						@Override
						public void onClickCancelButton() {
						}

					});
			confirm.setCancelable(false);
			confirm.show();

		} else {
			onStorageSelected(v);
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);

	}

	@Override
	public void onStorageState(int state) {
		try {
			// file system(sd card) might changed, update ui
			handler.sendMessageDelayed(handler.obtainMessage(0), 400);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The device row maps to type 2 and the SD row to type 1; checking the box also goes through
	 * the check-change listener, which writes the preference.
	 */
	private void onStorageSelected(View v) {
		switch (v.getId()) {
			case R.id.storage_external_ll:
				try {
					externalCheckBox.setChecked(true);
					saveStorageTypeAsync(2);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;

			case R.id.storage_sdcard_ll:
				try {
					sdCardCheckBox.setChecked(true);
					saveStorageTypeAsync(1);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
		}

	}

	/**
	 * Recomputes the mount state first so the notice and the labels below use the current value;
	 * the notice view is looked up once and then reused.
	 */
	private void updateStorageLabels(TextView externalStorageLabel,
									 TextView sdCardStorageLabel) throws Exception {

		checkSdCardMounted();

		if (!sdCardMounted) {
			if(noticeText==null){
				noticeText = (TextView) findViewById(R.id.change_storage_notice);
			}
			noticeText
					.setText(R.string.not_mount_any_device_notice);
		}

		updateStorageInfo(sdCardMounted, externalStorageLabel,
				sdCardStorageLabel);

	}


	/**
	 * The first argument is the SD-card mount state. Each label shows total and free space
	 * formatted by StringUtils, or an unmounted text that also unchecks the matching box. The
	 * device label depends on Environment.getExternalStorageState() being MEDIA_MOUNTED, while its
	 * figures come from StorageUtil's internal sizes. An exception is only logged and can leave a
	 * label unchanged.
	 */
	private void updateStorageInfo(boolean showExternalStorage,
								   TextView externalStorageLabel, TextView sdCardStorageLabel) {

		try {

			// sd card
			if (showExternalStorage) {

				String cacheAvailable, cacheTotal = "0";

				cacheTotal = StringUtils.formatFileSize(StorageUtil
						.getSdCardTotalSize());
				cacheAvailable = StringUtils.formatFileSize(StorageUtil
						.getSdCardAvailableSize());

				sdCardStorageLabel.setText(String.format("外置存储:总共%s,剩余:%s",
						cacheTotal, cacheAvailable));

			} else {
				sdCardStorageLabel.setText("外置存储:未挂载");
				sdCardCheckBox.setChecked(false);
			}

			// external
			String externalState = Environment.getExternalStorageState();
			if (!externalState.equals(Environment.MEDIA_MOUNTED)) {
				externalStorageLabel.setText("机身存储:未挂载");
				externalCheckBox.setChecked(false);
			} else {

				String availableSpace = StringUtils
						.formatFileSize(StorageUtil
								.getInternalAvailableSize());
				String totalSpace = StringUtils
						.formatFileSize(StorageUtil
								.getInternalTotalSize());

				externalStorageLabel.setText(String.format("机身存储:总共%s,剩余:%s",
						totalSpace, availableSpace));

			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}
	/**
	 * Runs the DbPresenter call on CtoExecutors.threadPool, keeping database work off the UI
	 * thread; exceptions are logged and no result is reported back.
	 */
	private void saveStorageTypeAsync(final int type){
		CtoExecutors.threadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					DbPresenter dbPresenter = new DbPresenter();
					dbPresenter.removeChapterAt(type);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Holds the activity only weakly, so queued messages do not keep it alive; if it has been
	 * collected, get() returns null and the resulting exception is caught and logged.
	 */
	static class MyHandler extends Handler {
		final WeakReference<SettingDownloadPathActivity> activityRef;
		public MyHandler(SettingDownloadPathActivity context){
			activityRef = new WeakReference<SettingDownloadPathActivity>(context) ;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				// Labels are updated first because that recomputes sdCardMounted, which
				// refreshCheckBoxes then reads.
				this.activityRef.get().updateStorageLabels(activityRef.get().externalStorageText, activityRef.get().sdCardStorageText);
				this.activityRef.get().refreshCheckBoxes();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Stored type 2 checks the device box. Type 1 unchecks the device box and checks the SD box
	 * only if a card is mounted; otherwise the SD box keeps its current state. Type -1 or any
	 * other value checks the device box and rewrites the preference as 2.
	 */
	private void refreshCheckBoxes() {

		int type = CtoApplication.getInstance().getNormalPrefs().getStorageType();
		if(type == -1){
			externalCheckBox.setChecked(true);
			sdCardCheckBox.setChecked(false);
			CtoApplication.getInstance().getNormalPrefs().setStorageType(2);
		}else{
			switch(type){
				case 2:
					externalCheckBox.setChecked(true);
					sdCardCheckBox.setChecked(false);
					break;
				case 1:
					externalCheckBox.setChecked(false);
					if(sdCardMounted){
						sdCardCheckBox.setChecked(true);
					}
					break;
				default:
					externalCheckBox.setChecked(true);
					sdCardCheckBox.setChecked(false);
					CtoApplication.getInstance().getNormalPrefs().setStorageType(2);
					break;
			}
		}
	}
	private void checkSdCardMounted(){
		// A card counts as mounted exactly when StorageUtil reports a non-null SD-card path.
		sdCardMounted=StorageUtil.getSdCardPath() != null;
	}
	/**
	 * Checked with a card present stores 1; checked with no card shows a toast and re-checks the
	 * device box to undo the choice on screen; unchecked stores 2.
	 */
	private void onSdCardSwitchChanged(boolean isChecked){
		if(isChecked){
			if(sdCardMounted){
				CtoApplication.getInstance().getNormalPrefs().setStorageType(1);
			}else{
				ViewUtils.showTextToast(getApplicationContext(),(CharSequence)"您的设备未挂载外置SD卡,无法切换！");
				externalCheckBox.setChecked(true);
			}
		}else{
			CtoApplication.getInstance().getNormalPrefs().setStorageType(2);
		}
	}
}
