package com.evvifen.student.personal.account.login;

import com.evvifen.student.BaseViewInterface;

/**
 * Represents contract betweeen {@link ScanLoginContract.View} and {@link Presenter}
 */
interface ScanLoginContract {

    interface Presenter {
        void scanLogin();
    }


    /**
     * The view supplies the timestamp and token sent with the scan-login request.
     */
    interface View<T> extends BaseViewInterface<T> {
        String getTimestamp();

        String getToken();
    }
}
