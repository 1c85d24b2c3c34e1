// Stand-in for Huawei Account Kit's auth parameters (com.huawei.hms.support.account.request.AccountAuthParams).
package com.huawei.hms.support.account.request;

public class AccountAuthParams {

    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams(false);

    /**
     * Only the id-token flag is kept.
     */
    private final boolean idToken;

    AccountAuthParams(boolean idToken) {
        this.idToken = idToken;
    }

    public boolean isIdTokenRequested() {
        return idToken;
    }
}
