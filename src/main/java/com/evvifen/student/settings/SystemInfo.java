/*
 * Static helpers that read device, package and channel data. initSystemInfo gathers the device id,
 * OS version, the channel from AnalyticsConfig and the package version, and stores each on the
 * application singleton. It then calls saveSystemInfo once all of them are set. getChanel reads a
 * CHANNEL manifest meta-data value on its own, and getPhoneInfo builds a '#'-joined string. Each
 * method catches its own failures, so none of them throws to callers.
 */
package com.evvifen.student.settings;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.LogUtil;
import com.umeng.analytics.AnalyticsConfig;

/**
 *
 * 获取应用状态
 */
public class SystemInfo {
	/**
	 * 用户名
	 */
	public static String getUserName() {
		return Constant.getUserId();
	}

	/**
	 * 获取渠道信息
	 */
	public static String getChanel(Context ctx) {

		// Default returned when the lookup fails, yields null or gives an empty string. A missing
		// metaData bundle throws inside the try and also ends here.
		String channel = "offical";
		try {
			ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			Object obj = appInfo.metaData.get("CHANNEL");
			if (obj != null) {
				channel = obj.toString();
			}
			if (TextUtils.isEmpty(channel)) {
				channel = "offical";
			}
		} catch (Exception e) {
			channel = "offical";
		}

		return channel;
	}

	/**
	 * 获取系统信息
	 */
	public static void initSystemInfo(Context mContext) {
		try {
			TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);

			String deviceId = null;
			try {
				// getDeviceId throws SecurityException without phone-state permission. That case
				// is treated as no id, so the ANDROID_ID fallback runs.
				deviceId = tm.getDeviceId();
			} catch (SecurityException e) {
				deviceId = null;
			}
			if (!TextUtils.isEmpty(deviceId)) {
				CtoApplication.getInstance().setDeviceId(deviceId);
			} else {
				String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
				CtoApplication.getInstance().setDeviceId(android_id);
			}

			String os_version = android.os.Build.VERSION.RELEASE;
			String os_name = "android";
			// An empty RELEASE leaves the stored OS version unset. For example, "11" is stored as
			// "android 11".
			if (!TextUtils.isEmpty(os_version)) {
				CtoApplication.getInstance().setOsVersion(os_name + " " + os_version);
			}

			// 获取渠道
			String channel = AnalyticsConfig.getChannel(mContext);
			CtoApplication.getInstance().setChannel(channel);
			PackageInfo pkg = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			CtoApplication.getInstance().setVersionName(pkg.versionName);
			CtoApplication.getInstance().setVersionCode(pkg.versionCode);

			// Runs last so the saved data holds every field set above. An exception earlier in the
			// try skips the save entirely.
			CtoApplication.getInstance().saveSystemInfo();
		} catch (Exception ex) {
			LogUtil.logError("class SystemInfo-initSystemInfo()");
			ex.printStackTrace();
		}

	}

	public static void getMacAddress(Context mContext) {

		try {
			WifiManager wifi = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
			wifi.getConnectionInfo();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * 组合手机信息，以 # 分隔：
	 * 手机型号#厂商#系统版本#用户token#SIM卡序列号
	 */
	public static String getPhoneInfo(Activity mContext) {
		// If getting the telephony service or the SIM serial throws, nothing has been appended
		// yet, so an empty string is returned. A null serial is appended as the text "null".
		StringBuffer sBuffer = new StringBuffer();
		try {
			String version = android.os.Build.MODEL;
			String brand = android.os.Build.MANUFACTURER;
			String systemVersion = android.os.Build.VERSION.RELEASE;

			TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
			// SIM卡序列号
			String serialNumber = tm.getSimSerialNumber();
			sBuffer.append(version + "#");
			sBuffer.append(brand + "#");
			sBuffer.append(systemVersion + "#");
			sBuffer.append(CtoApplication.getInstance().getToken() + "#");
			sBuffer.append(serialNumber);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return sBuffer.toString();
	}
}
