/*
 * Defines what the last-login screen and its presenter offer each other. The presenter starts
 * WeChat, QQ, Weibo or a given third-party platform login and receives forwarded activity results.
 * The view shows loading, opens the bind-account flow and returns its Activity.
 */
package com.evvifen.student.personal.account.login;

import android.app.Activity;
import android.content.Intent;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.personal.IAccountBusiness;

/**
 * 描述：上次登录页面合约类
 */
interface LastLoginContract {

    interface Presenter {

        void loginWithWeChat();

        void handleActivityResult(int requestCode, int resultCode, Intent data);

        void loginWithWeibo(Activity activity);

        void loginWithThirdPlatform(IAccountBusiness.ThirdPlatform thirdPlatform, String nickName, String avatarUrl, String token, String unionId);

        void loginWithQQ(Activity activity);

    }

    interface View<T> extends BaseViewInterface<T> {

        void showLoading();

        void startThirdPartyLogin(String openId, String unionId, String nickName, String imgUrl, String accessToken, int thirdPlatform);

        Activity getActivity();
    }
}
