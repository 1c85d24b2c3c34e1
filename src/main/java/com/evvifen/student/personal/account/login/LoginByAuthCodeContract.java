/*
 * Sets the contract between the code-login screen and its presenter. The presenter sends
 * verification codes, logs in with a code or through WeChat, Weibo or QQ, and passes activity
 * results on to the platform SDKs. It reports every outcome through the View callbacks, and the
 * View supplies the phone number and the activity the presenter needs.
 */
package com.evvifen.student.personal.account.login;

import android.app.Activity;
import android.content.Intent;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.personal.IAccountBusiness;
import com.evvifen.student.personal.UserInfoBean;

interface LoginByAuthCodeContract {
    interface View<T> extends BaseViewInterface<T> {
        String getPhoneNum();
        Activity getActivity();
        void onSendCodeResult(int codeType, String msg);
        void onLoginSuccess(UserInfoBean user);
        void onThirdPartyBound(String nickName,String imageUrl,String token,String openid,String unionid,int platform);
        void onLoginFailed(String msg, String code);
        void showLoading();
        void onCheckResult(String flag, String msg, int totalRemindTime, String minRemindTime);
    }
    interface Presenter{
        void sendCode(int codeType);
        void loginWeChat();
        void loginWeibo(Activity activity);
        void loginQQ(Activity activity);
        void loginThirdPlatform(IAccountBusiness.ThirdPlatform platform,
                                String nickName, String imgUrl, String token, String openid);
        void loginWithAuthCode(String code);
        void onActivityResult(int requestCode,int resultCode,Intent data);

    }
}
