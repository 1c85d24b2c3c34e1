/*
 * Turns the screen's inputs into two account requests and routes each reply back to the view.
 * sendVcode asks for a code for the new number. bindPhone submits the old number, the new number,
 * the signed-in user id and the typed code. Both requests share reportFailure, so a refused send
 * and a refused bind reach the view the same way.
 */
package com.evvifen.student.presenter;

import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.personal.AccountBusiness;
import com.evvifen.student.personal.account.CheckCodeBusiness;
import com.evvifen.student.utils.NumberUtils;

/**
 * MobileBindingActivity's presenter, with the main bind-phone page's requests: the SMS code
 * (api/sendCode, type 1) for the new number, and api/bindMobile with the old number, the new one,
 * the signed-in user and the code. A failure with a message goes to onBindError, one without to
 * onBindFailed with its code.
 */
public class VerifyCodeSender implements PhoneBindingPresenter {
    private final PhoneBindingView view;
    private final AccountBusiness accountBusiness = new AccountBusiness();
    private final CheckCodeBusiness checkCodeBusiness = new CheckCodeBusiness();

    public VerifyCodeSender(PhoneBindingView view) {
        this.view = view;
    }

    @Override
    public void sendVcode() {
        // Only onBusinessSuccess and onBusinessFailed reach the view; the two code-carrying
        // callbacks below do nothing.
        checkCodeBusiness.sendMobileCode(view.getNewPhoneInput(), 1, new RequestCallBack.CodeCallBack<String>() {
            @Override
            public void onSuccessWithCode(String data, int code) {
            }

            @Override
            public void onFailedWithCode(String msg, String errorCode, int code, String data) {
            }

            @Override
            public void onBusinessFailed(String msg, String code) {
                reportFailure(msg, code);
            }

            @Override
            public void onBusinessSuccess(String data) {
                // Only a successful send reaches onVcodeSent.
                view.onVcodeSent();
            }
        });
    }

    @Override
    public void bindPhone() {
        // All inputs are read when bind is pressed, and the user id is whatever the application
        // singleton reports at that moment.
        accountBusiness.bindEmail(view.getOriginPhoneInput(), view.getNewPhoneInput(),
                CtoApplication.getInstance().getLoginUserId(), view.getVcodeInput(),
                new RequestCallBack.ModelBaseCallBack<String>() {
                    @Override
                    public void onBusinessFailed(String msg, String code) {
                        reportFailure(msg, code);
                    }

                    @Override
                    public void onBusinessSuccess(String data) {
                        view.onBindSuccess(data);
                    }
                });
    }

    /**
     * Picks the view callback by message. An empty or null message sends the code, converted to
     * int (e.g. "1002" becomes 1002), to onBindFailed. Otherwise the message goes to onBindError
     * and the code is dropped.
     */
    private void reportFailure(String msg, String code) {
        if (TextUtils.isEmpty(msg)) {
            view.onBindFailed(NumberUtils.toInt(code));
        } else {
            view.onBindError(msg);
        }
    }
}
