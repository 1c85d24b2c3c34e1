/*
 * Links the lecturer list request to its callback by passing only the callback to
 * BaseResponseHandler, which does the reply handling; the context and content type given to the
 * constructor are not passed on.
 */
package com.evvifen.student.activities;

import android.content.Context;

import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.ResponseParser;

/**
 * LecturerExcellenceActivity's reply: the text reply (contentType String) is read as the server's
 * JSON envelope, and its result or error goes to the callback.
 */
class LecturerExcellenceResponseHandler extends BaseResponseHandler {

    LecturerExcellenceResponseHandler(Context context, Class<String> contentType, ResponseParser.ICallback callback) {
        super(callback);
    }
}
