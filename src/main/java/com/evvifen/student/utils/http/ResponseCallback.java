/*
 * Adapts the app's HTTP handler to Volley's listener types. A successful body is passed straight
 * to the listener, and a failure is wrapped in a VolleyError and passed to onErrorResponse.
 */
package com.evvifen.student.utils.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvifen.student.utils.net.HttpResponseHandler;

/**
 * The older screens' reply handler in Volley's terms: a 2xx reply's body goes to the listener, a
 * failed request to {@link #onErrorResponse(VolleyError)} (which screens override).
 */
public class ResponseCallback<T> extends HttpResponseHandler implements Response.ErrorListener {

    private final Response.Listener<T> listener;

    /** type: the reply's type as the caller reads it; the body is handed on as text. */
    public ResponseCallback(Class<T> type, Response.Listener<T> listener) {
        // type is not stored, so it changes nothing at run time.
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(String content) {
        // The body is always a String. Because of erasure, a T other than String fails with
        // ClassCastException only where the listener uses the value.
        listener.onResponse((T) content);
    }

    @Override
    public void onFailure(int statusCode, String content) {
        // The status code is dropped; only the body text survives, as the error message.
        onErrorResponse(new VolleyError(content));
    }

    /**
     * Empty by default, so failures pass silently unless a subclass overrides this.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
