// Stand-in for Huawei Account Kit's parameter builder (com.huawei.hms.support.account.request.AccountAuthParamsHelper).
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {

    /**
     * The id-token flag is the only option tracked.
     */
    private boolean idToken;

    public AccountAuthParamsHelper(AccountAuthParams base) {
        this.idToken = base.isIdTokenRequested();
    }

    public AccountAuthParamsHelper setIdToken() {
        idToken = true;
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(idToken);
    }
}
