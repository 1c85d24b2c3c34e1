// Stand-in for the app's API server: a business failure reply ({"success": code, "msg": msg}).
package com.evvifen.server;

/** Thrown by a handler to answer {"success": code, "msg": message[, "result": result]}. */
public class ApiError extends RuntimeException {
    public final int code;
    public final Object result;

    public ApiError(int code, String message) {
        this(code, message, null);
    }

    public ApiError(int code, String message, Object result) {
        super(message);
        this.code = code;
        this.result = result;
    }
}
