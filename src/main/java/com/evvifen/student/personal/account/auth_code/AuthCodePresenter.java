/*
 * Implements the auth-code presenter by forwarding each request to CheckCodeBusiness or
 * IAccountBusiness and turning the callback into exactly one View method. No result is stored
 * here. The view supplies the request tag, phone and time at call time and receives every success
 * or failure.
 */
package com.evvifen.student.personal.account.auth_code;

import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.personal.AccountBusiness;
import com.evvifen.student.personal.IAccountBusiness;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.personal.account.CheckCodeBusiness;

public class AuthCodePresenter implements AuthCodeContract.Presenter {

  private final AuthCodeContract.View view;
  private final CheckCodeBusiness checkCodeBusiness;
  private final IAccountBusiness accountBusiness;

  /**
   * Both business objects are created here rather than passed in, so each presenter has its own
   * instances.
   */
  public AuthCodePresenter(AuthCodeContract.View view) {
    this.view = view;

    checkCodeBusiness = new CheckCodeBusiness();
    accountBusiness = new AccountBusiness();
  }


  @Override
  public void loginByAuthCode(String phone, String authCode) {
    // Passes authCode before phone to sendEmailCode. A token returned on success goes to
    // onAuthSuccess, and any failure goes to onLoginFailed.
    accountBusiness.sendEmailCode(view.getRequestTag(), authCode, phone, new RequestCallBack.ModelBaseCallBack<String>() {
      @Override
      public void onBusinessFailed(String errMsg, String errCode) {
        view.onLoginFailed(errMsg, errCode);
      }

      @Override
      public void onBusinessSuccess(String token) {
        view.onAuthSuccess(token);
      }
    });
  }

  @Override
  public void sendCode(int type) {
    // Only onBusinessSuccess and onBusinessFailed reach the view. The two code-carrying callbacks
    // are empty, so a result delivered through them produces no view update.
    checkCodeBusiness.sendMobileCode(view.getRequestTag(), type, new RequestCallBack.CodeCallBack<String>() {
      @Override
      public void onBusinessFailed(String errMsg, String errCode) {
        view.onSendCodeFailed(errMsg, errCode);
      }

      @Override
      public void onBusinessSuccess(String data) {
        view.onCodeSent();
      }

      @Override
      public void onSuccessWithCode(String data, int businessCode) {
      }

      @Override
      public void onFailedWithCode(String errMsg, String errCode, int type, String data) {
      }
    });
  }

  @Override
  public void submitCode() {

    // Reads phone and time from the view at call time instead of taking parameters, so the view
    // must have both ready before submitCode runs.
    checkCodeBusiness.sendEmailCode(view.getPhone(), view.getTime(), new RequestCallBack.ModelBaseCallBack<String>() {
      @Override
      public void onBusinessFailed(String errMsg, String errCode) {

        view.onVerifyFailed(errMsg, errCode);
      }

      @Override
      public void onBusinessSuccess(String data) {
        view.onVerifySuccess();
      }
    });
  }

  @Override
  public void loadUserInfo(String account) {

    // Sends the account through loginByPassword. The UserInfoBean returned on success goes to
    // onUserInfoLoaded.
    accountBusiness.loginByPassword(view.getRequestTag(), account, new RequestCallBack.ModelBaseCallBack<UserInfoBean>() {
                                      @Override
                                      public void onBusinessFailed(String errMsg, String errCode) {
                                        // Passes errMsg and errCode to onUserInfoFailed in that
                                        // order.
                                        view.onUserInfoFailed(errMsg, errCode);
                                      }

                                      @Override
                                      public void onBusinessSuccess(UserInfoBean bean) {
                                        view.onUserInfoLoaded(bean);
                                      }
                                    }
    );

  }

  @Override
  public void verifyPassword(String account, String code) {
    // Hands account and code to changePassword. On success the returned string is discarded and
    // only onCheckSuccess is signalled.
    accountBusiness.changePassword(view.getRequestTag(), account, code, new RequestCallBack.ModelBaseCallBack<String>() {
      @Override
      public void onBusinessFailed(String errMsg, String errCode) {
        view.onCheckFailed(errMsg, errCode);
      }

      @Override
      public void onBusinessSuccess(String data) {
        view.onCheckSuccess();
      }
    });
  }
}
