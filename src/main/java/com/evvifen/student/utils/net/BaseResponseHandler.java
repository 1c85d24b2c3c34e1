/*
 * Turns an HTTP result into a call on a ResponseParser.ICallback. A successful body is parsed as
 * JSON and handed to a new ResponseParser built with the same callback. A body that fails to
 * parse, or a parser that throws, ends in onError("", null). A transport failure ends in onError
 * with either the server message or null, depending on passMessage.
 */
package com.evvifen.student.utils.net;

import org.json.JSONObject;

public class BaseResponseHandler extends HttpResponseHandler {
    private ResponseParser.ICallback callback;

    public void setPassMessage(boolean passMessage) {
        this.passMessage = passMessage;
    }

    /**
     * When false (the default), onFailure hides strMsg and reports null, so the callback cannot
     * tell one failure from another.
     */
    private boolean passMessage;

    public BaseResponseHandler() {

    }

    public BaseResponseHandler(ResponseParser.ICallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String content) {
        try {
            ResponseParser parser = new ResponseParser(callback);
            JSONObject json = new JSONObject(content);
            parser.handleResponse(json);
        } catch (Exception e) {
            // Passing null makes notifyFailure send an empty string, so a parse failure reaches
            // onError as "" rather than null.
            notifyFailure(null);
        }
    }

    @Override
    public void onFailure(int errorNo, String strMsg) {

        if (null != callback) {
            if (passMessage) {
                callback.onError(strMsg, null);
            } else {
                callback.onError(null, null);
            }

        }
    }

    private void notifyFailure(String message) {
        try {
            if (null != callback) {
                if (null == message) {
                    message = "";
                }
                callback.onError(message, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
