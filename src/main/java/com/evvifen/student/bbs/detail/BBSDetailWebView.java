/*
 * Displays a forum post's HTML inside a page built around it, loading scripts from the app's asset
 * folder. setHtml turns each img src into data-original so the jQuery lazyload plugin fetches
 * images as they scroll into view. Image URLs that the WebView then requests are served by
 * WebViewImageLoader, sized against maxWidth, and every link navigation goes to the listener
 * instead of loading. The client sets pageFinished when the detail page URL finishes loading, and
 * runJavascript waits on that flag so injected scripts such as stylesheets run only afterwards.
 */
package com.evvifen.student.bbs.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BBSDetailWebView extends WebView {

    /**
     * 详情html页面地址
     */
    private static final String DETAIL_PAGE_URL = "file:///android_asset/detail.html";


    private static final String TAG = "BBSDetailWebView";
    /**
     * 合法图片地址正则表达式
     */
    final Pattern imagePattern = Pattern.compile("(http|https)://\\S+.(jpg|png|gif|jpeg|webp|bmp|tiff)",
            Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 captures the literal attribute name src and group 2 its value, so only img tags
     * whose src is in double quotes match.
     */
    private Pattern imgTagPattern;
    /**
     * 是否加载完成
     */
    private boolean pageFinished;

    public BBSDetailWebView(Context context) {
        this(context, null);
    }

    public BBSDetailWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public BBSDetailWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // JavaScript is needed for the jQuery, lazyload and detail_func.js scripts in the page and
        // for the bridge below.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        getSettings().setSupportZoom(false);
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new MyWebViewClient());
        setPadding(0, 0, 0, 0);
        jsBridge = new DetailJSBridge(null);
        // Page scripts reach the bridge as window.DetailJSBridge. It starts with a null interface,
        // which setJsBridge supplies later.
        addJavascriptInterface(jsBridge,
                "DetailJSBridge");
        imgTagPattern = Pattern.compile("<img[^>]+(src)=\"([^\">]+)\"", Pattern.CASE_INSENSITIVE);
    }

    private void loadHtml(String html) {
        if (html == null) html = "";
        // The matcher keeps scanning the original string even though html is reassigned inside the
        // loop, so rewritten tags are never matched again.
        Matcher matcher = imgTagPattern.matcher(html);

        while (matcher.find()) {
            String imgTag = matcher.group();
            // Example: <img src="a.png"> becomes <img class="lazy img-responsive"
            // data-original="a.png">, which has no src left to load until lazyload copies
            // data-original. The html.replace on the next line rewrites every identical copy of
            // the tag at once.
            String newTag = imgTag.replace(matcher.group(1), "class=\"lazy img-responsive\" data-original");
            html = html.replace(imgTag, newTag);
        }

        // The post's markup comes from users: only scripts carrying this load's nonce (the page's
        // own below) run, so script tags and event attributes in the markup do not, and no base
        // tag in it can move the page's scripts elsewhere.
        String nonce = UUID.randomUUID().toString();
        String htmlContent = "<!DOCTYPE html>" +
                "<html>" +
                "<head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<meta http-equiv=\"Content-Security-Policy\" content=\"script-src 'nonce-" + nonce + "'; base-uri 'none'\">" +
                "<style>img{max-width: 100%; width:100%; height:auto;}*{margin:0px;}</style>" +
                "</head>" +
                "<body>" +
                "<div id=\"bbs_detail\" contenteditable=\"false\">" +
                html +
                "</div>" +
                "<script nonce=\"" + nonce + "\" type=\"text/javascript\" src=\"detail_func.js\"></script>" +
                "<script nonce=\"" + nonce + "\" src=\"jquery.min.js\" type=\"text/javascript\"></script>" +
                "<script nonce=\"" + nonce + "\" src=\"jquery.lazyload.js\"></script>" +
                "<script nonce=\"" + nonce + "\" type=\"text/javascript\" charset=\"utf-8\">" +
                "    $(function() {" +
                "        $(\"img.lazy\").lazyload({" +
                "            effect : \"fadeIn\"" +
                "        });" +
                "    });" +
                "</script>" +
                "<script nonce=\"" + nonce + "\" type=\"text/javascript\" charset=\"utf-8\">" +
                "    setImgClick();" +
                "</script>" +
                "</body>" +
                "</html>";
        JSHookAop.loadDataWithBaseURL(this, "file:///android_asset/", htmlContent, "text/html", "utf-8", null);
        // With the asset folder as base URL, the relative script paths detail_func.js,
        // jquery.min.js and jquery.lazyload.js resolve to files shipped in the app's assets.
        loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "utf-8", null);
    }

    /**
     * 执行js
     * @param script js代码
     */
    private void evaluateScript(String script) {
        // evaluateJavascript runs the string as code with no result callback. A leading
        // "javascript:" is then parsed as a statement label, so the same prefixed script works on
        // both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //注意：一般来说，如果你的minApi >=Build.VERSION_CODES.KITKAT，只需要调用如下方法就可以。
            this.evaluateJavascript(script, null);
        } else {
            //否则还是需要调用原来的方法执行js
            JSHookAop.loadUrl(this, script);
            // loadUrl runs script only because callers pass a "javascript:" URL, as
            // injectStylesheet does.
            loadUrl(script);
        }
    }

    //--------Public Method---------------

    /**
     * 设置webview事件监听
     * @param listener
     */
    public void setBBSDetailWebListener(BBSDetailWebListener listener){
        this.listener = listener;
    }

    /**
     * 加载html
     * @param html
     */
    public void setHtml(String html){
        loadHtml(html);
    }

    /**
     * JSBridge设置
     * @param jsInterface
     */
    public void setJsBridge(DetailJSBridge.DetailJSInterface jsInterface){
        // jsBridge is always non-null here because every constructor path creates it.
        jsBridge.setDetailJSInterface(jsInterface);
    }

    /**
     * 图片最大宽度
     * @param width
     */
    public void setMaxWidth(int width){
        // Until this is called maxWidth is 0. The value is read on each intercepted image request,
        // so it affects only images requested after the call.
        maxWidth = width;
    }

    /**
     * 注入CSS
     * @param url CSS文件地址
     */
    public void injectStylesheet(String url) {
        // url is spliced between double quotes without escaping, so it must not contain a double
        // quote.
        String style = "(function() {" +
                "    var head  = document.getElementsByTagName(\"head\")[0];" +
                "    var link  = document.createElement(\"link\");" +
                "    link.rel  = \"stylesheet\";" +
                "    link.type = \"text/css\";" +
                "    link.href = \"" + url + "\";" +
                "    link.media = \"all\";" +
                "    head.appendChild(link);" +
                "}) ();";

        runJavascript("javascript:" + style);
    }

    /**
     * 执行js脚本，如果页面没有加载则延迟执行
     * @param script js代码
     */
    protected void runJavascript(final String script) {
        // While pageFinished is false, the same script is reposted every 100 ms on the view's
        // message queue with no retry limit.
        if (pageFinished) {
            evaluateScript(script);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    runJavascript(script);
                }

            }, 100);
        }
    }


    private BBSDetailWebListener listener;
    private DetailJSBridge jsBridge;
    /**
     * Passed to WebViewImageLoader with each intercepted image URL.
     */
    private int maxWidth;

    public interface BBSDetailWebListener{
        /**
         * Receives every URL the page tries to navigate to, such as a tapped link.
         */
        void onUrlClick(String url);
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            Matcher m = imagePattern.matcher(url);
            if (m.find()) {
                WebResourceResponse response = WebViewImageLoader.getInstance().loadImage(url,maxWidth);
                if (response != null) return response;
            }
            return super.shouldInterceptRequest(view,url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from navigating away from the post. With no
            // listener set, the click is simply dropped.
            if (listener != null) listener.onUrlClick(url);
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view,url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Any other finished URL resets the flag to false, which keeps pending runJavascript
            // calls waiting.
            pageFinished = url.equalsIgnoreCase(DETAIL_PAGE_URL);
        }
    }

}
