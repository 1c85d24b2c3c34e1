/*
 * Implements IAccountBusiness as a set of account calls against one backend. Most methods fill a
 * sorted TreeMap with do, m and their own fields, add channel parameters through HttpUtils, and
 * send a signed GET to Constant.Address.baseUrl. Replies are read either by a BaseResponseHandler
 * around a ResponseParser.ICallback or by an HttpResponseHandler that checks the success field
 * itself, and results go back through the caller's callback. Login replies go through
 * dispatchUserInfo and parseUserInfo, which write the user profile into the application object and
 * its preference stores. uploadAvatar, fetchThirdPlatformInfo and buildThirdPartyParams read an
 * OkHttp Response inside the method instead of passing a handler.
 */
package com.evvifen.student.personal;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.personal.account.AuthManager;
import com.evvifen.student.personal.account.login.BindAccountModel;
import com.evvifen.student.personal.account.login.PwdProtectModel;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.TreeMap;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权相关业务
 */

public class AccountBusiness implements IAccountBusiness {

    /**
     * Sends mobile-login with userName as mobile and password as code, and reads the reply here
     * rather than in ResponseParser. A success value of 0 logs the user in; any other value fails
     * with the server's msg and a null code.
     */
    @Override
    public void loginByPassword(String userName, String password, final RequestCallBack.ModelBaseCallBack<UserInfoBean> callback) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("do", "api");
        params.put("m", "mobile-login");
        // The ver value is the same fixed string that login, dypns-bind and set-bind-mobile send.
        params.put("ver", "5.4.9");
        params.put("mobile", userName);
        params.put("code", password);
        HttpUtils.addChannelParams(params);
        HttpResponseHandler handleResponse = new HttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, String content) {
                // Transport failure: the HTTP status becomes the code string, so 500 becomes
                // "500", and content becomes the message. callback must be non-null on this path
                // because it is not checked.
                callback.onBusinessFailed(content, statusCode + "");
            }

            @Override
            public void onResponse(String content) {
                try {

                    JSONObject contentJson = new JSONObject(content);
                    // optInt returns 0 when success is missing or not numeric, so a body without
                    // success takes the logged-in path.
                    int success = contentJson.optInt("success");

                    String msg = contentJson.optString("msg");
                    if (success != 0) {// 错误处理
                        if (callback != null) {
                            // A refusal passes on only msg, with a null code, so callers cannot
                            // tell refusal values apart.
                            callback.onBusinessFailed(msg, null);
                        }
                        return;
                    } else {
                        // result is null when the key is absent. parseUserInfo then throws on
                        // result.toString(), and the catch below reports onBusinessFailed(null,
                        // null).
                        JSONObject result = contentJson.optJSONObject("result");
                        // 更新头像签名
                        CtoApplication.getInstance().getSystemEncryptPrefs().getEditor().putString("user_head_signature",
                                String.valueOf(System.currentTimeMillis()));
                        // Clears the third-party flag. This write and the avatar signature above
                        // happen before dispatchUserInfo, so both stay written even when parsing
                        // the result fails.
                        CtoApplication.getInstance().getNormalPrefs().putBoolean("third_platform_login", false);

                        // Parses and stores the user, then hands the bean to callback. Nothing is
                        // parsed or stored when callback is null.
                        dispatchUserInfo(result, callback);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Bad JSON and any exception thrown while parsing or storing the user end
                    // here, and are reported with both message and code null.
                    if (callback != null) {
                        callback.onBusinessFailed(null, null);
                    }
                }
            }
        };
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handleResponse);
    }

    /**
     * Sends resetPass with both new passwords URL-encoded and the verification code as given.
     * Success reports a null result; errors keep msg but drop the server code.
     */
    @Override
    public void resetPassword(@NonNull String newPwd, @NonNull String newRePwd, @NonNull String verifyCode,
                              final RequestCallBack.ModelBaseCallBack<Object> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "api");
        params.put("m", "resetPass");
        try {
            // Java always supports UTF-8, so the raw-value fallback is not expected to run.
            // Encoding turns "a b@c" into "a+b%40c".
            params.put("newpwd", URLEncoder.encode(newPwd, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            params.put("newpwd", newPwd);
            e1.printStackTrace();
        }

        try {
            params.put("newrepwd", URLEncoder.encode(newRePwd, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            params.put("newrepwd", newRePwd);
            e.printStackTrace();
        }
        // Unlike the two passwords, the verification code is not URL-encoded.
        params.put("code", verifyCode);
        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback parseCallback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (callback != null) {
                    callback.onBusinessSuccess(null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                if (callback != null) {
                    // The server's error code is not forwarded, only the message.
                    callback.onBusinessFailed(msg, null);
                }
            }
        };
        BaseResponseHandler handleResponse = new BaseResponseHandler(parseCallback);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handleResponse);
    }

    /**
     * 校验验证码
     */
    @Override
    public void changePassword(String password, String code, String isMobile, final RequestCallBack.ModelBaseCallBack<String> callback) {
        // Sends check-code with the password argument as account, code as code and isMobile as
        // type. Success passes a null result; errors forward both msg and the server code.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("do", "api");
        params.put("m", "check-code");
        params.put("account", password);
        params.put("code", code);
        params.put("type", isMobile);
        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback parseCallback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (callback != null) {
                    callback.onBusinessSuccess(null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                if (callback != null) {
                    callback.onBusinessFailed(msg, code);
                }
            }
        };
        BaseResponseHandler handleResponse = new BaseResponseHandler(parseCallback);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handleResponse);
    }


    /**
     * 获取用户信息
     */
    @Override
    public void getUserInfo(String telecomToken, final RequestCallBack.ModelBaseCallBack<UserInfoBean> callback) {
        // Sends dypns with telecomToken as token. On a success value of 0 it handles the result
        // like a login: it refreshes the avatar signature, clears the third-party flag and runs
        // dispatchUserInfo.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("do", "api");
        params.put("m", "dypns");
        params.put("token", telecomToken);
        HttpUtils.addChannelParams(params);

        HttpResponseHandler handleResponse = new HttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, String content) {
                // callback must be non-null here. The status code is sent as its decimal string.
                callback.onBusinessFailed(content, statusCode + "");
            }

            @Override
            public void onResponse(String content) {
                try {

                    JSONObject contentJson = new JSONObject(content);
                    // A missing or non-numeric success reads as 0 and counts as success.
                    int success = contentJson.optInt("success");

                    String msg = contentJson.optString("msg");
                    if (success != 0) {// 错误处理
                        if (callback != null) {
                            // Refusals carry msg and a null code.
                            callback.onBusinessFailed(msg, null);
                        }
                        return;
                    } else {
                        // A missing result makes parseUserInfo throw, and the catch turns that
                        // into onBusinessFailed(null, null).
                        JSONObject result = contentJson.optJSONObject("result");
                        // 更新头像签名
                        CtoApplication.getInstance().getSystemEncryptPrefs().getEditor().putString("user_head_signature",
                                String.valueOf(System.currentTimeMillis()));
                        // Written before dispatchUserInfo, so the flag is cleared even if parsing
                        // fails afterwards.
                        CtoApplication.getInstance().getNormalPrefs().putBoolean("third_platform_login", false);
                        dispatchUserInfo(result, callback);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onBusinessFailed(null, null);
                    }
                }
            }
        };
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handleResponse);
    }

    /**
     * 校验旧密码
     */
    @Override
    public void checkPhoneRegistered(String encryptedUsername, String encryptedPassword, String timestamp, final RequestCallBack.ModelBaseCallBack<String> callback) {
        // Sends to check-oldpass: encryptedUsername goes out as username, encryptedPassword as
        // oldpwd and timestamp as t.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("do", "api");
        params.put("m", "check-oldpass");
        params.put("username", encryptedUsername);
        params.put("oldpwd", encryptedPassword);
        params.put("t", timestamp);
        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback parseCallback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {

                // Success carries no data; only null is passed on.
                if (callback != null) {
                    callback.onBusinessSuccess(null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                if (callback != null) {
                    // Both the message and the server's error code are forwarded.
                    callback.onBusinessFailed(msg, code);
                }
            }
        };
        BaseResponseHandler handleResponse = new BaseResponseHandler(parseCallback);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handleResponse);
    }

    /**
     * 登录接口
     *
     * @param username 账号
     * @param password 密码
     * @param t        保存到本地的密码
     * @param checkSum 验证码
     * @param callback 回调方法
     */
    @Override
    public void loginWithAuthToken(@NonNull String username, @NonNull String password, final String t,
                                   @NonNull String time, boolean isOpen, String checkSum, String mobile,
                                   final RequestCallBack.ModelBaseCallBack<UserInfoBean> callback) {
        // Sends login and branches on success. 0 and -9 both store the local password, refresh the
        // avatar signature and dispatch the user. -3 may return a bean and then passes msg to
        // AuthManager.openUrl. Any other value fails with msg.
        final TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("do", "api");
        params.put("m", "login");
        params.put("ver", "5.4.9");
        params.put("username", username);
        params.put("password", password);
        // The time argument fills both t and time. The method's own t parameter is never sent; it
        // is only saved locally.
        params.put("t", time);
        params.put("time", time);
        // code and mobile are added only when non-empty, so a null or "" checkSum leaves code out
        // of the request.
        if (!TextUtils.isEmpty(checkSum)) {
            params.put("code", checkSum);
        }
        if (!TextUtils.isEmpty(mobile)) {
            params.put("mobile", mobile);
        }
        HttpUtils.addChannelParams(params);
        HttpResponseHandler handleResponse = new HttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, String content) {
                // callback must be non-null on transport failure; the status goes out as a string,
                // for example "404".
                callback.onBusinessFailed(content, statusCode + "");
            }

            @Override
            public void onResponse(String content) {
                try {

                    JSONObject contentJson = new JSONObject(content);
                    // A missing or non-numeric success reads as 0, which this method treats as a
                    // successful login.
                    int success = contentJson.optInt("success");

                    String msg = contentJson.optString("msg");
                    //接口服务器登录成功
                    if (0 == success) {
                        JSONObject result = contentJson.optJSONObject("result");
                        // 保存本地密码
                        if (t != null && !"".equals(t)) {
                            // Saves t under settingsPassword only when it is non-null and
                            // non-empty. For example, t = "" leaves any stored value in place.
                            CtoApplication.getInstance().getSystemEncryptPrefs().getEditor().putString(
                                    "settingsPassword", t);
                        }

                        // 更新头像签名
                        CtoApplication.getInstance().getSystemEncryptPrefs().getEditor().putString("user_head_signature",
                                String.valueOf(System.currentTimeMillis()));
                        CtoApplication.getInstance().getNormalPrefs().putBoolean("third_platform_login", false);

                        // A null result throws inside parseUserInfo, and the outer catch reports
                        // null message and code. The preference writes above have already happened
                        // by then.
                        dispatchUserInfo(result, callback);

                    } else if (-9 == success) {
                        // -9 runs the same steps as 0, except that every step here, including the
                        // local writes, is skipped when callback is null.
                        JSONObject result = contentJson.optJSONObject("result");
                        if (callback != null) {
                            if (t != null && !"".equals(t)) {
                                CtoApplication.getInstance().getSystemEncryptPrefs().getEditor().putString(
                                        "settingsPassword", t);
                            }

                            // 更新头像签名
                            CtoApplication.getInstance().getSystemEncryptPrefs().getEditor().putString("user_head_signature",
                                    String.valueOf(System.currentTimeMillis()));
                            CtoApplication.getInstance().getNormalPrefs().putBoolean("third_platform_login", false);

                            dispatchUserInfo(result, callback);
                        }

                    } else if (-3 == success) {// 错误处理
                        // For -3: if result holds an object, Gson turns it into a UserInfoBean
                        // that is returned directly, without parseUserInfo, so no application or
                        // preference state is updated. If result exists but is not an object, the
                        // failure carries code "-3". If result is absent, the code is null.
                        try {
                            if (contentJson.has("result") && success == -3) {
                                try {
                                    JSONObject result = contentJson.optJSONObject("result");
                                    if (callback != null) {
                                        if (result != null) {
                                            Gson parser = new Gson();
                                            UserInfoBean bean = parser.fromJson(
                                                    result.toString(),
                                                    UserInfoBean.class);

                                            callback.onBusinessSuccess(bean);
                                        } else {

                                            // String.valueOf(success) yields "-3" in this branch.
                                            callback.onBusinessFailed(msg,
                                                    String.valueOf(success));
                                        }
                                    }
                                } catch (Exception e) {
                                    // A Gson parse error is reported as a failure with msg and a
                                    // null code, then logged.
                                    if (callback != null) {
                                        callback.onBusinessFailed(msg, null);
                                    }
                                    e.printStackTrace();
                                }
                            } else {

                                if (callback != null) {
                                    callback.onBusinessFailed(msg, null);
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions from this block are only logged, so the openUrl step
                            // below still runs.
                            e.printStackTrace();
                        }
                        try {
                            // Runs after the callback on every -3 reply, whatever result held. msg
                            // is passed as the URL, and any exception is only logged.
                            AuthManager.getInstance().openUrl(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {

                        // Any other value, for example -1, fails with msg and a null code.
                        if (callback != null) {
                            callback.onBusinessFailed(msg, null);
                        }
                    }
                } catch (Exception e) {
                    // Unparseable bodies and exceptions from the 0 and -9 branches end here with a
                    // null message and code. Exceptions caught inside the -3 branch never reach
                    // this catch.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onBusinessFailed(null, null);
                    }
                }
            }
        };
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handleResponse);
    }

    /**
     * Sends dypns-bind with token and userId. On a success value of 0 it returns result.mobile,
     * which optString gives as "" when the key is missing.
     */
    @Override
    public void verifyCode(String token, String userId, final RequestCallBack.ModelBaseCallBack<String> callback) {
        final TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("do", "api");
        params.put("m", "dypns-bind");
        params.put("ver", "5.4.9");
        params.put("token", token);
        params.put("userId", userId);
        HttpUtils.addChannelParams(params);
        HttpResponseHandler handleResponse = new HttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, String content) {
                // callback must be non-null on transport failure.
                callback.onBusinessFailed(content, statusCode + "");
            }

            @Override
            public void onResponse(String content) {
                try {

                    JSONObject contentJson = new JSONObject(content);
                    int success = contentJson.optInt("success");

                    String msg = contentJson.optString("msg");
                    if (success != 0) {// 错误处理
                        if (callback != null) {
                            callback.onBusinessFailed(msg, null);
                        }
                    } else {
                        JSONObject result = contentJson.optJSONObject("result");
                        // A missing result object makes this line throw, and the catch then
                        // reports onBusinessFailed(null, null).
                        String mobile = result.optString("mobile");
                        // With a null callback this line throws NullPointerException. The catch
                        // logs it, and no callback is reached.
                        callback.onBusinessSuccess(mobile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onBusinessFailed(null, null);
                    }
                }
            }
        };
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handleResponse);

    }

    /**
     * Sends third-unbind with userId, type and t. Success passes a null result; errors forward msg
     * and the server code.
     */
    @Override
    public void bindAccount(String userId, String type, final String t, final RequestCallBack.ModelBaseCallBack<String> callback) {
        final TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("do", "api");
        params.put("m", "third-unbind");
        params.put("userId", userId);
        params.put("type", type);
        params.put("t", t);
        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback parseCallback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (callback != null) {
                    callback.onBusinessSuccess(null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                if (callback != null) {
                    callback.onBusinessFailed(msg, code);
                }
            }
        };
        BaseResponseHandler handleResponse = new BaseResponseHandler(parseCallback);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handleResponse);
    }

    /**
     * Sends updatePass. newTelephone goes out as username, code URL-encoded as oldpwd, userId
     * URL-encoded as newpwd, and oldTelephone URL-encoded as newrepwd.
     */
    @Override
    public void verifyIdentity(@NonNull String newTelephone, @NonNull String code, @NonNull String userId,
                               @NonNull String oldTelephone, final RequestCallBack.ModelBaseCallBack<Object> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "api");
        params.put("m", "updatePass");
        params.put("username", newTelephone);
        // Starts empty but is always overwritten, either by the encoded value or, if encoding
        // throws, by the raw code. For example, "a&b" becomes "a%26b".
        String oldEncode = "";
        try {
            oldEncode = URLEncoder.encode(code, "UTF-8");
        } catch (Exception e) {
            oldEncode = code;
            e.printStackTrace();
        }
        // Any Exception, not only an encoding one, falls back to the raw value above.
        params.put("oldpwd", oldEncode);
        try {
            params.put("newpwd", URLEncoder.encode(userId, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            params.put("newpwd", userId);
            e1.printStackTrace();
        }

        try {
            params.put("newrepwd", URLEncoder.encode(oldTelephone, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            params.put("newrepwd", oldTelephone);
            e.printStackTrace();
        }

        // Channel parameters are added after all fields, so the same map carries both.
        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback parseCallback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (callback != null) {
                    callback.onBusinessSuccess(null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                if (callback != null) {
                    callback.onBusinessFailed(msg, code);
                }
            }
        };
        BaseResponseHandler handleResponse = new BaseResponseHandler(parseCallback);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handleResponse);

    }

    /**
     * parseUserInfo runs only when callback is non-null, so a null callback also skips every
     * application and preference update. Exceptions from parseUserInfo propagate to the caller's
     * catch.
     */
    private void dispatchUserInfo(JSONObject result, RequestCallBack.ModelBaseCallBack<UserInfoBean> callback) {
        if (callback != null) {
            callback.onBusinessSuccess(parseUserInfo(result));
        }
    }

    /**
     * Sends set-bind-mobile with mobile as mobile, userId as code and oldMobile as userId. On a
     * success value of 0 it returns result.mobile.
     */
    @Override
    public void sendEmailCode(String mobile, String oldMobile, String userId, final RequestCallBack.ModelBaseCallBack<String> callback) {
        final TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("do", "api");
        params.put("m", "set-bind-mobile");
        params.put("ver", "5.4.9");
        params.put("mobile", mobile);
        params.put("code", userId);
        params.put("userId", oldMobile);

        HttpUtils.addChannelParams(params);
        HttpResponseHandler handleResponse = new HttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, String content) {
                // callback must be non-null on this path; the status becomes its string form.
                callback.onBusinessFailed(content, statusCode + "");
            }

            @Override
            public void onResponse(String content) {
                try {

                    JSONObject contentJson = new JSONObject(content);
                    int success = contentJson.optInt("success");

                    String msg = contentJson.optString("msg");
                    if (success != 0) {// 错误处理

                        if (callback != null) {
                            callback.onBusinessFailed(msg, null);
                        }

                    } else {
                        JSONObject result = contentJson.optJSONObject("result");
                        // A missing result throws here, and the catch reports
                        // onBusinessFailed(null, null). A result without mobile yields "".
                        String newMobile = result.optString("mobile");
                        callback.onBusinessSuccess(newMobile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onBusinessFailed(null, null);
                    }
                }
            }
        };

        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handleResponse);
    }

    /***
     * 解析用户个人信息
     *
     * @return UserInfoBean
     */
    @Override
    public UserInfoBean parseUserInfo(JSONObject result) {
        // Stores the raw result JSON under info before parsing, so it is saved even if Gson fails.
        // result must be non-null, or toString() throws to the caller.
        CtoApplication.getInstance().getSystemEncryptPrefs().getEditor().putString("info", result.toString());
        Gson parser = new Gson();
        // Gson fills UserInfoBean from matching JSON fields; fields absent from the JSON keep
        // their default values.
        UserInfoBean userInfo = parser.fromJson(result.toString(), UserInfoBean.class);

        try {
            // Both keys get the same user name. A failure here is only logged, and the remaining
            // updates still run.
            CtoApplication.getInstance().getSystemEncryptPrefs().getEditor().putString(
                    "settingsUsername", userInfo.getUserName());
            CtoApplication.getInstance().getSystemEncryptPrefs().getEditor().putString(
                    "settingsUnEncodeUsername", userInfo.getUserName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // From here the parsed bean is mirrored into the application object, the config prefs and
        // the normal prefs. userInfo is non-null whenever result was a JSON object.
        CtoApplication.getInstance().setUserInfo(userInfo);
        CtoApplication.getInstance().getConfigPrefs().putString("uid", userInfo.getUserId());
        CtoApplication.getInstance().setUserId(userInfo.getUserId());
        CtoApplication.getInstance().getNormalPrefs().saveUserId(userInfo.getUserId());
        // Marks the session logged in before the VIP, member type, name, avatar and lecturer
        // fields are written.
        CtoApplication.getInstance().getNormalPrefs().setLoggedIn(true);
        CtoApplication.getInstance().getNormalPrefs().setVip(userInfo.getIsVip());
        CtoApplication.getInstance().getNormalPrefs().setMemberType(userInfo.getMemberType());
        CtoApplication.getInstance().getNormalPrefs().setUserName(userInfo.getUserName());
        CtoApplication.getInstance().getNormalPrefs().setAvatar(userInfo.getAvater());
        CtoApplication.getInstance().getNormalPrefs().setLecturer(userInfo.getIsLec());
        // Keeps the previous last-login name when the new user name is null or empty.
        if (!TextUtils.isEmpty(userInfo.getUserName())){
            CtoApplication.getInstance().getNormalPrefs().setLastLoginName(userInfo.getUserName());
        }
        // Called last, after the user id and profile fields are stored.
        CtoApplication.getInstance().setPushAlias();
        return userInfo;

    }


    /**
     * Sends do=user, m=index with userId and deviceId, and passes the parsed result object to
     * callback unchanged. callback must be non-null, because neither branch checks it.
     */
    @Override
    public void getBindStatus(String userId, String deviceId, final RequestCallBack.ModelBaseCallBack<JSONObject> callback) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("do", "user");
        map.put("m", "index");
        map.put("userId", userId);
        map.put("deviceId", deviceId);
        // The map is replaced by whatever addChannelParams returns, and that returned map is the
        // one sent.
        map = HttpUtils.addChannelParams(map);

        ResponseParser.ICallback parse = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                callback.onBusinessSuccess(result);
            }

            @Override
            public void onError(String msg, String code) {
                callback.onBusinessFailed(msg, code);
            }
        };
        BaseResponseHandler handle = new BaseResponseHandler(parse);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, map, handle);
    }

    /**
     * Sends bindMobile with oldAccount as oldMobile, bindAccount as newMobile, bindCode as userId
     * and code as code.
     */
    @Override
    public void bindEmail(@Nullable String oldAccount, @NonNull String bindAccount, @NonNull String bindCode, @NonNull String code, final RequestCallBack.ModelBaseCallBack<String> callback) {
        final TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("do", "api");
        params.put("m", "bindMobile");
        // A null oldAccount is sent as an empty string, so the oldMobile key is always present.
        params.put("oldMobile", oldAccount == null ? "" : oldAccount);
        params.put("newMobile", bindAccount);
        params.put("userId", bindCode);
        params.put("code", code);

        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback parseCallback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (callback != null) {
                    callback.onBusinessSuccess(null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                if (callback != null) {
                    callback.onBusinessFailed(msg, code);
                }
            }
        };
        BaseResponseHandler handleResponse = new BaseResponseHandler(parseCallback);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handleResponse);
    }

    /**
     * Sends isproduct for username and maps the success result to PwdProtectModel with Gson.
     */
    @Override
    public void getPwdProtectInfo(String username, final RequestCallBack.ModelBaseCallBack<PwdProtectModel> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "api");
        params.put("m", "isproduct");
        params.put("username", username);
        HttpUtils.addChannelParams(params);
        BaseResponseHandler handleResponse = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // A Gson error or a null result leads to a failure with null message and code. The
                // error path forwards the server message and code.
                try {
                    Gson parser = new Gson();
                    PwdProtectModel pwdProtectModel = parser.fromJson(
                            result.toString(),
                            PwdProtectModel.class);
                    callback.onBusinessSuccess(pwdProtectModel);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onBusinessFailed(null, null);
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
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handleResponse);
    }

    /**
     * Sends resetpass-by-code with newPwd as given, without the URL encoding that resetPassword
     * applies, plus account, code, isMobile and t. Errors keep msg but drop the server code.
     */
    @Override
    public void updateUserProfile(@NonNull String newPwd, @NonNull String account, @NonNull String code,
                                  String isMobile, String t, final RequestCallBack.ModelBaseCallBack<Object> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "api");
        params.put("m", "resetpass-by-code");
        params.put("newpwd", newPwd);
        params.put("account", account);
        params.put("code", code);
        params.put("isMobile", isMobile);
        params.put("t", t);
        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback parseCallback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (callback != null) {
                    callback.onBusinessSuccess(null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                if (callback != null) {
                    callback.onBusinessFailed(msg, null);
                }
            }
        };
        BaseResponseHandler handleResponse = new BaseResponseHandler(parseCallback);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handleResponse);
    }

    /**
     * Sends check-bind with smsAccount as account, username as type and password as t. Success
     * carries a null result.
     */
    @Override
    public void sendSmsCode(String smsAccount, String username, final String password, final RequestCallBack.ModelBaseCallBack<String> callback) {
        final TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("do", "api");
        params.put("m", "check-bind");
        params.put("account", smsAccount);
        params.put("type", username);
        params.put("t", password);
        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback parseCallback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (callback != null) {
                    callback.onBusinessSuccess(null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                if (callback != null) {
                    callback.onBusinessFailed(msg, code);
                }
            }
        };
        BaseResponseHandler handleResponse = new BaseResponseHandler(parseCallback);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handleResponse);
    }

    /**
     * Sends register with t as username, name URL-encoded as password, code as code and username
     * as registerType.
     */
    @Override
    public void bindThirdPlatform(@Nullable String bindAccount, @Nullable String oldAccount, @NonNull String t,
                                  @NonNull String name, @NonNull String code,
                                     @NonNull String username, final RequestCallBack.ModelBaseCallBack<Object> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "api");
        params.put("m", "register");
        params.put("username", t);
        try {
            params.put("password", URLEncoder.encode(name, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            params.put("password", name);
            e.printStackTrace();
        }
        params.put("code", code);
        params.put("registerType", username);
        // registerType decides which contact field is filled. For "email" it sends bindAccount as
        // email and an empty mobile; otherwise it sends an empty email and oldAccount as mobile. A
        // null username takes the mobile branch.
        if ("email".equals(username)) {
            params.put("email", bindAccount);
            params.put("mobile", "");
        } else {
            params.put("email", "");
            params.put("mobile", oldAccount);
        }
        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback parseCallback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (callback != null) {
                    callback.onBusinessSuccess(null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                if (callback != null) {
                    // Errors pass msg only, without the server code.
                    callback.onBusinessFailed(msg, null);
                }
            }
        };
        BaseResponseHandler handleResponse = new BaseResponseHandler(parseCallback);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handleResponse);
    }

    /**
     * Uploads a local PNG with upAvatar and userId, then feeds the reply body to a ResponseParser
     * inside this method. Success requires an avatarUrl in the result and yields a HeadBean.
     */
    @Override
    public void uploadAvatar(@NonNull String userId, @NonNull String userType, @NonNull final Uri uri, final RequestCallBack.ModelBaseCallBack<HeadBean> callback) {
        // Only the URI's last path segment is used, appended to Constant.IMAGE_HEAD_FILE_PATH. For
        // example, a URI ending in /crop/head.png maps to that directory plus head.png.
        String u = Constant.IMAGE_HEAD_FILE_PATH + uri.getLastPathSegment();
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "api");
        params.put("m", "upAvatar");
        params.put("userId", userId);
        HttpUtils.addChannelParams(params);
        try {
            // The file is sent with the image/png type whatever its extension.
            Response response = HttpUtils.uploadFile(Constant.Address.baseUrl, new File(u), params, "image/png", null);
            // isSuccessful is true for status 200 to 299. Any other status fails with the generic
            // try-again string.
            if (response.isSuccessful()) {
                new ResponseParser(new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            // 缺少头像地址时抛出异常
                            result.getString("avatarUrl");
                            Gson parser = new Gson();
                            HeadBean head = parser.fromJson(result.toString(), HeadBean.class);
                            if (callback != null) {
                                callback.onBusinessSuccess(head);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            // Parse errors and a missing avatarUrl both end with the generic
                            // try-again string and no code.
                            if (callback != null) {
                                callback.onBusinessFailed(CtoApplication.getInstance().getString(R.string.faile_try_again_later), null);
                            }

                        }
                    }

                    @Override
                    public void onError(String msg, String code) {
                        if (callback != null) {
                            callback.onBusinessFailed(msg, code);
                        }
                    }
                }).handleResponse(new JSONObject(response.body().string()));
            } else {
                if (callback != null) {
                    callback.onBusinessFailed(CtoApplication.getInstance().getString(R.string.faile_try_again_later), null);
                }
            }
        } catch (Exception e) {
            // I/O errors, a null body and a body that is not a JSON object all land here and are
            // reported with the generic try-again string.
            e.printStackTrace();
            if (callback != null) {
                callback.onBusinessFailed(CtoApplication.getInstance().getString(R.string.faile_try_again_later), null);
            }
        }
    }

    /**
     * Sends findPass. For type "email" it sends userName as email with an empty mobile and code;
     * otherwise it sends emailCode as mobile and name as code.
     */
    @Override
    public void registerAccount(@NonNull String userType, @Nullable String userName, @Nullable String emailCode, @NonNull String name, final RequestCallBack.ModelBaseCallBack<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "api");
        params.put("m", "findPass");
        params.put("type", userType);
        if ("email".equals(userType)) {
            params.put("email", userName);
            params.put("mobile", "");
            params.put("code", "");
        } else {
            params.put("email", "");
            params.put("mobile", emailCode);
            params.put("code", name);
        }
        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback parseCallback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String resetPwdCode = null;
                    try {
                        // getString throws when code is missing. The inner catch logs it, and the
                        // callback still receives a success with null. A numeric code is coerced
                        // to its string form.
                        resetPwdCode = result.getString("code");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (callback != null) {
                        callback.onBusinessSuccess(resetPwdCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onBusinessFailed(CtoApplication.getInstance().getString(R.string.faile_try_again_later), null);
                    }
                }
            }

            @Override
            public void onError(String msg, String code) {
                if (callback != null) {
                    // Errors forward the message only; the code argument is dropped.
                    callback.onBusinessFailed(msg, null);
                }

            }
        };
        BaseResponseHandler handleResponse = new BaseResponseHandler(parseCallback);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handleResponse);
    }


    /**
     * Sends do=user, m=sign and hands the whole reply body to callback as a JSONObject without
     * checking its success field. Transport and parse failures both report null message and code,
     * and callback must be non-null.
     */
    @Override
    public void checkAccountStatus(String userId, String deviceId, final RequestCallBack.ModelBaseCallBack<JSONObject> callback) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("do", "user");
        map.put("m", "sign");
        map.put("userId", userId);
        map.put("deviceId", deviceId);
        map = HttpUtils.addChannelParams(map);
        HttpResponseHandler handle = new HttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, String content) {
                callback.onBusinessFailed(null, null);
            }

            @Override
            public void onResponse(String content) {
                try {
                    JSONObject result = new JSONObject(content);
                    callback.onBusinessSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onBusinessFailed(null, null);
                }
            }
        };
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, map, handle);
    }

    /**
     * args[0] is the access token, and args[1] is the openid for WeChat or the uid for any other
     * platform. Passing fewer than two args throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public JSONObject fetchThirdPlatformInfo(ThirdPlatform platform, String... args) throws IOException {
        Response response = null;
        String nickname, avatar, sign;
        // Unlike the backend calls, these parameters go in a HashMap to a plain executeGet rather
        // than a signed request.
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", args[0]);
        // WeChat goes to its userinfo endpoint; any other platform value takes the Weibo
        // users/show branch.
        if (platform == ThirdPlatform.WeChat) {
            params.put("openid", args[1]);
            response = HttpUtils.executeGet("https://api.weixin.qq.com/sns/userinfo", params);
        } else {
            params.put("uid", args[1]);
            response = HttpUtils.executeGet("https://api.weibo.com/2/users/show.json", params);
        }
        try {
            // An IOException from reading the body propagates to the caller. A missing field makes
            // getString throw JSONException, which leads to the null return below.
            JSONObject object = new JSONObject(response.body().string());
            if (platform == ThirdPlatform.WeChat) {
                nickname = object.getString("nickname");
                avatar = object.getString("headimgurl");
                sign = object.getString("unionid");
            } else {
                nickname = object.getString("screen_name");
                avatar = object.getString("avatar_large");
                sign = object.getString("idstr");
            }
            // The platform id (unionid or idstr) fills the openid argument and the sign argument
            // is null, so no unionid key is sent or added.
            return buildThirdPartyParams(platform, nickname, avatar, args[0], sign, null);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    @Override
    public JSONObject buildThirdPartyParams(ThirdPlatform platform, String nickname, String avatar, String token, String openid, String sign) throws IOException, JSONException {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "api");
        params.put("m", "third-register");
        params.put("nickName", nickname);
        // A null or empty avatar is replaced by a fixed default image URL in the request only;
        // localUserImg below still records the original value.
        if (TextUtils.isEmpty(avatar)) {
            params.put("userImg", "https://ucenter.example/images/noavatar_small.gif");
        } else {
            params.put("userImg", avatar);
        }
        params.put("token", token);
        // platform.code is converted with String.valueOf before sending.
        params.put("platform", String.valueOf(platform.code));
        params.put("openid", openid);
        // unionid is sent only when sign is non-null.
        if (sign != null) {
            params.put("unionid", sign);
        }
        HttpUtils.addChannelParams(params);
        Response response = HttpUtils.postForm(Constant.Address.baseUrl, params);
        JSONObject object;
        if (response.isSuccessful()) {
            object = new JSONObject(response.body().string());
            // The local keys are added only when success reads as "1". getString coerces a numeric
            // 1 to "1" and throws JSONException if success is missing.
            if ("1".equals(object.getString("success"))) {
                // These keys copy the inputs into the reply: the nickname, the raw avatar, the
                // token, the platform code and the openid.
                object.put("localNickName", nickname);
                object.put("localUserImg", avatar);
                object.put("localToken", token);
                object.put("localPlatform", platform.code);
                object.put("localOpenid", openid);
                if (sign != null) {
                    object.put("unionid", sign);
                }
            }
            // Replies whose success is not "1" are still returned, without the local keys.
            return object;
        }
        return null;
    }

    /**
     * Sets do and m on the caller's map, overwriting any values already there, then sends it
     * signed. Success runs dispatchUserInfo on the parsed result.
     */
    @Override
    public void loginWithParams(TreeMap<String, String> params, final RequestCallBack.ModelBaseCallBack<UserInfoBean> callback) {
        params.put("do", "api");
        params.put("m", "third-register");
        HttpUtils.addChannelParams(params);
        BaseResponseHandler handle = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // An exception from parseUserInfo here is not caught in this method.
                dispatchUserInfo(result, callback);
            }

            @Override
            public void onError(String msg, String code) {
                if (callback != null) {
                    callback.onBusinessFailed(msg, code);
                }
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handle);
    }

    /**
     * Sends the caller's map as third-register, overwriting do and m, and reads success itself. 0
     * logs in through dispatchUserInfo, -100001 returns a BindAccountModel through onThirdLogin,
     * and any other value fails with msg.
     */
    @Override
    public void loginThirdParty(TreeMap<String, String> params, final RequestCallBack.ThirdLoginCallBack<UserInfoBean, BindAccountModel>
            loginCallBack) {
        params.put("do", "api");
        params.put("m", "third-register");
        HttpUtils.addChannelParams(params);
        HttpResponseHandler handler = new HttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, String content) {
                // loginCallBack must be non-null on transport failure; the status is sent as a
                // string.
                loginCallBack.onBusinessFailed(content, "" + statusCode);
            }

            @Override
            public void onResponse(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    int success = object.optInt("success");
                    String msg = object.optString("msg");
                    if (success != 0) {
                        if (loginCallBack != null) {
                            // Gson maps the result to BindAccountModel. A missing result throws on
                            // obj.toString() and ends in the catch with null message and code.
                            if (success == -100001) {
                                JSONObject obj = object.optJSONObject("result");
                                Gson parser = new Gson();
                                BindAccountModel model = parser.fromJson(obj.toString(), BindAccountModel.class);
                                loginCallBack.onThirdLogin(model);
                            } else {
                                loginCallBack.onBusinessFailed(msg, null);
                            }
                        }
                    } else {
                        // loginCallBack is accepted where a ModelBaseCallBack is expected, so
                        // ThirdLoginCallBack extends that type. A null result throws in
                        // parseUserInfo and ends in the catch.
                        dispatchUserInfo(object.optJSONObject("result"), loginCallBack);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (loginCallBack != null) {
                        loginCallBack.onBusinessFailed(null, null);
                    }
                }
            }
        };
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handler);
    }

}
