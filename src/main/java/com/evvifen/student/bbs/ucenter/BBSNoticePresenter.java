/*
 * Sends the logged-in user's notice requests to the forum API: one fetches unread counts and one
 * marks a notice as read. Both build a sorted parameter map, add the channel parameters, and
 * enqueue an asynchronous GET. Results reach the caller only through the listener interfaces, and
 * server errors are dropped without a callback. isValidId is a separate pure check for forum ids.
 */
package com.evvifen.student.bbs.ucenter;

import android.text.TextUtils;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;

import java.util.TreeMap;

import org.json.JSONObject;

public class BBSNoticePresenter {


    public interface NoticeChangeListener {
        void onNoticeCounts(String total, String sendNum, String replyNum);
    }

    public void fetchNoticeCounts(final NoticeChangeListener listener) {
        // No request is sent without a listener or while logged out.
        if (listener == null || !Constant.isLogin()) {
            return;
        }
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("do", "user");
        params.put("m", "notice");
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // optString returns an empty string for a missing key, so the listener always
                    // receives non-null counts.
                    String total = data.optString("total");
                    String sendNum = data.optString("sendNum");
                    String replyNum = data.optString("replyNum");
                    listener.onNoticeCounts(total, sendNum, replyNum);
                } catch (Exception e) {
                    // This also swallows exceptions thrown by the listener itself.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {

            }
        };
        BaseResponseHandler handler = new BaseResponseHandler(callback);
        HttpUtils.enqueueGet("http://bbs.example/api/app.php", params, handler);
    }

    public interface NoticeMarkReadChange {
        void onMarkRead(String noticeId);
    }

    public void markNoticeRead(final String noticeId, final NoticeMarkReadChange listener) {
        // A null id or "0" sends nothing; the listener is optional and is called only after
        // success, with the same id that was sent.
        if (noticeId == null || "0".equals(noticeId)) {
            return;
        }
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("do", "user");
        params.put("m", "read");
        params.put("noticeId", noticeId);
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (listener != null) {
                    listener.onMarkRead(noticeId);
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
            }
        };
        BaseResponseHandler handler = new BaseResponseHandler(callback);
        HttpUtils.enqueueGet("http://bbs.example/api/app.php", params, handler);
    }

    public boolean isValidId(String forumId) {
        // Accepts only positive integers written as plain digits: "12" passes, while "0", "" and
        // "-3" fail, since '-' is not a digit. A digit string beyond the int range, such as
        // "99999999999", makes parseInt throw NumberFormatException.
        if (TextUtils.isEmpty(forumId) || !TextUtils.isDigitsOnly(forumId) || Integer.parseInt(forumId) <= 0) {
            return false;
        }
        return true;
    }


}
