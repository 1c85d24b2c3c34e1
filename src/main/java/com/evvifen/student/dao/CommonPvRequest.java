/*
 * Sends one page-view record by building the common statistics fields and passing them to the
 * request helper. The reply goes to the handler given to the constructor, or to a default handler
 * when that is null.
 */
package com.evvifen.student.dao;

import android.content.Context;

import com.evvifen.student.foundation.PvParameterGenerate;
import com.evvifen.student.utils.RequestHelper;
import com.evvifen.student.utils.net.HttpResponseHandler;

/**
 * The older screens' page-view record: sends the common statistics fields
 * ({@link PvParameterGenerate}) to the server.
 */
public class CommonPvRequest {

    private final HttpResponseHandler handler;

    /** handler gets the reply; null when the caller does not wait for it. */
    public CommonPvRequest(HttpResponseHandler handler) {
        this.handler = handler;
    }

    public void requstPvTask(Context context) {
        // An empty array is passed, so only the generated common fields are sent.
        String[] params = new PvParameterGenerate().generatePvParameter(new String[0]);
        // A default HttpResponseHandler is made for a null handler, so the helper always gets one.
        RequestHelper.sendRequest(context, RequestHelper.buildParams(params),
                handler == null ? new HttpResponseHandler() : handler, true);
    }
}
