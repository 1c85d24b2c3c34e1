/*
 * Exposes a toast method to JavaScript in a WebView, showing the message as a centered toast via
 * the application instance.
 */
package com.evvifen.student.foundation;

import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import com.evvifen.student.CtoApplication;

@Keep
public class BaseJSBridge {
    @JavascriptInterface
    public void toast(String msg) {
        CtoApplication.getInstance().showCenterToast(msg);
    }
}
