/*
 * The four public methods all route to loadContent. It tests the text against one regular
 * expression and shows either the WebView with its judge view or the TextView, hiding the others.
 * Each view is touched only when it is non-null.
 */
package com.evvifen.student.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * Shows question text either as plain text or, when it carries markup, in a WebView.
 */
public class WebViewUtils {

    /**
     * Matches an opening tag such as "<br>" or "<p class=x>", a named entity such as "&nbsp;", or
     * a numeric one such as "&#160;". Plain "a < b" matches nothing and stays plain text.
     */
    private static final Pattern MARKUP = Pattern.compile("<\\s*[a-zA-Z][^>]*>|&[a-zA-Z]+;|&#\\d+;");

    /**
     * Markup goes to webView (textView hidden); anything else to textView (webView hidden).
     * judgeView, laid over the WebView to take its taps, is shown only with the WebView.
     */
    public static void loadContent(WebView webView, String content, TextView textView, View judgeView) {
        // A null content becomes empty, which has no markup and goes to the TextView.
        String text = content == null ? "" : content;
        boolean markup = MARKUP.matcher(text).find();
        // With markup but a null webView, the else branch runs and the raw markup is shown as
        // text.
        if (markup && webView != null) {
            webView.setVisibility(View.VISIBLE);
            // The background is made transparent so the page shows the layout behind it, as the
            // TextView does.
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            // The page has a null base URL and is read as UTF-8 HTML, the same encoding set on the
            // line above.
            webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
            if (judgeView != null) {
                judgeView.setVisibility(View.VISIBLE);
            }
        } else {
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }
            if (judgeView != null) {
                judgeView.setVisibility(View.GONE);
            }
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(TextUtils.isEmpty(text) ? "" : text);
            }
        }
    }

    public static void loadHtml(WebView webView, String content, TextView textView, View judgeView) {
        loadContent(webView, content, textView, judgeView);
    }

    public static void loadWebContent(WebView webView, String content, TextView textView, View judgeView) {
        loadContent(webView, content, textView, judgeView);
    }

    public static void showHtml(WebView webView, String content, TextView textView, View judgeView) {
        loadContent(webView, content, textView, judgeView);
    }
}
