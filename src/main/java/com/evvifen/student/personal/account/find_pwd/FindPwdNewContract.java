/*
 * Pairs the account-entry screen with its presenter, and defines the type values that getType
 * returns.
 */
package com.evvifen.student.personal.account.find_pwd;

import com.evvifen.student.BaseViewInterface;

interface FindPwdNewContract {
    interface View<T> extends BaseViewInterface<T> {

        String EMAIL_TYPE = "email";
        String PHONE_TYPE = "phone";

        String getAccount();

        String getSign();

        String getTime();

        String getType();
    }

    interface Presenter {
        void sendCode(String androidType);
    }
}
