/*
 * Handles the reply for one lecturer page, writing page state and list rows into
 * LecturerExcellenceActivity, and clearing its loading flag on success.
 */
package com.evvifen.student.activities;

import com.evvifen.student.utils.net.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One lecturer page of LecturerExcellenceActivity: the page numbers and the teacherList of the
 * result go to the list (appended when loadMore); a failed reply shows the load error.
 */
class LecturerExcellenceLoadCallback implements ResponseParser.ICallback {
    private final LecturerExcellenceActivity activity;
    private final boolean loadMore;

    LecturerExcellenceLoadCallback(LecturerExcellenceActivity activity, boolean loadMore) {
        this.activity = activity;
        this.loadMore = loadMore;
    }

    @Override
    public void onSuccess(JSONObject result) {
        // A null result counts as a failure and takes the error path, including the page
        // step-back.
        if (result == null) {
            onError(null, null);
            return;
        }
        // The content is shown before parsing, so it appears even if parsing fails.
        activity.showContentView(activity.loadingView, activity.recyclerView);
        // A JSON error is only printed, so the visibility and loading flags below are still reset.
        try {
            activity.parsePageInfo(result);
            activity.parseLecturers(result, loadMore);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.onVisibilityChanged(false);
        // Cleared last, after the new rows are in the list.
        activity.loading = false;
    }

    @Override
    public void onError(String msg, String code) {
        // A failed next-page load moves page back by one, e.g. 3 to 2; a failed first-page load or
        // refresh leaves page unchanged.
        if (loadMore) {
            activity.page--;
        }
        activity.showLoadError();
    }
}
