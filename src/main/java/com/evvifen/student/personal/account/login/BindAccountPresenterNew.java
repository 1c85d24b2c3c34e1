/*
 * Drives the third-party account binding screen: it reads form and platform values from the view,
 * sends them to account or check-code business objects, and routes each callback to a matching
 * view method. refreshBindInfo and requestCheckCode both run the same third-party login request
 * built in bindAccount. submitBind sends a mobile code request, and submitBindWithCode binds a
 * mobile number with a check code. The presenter keeps no state besides the view and one shared
 * account business instance, so its calls need no fixed order.
 */
package com.evvifen.student.personal.account.login;

import android.text.TextUtils;

import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.personal.AccountBusiness;
import com.evvifen.student.personal.IAccountBusiness;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.personal.account.CheckCodeBusiness;
import com.evvifen.student.utils.AppIdUtils;

import java.util.TreeMap;

/**
 * 描述：第三方登录绑定账号Presenter实现类
 */
class BindAccountPresenterNew implements LoginContract.BindPresenterNew {

    /**
     * One instance serves both the third-party login request in bindAccount and the mobile binding
     * in submitBindWithCode.
     */
    private final IAccountBusiness accountBusiness = new AccountBusiness();

    private final LoginContract.BindAccountViewNew<UserInfoBean> view;

    BindAccountPresenterNew(LoginContract.BindAccountViewNew<UserInfoBean> view) {
        this.view = view;
    }

    @Override
    public void refreshBindInfo() {
        bindAccount();
    }

    @Override
    public void requestCheckCode() {
        bindAccount();
    }

    @Override
    public void submitBind() {
        CheckCodeBusiness checkCodeBusiness = new CheckCodeBusiness();
        // The view's getCaptcha value is sent with the fixed argument 5. On business success that
        // same 5 is reported to onBindError as the code, while onSuccessWithCode forwards the
        // server's own code.
        checkCodeBusiness.sendMobileCode(view.getCaptcha(), 5, new RequestCallBack.CodeCallBack<String>() {

            @Override
            public void onSuccessWithCode(String message, int code) {
                view.onBindError(code, message);
            }

            @Override
            public void onFailedWithCode(String errorMessage, String errorCode, int type,
                                         String bind) {
                // A failure that carries type and bind values goes to the view's bindAccount
                // method, not to an error display.
                view.bindAccount(errorMessage, errorCode, type, bind);
            }

            @Override
            public void onBusinessSuccess(String message) {
                view.onBindError(5, message);
            }

            // Business failures of this request are passed on to the view.
            @Override
            public void onBusinessFailed(String errorMessage, String errorCode) {
                view.onBusinessFailed(errorMessage, errorCode);
            }
        });
    }

    private void bindAccount() {

        // The TreeMap keeps the request parameters ordered by key name.
        TreeMap<String, String> params = new TreeMap<>();

        params.put("nickName", view.getNickName());

        // A null or empty image URL falls back to a fixed default avatar address, so userImg is
        // always sent.
        if (TextUtils.isEmpty(view.getImgUrl())) {
            params.put("userImg", "https://ucenter.example/images/noavatar_small.gif");
        } else {
            params.put("userImg", view.getImgUrl());
        }

        params.put("token", view.getToken());

        params.put("openid", view.getAccessToken());

        // Only WeChat adds appid, and only QQ adds unionid, which is taken from the view's
        // getMobile value; other platforms send neither key.
        if (view.getPlatform() == IAccountBusiness.ThirdPlatform.WeChat.code) {
            params.put("appid", AppIdUtils.getValueFour());
        }
        if (view.getPlatform() == IAccountBusiness.ThirdPlatform.QQ.code) {
            params.put("unionid", view.getMobile());
        }
        params.put("platform", String.valueOf(view.getPlatform()));
        params.put("registerType", String.valueOf(view.getBindStatus()));

        // Tab 0 sends mobile and code. Any other tab sends username and password, and sends the
        // same time value under both t and time.
        if (view.getTabType() == 0) {
            params.put("mobile", view.getCaptcha());
            params.put("code", view.getVerifyCode());
        } else {
            params.put("username", view.getOpenId());
            params.put("password", view.getUnionId());
            params.put("t", view.getTime());
            params.put("time", view.getTime());
        }

        // Each of the three callback outcomes maps to one view method, so the view decides what a
        // returned BindAccountModel leads to.
        accountBusiness.loginThirdParty(params, new RequestCallBack.ThirdLoginCallBack<UserInfoBean, BindAccountModel>() {
            @Override
            public void onBusinessFailed(String errorMessage, String errorCode) {
                view.onBusinessFailed(errorMessage, errorCode);
            }

            @Override
            public void onThirdLogin(BindAccountModel bindAccountModel) {
                view.onBindAccountLoaded(bindAccountModel);
            }

            @Override
            public void onBusinessSuccess(UserInfoBean bean) {
                view.onBusinessSuccess(bean);
            }
        });
    }

    @Override
    public void submitBindWithCode(String mobile, String checkCode) {
        // The platform code is turned into a string by concatenation. On success the view is only
        // asked to show its bind loading state.
        accountBusiness.bindAccount(mobile, view.getPlatform() + "", checkCode, new RequestCallBack.ModelBaseCallBack<String>() {
            @Override
            public void onBusinessFailed(String errorMessage, String errorCode) {
                view.onBusinessFailed(errorMessage, errorCode);
            }

            @Override
            public void onBusinessSuccess(String result) {
                view.showBindLoading();
            }
        });
    }
}
