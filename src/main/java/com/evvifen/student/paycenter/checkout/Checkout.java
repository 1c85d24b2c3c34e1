/*
 * Holds the data for one checkout entry behind the ICheckoutBean interface. Most values are kept
 * as raw strings and returned unchanged. A few getters derive their answer instead: isVip and
 * isSpecialOffers compare stored flags with "1", and isCoursePackage and getDiscountStr return
 * fixed values.
 */
package com.evvifen.student.paycenter.checkout;

import androidx.annotation.Keep;

import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.personal.coupon.Coupon;

import java.util.ArrayList;
import java.util.List;

@Keep
public class Checkout implements ICheckoutBean{
	/**
	 * Has no getter; it is read only through isSpecialOffers.
	 */
	private String actStatus;
	private String actType;
	private String  actRate;
	private String returnScore;//返回分数
	private String[] saleTag;
	private String[] saleTagNew;
	/**
	 * Exposed through getCheckoutTitle and setCheckoutTitle rather than a courseTitle accessor.
	 */
	private String courseTitle;
	private String appData;
	/**
	 * Kept as a string. isVip is true only for exactly "1", so null, "0" or "true" all give false.
	 */
	private String isVip;
	private Course.VipDiscountInfoEntity vipDiscountInfo;
	private String firstDisprice;
	private String activityRate;
	private String  isMobilePrivilege;    
	private String appKey;
	private String lecName;
	private String eid;
	/**
	 * Exposed as the bean id through getBeanId and setBeanId.
	 */
	private String courseId;
	private String price;
	private String payPrice;
	private String returnGold;
	private String imgUrl;
	private String reduceText;
	private String mpDesc;
	private String userCredit;
	private String one_seckill_id; // 一元拼秒杀id
	/**
	 * Has no setter in this class.
	 */
	private float actVipSavePrice;
	private List<PackBean> buyList;  //课程包

	private ArrayList<Coupon> codeList;  //优惠码

	/**
	 * Returned by getImgTag and has no setter here.
	 */
	private String imageMarker;

	/**
	 * Returned raw by getMaxChargeAgainstPercent without being parsed.
	 */
	private String creditDist; //最大可抵用额度
	
	@Override
	public String getAppKey() {
		return appKey;
	}
	
	@Override
	public float getActVipSavePrice() {
		return actVipSavePrice;
	}

	@Override
	public String getLecName() {
		return lecName;
	}

	public void setLecName(String lecName) {
		this.lecName = lecName;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}


	@Override
	public String getAppData() {
		return appData;
	}

	public void setAppData(String appData) {
		this.appData = appData;
	}

	@Override
	public String getReduceText() {
		return reduceText;
	}

	@Override
	public String getReturnScore() {
		return returnScore;
	}
	
	public void setReturnScore(String returnScore) {
		this.returnScore = returnScore;
	}
	
	@Override
	public String getActivityRate() {
		return activityRate;
	}

	public void setActivityRate(String activityRate) {
		this.activityRate = activityRate;
	}

	@Override
	public String getIsMobilePrivilege() {
		return isMobilePrivilege;
	}

	public void setIsMobilePrivilege(String isMobilePrivilege) {
		this.isMobilePrivilege = isMobilePrivilege;
	}

	@Override
	public String getFirstDisprice() {
		return firstDisprice;
	}

	public void setFirstDisprice(String firstDisprice) {
		this.firstDisprice = firstDisprice;
	}

	@Override
	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setActStatus(String actStatus) {
		this.actStatus = actStatus;
	}

	@Override
	public String getActType() {
		return actType;
	}

	public void setActType(String actType) {
		this.actType = actType;
	}

	@Override
	public String  getActRate() {
		return actRate;
	}

	public void setActRate(String actRate) {
		this.actRate = actRate;
	}

	@Override
	public Course.VipDiscountInfoEntity getVipDiscountInfo() {
		return vipDiscountInfo;
	}

	public void setVipDiscountInfo(Course.VipDiscountInfoEntity vipDiscountInfo) {
		this.vipDiscountInfo = vipDiscountInfo;
	}

	@Override
	public boolean isVip() {
		return "1".equals(isVip);
	}

	/**
	 * Returns the stored array reference itself, so changes to the returned array change this
	 * bean.
	 */
	@Override
	public String[] getNewSaleTag() {
		return saleTagNew;
	}
	@Override
	public String[] getSaleTag() {
		return saleTag;
	}
	
	public void setSaleTag(String[] saleTag) {
		this.saleTag = saleTag;
	}

	/**
	 * Always false for this class, whatever buyList holds.
	 */
	@Override
	public boolean isCoursePackage() {
		return false;
	}

	@Override
	public String getCheckoutTitle() {
		return courseTitle;
	}

	public void setCheckoutTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}

	@Override
	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	@Override
	public List<PackBean> getBuyList() {
		return buyList;
	}

	@Override
	public String getBeanId() {
		return courseId;
	}

	public void setBeanId(String courseId) {
		this.courseId = courseId;
	}
	
	@Override
	public String getPrice() {
		return price;
	}
	
	public void setPrice(String price) {
		this.price = price;
	}

	@Override
	public ArrayList<Coupon> getCodeList() {
		return codeList;
	}

	public void setCodeList(ArrayList<Coupon> codeList) {
		this.codeList = codeList;
	}

	/**
	 * Always null, so callers must handle a missing discount string.
	 */
	@Override
	public String getDiscountStr() {
		return null;
	}

	@Override
	public String getMpDesc() {
		return mpDesc;
	}

	public void setMpDesc(String mpDesc) {
		this.mpDesc = mpDesc;
	}

	@Override
	public String getImgTag() {
		return imageMarker;
	}

	@Override
	public String getOneSecKillId() {
		return one_seckill_id;
	}


	@Override
	public String getUserCredit() {
		return userCredit;
	}

	public void setUserCredit(String userCredit) {
		this.userCredit = userCredit;
	}

	@Override
	public String getPayPrice() {
		return payPrice;
	}

	public void setPayPrice(String payPrice) {
		this.payPrice = payPrice;
	}

	/**
	 * True only when actStatus is exactly "1". A null or any other value gives false.
	 */
	@Override
	public boolean isSpecialOffers() {
		return "1".equals(actStatus);
	}

	@Override
	public String getReturnGold() {
		return returnGold;
	}

	public void setReturnGold(String returnGold) {
		this.returnGold = returnGold;
	}

	/**
	 * Returns creditDist as an unparsed string. It may be null when the field was never filled.
	 */
	@Override
	public String getMaxChargeAgainstPercent() {
		return creditDist;
	}
}
