/*
 * Turns the bind screen's input into network calls. One path sends a verification code to the
 * typed phone number. The other builds a sorted parameter map from the view's getters and posts it
 * through the account business login. The presenter keeps no state beyond the view and the
 * business object, reads every value from the view at call time, and forwards onBusinessSuccess
 * and onBusinessFailed outcomes straight back to the view.
 */
package com.evvifen.student.personal.account.login;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.personal.AccountBusiness;
import com.evvifen.student.personal.IAccountBusiness;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.personal.account.CheckCodeBusiness;
import com.evvifen.student.utils.AppIdUtils;

import java.util.TreeMap;

class BindAccountPresenter implements LoginContract.BindPresenter {

  private final IAccountBusiness accountBusiness = new AccountBusiness();

  private final LoginContract.BindAccountView<UserInfoBean> view;

  BindAccountPresenter(@NonNull LoginContract.BindAccountView<UserInfoBean> view) {
    this.view = view;
  }

  @Override
  public void refreshBindInfo() {
    submitBind2();
  }

  @Override
  public void requestCheckCode() {
    submitBind2();
  }

  @Override
  public void submitBind() {
    new CheckCodeBusiness()
        .sendMobileCode(view.getCaptcha(), 1,
            new RequestCallBack.CodeCallBack<String>() {
              @Override
              public void onSuccessWithCode(String mobile, int vcodeLength) {
              }

              @Override
              public void onFailedWithCode(String msg, String code, int type, String bind) {

              }

              @Override
              public void onBusinessSuccess(String modelBase) {
                view.onCheckCodeSent();
              }

              @Override
              public void onBusinessFailed(String msg, String code) {
                view.onBusinessFailed(msg, code);
              }
            });
  }

  private void submitBind2() {
    // A TreeMap keeps the parameters in key order, whatever order they are put in.
    TreeMap<String, String> params = new TreeMap<>();
    params.put("nickName", view.getNickName());
    // A null or empty avatar URL is replaced by a fixed default image address.
    if (TextUtils.isEmpty(view.getImgUrl())) {
      params.put("userImg", "https://avatars.example/images/noavatar_small.gif");
    } else {
      params.put("userImg", view.getImgUrl());
    }
    params.put("token", view.getToken());
    // appid is added only for WeChat and unionid only for QQ; other platforms send neither.
    if (view.getPlatform() == IAccountBusiness.ThirdPlatform.WeChat.code)
      params.put("appid", AppIdUtils.getValueFour());
    params.put("openid", view.getAccessToken());
    if (view.getPlatform() == IAccountBusiness.ThirdPlatform.QQ.code)
      params.put("unionid", view.getMobile());
    params.put("platform", String.valueOf(view.getPlatform()));
    params.put("registerType", String.valueOf(view.getBindStatus()));
    // Status 1 sends the phone and code; any other value, including an unset 0, sends account
    // credentials.
    if (view.getBindStatus() == 1) {
      params.put("mobile", view.getCaptcha());
      params.put("code", view.getVerifyCode());
    } else {
      // getOpenId must come before getUnionId and getTime because it refreshes the stamp they use;
      // t and time carry the same value.
      params.put("username", view.getOpenId());
      params.put("password", view.getUnionId());
      params.put("t", view.getTime());
      params.put("time", view.getTime());
    }
    accountBusiness.loginWithParams(params, new RequestCallBack.ModelBaseCallBack<UserInfoBean>() {
      @Override
      public void onBusinessSuccess(UserInfoBean modelBase) {
        view.onBusinessSuccess(modelBase);
      }

      @Override
      public void onBusinessFailed(String msg, String code) {
        view.onBusinessFailed(msg, code);
      }
    });
  }
}
