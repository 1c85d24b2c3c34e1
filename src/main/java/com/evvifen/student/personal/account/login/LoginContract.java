/*
 * Declares the MVP contracts for account login and for binding a third-party identity to a mobile
 * number. The login View and Presenter cover password, check-code, QQ, WeChat and Weibo sign-in.
 * There are two generations of bind presenters and bind views. Presenters pull form values through
 * the view getters when they build a request and push results back through the view callbacks, so
 * the getters must reflect the current input at the moment a presenter method runs.
 */
package com.evvifen.student.personal.account.login;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.personal.IAccountBusiness;

/***
 * 登录与绑定第三方 MVP 接口
 */
interface LoginContract {
    /**
     * Implemented by the login screen. LoginPresenter.login reads the account, password, area
     * code, timestamp, verify code and captcha from here in a single call, so all of them must be
     * ready before login is triggered.
     */
    interface View<T> extends BaseViewInterface<T> {
        String getVerifyCode();

        String getTimestamp();

        String getAccount();

        String getPassword();

        String getAreaCode();

        String getCaptcha();

        /**
         * Called before a third-party login request goes to the server, and followed by a success,
         * third-party or failure callback.
         */
        void showLoading();

        void onCheckCodeSent();

        void onPwdProtectLoaded(PwdProtectModel pwdProtectModel);

        /**
         * 第三方登录接口返回 success 为 1 时回调
         *
         * @param nickName 昵称
         * @param imgUrl   头像
         * @param token    token
         * @param openid   openid
         * @param unionid  unionid
         * @param platform 平台标识
         */
        void onThirdPartyLogin(String nickName, String imgUrl, String token,
                               String openid, String unionid, int platform);


        /**
         * Host activity passed to the QQ login and re-authorisation calls.
         */
        Activity getActivity();
    }

    interface Presenter {
        void sendCheckCode(String mobile);

        void loadPwdProtect(String mobile);

        void login();

        void loginQqByFragment(Fragment fragment);

        void loginQqByActivity(Activity activity);

        void loginWeChat();

        void loginWeibo(Activity activity);

        /**
         * Must receive the host's activity results, since the QQ and Weibo flows finish their
         * authorisation from there.
         */
        void handleActivityResult(int requestCode, int resultCode, Intent data);


        /**
         * 使用第三方平台账号登录
         *
         * @param platform  第三方平台
         * @param userName  用户昵称
         * @param userImg   用户头像
         * @param userToken 第三方授权 token
         * @param userId    第三方用户 openid
         */
        void loginThirdPlatform(IAccountBusiness.ThirdPlatform platform,
                                String userName, String userImg,
                                String userToken, String userId);
    }

    interface BindPresenter {
        void submitBind();

        void refreshBindInfo();

        void requestCheckCode();

    }

    interface BindPresenterNew {
        void submitBind();

        void refreshBindInfo();

        void requestCheckCode();

        /**
         * The only bind call that takes the mobile number and captcha as arguments; submitBind
         * takes none.
         */
        void submitBindWithCode(String mobile, String captcha);
    }

    /**
     * Carries the third-party identity (platform, openid, unionid, access token, nickname, avatar)
     * plus the mobile number and codes a bind presenter needs to link accounts.
     */
    interface BindAccountView<T> extends BaseViewInterface<T> {

        /**
         * 用户头像缩略图
         */
        String getImgUrl();

        /**
         * 平台标识
         */
        int getPlatform();


        /**
         * 时间戳
         */
        String getTime();

        /**
         * 加密后的数据
         */
        String getToken();

        /**
         * 用户绑定状态
         */
        int getBindStatus();


        /**
         * 第三方返回的昵称
         */
        String getNickName();

        /**
         * 第三方返回的openId
         */
        String getOpenId();

        /**
         * 第三方返回的unionId
         */
        String getUnionId();

        /**
         * 第三方授权后返回的access_token值
         */
        String getAccessToken();


        String getMobile();

        void onCheckCodeSent();

        String getVerifyCode();

        String getCaptcha();


    }

    /**
     * 绑定手机号
     */
    interface BindAccountViewNew<T> extends BaseViewInterface<T> {

        /**
         * 用户头像缩略图
         */
        String getImgUrl();

        /**
         * 平台标识
         */
        int getPlatform();

        /**
         * Only in the newer bind view, which also has bindAccount, onBindAccountLoaded,
         * onBindError and showBindLoading, and has no onCheckCodeSent.
         */
        int getTabType();

        /**
         * 时间戳
         */
        String getTime();

        /**
         * 加密后的数据
         */
        String getToken();

        /**
         * 用户绑定状态
         */
        int getBindStatus();


        /**
         * 第三方返回的昵称
         */
        String getNickName();

        /**
         * 第三方返回的openId
         */
        String getOpenId();

        /**
         * 第三方返回的unionId
         */
        String getUnionId();

        /**
         * 第三方授权后返回的access_token值
         */
        String getAccessToken();


        String getMobile();

        String getVerifyCode();

        String getCaptcha();


        void bindAccount(String message,String code,int tag,String result);
        void onBindAccountLoaded(BindAccountModel model);

        void onBindError(int code,String msg);
        void showBindLoading();
    }
}
