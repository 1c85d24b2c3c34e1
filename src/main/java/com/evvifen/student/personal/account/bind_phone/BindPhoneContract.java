/*
 * Declares the contract between the bind/change-phone screen and its presenter: the view exposes
 * the mode and typed input and receives results, and the presenter starts the code and bind
 * requests.
 */
package com.evvifen.student.personal.account.bind_phone;

import com.evvifen.student.BaseViewInterface;

public interface BindPhoneContract {
    interface View<T> extends BaseViewInterface<T> {
        /**
         * Values of the bind-type intent extra. KEY_NEW_PHONE names the result extra that carries
         * the new number.
         */
        int TYPE_BIND = 1;
        int TYPE_CHANGE = 2;
        String KEY_NEW_PHONE = "bind_phone_bumber";

        int getBindType();

        String getOriginPhone();

        void onCodeSent();

        String getNewPhone();

        String getVcode();

        String getPageType();
    }

    interface Presenter {
        void requestVcode();
        void bindPhone();
    }
}
