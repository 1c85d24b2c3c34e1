/*
 * Sends a verification code either to a mobile number or to an email address. Each method builds
 * sorted request parameters, adds channel parameters through HttpUtils and enqueues a signed GET
 * to the base URL. A reply whose "success" field is zero counts as success. Any other value is
 * passed on in its string form as the error code, together with "msg". Results reach the caller
 * only through the given callback, which may be null; in that case replies are parsed but dropped.
 * The two methods share no state.
 */
package com.evvifen.student.personal.account;

import androidx.annotation.NonNull;

import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;

import java.util.TreeMap;

import org.json.JSONObject;

public class CheckCodeBusiness {

    public void sendMobileCode(@NonNull String mobile, int type, final RequestCallBack.CodeCallBack<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "api");
        params.put("m", "sendCode");
        params.put("mobile", mobile);
        // A type of 0 sends no checkMobile parameter. Any other value is sent as its decimal
        // string, for example type 5 gives checkMobile=5.
        if (type != 0) {
            params.put("checkMobile", String.valueOf(type));
        }
        final TreeMap<String, String> requestParams = HttpUtils.addChannelParams(params);
        HttpResponseHandler httpResponseHandler = new HttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    int success = object.optInt("success");
                    String msg = object.optString("msg");
                    if (success != 0) {
                        // 失败
                        if (callback != null) {
                            // For types 5 and 6 a failure may still carry result.bind. When it is
                            // present, that value goes to onFailedWithCode as the last argument,
                            // after the message, code and type. Otherwise only the plain business
                            // failure is reported.
                            if (type == 5 || type == 6) {
                                JSONObject jObj = object.optJSONObject("result");
                                if (jObj != null && jObj.has("bind")) {
                                    String email = jObj.optString("bind");
                                    callback.onFailedWithCode(msg, String.valueOf(success), type, email);
                                } else {
                                    // 如果没有这个字段，则直接报失败回调
                                    callback.onBusinessFailed(msg, String.valueOf(success));
                                }
                            } else {
                                callback.onBusinessFailed(msg, String.valueOf(success));
                            }
                        }
                    } else {
                        // 成功
                        if (callback != null) {
                            // Types 5 and 6 pass the value of result.bind, together with the type,
                            // to onSuccessWithCode. Every other type reports success with a null
                            // payload.
                            if (type == 5 || type == 6) {
                                JSONObject jsonObject = object.optJSONObject("result");
                                String bind = jsonObject.optString("bind");
                                callback.onSuccessWithCode(bind, type);
                            } else {
                                callback.onBusinessSuccess(null);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Malformed JSON, or an exception thrown inside a callback, is only printed,
                    // so the caller then hears nothing for this request.
                    e.printStackTrace();
                }

            }

            // Transport failure: the HTTP status becomes the code string, for example 500 gives
            // "500", and the response body is passed as the message.
            @Override
            public void onFailure(int statusCode, String content) {
                if (callback != null) {
                    callback.onBusinessFailed(content, statusCode + "");
                }
            }
        };
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, requestParams, httpResponseHandler);
    }


    /**
     * Sends type unchanged as parameter t. Here BaseResponseHandler with a ResponseParser callback
     * hands over an already parsed JSONObject, so no JSON parsing happens in this method.
     */
    public void sendEmailCode(@NonNull String email, String type, final RequestCallBack.ModelBaseCallBack<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "api");
        params.put("m", "send-email-code");
        params.put("email", email);
        params.put("t", type);
        final TreeMap<String, String> requestParams = HttpUtils.addChannelParams(params);
        BaseResponseHandler mResponseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject object) {
                int success = object.optInt("success");
                if (success != 0) {
                    //失败
                    String msg = object.optString("msg");
                    if (callback != null) {
                        callback.onBusinessFailed(msg, String.valueOf(success));
                    }
                } else {
                    //成功
                    if (callback != null) {
                        callback.onBusinessSuccess(null);
                    }
                }
            }

            @Override
            public void onError(String msg, String code) {
                if (callback != null) {
                    callback.onBusinessFailed(msg, code);
                }
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, requestParams, mResponseHandler);
    }
}
