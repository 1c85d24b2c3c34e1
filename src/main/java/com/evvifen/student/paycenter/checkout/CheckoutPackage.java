/*
 * Holds one course package's checkout data and exposes it through ICheckoutBean, so the checkout
 * can read a package with the same getters it uses for other beans. Package fields are mapped onto
 * the shared getters: packId, packPrice and packTitle serve as id, price and title, and creditDist
 * serves as the maximum charge-against percent. Values a package does not carry return null.
 * String flags become booleans by comparison with "1", and several strings default to "0" when
 * nothing assigns them.
 */
package com.evvifen.student.paycenter.checkout;

import androidx.annotation.Keep;

import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.personal.coupon.Coupon;

import java.util.ArrayList;
import java.util.List;

@Keep
public class CheckoutPackage implements ICheckoutBean {
    private String actRate;
    private float actVipSavePrice;
    private String activityRate;
    private String discountStr;
    private String expire;
    private String imageMarker;
    private String packId;
    /**
     * Defaults to "0", so getIsMobilePrivilege returns "0" rather than null when the field is
     * never set.
     */
    private String isMobilePrivilege = "0";
    private String isShowView;
    private String isVip;
    private String reduceText;
    private String returnGold;
    private String returnScore = "0";
    private String[] saleTag;
    private String[] saleTagNew;
    private String packTitle;
    /**
     * Returned by getMaxChargeAgainstPercent; "0" unless assigned.
     */
    private String creditDist = "0";
    /**
     * Only "1" makes isSpecialOffers true; the default "0", null or any other value gives false.
     */
    private String actStatus = "0";
    private String lecName;
    private String packPrice;
    private String ImgUrl;
    private String payPrice;
    private String userCredit;
    private List<PackBean> buyList;
    private Course.VipDiscountInfoEntity vipDiscountInfo;

    @Override
    public boolean isCoursePackage() {
        return true;
    }

    /**
     * Returns null, as do getMpDesc, getAppData, getAppKey, getOneSecKillId, getEid,
     * getFirstDisprice and getActType, so callers must handle null from each of these eight
     * getters.
     */
    @Override
    public ArrayList<Coupon> getCodeList() {
        return null;
    }

    @Override
    public List<PackBean> getBuyList() {
        return this.buyList;
    }

    @Override
    public String getMpDesc() {
        return null;
    }

    @Override
    public String getIsMobilePrivilege() {
        return this.isMobilePrivilege;
    }

    @Override
    public String getAppData() {
        return null;
    }

    @Override
    public String getAppKey() {
        return null;
    }

    @Override
    public String getOneSecKillId() {
        return null;
    }

    @Override
    public String getReduceText() {
        return this.reduceText;
    }

    @Override
    public String getBeanId() {
        return this.packId;
    }

    @Override
    public String getPrice() {
        return this.packPrice;
    }

    @Override
    public String getImgTag() {
        return this.imageMarker;
    }

    @Override
    public String getCheckoutTitle() {
        return this.packTitle;
    }

    @Override
    public String[] getSaleTag() {
        return this.saleTag;
    }

    @Override
    public String[] getNewSaleTag() {
        return this.saleTagNew;
    }

    @Override
    public String getEid() {
        return null;
    }

    @Override
    public String getFirstDisprice() {
        return null;
    }

    @Override
    public String getActType() {
        return null;
    }

    @Override
    public String getActRate() {
        return this.actRate;
    }

    @Override
    public String getActivityRate() {
        return this.activityRate;
    }

    /**
     * A primitive float, so it reads 0.0 rather than null when never assigned.
     */
    @Override
    public float getActVipSavePrice() {
        return this.actVipSavePrice;
    }

    @Override
    public String getImgUrl() {
        return this.ImgUrl;
    }

    @Override
    public String getDiscountStr() {
        return this.discountStr;
    }

    @Override
    public String getMaxChargeAgainstPercent() {
        return this.creditDist;
    }

    @Override
    public String getLecName() {
        return this.lecName;
    }

    @Override
    public Course.VipDiscountInfoEntity getVipDiscountInfo() {
        return this.vipDiscountInfo;
    }

    @Override
    public boolean isSpecialOffers() {
        return "1".equals(this.actStatus);
    }

    /**
     * The isVip field is a string, and only the exact value "1" yields true.
     */
    @Override
    public boolean isVip() {
        return "1".equals(this.isVip);
    }

    @Override
    public String getPayPrice() {
        return this.payPrice;
    }

    @Override
    public String getUserCredit() {
        return this.userCredit;
    }

    @Override
    public String getReturnGold() {
        return this.returnGold;
    }

    @Override
    public String getReturnScore() {
        return this.returnScore;
    }

    /**
     * The only setter in the class; every other value can be read here but not changed through a
     * method.
     */
    public void setActivityRate(String activityRate) {
        this.activityRate = activityRate;
    }
}
