/*
 * Turns a commit from the password screen into one account request, chosen by the view's type and
 * token, and relays the outcome back to the same view. Every input is read from the view getters
 * at commit time, so the view must hold its final values before commit is called.
 */
package com.evvifen.student.personal.account.set_pwd;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.personal.AccountBusiness;
import com.evvifen.student.personal.IAccountBusiness;

public class SetPwdPresenter implements SetPwdContract.Presenter {
  private final IAccountBusiness accountBusiness;
  private final SetPwdContract.View<Object> view;

  public SetPwdPresenter(SetPwdContract.View<Object> view) {
    this.view = view;
    this.accountBusiness = new AccountBusiness();
  }

  @Override public void commit() {
    // A new callback is made for each commit; it forwards the failure message and status, or the
    // success payload, unchanged to the view.
    RequestCallBack.ModelBaseCallBack<Object> callBack =
        new RequestCallBack.ModelBaseCallBack<Object>() {
          @Override public void onBusinessFailed(String msg, String status) {
            view.onBusinessFailed(msg, status);
          }

          @Override public void onBusinessSuccess(Object o) {
            view.onBusinessSuccess(o);
          }
        };
    if (view.getType() == SetPwdContract.View.TYPE_RESET) {
      // 重置密码
      if (view.getToken() == null) {
        // SetPwdActivity holds the reset token of api/findPass and the typed passwords.
        accountBusiness.resetPassword(view.getFirstPwd(), view.getRepeatPwd(), view.getSecureCode(), callBack);
        return;
      }
      // With a non-null token, a reset instead sends the token, account, secure code, verify code
      // and time; SetPwdActivity's getToken returns null, so it takes the resetPassword branch
      // above.
      accountBusiness.updateUserProfile(
          view.getToken(), view.getAccount(), view.getSecureCode(), view.getVerifyCode(),
          view.getTime(), callBack
      );
    } else {
      // 修改密码
      accountBusiness.verifyIdentity(
          CtoApplication.getInstance().getUserInfo().getUserName(), view.getOriginPwd(),
          view.getFirstPwd(), view.getRepeatPwd(), callBack
      );
    }
  }
}
