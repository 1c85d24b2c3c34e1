/*
 * Adds nothing to JsonResponseHandler: the constructor passes the target type and the callback
 * straight to the parent, which does all the work.
 */
package com.evvifen.student.utils.http.handler;

import com.evvifen.student.utils.JsonResponseHandler;

/**
 * The older fragments' handler for {@code ApiRequest.post}: hands the finished request on to the
 * given {@link JsonResponseHandler}.
 */
public class ApiResponseHandle<T> extends JsonResponseHandler<T> {

    public ApiResponseHandle(Class<T> type, JsonResponseHandler<T> callback) {
        super(type, callback);
    }
}
