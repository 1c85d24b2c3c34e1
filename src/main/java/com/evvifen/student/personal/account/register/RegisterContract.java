/*
 * Contract between the registration screen and its presenter: the view supplies the entered values
 * and a code-sent callback, and the presenter starts registration and code requests.
 */
package com.evvifen.student.personal.account.register;

import com.evvifen.student.BaseViewInterface;

public interface RegisterContract {
  interface View<T> extends BaseViewInterface<T> {

    String getAccount();

    String getAccountType();

    String getPassword();

    String getName();

    String getVcode();


    void onVcodeSent();
  }


  interface Presenter {
    void register();

    void requestVcode();
  }
}
