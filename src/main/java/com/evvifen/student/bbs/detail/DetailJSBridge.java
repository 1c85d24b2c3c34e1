/*
 * Exposes methods that the detail page's scripts call through the DetailJSBridge JavaScript
 * object, and forwards image taps to the DetailJSInterface that BBSDetailWebView installs with
 * setJsBridge.
 */
package com.evvifen.student.bbs.detail;

import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import com.evvifen.student.foundation.BaseJSBridge;

/**
 * Keeps the class and its method names through code shrinking, so the names that scripts call
 * still exist.
 */
@Keep
public class DetailJSBridge extends BaseJSBridge{

    private DetailJSInterface mDetailJSInterface;

    public DetailJSBridge(DetailJSInterface jsInterface) {
        mDetailJSInterface = jsInterface;
    }

    @JavascriptInterface
    public void onWebResize() {
    }

    /**
     * html的图片点击回调
     * @param url 图片url
     * @param left 左
     * @param top 顶部
     */
    @JavascriptInterface
    public void onClickImage(final String url, final int left, final int top) {
        // With no interface set, the tap is dropped. This runs on a WebView background thread, so
        // implementations that touch views need to post to the main thread.
        if (mDetailJSInterface != null)
            mDetailJSInterface.onImageClick(url, left, top);
    }

    public void setDetailJSInterface(DetailJSInterface jsInterface) {
        mDetailJSInterface = jsInterface;
    }

    public interface DetailJSInterface {
        /**
         * 图片点击回调
         * @param url 图片url
         * @param left 左侧位置
         * @param top 顶部距离
         */
        void onImageClick(String url, int left, int top);
    }

}
