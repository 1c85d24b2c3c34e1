// Stand-in for Aliyun number-auth's token result (com.mobile.auth.gatewayauth.model.TokenRet), parsed from the
// JSON the listener receives.
package com.mobile.auth.gatewayauth.model;

public class TokenRet {

    private String code;
    private String msg;
    private String token;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }

}
