/*
 * Wraps a WebView that hosts the editor page and turns each Java call into a script on the page's
 * RE object. Every call goes through exec, which holds scripts back until onPageFinished, so
 * setters may be called right after setLoadUrl. Text arguments pass through escape before they are
 * placed inside single-quoted script strings. The page answers through the registered bridge
 * object, and reports text by navigating to the callback scheme, which the web view client
 * intercepts.
 */
package com.evvifen.student.bbs.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * The post editor: a web page (loaded with setLoadUrl) driven through the page's global RE
 * object. The page answers through BBSEditorJSBridge (window.BBSEditorJSBridge) and reports text
 * changes by loading "re-callback://" + the URL-encoded text. Calls made before the page has
 * loaded are run once it has.
 */
public class RichEditor extends WebView {

    /**
     * Marks a navigation as a text-change report rather than a page to load; everything after it
     * is the encoded text.
     */
    private static final String CALLBACK_SCHEME = "re-callback://";

    private final BBSEditorJSBridge jsBridge;
    /**
     * Set only by onPageFinished and cleared only by setLoadUrl; exec reads it to decide whether
     * to run a script now or retry.
     */
    private boolean pageFinished;
    private OnTextChangeListener textChangeListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    /**
     * Scripts and DOM storage are switched on because the editor page runs on its own scripts. The
     * bridge starts with no callback and is registered under the name the page calls;
     * setJsBridgeCallback fills the callback in later.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new EditorWebViewClient());
        jsBridge = new BBSEditorJSBridge(null);
        addJavascriptInterface(jsBridge, "BBSEditorJSBridge");
    }

    public void setLoadUrl(String url) {
        // Cleared before loading, so calls made while a new page loads wait for that page.
        pageFinished = false;
        loadUrl(url);
    }

    /**
     * Receives the page's callbacks; a callback that is also an OnTextChangeListener gets the
     * text changes too.
     */
    public void setJsBridgeCallback(BBSEditorJSBridge.JsCallback callback) {
        jsBridge.setJsCallback(callback);
        // A callback that also implements the listener replaces any listener set before it, and a
        // later setOnTextChangeListener overrides it again; other callbacks leave the listener as
        // it was.
        if (callback instanceof OnTextChangeListener) {
            textChangeListener = (OnTextChangeListener) callback;
        }
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.textChangeListener = listener;
    }

    /**
     * @param height editor height in dp
     */
    public void setEditorHeight(int height) {
        exec("javascript:RE.setHeight('" + height + "px');");
    }

    public void setPlaceholder(String placeholder) {
        exec("javascript:RE.setPlaceholder('" + escape(placeholder) + "');");
    }

    public void setForum(String id, String name) {
        exec("javascript:RE.setForum('" + escape(id) + "', '" + escape(name) + "');");
    }

    /**
     * Keeps the caret position so an image picked later goes where the caret was.
     */
    public void prepareInsertImage() {
        exec("javascript:RE.prepareInsert();");
    }

    public void saveEditorState() {
        exec("javascript:RE.prepareInsert();");
    }

    /**
     * @param width  display width in dp
     * @param height display height in dp
     */
    public void insertImage(String url, String alt, String id, int width, int height) {
        // Width and height are inserted unquoted, so the script receives them as numbers.
        exec("javascript:RE.insertImage('" + escape(url) + "', '" + escape(alt) + "', '" + escape(id)
                + "', " + width + ", " + height + ");");
    }

    /**
     * Asks the page for title, forum id and content; it answers through onRequestPostBBS.
     */
    public void requestPost() {
        exec("javascript:RE.requestPost();");
    }

    public void requestContent() {
        exec("javascript:RE.requestPost();");
    }

    /**
     * Called after the page reports a focus change: keeps the caret in view.
     */
    public void handleFocusChange() {
        requestLayout();
        exec("javascript:RE.scrollToCaret();");
    }

    public void refreshLayout() {
        handleFocusChange();
    }

    public void blur() {
        exec("javascript:RE.blurFocus();");
    }

    public void clearEditorFocus() {
        blur();
    }

    protected void exec(final String trigger) {
        // Until the page has loaded, each call re-posts itself every 100 ms and runs once the flag
        // is set; script results are ignored.
        if (pageFinished) {
            evaluateJavascript(trigger, null);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    exec(trigger);
                }
            }, 100);
        }
    }

    /**
     * Backslashes are doubled before quotes are escaped, so the backslash added for a quote is not
     * doubled again: it's becomes it\'s. Newlines become \n and carriage returns are dropped, so
     * the value stays on one script line.
     */
    private static String escape(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "");
    }

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    private class EditorWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Pending exec calls pick this up on their next retry.
            pageFinished = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.startsWith(CALLBACK_SCHEME)) {
                if (textChangeListener != null) {
                    try {
                        textChangeListener.onTextChange(URLDecoder.decode(url.substring(CALLBACK_SCHEME.length()), "UTF-8"));
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
