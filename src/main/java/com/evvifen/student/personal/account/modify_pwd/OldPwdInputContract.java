/*
 * Pairs a presenter that starts the old-password check with a view that supplies encrypted
 * credentials and their timestamp.
 */
package com.evvifen.student.personal.account.modify_pwd;

import com.evvifen.student.BaseViewInterface;

public interface OldPwdInputContract {


    interface Presenter {

        void submit();
    }

    interface View<T>  extends BaseViewInterface<T> {

        String getEncryptedUsername();

        String getTimestamp();

        String getEncryptedPassword();
    }

}
