/*
 * Handles the result of third-party sign-in for three SDKs in one listener. The QQ (IUiListener)
 * and Weibo (WbAuthListener) results arrive directly. The WeChat token comes from an OkHttp
 * Callback response. Each success path takes out an access token and a user id and passes them,
 * tagged with the platform, to the subclass's loginWithPlatform. QQ and Weibo errors go to
 * onAuthFailed, and cancels are ignored. Subclasses provide the Tencent instance and decide what
 * login and failure do.
 */
package com.evvifen.student.personal.account.login;

import android.text.TextUtils;

import com.evvifen.student.personal.IAccountBusiness;
import com.evvifen.student.utils.AppIdUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

abstract class AbsAuthListener implements WbAuthListener, Callback, IUiListener {
    @Override
    public void onComplete(Object o) {
        // A missing access_token, openid or expires_in key throws and is caught here, so no login
        // call is made.
        try {
            JSONObject json = new JSONObject(o.toString());
            String accessToken = json.getString("access_token");
            String openID = json.getString("openid");
            String expires_in = json.getString("expires_in");
            // The Tencent session is updated only when the instance exists and all three values
            // are non-empty, but the login call below still runs when they are not.
            if (null != getTencent() && !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openID)
                    && !TextUtils.isEmpty(expires_in)) {
                getTencent().setAccessToken(accessToken, expires_in);
                getTencent().setOpenId(openID);
            }
            loginWithPlatform(IAccountBusiness.ThirdPlatform.QQ, accessToken, openID, AppIdUtils.getValueTwo());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(UiError uiError) {
        onAuthFailed(uiError.errorMessage);
    }

    @Override
    public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
        onAuthFailed(wbConnectErrorMessage.getErrorMessage());
    }

    @Override
    public void onCancel() {
        // do nothing
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body can be read only once; if it is not valid JSON or lacks either key, the stack
        // trace is printed and no login happens.
        final String res = response.body().string();
        try {
            JSONObject jsonObject = new JSONObject(res);
            String access_token = jsonObject.getString("access_token");
            String openId = jsonObject.getString("openid");
            loginWithPlatform(IAccountBusiness.ThirdPlatform.WeChat, access_token, openId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
        // Weibo supplies the token and user id directly, so no parsing is needed.
        String accessToken = oauth2AccessToken.getToken();
        String uid = oauth2AccessToken.getUid();
        loginWithPlatform(IAccountBusiness.ThirdPlatform.WeiBo, accessToken, uid);
    }

    protected abstract void onAuthFailed(String msg);

    /**
     * The number of args depends on the platform: QQ passes three values (token, openid and an app
     * id value), while WeChat and Weibo pass two.
     */
    protected abstract void loginWithPlatform(IAccountBusiness.ThirdPlatform platform, String... args);

    protected abstract Tencent getTencent();

    @Override
    public void onFailure(Call call, IOException e) {
        String res = "onFailure: " + e.getMessage();
    }

    @Override
    public void cancel() {
        // do nothing
    }
}
