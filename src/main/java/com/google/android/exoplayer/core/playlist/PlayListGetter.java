/*
 * Requests one page of a course's lesson list and accumulates the chapters across pages in
 * mChapterList, which all calls share. getList builds the request parameters and sends them, and
 * the callback parses page and item totals and the chapter JSON, drops chapters with period "0"
 * and reports to the listener. Page 1 resets the list and later pages append to it, so pages must
 * be fetched in order. onRefreshFinish follows every business success, JSON errors and failures
 * report onRefreshFail, and an HTTP failure reports only onRefreshFail.
 */
package com.google.android.exoplayer.core.playlist;

import android.app.Activity;
import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.beans.Chapter;
import com.evvifen.student.utils.ApiHelper.BusinessRequest.BusinessRequestCallback;
import com.evvifen.student.utils.RequestHelper;
import com.evvifen.student.utils.ApiHelper.handler.JsonResponseHandler;
import com.evvifen.student.utils.NetworkUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PlayListGetter {

    private String mParamCourseId;

    /**
     * The same list instance is passed to onGetList each time, so the listener sees later pages
     * added to it.
     */
    ArrayList<Chapter> mChapterList = new ArrayList<Chapter>();

    PlayerListGetterListener mListener;

    private String mUserId;

    public PlayListGetter(Activity activity, String userId, String courseId, PlayerListGetterListener listener) {

        mUserId = userId;
        mParamCourseId = courseId;
        mListener = listener;
    }

    /**
     * An empty or null courseType sends orig_type "3".
     */
    public void getList(final int mPageNum, String courseType) {
        ArrayList<BasicNameValuePair> params =
                RequestHelper.buildParams("do", "course",
                        "m", "lessionList",
                        "userId", mUserId,
                        "courseId", mParamCourseId,
                        "deviceId", CtoApplication.getInstance().getDeviceIdText(),
                        "page", String.valueOf(mPageNum), "orig_type", (TextUtils.isEmpty(courseType)) ? "3" : courseType);
        final String url = null;

        BusinessRequestCallback o = new BusinessRequestCallback() {
            @Override
            public void onBusinessSuccess(JSONObject responseBody) {

                try {
                    // Totals arrive as strings and are reported before the chapters are parsed, so
                    // the listener gets counts even if chapter parsing then fails.
                    int totalPageCount = Integer.parseInt(responseBody.getString("pageTotal"));
                    int totalItem = Integer.parseInt(responseBody.getString("itemTotal"));

                    mListener.onTotalPageCount(totalPageCount);
                    mListener.onTotalItem(totalItem);

                    String chapterListJson = responseBody.getString("chapterList");

                    // When chapterList has no value, onGetList is not called and only
                    // onRefreshFinish fires.
                    if (NetworkUtils.hasValue(chapterListJson)) {
                        Gson gson = new Gson();
                        List<Chapter> chapters = gson.fromJson(chapterListJson, (new TypeToken<List<Chapter>>() {
                        }).getType());


                        if (chapters != null) {
                            // An empty first page clears the list; an empty later page leaves it
                            // unchanged.
                            if ((chapters.size() == 0) && (mPageNum == 1)) {

                                mChapterList.clear();
                            } else {
                                if (mPageNum == 1) {
                                    mChapterList.clear();
                                }
                                for (Chapter chapter : chapters) {
                                    // A page with periods "1", "0" and "2" adds two chapters.
                                    if (!"0".equals(chapter.getPeriod())) {
                                        mChapterList.add(chapter);
                                    }
                                }
                            }

                            mListener.onGetList(mChapterList);

                        } else {
                            // If Gson yields null, for example from JSON "null", every page
                            // gathered so far is cleared.
                            mChapterList.clear();
                            mListener.onGetList(mChapterList);
                        }
                    }
                } catch (JSONException e) {
                    mListener.onRefreshFail();
                } finally {
                    // Runs after the success and JSONException paths alike, so a JSON error
                    // reports onRefreshFail and then onRefreshFinish.
                    mListener.onRefreshFinish();
                }
            }

            @Override
            public void onBusinessFailure(String message) {
                mListener.onRefreshFail();
            }
        };

        // After the superclass's handling, HTTP failures report onRefreshFail; onRefreshFinish is
        // not called on this path.
        JsonResponseHandler jsonResponseHandler = new JsonResponseHandler(String.class, o) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mListener.onRefreshFail();
            }
        };
        RequestHelper.sendRequest(params, jsonResponseHandler);

    }

    public interface PlayerListGetterListener {
        void onGetList(ArrayList<Chapter> chapterList);

        void onRefreshFinish();

        void onRefreshFail();

        void onTotalPageCount(int totalPageCount);

        void onTotalItem(int totalItem);
    }
}
