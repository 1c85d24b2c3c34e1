// Stand-in for the app's API server: one do/m method of the API.
package com.evvifen.server;

/**
 * Answers one do/m method. Registered with {@link StandInServer#register(String, String, Handler)}.
 * Throw {@link ApiError} for a business failure; any other exception becomes an HTTP 500.
 */
public interface Handler {
    Reply handle(Request request) throws Exception;
}
