/*
 * Receives calls from the editor page's JavaScript and forwards each one to a JsCallback; when no
 * callback is set, the call is dropped.
 */
package com.evvifen.student.bbs.editor;

import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import com.evvifen.student.foundation.BaseJSBridge;

@Keep
public class BBSEditorJSBridge extends BaseJSBridge {
    private JsCallback mJsCallback;

    public BBSEditorJSBridge(JsCallback callback) {
        super();
        mJsCallback = callback;
    }

    @JavascriptInterface
    public void hasEditorFocus(boolean isFocused) {
        if (null != mJsCallback) {
            mJsCallback.onEditorFocusChanged(isFocused);
        }
    }

    @JavascriptInterface
    public void onChangeForum(String fid, String name) {
        if (null != mJsCallback) {
            mJsCallback.onForumChanged(fid, name);
        }
    }

    @JavascriptInterface
    public void onRemoveClick(String uri) {
        if (null != mJsCallback) {
            mJsCallback.onImageRemoved(uri);
        }
    }

    @JavascriptInterface
    public void onRequestPostBBS(String title, String forumId, String content) {
        if (null != mJsCallback) {
            mJsCallback.onRequestPost(title, forumId, content);
        }
    }

    public void setJsCallback(JsCallback jsCallback) {
        this.mJsCallback = jsCallback;
    }

    public interface JsCallback {
        void onRequestPost(String title, String forumId, String content);
        void onForumChanged(String id, String name);
        void onImageRemoved(String uri);
        void onEditorFocusChanged(boolean hasFocus);
    }
}
