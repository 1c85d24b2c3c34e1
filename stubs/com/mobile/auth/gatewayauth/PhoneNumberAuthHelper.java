// Stand-in for Aliyun one-key phone login (com.mobile.auth.gatewayauth.PhoneNumberAuthHelper). The carrier
// gateway is not available in this build: a token request fails (posted to the main thread) with the SDK's
// "cannot open auth page" code, so callers fall back to SMS login.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PhoneNumberAuthHelper {

    private static PhoneNumberAuthHelper instance;
    private TokenResultListener listener;

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public void getLoginToken(Context context, int timeout) {
        final TokenResultListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(
                () -> l.onTokenFailed("{\"code\":\"600002\",\"msg\":\"one-key login not available\"}"));
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }
}
