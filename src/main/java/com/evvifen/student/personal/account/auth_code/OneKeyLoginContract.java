/*
 * Declares the one-key login view callbacks and two presenter requests: log in with a token, or
 * bind with a user id.
 */
package com.evvifen.student.personal.account.auth_code;

import com.evvifen.student.BaseViewInterface;

interface OneKeyLoginContract {

  interface View<T> extends BaseViewInterface<T> {
    void onLoginFailed(String errMsg, String errCode);

    void onBindSuccess(String phone);
  }

  interface Presenter {
    void loginByToken(String token);

    void bindPhone(String token,String userId);
  }


}
