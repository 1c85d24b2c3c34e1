/*
 * Holds one course's data as mostly string fields and exposes it through the ICourseItem getters
 * plus plain setters. Yes/no values are stored as strings and turned into booleans by comparing
 * against "0" or "1", so an unset field reads as false. Equality, hashing and ordering all depend
 * only on courseId. Two nested Serializable holders carry course-type label data and VIP discount
 * figures.
 */
package com.evvifen.student.course.course_list;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Keeps the class from being removed or renamed by code shrinking, so its field and method names
 * stay as written at runtime.
 */
@Keep
public class Course implements Serializable, Comparable<Course>, ICourseItem {

    /**
     * Changing this value makes previously serialized Course instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String courseId;
    private String coursePackageId;
    private String countInPackage;
    private String courseTitle;
    private String desc;
    private String goldCoin;
    private String oldPrice;
    /**
     * getAuthor reads this first and falls back to name only while it is null; setAuthor writes
     * here, not to name.
     */
    private String lecName = null;
    private String name;
    private String ranking;
    private String studyNum;
    /**
     * No setter in this class writes this field, yet getStudyNum still returns it ahead of
     * studyNum whenever it holds a value.
     */
    @Deprecated
    private String studentNum;
    private String studyNums;
    private String freeState;
    private String lessonNum;

    private String trainCourseNum;
    private String durationStr;
    private String score;

    private String imgUrl;
    private String imageMarker;
    private String goodRate;
    private String trainModel;
    private String[] saleTag;
    private String edge;

    private CourseTypeInfoEntity courseTypeInfo;
    private String startTimeStr;
    private String vipStr;

    private String price;
    private String discount;
    private VipDiscountInfoEntity vipDiscountInfo;
    private String startTime;
    private String endTimeStr;
    private String isFree;
    private String isVip;
    /**
     * Defaults to "0", so getIsCoursePackage returns false until this is set to exactly "1".
     */
    private String isCoursePackage= "0";
    private String privilegePrice;
    private String isMobilePrivilege;
    private String dateTime;
    private String endTime;
    private String dateCategory;
    private String hard;

    /**
     * getOrigType returns this default of "3" unless setOrigType replaces it.
     */
    private String origType = "3";

    // "0" marks a free course; freeState is only consulted when isFree is absent
    @Override
    public boolean isFree() {
        // Example: with isFree "1" and freeState "0" the result is false, because the non-null
        // isFree decides on its own.
        if (isFree != null)
            return "0".equals(isFree);
        return "0".equals(freeState);
    }

    @Override
    public boolean isVip() {
        // Only the exact string "1" counts; null, "0" or any other text gives false.
        return "1".equals(isVip);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Course) {
            // This object's id must be non-null, since equals is called on it; a null id on the
            // other course just gives false.
            return getId().equals(((Course) o).getId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same courseId as equals, so equal courses get equal hashes; a null id hashes to
        // 0.
        return courseId == null ? 0 : courseId.hashCode();
    }

    @Override
    public String getOrigType() {
        return origType;
    }

    public void setOrigType(String origType) {
        this.origType = origType;
    }

    @Override
    public String getAuthor() {
        // name has no setter here, so the fallback only yields a value that was populated some
        // other way.
        return lecName == null ? name : lecName;
    }

    @Override
    public String getDurationStr() {
        return durationStr;
    }

    @Override
    public String getCoursePackageId() {
        return coursePackageId;
    }

    @Override
    public String getCountInPackage() {
        return countInPackage;
    }

    public void setCountInPackage(String countInPackage) {
        this.countInPackage = countInPackage;
    }

    @Override
    public String getCourseNum() {
        // Returns trainCourseNum; the lesson count in lessonNum comes from getPeriod instead.
        return trainCourseNum;
    }

    @Override
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    @Override
    public String getGoodRate() {
        return goodRate;
    }

    public void setGoodRate(String goodRate) {
        this.goodRate = goodRate;
    }

    @Override
    public String getTrainMode() {
        return trainModel;
    }

    @Override
    public String[] getSaleTag() {
        return saleTag;
    }

    public void setSaleTag(String[] saleTag) {
        this.saleTag = saleTag;
    }

    @Override
    public String getExtraText() {
        return edge;
    }

    public CourseTypeInfoEntity getCourseTypeInfo() {
        return courseTypeInfo;
    }

    public void setCourseTypeInfo(CourseTypeInfoEntity courseTypeInfo) {
        this.courseTypeInfo = courseTypeInfo;
    }

    @Override
    public String getStartTimeStr() {
        return startTimeStr;
    }

    @Override
    public String getEndTimeStr() {
        return endTimeStr;
    }

    @Override
    public String getPackTagText() {
        // A single course returns null for this.
        return null;
    }

    @Override
    public VipDiscountInfoEntity getVipDiscountInfo() {
        return vipDiscountInfo;
    }

    @Override
    public String getVipStr() {
        return vipStr;
    }

    public void setVipStr(String vipStr) {
        this.vipStr = vipStr;
    }

    public void setVipDiscountInfo(VipDiscountInfoEntity vipDiscountInfo) {
        this.vipDiscountInfo = vipDiscountInfo;
    }

    public void setGold_coin(String goldCoin) {
        this.goldCoin = goldCoin;
    }

    @Override
    public String getOld_price() {
        return oldPrice;
    }

    public void setOld_price(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public void setStudyNum(String studyNum) {
        this.studyNum = studyNum;
    }

    public void setFreeState(String freeState) {
        this.freeState = freeState;
    }

    @Override
    public String getId() {
        return courseId;
    }

    @Override
    public Course getCourse() {
        // Returns itself, so code holding an ICourseItem can reach the Course the same way for
        // every item.
        return this;
    }

    @Override
    public String getTitle() {
        return courseTitle;
    }

    public void setTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public void setId(String id) {
        this.courseId = id;
    }

    @Override
    public String getGold_coin() {
        return goldCoin;
    }

    @Override
    public String getPrivilegePrice() {
        return privilegePrice;
    }

    @Override
    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public String getTagImgUrl() {
        return imageMarker;
    }

    @Override
    public String getRanking() {
        return ranking;
    }

    @Override
    public boolean getIsCoursePackage() {
        return "1".equals(isCoursePackage);
    }

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public void setIsCoursePackage(String isCoursePackage) {
        this.isCoursePackage = isCoursePackage;
    }

    public void setIsMobilePrivilege(String isMobilePrivilege) {
        this.isMobilePrivilege = isMobilePrivilege;
    }

    @Override
    public String getIsMobilePrivilege() {
        return isMobilePrivilege;
    }

    @Override
    public String getPeriod() {
        return lessonNum;
    }

    public void setPeriod(String lessonNum) {
        this.lessonNum = lessonNum;
    }

    @Override
    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    @Override
    public String getStartTime() {
        // Never returns null: an unset start time comes back as "0", while setStartTime("123")
        // makes it return "123".
        return startTime == null ? "0" : startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Unlike getStartTime, this has no default and returns null when unset.
     */
    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    // the deprecated studentNum takes precedence when present
    @Override
    public String getStudyNum() {
        // Example: with studentNum "12" and studyNum "30" the result is "12"; studyNum is returned
        // only while studentNum is null.
        if (studentNum != null) {
            return studentNum;
        }
        return studyNum;
    }

    @Override
    public String getStudyNums() {
        return studyNums;
    }

    public void setAuthor(String author) {
        this.lecName = author;
    }

    public Course() {
    }

    @Override
    public String toString() {
        // Covers only some fields; the price, VIP, discount and time fields other than dateTime
        // are not included.
        return "Course [courseId=" + courseId + ", courseTitle=" + courseTitle + ", desc=" + desc + ", imgUrl=" + imgUrl
                + ", lecName=" + lecName + ", lessonNum=" + lessonNum + ", goldCoin=" + goldCoin + ", oldPrice="
                + oldPrice + ", hard=" + hard + ", isFree=" + isFree + ", dateTime=" + dateTime + ", dateCategory="
                + dateCategory + "]";
    }

    @Keep
    public static class CourseTypeInfoEntity implements Serializable {
        private String icon;
        private String msg;
        private String type;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    @Keep
    public static class VipDiscountInfoEntity implements Serializable {
        private float act_rate;
        private String cheap_desc;
        private float cheap_rate;
        private float discount;
        private String rule_type;

        public float getAct_rate() {
            return act_rate;
        }

        public void setAct_rate(float act_rate) {
            this.act_rate = act_rate;
        }

        public String getCheap_desc() {
            return cheap_desc;
        }

        public void setCheap_desc(String cheap_desc) {
            this.cheap_desc = cheap_desc;
        }

        public float getCheap_rate() {
            return cheap_rate;
        }

        public void setCheap_rate(float cheap_rate) {
            this.cheap_rate = cheap_rate;
        }

        public float getDiscount() {
            return discount;
        }

        public void setDiscount(float discount) {
            this.discount = discount;
        }

        public String getRule_type() {
            return rule_type;
        }

        public void setRule_type(String rule_type) {
            this.rule_type = rule_type;
        }
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDateCategory() {
        return dateCategory;
    }

    public void setDateCategory(String dateCategory) {
        this.dateCategory = dateCategory;
    }

    // orders by numeric course id; null or unparsable ids sort as smaller
    @Override
    public int compareTo(Course another) {
        if (another == null) {
            return -1;
        }
        try {
            // Compares the ids as integers, not as text: ids "9" and "10" return -1 here, while
            // comparing the strings would put "9" after "10".
            if (Integer.parseInt(this.getId()) > Integer
                    .parseInt(another.getId())) {
                return 1;
            } else if (Integer.parseInt(this.getId()) == Integer
                    .parseInt(another.getId())) {
                return 0;
            } else {
                return -1;
            }
        } catch (Exception e) {
            // A null id or non-numeric text on either side raises NumberFormatException and lands
            // here, so the result is -1 whichever side failed; ids "abc" and "5" give -1 in both
            // directions.
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int extraState() {
        // A plain Course always reports 0 for this.
        return 0;
    }
}
