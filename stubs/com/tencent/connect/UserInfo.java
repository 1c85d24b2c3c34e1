// Stand-in for the QQ Connect SDK's user-info request (com.tencent.connect.UserInfo). The QQ open API is not
// reachable in this build: the request reports an error to the listener.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        // The stored token is never read here, while the SDK sends it with the request for the
        // user's profile.
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onError(new UiError(-6, "QQ user info not available", "QQ open API not available")));
    }
}
