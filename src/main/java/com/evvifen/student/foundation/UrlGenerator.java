/*
 * Builds query URLs for server-side jump targets (web pages, blog, education, credit, prize,
 * conversion) and opens the credit and prize pages in a web view. Each builder joins a target
 * string and the logged-in user id (empty when logged out) with the "{SY}" separator. It takes one
 * fresh timestamp and scrambles the joined text with an MD5 of that timestamp plus the app key.
 * The scrambled text goes in as parameter "g", and the same timestamp goes in as "t" and to
 * HttpUtils.buildNameValuePairs. HttpUtils then turns the list into a URL. The timestamp is read
 * only once per URL so that all three uses match.
 */
package com.evvifen.student.foundation;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.foundation.encryption.function.util.Base64Utils;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.net.BasicNameValuePair;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.Md5;

import java.util.ArrayList;

public class UrlGenerator {
    /**
     * Target used by the credit, prize, conversion and prize-query builders; openCreditPage
     * repeats the same literal inline.
     */
    private static final String PRIZE_URL = "http://edu.example/prize/id-28.html";
    /**
     * Joined to the timestamp before hashing, so changing it changes every "g" value produced.
     */
    private static final String APP_KEY = "YOUR_APP_KEY";


    /**
     * 根据suffix 区分跳转的链接
     */
    public String buildJumpUrl(String suffix) {
        // When logged out, the path ends with the separator.
        String path = suffix + "{SY}" + getUserIdOrEmpty();
        String timestamp = HttpUtils.getTimestamp();
        // The pairs are a flat array of alternating keys and values; "m" picks the server target.
        ArrayList<BasicNameValuePair> params = HttpUtils.buildNameValuePairs(new String[]{"do", "other", "m", "jumpwapview", "g", scrambleWithMd5(path, timestamp, APP_KEY), "t", timestamp}, timestamp);
        return HttpUtils.buildLegacyUrl(params);
    }

    public String buildBlogUrl(@Nullable String suffix) {
        // A null suffix falls back to "blogindex".
        if (suffix == null) suffix = "blogindex";
        String path = suffix + "{SY}" + getUserIdOrEmpty();
        String timestamp = HttpUtils.getTimestamp();
        ArrayList<BasicNameValuePair> params = HttpUtils.buildNameValuePairs(new String[]{"do", "other", "m", "toblog", "g", scrambleWithMd5(path, timestamp, APP_KEY), "t", timestamp}, timestamp);
        return HttpUtils.buildLegacyUrl(params);
    }

    /**
     * 根据suffix 区分跳转的链接
     * 在这个方法里加入device info 等信息
     */
    public String buildDeviceJumpUrl(String suffix) {
        // Unlike the other builders, suffix is left out of the scrambled path and sent as a plain
        // parameter; the path holds only the separator and user id.
        String path = "{SY}" + getUserIdOrEmpty();
        String timestamp = HttpUtils.getTimestamp();
        String encodeStr = scrambleWithMd5(path, timestamp, APP_KEY);
        CtoApplication.getInstance().getConfigMap();
        // Device fields are read from the application config on every call; device_id is the
        // Settings.Secure ANDROID_ID.
        ArrayList<BasicNameValuePair> params = HttpUtils.buildNameValuePairs(new String[]{
                "do",
                "other",
                "m",
                "jumpwapview",
                "g",
                encodeStr,
                "t",
                timestamp,
                "suffix",
                suffix,
                "device_cat",
                CtoApplication.getConfigValue("device_cat"),
                "mac",
                CtoApplication.getConfigValue("mac"),
                "device_type",
                CtoApplication.getConfigValue("device_type"),
                "device_brand",
                CtoApplication.getConfigValue("device_brand"),
                "lal",
                CtoApplication.getConfigValue("lal"),
                "os",
                CtoApplication.getConfigValue("os"),
                "os_ver",
                CtoApplication.getConfigValue("os_ver"),
                "nettype",
                CtoApplication.getConfigValue("nettype"),
                "device_id",
                Settings.Secure.getString(CtoApplication.getInstance().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID)

        }, timestamp);
        // This builder uses HttpUtils.buildUrl, while every other one uses buildLegacyUrl.
        return HttpUtils.buildUrl(params);
    }

    public String buildEduUrl(@Nullable String suffix) {
        String path = suffix + "{SY}" + getUserIdOrEmpty();
        String timestamp = HttpUtils.getTimestamp();
        ArrayList<BasicNameValuePair> params = HttpUtils.buildNameValuePairs(
                new String[]{"do", "other", "m", "toedu", "g", scrambleWithMd5(path, timestamp, APP_KEY), "t", timestamp}, timestamp);
        return HttpUtils.buildLegacyUrl(params);
    }

    private static String getUserIdOrEmpty() {
        // Login is checked on each call, so every URL reflects the current session.
        return Constant.isLogin() ? Constant.getUserId() : "";
    }

    /**
     * 拼凑接口地址。
     *
     * @return 返回拼凑好的url
     */
    public String buildSuffixJumpUrl(String urlForEncrypt, String suffix) {
        // urlForEncrypt is scrambled into "g", while suffix is sent as plain text.
        String path = urlForEncrypt + "{SY}" + getUserIdOrEmpty();
        String timestamp = HttpUtils.getTimestamp();
        ArrayList<BasicNameValuePair> params = HttpUtils.buildNameValuePairs(new String[]{"do", "other", "m", "jumpwapview", "g", scrambleWithMd5(path, timestamp, APP_KEY), "t", timestamp, "suffix", suffix}, timestamp);
        return HttpUtils.buildLegacyUrl(params);
    }

    public void openCreditPage(Context context) {
        String path = "http://edu.example/prize/id-28.html" + "{SY}" + getUserIdOrEmpty();
        String timestamp = HttpUtils.getTimestamp();
        ArrayList<BasicNameValuePair> params = HttpUtils.buildNameValuePairs(new String[]{"do", "other", "m", "credit", "g", scrambleWithMd5(path, timestamp, APP_KEY), "t", timestamp}, timestamp);
        // Without a network connection a toast is shown and nothing opens; with a connection, an
        // empty URL gives the request-failed toast.
        if (CheckUtils.isNetworkAvailable(context)) {
            String giftUrl = HttpUtils.buildLegacyUrl(params);
            if (!TextUtils.isEmpty(giftUrl)) {
                IntentUtils.openWebviewPage(context, giftUrl, null, true);
            } else {
                Toast.makeText(context, R.string.request_failed_notice, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 创建中间页请求串
     *
     * @return g=xxx&t=xxx
     */
    public static String buildPrizeQuery() {
        String path = PRIZE_URL + "{SY}" + getUserIdOrEmpty();
        String timestamp = HttpUtils.getTimestamp();
        // Returns only the query string, built from the same g/t pair the URL builders use.
        return "g=" + scrambleWithMd5(path, timestamp, APP_KEY) + "&t=" + timestamp;
    }

    /**
     * 创建兑换的url
     */
    public String buildConvertUrl() {
        String path = PRIZE_URL + "{SY}" + getUserIdOrEmpty();
        String timestamp = HttpUtils.getTimestamp();
        ArrayList<BasicNameValuePair> params = HttpUtils.buildNameValuePairs(new String[]{"do", "other", "m", "converts", "g", scrambleWithMd5(path, timestamp, APP_KEY), "t", timestamp}, timestamp);
        return HttpUtils.buildLegacyUrl(params);
    }

    public void openPrizePage(Context context, boolean showNewUserCoupon) {
        String path = PRIZE_URL + "{SY}" + getUserIdOrEmpty();
        String timestamp = HttpUtils.getTimestamp();
        ArrayList<BasicNameValuePair> params = HttpUtils.buildNameValuePairs(new String[]{"do", "other", "m", "prize", "g", scrambleWithMd5(path, timestamp, APP_KEY), "t", timestamp}, timestamp);
        if (CheckUtils.isNetworkAvailable(context)) {
            String giftUrl = HttpUtils.buildLegacyUrl(params);
            if (!TextUtils.isEmpty(giftUrl)) {
                // Starts WebviewActivity directly so it can add the gift flags, including whether
                // to show the new-user coupon dialog.
                Intent intent = new Intent(context, WebviewActivity.class);
                intent.putExtra("URL_KEY", giftUrl);
                intent.putExtra("from_gift", true);
                intent.putExtra("show_new_user_dialog", showNewUserCoupon);
                intent.putExtra("show_",true);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, R.string.request_failed_notice, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 组合加密算法：按 MD5 串的每个字符把该字符插入 path，再做 Base64
     */
    private static String scrambleWithMd5(@NonNull String path, @NonNull String timestamp, @NonNull String appKey) {
        // The insertion key is the MD5 of timestamp plus app key, so it changes with every
        // timestamp.
        String md5String = timestamp + appKey;
        md5String = Md5.md5Hex(md5String);
        // A null digest makes the whole "g" value null.
        if (md5String == null) return null;
        String result = path;
        char[] mdArray = md5String.toCharArray();
        for (char cha : mdArray) {
            // Each digest character is inserted at its char code modulo the current length, and
            // the length grows by one each step; e.g. with length 10, 'a' (97) goes in at index 7,
            // then '3' (51) at 51 % 11 = 7. Every caller's path contains "{SY}", so the length is
            // never zero.
            int position = cha % result.length();
            result = result.substring(0, position) + cha + result.substring(position);
        }
        // Base64 is applied only after every character has been inserted.
        result = Base64Utils.encode(result);
        return result;
    }
}
