/*
 * Resolves host names for OkHttp through Alibaba HTTPDNS and falls back to the system resolver.
 * lookup asks the HttpDnsService for an IP without blocking, returns that address when it is
 * ready, and otherwise returns Dns.SYSTEM's answer. getInstance keeps one shared resolver, built
 * from the first Context it receives.
 */
package com.evvifen.student.utils.net;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class CtoDns implements Dns {
    public static final String TAG = "CtoDns";
    private static CtoDns instance;
    HttpDnsService httpDns;

    public static CtoDns getInstance(Context context) {
        if (instance == null) {
            instance = new CtoDns(context);
        }
        return instance;
    }

    public CtoDns(Context context) {
        // 参数为使用 HTTPDNS 服务的应用 accountID
        httpDns = HttpDns.getService(context, "YOUR_HTTPDNS_ACCOUNT_ID");
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // 通过异步解析接口获取 IP
        String ip = httpDns.getIpByHostAsync(hostname);
        // A null result, such as a host not resolved yet, falls through to system DNS. Otherwise
        // the IP string is wrapped as a one-item list.
        if (ip != null) {
            return Arrays.asList(InetAddress.getAllByName(ip));
        } else {
            // 返回空 使用 Android 系统自带 DNS 结果
            return Dns.SYSTEM.lookup(hostname);
        }

    }
}
