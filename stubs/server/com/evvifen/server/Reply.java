// Stand-in for the app's API server: the reply envelope the app's ResponseParser reads.
package com.evvifen.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A reply. The API's envelope is {"success": 0, "msg": "", "result": {...}}: success 0 is a
 * success, any other value a failure whose msg the app shows. {@link #raw(Object)} sends another
 * shape unchanged (e.g. the billing replies {"status": "success", "data": ...}).
 */
public final class Reply {
    final int httpStatus;
    final JsonElement body;
    /** A web page sent instead of JSON, or null. */
    final String html;

    private Reply(int httpStatus, JsonElement body) {
        this(httpStatus, body, null);
    }

    private Reply(int httpStatus, JsonElement body, String html) {
        this.httpStatus = httpStatus;
        this.body = body;
        this.html = html;
    }

    /** A web page, for the links the app opens in its web view. */
    public static Reply page(String html) {
        return new Reply(200, null, html);
    }

    /** {"success": 0, "msg": "", "result": result} (result left out when null). */
    public static Reply ok(Object result) {
        return envelope(0, "", result);
    }

    /** {"success": 0, "msg": "", "result": {}}. */
    public static Reply ok() {
        return ok(new JsonObject());
    }

    /** {"success": code, "msg": msg}. */
    public static Reply fail(int code, String msg) {
        return envelope(code, msg, null);
    }

    /** Any success code with a message and a result (e.g. codes the app treats specially). */
    public static Reply envelope(int success, String msg, Object result) {
        JsonObject json = new JsonObject();
        json.addProperty("success", success);
        json.addProperty("msg", msg == null ? "" : msg);
        if (result != null) {
            json.add("result", Json.tree(result));
        }
        return new Reply(200, json);
    }

    /** The given JSON as the whole body. */
    public static Reply raw(Object json) {
        return new Reply(200, Json.tree(json));
    }

    /** The given JSON with another HTTP status. */
    public static Reply status(int httpStatus, Object json) {
        return new Reply(httpStatus, Json.tree(json));
    }
}
