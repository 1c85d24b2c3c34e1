/*
 * Holds one course package and exposes it through ICourseItem, so course-list code can treat
 * packages like single courses. Interface getters map onto the package fields, and those with no
 * package meaning return null or fixed values, such as a course-package flag of true and an orig
 * type of "3". The class is Parcelable so it can travel in an Intent or Bundle. writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package com.evvifen.student.course_package;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.course.course_list.ICourseItem;

@Keep
public class Package implements Parcelable, ICourseItem{

    private String packId;
    private String packTitle;
    private String packPrice;
    private String totalPrice;
    /**
     * Defaults to "0", so a fresh instance reports zero courses before any value is set.
     */
    private String courseNum = "0";
    private String discount;
    private String discountStr = "";
    private String imgUrl;
    private String lecName;
    private String[] saleTag;
    private String imageMarker;
    private String textMarker;
    private String studyNum;

    public Package() {
    }

    @Override
    public String getAuthor() {
        return lecName;
    }

    /**
     * An empty string becomes "0"; null is returned as is.
     */
    @Override
    public String getCountInPackage() {
        if ("".equals(courseNum)) {
            return "0";
        }
        return courseNum;
    }

    @Override
    public Course getCourse() {
        return null;
    }

    @Override
    public String getCourseNum() {
        return courseNum;
    }

    @Override
    public String getCoursePackageId() {
        return packId;
    }

    @Override
    public String getDiscount() {
        return null;
    }

    @Override
    public String getDurationStr() {
        return null;
    }

    @Override
    public String getEndTimeStr() {
        return null;
    }

    @Override
    public String getExtraText() {
        return null;
    }

    /**
     * The package price is what course items expose as their coin price.
     */
    @Override
    public String getGold_coin() {
        return packPrice;
    }

    @Override
    public String getId() {
        return packId;
    }

    @Override
    public String getImgUrl() {
        return imgUrl;
    }

    public String getLecName() {
        return lecName;
    }

    public String getOldPrice() {
        return totalPrice;
    }

    /**
     * Same value as getOldPrice; both read totalPrice, which setOldPrice writes.
     */
    @Override
    public String getOld_price() {
        return totalPrice;
    }

    @Override
    public String getGoodRate() {
        return null;
    }

    @Override
    public boolean getIsCoursePackage() {
        return true;
    }

    @Override
    public String getIsMobilePrivilege() {
        return null;
    }

    public String getPackId() {
        return packId;
    }

    public String getPackPrice() {
        return packPrice;
    }

    @Override
    public String getPackTagText() {
        return textMarker;
    }

    public String getPackTitle() {
        return packTitle;
    }

    @Override
    public String getPeriod() {
        return courseNum;
    }

    /**
     * Reads discountStr, which defaults to "", not the field that setDiscount writes.
     */
    @Override
    public String getPrivilegePrice() {
        return discountStr;
    }

    @Override
    public String getRanking() {
        return null;
    }

    @Override
    public String[] getSaleTag() {
        return saleTag;
    }

    @Override
    public String getScore() {
        return null;
    }

    /**
     * Always "0" for a package.
     */
    @Override
    public String getStartTime() {
        return "0";
    }

    @Override
    public String getStartTimeStr() {
        return null;
    }

    @Override
    public String getStudyNum() {
        return studyNum;
    }

    @Override
    public String getStudyNums() {
        return null;
    }

    @Override
    public String getTagImgUrl() {
        return imageMarker;
    }

    @Override
    public String getTitle() {
        return packTitle;
    }

    @Override
    public String getTrainMode() {
        return null;
    }

    @Override
    public String getVipStr() {
        return null;
    }

    private Course.VipDiscountInfoEntity vipDiscountInfo;

    @Override
    public Course.VipDiscountInfoEntity getVipDiscountInfo() {
        return vipDiscountInfo;
    }

    @Override
    public boolean isFree() {
        return false;
    }

    @Override
    public boolean isVip() {
        return false;
    }

    @Override
    public int extraState() {
        return 0;
    }

    public void setVipDiscountInfo(Course.VipDiscountInfoEntity vipDiscountInfo) {
        this.vipDiscountInfo = vipDiscountInfo;
    }

    /**
     * Always "3" for every package.
     */
    @Override
    public String getOrigType() {
        return "3";
    }

    public void setCourseNum(String courseNum) {
        this.courseNum = courseNum;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }


    public void setLecName(String lecName) {
        this.lecName = lecName;
    }

    public void setOldPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public void setPackPrice(String packPrice) {
        this.packPrice = packPrice;
    }

    public void setPackTitle(String packTitle) {
        this.packTitle = packTitle;
    }

    public void setSaleTag(String[] saleTag) {
        this.saleTag = saleTag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ten fields. The Parcel constructor must read the same fields in this same order,
     * because a Parcel stores values by position, not by name. imageMarker, textMarker, studyNum
     * and vipDiscountInfo are not written, so they are null in a copy read back from a parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packId);
        dest.writeString(this.packTitle);
        dest.writeString(this.packPrice);
        dest.writeString(this.totalPrice);
        dest.writeString(this.courseNum);
        dest.writeString(this.discount);
        dest.writeString(this.discountStr);
        dest.writeString(this.imgUrl);
        dest.writeString(this.lecName);
        dest.writeStringArray(this.saleTag);
    }

    /**
     * Reads in writeToParcel order; createStringArray gives back null for an array that was
     * written as null.
     */
    protected Package(Parcel in) {
        this.packId = in.readString();
        this.packTitle = in.readString();
        this.packPrice = in.readString();
        this.totalPrice = in.readString();
        this.courseNum = in.readString();
        this.discount = in.readString();
        this.discountStr = in.readString();
        this.imgUrl = in.readString();
        this.lecName = in.readString();
        this.saleTag = in.createStringArray();
    }

    /**
     * Parcelable needs this to rebuild single packages and arrays of them from a Parcel.
     */
    public static final Creator<Package> CREATOR = new Creator<Package>() {
        @Override
        public Package createFromParcel(Parcel source) {
            return new Package(source);
        }

        @Override
        public Package[] newArray(int size) {
            return new Package[size];
        }
    };
}
