/*
 * Holds one coupon's fields as strings plus an int claim status; CouponListAdapter reads them to
 * fill a coupon row.
 */
package com.evvifen.student.course.detail;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class CouponBean implements Serializable {

    /**
     * CouponListAdapter passes this to OnCouponClickListener.onReceiveClick when the claim button
     * is tapped.
     */
    private String batch_id;
    private String batch_name;
    private String desc;
    /**
     * Kept as text; CouponListAdapter shows it after a ¥ sign without parsing it, so a null price
     * shows as ¥null.
     */
    private String price;
    private String expire;
    private String price_limit;
    /**
     * CouponListAdapter treats 0 and 1 alike as claimable; any other value shows the coupon as
     * received, with a disabled button.
     */
    private int is_receive;
    private String open_status;
    private String scope_desc;
    private String coupon_desc;

    public String getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(String batch_id) {
        this.batch_id = batch_id;
    }

    public String getBatch_name() {
        return batch_name;
    }

    public void setBatch_name(String batch_name) {
        this.batch_name = batch_name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public String getPrice_limit() {
        return price_limit;
    }

    public void setPrice_limit(String price_limit) {
        this.price_limit = price_limit;
    }

    public int getIs_receive() {
        return is_receive;
    }

    public void setIs_receive(int is_receive) {
        this.is_receive = is_receive;
    }

    public String getOpen_status() {
        return open_status;
    }

    public void setOpen_status(String open_status) {
        this.open_status = open_status;
    }

    public String getScope_desc() {
        return scope_desc;
    }

    public void setScope_desc(String scope_desc) {
        this.scope_desc = scope_desc;
    }

    public String getCoupon_desc() {
        return coupon_desc;
    }

    public void setCoupon_desc(String coupon_desc) {
        this.coupon_desc = coupon_desc;
    }
}
