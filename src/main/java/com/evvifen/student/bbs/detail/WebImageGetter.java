/*
 * Holds one lazily created OkHttp client that WebViewImageLoader shares for image downloads, with
 * 30-second connect, read and write timeouts, retry on connection failure, and a disk cache when
 * external storage is available.
 */
package com.evvifen.student.bbs.detail;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.utils.Constant;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * 功能：WebView加载的俩片使用OkHttp下载
 */
public class WebImageGetter {

    public static WebImageGetter instance;
    private final OkHttpClient client;

    private WebImageGetter() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 各项超时均设为30秒
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30,TimeUnit.SECONDS);
        builder.writeTimeout(30,TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        try {
            // The 50 MB (52,428,800 bytes) cache lives in WebViewImage under the external cache
            // dir. If that dir is null or creating the cache throws, the client is built without a
            // cache.
            if (CtoApplication.getInstance().getExternalCacheDir() != null)
                builder.cache(new Cache(new File(CtoApplication.getInstance().getExternalCacheDir().getPath(), "WebViewImage/"), 50 * 1024 * 1024));
        } catch (Exception e) {
            e.printStackTrace();
        }
        client = builder.build();

        // Also creates the folder where WebViewImageLoader keeps downloaded files, so it exists
        // before the first download.
        File file = new File(Constant.WEB_IMG_SAVE_PATH);
        if(!file.exists())file.mkdirs();
    }

    public static WebImageGetter getInstance() {
        if (instance == null){
            instance = new WebImageGetter();
        }
        return instance;
    }

    public OkHttpClient getClient(){
        return client;
    }

}
