// Stand-in for the Weibo SDK 4.x entry point (com.sina.weibo.sdk.WbSdk): keeps the app's auth info.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    private static AuthInfo authInfo;

    /**
     * Only keeps the info and ignores the context, which the Weibo SDK uses to set itself up.
     */
    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

}
