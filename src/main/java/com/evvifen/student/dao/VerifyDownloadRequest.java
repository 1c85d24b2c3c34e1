/*
 * Checks a course's learn-code state before offline play. It sends the user token, course id and
 * course type, then turns the JSON result into a LearnCodeOrByState. The listener gets either
 * onSuccess with that object or one onFailure. Three paths lead to onFailure: a parse error, a
 * business refusal, and an HTTP failure.
 */
package com.evvifen.student.dao;

import android.content.Context;

import com.evvifen.student.beans.LearnCodeOrByState;
import com.evvifen.student.utils.ApiHelper.BusinessRequest.BusinessRequestCallback;
import com.evvifen.student.utils.ApiHelper.handler.JsonResponseHandler;
import com.evvifen.student.utils.RequestHelper;
import com.google.gson.Gson;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * The older learn-code check before a downloaded chapter plays: sends the user's token, the
 * course and its type (no server method is named by its caller, so none is sent) and hands the
 * answer's result, read as a {@link LearnCodeOrByState}, to the listener; a refused or failed
 * request reports onFailure.
 */
public class VerifyDownloadRequest {

    private final VerifyRequestListener listener;

    public VerifyDownloadRequest(VerifyRequestListener listener) {
        this.listener = listener;
    }

    public void getLearnCodeOrByState(Context context, String userToken, String courseId, String courseType) {
        // Handles the server's answer. The business layer reports either a result object or a
        // refusal message, and the message is dropped.
        BusinessRequestCallback callback = new BusinessRequestCallback() {
            @Override
            public void onBusinessSuccess(JSONObject result) {
                LearnCodeOrByState state;
                // Only the parsing is inside the try block, so an exception thrown by the
                // listener's onSuccess is not turned into a second onFailure call.
                try {
                    state = new Gson().fromJson(result.toString(), LearnCodeOrByState.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure();
                    return;
                }
                // State may be null if the result maps to nothing, so listeners must handle a null
                // stateBean.
                listener.onSuccess(state);
            }

            @Override
            public void onBusinessFailure(String message) {
                listener.onFailure();
            }
        };
        RequestHelper.sendRequest(context, RequestHelper.buildParams("userToken", userToken,
                "courseId", courseId, "courseType", courseType), new JsonResponseHandler(LearnCodeOrByState.class, callback) {
            // Overriding the handler's HTTP failure routes connection errors to the same
            // onFailure, with no status passed on.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                listener.onFailure();
            }
        }, false);
    }

    /**
     * Must be non-null; every path calls it without a check.
     */
    public interface VerifyRequestListener {
        void onSuccess(LearnCodeOrByState stateBean);

        void onFailure();
    }
}
