/*
 * Declares the contract for the newer phone step: the view supplies the number and hears when the
 * code was sent.
 */
package com.evvifen.student.personal.account.bind_phone;

import com.evvifen.student.BaseViewInterface;

public interface BindPhoneNewContract {
    interface View<T> extends BaseViewInterface<T> {
        void onCodeSent();

        String getPhone();
    }

    interface Presenter {
        void requestVcode();
    }
}
