/*
 * Declares the two-sided contract for password recovery: the view exposes its inputs and an
 * account type and receives results, while the presenter requests a code or submits.
 */
package com.evvifen.student.personal.account.find_pwd;

import com.evvifen.student.BaseViewInterface;

interface FindPwdContract {

    interface View<T> extends BaseViewInterface<T> {
        String VCODE_TYPE = "type_vcode";
        String COMMIT_TYPE = "type_commit";

        String getEmail();

        String getAccountType();

        void showResult(String field);

        void onCodeSent();

        String getVcode();

        String getPhone();
    }

    interface Presenter {
        /**
         * 请求发送验证码
         */
        void requestCode();

        /**
         * 提交找回密码请求
         */
        void submit();
    }
}
