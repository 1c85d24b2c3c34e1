// Stand-in for the Weibo SDK 4.x SSO handler (com.sina.weibo.sdk.auth.sso.SsoHandler). Weibo sign-in is not
// available in this build: authorize reports a failure to the listener (posted to the main thread).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {

    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(final WbAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onFailure(new WbConnectErrorMessage("-1", "Weibo login not available")));
    }

    /**
     * Does nothing here, while the SDK's handler passes this activity result on to the auth
     * listener.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
