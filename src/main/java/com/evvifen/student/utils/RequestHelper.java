/*
 * Builds request parameters from name/value lists and sends them as GET requests for the older
 * screens. Callers build pairs with buildParams and then call sendRequest or request. The pairs
 * are copied into a map sorted by name before HttpUtils adds the common fields and queues the
 * call, so the order the caller gave is not kept.
 */
package com.evvifen.student.utils;

import android.content.Context;

import com.evvifen.student.utils.net.HttpResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;

import java.util.ArrayList;
import java.util.TreeMap;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

/**
 * The older screens' requests: a flat {name, value, ...} array becomes a list of pairs, which is
 * sent as a GET to the server ({@link Constant.Address#baseUrl}) with the common fields and the
 * sign added ({@link HttpUtils#addChannelParams}). The handler gets the reply on the main thread.
 */
public class RequestHelper {

    /** Pairs from {name, value, name, value, ...}; a null value is taken as empty, an odd last entry is dropped. */
    public static ArrayList<BasicNameValuePair> buildParams(String... keyVals) {
        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        if (keyVals != null) {
            // Stepping by two while a full pair remains drops an odd last entry, so ("a", "1",
            // "b") gives only a=1. A null array gives an empty list.
            for (int i = 0; i + 1 < keyVals.length; i += 2) {
                params.add(new BasicNameValuePair(keyVals[i], keyVals[i + 1] == null ? "" : keyVals[i + 1]));
            }
        }
        return params;
    }

    /**
     * Sends the pairs. signed tells that they already carry the generated statistics fields
     * (PvParameterGenerate); the common fields and the sign are added either way.
     */
    public static void sendRequest(Context context, ArrayList<BasicNameValuePair> params, HttpResponseHandler handler, boolean signed) {
        // Both overloads end in the same call, so the reply reaches handler the same way.
        sendRequest(params, handler);
    }

    /** Sends the pairs. */
    public static void sendRequest(ArrayList<BasicNameValuePair> params, HttpResponseHandler handler) {
        HttpUtils.enqueueGet(Constant.Address.baseUrl, HttpUtils.addChannelParams(toMap(params)), handler);
    }

    /** The pairs by name (a later pair of the same name wins). */
    public static TreeMap<String, String> toMap(ArrayList<BasicNameValuePair> params) {
        // TreeMap sorts by name and keeps one value per name, so pairs a=1, b=2, a=3 give {a=3,
        // b=2}. params must not be null, because the loop would throw.
        TreeMap<String, String> map = new TreeMap<>();
        for (BasicNameValuePair pair : params) {
            map.put(pair.getName(), pair.getValue());
        }
        return map;
    }

    /** Same as {@link #sendRequest(Context, ArrayList, HttpResponseHandler, boolean)}. */
    public static void request(Context context, ArrayList<BasicNameValuePair> params, HttpResponseHandler handler, boolean signed) {
        sendRequest(context, params, handler, signed);
    }
}
