/*
 * Wraps a PreferenceInterface store for string reads and writes, preferring the encrypted
 * SecurePreferences singleton and falling back to SharePreferenceUtil when creating it throws. The
 * alias getters all return that same store, and the key helpers forward to putString and
 * getString.
 */
package com.evvifen.student.utils.file;

import android.content.Context;

/**
 * 加密类
 */
public class EncryptSharePreferenceUtil {

    private PreferenceInterface preference;

    public EncryptSharePreferenceUtil(Context context, String name) {
        try {
            // SecurePreferences.getInstance returns its first-created instance, so name only takes
            // effect on the first call in the process.
            preference = SecurePreferences.getInstance(context, name);
        } catch (Exception e) {
            preference = new SharePreferenceUtil(context, name);
            e.printStackTrace();
        }
    }

    public PreferenceInterface getPreference() {
        return preference;
    }

    public void putString(String key, String value) {
        preference.putString(key, value);
    }

    public String getString(String key) {
        try {
            // A missing key returns ""; the catch covers SecurePreferencesException, such as a
            // failure to encrypt the key, also mapped to "". With SecurePreferences, a value that
            // fails to decrypt comes back as null.
            return preference.getString(key, "");
        } catch (SecurePreferences.SecurePreferencesException e) {
            e.printStackTrace();
            return "";
        }
    }


    // Names the callers use for the store itself.
    public PreferenceInterface getPreferences() {
        return preference;
    }

    public PreferenceInterface getPrefs() {
        return preference;
    }

    public PreferenceInterface prefs() {
        return preference;
    }

    public PreferenceInterface getEditor() {
        return preference;
    }

    public PreferenceInterface edit() {
        return preference;
    }

    /** A null value removes the entry. */
    public void put(String key, String value) {
        preference.putString(key, value);
    }

    public void putKey(String id, String key) {
        putString(id, key);
    }

    public void saveKey(String id, String key) {
        putString(id, key);
    }

    public String getKey(String id) {
        return getString(id);
    }
}
