/*
 * Presenter for the FindPwdContract screen, with two independent calls that each report back to
 * the view. submit sends the account type, email, phone and code through
 * AccountBusiness.registerAccount and hands the result to showResult. requestCode asks
 * CheckCodeBusiness to send a code to the view's phone and calls onCodeSent on success. Failures
 * from both calls go to the view's onBusinessFailed.
 */
package com.evvifen.student.personal.account.find_pwd;

import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.personal.AccountBusiness;
import com.evvifen.student.personal.IAccountBusiness;
import com.evvifen.student.personal.account.CheckCodeBusiness;

public class FindPwdPresenter implements FindPwdContract.Presenter {
    private final IAccountBusiness accountBusiness;
    private final CheckCodeBusiness checkCodeBusiness;
    private final FindPwdContract.View view;

    public FindPwdPresenter(FindPwdContract.View view) {
        this.view = view;
        accountBusiness = new AccountBusiness();
        checkCodeBusiness = new CheckCodeBusiness();
    }

    @Override
    public void submit() {
        accountBusiness.registerAccount(
                view.getAccountType(),
                view.getEmail(),
                view.getPhone(),
                view.getVcode(),
                new RequestCallBack.ModelBaseCallBack<String>() {
                    @Override
                    public void onBusinessFailed(String msg, String errorCode) {
                        view.onBusinessFailed(msg, errorCode);
                    }

                    @Override
                    public void onBusinessSuccess(String result) {
                        // The view receives the result as is, including null.
                        if(result != null) {
                            view.showResult(result);
                        }else{
                            view.showResult(null);
                        }
                    }
                }
        );

    }

    @Override
    public void requestCode() {
        // The 2 is passed through unchanged as the second argument of sendMobileCode.
        checkCodeBusiness.sendMobileCode(view.getPhone(), 2,
                new RequestCallBack.CodeCallBack<String>() {
                    // The code-specific callbacks do nothing here; the view hears about this
                    // request only through the two business callbacks below.
                    @Override
                    public void onSuccessWithCode(String result, int code) {

                    }

                    @Override
                    public void onFailedWithCode(String msg, String code, int type, String bind) {

                    }

                    @Override
                    public void onBusinessFailed(String msg, String errorCode) {
                        view.onBusinessFailed(msg, errorCode);
                    }

                    @Override
                    public void onBusinessSuccess(String result) {
                        // The result string is not used; the view is only told that a code was
                        // sent.
                        view.onCodeSent();
                    }
                });
    }
}
