// Stand-in for Huawei Account Kit's manager (com.huawei.hms.support.account.AccountAuthManager).
// HMS Core is not part of this build, so no sign-in result can be parsed: it fails with an ApiException.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public class AccountAuthManager {

    /**
     * Both arguments are ignored; each call returns a new service with no settings.
     */
    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService();
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        return Task.forException(new ApiException(1, "HMS Core not available"));
    }
}
