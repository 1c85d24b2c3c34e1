// Stand-in for the Weibo SDK 4.x access token (com.sina.weibo.sdk.auth.Oauth2AccessToken).
package com.sina.weibo.sdk.auth;

/**
 * Nothing here sets token or uid, so both getters give null, while the SDK's token is filled from
 * the auth response.
 */
public class Oauth2AccessToken {

    private String token;
    private String uid;

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
