/*
 * Holds one page of recommended courses, filled by Gson from the recommend object of the
 * course-list response by matching JSON keys to field names. VideoListPresenter shows pxbTrain
 * when the user has no course packs, and passes pageTotal to the view's scrollTo. Unlike
 * VideoData, it also carries itemTotal. @Keep keeps the class and its fields from being removed or
 * renamed by code shrinking, which would stop Gson's name matching.
 */
package com.evvifen.student.study;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class VideoRecomment {
    /**
     * These paging ints default to 0 when their keys are absent, so a missing pageTotal makes the
     * presenter call scrollTo(0).
     */
    private int page;
    private int pageSize;
    private int pageTotal;
    private int itemTotal;
    /**
     * VideoListPresenter casts this list to ArrayList, which works because Gson builds List fields
     * as ArrayList; it is null when the key is absent.
     */
    private List<PxbTrainEntity> pxbTrain;

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public int getItemTotal() {
        return itemTotal;
    }

    public List<PxbTrainEntity> getPxbTrain() {
        return pxbTrain;
    }

    public void setItemTotal(int itemTotal) {
        this.itemTotal = itemTotal;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    public void setPxbTrain(List<PxbTrainEntity> pxbTrain) {
        this.pxbTrain = pxbTrain;
    }

    /**
     * One recommended course. Every field is a String, and Gson fills a String field from a JSON
     * string or a JSON number. So an oldPrice sent as 19.9 arrives as the text "19.9" and must be
     * parsed before any arithmetic.
     */
    @Keep
    public static class PxbTrainEntity {
        private String backCoin;
        private String courseId;
        private String courseTitle;
        private String discount;
        private String goldCoin;
        private String imgUrl;
        private String isMobilePrivilege;
        private String isVip;
        private String lecName;
        private String lessonNum;
        private String oldPrice;
        private String origType;
        private String score;
        private String studentNum;
        private String vipStr;

        public String getBackCoin() {
            return backCoin;
        }

        public String getCourseId() {
            return courseId;
        }

        public String getCourseTitle() {
            return courseTitle;
        }

        public String getDiscount() {
            return discount;
        }

        public String getGoldCoin() {
            return goldCoin;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getIsMobilePrivilege() {
            return isMobilePrivilege;
        }

        public String getIsVip() {
            return isVip;
        }

        public String getLecName() {
            return lecName;
        }

        public String getLessonNum() {
            return lessonNum;
        }

        public String getOldPrice() {
            return oldPrice;
        }

        public String getOrigType() {
            return origType;
        }

        /**
         * Returns the stored String typed as Object, so callers that need text cast it or call
         * toString.
         */
        public Object getScore() {
            return score;
        }

        public String getStudentNum() {
            return studentNum;
        }

        public String getVipStr() {
            return vipStr;
        }

        public void setBackCoin(String backCoin) {
            this.backCoin = backCoin;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public void setCourseTitle(String courseTitle) {
            this.courseTitle = courseTitle;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setGoldCoin(String goldCoin) {
            this.goldCoin = goldCoin;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setIsMobilePrivilege(String isMobilePrivilege) {
            this.isMobilePrivilege = isMobilePrivilege;
        }

        public void setIsVip(String isVip) {
            this.isVip = isVip;
        }

        public void setLecName(String lecName) {
            this.lecName = lecName;
        }

        public void setLessonNum(String lessonNum) {
            this.lessonNum = lessonNum;
        }

        public void setOldPrice(String oldPrice) {
            this.oldPrice = oldPrice;
        }

        public void setOrigType(String origType) {
            this.origType = origType;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setStudentNum(String studentNum) {
            this.studentNum = studentNum;
        }

        public void setVipStr(String vipStr) {
            this.vipStr = vipStr;
        }
    }
}
