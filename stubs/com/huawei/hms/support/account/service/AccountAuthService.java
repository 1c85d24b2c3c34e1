// Stand-in for Huawei Account Kit's auth service (com.huawei.hms.support.account.service.AccountAuthService).
// HMS Core is not part of this build: silent sign-in fails with an ApiException (status SERVICE_MISSING).
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AuthAccount;

public class AccountAuthService {

    public AccountAuthService() {
    }

    public Task<AuthAccount> silentSignIn() {
        return Task.forException(new ApiException(1, "HMS Core not available"));
    }

    /** An intent for the sign-in page; no activity in this build answers it. */
    public Intent getSignInIntent() {
        return new Intent("com.huawei.hms.account.signIn");
    }
}
