/*
 * Builds a course review request and sends it as a GET on the caller's Volley queue. The fields go
 * into a sorted map, the channel parameters are added, and every entry is appended as a query
 * parameter to the base URL. Both a reply and an error end in the same listener call, so the
 * caller learns only that the request finished.
 */
package com.evvifen.student.dao.request;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.HttpUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * CommentActivity's course review, sent on the given Volley queue as the signed course/addAppraise
 * GET (common fields and sign added) the main review page sends (tally, expression and service are its realScore, showScore and
 * serviceScore; that request has no field for the progress rating). The listener hears of the
 * end of the request, whatever its outcome.
 */
public class CommentRequest {

    public interface CommentResultListener {
        void onResult();
    }

    public void submit(RequestQueue queue, String courseId, String tally, String expression, String service,
                       String progress, String content, final CommentResultListener listener) {
        // A TreeMap keeps the keys sorted, so the query string is built in key order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "course");
        params.put("m", "addAppraise");
        params.put("userId", Constant.getUserId());
        params.put("courseId", courseId);
        params.put("realScore", tally);
        params.put("showScore", expression);
        params.put("serviceScore", service);
        params.put("content", content);
        // Adds the channel fields into the same map before the URL is built, so they are sent and
        // ordered like the rest.
        HttpUtils.addChannelParams(params);

        // appendQueryParameter encodes each key and value, so review text with spaces or symbols
        // stays intact.
        Uri.Builder url = Uri.parse(Constant.Address.baseUrl).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.appendQueryParameter(param.getKey(), param.getValue());
        }
        // No retry policy or tag is set, so the queue's defaults apply.
        queue.add(new StringRequest(Request.Method.GET, url.build().toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply body is not read.
                        listener.onResult();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An error gets the same call as success, so the listener cannot tell them
                        // apart. The listener must not be null.
                        listener.onResult();
                    }
                }));
    }
}
