/*
 * Adapts the shared parser callback to the two-method callback interface. It also routes the base
 * class's failure into a four-argument hook that subclasses override.
 */
package com.evvifen.student.utils.ApiHelper.handler;

import com.evvifen.student.utils.ApiHelper.BusinessRequest.BusinessRequestCallback;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.ResponseParser;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * The older version's JSON reply handler: the main parser's answer ({@link BaseResponseHandler})
 * handed to a {@link BusinessRequestCallback}; a failed connection also reaches
 * {@link #onFailure(int, Header[], Throwable, JSONObject)}.
 */
public class JsonResponseHandler extends BaseResponseHandler {

    public JsonResponseHandler(Class<?> type, final BusinessRequestCallback callback) {
        super(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // A null result becomes an empty object, so callbacks never receive null.
                callback.onBusinessSuccess(result == null ? new JSONObject() : result);
            }

            @Override
            public void onError(String msg, String code) {
                // Only the message is passed on; the error code is dropped.
                callback.onBusinessFailure(msg);
            }
        });
    }

    @Override
    public void onFailure(int statusCode, String content) {
        // Headers, throwable and body are not available here, so all three arrive as null, and the
        // content text is dropped.
        onFailure(statusCode, null, null, null);
    }

    /** A failed connection, with its HTTP status. */
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
    }
}
