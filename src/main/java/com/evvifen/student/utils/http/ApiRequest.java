/*
 * Both methods only delegate. buildParameters reuses RequestHelper's pairing. post turns the pairs
 * into a map, lets HttpUtils add channel parameters, and sends the request asynchronously; the
 * reply reaches handler.
 */
package com.evvifen.student.utils.http;

import android.content.Context;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.RequestHelper;
import com.evvifen.student.utils.net.HttpResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;

import java.util.ArrayList;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

/**
 * The older fragments' requests: pairs as in {@link RequestHelper}, sent as a form POST.
 */
public class ApiRequest {

    /** Same as {@link RequestHelper#buildParams}. */
    public static ArrayList<BasicNameValuePair> buildParameters(String... keyVals) {
        return RequestHelper.buildParams(keyVals);
    }

    /**
     * Sends the pairs as a form POST to the server, with the common fields and the sign added.
     * signed: as in {@link RequestHelper#sendRequest(Context, ArrayList, HttpResponseHandler, boolean)}.
     */
    public static void post(Context context, ArrayList<BasicNameValuePair> params, HttpResponseHandler handler, boolean signed) {
        // Order matters: the pairs become a map first, so that addChannelParams can add its
        // entries before the request to Constant.Address.baseUrl goes out.
        HttpUtils.requestAsync(Constant.Address.baseUrl, HttpUtils.addChannelParams(RequestHelper.toMap(params)), handler);
    }
}
