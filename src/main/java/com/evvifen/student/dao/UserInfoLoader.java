/*
 * Restores the current user when the app starts. It reads the saved user JSON only when the login
 * flag is set. It tries the encrypted preferences first and then the config preferences. It sets
 * the app's user info and id, or falls back to the device token as the id. The callback runs
 * synchronously on the caller's thread.
 */
package com.evvifen.student.dao;

import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.personal.UserInfoBean;
import com.google.gson.Gson;

/**
 * Puts the user of this device back in place: the stored logged-in user (its JSON under "info"),
 * or, when nobody is logged in, the device id as the user id.
 */
public class UserInfoLoader {

    /**
     * Told what was loaded; the user is null when nobody is logged in.
     */
    public interface Callback {
        void onLoaded(UserInfoBean userInfo);
    }

    private final Callback callback;

    public UserInfoLoader(Callback callback) {
        this.callback = callback;
    }

    public void load() {
        CtoApplication app = CtoApplication.getInstance();
        UserInfoBean userInfo = null;
        if (app.getNormalPrefs().isLoggedIn()) {
            // The encrypted store is read first. The config store is used only when it holds
            // nothing.
            String json = app.getSystemEncryptPrefs().getPreferences().getString("info", null);
            if (TextUtils.isEmpty(json)) {
                json = app.getConfigPrefs().getString("info");
            }
            if (!TextUtils.isEmpty(json)) {
                userInfo = new Gson().fromJson(json, UserInfoBean.class);
            }
        }
        // A parsed user counts only when it has a non-empty user id. Otherwise the device token
        // becomes the user id. If the token is also empty, the app's user id is left as it was.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId())) {
            app.setUserInfo(userInfo);
            app.setUserId(userInfo.getUserId());
        } else if (!TextUtils.isEmpty(app.getDeviceToken())) {
            app.setUserId(app.getDeviceToken());
        }
        if (callback != null) {
            // The callback can receive a parsed user whose id was empty, even though that user was
            // not set on the app.
            callback.onLoaded(userInfo);
        }
    }
}
