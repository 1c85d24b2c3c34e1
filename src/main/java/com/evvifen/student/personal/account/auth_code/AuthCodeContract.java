/*
 * Pairs the auth-code screen's view callbacks with its presenter requests. The presenter starts
 * requests to send, submit and verify codes and to load user info. It reports each outcome through
 * one success method or one failure method on View, and every failure carries a message and an
 * error code.
 */
package com.evvifen.student.personal.account.auth_code;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.personal.UserInfoBean;

interface AuthCodeContract {

  interface View<T> extends BaseViewInterface<T> {

    void onCheckFailed(String errMsg, String errCode);

    void onVerifyFailed(String errMsg, String errCode);

    void onAuthSuccess(String token);

    String getRequestTag();

    String getPhone();

    String getTime();

    void onLoginFailed(String errMsg, String errCode);


    void onCheckSuccess();

    //获取验证码成功
    void onCodeSent();

    void onSendCodeFailed(String errMsg, String errCode);

    /**
     *校验验证码成功
     */
    void onVerifySuccess();

    /**
     * userinfo数据
     */
    void onUserInfoLoaded(UserInfoBean bean);

    void onUserInfoFailed(String message, String code);
  }

  interface Presenter {

    void loginByAuthCode(String code, String tag);

    //验证验证码
    void submitCode();

    //发送验证码
    void sendCode(int type);


    void loadUserInfo(String account);

    void verifyPassword(String account, String code);
  }

}
