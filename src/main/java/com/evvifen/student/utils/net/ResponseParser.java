/*
 * Turns a parsed reply envelope into exactly one of two callback calls, choosing the branch from
 * the success field alone.
 */
package com.evvifen.student.utils.net;

import org.json.JSONObject;

/**
 * Reads the server's reply envelope {"success": 0, "msg": "...", "result": {...}}.
 * success 0 (or absent) is a success and hands "result" (null when it is absent or not an object)
 * to {@link ICallback#onSuccess(JSONObject)}; any other value is a failure and calls
 * {@link ICallback#onError(String, String)} with msg and the success value as text.
 */
public class ResponseParser {

    public interface ICallback {
        /** result object of a successful reply; null when the reply has none. */
        void onSuccess(JSONObject result);

        /** msg of a failed reply and its success code as text. */
        void onError(String msg, String code);
    }

    private final ICallback callback;

    public ResponseParser(ICallback callback) {
        this.callback = callback;
    }

    public void handleResponse(JSONObject json) {
        // A null callback or null JSON drops the reply silently.
        if (callback == null || json == null) {
            return;
        }
        // optInt gives 0 for a missing or non-numeric field, so such replies count as successes,
        // while numeric text such as "3" reads as 3. Example: {"success":2,"msg":"x"} gives
        // onError("x", "2").
        int success = json.optInt("success");
        if (success == 0) {
            callback.onSuccess(json.optJSONObject("result"));
        } else {
            callback.onError(json.optString("msg", null), String.valueOf(success));
        }
    }
}
