/*
 * Holds one course entry of a seckill list. Gson fills it from the courseList JSON array that
 * SeckillPresenter.loadList parses, and the list UI reads it through ICourseItem. Getters that
 * have a backing field return that field, and the rest of the interface returns fixed null or
 * false values. Code reading a SeckillCourse through ICourseItem must therefore accept nulls for
 * score, study count, package, time and discount text. @Keep stops the shrinker from renaming the
 * fields that Gson matches by name.
 */
package com.evvifen.student.course.seckill;

import androidx.annotation.Keep;

import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.course.course_list.ICourseItem;

@Keep
public class SeckillCourse implements ICourseItem {

    /**
     * Returned by getAuthor.
     */
    private String lecStr;

    private String courseId;
    private String imgUrl;
    private String title;
    /**
     * Prices stay as strings, exactly as received: payPrice is what getGold_coin returns, and
     * oldPrice backs getOld_price.
     */
    private String payPrice;
    private String oldPrice;
    private String seckillNum;
    /**
     * Kept as the raw string; extraState converts it on every call rather than at parse time.
     */
    private String seckillState;
    private String[] saleTag;
    private Course.VipDiscountInfoEntity vipDiscountInfo;
    /**
     * Gson runs the implicit no-arg constructor, so this initializer still applies when the JSON
     * has no origType.
     */
    private String origType = "3";

    /**
     * getHasBuy and setHasBuy are not part of ICourseItem, so callers need the concrete type to
     * reach this field.
     */
    private int hasBuy;

    @Override
    public int extraState() {
        try {
            return Integer.parseInt(seckillState);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return 0;
    }

    @Override
    public String getId() {
        return courseId;
    }

    @Override
    public String getOrigType() {
        return origType;
    }

    public int getHasBuy() {
        return hasBuy;
    }

    @Override
    public String getImgUrl() {
        return imgUrl;
    }

    public String getSeckillNum() {
        return seckillNum;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isFree() {
        return false;
    }

    @Override
    public String getAuthor() {
        return lecStr;
    }

    @Override
    public String getGold_coin() {
        return payPrice;
    }

    @Override
    public String getPrivilegePrice() {
        return null;
    }

    @Override
    public String getOld_price() {
        return oldPrice;
    }

    @Override
    public Course.VipDiscountInfoEntity getVipDiscountInfo() {
        return vipDiscountInfo;
    }

    @Override
    public String[] getSaleTag() {
        return saleTag;
    }

    @Override
    public String getIsMobilePrivilege() {
        return null;
    }

    @Override
    public Course getCourse() {
        return null;
    }

    @Override
    public String getScore() {
        return null;
    }

    @Override
    public String getStudyNum() {
        return null;
    }

    public void setHasBuy(int hasBuy) {
        this.hasBuy = hasBuy;
    }

    /**
     * Writes courseId, the value getId returns.
     */
    public void setId(String courseId) {
        this.courseId = courseId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLecStr(String lecStr) {
        this.lecStr = lecStr;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public void setOrigType(String origType) {
        this.origType = origType;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public void setSaleTag(String[] saleTag) {
        this.saleTag = saleTag;
    }

    public void setSeckillNum(String seckillNum) {
        this.seckillNum = seckillNum;
    }

    public void setSeckillState(String seckillState) {
        this.seckillState = seckillState;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVipDiscountInfo(Course.VipDiscountInfoEntity vipDiscountInfo) {
        this.vipDiscountInfo = vipDiscountInfo;
    }

    @Override
    public String getCountInPackage() {
        return null;
    }

    @Override
    public String getCoursePackageId() {
        return null;
    }

    @Override
    public String getDurationStr() {
        return null;
    }

    @Override
    public String getStartTime() {
        return null;
    }

    @Override
    public String getPeriod() {
        return null;
    }

    @Override
    public String getTrainMode() {
        return null;
    }

    @Override
    public String getStartTimeStr() {
        return null;
    }

    @Override
    public String getEndTimeStr() {
        return null;
    }

    @Override
    public String getPackTagText() {
        return null;
    }

    @Override
    public String getDiscount() {
        return null;
    }

    @Override
    public String getExtraText() {
        return null;
    }

    @Override
    public String getTagImgUrl() {
        return null;
    }

    @Override
    public boolean getIsCoursePackage() {
        return false;
    }

    @Override
    public String getVipStr() {
        return null;
    }

    @Override
    public String getCourseNum() {
        return null;
    }

    @Override
    public String getGoodRate() {
        return null;
    }

    @Override
    public String getStudyNums() {
        return null;
    }

    @Override
    public String getRanking() {
        return null;
    }

    @Override
    public boolean isVip() {
        return false;
    }
}
