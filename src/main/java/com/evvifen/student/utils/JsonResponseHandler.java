/*
 * Turns the two outcomes of HttpResponseHandler into a single onFinish(success, text) call and
 * lets one handler forward to another. Screens receive results either by overriding onFinish or by
 * passing a callback.
 */
package com.evvifen.student.utils;

import com.evvifen.student.utils.net.HttpResponseHandler;

/**
 * The older screens' reply handler: a finished request, with whether it succeeded (a 2xx reply)
 * and its body (or the error text), goes to {@link #onFinish(boolean, String)}, which hands it on
 * to the callback given, if any. Screens either pass a callback or override onFinish.
 */
public class JsonResponseHandler<T> extends HttpResponseHandler {

    /**
     * The handler that onFinish forwards to. It is null when the handler is built with no
     * arguments, and then the default onFinish does nothing.
     */
    private final JsonResponseHandler<T> callback;

    public JsonResponseHandler() {
        this(null, null);
    }

    /** type: the reply's type as the caller reads it; the body is handed on as text either way. */
    public JsonResponseHandler(Class<T> type, JsonResponseHandler<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String content) {
        onFinish(true, content);
    }

    @Override
    public void onFailure(int statusCode, String content) {
        // Only the text and false reach onFinish, so a screen that needs the status code must
        // override this method.
        onFinish(false, content);
    }

    /**
     * A subclass that overrides this without calling super stops the forward to callback. A
     * callback that has its own callback forwards again, so a chain runs to its end.
     */
    public void onFinish(boolean success, String response) {
        if (callback != null) {
            callback.onFinish(success, response);
        }
    }
}
