// Stand-in for HMSAgent's sign-in callback (com.huawei.android.hms.agent.hwid.handler.SignInHandler).
package com.huawei.android.hms.agent.hwid.handler;

import com.huawei.hms.support.account.result.AuthAccount;

public interface SignInHandler {
    void onResult(int rtnCode, AuthAccount account);
}
