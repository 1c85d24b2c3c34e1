/*
 * Sends a new question to the server as one GET request and reports the result to the view:
 * onBusinessSuccess with null on success, and onBusinessFailed with the message and error code
 * otherwise.
 */
package com.evvifen.student.course.train_home;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;

import java.util.TreeMap;

import org.json.JSONObject;

public class QAEditorPresenter implements QAEditorContract.Presenter {
    private QAEditorContract.EditorView view;

    public QAEditorPresenter(QAEditorContract.EditorView view) {
        this.view = view;
    }

    @Override public void publish(String title, String lessonId, String content) {
        //提交数据；
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "qa");
        params.put("m", "add");
        params.put("userId", Constant.getUserId());
        params.put("title", title);
        params.put("content", content);
        // The id passed in as lessonId goes out under the train_id name.
        params.put("train_id", lessonId);
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override public void onSuccess(JSONObject jsonObject) {
                view.onBusinessSuccess(null);
            }

            @Override public void onError(String message, String errorCode) {
                view.onBusinessFailed(message, errorCode);
            }
        }));
    }
}
