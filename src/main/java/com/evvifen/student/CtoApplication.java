/*
 * Holds the process-wide application object. onCreate publishes the instance for the static
 * accessors, opens the preference stores and starts Aria. It starts the push click handler and log
 * writer only once the licence flag in the config store is set. Other code reaches the stores, the
 * device and user identifiers and the toasts through this single instance, often through several
 * alias methods that return the same store. Identifier getters cache their value in a field and
 * re-read the backing store while that field is empty, and setters update the field and the store
 * together. Startup parameters live in a static map shared by all callers.
 */
package com.evvifen.student;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.arialyy.aria.core.Aria;
import com.bumptech.glide.Glide;
import com.evvifen.student.foundation.analytics.LogWriterManager;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.push.UmengNotificationHandler;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.file.EncryptSharePreferenceUtil;
import com.evvifen.student.utils.file.SharePreferenceUtil;
import com.evvifen.student.utils.net.Md5;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class CtoApplication extends Application {

	/**
	 * Set first thing in onCreate; the static accessors return null before that.
	 */
	private static CtoApplication instance;
	private SharePreferenceUtil normalPrefs;
	private SharePreferenceUtil chapterConfigPrefs;
	private SharePreferenceUtil configPrefs;
	private EncryptSharePreferenceUtil encryptChapterPrefs;
	private String channel;
	private UserInfoBean userInfo;
	/**
	 * The getters below fill these identifiers from the stores on demand. An empty value counts as
	 * missing, so a value that is still empty in the store is read again on every call.
	 */
	private String sign;
	private String userId;
	private String uniqueId;
	private String systemVersion;
	private String deviceId;
	
	/**
	 * Unlike the other stores, this one is not opened in onCreate; getSystemPrefs creates it on
	 * its first call.
	 */
	private EncryptSharePreferenceUtil systemPrefs;

	/** Startup parameters sent with index/startup; read back by getConfigValue. */
	private static Map<String, String> configMap = new HashMap<>();
	/**
	 * These fields live only in memory and return to their defaults (0, false, null) in a new
	 * process. versionCode reaches a store only through saveSystemInfo.
	 */
	private long startTime;
	private boolean dnsEnabled;
	private String clientAddress;
	private String versionName;
	private int versionCode;
	private RequestQueue requestQueue;

	public static CtoApplication getInstance() {
		return instance;
	}

	public static CtoApplication instance() {
		return instance;
	}

	/** The older screens' Volley queue (CommentActivity's request), made on first use. */
	public synchronized RequestQueue getRequestQueue() {
		// Synchronized so that two threads asking at once share one queue instead of each creating
		// its own.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		return requestQueue;
	}

	public static Context getAppContext() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the stores are built, because each store is given getInstance() as its
		// context.
		instance = this;
		normalPrefs = new SharePreferenceUtil(getInstance(), "cto51_normal");
		chapterConfigPrefs = new SharePreferenceUtil(getInstance(), "chapter_config");
		configPrefs = new SharePreferenceUtil(getInstance(), "config");
		encryptChapterPrefs = new EncryptSharePreferenceUtil(getInstance(), "encrypt_chapter_perfercence");
		// The file lists download through Aria, which must be set up before its first use.
		Aria.init(this);
		// Modules start only after the user has accepted the licence (LoadingActivity starts them
		// right after consent on the first launch).
		if (getConfigPrefs().isLicenceAgreed()) {
			initModules();
		}
	}

	/**
	 * Starts the parts that may run only after the user has accepted the licence.
	 */
	public void initModules() {
		UmengNotificationHandler.getInstance(this).registerClickHandler();
		// Reads clientAddress at this moment; an address set later reaches the log writer through
		// setClientAddress instead.
		LogWriterManager.getInstance().configure(CheckUtils.isRooted(), clientAddress, com.evvifen.student.utils.Constant.getUserId());
	}

	/**
	 * @return the encryptChapterPrefs
	 */
	public EncryptSharePreferenceUtil getEncryptChapterPrefs() {
		// Each store getter creates its store when the field is still null, so callers never
		// receive null from it.
		if (encryptChapterPrefs == null) {
			encryptChapterPrefs = new EncryptSharePreferenceUtil(getInstance(), "encrypt_chapter_perfercence");
		}
		return encryptChapterPrefs;
	}

	/**
	 * @return the normalPrefs
	 */
	public SharePreferenceUtil getNormalPrefs() {
		if (normalPrefs == null) {
			normalPrefs = new SharePreferenceUtil(getInstance(), "cto51_normal");
		}
		return normalPrefs;
	}

	/**
	 * @return the chapterConfigPrefs
	 */
	public SharePreferenceUtil getChapterConfigPrefs() {
		if (chapterConfigPrefs == null) {
			chapterConfigPrefs = new SharePreferenceUtil(getInstance(), "chapter_config");
		}
		return chapterConfigPrefs;
	}
	
	public SharePreferenceUtil getConfigPrefs() {
		if (configPrefs == null) {
			configPrefs = new SharePreferenceUtil(getInstance(), "config");
		}
		return configPrefs;
	}

    public EncryptSharePreferenceUtil getSystemPrefs() {
		if (systemPrefs == null) {
			systemPrefs = new EncryptSharePreferenceUtil(getInstance(), "encrypt_system_perfercence");
		}
        return systemPrefs;
    }

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		try {
			// Drops Glide's in-memory image cache when the system reports low memory. Any failure
			// is only printed, so the callback never throws.
			Glide.get(this).clearMemory();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getSign() {
		// An empty cached sign counts as unset, so while the stored value is also empty, each call
		// reads the encrypted store again.
		if (TextUtils.isEmpty(sign)) {
            sign = CtoApplication.getInstance().getSystemPrefs().getPreference().getString("key_sign", "");
		}
		return sign;
	}
	
	public void setSign(String sign) {
		this.sign = sign;
        // Written to the encrypted system store under key_sign, the same key that getSign reads
        // back.
        CtoApplication.getInstance().getSystemPrefs().getPreference().putString("key_sign", sign);
	}

	// Named apart from Context.getDeviceId()/getUserId() (int), which the SDK jar also declares.
	public String getDeviceIdText() {
		if (TextUtils.isEmpty(deviceId)) {
			// Read through the normal store's device id accessor; setDeviceId writes through the
			// matching save call.
			deviceId = CtoApplication.getInstance().getNormalPrefs().getDeviceId();
		}
		return deviceId;
	}
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		CtoApplication.getInstance().getNormalPrefs().saveDeviceId(deviceId);
	}
	
	public String getSystemVersion() {
		if (TextUtils.isEmpty(systemVersion)) {
			systemVersion = getInstance().getNormalPrefs().getCachedString("key_sys_ver");
		}
		return systemVersion;
	}
	
	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
		CtoApplication.getInstance().getNormalPrefs().saveString("key_sys_ver", systemVersion);
	}
	
	public String getAppVersion() {
		return "2.5.0";
	}
	
	public void removeNormalPref(String key) {
		CtoApplication.getInstance().getNormalPrefs().remove(key);
	}
	
	public int getVersionCode() {
		return 10020;
	}
	
	public void setStoredVersionCode(int versionCode) {
		CtoApplication.getInstance().getNormalPrefs().saveVersionCode(versionCode);
	}
	
	public String getChannel() {
		if (TextUtils.isEmpty(channel)) {
			channel = getInstance().getNormalPrefs().getCachedString("key_channel");
		}
		return channel;
	}
	
	public void setChannel(String channel) {
		this.channel = channel;
		CtoApplication.getInstance().getNormalPrefs().saveString("key_channel", channel);
	}
	
	public UserInfoBean getUserInfo() {
		if (userInfo == null) {
			// Built at most once per process. After a successful parse the field is reused until
			// setUserInfo replaces it, while a failed or incomplete read leaves it null so the
			// next call tries again.
			try {
				// encrypted store first, plain config store as fallback
				String settingsUsername = getSystemPrefs().getPreference().getString("settingsUsername", null);
				if (settingsUsername == null) {
					// Reads the field directly rather than through getConfigPrefs, so this relies
					// on onCreate having opened the config store.
					settingsUsername = configPrefs.getStoredString("settingsUsername");
				}
				
				String settingsPassword = getSystemPrefs().getPreference().getString("settingsPassword", null);
				if (settingsPassword == null) {
					settingsPassword = configPrefs.getStoredString("settingsPassword");
				}
				
				String infoStr = getSystemPrefs().getPreference().getString("info", null);
				if (infoStr == null) {
					infoStr = configPrefs.getStoredString("info");
				}
				// User info is parsed only when username, password and info all pass
				// NetworkUtils.hasValue; the credentials are only checked here, not kept.
				if (NetworkUtils.hasValue(settingsUsername) &&
						NetworkUtils.hasValue(settingsPassword) &&
							NetworkUtils.hasValue(infoStr)) {
					Gson gson = new Gson();
					userInfo = gson.fromJson(infoStr, UserInfoBean.class);
				}
			} catch (Exception e) {
				// Parse or store errors are printed, and the method returns whatever userInfo
				// holds, which is null after a first failure.
				e.printStackTrace();
			}
		}
		return userInfo;
	}
	
	public void setUserInfo(UserInfoBean bean) {
		// Replaces the in-memory copy only; nothing is written to either store, so a new process
		// rebuilds it from the stored info.
		userInfo = bean;
	}

	public String getLoginUserId() {
		if (TextUtils.isEmpty(userId)) {
			userId = getInstance().getNormalPrefs().getUserId();
		}
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
        CtoApplication.getInstance().getNormalPrefs().saveUserId(userId);
	}

	public String generateUniqueId(String uniqueKey) {
		// Computed once: later calls return the cached id whatever key they pass, until
		// setUniqueId replaces or clears it.
		if (TextUtils.isEmpty(uniqueId)) {
			// The parenthesised sum is added as numbers before it is appended. For example, key
			// "k" with a sum of 1000100 gives md5Hex("k1000100").
			uniqueId = Md5.md5Hex(uniqueKey + (new Random(100).nextInt(100) + System.currentTimeMillis()));
		}
		return uniqueId;
	}
	
	public void setUniqueId(String unique) {
		uniqueId = unique;
	}
	
    public void initUserAgent() {
        try {
            String cachedUserAgent = getInstance().getNormalPrefs().getCachedString("key_user_agent");
            // A cached user agent skips building a WebView. Otherwise the WebView's default agent
            // string is read, which needs a thread that may create views.
            String userAgent = TextUtils.isEmpty(cachedUserAgent) ? new WebView(instance).getSettings().getUserAgentString() : cachedUserAgent;
            if (TextUtils.isEmpty(userAgent)) {
                // fall back to a description built from the Build fields
                Field[] fields = Build.class.getDeclaredFields();
                StringBuilder sb = new StringBuilder();
                // Each declared Build field is appended as "NAME value;". A field that cannot be
                // read is printed and skipped, so the rest still go in.
                for (Field field : fields) {
                    try {
                        field.setAccessible(true);
                        sb.append(field.getName() + " " + field.get(null) + ";");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Both branches cache the result under key_user_agent, so later calls and
                // getUserAgentEncoded reuse it without a WebView.
                getInstance().getNormalPrefs().saveString("key_user_agent", sb.toString());
            } else {
                getInstance().getNormalPrefs().saveString("key_user_agent", userAgent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getUserAgentEncoded() {
        // With no cached agent, the SDK level (for example "30") is sent instead. Uri.encode then
        // percent-escapes spaces, slashes and semicolons so the value fits in a URL.
        String cached = TextUtils.isEmpty(getInstance().getNormalPrefs().getCachedString("key_user_agent")) ?
                String.valueOf(Build.VERSION.SDK_INT) : getInstance().getNormalPrefs().getCachedString("key_user_agent");
        return Uri.encode(cached);
    }

	public SharePreferenceUtil getConfig() {
		// The config-store aliases below all return the same instance, so a write through one is
		// visible through every other.
		return getConfigPrefs();
	}

	/** The older screens' name for the config store (settingsIsUpdate, contentInfo, search history...). */
	public SharePreferenceUtil getCache() {
		return getConfigPrefs();
	}

	public SharePreferenceUtil getChapterConfig() {
		return getChapterConfigPrefs();
	}

	/** Device id under the name the chapter list requests use. */
	public String showCenterToast2() {
		return getDeviceToken();
	}

	public SharePreferenceUtil getPreferences() {
		return getNormalPrefs();
	}

	public SharePreferenceUtil getDownloadSettings() {
		return getConfigPrefs();
	}

	public SharePreferenceUtil getSettings() {
		return getConfigPrefs();
	}

	public SharePreferenceUtil getAppConfig() {
		return getConfigPrefs();
	}

	public SharePreferenceUtil getThemeManager() {
		return getConfigPrefs();
	}

	public EncryptSharePreferenceUtil getSystemEncryptPrefs() {
		return getSystemPrefs();
	}

	public EncryptSharePreferenceUtil getChapterEncryptPrefs() {
		return getEncryptChapterPrefs();
	}

	public static void setConfigMap(Map<String, String> map) {
		// The given map is kept by reference, not copied. Null becomes a fresh empty map, so
		// getConfigValue never meets a null map.
		configMap = map == null ? new HashMap<String, String>() : map;
	}

	public Map<String, String> getConfigMap() {
		return configMap;
	}

	/**
	 * A startup parameter, or "" when it was never sent.
	 */
	public static String getConfigValue(String key) {
		String value = configMap.get(key);
		// A missing key and a key mapped to null both give "".
		return value == null ? "" : value;
	}

	public String getDeviceToken() {
		return getDeviceIdText();
	}

	public String getToken() {
		return getDeviceToken();
	}

	public String getChannelCode() {
		return getChannel();
	}

	public String generateUniqueToken(String uniqueKey) {
		return generateUniqueId(uniqueKey);
	}

	public void setUniqueToken(String unique) {
		setUniqueId(unique);
	}

	/**
	 * The logged-in user's key, or "" without user info.
	 */
	public String getUserKey() {
		UserInfoBean info = getUserInfo();
		// An empty user key is treated the same as missing user info.
		if (info == null || TextUtils.isEmpty(info.getUser_key())) {
			return "";
		}
		return info.getUser_key();
	}

	public String getShareBaseUrl() {
		return com.evvifen.student.utils.Constant.Address.shareBaseUrl;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public boolean isDnsEnabled() {
		return dnsEnabled;
	}

	public void setDnsEnabled(boolean dnsEnabled) {
		this.dnsEnabled = dnsEnabled;
	}

	public String getClientAddress() {
		return clientAddress;
	}

	public void setClientAddress(String clientAddress) {
		this.clientAddress = clientAddress;
		// Also pushes the address to the log writer, so logs written after startup carry it.
		LogWriterManager.getInstance().setIpAddress(clientAddress);
	}

	public void setOsVersion(String osVersion) {
		setSystemVersion(osVersion);
	}

	/** The older start screen's statistics field "favor type": this version keeps no such choice of the user's, so it is empty. */
	public String getFavorType() {
		return "";
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	/**
	 * Stores the version code read by SystemInfo; the system version and channel are stored by
	 * their own setters.
	 */
	public void saveSystemInfo() {
		// Writes the field set by setVersionCode, which is 0 until that setter runs.
		setStoredVersionCode(versionCode);
	}

	/**
	 * Binds this device's push registration id to the logged-in user's profile, as the login
	 * screens do after a login.
	 */
	public void setPushAlias() {
		try {
			// Any exception from either SDK call is printed and swallowed, so callers need no
			// guard.
			com.sensorsdata.analytics.android.sdk.SensorsDataAPI.sharedInstance()
					.profilePushId("umeng_id", com.umeng.message.PushAgent.getInstance(this).getRegistrationId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showToast(String msg) {
		// Null or empty messages show nothing.
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		showToastRes(resId);
	}

	public void showToastRes(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showCenterToast(String msg) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		// Centres the toast on screen instead of using its default position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void showBottomToast(String msg) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}

	/** The older version's names: chapter keys kept here, and those the download saved. */
	public EncryptSharePreferenceUtil getKeyStore() {
		return getEncryptChapterPrefs();
	}

	public SharePreferenceUtil getDownloadStore() {
		return getChapterConfigPrefs();
	}

	public Context getRequestContext() {
		return this;
	}

	public String getAppKey() {
		return getSign();
	}

	public String getLoginId() {
		return getLoginUserId();
	}

	/** The older learn-code check's store (the signed-in user, the courses' check times). */
	public SharePreferenceUtil getLearnCodeStore() {
		return getNormalPrefs();
	}
}
