/*
 * Sends a user's reason for not following a training to the server and tells the view whether it
 * went through. submitReason builds a key-sorted query of action, user, training and reason,
 * passes it to HttpUtils.addChannelParams, then queues a GET against the base address. The
 * callback reports the outcome to the view's success or error method.
 */
package com.evvifen.student.course.train_home;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;

import java.util.TreeMap;

import org.json.JSONObject;

public class NotFollowPresenter implements NotFollowContract.Presenter {

    private final NotFollowContract.View view;

    public NotFollowPresenter(NotFollowContract.View view) {
        this.view = view;
    }

    @Override
    public void submitReason(String trainId, String reason) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "train");
        params.put("m", "apply-not-transfer");
        params.put("userId", Constant.getUserId());
        params.put("trainId", trainId);
        params.put("reason", reason);
        HttpUtils.addChannelParams(params);

        // On success the response body is never read; only the fact of success reaches the view,
        // and an exception thrown by the view's handler is printed, not propagated.
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    view.onSubmitSuccess();
                } catch (Exception e) {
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
