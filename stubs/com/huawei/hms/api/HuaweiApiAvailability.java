// Stand-in for Huawei HMS availability check (com.huawei.hms.api.HuaweiApiAvailability). HMS Core is not part of
// this build, so it always reports SERVICE_MISSING (1).
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiAvailability {

    public static final int SERVICE_MISSING = 1;
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * The context is ignored; no device check is made.
     */
    public int isHuaweiMobileServicesAvailable(Context context) {
        return SERVICE_MISSING;
    }
}
