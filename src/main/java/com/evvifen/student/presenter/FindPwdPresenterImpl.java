/*
 * Reads the four inputs from the page callback at the moment of sending and passes them to
 * AccountBusiness.registerAccount. The answer becomes onSendSuccess or onRequestError on the same
 * callback.
 */
package com.evvifen.student.presenter;

import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.fragment.FindPwdCallback;
import com.evvifen.student.personal.AccountBusiness;

/**
 * Sends the page's account type, email, phone and code with the same account call as the main
 * find-password page; on success the page is told the link went to its email, on failure it gets
 * the server's message.
 */
public class FindPwdPresenterImpl implements FindPwdPresenter {
    private final FindPwdCallback callback;

    public FindPwdPresenterImpl(FindPwdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void submitEmail() {
        new AccountBusiness().registerAccount(callback.getAccountType(), callback.getEmail(),
                callback.getPhoneNumber(), callback.getVerifyCode(),
                new RequestCallBack.ModelBaseCallBack<String>() {
                    @Override
                    public void onBusinessSuccess(String data) {
                        // The email is read again when the reply arrives, so the page shows
                        // whatever getEmail returns at that moment, not necessarily the address
                        // that was sent.
                        callback.onSendSuccess(callback.getEmail());
                    }

                    @Override
                    public void onBusinessFailed(String msg, String errorCode) {
                        // Only the message is passed on; the error code is dropped.
                        callback.onRequestError(msg);
                    }
                });
    }
}
