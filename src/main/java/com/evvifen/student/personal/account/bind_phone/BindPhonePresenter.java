/*
 * Drives the bind-phone screen: the view supplies the numbers and the code, and this presenter
 * sends them to the account and check-code business objects. Results come back through callbacks
 * that are forwarded to the same view. Both business objects are created once per presenter in the
 * constructor.
 */
package com.evvifen.student.personal.account.bind_phone;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.personal.AccountBusiness;
import com.evvifen.student.personal.IAccountBusiness;
import com.evvifen.student.personal.account.CheckCodeBusiness;

class BindPhonePresenter implements BindPhoneContract.Presenter {

    private final IAccountBusiness accountBusiness;
    private final CheckCodeBusiness checkCodeBusiness;
    private final BindPhoneContract.View<String> view;

    BindPhonePresenter(BindPhoneContract.View<String> view) {
        this.view = view;
        accountBusiness = new AccountBusiness();
        checkCodeBusiness = new CheckCodeBusiness();
    }

    @Override
    public void bindPhone() {
        // Sends the original phone, the new phone, the logged-in user id from the application
        // singleton and the entered code through accountBusiness.bindEmail. A failure passes
        // message and code through to the view unchanged.
        accountBusiness.bindEmail(view.getOriginPhone(), view.getNewPhone(),
                CtoApplication.getInstance().getLoginUserId(), view.getVcode(),
                new RequestCallBack.ModelBaseCallBack<String>() {
                    @Override
                    public void onBusinessFailed(String msg, String code) {
                        view.onBusinessFailed(msg, code);
                    }

                    @Override
                    public void onBusinessSuccess(String result) {
                        // The result string is dropped and the view is given null.
                        view.onBusinessSuccess(null);
                    }
                });
    }

    @Override
    public void requestVcode() {
        // The code goes to the number returned by getNewPhone, not the original one. Only the
        // generic success and failure callbacks reach the view; the two coded callbacks have empty
        // bodies.
        checkCodeBusiness.sendMobileCode(view.getNewPhone(), 1, new RequestCallBack.CodeCallBack<String>() {
            @Override
            public void onSuccessWithCode(String bind, int type) {

            }

            @Override
            public void onFailedWithCode(String msg, String code, int type, String bind) {

            }

            @Override
            public void onBusinessFailed(String msg, String code) {
                view.onBusinessFailed(msg, code);
            }

            @Override
            public void onBusinessSuccess(String data) {
                view.onCodeSent();
            }
        });
    }
}
