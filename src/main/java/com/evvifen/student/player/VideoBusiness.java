/*
 * Builds the parameters for the course video, purchase and punch-card endpoints, sends them
 * through HttpUtils, and turns the responses into RequestCallBack calls. Each request carries do
 * and m keys that choose the server action, and every map is a TreeMap, so its keys stay sorted.
 * getVideoLink, getAliPlayType and fetchVideoBody share buildVideoParams, which adds the video
 * signature, a timestamp, device fields and two signatures computed over the map. fetchVideoBody
 * posts synchronously and must run off the main thread, while the other requests go through
 * enqueueSignedGet with a handler.
 */
package com.evvifen.student.player;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.foundation.encryption.function.util.Base64Utils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.Md5;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;

import java.util.TreeMap;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoBusiness {

    /**
     * Sends the batchOrCancel course action for one lesson and reports the parsed BuyState. An
     * empty or null origType becomes "3".
     */
    void batchBuyOrCancel(String userId, String courseId, String lessionId, String origType, String moduleId, final RequestCallBack.ModelBaseCallBack<BuyState> callBack) {
        origType = TextUtils.isEmpty(origType) ? "3" : origType;
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("do", "course");
        paramsMap.put("m", "batchOrCancel");
        paramsMap.put("userId", userId);
        paramsMap.put("courseId", courseId);
        paramsMap.put("lessionId", lessionId);
        paramsMap.put("origType", origType);

        // A moduleId of "-1" marks a live-record chapter and overrides origType to "4", and any
        // non-null moduleId, "-1" included, is also sent. For example, origType "" with moduleId
        // "-1" sends origType 4 and moduleId -1, and a null moduleId sends no moduleId key at all.
        if (moduleId != null) {
            //直播录播的判断
            if ("-1".equals(moduleId)) {
                paramsMap.put("origType", "4");
            }
            paramsMap.put("moduleId", moduleId);
        }

        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // A parse failure or a null result still calls onBusinessSuccess, with a null
                    // state rather than onBusinessFailed, so the callback must accept null.
                    if (!TextUtils.isEmpty(result.toString())) {
                        try {
                            BuyState state = new Gson().fromJson(result.toString(), BuyState.class);
                            if (callBack != null) {
                                callBack.onBusinessSuccess(state);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callBack != null) {
                                callBack.onBusinessSuccess(null);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onBusinessSuccess(null);
                    }
                }
            }

            @Override
            public void onError(String message, String code) {
                if (callBack != null) {
                    callBack.onBusinessFailed(message, code);
                }
            }
        });
        // The map returned by addChannelParams is the one sent, not paramsMap itself.
        TreeMap<String, String> channelParams = HttpUtils.addChannelParams(paramsMap);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, channelParams, handler);

    }


    /**
     * Requests the video link with the shared video parameters plus isDownload=1. That key is
     * added after buildVideoParams has computed both signatures, so neither signature covers it.
     */
    public void getVideoLink(final Chapter chapter, final RequestCallBack.ModelBaseCallBack<JSONObject> callBack) {
        TreeMap<String, String> paramsMap = buildVideoParams(chapter);
        paramsMap.put("isDownload", "1");
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (null != callBack) {
                    // A null result becomes an empty JSONObject, so the callback never receives
                    // null.
                    if (result == null) {
                        result = new JSONObject();
                    }

                    callBack.onBusinessSuccess(result);
                }
            }

            @Override
            public void onError(String message, String code) {
                if (null != callBack) {
                    // A null or empty server message falls back to the get_video_link_failed
                    // string resource.
                    if (message == null || "".equals(message)) {
                        message = CtoApplication.getInstance().getString(R.string.get_video_link_failed);
                    }
                    callBack.onBusinessFailed(message, code);
                }
            }
        });
        handler.setPassMessage(true);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, paramsMap, handler);
    }

    /**
     * Sends the same request as getVideoLink but without isDownload. On success it also stores the
     * response's playType on the chapter before calling back.
     */
    public void getAliPlayType(final Chapter chapter, final RequestCallBack.ModelBaseCallBack<JSONObject> callBack) {
        TreeMap<String, String> paramsMap = buildVideoParams(chapter);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (null != callBack) {
                    if (result == null) {
                        result = new JSONObject();
                    }
                    // A missing or non-numeric playType leaves the chapter unchanged, and success
                    // is still reported.
                    try {
                        chapter.setAliPlay(result.getInt("playType"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callBack.onBusinessSuccess(result);
                }
            }

            @Override
            public void onError(String message, String code) {
                if (null != callBack) {
                    if (message == null || "".equals(message)) {
                        message = CtoApplication.getInstance().getString(R.string.get_video_link_failed);
                    }
                    callBack.onBusinessFailed(message, code);
                }
            }
        });
        handler.setPassMessage(true);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, paramsMap, handler);
    }

    @NonNull
    private TreeMap<String, String> buildVideoParams(Chapter chapter) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("do", "course");
        paramsMap.put("m", "videoNew");
        paramsMap.put("ver", "5.4.9");
        String chapterId = chapter.getId();
        paramsMap.put("videoId", chapterId);//视频的唯一标识符
        // A logged-out user is sent as uid "0".
        paramsMap.put("uid", Constant.isLogin() ? Constant.getUserId() : "0");
        String origType = chapter.getOrigType();
        // A null or empty origType sends "3" and no moduleId, and a moduleId of "-1" sends
        // origType "4" without moduleId. Any other moduleId is sent as is, so origType "1" with
        // moduleId "12" sends origType 1 and moduleId 12.
        if (origType != null && !"".equals(origType)) {
            paramsMap.put("origType", origType);
            if (chapter.getModuleId() != null) {
                if ("-1".equals(chapter.getModuleId())) {
                    //直播录播的判断
                    paramsMap.put("origType", "4");
                } else {
                    paramsMap.put("moduleId", chapter.getModuleId());//课程所在模块的唯一标识符
                }
            }
        } else {
            paramsMap.put("origType", String.valueOf(3));
        }
        // The video signature is the MD5 hex of the chapter id followed by a Base64-decoded
        // constant.
        paramsMap.put("videoSign", Md5.md5Hex(chapterId + Base64Utils.decode("ZUR1XzUxQ3RvX3NpeXVhblRsdw=="))); //生成videoSign
        paramsMap.put("time", HttpUtils.getTimestamp());
        paramsMap.put("deviceNumber", CtoApplication.getInstance().getDeviceToken());//deviceNumber device id 标识
        paramsMap.put("devices", String.valueOf(1));
        String signNew = HttpUtils.generateNewVideoSign(paramsMap);
        paramsMap.put("signNew", signNew);
        String sign = HttpUtils.generateSimpleSign(paramsMap);
        paramsMap.put("sign", sign);
        return paramsMap;
    }

    @WorkerThread
    public String fetchVideoBody(Chapter chapter) throws Exception {
        TreeMap<String, String> paramsMap = buildVideoParams(chapter);
        Response response = HttpUtils.postForm(Constant.Address.baseUrl, paramsMap);
        if (response == null) {
            return null;
        }
        if (!response.isSuccessful()) {
            throw new HttpException(response.code(), response.message());
        }
        return response.body().string();
    }

    /**
     * 发送打卡请求
     */
    void sendPunchCard(final RequestCallBack.PunchCardCallBack<String> callBack) {
        // A success value of 0 passes msg to onBusinessSuccess, and -1 passes the result's
        // duration (default 0) as text along with msg. Any other success value, or a body that is
        // not JSON, produces no callback.
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("do", "user");
        paramsMap.put("m", "card");
        paramsMap.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(paramsMap);
        HttpResponseHandler responseHandler = new HttpResponseHandler() {
            @Override
            public void onSuccess(String responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    int success = jsonObject.optInt("success");
                    String msg = jsonObject.optString("msg");
                    if (success == 0) {
                        callBack.onBusinessSuccess(msg);
                    } else if (success == -1) {
                        JSONObject result = jsonObject.optJSONObject("result");
                        int duration = result.optInt("duration", 0);
                        // For example, a body with success -1, msg "m" and result.duration 30
                        // calls onPunchCardFailed("30", "m").
                        callBack.onPunchCardFailed(duration + "", msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // The HTTP code is passed as text, so 500 becomes "500".
                callBack.onBusinessFailed(errorMsg, code + "");
            }
        };
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, paramsMap, responseHandler);
    }

}
