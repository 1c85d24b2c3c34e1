/*
 * Holds a coupon's values in read-only fields with no setters. Amounts, dates and the source stay
 * text, while status, type, typeId and typeOneId are ints that are 0 when never filled.
 */
package com.evvifen.student.beans;

/**
 * A coupon code offered at checkout (the "code_list" entries of CheckoutBean), and in the older
 * version a coupon or learn code: its amounts, type, expiry (effectime), source (form), use time,
 * state and days left.
 */
public class Coupon {
    private String couponId;
    private String price;
    /**
     * price and priceTo are two separate amounts kept as text; no relation between them is checked
     * here.
     */
    private String priceTo;
    private String couptype;
    private String effectime;
    private String form;
    private String useTime;
    private int status;
    private String lasts;
    private int type;
    private int typeId;
    private int typeOneId;

    public String getCouponId() {
        return couponId;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceTo() {
        return priceTo;
    }

    public String getCouptype() {
        return couptype;
    }

    public String getEffectime() {
        return effectime;
    }

    public String getForm() {
        return form;
    }

    public String getUseTime() {
        return useTime;
    }

    public int getStatus() {
        return status;
    }

    public String getLasts() {
        return lasts;
    }

    public int getType() {
        return type;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getTypeOneId() {
        return typeOneId;
    }
}
