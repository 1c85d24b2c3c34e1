/*
 * Carries an event name that is set at construction, plus an optional flag and user that stay null
 * until their setters are called. Every field can be changed afterwards.
 */
package com.evvifen.student.utils;

import com.evvifen.student.personal.UserInfoBean;

/**
 * Message posted on RxBus: an event name, an optional flag and the user of a login.
 */
public class EventModel {

    private String event;
    private String flag;
    private UserInfoBean userInfoBean;

    public EventModel(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public UserInfoBean getUserInfoBean() {
        return userInfoBean;
    }

    public void setUserInfoBean(UserInfoBean userInfoBean) {
        this.userInfoBean = userInfoBean;
    }
}
