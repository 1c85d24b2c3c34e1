/*
 * Serves images that BBSDetailWebView intercepts, from a local file cache, downscaled and
 * recompressed for the page width. Each URL maps to a file named by the lowercase MD5 of the URL
 * under WEB_IMG_SAVE_PATH, and a missing or empty file is first fetched with the OkHttp client
 * from WebImageGetter. The file header is decoded to choose a sample size, then the bitmap is
 * re-encoded at quality 75 and returned as a WebResourceResponse, while GIFs are copied unchanged.
 * loadImage does all of this on the calling thread, whereas loadAsync streams it through a pipe
 * from a pool thread.
 */
package com.evvifen.student.bbs.detail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.WebResourceResponse;

import com.evvifen.student.foundation.CtoExecutors;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.Md5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 功能：下载WebView加载的俩片
 */
public class WebViewImageLoader {

    private static WebViewImageLoader instance;

    private final OkHttpClient client;
    private final Pattern urlPattern;
    /**
     * When false, loadImage returns the cached file byte for byte with no decoding.
     */
    private boolean compressImages = true;

    private WebViewImageLoader() {
        client = WebImageGetter.getInstance().getClient();

        urlPattern = Pattern.compile("http(.+)\\.(jpg|png|gif|jpeg|webp|bmp|tiff)\\?(.+)");
    }

    @Deprecated
    WebResourceResponse loadAsync(final String url, final int width) {
        // The pool thread writes into os while the WebView reads is. The response is returned
        // before any bytes exist, and the reader sees end of stream only when the finally block
        // closes os.
        final PipedOutputStream os = new PipedOutputStream();
        PipedInputStream is = null;
        try {
            is = new PipedInputStream(os);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String suffix = null;

        Matcher matcher = urlPattern.matcher(url);
        if (matcher.find() && matcher.groupCount() == 3) {
            suffix = matcher.group(2);
        } else {
            int index = url.lastIndexOf(".");
            if (index != -1)
                suffix = url.substring(index + 1);
        }

        CtoExecutors.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    String md5 = Md5.md5WithCharset(url, "utf-8").toLowerCase();
                    String path = Constant.WEB_IMG_SAVE_PATH + md5;

                    File directory = new File(Constant.WEB_IMG_SAVE_PATH);
                    if (!directory.exists()) directory.mkdirs();


                    File file = new File(path);
                    if (!file.exists() || file.length() <= 0) {
                        downloadTo(file, url);
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    options.inJustDecodeBounds = false;

                    String type = options.outMimeType;
                    int oldWidth  = options.outWidth;
                    // GIFs are never decoded, so their animation survives. PNGs no wider than
                    // width are also copied raw, while other narrow images are decoded at full
                    // size and recompressed.
                    if ("image/gif".equalsIgnoreCase(type)) {
                        copyFileTo(path, os);
                        return;
                    } else if (oldWidth > width) {
                        int sample = (int) Math.ceil(oldWidth / (float) width);
                        options.inSampleSize = sample;
                        bitmap = BitmapFactory.decodeFile(path, options);
                    } else if ("image/png".equals(options.outMimeType)) {
                        copyFileTo(path, os);
                        return;
                    } else {
                        options.inSampleSize = 1;
                        bitmap = BitmapFactory.decodeFile(path, options);
                    }

                    try {
                        compressBitmap(os, bitmap, options);
                        recycleBitmap(bitmap);
                        os.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If compression throws, the raw cached file is written to the pipe
                        // instead.
                        copyFileTo(path, os);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    recycleBitmap(bitmap);
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        String mime;
        // The MIME type here comes from the URL suffix, not from the file. Anything other than
        // png, jpg or gif is labelled image/jpeg.
        if ("png".equalsIgnoreCase(suffix)) {
            mime = "image/png";
        } else if ("jpg".equalsIgnoreCase(suffix)) {
            mime = "image/jpeg";
        } else if ("gif".equalsIgnoreCase(suffix)) {
            mime = "image/gif";
        } else {
            mime = "image/jpeg";
        }
        return new WebResourceResponse(mime, "UTF-8", is);
    }

    /**
     * Creation is checked twice inside a synchronized method. On first use the instance takes its
     * client from WebImageGetter.
     */
    public static synchronized WebViewImageLoader getInstance() {
        if (instance == null) {
            synchronized (WebViewImageLoader.class) {
                if (instance == null)
                    instance = new WebViewImageLoader();
            }
        }
        return instance;
    }

    /**
     * Returns null when the download or file access throws IOException, which makes
     * shouldInterceptRequest fall back to the WebView's own loading. Otherwise the whole encoded
     * image is buffered in memory.
     */
    public WebResourceResponse loadImage(final String url, final int width) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Bitmap bitmap = null;
        WebResourceResponse response = null;
        try {
            // The cache key depends only on the URL, so the same image requested at different
            // widths reuses one downloaded file and is rescaled each time.
            String md5 = Md5.md5WithCharset(url, "utf-8").toLowerCase();
            String filePath = Constant.WEB_IMG_SAVE_PATH + md5;

            File directory = new File(Constant.WEB_IMG_SAVE_PATH);
            if (!directory.exists()) directory.mkdirs();

            File file = new File(filePath);
            // An empty file counts as missing, so a zero-length leftover triggers a new download.
            if (!file.exists() || file.length() <= 0) {
                downloadTo(file, url);
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the width and MIME type from the header, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            options.inJustDecodeBounds = false;

            String type = options.outMimeType;
            int oldWidth  = options.outWidth;
            if (!compressImages) {
                copyFileTo(filePath, os);
            } else {
                long time = System.currentTimeMillis();
                if ("image/gif".equalsIgnoreCase(type)) {
                    copyFileTo(filePath, os);
                } else {
                    if (oldWidth > width) {
                        // The sample size is the width ratio rounded up: a 2000-pixel image at
                        // width 720 gives ceil(2.78) = 3. The decoder may round that down to a
                        // power of two, here 2, which decodes 1000 pixels wide.
                        int sample = (int) Math.ceil(oldWidth / (float) width);
                        options.inSampleSize = sample;
                        bitmap = BitmapFactory.decodeFile(filePath, options);
                    } else {
                        options.inSampleSize = 1;
                        bitmap = BitmapFactory.decodeFile(filePath, options);
                    }
                    try {
                        compressBitmap(os, bitmap, options);
                    } catch (Exception e) {
                        e.printStackTrace();
                        copyFileTo(filePath, os);
                    }
                }
            }
            // Unlike loadAsync, the MIME type comes from the decoded file header rather than the
            // URL.
            response = new WebResourceResponse(type, "UTF-8", new ByteArrayInputStream(os.toByteArray()));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The bytes are already copied into the response, so the bitmap is no longer needed
            // when it is recycled here.
            recycleBitmap(bitmap);
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
    }

    private void downloadTo(File file, String url) throws IOException {
        OutputStream os = null;
        InputStream is = null;
        // done becomes true only after the full body is written, so any failure deletes the
        // partial file and the next request downloads again.
        boolean done = false;
        try {
            Request request = new Request.Builder().url(url).build();
            Response response = client.newCall(request).execute();

            // A non-2xx status throws before the file is created or opened.
            if (response.isSuccessful()) {
                is = response.body().byteStream();
            } else {
                throw new IOException("加载图片链接失败");
            }

            if (!file.exists()) file.createNewFile();
            os = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int length;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
            done = true;
        } finally {
            if (!done) file.delete();
            if (os != null) os.close();
            if (is != null) is.close();
        }

    }

    /**
     * Exceptions are printed and swallowed, so the caller always continues with whatever bytes
     * were written. The output stream is left open for the caller to close.
     */
    private void copyFileTo(String filePath, OutputStream os) {
        InputStream is = null;
        try {
            is = new FileInputStream(filePath);
            byte[] buffer = new byte[8192];
            int length;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void compressBitmap(OutputStream os, Bitmap bitmap, BitmapFactory.Options options) throws Exception {
        // A null bitmap, as when decoding fails, writes nothing. PNG sources are re-encoded as
        // PNG, which ignores the quality value, and every other type, including webp and bmp,
        // becomes JPEG at quality 75.
        if (bitmap == null) return;
        bitmap.compress("image/png".equals(options.outMimeType) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 75, os);
    }

}
