/*
 * Presenter for the registration screen. On each call it reads the entered values from its view
 * and passes them to the account or check-code business object. It then turns their callbacks into
 * the view's success, failure and code-sent methods. The view is held strongly for the presenter's
 * lifetime.
 */
package com.evvifen.student.personal.account.register;

import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.personal.AccountBusiness;
import com.evvifen.student.personal.IAccountBusiness;
import com.evvifen.student.personal.account.CheckCodeBusiness;

public class RegisterPresenter implements RegisterContract.Presenter {

  private final RegisterContract.View<Object> view;
  private final IAccountBusiness accountBusiness;
  private final CheckCodeBusiness checkCodeBusiness;


  public RegisterPresenter(RegisterContract.View<Object> view) {
    this.view = view;
    accountBusiness = new AccountBusiness();
    checkCodeBusiness = new CheckCodeBusiness();
  }

  @Override
  public void register() {
    // Reads every field at call time and forwards the business result unchanged to the view's
    // success or failure callback.
    accountBusiness.bindThirdPlatform(view.getAccount(), view.getAccount(), view.getName(), view.getPassword(), view.getVcode(), view.getAccountType(), new RequestCallBack.ModelBaseCallBack<Object>() {
      @Override
      public void onBusinessFailed(String message, String code) {
        view.onBusinessFailed(message, code);
      }

      @Override
      public void onBusinessSuccess(Object result) {
        view.onBusinessSuccess(result);
      }
    });
  }

  @Override
  public void requestVcode() {
    // 目前只允许手机号发送验证码
    if ("mobile".equals(view.getAccountType())) {
      // The constant 1 is passed to sendMobileCode as is; only the plain success and failure
      // callbacks reach the view, and the code-carrying variants do nothing.
      checkCodeBusiness.sendMobileCode(view.getAccount(), 1, new RequestCallBack.CodeCallBack<String>() {
        @Override
        public void onBusinessFailed(String message, String code) {
          view.onBusinessFailed(message, code);
        }

        @Override
        public void onBusinessSuccess(String result) {
          view.onVcodeSent();
        }

        @Override
        public void onSuccessWithCode(String result, int code) {

        }

        @Override
        public void onFailedWithCode(String message, String code, int type, String data) {

        }
      });
    }
  }

}
