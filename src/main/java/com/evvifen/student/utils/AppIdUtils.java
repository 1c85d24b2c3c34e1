/*
 * Four private constants, each exposed through a named getter and through one or more getValue
 * aliases. getValueFour mirrors getWeChatAppId, getValueSeven mirrors getWeChatAppSecret,
 * getValueTwo mirrors getQqAppId, and getValueThree and getValueNine both mirror getWeiboAppKey.
 * Changing a constant changes every getter that returns it.
 */
package com.evvifen.student.utils;

/**
 * Ids of the third-party platforms (WeChat, QQ, Weibo) the app logs in and shares with. The real
 * values are issued to the app by each platform and are not part of the source.
 */
public class AppIdUtils {

    private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    private static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";

    public static String getWeChatAppId() {
        return WEIXIN_APP_ID;
    }

    public static String getValueFour() {
        return WEIXIN_APP_ID;
    }

    public static String getWeChatAppSecret() {
        return WEIXIN_APP_SECRET;
    }

    public static String getValueSeven() {
        return WEIXIN_APP_SECRET;
    }

    public static String getQqAppId() {
        return QQ_APP_ID;
    }

    public static String getValueTwo() {
        return QQ_APP_ID;
    }

    public static String getWeiboAppKey() {
        return WEIBO_APP_KEY;
    }

    public static String getValueThree() {
        return WEIBO_APP_KEY;
    }

    public static String getValueNine() {
        return WEIBO_APP_KEY;
    }
}
