/*
 * Sends the old-password check through the account business layer and relays the outcome to the
 * view. It pulls the encrypted username, the encrypted password and the timestamp from the view in
 * that order. It forwards the callback's success result or failure message and code unchanged.
 */
package com.evvifen.student.personal.account.modify_pwd;

import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.personal.AccountBusiness;
import com.evvifen.student.personal.IAccountBusiness;

public class OldPwdInputPresenter implements OldPwdInputContract.Presenter {


    private final OldPwdInputContract.View<Object> view;
    private final IAccountBusiness accountBusiness;

    public OldPwdInputPresenter(OldPwdInputContract.View<Object> view) {
        this.view = view;
        accountBusiness = new AccountBusiness();
    }


    @Override
    public void submit() {
        // The username must be encrypted first: it sets the timestamp used for the password
        String encryptedUsername = view.getEncryptedUsername();
        String encryptedPassword = view.getEncryptedPassword();
        // The timestamp is read after both encryptions, so the value sent is the one both values
        // were encrypted with.
        accountBusiness.checkPhoneRegistered(encryptedUsername, encryptedPassword, view.getTimestamp(), new RequestCallBack.ModelBaseCallBack<String>() {
            @Override
            public void onBusinessFailed(String msg, String code) {
                view.onBusinessFailed(msg,code);
            }

            @Override
            public void onBusinessSuccess(String result) {
                view.onBusinessSuccess(result);
            }
        });

    }


}
