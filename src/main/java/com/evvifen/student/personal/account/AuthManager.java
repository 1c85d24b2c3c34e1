/*
 * Keeps one lazily created instance, and hands a URL to IntentUtils.openDeviceLimitDialog using
 * the application instance as context. Any exception is printed rather than passed to the caller.
 */
package com.evvifen.student.personal.account;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.utils.IntentUtils;

public class AuthManager {

    private static AuthManager instance;

    private AuthManager() {
    }

    public static AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    @SuppressWarnings("all")
    public void openUrl(String url) {
        try {
            IntentUtils.openDeviceLimitDialog(CtoApplication.getInstance(),url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
