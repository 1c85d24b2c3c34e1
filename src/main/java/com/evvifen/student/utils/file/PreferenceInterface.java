/*
 * One get/put/remove contract that lets callers switch between stores. Each getter takes the
 * default the caller wants back as a fallback.
 */
package com.evvifen.student.utils.file;

/**
 * Key/value store shared by the plain (SharePreferenceUtil) and encrypted (SecurePreferences)
 * preference files.
 */
public interface PreferenceInterface {

    void remove(String key);

    void clear();

    boolean contains(String key);

    boolean getBoolean(String key, boolean defValue);

    float getFloat(String key, float defValue);

    int getInt(String key, int defValue);

    long getLong(String key, long defValue);

    String getString(String key, String defValue);

    void putBoolean(String key, boolean value);

    void putFloat(String key, float value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putString(String key, String value);
}
