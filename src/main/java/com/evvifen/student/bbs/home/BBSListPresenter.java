/*
 * Loads one page of forum threads with an asynchronous GET and sends the parsed result to the list
 * view. The page number captured by the callback decides where the result goes: page 1 goes to
 * appendThreads together with the total page count, and later pages go to showThreads. Server
 * errors and parse failures go through the same page check, to showError for page 1 or showWarning
 * for later pages.
 */
package com.evvifen.student.bbs.home;

import com.evvifen.student.bbs.BBSListEntity;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BBSListPresenter implements BBSContract.ListPresenter {
    private final BBSContract.BBSList view;

    public BBSListPresenter(BBSContract.BBSList view) {
        this.view = view;
    }

    @Override
    public void loadList(String forumId, int page) {
        // The TreeMap keeps parameters ordered by key, and addChannelParams adds more entries to
        // it before the request is sent.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("do", "post");
        params.put("m", "plate");
        params.put("plateId", forumId);
        params.put("page", String.valueOf(page));
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    int totalPage = data.optInt("pageNum");
                    JSONArray list = data.optJSONArray("list");
                    // If "list" is missing, list is null and toString throws; the catch then
                    // reports an error with a null message, so the view shows its fallback text.
                    ArrayList<BBSListEntity> result = new Gson().fromJson(list.toString(), new TypeToken<ArrayList<BBSEntity>>() {
                    }.getType());
                    // Page 1 replaces the list and sets the total; any other page only appends.
                    if (page == 1) {
                        view.appendThreads(result, totalPage);
                    } else {
                        view.showThreads(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dispatchError(null, null);
                }
            }

            // The same page-1 test as onSuccess, so a failure while parsing is reported to the
            // same place a server error would be.
            private void dispatchError(String errorMsg, String errorCode) {
                if (page == 1) {
                    view.showError(errorMsg, errorCode);
                } else {
                    view.showWarning(errorMsg, errorCode);
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                dispatchError(errorMsg, errorCode);
            }
        };
        BaseResponseHandler handler = new BaseResponseHandler(callback);
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet("http://bbs.example/api/app.php", params, handler);
    }
}
