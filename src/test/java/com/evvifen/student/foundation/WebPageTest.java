/*
 * Tests the in-app web page screen under Robolectric: opening the blog page through IntentUtils,
 * the URL its WebView loads, and methods the page can call. Those methods live on the JavaScript
 * interface registered as WebViewJavascriptBridge and are invoked by reflection, as page script
 * would call them. Each activity they start is read back from the page activity's shadow. The
 * findWebView helper walks the decor view to reach the WebView.
 */
package com.evvifen.student.foundation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.lecturer.RevisionLecturerDetailActivity;
import com.evvifen.student.personal.account.auth_code.OneKeyLoginActivity;
import com.evvifen.student.utils.IntentUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A web page opened from the app (the feed's blog label) and the calls its page makes into the app. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * WebView found, or null when the tree holds none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void blogLinkOpensTheServersPageAndThePageCanOpenAppScreens() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // What the featured feed's blog label does.
        IntentUtils.openWebviewPage(host, new UrlGenerator().buildBlogUrl((String) null), host.getString(R.string.blog_title), false);
        Intent open = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), open.getComponent().getClassName());

        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, open).setup().get();
        WebView webView = findWebView(page.getWindow().getDecorView());
        String url = Shadows.shadowOf(webView).getLastLoadedUrl();
        // The loaded URL must start with the test server's base URL and carry m=toblog; the URL
        // itself is the failure message.
        assertTrue(url, url.startsWith(app.server.baseUrl()) && url.contains("m=toblog"));
        // Fetches the page from the test server to check it serves the blog content.
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("toblog") && html.contains("blogindex"));
        }

        Object bridge = Shadows.shadowOf(webView).getJavascriptInterface("WebViewJavascriptBridge");
        // The lecturer id is passed as the string "12", as page script would send it.
        bridge.getClass().getMethod("handlerJumpLecturerDetailClick", String.class).invoke(bridge, "12");
        assertEquals(RevisionLecturerDetailActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The coupon page needs a login: logged out, the login screen opens.
        bridge.getClass().getMethod("handlerJumpCouponListClick").invoke(bridge);
        assertEquals(OneKeyLoginActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** A page's call to open another page adds the session key for the app's own server only. */
    @Test
    public void pageOpenedFromAPageGetsTheKeyOnlyOnTheAppsServer() throws Exception {
        // Opens the page directly, giving its URL through the URL_KEY extra.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("URL_KEY", app.server.baseUrl() + "?do=other&m=toblog");
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, open).setup().get();
        Object bridge = Shadows.shadowOf(findWebView(page.getWindow().getDecorView())).getJavascriptInterface("WebViewJavascriptBridge");
        bridge.getClass().getMethod("handleJumpNormalWebView", String.class).invoke(bridge, app.server.baseUrl() + "?a=1");
        // For a URL on the app's own server that already has a query, user_key is appended after
        // an ampersand.
        assertEquals(app.server.baseUrl() + "?a=1&user_key=", Shadows.shadowOf(page).getNextStartedActivity().getStringExtra("URL_KEY"));
        bridge.getClass().getMethod("handleJumpNormalWebView", String.class).invoke(bridge, "https://other.example/p?a=1");
        // A URL on another host passes through unchanged.
        assertEquals("https://other.example/p?a=1", Shadows.shadowOf(page).getNextStartedActivity().getStringExtra("URL_KEY"));
    }
}
