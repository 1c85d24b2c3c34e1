/*
 * Loads the follow-notice data for one training and hands it to a NoticeListContract view.
 * loadNotices queues a GET carrying the action, training id, user id and channel parameters. On
 * success the JSON object is converted into a NoticeFollowBean and passed to showNotices; any
 * failure ends in showError.
 */
package com.evvifen.student.course.train_home;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

import org.json.JSONObject;

public class NoticeFollowPresenter implements NoticeListContract.Presenter{

    private final NoticeListContract.View view;

    public NoticeFollowPresenter(NoticeListContract.View view) {
        this.view = view;
    }


    @Override
    public void loadNotices(String trainId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "train");
        params.put("m", "get-train-notice");
        params.put("trainId", trainId);
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);


        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    final Gson gson = new GsonBuilder().serializeNulls().create();
                    // If the response object is null, showNotices receives null, so the view must
                    // handle a null bean.
                    NoticeFollowBean notice_follow = null;
                    if (obj != null) {
                        notice_follow = gson.fromJson(obj.toString(),
                                new TypeToken<NoticeFollowBean>() {}.getType());
                    }
                    view.showNotices(notice_follow);
                } catch (Exception e) {
                    // A parse failure, or an exception thrown inside showNotices, reports an empty
                    // message, while a network error passes the server's message on.
                    view.showError("");
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String message, String is_success) {
                System.out.println("51CTO---------");
                view.showError(message);
            }
        });

        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, handler);
    }
}
