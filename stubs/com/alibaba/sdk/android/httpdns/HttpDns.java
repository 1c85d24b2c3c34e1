// Stand-in for Aliyun HttpDNS entry point (com.alibaba.sdk.android.httpdns.HttpDns).
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public class HttpDns {

    private static HttpDnsService service;

    /**
     * Both arguments are ignored, unlike the SDK, which sets the service up for the given account.
     */
    public static synchronized HttpDnsService getService(Context context, String accountId) {
        if (service == null) {
            service = new HttpDnsService();
        }
        return service;
    }
}
