/*
 * Passes the target class and callback straight to the base JsonResponseHandler, so success
 * parsing and dispatch belong to the base class. Only onFailure is extended, by logging the
 * Throwable.
 */
package com.google.android.exoplayer.core;

import com.evvifen.student.utils.LogUtil;
import com.evvifen.student.utils.BusinessRequest;
import com.evvifen.student.utils.JsonResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Response handler that adds exception logging on failure.
 */
class LoggingJsonResponseHandler extends JsonResponseHandler {
    final PlayerFragment playerFragment;

    LoggingJsonResponseHandler(PlayerFragment playerFragment, Class objClass, BusinessRequest.BusinessRequestCallback responseCallback) {
        // objClass and responseCallback go unchanged to the superclass constructor.
        super(objClass, responseCallback);
        this.playerFragment = playerFragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
        // The base handling runs first so that its failure handling is kept.
        super.onFailure(statusCode, headers, error, errorResponse);
        // The same Throwable the base handler received is logged, after the base handling has
        // finished.
        LogUtil.logException(error);
    }
}
