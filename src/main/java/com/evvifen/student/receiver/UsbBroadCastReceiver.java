/*
 * Handles media mount broadcasts. Every broadcast first clears StorageInfo.cache. An eject then
 * reports event 1 and a mount reports event 2 to the optional StorageCallback. On mount it also
 * logs the app's external files dirs on API 19+ and creates an app directory under
 * Android/data/<package> on the first storage path, and on the second one when it exists. The
 * callback can be set through the constructor or setCallBack; without one, events are only logged
 * and a mount still creates the directories.
 */
package com.evvifen.student.receiver;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.evvifen.student.utils.StorageInfo;
import com.evvifen.student.utils.LogUtil;

import java.io.File;
import java.util.List;

/**
 * 处理MEDIA的挂载情况 消息
 */
public class UsbBroadCastReceiver extends BroadcastReceiver {

	private StorageCallback callBack;

	/**
	 * Leaves callBack null, so onReceive skips every callback call until setCallBack supplies one.
	 */
	public UsbBroadCastReceiver() {

	}

	public UsbBroadCastReceiver(StorageCallback callback) {
		this.callBack = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		// 清空数据
		StorageInfo.cache = null;

		if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
			LogUtil.log("ACTION_MEDIA_EJECT");
			if (callBack != null) {
				callBack.onStorageEvent(1);
			}
		} else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
			LogUtil.log("ACTION_MEDIA_MOUNTED");

			if (callBack != null) {
				callBack.onStorageEvent(2);
			}

			checkExternalStorage(context);
		} else {
			// 其他消息
			LogUtil.log("OTHER");
		}

	}

	private void checkExternalStorage(Context contxet) {
		try {
			if (Build.VERSION.SDK_INT >= 19) {
				logExternalDirs(contxet);
			}

			// 手动获取存储空间位置
			String pack = contxet.getPackageName();
			List<String> availablePaths = StorageInfo.getStoragePaths();

			// Index 0 must exist. An empty list throws here and the outer catch only prints it, so
			// no directory is created at all.
			String rootPath = availablePaths.get(0);

			// 创建默认下载路径
			try {
				StorageInfo.createAppDir(rootPath + File.separator + "Android" + File.separator + "data" + File.separator + pack
						+ File.separator + "edu_51cto" + File.separator);

				if (availablePaths.size() > 1) {
					StorageInfo.createAppDir(availablePaths.get(1) + File.separator + "Android" + File.separator + "data" + File.separator + pack
							+ File.separator + "edu_51cto" + File.separator);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void logExternalDirs(Context contxet) {
		try {
			File[] dirs = contxet.getExternalFilesDirs(null);
			for (File s : dirs) {
				LogUtil.log("dirs:" + s.getPath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCallBack(StorageCallback callBack) {
		this.callBack = callBack;
	}

	public interface StorageCallback {

		/** 1 表示存储被移除，2 表示存储已挂载 */
		void onStorageEvent(int storageEvent);

	}
}
