/*
 * Drives login by password and check code, and by QQ, WeChat and Weibo authorisation, turning each
 * platform's result into a server login reported back to the view. Password and check-code
 * requests go through AccountBusiness and CheckCodeBusiness callbacks straight to the view.
 * Third-party flows do their work on CtoExecutors.threadPool and report through LoginHandler
 * messages: -2 shows loading, -1 fails, 1 hands a new third-party identity to the view, and 2
 * completes login with a parsed user. The tencent and weiboSsoHandler fields record which SDK flow
 * is active, and handleActivityResult routes results to it, so the host must forward its activity
 * results here.
 */
package com.evvifen.student.personal.account.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.CtoExecutors;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.personal.AccountBusiness;
import com.evvifen.student.personal.IAccountBusiness;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.personal.account.CheckCodeBusiness;
import com.evvifen.student.utils.AppIdUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.net.HttpUtils;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends AbsAuthListener so the presenter itself is handed to the Tencent, Weibo and HTTP calls
 * as their listener.
 */
class LoginPresenter extends AbsAuthListener implements LoginContract.Presenter {
    /**
     * Created with the presenter, so its Handler binds to the Looper of the constructing thread,
     * and every view callback posted from pool work runs there.
     */
    private final LoginHandler handler = new LoginHandler(this);
    /**
     * Set by the QQ login methods and cleared by loginWeibo, while those QQ methods clear
     * weiboSsoHandler, so after any login call at most one of the two fields is non-null.
     */
    private Tencent tencent;
    private final LoginContract.View<UserInfoBean> view;
    private final IAccountBusiness accountBusiness;
    private final CheckCodeBusiness checkCodeBusiness;
    private SsoHandler weiboSsoHandler;
    /**
     * Unwraps a JSONP body: group 2 is the payload between the callback's opening parenthesis and
     * the closing ');', e.g. cb({"unionid":"u"}); gives {"unionid":"u"}. The dot does not cross
     * line breaks, so a multi-line body does not match.
     */
    private final static Pattern jsonpPattern = Pattern.compile("^(.+\\()(.+)(\\);)$");

    LoginPresenter(LoginContract.View<UserInfoBean> view) {
        this.view = view;
        this.accountBusiness = new AccountBusiness();
        this.checkCodeBusiness = new CheckCodeBusiness();
    }

    /**
     * Exchanges the WeChat authorisation code for an access token. TreeMap keeps the query keys in
     * sorted order, and the response is delivered to this presenter as the HTTP callback.
     */
    private void requestWeChatToken(String authCode) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appid", AppIdUtils.getWeChatAppId());
        params.put("secret", AppIdUtils.getWeChatAppSecret());
        params.put("code", authCode);
        params.put("grant_type", "authorization_code");
        HttpUtils.enqueueGet("https://api.weixin.qq.com/sns/oauth2/access_token",
                params, this);
    }

    @Override
    public void login() {
        // Reads every form value from the view at call time. On success it records login type 3 in
        // config prefs before notifying the view; failures pass the server message and code
        // through unchanged.
        accountBusiness.loginWithAuthToken(view.getAccount(), view.getPassword(),view.getAreaCode(),
                view.getTimestamp(), false,view.getVerifyCode(),view.getCaptcha(),
                new RequestCallBack.ModelBaseCallBack<UserInfoBean>() {
                    @Override
                    public void onBusinessFailed(String msg, String code) {
                        LoginPresenter.this.view.onBusinessFailed(msg, code);
                    }

                    @Override
                    public void onBusinessSuccess(UserInfoBean userInfoBean) {
                        CtoApplication.getInstance().getConfigPrefs().reportLoginType(3);
                        LoginPresenter.this.view.onBusinessSuccess(userInfoBean);
                    }
                });
    }

    @Override
    protected void onAuthFailed(String msg) {
        // Authorisation failures are only logged; the view gets no callback from here.
        Logger.log("onAuthError:::" + msg);
    }

    @Override
    protected Tencent getTencent() {
        return this.tencent;
    }

    @Override
    public void loginQqByFragment(Fragment fragment) {
        // Clears any Weibo handler first so handleActivityResult routes the next result to the
        // Tencent SDK. A fresh Tencent instance is made for each attempt, and the host comes from
        // view.getActivity().
        try {
            if (weiboSsoHandler != null) {
                weiboSsoHandler = null;
            }
            tencent = Tencent.createInstance(AppIdUtils.getQqAppId(), CtoApplication.getInstance());
            tencent.login(view.getActivity(), "all", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadPwdProtect(String mobile) {
        accountBusiness.getPwdProtectInfo(mobile, new RequestCallBack.ModelBaseCallBack<PwdProtectModel>() {
            @Override
            public void onBusinessFailed(String msg, String code) {
                view.onBusinessFailed(msg,code);
            }

            @Override
            public void onBusinessSuccess(PwdProtectModel pwdProtectModel) {
                view.onPwdProtectLoaded(pwdProtectModel);
            }
        });
    }

    @Override
    public void sendCheckCode(String mobile) {
        // Requests a check code of type 3 for the mobile number; only the plain success and
        // failure callbacks reach the view.
        checkCodeBusiness.sendMobileCode(mobile, 3,
                new RequestCallBack.CodeCallBack<String>() {
                    @Override
                    public void onBusinessFailed(String msg, String code) {
                        LoginPresenter.this.view.onBusinessFailed(msg, code);
                    }

                    @Override
                    public void onBusinessSuccess(String data) {
                        LoginPresenter.this.view.onCheckCodeSent();
                    }

                    @Override
                    public void onSuccessWithCode(String data, int retcode) {

                    }

                    @Override
                    public void onFailedWithCode(String msg, String code, int type, String bind) {

                    }
                });
    }

    @Override
    public void loginQqByActivity(Activity activity) {
        try {
            if (weiboSsoHandler != null) {
                weiboSsoHandler = null;
            }
            tencent = Tencent.createInstance(AppIdUtils.getQqAppId(), CtoApplication.getInstance());
            tencent.login(view.getActivity(), "all", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a platform code to the login-type value stored in config prefs; a code matching none of
     * the four listed platforms records nothing. Called only when the server reports a completed
     * login.
     */
    private void trackLoginPlatform(int platform) {
        if (platform == IAccountBusiness.ThirdPlatform.QQ.code) {
            CtoApplication.getInstance().getConfigPrefs().reportLoginType(5);
        } else if (platform == IAccountBusiness.ThirdPlatform.HuaWei.code) {
            CtoApplication.getInstance().getConfigPrefs().reportLoginType(7);
        } else if (platform == IAccountBusiness.ThirdPlatform.WeChat.code) {
            CtoApplication.getInstance().getConfigPrefs().reportLoginType(4);
        } else if (platform == IAccountBusiness.ThirdPlatform.WeiBo.code) {
            CtoApplication.getInstance().getConfigPrefs().reportLoginType(6);
        }
    }

    @Override
    public void loginWeChat() {
        // Registers the app with WeChat and stops with a toast when the client is not installed,
        // before any receiver is registered.
        IWXAPI api = WXAPIFactory.createWXAPI(CtoApplication.getInstance(),
                AppIdUtils.getWeChatAppId(), true);
        api.registerApp(AppIdUtils.getWeChatAppId());
        if (!api.isWXAppInstalled()) {
            CtoApplication.getInstance().showToastRes(R.string.warning_install_wx);
            return;
        }
        // Listens once for the auth result broadcast. It unregisters itself on the first delivery
        // whatever the outcome, so each login attempt registers a new one, and only a success flag
        // with a non-null code goes on to the token request.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
                boolean success = intent.getBooleanExtra("result_ok_key", false);
                String code = intent.getStringExtra("wx_code");
                LocalBroadcastManager.getInstance(CtoApplication.getInstance()).unregisterReceiver(this);
                if (success && code != null) {
                    requestWeChatToken(code);
                }
            }
        };
        // Registered before sendReq so a result broadcast cannot arrive before the listener
        // exists.
        LocalBroadcastManager.getInstance(CtoApplication.getInstance())
                .registerReceiver(receiver, new IntentFilter("wechat_auth_cast_action"));
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        api.sendReq(req);
    }

    @Override
    public void loginWeibo(Activity activity) {
        // Drops the Tencent instance so handleActivityResult sends the next result to the Weibo
        // SsoHandler.
        if (tencent != null) {
            tencent = null;
        }
        // Installs the Weibo SDK with the app key, redirect address and scope before the
        // SsoHandler is created.
        WbSdk.install(activity, new AuthInfo(activity, AppIdUtils.getWeiboAppKey(),
                "http://sns.whalecloud.com", "all"));
        weiboSsoHandler = new SsoHandler(activity);
        weiboSsoHandler.authorize(this);
    }

    @Override
    public void handleActivityResult(int reqCode, int resultCode, Intent data) {
        // Weibo is checked first, but since each login method clears the other platform's field,
        // only the platform started last receives the result. With neither field set, the result
        // is ignored.
        if (weiboSsoHandler != null) {
            weiboSsoHandler.authorizeCallBack(reqCode, resultCode, data);
        } else if (tencent != null) {
            Tencent.onActivityResultData(reqCode, resultCode, data, LoginPresenter.this);
        }
    }

    @Override
    public void loginThirdPlatform(final IAccountBusiness.ThirdPlatform platform,
                                   final String userName, final String userImg,
                                   final String userToken, final String userId) {
        // Runs the server call off the caller's thread, showing loading first through the handler.
        // Any exception becomes a -1 message with no data, so the view receives a null message.
        CtoExecutors.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    handler.sendMessage(handler.obtainMessage(-2));
                    JSONObject jsonObject = accountBusiness.buildThirdPartyParams(platform, userName, userImg,
                            userToken, userId, null);
                    handleLoginResponse(jsonObject, platform.code);
                } catch (Exception e) {
                    handler.sendMessage(handler.obtainMessage(-1));
                }
            }
        });
    }

    @Override
    protected void loginWithPlatform(final IAccountBusiness.ThirdPlatform platform, final String... args) {
        // QQ needs two extra steps before the server login: fetching the profile through the
        // Tencent UserInfo API, then looking up the unionid. Nothing happens when there is no
        // valid QQ session.
        if (platform == IAccountBusiness.ThirdPlatform.QQ) {
            if (getTencent() != null && getTencent().isSessionValid()) {
                UserInfo info = new UserInfo(CtoApplication.getInstance(), getTencent().getQQToken());
                info.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(final Object value) {
                        // Moved to the pool because the unionid lookup below uses the blocking
                        // executeGet.
                        CtoExecutors.threadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject userInfoJson = ((JSONObject) value);
                                    if (userInfoJson.optInt("ret") == 100030) {
                                        // 返回码 100030 时重新授权
                                        getTencent().reAuth(view.getActivity(), "all",
                                                LoginPresenter.this);
                                    } else {
                                        String imgUrl;
                                        // Prefers figureurl_qq_2 and falls back to figureurl; a
                                        // profile with neither throws JSONException and ends in
                                        // the catch below.
                                        if (userInfoJson.has("figureurl_qq_2")) {
                                            imgUrl = userInfoJson.getString("figureurl_qq_2");
                                        } else {
                                            imgUrl = userInfoJson.getString("figureurl");
                                        }
                                        // Loading is shown only after re-authorisation has been
                                        // ruled out.
                                        handler.sendMessage(handler.obtainMessage(-2));
                                        TreeMap<String, String> params = new TreeMap<>();
                                        params.put("access_token", getTencent().getAccessToken());
                                        params.put("unionid", "1");
                                        Response response = HttpUtils.executeGet("https://graph.qq.com/oauth2.0/me", params);
                                        // A non-success status, a body that is not JSONP, or JSONP
                                        // without a unionid all fall through to the failure
                                        // message below; only a full match logs in and returns.
                                        if (response.isSuccessful()) {
                                            String text = response.body().string();
                                            Matcher matcher = jsonpPattern.matcher(text);
                                            if (matcher.find()) {
                                                String jsonpString = matcher.group(2);
                                                JSONObject unionidJson = new JSONObject(jsonpString);
                                                if (unionidJson.has("unionid")) {
                                                    String unionid = unionidJson.getString("unionid");
                                                    JSONObject jsonObject = accountBusiness.buildThirdPartyParams(
                                                            IAccountBusiness.ThirdPlatform.QQ,
                                                            userInfoJson.getString("nickname"),
                                                            imgUrl,
                                                            getTencent().getAccessToken(),
                                                            getTencent().getOpenId(),
                                                            unionid);
                                                    // Uses the listener's platform code for tracking,
                                                    // which is QQ in this branch.
                                                    handleLoginResponse(jsonObject, platform.code);
                                                    return;
                                                }
                                            }
                                        }
                                        Message message = handler.obtainMessage(-1);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("msg", "QQ:获取unionid失败");
                                        message.setData(bundle);
                                        handler.sendMessage(message);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Failure here carries an empty bundle, so the view receives a
                                    // null message.
                                    Message message = handler.obtainMessage(-1);
                                    Bundle bundle = new Bundle();
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(UiError uiError) {
                        // Profile fetch errors are only printed; no handler message is sent, so
                        // the view gets no failure callback.
                        if (uiError != null) {
                            System.out.println("uiError.errorDetail = " + uiError.errorDetail);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onWarning(int i) {

                    }
                });
            }
        } else {
            // Other platforms pass their SDK-provided args straight to fetchThirdPlatformInfo on
            // the pool, with the same loading and failure messages as loginThirdPlatform.
            CtoExecutors.threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        handler.sendMessage(handler.obtainMessage(-2));
                        JSONObject jsonObject = accountBusiness.fetchThirdPlatformInfo(platform, args);
                        handleLoginResponse(jsonObject, platform.code);
                    } catch (Exception e) {
                        handler.sendMessage(handler.obtainMessage(-1));
                    }
                }
            });
        }
    }

    /**
     * Turns the server's success field into one handler message. "1" forwards the local* fields as
     * a third-party identity, "0" records the login type and parses the result object into a
     * UserInfoBean, and any other value fails with the server's msg. A missing success or local*
     * field throws JSONException to the caller, whose catch posts -1; a null object also posts -1.
     */
    private void handleLoginResponse(JSONObject jsonObject, int platform) throws JSONException, IOException {
        if (jsonObject != null) {
            String code = jsonObject.getString("success");
            Bundle bundle = new Bundle();
            Message message;
            if ("1".equals(code)) {
                message = handler.obtainMessage(1);
                bundle.putString("nickName", jsonObject.getString("localNickName"));
                bundle.putString("imgUrl", jsonObject.getString("localUserImg"));
                bundle.putString("token", jsonObject.getString("localToken"));
                bundle.putString("openid", jsonObject.getString("localOpenid"));
                // Uses optString, so an absent unionid becomes an empty string rather than an
                // exception.
                bundle.putString("unionid", jsonObject.optString("unionid"));
                bundle.putInt("platform", jsonObject.getInt("localPlatform"));
                message.setData(bundle);
            } else if ("0".equals(code)) {
                message = handler.obtainMessage(2);
                trackLoginPlatform(platform);
                bundle.putParcelable("user_info", accountBusiness.parseUserInfo(jsonObject.getJSONObject("result")));
                message.setData(bundle);
            } else {
                message = handler.obtainMessage(-1);
                Bundle bundle1 = new Bundle();
                bundle1.putString("msg", jsonObject.optString("msg"));
                message.setData(bundle1);
            }
            handler.sendMessage(message);
        } else {
            handler.sendMessage(handler.obtainMessage(-1));
        }
    }

    @Override
    public void onWarning(int i) {

    }

    /**
     * Static, holding the presenter through a WeakReference, so queued messages do not keep the
     * presenter, and through it the view, from being collected.
     */
    private static class LoginHandler extends Handler {
        private final WeakReference<LoginPresenter> presenterRef;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -2:
                    presenterRef.get().view.showLoading();
                    break;
                case -1:
                    Bundle bundle = msg.getData();
                    String message = bundle.getString("msg");
                    // A message without a msg entry yields null here, and the code argument is
                    // always null on this path.
                    presenterRef.get().view.onBusinessFailed(message, null);
                    break;
                case 1:
                    bundle = msg.getData();
                    presenterRef.get().view.onThirdPartyLogin(
                            bundle.getString("nickName"),
                            bundle.getString("imgUrl"), bundle.getString("token"),
                            bundle.getString("openid"), bundle.getString("unionid"), bundle.getInt("platform")
                    );
                    break;
                case 2:
                    // Sets the third_platform_login flag in normal prefs before handing the user
                    // to the view, for every login completed through this handler.
                    CtoApplication.getInstance().getNormalPrefs().putBoolean("third_platform_login", true);
                    Bundle bundle2 = msg.getData();
                    UserInfoBean userInfo = bundle2.getParcelable("user_info");
                    presenterRef.get().view.onBusinessSuccess(userInfo);
                    break;
            }
        }

        private LoginHandler(LoginPresenter presenter) {
            this.presenterRef = new WeakReference<LoginPresenter>(presenter);
        }
    }
}
