/*
 * send only delegates to RequestHelper. ResponseHandler takes the reply text, parses it as JSON,
 * and lets ResponseParser split it into a result or an error. It then converts the result to the
 * requested type. Every path ends in exactly one call to Callback.onSuccess or Callback.onFailure.
 */
package com.evvifen.student.utils.http;

import android.content.Context;

import com.evvifen.student.utils.RequestHelper;
import com.evvifen.student.utils.net.HttpResponseHandler;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

/**
 * The older list screens' requests (FullListActivity): the pairs go out as RequestHelper sends
 * them, and the reply's result object reaches the Callback as the type asked for (the JSON text
 * for String).
 */
public class HttpHelper {

    /** Pairs from {name, value, name, value, ...}, as RequestHelper builds them. */
    public static ArrayList<BasicNameValuePair> buildParams(String... keyVals) {
        return RequestHelper.buildParams(keyVals);
    }

    public static void send(Context context, ArrayList<BasicNameValuePair> params, ResponseHandler<?> handler, boolean signed) {
        RequestHelper.sendRequest(context, params, handler, signed);
    }

    public interface Callback<T> {
        void onSuccess(T result);

        void onFailure(Exception e);
    }

    /** Reads the server's reply envelope; a failed reply or request reaches onFailure. */
    public static class ResponseHandler<T> extends HttpResponseHandler {
        /**
         * Decides the conversion: String.class receives the raw JSON text, and any other class is
         * filled by Gson.
         */
        private final Class<T> resultType;
        private final Callback<T> callback;

        public ResponseHandler(Class<T> resultType, Callback<T> callback) {
            this.resultType = resultType;
            this.callback = callback;
        }

        @Override
        public void onSuccess(String content) {
            // Invalid JSON, or a result Gson cannot map to resultType, throws here and reaches
            // onFailure with that exception.
            try {
                new ResponseParser(new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // A null result becomes "{}", so Gson returns an object with default
                        // fields, and String callers get "{}".
                        String text = result == null ? "{}" : result.toString();
                        // The cast skips Gson for String. A result of {"a":1} arrives as the text
                        // {"a":1}, not parsed again.
                        callback.onSuccess(resultType == String.class
                                ? resultType.cast(text) : new Gson().fromJson(text, resultType));
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // Only the message is kept; the error code is dropped.
                        callback.onFailure(new Exception(msg));
                    }
                }).handleResponse(new JSONObject(content));
            } catch (Exception e) {
                callback.onFailure(e);
            }
        }

        @Override
        public void onFailure(int statusCode, String content) {
            // The HTTP status is dropped, and the body text becomes the exception message.
            callback.onFailure(new Exception(content));
        }
    }
}
