// Stand-in for the old (4.x/5.x) Umeng Share controller (com.umeng.socialize.controller.UMSocialService):
// keeps the content set for each platform.
package com.umeng.socialize.controller;

import com.umeng.socialize.media.BaseShareContent;

import java.util.LinkedHashMap;
import java.util.Map;

public class UMSocialService {

    private final String descriptor;
    private final Map<Class<?>, BaseShareContent> media = new LinkedHashMap<>();

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public void setShareMedia(BaseShareContent content) {
        media.put(content.getClass(), content);
    }

    /** The share panel: no share app is installed here, so it opens nothing. */
    public void openShare(android.app.Activity activity, boolean forceLogin) {
    }
}
