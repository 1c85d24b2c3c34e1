// Stand-in for xUtils 2's request handle (com.lidroid.xutils.http.HttpHandler). Runs one file download over
// HttpURLConnection: resumes from the existing file length with a Range header when asked, retries I/O failures,
// reports progress at the callback's rate and the outcome on the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

public class HttpHandler<T> implements Runnable {

    public enum State {
        WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static State valueOf(int value) {
            for (State s : values()) {
                if (s.value == value) return s;
            }
            return FAILURE;
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final String target;
    private final boolean autoResume;
    private final boolean autoRename;
    private final int retryCount;
    private final int connectTimeout;
    private final int readTimeout;
    private RequestCallBack<T> callback;
    private volatile State state = State.WAITING;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public HttpHandler(String url, String target, boolean autoResume, boolean autoRename, int retryCount,
                       int connectTimeout, int readTimeout, RequestCallBack<T> callback) {
        this.url = url;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.retryCount = retryCount;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.callback = callback;
        if (callback != null) {
            callback.setRequestUrl(url);
        }
    }

    public State getState() {
        return state;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        if (cancelled) return;
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
        if (state == State.WAITING) {
            state = State.CANCELLED;
            post(() -> {
                if (callback != null) callback.onCancelled();
            });
        }
    }

    private void post(Runnable r) {
        MAIN.post(r);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        if (cancelled) return;
        state = State.STARTED;
        post(() -> {
            if (callback != null && !cancelled) callback.onStart();
        });
        int tries = 0;
        while (true) {
            try {
                File file = download();
                if (cancelled) {
                    finishCancelled();
                    return;
                }
                state = State.SUCCESS;
                // Status 200 "OK" is fixed here even for a 206 resume, whereas xUtils builds
                // ResponseInfo from the actual response.
                final ResponseInfo<T> info = new ResponseInfo<>((T) file, autoResume, 200, "OK", file.length());
                post(() -> {
                    if (callback != null) callback.onSuccess(info);
                });
                return;
            } catch (HttpException e) {
                fail(e);
                return;
            } catch (IOException e) {
                if (cancelled) {
                    finishCancelled();
                    return;
                }
                // Any IOException is retried here, up to retryCount more attempts, while xUtils
                // lets its RetryHandler decide by exception type.
                if (++tries > retryCount) {
                    fail(new HttpException(e));
                    return;
                }
            }
        }
    }

    private void finishCancelled() {
        state = State.CANCELLED;
        post(() -> {
            if (callback != null) callback.onCancelled();
        });
    }

    private void fail(final HttpException e) {
        if (cancelled) {
            finishCancelled();
            return;
        }
        state = State.FAILURE;
        final String msg = e.getMessage();
        post(() -> {
            if (callback != null) callback.onFailure(e, msg);
        });
    }

    private File download() throws IOException, HttpException {
        File file = new File(target);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long existing = autoResume && file.exists() ? file.length() : 0;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        connection = c;
        try {
            c.setConnectTimeout(connectTimeout);
            c.setReadTimeout(readTimeout);
            c.setInstanceFollowRedirects(true);
            if (existing > 0) {
                c.setRequestProperty("RANGE", "bytes=" + existing + "-");
            }
            int code = c.getResponseCode();
            if (code >= 300) {
                throw new HttpException(code, c.getResponseMessage());
            }
            boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            long current = append ? existing : 0;
            long length = c.getContentLengthLong();
            final long total = length < 0 ? -1 : length + current;
            state = State.LOADING;
            long lastReport = 0;
            int rate = callback == null ? 1000 : callback.getRate();
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) {
                        return file;
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= rate) {
                        lastReport = now;
                        reportLoading(total, current);
                    }
                }
                out.flush();
            }
            reportLoading(total, current);
            if (autoRename) {
                String name = fileNameFromDisposition(c.getHeaderField("Content-Disposition"));
                if (!TextUtils.isEmpty(name)) {
                    File renamed = new File(file.getParentFile(), name);
                    if (!renamed.exists() && file.renameTo(renamed)) {
                        return renamed;
                    }
                }
            }
            return file;
        } finally {
            c.disconnect();
            connection = null;
        }
    }

    private void reportLoading(final long total, final long current) {
        post(() -> {
            if (callback != null && !cancelled) callback.onLoading(total, current, false);
        });
    }

    private static String fileNameFromDisposition(String disposition) {
        if (disposition == null) return null;
        int i = disposition.indexOf("filename=");
        if (i < 0) return null;
        String name = disposition.substring(i + 9).trim();
        int end = name.indexOf(';');
        if (end > 0) name = name.substring(0, end);
        name = name.replace("\"", "");
        try {
            name = URLDecoder.decode(name, "UTF-8");
        } catch (Exception e) {
            // keep as sent
        }
        return new File(name).getName();
    }
}
