// Stand-in for the QQ Connect SDK entry point (com.tencent.tauth.Tencent). QQ sign-in is not available in this
// build: login/reAuth report an error to the listener (posted to the main thread), as the SDK does when QQ
// cannot be reached. Tokens handed in by the app are kept.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private static Tencent instance;
    private final QQToken token;

    private Tencent(String appId) {
        this.token = new QQToken(appId);
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        if (instance == null || !java.util.Objects.equals(appId, instance.token.getAppId())) {
            instance = new Tencent(appId);
        }
        return instance;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        notAvailable(listener);
        return -1;
    }

    public int reAuth(Activity activity, String scope, IUiListener listener) {
        notAvailable(listener);
        return -1;
    }

    private static void notAvailable(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onError(new UiError(-6, "QQ login not available", "QQ is not installed")));
    }

    /**
     * Always answers false and never calls the listener, while the SDK passes a returning login
     * result to the listener.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public String getOpenId() {
        return token.getOpenId();
    }
}
