/*
 * Checks the grant results of a runtime permission request.
 */
package com.evvifen.student.utils;

import android.content.pm.PackageManager;

/** Runtime permission results of the older screens. */
public class PermissionUtils {

    /** True when at least one permission was asked and every one was granted. */
    public static boolean verifyPermissions(int[] grantResults) {
        // An empty array, which Android delivers when a request is interrupted, counts as not
        // granted, as does null.
        if (grantResults == null || grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
