/*
 * Holds one page of training entries together with its paging numbers: page, pageSize and
 * pageTotal sit on the outer object, and the entries sit in a list of nested PxbTrainEntity
 * objects. Both classes only store and return values through plain getters and setters, with no
 * validation, conversion or derived state, so any order of setter calls gives the same result.
 * Both are marked @Keep so code shrinking leaves their names and members in place.
 */
package com.evvifen.student.study;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class TrainRecomment {

    /**
     * The three paging ints default to 0 until set, and nothing here checks that page stays within
     * pageTotal or that pageSize matches the list size; for example, page 3 with pageTotal 2 is
     * stored exactly as given.
     */
    private int page;
    private int pageSize;
    private int pageTotal;
    /**
     * Null until setPxbTrain is called; the getter returns the same list reference that was
     * stored, so later changes a caller makes to that list show up here too.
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

    public List<PxbTrainEntity> getPxbTrain() {
        return pxbTrain;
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
     * Each entry keeps every value, including counts, prices and times, as a String, so callers
     * must parse any numbers themselves and handle null or non-numeric text.
     */
    @Keep
    public static class PxbTrainEntity {

        private String courseTitle;
        private String courseId;
        private String lessionNum;
        private String trainModel;
        private String imgUrl;
        private String startTimeStr;
        private String trainCourseNum;
        /**
         * startTime and startTimeStr, like endTime with endTimeStr and duration with durationStr,
         * are separate fields with no link in code; setting one never updates its partner, so the
         * two can disagree.
         */
        private String startTime;
        private String duration;
        private String endTimeStr;
        private String origType;
        private String studyNums;
        private String edge;
        private String price;
        private String pxbUrl;
        private String trainTag;
        private String goldCoin;
        private String durationStr;
        private String endTime;

        public String getCourseId() {
            return courseId;
        }

        public String getCourseTitle() {
            return courseTitle;
        }

        public String getDuration() {
            return duration;
        }

        public String getDurationStr() {
            return durationStr;
        }

        public String getEdge() {
            return edge;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getEndTimeStr() {
            return endTimeStr;
        }

        public String getGoldCoin() {
            return goldCoin;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLessionNum() {
            return lessionNum;
        }

        public String getOrigType() {
            return origType;
        }

        public String getPrice() {
            return price;
        }

        public String getPxbUrl() {
            return pxbUrl;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getStartTimeStr() {
            return startTimeStr;
        }

        public String getStudyNums() {
            return studyNums;
        }

        public String getTrainCourseNum() {
            return trainCourseNum;
        }

        public String getTrainModel() {
            return trainModel;
        }

        public String getTrainTag() {
            return trainTag;
        }

        /**
         * Each setter overwrites its field directly and accepts null or empty strings without any
         * check.
         */
        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public void setCourseTitle(String courseTitle) {
            this.courseTitle = courseTitle;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setDurationStr(String durationStr) {
            this.durationStr = durationStr;
        }

        public void setEdge(String edge) {
            this.edge = edge;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setEndTimeStr(String endTimeStr) {
            this.endTimeStr = endTimeStr;
        }

        public void setGoldCoin(String goldCoin) {
            this.goldCoin = goldCoin;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setLessionNum(String lessionNum) {
            this.lessionNum = lessionNum;
        }

        public void setOrigType(String origType) {
            this.origType = origType;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setPxbUrl(String pxbUrl) {
            this.pxbUrl = pxbUrl;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setStartTimeStr(String startTimeStr) {
            this.startTimeStr = startTimeStr;
        }

        public void setStudyNums(String studyNums) {
            this.studyNums = studyNums;
        }

        public void setTrainCourseNum(String trainCourseNum) {
            this.trainCourseNum = trainCourseNum;
        }

        public void setTrainModel(String trainModel) {
            this.trainModel = trainModel;
        }

        public void setTrainTag(String trainTag) {
            this.trainTag = trainTag;
        }
    }
}
