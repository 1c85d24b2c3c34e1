/*
 * Plain holder for a t value and a user id with bean accessors; @Keep stops code shrinking from
 * removing or renaming its members.
 */
package com.evvifen.student.personal.account.login;

import androidx.annotation.Keep;

@Keep
public class BindAccountModel {
    private String t;
    private String userId;

    public String getT() {
        return t;
    }

    public String getUserId() {
        return userId;
    }

    public void setT(String t) {
        this.t = t;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
