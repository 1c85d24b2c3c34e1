/* Stand-in for Tencent MTA's StatService (page statistics): it records nothing. */
package com.tencent.wxop.stat;

import android.content.Context;

public class StatService {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
