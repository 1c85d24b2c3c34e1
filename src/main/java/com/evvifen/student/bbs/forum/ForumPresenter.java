/*
 * Requests forum data for one level from the forum API and turns the JSON "list" array into the
 * (groups, children) pair the view displays. Groups are (id, name) pairs, and children maps a
 * group id to its forums. The response callback passes each result or error to the view through
 * onBusinessSuccess or onBusinessFailed.
 */
package com.evvifen.student.bbs.forum;

import android.util.Pair;

import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumPresenter implements ForumContract.Presenter {
    /**
     * toString gives the numeric code sent as the "level" request parameter; for example,
     * SUB_FORUM becomes "2".
     */
    public enum ForumLevel {
        DEFAULT(0), MAIN_FORUM(1), SUB_FORUM(2),ALL_FORUM(3);
        private final int value;

        ForumLevel(int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }
    private final ForumContract.View<Pair<ArrayList<Pair<String, String>>, HashMap<String, ArrayList<Forum>>>> view;

    public ForumPresenter(ForumContract.View<Pair<ArrayList<Pair<String, String>>, HashMap<String, ArrayList<Forum>>>> view) {
        this.view = view;
    }


    @Override
    public void loadForums(final ForumLevel level) {
        TreeMap<String, String> params = new TreeMap<>();
        // "do", "m" and "level" choose the request; addChannelParams adds further entries before
        // it is sent.
        params.put("do", "plate");
        params.put("m", "index");
        params.put("level", level.toString());
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                JSONArray jsonArray = data.optJSONArray("list");

                // A missing or empty list counts as a failure with a null message and code, so the
                // view falls back to its generic message.
                if (jsonArray == null || jsonArray.length() == 0) {
                    view.onBusinessFailed(null, null);
                    return;
                }
                ArrayList<Pair<String, String>> groups = new ArrayList<>();
                HashMap<String, ArrayList<Forum>> children = new HashMap<>();
                Gson gson = new Gson();
                Forum forum;
                JSONArray childArray;
                try {
                    // Each element is a parent forum with an optional "childList". A parent
                    // without an id is skipped entirely. A parent without a childList still
                    // becomes a group but gets no entry in the map.
                    if (level == ForumLevel.DEFAULT) {
                        for (int i = 0, n = jsonArray.length(); i < n; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            forum = gson.fromJson(jsonObject.toString(), Forum.class);
                            if (forum.getId() == null) {
                                continue;
                            }
                            groups.add(Pair.create(forum.getId(), forum.getName()));
                            childArray = jsonObject.optJSONArray("childList");
                            if (childArray == null) {
                                continue;
                            }
                            ArrayList<Forum> childArrayList = gson.fromJson(childArray.toString(), new TypeToken<ArrayList<Forum>>() {
                            }.getType());
                            children.put(forum.getId(), childArrayList);
                        }
                    } else if (level == ForumLevel.MAIN_FORUM) {
                        // Only groups are built at this level; children stays empty, so every
                        // group has zero children.
                        ArrayList<Forum> arrayList = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<Forum>>() {
                        }.getType());
                        for (Forum f : arrayList) {
                            groups.add(Pair.create(f.getId(), f.getName()));
                        }
                    } else if (level == ForumLevel.SUB_FORUM||level==ForumLevel.ALL_FORUM) {
                        // All forums go under the key "1", and the group list stays empty.
                        ArrayList<Forum> arrayList = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<Forum>>() {
                        }.getType());
                        children.put("1", arrayList);
                    }
                    view.onBusinessSuccess(Pair.create(groups, children));
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onBusinessFailed(null,null);
                }
            }

            @Override
            public void onError(String msg, String errCode) {
                view.onBusinessFailed(msg,errCode);
            }
        };
        BaseResponseHandler handler = new BaseResponseHandler(callback);
        // Runs before enqueueGet, so the channel parameters are part of the request built from
        // params.
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet("https://bbs.forum.example/api/app.php", params, handler);
    }
}
