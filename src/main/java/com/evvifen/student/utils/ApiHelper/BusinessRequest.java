/*
 * Only a holder for the callback interface; the class itself has no state or methods.
 */
package com.evvifen.student.utils.ApiHelper;

import org.json.JSONObject;

/**
 * The older version's request callbacks.
 */
public class BusinessRequest {

    /** A reply's result object, or the server's message when it refuses. */
    public interface BusinessRequestCallback {

        void onBusinessSuccess(JSONObject result);

        void onBusinessFailure(String message);
    }
}
