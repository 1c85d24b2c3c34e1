/*
 * Pairs the password-change screen, which exposes account and signing values, with a presenter
 * whose load fills in that account data.
 */
package com.evvifen.student.personal.account.modify_pwd;

import com.evvifen.student.BaseViewInterface;

public interface ModifyPwdContract {

    interface View extends BaseViewInterface {
        void setEmail(String email);

        void setMobile(String mobile);

        String getEmail();

        String getEncryptedSign();

        String getMobile();

        String getTime();
    }

    interface Presenter {
        void load();
    }
}
