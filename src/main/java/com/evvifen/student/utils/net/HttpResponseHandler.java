/*
 * Turns okhttp's background callbacks into main-thread ones. The Call overloads run on okhttp's
 * thread and read the status and body there. They then post a Runnable through one shared
 * main-looper Handler, and that Runnable calls the String overloads. Subclasses override only the
 * String overloads and so get every result on the main thread.
 */
package com.evvifen.student.utils.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Receives the outcome of a request on the main thread.
 * <p>
 * As an okhttp {@link Callback} it reads the body on okhttp's thread and then posts to the main
 * looper: a 2xx reply goes to {@link #onResponse(String)} (which passes the body to
 * {@link #onSuccess(String)} unless overridden), any other status to
 * {@link #onFailure(int, String)} with the HTTP code and body, and a transport error to
 * {@link #onFailure(int, String)} with code 0 and the error text.
 */
public class HttpResponseHandler implements Callback {

    /**
     * Created on the first post and shared by every instance.
     */
    private static Handler mainHandler;

    /** The raw body of a 2xx reply. By default hands it to {@link #onSuccess(String)}. */
    public void onResponse(String content) {
        onSuccess(content);
    }

    /** The raw body of a 2xx reply. */
    public void onSuccess(String content) {
    }

    /**
     * A failed request: statusCode is the HTTP status (0 when no reply came), content the reply
     * body or the error text.
     */
    public void onFailure(int statusCode, String content) {
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A canceled call gets no callback at all, so code that cancels a call must not wait for
        // onFailure.
        if (call != null && call.isCanceled()) {
            return;
        }
        final String message = e == null ? null : e.getMessage();
        post(new Runnable() {
            @Override
            public void run() {
                onFailure(0, message);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final int code = response.code();
        final boolean ok = response.isSuccessful();
        String body;
        ResponseBody responseBody = response.body();
        try {
            // string() blocks while it reads the whole body, which is why it runs here and not on
            // the main thread; a missing body counts as empty text.
            body = responseBody == null ? "" : responseBody.string();
        } catch (IOException e) {
            // A body that breaks off mid-read is reported with code 0, even after a 2xx status.
            onFailure(call, e);
            return;
        } finally {
            // Runs on both paths, so the connection is always released.
            response.close();
        }
        final String content = body;
        post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    onResponse(content);
                } else {
                    onFailure(code, content);
                }
            }
        });
    }

    /** Runs the task on the main looper. */
    static void post(Runnable task) {
        synchronized (HttpResponseHandler.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(task);
    }
}
