/*
 * Serializable data holder for a coupon floating element: a batch id and URL, a message, two image
 * strings, expiry day and time, and a coupon price with its limit, each read and written through
 * plain getters and setters.
 */
package com.evvifen.student.course.featured;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class CouponFloatingBean implements Serializable {
    /**
     * Fields left unset stay at their defaults, which are 0 for ints and null for strings.
     */
    private int batchId;
    private int expireDay;
    private int expireTime;
    private String msg;
    private String buoyImg;
    private String buoyTimeImg;
    private String batchUrl;
    private int couponPrice;
    private int couponPriceLimit;

    public int getBatchId() {
        return batchId;
    }

    public String getBatchUrl() {
        return batchUrl;
    }

    public String getBuoyImg() {
        return buoyImg;
    }

    public String getBuoyTimeImg() {
        return buoyTimeImg;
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

    /**
     * Setters store values as given, with no range or null checks.
     */
    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public void setBatchUrl(String batchUrl) {
        this.batchUrl = batchUrl;
    }

    public void setBuoyImg(String buoyImg) {
        this.buoyImg = buoyImg;
    }

    public void setBuoyTimeImg(String buoyTimeImg) {
        this.buoyTimeImg = buoyTimeImg;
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
}
