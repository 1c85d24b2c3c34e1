// Stand-in for xUtils 2's HTTP entry point (com.lidroid.xutils.HttpUtils). Only file downloads are used: each
// runs as an HttpHandler on a shared thread pool whose size follows configRequestThreadPoolSize.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {

    private static final int DEFAULT_POOL_SIZE = 3;
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(DEFAULT_POOL_SIZE, DEFAULT_POOL_SIZE,
            30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private int retryCount = 3;
    private int connectTimeout = 15000;
    private int soTimeout = 15000;

    public HttpUtils() {
    }

    public HttpUtils(int connTimeout) {
        this.connectTimeout = connTimeout;
        this.soTimeout = connTimeout;
    }

    public HttpUtils configRequestThreadPoolSize(int size) {
        if (size > 0) {
            synchronized (EXECUTOR) {
                if (size > EXECUTOR.getMaximumPoolSize()) {
                    EXECUTOR.setMaximumPoolSize(size);
                    EXECUTOR.setCorePoolSize(size);
                } else {
                    EXECUTOR.setCorePoolSize(size);
                    EXECUTOR.setMaximumPoolSize(size);
                }
            }
        }
        return this;
    }

    public HttpUtils configRequestRetryCount(int count) {
        this.retryCount = count;
        return this;
    }

    public HttpUtils configTimeout(int timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        return this;
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callback) {
        return download(url, target, false, false, callback);
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callback) {
        return download(url, target, autoResume, false, callback);
    }

    /**
     * Only GET downloads without request parameters are offered here, while xUtils also has
     * download overloads that take an HttpMethod and RequestParams.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        if (url == null) throw new IllegalArgumentException("url may not be null");
        if (target == null) throw new IllegalArgumentException("target may not be null");
        HttpHandler<File> handler = new HttpHandler<>(url, target, autoResume, autoRename, retryCount,
                connectTimeout, soTimeout, callback);
        EXECUTOR.execute(handler);
        return handler;
    }
}
