package com.evvifen.student.activities;

import android.app.Application;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evvifen.student.common.crypto.digest.CryptoUtils;
import com.evvifen.student.beans.UserInfoBean;
import com.evvifen.student.utils.EncryptedPrefsStore;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.PrefsStore;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.Random;

/**
 * Application singleton with lazily created preference stores. Each cached value treats an empty
 * field as unset and reloads it from its store.
 */
public class CtoApplication extends Application {

	private static CtoApplication instance;
	private PrefsStore normalPrefs;
	private PrefsStore chapterConfigPrefs;
	private PrefsStore configPrefs;
	private EncryptedPrefsStore encryptChapterPrefs;
	private String channel;
	private UserInfoBean userInfo;
	private String sign;
	private String userId;
	private String uniqueId;
	private String systemVersion;
	private String deviceId;
	
	private EncryptedPrefsStore systemPrefs;

	public static CtoApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before the stores are built, because they are created through getInstance().
		instance = this;
		normalPrefs = new PrefsStore(getInstance(), "cto51_normal");
		chapterConfigPrefs = new PrefsStore(getInstance(), "chapter_config");
		configPrefs = new PrefsStore(getInstance(), "config");
		encryptChapterPrefs = new EncryptedPrefsStore(getInstance(), "encrypt_chapter_perfercence");
	}

	/**
	 * @return the encryptChapterPrefs
	 */
	public EncryptedPrefsStore getEncryptChapterPrefs() {
		if (encryptChapterPrefs == null) {
			encryptChapterPrefs = new EncryptedPrefsStore(getInstance(), "encrypt_chapter_perfercence");
		}
		return encryptChapterPrefs;
	}

	/**
	 * @return the normalPrefs
	 */
	public PrefsStore getNormalPrefs() {
		if (normalPrefs == null) {
			normalPrefs = new PrefsStore(getInstance(), "cto51_normal");
		}
		return normalPrefs;
	}

	/**
	 * @return the chapterConfigPrefs
	 */
	public PrefsStore getChapterConfigPrefs() {
		if (chapterConfigPrefs == null) {
			chapterConfigPrefs = new PrefsStore(getInstance(), "chapter_config");
		}
		return chapterConfigPrefs;
	}
	
	public PrefsStore getConfigPrefs() {
		if (configPrefs == null) {
			configPrefs = new PrefsStore(getInstance(), "config");
		}
		return configPrefs;
	}

    /**
     * Unlike the other stores, this one is created only on first use, not in onCreate.
     */
    public EncryptedPrefsStore getSystemPrefs() {
		if (systemPrefs == null) {
			systemPrefs = new EncryptedPrefsStore(getInstance(), "encrypt_system_perfercence");
		}
        return systemPrefs;
    }

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Any exception from this call is logged and ignored.
		try {
			com.bumptech.glide.m.b(this).k();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getSign() {
		// Because empty counts as unset, an empty sign is re-read from the encrypted store on
		// every call.
		if (TextUtils.isEmpty(sign)) {
            sign = CtoApplication.getInstance().getSystemPrefs().getPrefsStore().getString("key_sign", "");
		}
		return sign;
	}
	
	public void setSign(String sign) {
		this.sign = sign;
        CtoApplication.getInstance().getSystemPrefs().getPrefsStore().putString("key_sign", sign);
	}

	public String getDeviceId() {
		if (TextUtils.isEmpty(deviceId)) {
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
	
	/**
	 * Parsed at most once per process. A null result, from a missing value or a parse failure, is
	 * retried on the next call. All three of username, password and info need values. Each is read
	 * from the encrypted system store first, then from the config store.
	 */
	public UserInfoBean getUserInfo() {
		if (userInfo == null) {
			try {
				// encrypted store first, plain config store as fallback
				String settingsUsername = getSystemPrefs().getPrefsStore().getString("settingsUsername", null);
				if (settingsUsername == null) {
					settingsUsername = configPrefs.getStoredString("settingsUsername");
				}
				
				String settingsPassword = getSystemPrefs().getPrefsStore().getString("settingsPassword", null);
				if (settingsPassword == null) {
					settingsPassword = configPrefs.getStoredString("settingsPassword");
				}
				
				String infoStr = getSystemPrefs().getPrefsStore().getString("info", null);
				if (infoStr == null) {
					infoStr = configPrefs.getStoredString("info");
				}
				if (NetworkUtils.hasValue(settingsUsername) &&
						NetworkUtils.hasValue(settingsPassword) &&
							NetworkUtils.hasValue(infoStr)) {
					Gson gson = new Gson();
					userInfo = gson.fromJson(infoStr, UserInfoBean.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userInfo;
	}
	
	public void setUserInfo(UserInfoBean bean) {
		userInfo = bean;
	}

	public String getUserId() {
		if (TextUtils.isEmpty(userId)) {
			userId = getInstance().getNormalPrefs().getUserId();
		}
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
        CtoApplication.getInstance().getNormalPrefs().saveUserId(userId);
	}

	/**
	 * Computed once. Later calls return the same value and ignore uniqueKey until setUniqueId
	 * replaces it. The int plus the current millis is summed as a long, then appended to the key
	 * before hashing.
	 */
	public String generateUniqueId(String uniqueKey) {
		if (TextUtils.isEmpty(uniqueId)) {
			uniqueId = CryptoUtils.hash(uniqueKey + (new Random(100).nextInt(100) + System.currentTimeMillis()));
		}
		return uniqueId;
	}
	
	public void setUniqueId(String unique) {
		uniqueId = unique;
	}
	
    public void initUserAgent() {
        try {
            String cachedUserAgent = getInstance().getNormalPrefs().getCachedString("key_user_agent");
            // Creating a WebView must happen on the main thread.
            String userAgent = TextUtils.isEmpty(cachedUserAgent) ? new WebView(instance).getSettings().getUserAgentString() : cachedUserAgent;
            // When neither a cached nor a WebView user agent exists, a "NAME value;" list of the
            // Build fields is stored instead.
            if (TextUtils.isEmpty(userAgent)) {
                // fall back to a description built from the Build fields
                Field[] fields = Build.class.getDeclaredFields();
                StringBuilder sb = new StringBuilder();
                for (Field field : fields) {
                    try {
                        field.setAccessible(true);
                        sb.append(field.getName() + " " + field.get(null) + ";");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                getInstance().getNormalPrefs().saveString("key_user_agent", sb.toString());
            } else {
                getInstance().getNormalPrefs().saveString("key_user_agent", userAgent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getUserAgentEncoded() {
        // Falls back to SDK_INT when nothing is cached; Uri.encode percent-encodes the result.
        String cached = TextUtils.isEmpty(getInstance().getNormalPrefs().getCachedString("key_user_agent")) ?
                String.valueOf(Build.VERSION.SDK_INT) : getInstance().getNormalPrefs().getCachedString("key_user_agent");
        return Uri.encode(cached);
    }
}
