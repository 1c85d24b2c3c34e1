/*
 * Serializable data holder for a coupon window: a batch id and URL, a message, a window image and
 * a tip image, expiry day and time, and a coupon price with its limit, each exposed through plain
 * getters and setters.
 */
package com.evvifen.student.course.featured;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class CouponWindowBean implements Serializable {
    /**
     * Unset fields keep Java defaults: 0 for ints and null for the strings.
     */
    private int expireDay;
    private int expireTime;
    private int batchId;
    private String batchUrl;
    private String msg;
    private String windowImg;

    private String windowTipImg;
    private int couponPrice;
    private int couponPriceLimit;


    public int getBatchId() {
        return batchId;
    }

    public String getBatchUrl() {
        return batchUrl;
    }

    public int getCouponPrice() {
        return couponPrice;
    }

    public int getCouponPriceLimit() {
        return couponPriceLimit;
    }

    public int getExpireDay() {
        return expireDay;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public String getMsg() {
        return msg;
    }

    public String getWindowImg() {
        return windowImg;
    }

    public String getWindowTipImg() {
        return windowTipImg;
    }

    /**
     * No setter validates its argument, so negative numbers and null strings are stored as given.
     */
    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public void setBatchUrl(String batchUrl) {
        this.batchUrl = batchUrl;
    }

    public void setCouponPrice(int couponPrice) {
        this.couponPrice = couponPrice;
    }

    public void setCouponPriceLimit(int couponPriceLimit) {
        this.couponPriceLimit = couponPriceLimit;
    }

    public void setExpireDay(int expireDay) {
        this.expireDay = expireDay;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setWindowImg(String windowImg) {
        this.windowImg = windowImg;
    }

    public void setWindowTipImg(String windowTipImg) {
        this.windowTipImg = windowTipImg;
    }
}
