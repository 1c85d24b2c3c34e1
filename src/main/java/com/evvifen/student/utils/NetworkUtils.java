/*
 * Answers whether the device is online, whether it is on Wi-Fi (through CheckUtils), and whether a
 * string is worth sending in a request. The connectivity checks return false instead of failing
 * when the context or the system service is missing.
 */
package com.evvifen.student.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * Network state and small checks used around requests.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // With no default network the active info is null, which gives false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** On Wi-Fi (or Ethernet): as CheckUtils.isWifiConnected. */
    public static boolean isWifiConnected(Context context) {
        return CheckUtils.isWifiConnected(context);
    }

    /**
     * A value worth sending: not null, not empty and not the text "null".
     */
    public static boolean hasValue(String value) {
        // Only empty text and the exact lower-case "null" are rejected, so " " and "NULL" both
        // count as values.
        return !TextUtils.isEmpty(value) && !"null".equals(value);
    }
}
