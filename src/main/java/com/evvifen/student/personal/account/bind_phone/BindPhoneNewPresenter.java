/*
 * Presenter for the newer phone step: it asks CheckCodeBusiness to send an SMS code to the number
 * the view holds at call time. The only results that reach the view are business success, which
 * becomes onCodeSent, and business failure, which is passed through.
 */
package com.evvifen.student.personal.account.bind_phone;

import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.personal.account.CheckCodeBusiness;

/**
 * 新版绑定手机号
 */
public class BindPhoneNewPresenter implements BindPhoneNewContract.Presenter {
    private final BindPhoneNewContract.View view;
    /**
     * Created once per presenter in the constructor and reused for every request.
     */
    private final CheckCodeBusiness checkCodeBusiness;

    public BindPhoneNewPresenter(BindPhoneNewContract.View checkPhoneView) {
        this.view = checkPhoneView;
        checkCodeBusiness = new CheckCodeBusiness();
    }

    @Override
    public void requestVcode() {
        // The callbacks that carry a code are left empty, so those outcomes do not reach the view
        // or dismiss its loading dialog.
        checkCodeBusiness.sendMobileCode(view.getPhone(), 1,
                new RequestCallBack.CodeCallBack<String>() {
                    @Override
                    public void onSuccessWithCode(String data, int code) {
                    }

                    @Override
                    public void onFailedWithCode(String message, String code, int type, String bind) {
                    }

                    @Override
                    public void onBusinessFailed(String message, String code) {
                        view.onBusinessFailed(message, code);
                    }

                    @Override
                    public void onBusinessSuccess(String data) {
                        view.onCodeSent();
                    }
                });
    }
}
