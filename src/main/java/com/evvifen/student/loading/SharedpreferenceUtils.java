/*
 * A small key-value store that wraps the SharedPreferences file named MAC_ID_PREFS. Each write is
 * committed at once. A missing string reads as "" and a missing boolean reads as false.
 */
package com.evvifen.student.loading;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存工具类
 */

public class SharedpreferenceUtils {

    /**
     * These are static, so every call to the constructor replaces them for all instances.
     */
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    private static SharedpreferenceUtils instance;

    public static final String MAC_ID_PREFS = "MAC_ID";
    public static final String MAC_ID_KEY = "MAC_ID_KEY";

    public static final String PERSONAL_NEW_KEY = "personal_new_key";//new数据
    public static final String ZERO_VALUE = "0";
    public static final String FIRST_SIGN_IN_CLICK_KEY = "FIRST_SIGN_IN_CLICK";//记录是否点击过签到
    public static final String CE_MODE_KEY = "CE_MODE";
    public static final String PERSONAL_UP_KEY = "personal_up";
    public static final String RED_DOT_KEY = "personal_red_dot";//推荐码红点


    /**
     * Builds the instance on the first call only and keeps that context; this check is not
     * synchronized.
     */
    public static SharedpreferenceUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SharedpreferenceUtils(context);
        }

        return instance;
    }

    public SharedpreferenceUtils(Context context) {
        preferences = context.getSharedPreferences(MAC_ID_PREFS, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }


    public void putString(String key, String value) {
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, and its success result is ignored.
        editor.commit();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key,false);
    }
}
