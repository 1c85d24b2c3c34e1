/*
 * Holds the reply that decides whether a password login needs an extra check code. It also carries
 * the bound mobile number to send that code to.
 */
package com.evvifen.student.personal.account.login;

import androidx.annotation.Keep;

/**
 * Reply of api/isproduct: status "1" means the account has a bound mobile that must receive a
 * check code before a password login.
 */
@Keep
public class PwdProtectModel {
    /**
     * Is compared as a string: any value other than "1", including null, means no check code is
     * needed.
     */
    private String status;
    /**
     * The bound number to send the code to, used when status is "1".
     */
    private String mobile;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
