/*
 * Persists app settings and user session data in one named, private SharedPreferences file, with a
 * single Editor shared by every write and applied after each change (commitString commits
 * instead). Two key schemes live side by side. The PreferenceInterface get and put methods turn
 * every value into text and pass both key and value through Base64Utils. The named setters and
 * getters use plain keys and store raw typed values or Base64Utils-encoded text, so a value must
 * be read by the family that wrote it. The wrapper methods lower down route through config() or
 * normal(), so a setting reaches the same store whichever instance is called.
 */
package com.evvifen.student.utils.file;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.foundation.encryption.function.util.Base64Utils;

public class SharePreferenceUtil implements PreferenceInterface {
    public static final String BACKGROUND_PLAY_VIDEO_KEY = "background_play_video";
    public static final String AUTO_PLAY_VIDEO_KEY = "auto_play_video";
    public static final String RECOMMEND_KEY = "recommend";
    /**
     * Default that getDefinitionPre returns while "definition_pre" is absent.
     */
    public static final int DEFAULT_DEFINITION_PRE = 1;
    /**
     * Default that getDefinition returns until setDefinition or setDisplayMode has stored an
     * index.
     */
    public static final int DEFAULT_DEFINITION = 2;
    /**
     * Created once in the constructor and reused for every write; each writer calls apply() right
     * after its put, so no edit is left waiting for an unrelated later call to flush it.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;

    public SharePreferenceUtil(Context context, String name) {
        // MODE_PRIVATE keeps the file to this app, and the platform hands back the same
        // preferences object for the same name, so two instances built with one name see each
        // other's writes.
        sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    private void apply() {
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // read straight after a write sees the new value.
        editor.apply();
    }
    @Override
    public void remove(String key) {
        try {
            // Removes the entry under key exactly as given; the PreferenceInterface put methods
            // store under the encoded form of their key, so removing one of those needs that
            // encoded form.
            editor.remove(key);
            apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void clear() {
        // Drops every entry in this file, plain-key and encoded ones alike.
        editor.clear();
        apply();
    }
    @Override
    public boolean contains(String key) {
        // Checks the key exactly as given, with no encoding, unlike the PreferenceInterface
        // getters.
        return sharedPreferences.contains(key);
    }
    @Override
    public boolean getBoolean(String key, boolean defValue) {
        Boolean b = defValue;
        try {
            // The default is encoded the same way as a stored value, so a missing key takes the
            // same decode-and-parse path. parseBoolean gives true only for "true" in any case, so
            // a stored "1" reads as false, not as defValue; only an exception falls back to
            // defValue.
            b = Boolean.parseBoolean(Base64Utils.decode(sharedPreferences.getString(Base64Utils.encode(key), Base64Utils.encode(String.valueOf(defValue)))));
        } catch (Exception E) {
            E.printStackTrace();
        }
        return b;
    }
    @Override
    public float getFloat(String key, float defValue) {

        float fl = defValue;
        try {
            String string = Base64Utils.decode(sharedPreferences.getString(Base64Utils.encode(key), Base64Utils.encode(String.valueOf(defValue))));
            // Values written by putInt also parse here: stored "3" reads as 3.0f. Text such as
            // "abc" throws NumberFormatException and defValue is returned.
            fl = Float.parseFloat(string);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return fl;
    }
    @Override
    public int getInt(String key, int defValue) {
        int i = defValue;
        try {
            String string = Base64Utils.decode(sharedPreferences.getString(Base64Utils.encode(key), Base64Utils.encode(String.valueOf
                    (defValue))));
            // Text written by putFloat, such as "1.5", or a number past int range, such as
            // "3000000000", fails parseInt and yields defValue.
            i = Integer.parseInt(string);
            return i;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }
    @Override
    public long getLong(String key, final long defValue) {
        long l = defValue;
        try {
            String string = Base64Utils.decode(sharedPreferences.getString(Base64Utils.encode(key), Base64Utils.encode(String.valueOf
                    (defValue))));
            // A value written by putInt, such as "42", reads back as 42L; a parse failure returns
            // defValue.
            l = Long.parseLong(string);
        } catch (Exception e) {
            e.printStackTrace();
            return l;
        }
        return l;
    }
    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        String string = defValue;
        try {
            // When defValue is null, null itself is passed to Base64Utils.encode as the lookup
            // default.
            string = Base64Utils.decode(sharedPreferences.getString(Base64Utils.encode(key), Base64Utils.encode(defValue)));
        } catch (Exception e) {
            // Any failure in lookup or decoding returns defValue without printing a trace, unlike
            // the other getters.
            return defValue;
        }
        return string;
    }
    @Override
    public void putBoolean(String key, boolean value) {
        // Booleans are kept as the text "true" or "false", not as a typed boolean, so getFlag and
        // the is… readers never see them.
        putString(key, String.valueOf(value));
    }
    @Override
    public void putFloat(String key, float value) {
        putString(key, String.valueOf(value));
    }
    @Override
    public void putInt(String key, int value) {
        putString(key, String.valueOf(value));
    }
    @Override
    public void putLong(String key, long value) {
        putString(key, String.valueOf(value));

    }
    @Override
    public void putString(String key, @Nullable String value) {
        // Single write path for every PreferenceInterface put: putInt("count", 7) stores the
        // encoded text "7" under the encoded key "count".
        editor.putString(Base64Utils.encode(key), Base64Utils.encode(value));
        apply();
    }

    public void saveBoolean(String key, boolean value) {
        // Plain key with a typed boolean; read it with getFlag, not getBoolean(key, def), which
        // looks under the encoded key and expects text.
        editor.putBoolean(key, value);
        apply();
    }

    public void saveString(String key, String value) {
        // Plain key and plain value; fetchString, readString and getRawString read it back.
        editor.putString(key, value);
        apply();
    }

    // Stores the value encoded under the plain key.
    public void putEncodedString(@NonNull String key, String value) {
        // getDecryptedString reads this back with the same plain key.
        editor.putString(key, Base64Utils.encode(value));
        apply();
    }

    public boolean getFlag(String key) {
        // Reads a typed boolean under the plain key, false when absent.
        return sharedPreferences.getBoolean(key, false);
    }

    public String getRawString(String key) {
        // Reads the plain key and returns "" when absent.
        return sharedPreferences.getString(key, "");
    }


    public void commitString(String key, String value) {
        try {
            editor.putString(key, value);
            // commit() writes to disk on the calling thread before returning; its success result
            // is ignored here.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void storeString(String key, String s) {
        editor.putString(key, s);
        apply();
    }

    public String fetchString(String key) {

        return sharedPreferences.getString(key, "");
    }

    public String readString(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void setReserved(int i) {
    }

    public boolean isStudyGuideShown() {
        // Paired with markStudyGuideShown, which can only set the flag to true.
        return sharedPreferences.getBoolean("show_study_guide", false);
    }

    public void markStudyGuideShown() {
        editor.putBoolean("show_study_guide", true);
        apply();
    }

    public String getNickname() {
        return sharedPreferences.getString("nickname", "");
    }

    public void setLoginType(int type) {
        // Kept as a typed int; getLoginType returns 0 until one is stored.
        editor.putInt("loginType", type);
        apply();
    }

    public void setSoftVersionCode(int versionCode) {
        // The int is kept as encoded text under a plain key, so reading it takes
        // getDecryptedString("Soft_Ver_Code") followed by a parse.
        editor.putString("Soft_Ver_Code", Base64Utils.encode(String.valueOf(versionCode)));
        apply();
    }

    public void setStorageLocation(int location) {
        // Encoded text that getStorageLocation decodes and parses back to an int.
        editor.putString("storage_location", Base64Utils.encode(String.valueOf(location)));
        apply();
    }

    public void setFirstInstall(boolean isFirst) {
        // isFirstInstall defaults to true, so the app counts as a first install until false is
        // saved here.
        editor.putBoolean("is_first_install", isFirst);
        apply();
    }

    public void setLoggedIn(boolean isLogin) {
        // Kept as encoded "true"/"false" text for isLoggedIn, not as a typed boolean.
        editor.putString("isLogin", Base64Utils.encode(String.valueOf(isLogin)));
        apply();
    }

    public void setSettingsDownload(boolean isDownload) {
        try {
            editor.putBoolean("settingsDownload", isDownload);
            apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSettingLook(boolean isLook) {
        editor.putBoolean("settingLook", isLook);
        apply();
    }

    public void setSettingsPull(boolean allowPull) {
        editor.putBoolean("settingsPull", allowPull);
        apply();
    }

    public void setAgreePrivacy(boolean isAgree) {
        editor.putBoolean("key_agree_privacy", isAgree);
        apply();
    }

    public void setLicencePrivacy(boolean isAgree) {
        editor.putBoolean("key_licence_privacy", isAgree);
        apply();
    }

    public void setVip(String vip) {
        try {
            // getVip decodes this and returns "" if decoding fails.
            editor.putString("isVip", Base64Utils.encode(vip));
            apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPrivacyProtocol(String url) {
        // The three URL setters here store plain text; their getters return "" when absent.
        editor.putString("key_privacy_protocol", url);
        apply();
    }

    public void setRuankao(String url) {
        editor.putString("key_ruankao", url);
        apply();
    }

    public void setServiceProtocol(String url) {
        editor.putString("key_service_protocol", url);
        apply();
    }

    public void setEnvironment(int index) {
        try {
            // Typed int; getEnvironment returns 0 when none is stored.
            editor.putInt("environment", index);
            apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAutoPlayVideo(boolean autoPlayVideo) {
        editor.putBoolean(AUTO_PLAY_VIDEO_KEY, autoPlayVideo);
        apply();
    }

    public void setBackgroundPlayVideo(boolean backgroundPlayVideo) {
        editor.putBoolean(BACKGROUND_PLAY_VIDEO_KEY, backgroundPlayVideo);
        apply();
    }

    public void setRecommend(boolean recommend) {
        editor.putBoolean(RECOMMEND_KEY, recommend);
        apply();
    }

    public void setDayNightMode(String dayNight) {
        try {
            // Plain text; getDayNightMode returns "day" until a mode is stored.
            editor.putString("day_night_mode", dayNight);
            apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDefinition(int index) {
        try {
            // Typed int; getDefinition falls back to DEFAULT_DEFINITION (2).
            editor.putInt("definition", index);
            apply();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void setDefinitionShow(String s) {
        editor.putString("key_defination_show", s);
        apply();
    }

    public void setDefinitionOnce(boolean isOnce) {
        editor.putBoolean("definition_once", isOnce);
        apply();
    }

    public void setDrawbackDate(long date) {
        // The long is kept as encoded text; getDrawbackDate turns a missing or unparsable entry
        // into 0.
        editor.putString("drawbackDate", Base64Utils.encode(String.valueOf(date)));
        apply();
    }

    public void setFontSize(String size) {
        try {
            editor.putString("font_size", size);
            apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLec(String lec) {
        try {
            editor.putString("lec", lec);
            apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMachId(String machId) {
        // getMachId decodes this but returns null, not "", when decoding fails.
        editor.putString("mach_id", Base64Utils.encode(machId));
        apply();
    }

    public void setMemberType(String memberType) {
        try {
            editor.putString("memberType", Base64Utils.encode(memberType));
            apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setModuleId(String moduleId) {
        // Plain text, read back by getModuleId with "" as the default.
        editor.putString("moduleId", moduleId);
        apply();
    }

    public void setNickname(String nickname) {
        try {
            editor.putString("nickname", nickname);
            apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUserDuration(String duration) {
        editor.putString("key_user_duration", duration);
        apply();
    }

    public void setUserId(String s) {
        try {
            // Encoded text; getUserId and getUserToken decode it.
            editor.putString("user_id", Base64Utils.encode(s));
            apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUserPunchcardData(String data) {
        // Plain text read back by getUserPunchcardData, "" when absent.
        editor.putString("key_user_punckcard_data", data);
        apply();
    }

    public void setShowTime(String time) {
        // Encoded text; getShowTime decodes it with no catch.
        editor.putString("show_time", Base64Utils.encode(time));
        apply();
    }

    public void setLastLoginAvatar(String avatar) {
        try {
            editor.putString("key_last_login_avater", Base64Utils.encode(avatar));
            apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLastLoginName(String uname) {
        try {
            editor.putString("key_last_login_name", Base64Utils.encode(uname));
            apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFirstFullScreen(boolean isFirst) {
        editor.putBoolean("first_full_screen", isFirst);
        apply();
    }

    public String getVip() {
        String vip = sharedPreferences.getString("isVip", "");
        try {
            // The "" default is decoded as well; a decode exception is caught and "" returned.
            return Base64Utils.decode(vip);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getPrivacyProtocol() {
        return sharedPreferences.getString("key_privacy_protocol", "");
    }

    public String getLec() {
        return sharedPreferences.getString("lec", "");
    }

    public String getMachId() {
        try {
            // Unlike the other decoding getters, a failure here returns null, so callers of
            // getMachId and getDeviceId must handle null.
            return Base64Utils.decode(sharedPreferences.getString("mach_id", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getMemberType() {
        String s = sharedPreferences.getString("memberType", "");
        try {
            return Base64Utils.decode(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getModuleId() {
        return sharedPreferences.getString("moduleId", "");
    }

    public String getUserPunchcardData() {
        return sharedPreferences.getString("key_user_punckcard_data", "");
    }

    public String getServiceProtocol() {
        return sharedPreferences.getString("key_service_protocol", "");
    }

    public String getShowTime() {
        // No try block, so a decoding exception reaches the caller.
        return Base64Utils.decode(sharedPreferences.getString("show_time", ""));
    }

    public String getUserDuration() {
        return sharedPreferences.getString("key_user_duration", "");
    }

    public String getUserId() {
        // Decodes the encoded id; returns "" if decoding throws.
        String s = sharedPreferences.getString("user_id", "");
        try {
            return Base64Utils.decode(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getLastLoginAvatar() {
        String avatar = sharedPreferences.getString("key_last_login_avater", "");
        try {
            return Base64Utils.decode(avatar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getLastLoginName() {
        String uname = sharedPreferences.getString("key_last_login_name", "");
        try {
            return Base64Utils.decode(uname);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getDayNightMode() {
        return sharedPreferences.getString("day_night_mode", "day");
    }

    public String getDecryptedString(@NonNull String key) {
        try {
            String string = sharedPreferences.getString(key, "");
            // Reads a value written by putEncodedString under its plain key; "" on any failure.
            return Base64Utils.decode(string);
        } catch (Exception e) {
            e.printStackTrace();
            return "";

        }
    }

    public int getEnvironment() {
        return sharedPreferences.getInt("environment", 0);
    }

    public int getLoginType() {
        return sharedPreferences.getInt("loginType", 0);
    }

    public String getFontSize() {
        return sharedPreferences.getString("font_size", "small");
    }

    public boolean isLoggedIn() {
        String logged = sharedPreferences.getString("isLogin", "false");
        try {
            String value = Base64Utils.decode(logged);
            // If decoding gives empty text, the raw stored text is parsed instead, which lets a
            // plain value such as the "false" default still be read. Boolean.valueOf yields true
            // only for "true" in any case, and an exception gives false.
            if (TextUtils.isEmpty(value)) {
                return Boolean.valueOf(logged);
            }
            return Boolean.valueOf(value);
        } catch (Exception e) {
        }
        return false;
    }

    public boolean isSettingsDownload() {
        return sharedPreferences.getBoolean("settingsDownload", false);
    }

    public boolean isAgreePrivacy() {
        return sharedPreferences.getBoolean("key_agree_privacy", false);
    }

    public boolean isLicencePrivacy() {
        return sharedPreferences.getBoolean("key_licence_privacy", false);
    }

    public boolean isFirstInstall() {
        // Defaults to true until setFirstInstall(false) is called.
        return sharedPreferences.getBoolean("is_first_install", true);
    }

    public boolean isSettingsPull() {
        // Defaults to true; first-full-screen, setting-look, background-play and recommend below
        // also default to true, while the others default to false.
        return sharedPreferences.getBoolean("settingsPull", true);
    }

    public boolean isDefinitionOnce() {
        return sharedPreferences.getBoolean("definition_once", false);
    }

    public boolean isFirstFullScreen() {
        return sharedPreferences.getBoolean("first_full_screen", true);
    }

    public boolean isSettingLook() {
        return sharedPreferences.getBoolean("settingLook", true);
    }

    public boolean isAutoPlayVideo() {
        return sharedPreferences.getBoolean(AUTO_PLAY_VIDEO_KEY, false);
    }

    public boolean isBackgroundPlayVideo() {
        return sharedPreferences.getBoolean(BACKGROUND_PLAY_VIDEO_KEY, true);
    }

    public boolean isRecommend() {
        return sharedPreferences.getBoolean(RECOMMEND_KEY, true);
    }

    public long getDrawbackDate() {
        String drawback = sharedPreferences.getString("drawbackDate", null);
        if (drawback == null) {
            // No stored entry at all returns 0 before any decoding.
            return 0;
        } else {
            try {
                String stringDrawback = Base64Utils.decode(drawback);
                Long aLong;
                try {
                    // Encoded "5000" decodes and parses to 5000; text that is not a number throws
                    // and 0 is returned.
                    aLong = Long.valueOf(stringDrawback);
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
                return aLong == null ? 0 : aLong;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public String getDefinitionShow() {
        return sharedPreferences.getString("key_defination_show", "HD");
    }

    public int getDefinition() {
        return sharedPreferences.getInt("definition", DEFAULT_DEFINITION);
    }

    public String getRuankao() {
        return sharedPreferences.getString("key_ruankao", "");
    }

    public int getDefinitionPre() {
        // No setter in this class writes "definition_pre", so it reads DEFAULT_DEFINITION_PRE (1)
        // unless the file already holds that key.
        return sharedPreferences.getInt("definition_pre", DEFAULT_DEFINITION_PRE);
    }

    public int getStorageLocation() {
        try {
            // The default 2 is encoded so a missing key goes through the same decode-and-parse
            // path; any failure also yields 2.
            return Integer.valueOf(Base64Utils.decode(sharedPreferences.getString("storage_location", Base64Utils.encode
                    (String.valueOf(2)))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 2;
    }

    // Each setting lives in one store (config: app settings; normal: the
    // user's session and storage), so a value written through one store is found when it is read
    // through the other.

    private static final String CHAPTER_CLEANUP_DONE_KEY = "chapter_cleanup_done";
    /**
     * These keys go through storeString and fetchString, so they are stored plain, not encoded.
     */
    private static final String READ_KEYS_KEY = "read_keys";
    private static final String USER_KEYS_KEY = "user_keys";
    private static final String PAPER_TYPE_KEY = "paper_type";
    private static final String SIGN_DATE_KEY = "sign_date";
    private static final String DAY_SIGN_DATE_KEY = "day_sign_date";
    private static final String USER_KEY_KEY = "user_key";
    private static final String REFRESH_TOKEN_KEY = "refresh_token";
    private static final String USER_PHONE_KEY = "user_phone";

    private SharePreferenceUtil config() {
        CtoApplication app = CtoApplication.getInstance();
        // Falls back to this instance when no application instance exists, so the call still
        // works, but it writes to whichever file this instance opened.
        return app == null ? this : app.getConfigPrefs();
    }

    private SharePreferenceUtil normal() {
        CtoApplication app = CtoApplication.getInstance();
        // Same fallback as config(), but picks the application's normal store.
        return app == null ? this : app.getNormalPrefs();
    }

    public String getString(String key) {
        // Looks up the encoded key with "" as default, so it reads only values written by
        // putString or put.
        return getString(key, "");
    }

    public boolean getBoolean(String key) {
        // Encoded lookup with false as default; values from saveBoolean are not found here.
        return getBoolean(key, false);
    }

    public String getStoredString(String key) {
        return getString(key, "");
    }

    public String getConfigValue(String key) {
        return getString(key, "");
    }

    public void put(String key, String value) {
        // Writes through putString, so the key and value are encoded.
        putString(key, value);
    }

    public String getCachedString(String key) {
        // Plain-key read on this instance, not routed to config or normal.
        return fetchString(key);
    }

    /** Chapter keys of older versions, stored under the plain chapter id. */
    public String getKey(String id) {
        // Reads and writes go to this instance with the plain id; saveKey is the writer.
        return fetchString(id);
    }

    public void saveKey(String id, String key) {
        storeString(id, key);
    }

    // theme ("day" / "night")
    public String getThemeMode() {
        // Calling setThemeMode("night") on the normal instance still writes "day_night_mode" into
        // the config store, and getThemeMode from either instance then returns "night".
        return config().getDayNightMode();
    }

    public String getTheme() {
        return getThemeMode();
    }

    public String getAppTheme() {
        return getThemeMode();
    }

    public String getSkinMode() {
        return getThemeMode();
    }

    public String getSystemEncryptPrefs() {
        return getThemeMode();
    }

    public void setThemeMode(String mode) {
        config().setDayNightMode(mode);
    }

    public void setThemeName(String mode) {
        setThemeMode(mode);
    }

    // download definition (0 standard, otherwise full HD)
    public int getDefinitionType() {
        // Reads "definition" from the config store; the getVideoDefinition and getDownloadQuality
        // aliases below return the same value.
        return config().getDefinition();
    }

    public int getVideoDefinition() {
        return getDefinitionType();
    }

    public int getDownloadQuality() {
        return getDefinitionType();
    }

    public void setDisplayMode(int index) {
        // Writes the same "definition" int that getDefinitionType reads.
        config().setDefinition(index);
    }

    // online play quality ("HD", "LD", ...)
    public String getDefaultDefinition() {
        // Returns "HD" until a quality has been stored.
        return config().getDefinitionShow();
    }

    public String getVideoQuality() {
        return getDefaultDefinition();
    }

    public void setDefaultDefinition(String quality) {
        config().setDefinitionShow(quality);
    }

    public void showBottomToast(String quality) {
        // Only stores quality as the online play quality in the config store.
        setDefaultDefinition(quality);
    }

    // play on a mobile network
    public boolean isLookEnabled() {
        // Defaults to true; every alias below returns this same flag.
        return config().isSettingLook();
    }

    public void setLookEnabled(boolean enabled) {
        config().setSettingLook(enabled);
    }

    public boolean isNetworkPlayAllowed() {
        return isLookEnabled();
    }

    public boolean isPlayAllowed() {
        return isLookEnabled();
    }

    public boolean isNetworkNoticeIgnored() {
        return isLookEnabled();
    }

    public boolean isMobileTrafficAllowed() {
        return isLookEnabled();
    }

    // download on a mobile network
    public boolean isDownloadEnabled() {
        // Defaults to false; the aliases below, setPushAlias included, return this flag.
        return config().isSettingsDownload();
    }

    public void setDownloadEnabled(boolean enabled) {
        config().setSettingsDownload(enabled);
    }

    public boolean isMobileDownloadAllowed() {
        return isDownloadEnabled();
    }

    public boolean isMobileDownloadEnabled() {
        return isDownloadEnabled();
    }

    public boolean isMobileNetworkDownloadAllowed() {
        return isDownloadEnabled();
    }

    public boolean setPushAlias() {
        // Only reads the mobile-download flag; nothing is written.
        return isDownloadEnabled();
    }

    // push messages
    public boolean isPullEnabled() {
        // Defaults to true until false is saved.
        return config().isSettingsPull();
    }

    public void setPullEnabled(boolean enabled) {
        config().setSettingsPull(enabled);
    }

    // recommendations
    public boolean isRecommendEnabled() {
        // Defaults to true.
        return config().isRecommend();
    }

    public void setRecommendEnabled(boolean enabled) {
        config().setRecommend(enabled);
    }

    // auto play
    public boolean isAutoPlayEnabled() {
        // Defaults to false; the four aliases below all return this same flag.
        return config().isAutoPlayVideo();
    }

    public void setAutoPlayEnabled(boolean enabled) {
        config().setAutoPlayVideo(enabled);
    }

    public boolean isAutoPlay() {
        return isAutoPlayEnabled();
    }

    public boolean isFirstLearnHintShown() {
        return isAutoPlayEnabled();
    }

    public boolean ignoreAutoTrackTargets() {
        return isAutoPlayEnabled();
    }

    public boolean isPlayOn4g() {
        return isAutoPlayEnabled();
    }

    // keep playing in the background
    public boolean isBackgroundPlayEnabled() {
        // Defaults to true; the seven aliases below all return this same flag.
        return config().isBackgroundPlayVideo();
    }

    public void setBackgroundPlayEnabled(boolean enabled) {
        config().setBackgroundPlayVideo(enabled);
    }

    public boolean isKeepPlaying() {
        return isBackgroundPlayEnabled();
    }

    public boolean isEnabled() {
        return isBackgroundPlayEnabled();
    }

    public boolean isBatteryReceiverEnabled() {
        return isBackgroundPlayEnabled();
    }

    public boolean isTrialOnly() {
        return isBackgroundPlayEnabled();
    }

    public boolean isUseAliPlayer() {
        return isBackgroundPlayEnabled();
    }

    public boolean openFindPwdNew() {
        return isBackgroundPlayEnabled();
    }

    public boolean isAudioFocusHandleEnabled() {
        return isBackgroundPlayEnabled();
    }

    // full screen guide
    public boolean isGuideEnabled() {
        // Defaults to true until the guide is marked off.
        return config().isFirstFullScreen();
    }

    public void setGuideEnabled(boolean enabled) {
        config().setFirstFullScreen(enabled);
    }

    // licence and agreement
    public boolean isLicenceAgreed() {
        // Both agreement flags default to false.
        return config().isLicencePrivacy();
    }

    public void setLicenceAgreed(boolean agreed) {
        config().setLicencePrivacy(agreed);
    }

    public boolean isPrivacyAccepted() {
        return config().isAgreePrivacy();
    }

    public void setAgreementAccepted(boolean accepted) {
        config().setAgreePrivacy(accepted);
    }

    public String getServiceTermsVersion() {
        // Reads "key_privacy_protocol"'s sibling "key_service_protocol", the same key
        // setServiceProtocol writes.
        return config().getServiceProtocol();
    }

    public void setServiceTermsVersion(String version) {
        config().setServiceProtocol(version);
    }

    public String getPrivacyTermsVersion() {
        return config().getPrivacyProtocol();
    }

    public void setPrivacyTermsVersion(String version) {
        config().setPrivacyProtocol(version);
    }

    public boolean isFirstOpen() {
        // Same flag as isFirstInstall in the config store, true by default.
        return config().isFirstInstall();
    }

    public void setFirstOpen(boolean first) {
        config().setFirstInstall(first);
    }

    public boolean isChapterCleanupDone() {
        // Reads the config instance's preferences directly, using the plain key that saveBoolean
        // writes; false by default.
        return config().sharedPreferences.getBoolean(CHAPTER_CLEANUP_DONE_KEY, false);
    }

    public void setChapterCleanupDone(boolean done) {
        config().saveBoolean(CHAPTER_CLEANUP_DONE_KEY, done);
    }

    // login type
    public void reportLoginType(int type) {
        // The three aliases below all end here and store a typed int in the config store.
        config().setLoginType(type);
    }

    public void recordLoginPlatform(int type) {
        reportLoginType(type);
    }

    public void setLoginMode(int type) {
        reportLoginType(type);
    }

    public void setValue(int type) {
        reportLoginType(type);
    }

    // notices already read, transfer keys already seen
    public String getReadKeys() {
        // Plain-key text in the config store, "" when absent.
        return config().fetchString(READ_KEYS_KEY);
    }

    public void saveReadKeys(String keys) {
        config().storeString(READ_KEYS_KEY, keys);
    }

    public String getUserKeys() {
        return config().fetchString(USER_KEYS_KEY);
    }

    // punch card record and studied duration
    public String getPunchCard() {
        // Kept in the normal store as plain text, "" when absent.
        return normal().getUserPunchcardData();
    }

    public String getPunchCardJson() {
        return getPunchCard();
    }

    public void setPunchCard(String json) {
        normal().setUserPunchcardData(json);
    }

    public void setChannel(String json) {
        // Writes the same punch-card entry as setPunchCard.
        setPunchCard(json);
    }

    public String getPunchDuration() {
        return normal().getUserDuration();
    }

    public void setPunchCardError(String duration) {
        // setSystemVersion also ends here and writes the studied duration.
        normal().setUserDuration(duration);
    }

    public void setSystemVersion(String duration) {
        setPunchCardError(duration);
    }

    // download storage (1 SD card, 2 device storage)
    public int getStorageType() {
        // Normal store; 2 when absent or unreadable.
        return normal().getStorageLocation();
    }

    public int getSaveLocation() {
        return getStorageType();
    }

    public int getDownloadStorage() {
        return getStorageType();
    }

    public int getDownloadPath() {
        return getStorageType();
    }

    public void setStorageType(int type) {
        normal().setStorageLocation(type);
    }

    public void setLastModuleId(String moduleId) {
        normal().setModuleId(moduleId);
    }

    // the logged-in user
    public void saveUserId(String userId) {
        // Writes to this instance, not through normal(), so the file depends on which instance is
        // called.
        setUserId(userId);
    }

    public String getDeviceId() {
        // May return null; see getMachId.
        return getMachId();
    }

    public void saveDeviceId(String deviceId) {
        setMachId(deviceId);
    }

    public void saveVersionCode(int versionCode) {
        // Writes to this instance, not through config() or normal().
        setSoftVersionCode(versionCode);
    }

    public String getIp() {
        CtoApplication app = CtoApplication.getInstance();
        // Returns "" when no application instance exists.
        return app == null ? "" : app.getClientAddress();
    }

    public String getPaperType() {
        // Plain-key read from the normal store, "" when absent.
        return normal().fetchString(PAPER_TYPE_KEY);
    }

    public String getAvatarUrl() {
        // Encoded in the normal store; "" if decoding fails.
        return normal().getLastLoginAvatar();
    }

    public void setAvatar(String avatar) {
        normal().setLastLoginAvatar(avatar);
    }

    public void setUserName(String name) {
        // Plain text in the normal store; getNickname on that instance reads it back.
        normal().setNickname(name);
    }

    public void setNickName(String name) {
        setUserName(name);
    }

    public void setLecturer(String lec) {
        normal().setLec(lec);
    }

    public void setUserKey(String userKey) {
        // The user key, refresh token and phone are stored as plain text in the normal store.
        normal().storeString(USER_KEY_KEY, userKey);
    }

    public void setRefreshToken(String token) {
        normal().storeString(REFRESH_TOKEN_KEY, token);
    }

    public void setUserPhone(String phone) {
        normal().storeString(USER_PHONE_KEY, phone);
    }

    public String getSignDate() {
        // Both sign dates are plain-key text in the normal store, "" when absent.
        return normal().fetchString(SIGN_DATE_KEY);
    }

    public void setSignDate(String date) {
        normal().storeString(SIGN_DATE_KEY, date);
    }

    public String getDaySignDate() {
        return normal().fetchString(DAY_SIGN_DATE_KEY);
    }

    public void setDaySignDate(String date) {
        normal().storeString(DAY_SIGN_DATE_KEY, date);
    }

    public boolean isMobilePlayAllowed() {
        return isLookEnabled();
    }

    public boolean isMobileNetworkPlayAllowed() {
        return isLookEnabled();
    }

    public String getChapterKey(String id) {
        return getKey(id);
    }

    /** The older learn-code check: the signed-in user it is sent for. */
    public String getUserToken() {
        // Returns the decoded user id from this instance, "" on failure.
        return getUserId();
    }

    /** When the course's learn code was last checked with the server. */
    public void saveVerifyTime(String courseId, long time) {
        // With courseId "12" and time 5000, the encoded text "5000" goes under the encoded key
        // "learn_code_verify_time_12"; read it back with getLong on the same key. A null courseId
        // becomes "learn_code_verify_time_null".
        putLong("learn_code_verify_time_" + courseId, time);
    }
}
