// Stand-in for Huawei Account Kit's signed-in account (com.huawei.hms.support.account.result.AuthAccount).
package com.huawei.hms.support.account.result;

public class AuthAccount {

    /**
     * Nothing sets these fields, so every getter returns null.
     */
    private String displayName;
    private String avatarUriString;
    private String accessToken;
    private String idToken;
    private String unionId;
    private String authorizationCode;

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarUriString() {
        return avatarUriString;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    @Override
    public String toString() {
        return "AuthAccount{displayName='" + displayName + "', unionId='" + unionId + "'}";
    }
}
