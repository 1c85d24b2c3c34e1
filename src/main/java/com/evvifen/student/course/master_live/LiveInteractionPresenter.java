/*
 * Fetches one page of live chat interactions over HTTP and reports them to the view. Each response
 * is parsed from its "list" field with Gson. On a load-more the page is appended to a list kept
 * across calls; otherwise it replaces that list. The whole list then goes to onBusinessSuccess. A
 * page of exactly 10 items enables further loading and a shorter one disables it; parse errors and
 * request errors both end in onBusinessFailed.
 */
package com.evvifen.student.course.master_live;

import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class LiveInteractionPresenter implements LiveInteractionContract.Presenter {

    private final LiveInteractionContract.InteractionListView<List<InteractionChat>> view;
    /**
     * Holds the pages fetched so far; reassigned on a first-page response and appended to on a
     * load-more.
     */
    private List<InteractionChat> interactionChats = new ArrayList<>();

    LiveInteractionPresenter(LiveInteractionContract.InteractionListView<List<InteractionChat>> view) {
        this.view = view;
    }

    @Override
    public void loadInteractions(String liveId, int page) {
        // A TreeMap keeps the parameters sorted by key.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "broadcast");
        params.put("m", "chat");
        params.put("id", liveId);
        params.put("page", String.valueOf(page));
        // Matches the size check below: 10 rows back means more may follow, while 7 marks the last
        // page.
        params.put("page_size", "10");
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser
                .ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    String listStr = null;
                    if (jsonObject.has("list")) {
                        listStr = jsonObject.getString("list");
                    }
                    if (CheckUtils.isValidText(listStr)) {
                        Gson gson = new Gson();
                        List<InteractionChat> chats = gson.fromJson(listStr,
                                new TypeToken<List<InteractionChat>>(){}.getType());
                        // Asks the view whether a load-more is running; if so, the new page is
                        // added after the earlier ones.
                        if (view.canScrollMore()) {
                            if (chats != null) {
                                interactionChats.addAll(chats);
                            }
                        } else {
                            interactionChats = chats;
                        }

                        // hasMore is set before the view renders, so onScrollLoading already sees
                        // the new value.
                        if (chats != null && chats.size() == 10) {
                            view.setLoadMoreEnabled(true);
                        } else {
                            view.setLoadMoreEnabled(false);
                        }
                        view.onBusinessSuccess(interactionChats);
                    } else {
                        // Without a usable list the view gets null, and only then is loading more
                        // turned off.
                        view.onBusinessSuccess(null);
                        view.setLoadMoreEnabled(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // With a null message and code, the view falls back to its generic try-again
                    // text.
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String message, String code) {
                view.onBusinessFailed(message, code);
            }
        });
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, responseHandler);
    }
}
