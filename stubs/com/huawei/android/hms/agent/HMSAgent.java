// Stand-in for Huawei's HMSAgent helper (com.huawei.android.hms.agent.HMSAgent). HMS Core is not part of this
// build: connect reports a failure code (posted to the main thread), sign-in reports a failure with no account.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;

public final class HMSAgent {

    /** Non-zero result: no HMS connection. */
    public static final int NO_CONNECTION = -1005;

    /**
     * Ignores the activity; the real helper connects through it.
     */
    public static void connect(Activity activity, final ConnectHandler handler) {
        if (handler != null) {
            new Handler(Looper.getMainLooper()).post(() -> handler.onConnect(NO_CONNECTION));
        }
    }

    public static final class Hwid {

        /**
         * forceLogin is ignored; no sign-in page opens.
         */
        public static void signIn(boolean forceLogin, final SignInHandler handler) {
            if (handler != null) {
                new Handler(Looper.getMainLooper()).post(() -> handler.onResult(NO_CONNECTION, null));
            }
        }
    }
}
