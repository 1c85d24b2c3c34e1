// Stand-in for Aliyun HttpDNS (com.alibaba.sdk.android.httpdns.HttpDnsService).
// It resolves nothing, so callers fall back to the system resolver.
package com.alibaba.sdk.android.httpdns;

public class HttpDnsService {

    HttpDnsService() {
    }

    /**
     * Always null, whereas the Aliyun service returns the address it has resolved and cached for
     * the host.
     */
    public String getIpByHostAsync(String host) {
        return null;
    }
}
