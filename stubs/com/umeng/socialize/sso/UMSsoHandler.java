// Stand-in for the old (4.x/5.x) Umeng Share platform handler base (com.umeng.socialize.sso.UMSsoHandler):
// registering a platform only records its app keys; no platform SDK is part of this build.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMSsoHandler {

    protected final Activity activity;
    protected final String appId;
    protected final String appKey;
    private boolean added;

    public UMSsoHandler(Activity activity, String appId, String appKey) {
        this.activity = activity;
        this.appId = appId;
        this.appKey = appKey;
    }

    public void addToSocialSDK() {
        added = true;
    }

    public boolean isAdded() {
        return added;
    }
}
