/*
 * Sends the live-session requests: details, the list of applied users, apply, apply status, and
 * follow and unfollow. Every method builds a sorted TreeMap of query parameters in which "do" and
 * "m" pick the server action, adds the shared channel parameters, and enqueues an asynchronous GET
 * to the base URL, so results arrive later through the caller's callback. Two handler styles are
 * used. A BaseResponseHandler given a ResponseParser.ICallback receives an already parsed
 * JSONObject or an error, while an anonymous subclass overriding onSuccess(String) parses the raw
 * body itself and treats a "success" value of 0 as success.
 */
package com.evvifen.student.course.master_live;

import android.text.TextUtils;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.featured.LiveInfo;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class LiveBusiness {


    //大师直播 详情
    public void getLiveDetails(String liveId, String userId, final LiveDetailsCallBack<LiveDetails> callBack) {
        // A TreeMap keeps the keys in sorted order, whatever order they are put in.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "broadcast");
        params.put("m", "view");
        params.put("userId", userId);
        params.put("id", liveId);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (!TextUtils.isEmpty(jsonObject.toString())) {
                        // Gson maps the object's keys onto LiveDetails fields of the same names
                        // and ignores keys that have no matching field.
                        LiveDetails details = new Gson().fromJson(jsonObject.toString(), LiveDetails.class);
                        callBack.onBusinessSuccess(details);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                // The error message and code are passed on unchanged from the response handler.
                callBack.onBusinessFailed(errorMsg, errorCode);
            }
        });
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, responseHandler);
    }


    public void getApplyUsers(final String liveId, final BaseViewInterface<List<RollUpAd>> callBack) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "broadcast");
        // No userId is sent with this request, unlike the other calls in this class.
        params.put("m", "applyuser");
        params.put("id", liveId);
        HttpUtils.addChannelParams(params);
        BaseResponseHandler beginHandler = new BaseResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // optInt returns 0 when "success" is missing or not a number, so a body
                    // without that key takes the success path. For {"success":1,"msg":"full"} the
                    // caller gets onBusinessFailed("full", null).
                    int success = jsonObject.optInt("success");
                    String msg = jsonObject.optString("msg");
                    if (success != 0) {
                        callBack.onBusinessFailed(msg, null);

                    } else {
                        // The TypeToken subclass keeps the generic List<RollUpAd> type, so Gson
                        // builds RollUpAd elements instead of generic maps.
                        Type type = new TypeToken<List<RollUpAd>>() {
                        }.getType();
                        // The "result" value is read back as text and then parsed a second time as
                        // a JSON array.
                        List<RollUpAd> ads = new Gson().fromJson(jsonObject.optString("result"), type);
                        callBack.onBusinessSuccess(ads);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Malformed JSON or a Gson error ends in a failure with no message and no
                    // code.
                    callBack.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                // Transport failures replace the server text with a fixed string resource from the
                // application.
                callBack.onBusinessFailed(CtoApplication.getInstance().getString(R.string.faile_try_again_later), null);
            }
        };
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, beginHandler);
    }

    //取消关注
    public void unfollow(String id, final BaseViewInterface<String> callBack) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "joint");
        params.put("m", "unfollow");
        // The current user comes from Constant.getUserId() at call time, not from a parameter.
        params.put("userId", Constant.getUserId());
        params.put("id", id);
        HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler = new BaseResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int success = jsonObject.optInt("success");
                    String msg = jsonObject.optString("msg");
                    if (success != 0) {
                        callBack.onBusinessFailed(msg, null);
                    } else {
                        // On success, the server's msg is the payload.
                        callBack.onBusinessSuccess(msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                callBack.onBusinessFailed(CtoApplication.getInstance().getString(R.string.faile_try_again_later), null);
            }
        };

        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, responseHandler);
    }

    //预约
    public void apply(final String id, final ApplyCallBack callBack) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "broadcast");
        params.put("m", "apply");
        params.put("userId", Constant.getUserId());
        params.put("id", id);
        HttpUtils.addChannelParams(params);

        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // operate_type decides which single ApplyCallBack method runs; a missing or
                // unlisted type ends without any callback.
                String operateType = jsonObject.optString("operate_type");
                if (TextUtils.equals(operateType, "apply")) {
                    String qr = jsonObject.optString("qr_image");
                    // optString yields "" when qr_image is absent, so the callback may receive an
                    // empty string.
                    callBack.onApplyQr(qr);

                } else if (TextUtils.equals(operateType, "link_live_play")) {
                    Gson gson = new Gson();
                    // The nested live_info object is turned back into text and then mapped onto
                    // LiveInfo by Gson.
                    String liveInfoStr = jsonObject.optJSONObject("live_info").toString();
                    Type type = new TypeToken<LiveInfo>() {
                    }.getType();
                    LiveInfo info = gson.fromJson(liveInfoStr, type);
                    callBack.onLivePlay(info);

                } else if (TextUtils.equals(operateType, "link_broadcast_view")) {
                    // Passes back the same id that was sent in the request.
                    callBack.onBroadcastView(id);

                } else if (TextUtils.equals(operateType, "link_course_view")) {
                    // The link_url value is passed as the second argument of onCourseView,
                    // together with the id the request was made for.
                    String courseId = jsonObject.optString("link_url");
                    callBack.onCourseView(id, courseId);

                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                callBack.onError(errorMsg, errorCode);
            }
        }));
    }

    //查询预约状态
    public void getApplyStatus(String id, final ApplyStatusCallBack callBack) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "broadcast");
        params.put("m", "isapply");
        params.put("userId", Constant.getUserId());
        params.put("id", id);
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Both values are passed on as raw strings; either one is "" when its key is
                // missing.
                String is_apply = jsonObject.optString("is_apply");
                String operateType = jsonObject.optString("operate_type");
                callBack.onSuccess(is_apply, operateType);
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                callBack.onFailed(errorMsg, errorCode);
            }
        }));
    }

    //关注
    public void follow(String id, final BaseViewInterface<String> callBack) {

        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "joint");
        params.put("m", "follow");
        params.put("userId", Constant.getUserId());
        params.put("id", id);
        HttpUtils.addChannelParams(params);

        // Uses the same success and msg handling as unfollow and differs only in the "m" action.
        BaseResponseHandler responseHandler = new BaseResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int success = jsonObject.optInt("success");
                    String msg = jsonObject.optString("msg");
                    if (success != 0) {
                        callBack.onBusinessFailed(msg, null);
                    } else {
                        callBack.onBusinessSuccess(msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                callBack.onBusinessFailed(CtoApplication.getInstance().getString(R.string.faile_try_again_later), null);
            }
        };

        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, responseHandler);
    }

    /**
     * Receives the is_apply and operate_type strings from getApplyStatus.
     */
    public interface ApplyStatusCallBack {
        void onSuccess(String status, String type);

        void onFailed(String errorMsg, String errorCode);
    }

    /**
     * At most one of these methods runs per apply response: one of the first four for a known
     * operate_type, or onError.
     */
    public interface ApplyCallBack {

        void onCourseView(String id, String url);

        void onBroadcastView(String id);

        void onLivePlay(LiveInfo liveInfo);

        void onApplyQr(String url);

        void onError(String errorMsg, String errorCode);

    }


    /**
     * A generic success and failure pair; getLiveDetails uses it with LiveDetails as T.
     */
    public interface LiveDetailsCallBack<T> {
        void onBusinessSuccess(T data);

        void onBusinessFailed(String errorMsg, String errorCode);
    }
}
