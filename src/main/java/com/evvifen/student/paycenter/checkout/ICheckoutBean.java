/*
 * Read-only view of one checkout item as the screen needs it: prices, rates, ids, sale tags,
 * credit and return figures, activity and VIP data, a coupon list and pack contents. Nearly every
 * value, prices included, is a String. getActVipSavePrice alone returns a float.
 */
package com.evvifen.student.paycenter.checkout;

import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.personal.coupon.Coupon;

import java.util.ArrayList;
import java.util.List;

public interface ICheckoutBean {

    String getPrice();
    String getActRate();
    String getBeanId();
    String getCheckoutTitle();
    boolean isSpecialOffers();
    String getImgTag();
    String getLecName();
    String getPayPrice();
    String[] getSaleTag();
    String getUserCredit();
    String getReturnScore();
    String getReturnGold();
    String getActType();
    String getActivityRate();
    boolean isVip();
    String[] getNewSaleTag();
    String getOneSecKillId();
    String getEid();
    String getAppData();
    String getAppKey();
    String getIsMobilePrivilege();
    String getMaxChargeAgainstPercent();
    String getMpDesc();
    float getActVipSavePrice();
    ArrayList<Coupon> getCodeList();
    boolean isCoursePackage();
    List<PackBean> getBuyList();
    String getDiscountStr();
    String getFirstDisprice();
    String getReduceText();


    String getImgUrl();

    Course.VipDiscountInfoEntity getVipDiscountInfo();
}
