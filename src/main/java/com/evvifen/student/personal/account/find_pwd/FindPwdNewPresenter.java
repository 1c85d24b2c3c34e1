/*
 * Sends the request for a recovery code through AccountBusiness and relays the success or failure
 * to the view unchanged.
 */
package com.evvifen.student.personal.account.find_pwd;

import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.personal.AccountBusiness;
import com.evvifen.student.personal.IAccountBusiness;

public class FindPwdNewPresenter implements FindPwdNewContract.Presenter {
    private final IAccountBusiness accountBusiness;
    private final FindPwdNewContract.View view;

    public FindPwdNewPresenter(FindPwdNewContract.View view) {
        this.view = view;
        accountBusiness = new AccountBusiness();
    }

    @Override
    public void sendCode(String androidType) {
        // Java evaluates the arguments left to right, so getSign runs before getTime; getSign sets
        // the time, and the reverse order would send a stale or null time.
        accountBusiness.sendSmsCode(view.getSign(), androidType, view.getTime(), new RequestCallBack.ModelBaseCallBack<String>() {
            @Override
            public void onBusinessFailed(String msg, String errorCode) {
                view.onBusinessFailed(msg, errorCode);
            }

            @Override
            public void onBusinessSuccess(String result) {
                view.onBusinessSuccess(result);
            }
        });
    }
}
