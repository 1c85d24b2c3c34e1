/*
 * Fetches one page of training stories with a signed GET and hands the parsed list to the view.
 * loadStories builds the request parameters, adds channel parameters and enqueues the call. The
 * asynchronous callback first passes pageTotal to view.scrollTo, then parses the data JSON into
 * TrainStoryData items with Gson. Depending on view.canScrollMore(), the new items are either
 * appended to or replace the stories list, which is kept across calls.
 */
package com.evvifen.student.course.train_home;

import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

public class TrainStoryPresenter implements TrainStoryContract.ListPresenter {

    private TrainStoryContract.View<ArrayList<TrainStoryData>> view;
    /**
     * Holds the stories from earlier pages, so results build up over calls. It is swapped for the
     * newest page whenever the view reports it cannot scroll more.
     */
    private ArrayList<TrainStoryData> stories = new ArrayList<>();

    public TrainStoryPresenter(TrainStoryContract.View view) {
        this.view = view;
    }

    @Override
    public void loadStories(int page, String trainId, String sort, String own) {
        // A TreeMap keeps the parameters ordered by key rather than by insertion.
        TreeMap<String, String> args = new TreeMap<>();
        args.put("do", "story");
        args.put("m", "list");
        args.put("userId", Constant.getUserId());
        args.put("train_id", trainId);
        // The page number is sent as text, for example 3 becomes "3".
        args.put("page", ""+page);
        args.put("own", own);
        args.put("sort", sort);
        args = HttpUtils.addChannelParams(args);
        BaseResponseHandler callback = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    // pageTotal is read as a string and then parsed. A non-numeric value throws,
                    // lands in the catch below, and is reported as a failure with null message and
                    // code.
                    if (json.has("pageTotal")) {
                        view.scrollTo(Integer.parseInt(json.getString("pageTotal")));
                    }
                    String data = null;
                    if (json.has("data")) {
                        data = json.getString("data") ;
                    }

                    // A missing or non-valid data field is reported as success with null, not as
                    // an empty list.
                    if (CheckUtils.isValidText(data)) {
                        ArrayList<TrainStoryData> moreStories = new Gson().fromJson(data, new TypeToken<ArrayList<TrainStoryData>>(){}.getType());
                        // When the view can scroll more, the page is appended and the same list
                        // object is passed again. Otherwise, for example on a first page, the new
                        // list replaces the old one.
                        if (view.canScrollMore()) {
                            stories.addAll(moreStories);
                        } else {
                            stories = moreStories;
                        }
                        view.onBusinessSuccess(stories);
                    } else {
                        view.onBusinessSuccess(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors reach the view with null error and code, while server errors in
                    // onError carry both values.
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String error, String code) {
                view.onBusinessFailed(error, code);
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, args, callback);
    }
}
