/*
 * Forwards one-key tokens to IAccountBusiness and reports the results to the view. A login token
 * goes to getUserInfo, and the returned UserInfoBean goes to onBusinessSuccess. A bind goes to
 * verifyCode, and the returned string goes to onBindSuccess as the phone. Both requests send
 * failures to onBusinessFailed.
 */
package com.evvifen.student.personal.account.auth_code;

import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.personal.AccountBusiness;
import com.evvifen.student.personal.IAccountBusiness;
import com.evvifen.student.personal.UserInfoBean;

public class OneKeyLoginPresenter implements OneKeyLoginContract.Presenter {
  private final OneKeyLoginContract.View view;
  private final IAccountBusiness accountBusiness;

  public OneKeyLoginPresenter(OneKeyLoginContract.View view) {
    this.view = view;
    accountBusiness = new AccountBusiness();
  }

    @Override
    public void loginByToken(String token) {
        accountBusiness.getUserInfo(token, new RequestCallBack.ModelBaseCallBack<UserInfoBean>() {
            @Override
            public void onBusinessFailed(String errMsg, String errCode) {
                view.onBusinessFailed(errMsg, errCode);
            }

            @Override
            public void onBusinessSuccess(UserInfoBean bean) {
                view.onBusinessSuccess(bean);
            }
        });
    }

  /**
   * 绑定手机
   */
  @Override
  public void bindPhone(String token, String userId) {
    // The success string is passed to onBindSuccess, which stores it as the cached user's mobile
    // number.
    accountBusiness.verifyCode(token, userId, new RequestCallBack.ModelBaseCallBack<String>() {
      @Override
      public void onBusinessFailed(String errMsg, String errCode) {
        view.onBusinessFailed(errMsg,errCode);
      }

      @Override
      public void onBusinessSuccess(String data) {
        view.onBindSuccess(data);
      }
    });

  }
}
