/*
 * Drives third-party sign-in through QQ, WeChat, Weibo and other platforms for a login view, then
 * turns the server's verdict into view callbacks. The QQ and Weibo flows keep their SDK session in
 * tencent or ssoHandler. Starting either flow clears the other field, so handleActivityResult
 * forwards the returned intent only to the flow started most recently. Network work runs on
 * CtoExecutors.threadPool and ends in handleLoginResponse. That method posts numbered messages to
 * LoginHandler, which calls the view on the handler's looper: -2 shows loading, -1 reports
 * failure, 1 starts third-party login and 2 reports success.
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
import com.evvifen.student.personal.AccountBusiness;
import com.evvifen.student.personal.IAccountBusiness;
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

public class LastLoginPresenter extends AbsAuthListener implements LastLoginContract.Presenter{

    private Tencent tencent;
    /**
     * Built with the no-argument Handler constructor while the presenter is constructed, so it
     * binds to that thread's Looper; the presenter must be created on a thread that has one,
     * normally the main thread.
     */
    private final LoginHandler loginHandler = new LoginHandler(this);
    // Extracts the JSON payload from a JSONP "callback(...);" response
    private static final Pattern jsonpPattern = Pattern.compile("^(.+\\()(.+)(\\);)$");
    private final LastLoginContract.View view;
    private SsoHandler ssoHandler;
    private final CheckCodeBusiness checkCodeBusiness = new CheckCodeBusiness();
    private final IAccountBusiness accountBusiness = new AccountBusiness();

    public LastLoginPresenter(LastLoginContract.View view) {
        this.view = view;
    }


    /**
     * Builds the code-exchange query in a TreeMap, so keys go out in sorted order. It sends the
     * request asynchronously through enqueueGet with this presenter as the response callback.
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
    protected void onAuthFailed(String msg) {
        // Failures are only logged here; the view gets no failure message from this path.
        Logger.logError("onAuthError:::" + msg);

    }

    @Override
    protected Tencent getTencent() {
        return tencent;
    }

    @Override
    public void loginWithQQ(Activity activity) {
        try {
            // Clearing the Weibo handler makes handleActivityResult route the next activity result
            // to the Tencent SDK instead.
            if (ssoHandler!= null){
                ssoHandler = null;
            }
            // A fresh Tencent instance is created on every call and replaces any earlier one, so
            // getTencent always returns the latest.
            tencent = Tencent.createInstance(AppIdUtils.getValueTwo(), CtoApplication.getInstance());
            tencent.login(view.getActivity(), "all", this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loginWithPlatform(IAccountBusiness.ThirdPlatform platform, String... data) {
        if (platform == IAccountBusiness.ThirdPlatform.QQ){
            // Without a Tencent instance holding a valid session the call returns silently, and
            // the view gets neither loading nor failure.
            if (getTencent() == null || !getTencent().isSessionValid()){
                return;
            }
            IUiListener listener = new IUiListener() {

                @Override
                public void onComplete(final Object o) {
                    // The profile callback hands off to the thread pool because the unionid lookup
                    // below uses the blocking executeGet.
                    CtoExecutors.threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                JSONObject info = (JSONObject) o;
                                // A ret of 100030 restarts authorisation through reAuth with this
                                // presenter as listener, and no login message is sent on that
                                // path.
                                if (info.optInt("ret") == 100030){
                                    getTencent().reAuth(view.getActivity(), "all", LastLoginPresenter.this);
                                }else {
                                    String figureUrl;
                                    // Uses figureurl_qq_2 when it is present and falls back to
                                    // figureurl; getString throws if neither exists, landing in
                                    // the catch below.
                                    if (info.has("figureurl_qq_2")){
                                        figureUrl = info.getString("figureurl_qq_2");
                                    }else {
                                        figureUrl = info.getString("figureurl");
                                    }
                                    loginHandler.sendMessage(loginHandler.obtainMessage(-2));
                                    TreeMap<String,String> params= new TreeMap<>();
                                    params.put("access_token", getTencent().getAccessToken());
                                    // The query includes unionid=1, and the reply is then checked
                                    // for a unionid field, without which the login cannot proceed.
                                    params.put("unionid","1");
                                    Response response = HttpUtils.executeGet("https://graph.qq.com/oauth2.0/me", params);
                                    if (response.isSuccessful()){
                                        String responseJson = response.body().string();
                                        // Example: a body of cb({"unionid":"u1"}); gives group 2
                                        // {"unionid":"u1"}, which is parsed as JSON. A body
                                        // without the trailing ");" does not match and falls
                                        // through to the failure message.
                                        Matcher matcher = jsonpPattern.matcher(responseJson);
                                        if (matcher.find()){
                                            String cleanJson = matcher.group(2);
                                            JSONObject resultJson = new JSONObject(cleanJson);
                                            if (resultJson.has("unionid")){
                                                String unionid = resultJson.getString("unionid");
                                                JSONObject jsonObject = accountBusiness.buildThirdPartyParams(IAccountBusiness.ThirdPlatform.QQ,info.getString("nickname"),figureUrl,
                                                        getTencent().getAccessToken(),getTencent().getOpenId(),unionid);
                                                handleLoginResponse(jsonObject,platform.code);
                                                // Returning here skips the failure message below,
                                                // which is reached only when the HTTP call fails,
                                                // the body does not match, or unionid is absent.
                                                return;
                                            }
                                        }
                                    }
                                    Message message = loginHandler.obtainMessage(-1);
                                    Bundle data =new Bundle();
                                    data.putString("msg", "QQ:获取unionid失败");
                                    message.setData(data);
                                    loginHandler.sendMessage(message);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                // The bundle is empty, so the view's onBusinessFailed receives a
                                // null message on this path.
                                Message message = loginHandler.obtainMessage(-1);
                                message.setData(new Bundle());
                                loginHandler.sendMessage(message);
                            }
                        }
                    });

                }

                @Override
                public void onError(UiError uiError) {
                    if (uiError!= null){
                        System.out.println("uiError.errorDetail = " + uiError.errorDetail);
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onWarning(int i) {
                }
            };
            // Requests the QQ profile with the current token; the result arrives in the listener
            // defined above.
            UserInfo info = new UserInfo(CtoApplication.getInstance(),getTencent().getQQToken());
            info.getUserInfo(listener);
        }else {
            CtoExecutors.threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try{
                        // Loading is signalled before the blocking fetch. Any exception, including
                        // one from handleLoginResponse, becomes a -1 message with no bundle.
                        loginHandler.sendMessage(loginHandler.obtainMessage(-2));
                        JSONObject jsonObject = accountBusiness.fetchThirdPlatformInfo(platform,data);
                        handleLoginResponse(jsonObject,platform.code);
                    }catch (Exception e){
                        loginHandler.sendMessage(loginHandler.obtainMessage(-1));
                    }
                }
            });
        }
    }


    /**
     * Records a fixed value per platform in the config prefs: QQ 5, HuaWei 7, WeChat 4, WeiBo 6.
     * Any other code records nothing. It is called only when the server reply's success field is
     * "0".
     */
    private void trackLoginPlatform(int loginPlatformCode){
        if (loginPlatformCode == IAccountBusiness.ThirdPlatform.QQ.code){
            CtoApplication.getInstance().getConfigPrefs().recordLoginPlatform(5);
        }else if (loginPlatformCode == IAccountBusiness.ThirdPlatform.HuaWei.code){
            CtoApplication.getInstance().getConfigPrefs().recordLoginPlatform(7);
        }else if (loginPlatformCode == IAccountBusiness.ThirdPlatform.WeChat.code){
            CtoApplication.getInstance().getConfigPrefs().recordLoginPlatform(4);
        }else if (loginPlatformCode == IAccountBusiness.ThirdPlatform.WeiBo.code){
            CtoApplication.getInstance().getConfigPrefs().recordLoginPlatform(6);
        }
    }

    @Override
    public void onWarning(int i) {

    }


    @Override
    public void loginWithWeChat() {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(CtoApplication.getInstance(), AppIdUtils.getValueFour(), true);
        wxApi.registerApp(AppIdUtils.getValueFour());
        // When WeChat is missing, a toast is shown and the method returns before any receiver is
        // registered.
        if (!wxApi.isWXAppInstalled()) {
            CtoApplication.getInstance().showToastRes(R.string.warning_install_wx);
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
                // The receiver removes itself on the first broadcast with this action, whether or
                // not authorisation succeeded, so each receiver handles one reply.
                boolean authok = intent.getBooleanExtra("result_ok_key", false);
                String wxCode = intent.getStringExtra("wx_code");
                LocalBroadcastManager.getInstance(CtoApplication.getInstance()).unregisterReceiver(this);
                // The code is exchanged only when the broadcast marks success and carries a
                // non-null wx_code.
                if (authok == true && wxCode != null) {
                    requestWeChatAccessToken(wxCode);
                }
            }
        };
        // Registering before sendReq ensures the reply broadcast cannot arrive before anyone
        // listens for it.
        LocalBroadcastManager.getInstance(CtoApplication.getInstance()).registerReceiver(receiver, new IntentFilter("wechat_auth_cast_action"));
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        wxApi.sendReq(req);
    }

    @Override
    public void loginWithWeibo(Activity activity) {
        // Clearing tencent lets handleActivityResult fall to the Weibo branch even if ssoHandler
        // were later cleared; ssoHandler is checked first anyway.
        if (tencent != null){
            tencent = null;
        }
        WbSdk.install(activity,new AuthInfo(activity,AppIdUtils.getValueThree(),"http://sns.whalecloud.com","all"));
        ssoHandler = new SsoHandler(activity);
        ssoHandler.authorize(this);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // ssoHandler takes precedence; each login method nulls the other field, so only the flow
        // started most recently receives the result.
        if (ssoHandler !=null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }else if (tencent != null){
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
    }

    @Override
    public void loginWithThirdPlatform(final IAccountBusiness.ThirdPlatform platform, final String nickName, final String imgUrl, final String getOpenId, final String token) {
        CtoExecutors.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    loginHandler.sendMessage(loginHandler.obtainMessage(-2));
                    JSONObject jsonObject = accountBusiness.buildThirdPartyParams(platform,nickName,imgUrl,getOpenId,token,null);
                    handleLoginResponse(jsonObject, platform.code);
                }catch (Exception e){
                    loginHandler.sendMessage(loginHandler.obtainMessage(-1));
                }
            }
        });
    }

    /**
     * Null input posts -1 with no bundle. A missing success field or any other required field
     * throws, and the caller's catch posts -1. Example: {"success":"0","result":{...}} records the
     * platform and posts 2 with the parsed user; "1" posts 1 with the local* fields.
     */
    private void handleLoginResponse(JSONObject loginResponse, int loginPlatformCode) throws JSONException, IOException {
        if (loginResponse != null) {
            String isBind = loginResponse.getString("success");
            Message msg = null;
            Bundle data = new Bundle();
            if ("1".equals(isBind)) {
                msg = loginHandler.obtainMessage(1);
                data.putString("nickName",loginResponse.getString("localNickName"));
                data.putString("imgUrl",loginResponse.getString("localUserImg"));
                data.putString("token",loginResponse.getString("localToken"));
                data.putString("openid",loginResponse.getString("localOpenid"));
                // optString means a missing unionid becomes an empty string, while each other
                // field read with getString throws if absent.
                data.putString("unionid",loginResponse.optString("unionid"));
                data.putInt("platform",loginResponse.getInt("localPlatform"));
                msg.setData(data);
            } else if ("0".equals(isBind)) {
                msg = loginHandler.obtainMessage(2);
                trackLoginPlatform(loginPlatformCode);
                data.putParcelable("user_info",accountBusiness.parseUserInfo(loginResponse.getJSONObject("result")));
                msg.setData(data);
            } else {
                // Any success value other than "1" or "0" posts -1 carrying the server's msg, or
                // an empty string when msg is absent.
                msg = loginHandler.obtainMessage(-1);
                Bundle b = new Bundle();
                b.putString("msg",loginResponse.optString("msg"));
                msg.setData(b);
            }
            loginHandler.sendMessage(msg);
        } else {
            loginHandler.sendMessage(loginHandler.obtainMessage(-1));
        }
    }

    /**
     * Holding the presenter through a WeakReference keeps queued messages from keeping it
     * reachable.
     */
    private static class LoginHandler extends Handler {

        private final WeakReference<LastLoginPresenter> presenterRef;

        private LoginHandler(LastLoginPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case -2:
                    presenterRef.get().view.showLoading();
                    break;
                case -1:
                {
                    // The text is null when the sender attached no bundle or no msg key.
                    String message =msg.getData().getString("msg");
                    presenterRef.get().view.onBusinessFailed(message,null);
                }
                    break;
                case 1:
                    Bundle data = msg.getData();
                    presenterRef.get().view.startThirdPartyLogin(data.getString("nickName"), data.getString("imgUrl"), data.getString("token"),data.getString("openid"),data.getString("unionid"),data.getInt("platform"));
            break;
            case 2:
                // The third_platform_login flag is written before the view is told of success.
                CtoApplication.getInstance().getNormalPrefs().putBoolean("third_platform_login",true);
                presenterRef.get().view.onBusinessSuccess(msg.getData().getParcelable("user_info"));
                break;
                default:
                    break;
            }
        }
    }

}
