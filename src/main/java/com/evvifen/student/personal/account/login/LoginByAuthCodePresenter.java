/*
 * Runs the code-login screen: it sends SMS codes and logs in with a code through business-layer
 * callbacks, and it runs third-party login through WeChat, QQ and Weibo. Platform SDK results
 * reach loginWithPlatform, an override of the base listener. That method and loginThirdPlatform do
 * their blocking work on the shared thread pool and pass the server's JSON to handleLoginResponse.
 * That method turns the reply into a Message for LoginHandler, which calls back into the view on
 * the thread that built the presenter. At most one of tencent and weiboSsoHandler stays set, and
 * that choice decides where onActivityResult forwards.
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

public class LoginByAuthCodePresenter extends AbsAuthListener implements LoginByAuthCodeContract.Presenter {

    /**
     * Splits a JSONP reply into wrapper and body. For callback({"unionid":"u1"}); group 1 is
     * callback(, group 2 is {"unionid":"u1"} and group 3 is );. The pattern must match the whole
     * reply, so a body without the trailing ); gives no match.
     */
    private static final java.util.regex.Pattern
            JSONP_PATTERN = Pattern.compile("^(.+\\()(.+)(\\);)$");

    /**
     * Message codes for LoginHandler: BEGIN_BUSINESS shows loading, LOGIN_NORMAL passes the
     * third-party profile to onThirdPartyBound, LOGIN_SUCCESS delivers the parsed user, and
     * LOGIN_ERROR delivers a failure message.
     */
    private static final int BEGIN_BUSINESS = -2;
    private static final int LOGIN_ERROR = -1;
    private static final int LOGIN_NORMAL = 1;
    private static final int LOGIN_SUCCESS = 2;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * presenter, so building it on the UI thread makes every view call below run there, even when
     * the message is sent from a pool thread.
     */
    private final LoginHandler handler = new LoginHandler(this);

    /**
     * Static, with a weak reference, so that messages still queued hold the presenter only weakly.
     */
    private static class LoginHandler extends Handler {
        private final WeakReference<LoginByAuthCodePresenter> presenterRef;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BEGIN_BUSINESS:
                    presenterRef.get().view.showLoading();
                    break;
                case LOGIN_NORMAL:
                    // The keys match the ones written by the success "1" branch of
                    // handleLoginResponse.
                    Bundle extra = msg.getData();
                    presenterRef.get().view.onThirdPartyBound(extra.getString("nickName"), extra.getString("imgUrl"),
                            extra.getString("token"), extra.getString("openid"), extra.getString("unionid"), extra.getInt("platform"));
                    break;
                case LOGIN_SUCCESS:
                    // Records in the normal prefs that a third-party login succeeded, and only
                    // then tells the view.
                    CtoApplication.getInstance().getNormalPrefs().putBoolean("third_platform_login", true);
                    presenterRef.get().view.onBusinessSuccess(msg.getData().getParcelable("user_info"));
                    break;
                case LOGIN_ERROR:
                    // msg is absent when a worker thread sends a bare LOGIN_ERROR; getData then
                    // returns an empty bundle and the view gets null.
                    Bundle bundle = msg.getData();
                    String error = bundle.getString("msg");
                    presenterRef.get().view.onBusinessFailed(error, null);
                    break;
            }
        }

        private LoginHandler(LoginByAuthCodePresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }
    }

    private final LoginByAuthCodeContract.View view;

    private final CheckCodeBusiness checkCodeBusiness;
    private final IAccountBusiness accountBusiness;
    /**
     * loginQQ clears weiboSsoHandler and loginWeibo clears tencent, so only the platform chosen
     * last receives activity results.
     */
    private Tencent tencent;
    private SsoHandler weiboSsoHandler;

    public LoginByAuthCodePresenter(LoginByAuthCodeContract.View view) {
        this.view = view;
        this.checkCodeBusiness = new CheckCodeBusiness();
        this.accountBusiness = new AccountBusiness();
    }

    /**
     * Trades the WeChat authorization code for an access token without blocking, with this
     * presenter as the HTTP callback. The TreeMap sends the query parameters in key order.
     */
    private void requestWeChatAccessToken(String code) {
        TreeMap<String, String> params = new TreeMap<>();

        params.put("appid", AppIdUtils.getValueFour());
        params.put("secret", AppIdUtils.getValueSeven());
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        HttpUtils.enqueueGet("https://api.weixin.qq.com/sns/oauth2/access_token", params, this);
    }

    @Override
    protected void onAuthFailed(String errorInfo) {
        Logger.log("onAuthError:::" + errorInfo);
    }

    @Override
    protected Tencent getTencent() {
        return tencent;
    }

    @Override
    public void onWarning(int i) {

    }

    /**
     * Weibo comes first: once a Weibo login has started, its handler gets the result. Otherwise
     * the QQ SDK's static dispatcher gets it with this presenter as listener. If neither login has
     * begun, the result is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (weiboSsoHandler != null) {
            weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        } else if (tencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
    }

    @Override
    public void loginThirdPlatform(IAccountBusiness.ThirdPlatform platform, String nickName,
                                   String imgUrl, String token, String openid) {
        // Runs on the pool and reports only through handler messages. The unionid is passed as
        // null here, and any exception, including a null platform, becomes a LOGIN_ERROR with no
        // message.
        CtoExecutors.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    handler.sendMessage(handler.obtainMessage(BEGIN_BUSINESS));
                    JSONObject response = accountBusiness.buildThirdPartyParams(platform,
                            nickName, imgUrl, token, openid, null);
                    handleLoginResponse(response, platform.code);
                } catch (Exception e) {
                    handler.sendMessage(handler.obtainMessage(LOGIN_ERROR));
                }
            }
        });
    }
    @Override
    public void loginWithAuthCode(String captcha) {
        // Passes the view's phone number and the entered code to loginByPassword. Both outcomes go
        // straight to the view through this callback rather than through LoginHandler, so they
        // arrive on whatever thread the callback uses.
        accountBusiness.loginByPassword(view.getPhoneNum(), captcha, new RequestCallBack.ModelBaseCallBack<UserInfoBean>() {
            @Override
            public void onBusinessFailed(String msg, String code) {
                view.onLoginFailed(msg, code);
            }

            @Override
            public void onBusinessSuccess(UserInfoBean data) {
                view.onLoginSuccess(data);
            }
        });
    }

    /**
     * Maps the server's success field to one handler message. "1" carries the local third-party
     * profile for onThirdPartyBound, "0" means the login finished and carries the parsed user, and
     * any other value is an error with the server's msg. A null response is an error with no
     * message. A missing required key makes getString throw, and every caller catches that and
     * sends LOGIN_ERROR.
     */
    private void handleLoginResponse(JSONObject response, int platformCode) throws JSONException, IOException {
        if (response != null) {
            String success = response.getString("success");
            Message message;
            Bundle extra = new Bundle();
            if ("1".equals(success)) {
                System.out.println("lwby------aaa---");
                message = handler.obtainMessage(LOGIN_NORMAL);
                extra.putString("nickName", response.getString("localNickName"));
                extra.putString("imgUrl", response.getString("localUserImg"));
                extra.putString("token", response.getString("localToken"));
                extra.putString("openid", response.getString("localOpenid"));
                // optString lets a reply without a unionid go on, giving an empty string instead
                // of throwing.
                extra.putString("unionid", response.optString("unionid"));
                extra.putInt("platform", response.getInt("localPlatform"));
                message.setData(extra);
            } else if ("0".equals(success)) {
                System.out.println("lwby------bbb---");
                message = handler.obtainMessage(LOGIN_SUCCESS);
                // The login type is saved only on this branch, before the user is parsed.
                reportThirdPlatform(platformCode);
                extra.putParcelable("user_info", accountBusiness.parseUserInfo(response.getJSONObject("result")));
                message.setData(extra);
            } else {
                System.out.println("lwby------ccc---" + success);
                //走到这一步说是发生了一些未知的错误
                message = handler.obtainMessage(LOGIN_ERROR);
                Bundle bundle = new Bundle();
                bundle.putString("msg", response.optString("msg"));
                message.setData(bundle);
            }
            handler.sendMessage(message);
        } else {
            handler.sendMessage(handler.obtainMessage(LOGIN_ERROR));
        }
    }

    @Override
    public void loginWeChat() {
        // Registers the app id, then checks that WeChat is installed. If it is not, a toast is
        // shown and no receiver is registered.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(CtoApplication.getInstance(),
                AppIdUtils.getValueFour(), true);
        wxApi.registerApp(AppIdUtils.getValueFour());
        if (!wxApi.isWXAppInstalled()) {
            CtoApplication.getInstance().showToastRes(R.string.warning_install_wx);
            return;
        }
        // One-shot receiver: it unregisters itself on the first broadcast whatever the result, and
        // only a successful result with a code starts the token exchange. It is registered before
        // sendReq so that the reply broadcast has a listener.
        BroadcastReceiver wxReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
                boolean result = intent.getBooleanExtra("result_ok_key", false);
                String wxValue = intent.getStringExtra("wx_code");
                LocalBroadcastManager
                        .getInstance(CtoApplication.getInstance())
                        .unregisterReceiver(this);
                if (result && wxValue != null) {
                    LoginByAuthCodePresenter.this.requestWeChatAccessToken(wxValue);
                }
            }
        };
        LocalBroadcastManager
                .getInstance(CtoApplication.getInstance())
                .registerReceiver(wxReceiver, new IntentFilter("wechat_auth_cast_action"));

        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks WeChat for access to the user's profile.
        req.scope = "snsapi_userinfo";
        wxApi.sendReq(req);
    }

    @Override
    public void loginQQ(Activity activity) {
        try {
            // Dropping the Weibo handler makes onActivityResult forward to QQ.
            if (weiboSsoHandler != null)
                weiboSsoHandler = null;
            tencent = Tencent.createInstance(AppIdUtils.getValueTwo(),
                    CtoApplication.getInstance());
            // Uses the view's activity, not the activity argument, with this presenter as the
            // login listener. An SDK exception is only printed, and the view is not told.
            tencent.login(view.getActivity(), "all", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loginWeibo(Activity activity) {
        // Drops any QQ instance so that only the Weibo handler stays active.
        if (tencent != null) {
            tencent = null;
        }
        AuthInfo authInfo = new AuthInfo(activity,
                AppIdUtils.getValueNine(), "http://sns.whalecloud.com", "all");
        // The SDK is installed with the auth info before the SsoHandler is built and authorize is
        // called with this presenter as listener.
        WbSdk.install(activity, authInfo);
        weiboSsoHandler = new SsoHandler(activity);
        weiboSsoHandler.authorize(this);
    }

    /**
     * Saves a numeric login type for each platform: WeChat 4, QQ 5, WeiBo 6, HuaWei 7. Any other
     * code leaves the saved type unchanged.
     */
    private void reportThirdPlatform(int platformCode) {
        if (platformCode == IAccountBusiness.ThirdPlatform.QQ.code) {
            CtoApplication.getInstance().getConfigPrefs().setLoginType(5);
        } else if (platformCode == IAccountBusiness.ThirdPlatform.HuaWei.code){
            CtoApplication.getInstance().getConfigPrefs().setLoginType(7);
        } else if (platformCode == IAccountBusiness.ThirdPlatform.WeChat.code) {
            CtoApplication.getInstance().getConfigPrefs().setLoginType(4);
        } else if (platformCode == IAccountBusiness.ThirdPlatform.WeiBo.code) {
            CtoApplication.getInstance().getConfigPrefs().setLoginType(6);
        }
    }

    @Override
    protected void loginWithPlatform(IAccountBusiness.ThirdPlatform platform, String... params) {
        if (platform == IAccountBusiness.ThirdPlatform.QQ) {
            // Stops with no message to the view when there is no QQ instance or its session is no
            // longer valid.
            if (getTencent() == null || !getTencent().isSessionValid()) {
                return;
            }
            UserInfo info = new UserInfo(CtoApplication.getInstance(), getTencent().getQQToken());
            info.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(final Object response) {
                    // The profile callback hands the blocking unionid request and the server call
                    // to the pool.
                    CtoExecutors.threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject json = (JSONObject) response;
                                if (json.optInt("ret") == 100030) {
                                    // 需要重新授权
                                    getTencent().reAuth(view.getActivity(), "all", LoginByAuthCodePresenter.this);
                                } else {
                                    // Prefers figureurl_qq_2 and falls back to figureurl. If
                                    // neither is present, getString throws and the catch sends a
                                    // LOGIN_ERROR with no message.
                                    String imgUrl = null;
                                    if (json.has("figureurl_qq_2")) {
                                        imgUrl = json.getString("figureurl_qq_2");
                                    } else {
                                        imgUrl = json.getString("figureurl");
                                    }
                                    // Loading is shown only once the avatar has been read, just
                                    // before the blocking requests.
                                    handler.sendMessage(handler.obtainMessage(BEGIN_BUSINESS));
                                    TreeMap<String, String> queryParams = new TreeMap<>();
                                    queryParams.put("access_token", getTencent().getAccessToken());
                                    // unionid=1 asks the endpoint to include the unionid in its
                                    // reply.
                                    queryParams.put("unionid", "1");
                                    // executeGet blocks, which is why this runs on a pool thread.
                                    // The reply is JSONP, not plain JSON.
                                    Response response = HttpUtils.executeGet("https://graph.qq.com/oauth2.0/me", queryParams);
                                    if (response.isSuccessful()) {
                                        String unionid = null;
                                        String data = response.body().string();
                                        Matcher matcher = JSONP_PATTERN.matcher(data);
                                        if (matcher.find()) {
                                            // The JSON body inside the wrapper is parsed, and the
                                            // variable is then overwritten with the unionid field
                                            // when that field exists.
                                            unionid = matcher.group(2);
                                            JSONObject unionJson = new JSONObject(unionid);
                                            if (unionJson.has("unionid")) {
                                                unionid = unionJson.getString("unionid");
                                                JSONObject thirdPlatform = accountBusiness.buildThirdPartyParams(IAccountBusiness.ThirdPlatform.QQ,
                                                        json.getString("nickname"), imgUrl, getTencent()
                                                                .getAccessToken(), getTencent().getOpenId(), unionid);
                                                handleLoginResponse(thirdPlatform, platform.code);
                                                // Returning here means the unionid failure below is
                                                // sent only when the request failed, the reply did
                                                // not match, or the body had no unionid.
                                                return;
                                            }
                                        }
                                    }
                                    Message message = handler.obtainMessage(LOGIN_ERROR);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("msg", "QQ:获取unionid失败");
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Sent with an empty bundle, so the view's failure message is
                                // null.
                                Message message = handler.obtainMessage(LOGIN_ERROR);
                                Bundle bundle = new Bundle();
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                        }
                    });

                }

                @Override
                public void onError(UiError uiError) {
                    // Profile errors are only printed. Loading was not shown yet, so the screen
                    // stays as it was.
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
        } else {
            CtoExecutors.threadPool.execute(new Runnable() {
                @Override
                public void run() {

                    try {
                        // Loading is shown before the blocking fetch. Any exception, including a
                        // null response field, ends in an unexplained LOGIN_ERROR.
                        handler.sendMessage(handler.obtainMessage(BEGIN_BUSINESS));
                        JSONObject response = accountBusiness.fetchThirdPlatformInfo(platform, params);
                        handleLoginResponse(response, platform.code);
                    } catch (Exception e) {
                        handler.sendMessage(handler.obtainMessage(LOGIN_ERROR));
                    }

                }
            });
        }

    }
    @Override
    public void sendCode(final int codeType) {
        // Each CodeCallBack outcome goes straight to the view, on whatever thread the callback
        // uses.
        checkCodeBusiness.sendMobileCode(view.getPhoneNum(), codeType, new RequestCallBack.CodeCallBack<String>() {
            @Override
            public void onBusinessFailed(String msg, String errorCode) {
                view.onBusinessFailed(msg, errorCode);
            }
            @Override
            public void onSuccessWithCode(String msg, int remindTime){
                // onSuccessWithCode passes remindTime in the first argument of onSendCodeResult,
                // whereas onBusinessSuccess passes the requested codeType there.
                view.onSendCodeResult(remindTime, msg);
            }

            @Override
            public void onFailedWithCode(String flag, String msg, int totalRemindTime, String minRemindTime){
                // Passes the flag and both remaining-time values through to the view unchanged.
                view.onCheckResult(flag, msg, totalRemindTime, minRemindTime);
            }

            @Override
            public void onBusinessSuccess(String data) {
                view.onSendCodeResult(codeType, data);
            }
        });
    }
}
