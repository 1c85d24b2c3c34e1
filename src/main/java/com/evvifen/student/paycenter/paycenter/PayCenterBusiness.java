/*
 * Sends the pay-center requests as asynchronous GET calls through HttpUtils. Each method fills a
 * sorted TreeMap of parameters. It then either turns the server's JSON reply into calls on a
 * RequestCallBack.ModelBaseCallBack or hands a raw okhttp Callback straight through. Order and
 * purchase calls put their do and m keys into the map and add channel parameters. Account and
 * payment calls instead put do and m into the URL through billingUrl, and most of them add their
 * own sign entry. Parsed replies become OrderInfo, PayOrder, LecturerOffline or a raw JSONObject,
 * and handleFailure and handleResponse hold the shared failure and result-code rules.
 */
package com.evvifen.student.paycenter.paycenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.paycenter.checkout.OrderInfo;
import com.evvifen.student.personal.account.AuthManager;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.TreeMap;

import okhttp3.Callback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so separate calls share nothing through the instance and can run side by side.
 */
public class PayCenterBusiness implements IPayCenterBusiness {
    /** The billing calls go to the one server setting, with their do/m. */
    private static String billingUrl(String doAndM) {
        // Example: billingUrl("do=payment&m=index") returns baseUrl followed by
        // "?do=payment&m=index".
        return Constant.Address.baseUrl + "?" + doAndM;
    }

    @Override
    public void createPayOrder(@NonNull String orderNumber, String userId, String origType, final RequestCallBack.ModelBaseCallBack<OrderInfo> callback) {
        // A TreeMap iterates its keys in sorted order, so the map reaches addChannelParams and
        // enqueueSignedGet in the same key order on every call.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "order");
        params.put("m", "createPayOrder");
        params.put("orderNumber", orderNumber);
        params.put("userId", userId);
        params.put("channel", CtoApplication.getInstance().getChannelCode());
        // When origType is null it is left out entirely rather than sent as an empty value.
        if (origType != null)
            params.put("origType", origType);
        // Channel parameters are added after all request fields, and no sign entry is built here,
        // unlike the billingUrl calls.
        HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A reply that carries data counts as success whatever else it holds. Without
                    // data, the msg text is reported. If msg is also missing, getString throws,
                    // and the catch reports the exception message instead.
                    if (response.has("data")) {
                        JSONObject object = response.getJSONObject("data");
                        OrderInfo info = new Gson().fromJson(object.toString(), OrderInfo.class);
                        callback.onBusinessSuccess(info);
                    } else {
                        callback.onBusinessFailed(response.getString("msg"), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onBusinessFailed(e.getMessage(), null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                // Errors from ResponseParser pass through with both their message and their code
                // kept.
                callback.onBusinessFailed(msg, code);
            }
        });

        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, responseHandler);
    }

    @Override
    public void sendPhoneCode(@NonNull String uid, String phone, String prex, final RequestCallBack.ModelBaseCallBack<Object> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("phone", phone);
        // phone and prex are put even when null, which a TreeMap accepts, whereas sendSecretCode
        // omits them.
        params.put("prex", prex);
        // Three requests share appGetCheckCode and differ by this value: 3 here, 1 in
        // sendSecretCode and 2 in getCheckCode.
        params.put("codeType", "3");
        // The signature is computed over the map as it stands at this point. It covers every entry
        // above but not the sign entry itself, and any entry added afterwards would be outside it.
        params.put("sign", HttpUtils.buildSignature(params));
        requestCheckCode(params, new BaseResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Only a status of exactly "success" counts. A missing status makes getString
                    // throw, and the catch then reports a failure with a null message and a null
                    // code.
                    if ("success".equals(status)) {
                        callback.onBusinessSuccess(null);
                    } else {
                        handleFailure(jsonObject, callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                // An HTTP-level failure reports a localized retry-later string and ignores the
                // status code and the body.
                callback.onBusinessFailed(CtoApplication.getInstance().getString(R.string.faile_try_again_later), null);
            }
        });
    }

    @Override
    public void checkWeixinPay(@NonNull String uid, @NonNull String orderCode, String origType, final RequestCallBack.ModelBaseCallBack<Object> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("orderCode", orderCode);
        if (origType != null)
            params.put("origType", origType);
        params.put("sign", HttpUtils.buildSignature(params));
        // do and m travel in the URL rather than the map, so they are not part of the map the
        // signature was built from.
        HttpUtils.enqueueSignedGet(billingUrl("do=payment&m=weixinCheck"), params, new BaseResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        callback.onBusinessSuccess(null);
                    } else {
                        handleFailure(jsonObject, callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                callback.onBusinessFailed(CtoApplication.getInstance().getString(R.string.faile_try_again_later), null);
            }
        });
    }

    @Override
    public void sendSecretCode(@NonNull String uid, @Nullable String phone, @Nullable String prex, final RequestCallBack.ModelBaseCallBack<Object> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        // Null phone or prex are omitted, so when both are null the signature covers only uid and
        // codeType.
        if (phone != null)
            params.put("phone", phone);
        if (prex != null)
            params.put("prex", prex);
        params.put("codeType", "1");
        params.put("sign", HttpUtils.buildSignature(params));
        requestCheckCode(params, new BaseResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        callback.onBusinessSuccess(null);
                    } else {
                        handleFailure(jsonObject, callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                callback.onBusinessFailed(CtoApplication.getInstance().getString(R.string.faile_try_again_later), null);
            }
        });
    }

    /**
     * Reports the reply's message field when present, otherwise a null message. The code argument
     * is null in both cases. The raw callback type lets one helper serve callbacks of any result
     * type.
     */
    private void handleFailure(JSONObject jsonObject, RequestCallBack.ModelBaseCallBack back) throws JSONException {
        if (jsonObject.has("message"))
            back.onBusinessFailed(jsonObject.getString("message"), null);
        else
            back.onBusinessFailed(null, null);
    }


    @Override
    public void resetPayPwdByPhone(@NonNull String uid, @NonNull String checkCode, @NonNull String phone,String prex, final RequestCallBack.ModelBaseCallBack<Object> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("checkCode", checkCode);
        params.put("phone", phone);
        // prex is put without a null check, unlike in setPayPwd and sendSecretCode.
        params.put("prex", prex);
        params.put("sign", HttpUtils.buildSignature(params));

        HttpUtils.enqueueSignedGet(billingUrl("do=account&m=doSetSecretnumberTwo"), params, new BaseResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        callback.onBusinessSuccess(null);
                    } else {
                        handleFailure(jsonObject, callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                callback.onBusinessFailed(CtoApplication.getInstance().getString(R.string.faile_try_again_later), null);
            }
        });
    }

    @Override
    public void setPayPwd(@NonNull String uid, @NonNull String pwd, @NonNull String pwd1, @NonNull String vcode, @Nullable String phone, @Nullable String prex, Callback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("pwd", pwd);
        params.put("pwd1", pwd1);
        params.put("vcode", vcode);
        // The optional phone and prex are added before signing, so when present they are covered
        // by sign.
        if (phone != null)
            params.put("phone", phone);
        if (prex != null)
            params.put("prex", prex);
        params.put("sign", HttpUtils.buildSignature(params));

        // The caller's okhttp Callback receives the unparsed reply, so checking the status is left
        // to that caller.
        HttpUtils.enqueueSignedGet(billingUrl("do=account&m=setPayPwd"), params, callback);
    }

    @Override
    public void getCheckCode(@NonNull String uid, Callback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        // Same endpoint as the two code-sending methods, but with codeType 2 and no phone or prex
        // entries.
        params.put("codeType", "2");
        params.put("sign", HttpUtils.buildSignature(params));
        requestCheckCode(params, callback);
    }

    @Override
    public void setSecretNumber(@NonNull String uid, @NonNull String checkCode, Callback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("checkCode", checkCode);
        params.put("sign", HttpUtils.buildSignature(params));
        // As in setPayPwd, the caller's Callback receives the response unparsed.
        HttpUtils.enqueueSignedGet(billingUrl("do=account&m=doSetSecretnumber"), params, callback);
    }

    @Override
    public void queryPayOrder(TreeMap<String, String> params, final RequestCallBack.ModelBaseCallBack<PayOrder> callback) {
        // The caller's map is sent as given: this method adds no do, m, sign or channel entries of
        // its own.
        HttpUtils.enqueueSignedGet(billingUrl("do=payment&m=index"), params, new BaseResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    // Success needs both the status "success" and a data object. A success reply
                    // without data falls to handleFailure, just like any other status.
                    if ("success".equals(status)) {
                        if (object.has("data")) {
                            JSONObject data = object.getJSONObject("data");
                            PayOrder order = new Gson().fromJson(data.toString(), PayOrder.class);
                            callback.onBusinessSuccess(order);
                        } else {
                            handleFailure(object, callback);
                        }
                    } else {
                        handleFailure(object, callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                callback.onBusinessFailed(CtoApplication.getInstance().getString(R.string.faile_try_again_later), null);
            }
        });
    }

    @Override
    public void sendFeedback(String payId, String type, String feedbackContent, String origType) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "order");
        params.put("m", "setFeedback");
        params.put("userId", Constant.getUserId());
        params.put("payId", payId);
        params.put("type", type);
        // Null or empty content is left out. Non-empty content is URL-encoded with the platform
        // default charset before it goes into the map, so the map holds the encoded text.
        if (!TextUtils.isEmpty(feedbackContent))
            params.put("feedbackContent", URLEncoder.encode(feedbackContent));
        if (!TextUtils.isEmpty(origType)) {
            params.put("origType", origType);
        }
        // The reply is not read: onSuccess is empty and the method takes no callback, so the
        // caller gets no result back.
        BaseResponseHandler responseHandler = new BaseResponseHandler() {
            @Override
            public void onSuccess(String response) {

            }
        };
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, responseHandler);
    }

    @Override
    public void payOrder(String payType, String orderNumber, final RequestCallBack.ModelBaseCallBack<Object> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "to-buy");
        params.put("m", "pay");
        params.put("userId", Constant.getUserId());
        params.put("payType", payType);
        params.put("orderNumber", orderNumber);
        HttpUtils.addChannelParams(params);
        // This uses HttpResponseHandler rather than the ICallback form, so the raw body reaches
        // handleResponse, which reads the success code itself.
        HttpResponseHandler responseHandler = new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    handleResponse(object, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                // Unlike the other handlers in this class, an HTTP failure here reports neither a
                // message nor a code.
                callback.onBusinessFailed(null, null);
            }
        };
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, responseHandler);
    }

    @Override
    public void closeOrder(String tradeNumber, final RequestCallBack.ModelBaseCallBack<JSONObject> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "to-buy");
        params.put("m", "close-order");
        params.put("userId", Constant.getUserId());
        params.put("tradeNumber", tradeNumber);
        HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The whole response object is handed over as it is. An exception thrown
                    // inside the caller's onBusinessSuccess is caught here and only printed.
                    callback.onBusinessSuccess(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                callback.onBusinessFailed(msg, code);
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, responseHandler);
    }

    /**
     * Turns the integer success code of a pay reply into a callback result, which can be a
     * PayOrder, a LecturerOffline or a failure. optInt gives 0 when success is missing or not a
     * number, and optString gives an empty string when msg is missing. A null back makes every
     * branch skip the callback, but the -3 branch still passes msg to openUrl.
     */
    public void handleResponse(JSONObject jsonObject, RequestCallBack.ModelBaseCallBack<Object> back) {
        int success = 0;
        String msg = null;
        try {
            success = jsonObject.optInt("success");
            msg = jsonObject.optString("msg");
            // Code 0: a result object with status "success" and data becomes a PayOrder. A result
            // with another status or without data goes through handleFailure, using the result's
            // own message. A missing or non-object result reports msg with the code "0".
            if (success == 0) {
                JSONObject result = jsonObject.optJSONObject("result");
                if (back != null) {
                    if (result != null) {
                        String status = result.getString("status");
                        if ("success".equals(status)) {
                            if (result.has("data")) {
                                JSONObject data = result.getJSONObject("data");
                                back.onBusinessSuccess(new Gson().fromJson(data.toString(), PayOrder.class));
                            } else {
                                handleFailure(result, back);
                            }
                        } else {
                            handleFailure(result, back);
                        }
                    } else {
                        back.onBusinessFailed(msg, String.valueOf(success));
                    }
                    return;
                } else {
                    return;
                }
            } else if (success == -3 || success == -9999) {
                if (success == -3) {
                    try {
                        if (jsonObject.has("result")) {
                            try {
                                JSONObject result = jsonObject.optJSONObject("result");
                                if (back != null) {
                                    if (result != null) {
                                        String status = result.getString("status");
                                        if ("success".equals(status)) {
                                            if (result.has("data")) {
                                                JSONObject data = result.getJSONObject("data");
                                                back.onBusinessSuccess(new Gson().fromJson(data.toString(), PayOrder.class));
                                            } else {
                                                handleFailure(result, back);
                                            }
                                        } else {
                                            handleFailure(result, back);
                                        }
                                    } else {
                                        // Here the code string passed to the callback is "-3".
                                        back.onBusinessFailed(msg, String.valueOf(success));
                                    }
                                }

                            } catch (Exception e) {
                                if (back != null)
                                    back.onBusinessFailed(msg, null);
                                e.printStackTrace();
                            }
                        } else {
                            if (back != null)
                                back.onBusinessFailed(msg, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        AuthManager.getInstance().openUrl(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Code -9999 ends in a success, not a failure. The result object is parsed
                    // into a LecturerOffline whose tipMsg is replaced by the top-level msg. A
                    // missing or non-object result reports msg as a failure.
                    try {
                        if (jsonObject.has("result")) {
                            try {
                                JSONObject result = jsonObject.optJSONObject("result");
                                if (back != null) {
                                    if (result != null) {
                                        LecturerOffline lecturerOffline = new Gson().fromJson(result.toString(), LecturerOffline.class);
                                        lecturerOffline.setTipMsg(msg);
                                        back.onBusinessSuccess(lecturerOffline);
                                    } else {
                                        back.onBusinessFailed(msg, null);
                                    }
                                }
                            } catch (Exception e) {
                                if (back != null)
                                    back.onBusinessFailed(msg, null);
                                e.printStackTrace();
                            }
                        } else {
                            if (back != null)
                                back.onBusinessFailed(msg, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Any other code, for example 1 or -1, is a failure that carries msg and a null
                // code.
                if (back != null) {
                    back.onBusinessFailed(msg, null);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Used by sendPhoneCode, sendSecretCode and getCheckCode, which differ only in the parameter
     * map each one builds.
     */
    private void requestCheckCode(TreeMap<String, String> params, Callback callback) {
        HttpUtils.enqueueSignedGet(billingUrl("do=account&m=appGetCheckCode"), params, callback);
    }

}
