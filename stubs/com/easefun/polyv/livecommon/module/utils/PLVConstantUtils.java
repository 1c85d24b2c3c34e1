// Stand-in for the live-SDK constants class com.easefun.polyv.livecommon.module.utils.PLVConstantUtils (vendor module
// source not in the tree): the version name sent with requests, taken from the module's own BuildConfig, and the
// signing key, which is account configuration and left as a placeholder like the app's other keys.
package com.easefun.polyv.livecommon.module.utils;

import com.easefun.torlevo.cloudclassdemo.BuildConfig;

public class PLVConstantUtils {

    public static final String verName = BuildConfig.VERSION_NAME;

    public static final String appSignKey = "YOUR_PLV_APP_SIGN_KEY";
}
