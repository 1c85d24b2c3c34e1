// Stand-in for the live-SDK foundation logger (com.pelrinex.foundationsdk.log.PLVCommonLog): writes to Logcat.
package com.pelrinex.foundationsdk.log;

import android.util.Log;

public class PLVCommonLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
