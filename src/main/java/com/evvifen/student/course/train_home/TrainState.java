/*
 * Holds one training camp's status as plain values. The top object groups a study record
 * (StudyInfoBean), a course record (TrainInfo), a share URL and a subject string. Each nested
 * class is only fields with getters and setters, so nothing is computed or checked here. The outer
 * class and both nested classes carry @Keep, which stops code shrinking from removing or renaming
 * them, so lookups by declared name still find them. Several TrainInfo accessors are named
 * differently from the field they touch, so go by the field, not the method name, when mapping
 * data.
 */
package com.evvifen.student.course.train_home;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 训练营状态
 */
@Keep
public class TrainState implements Serializable {

    /**
     * Any of these four may be null until set; the getters return whatever was stored, with no
     * defaults.
     */
    private StudyInfoBean studyInfo;
    private String study_share_url;
    private TrainInfo trainInfo;
    private String user_subject;

    public StudyInfoBean getStudyInfo() {
        return studyInfo;
    }

    public String getStudy_share_url() {
        return study_share_url;
    }

    public TrainInfo getTrainInfo() {
        return trainInfo;
    }

    public String getUser_subject() {
        return user_subject;
    }

    public void setStudyInfo(StudyInfoBean studyInfo) {
        this.studyInfo = studyInfo;
    }

    public void setStudy_share_url(String study_share_url) {
        this.study_share_url = study_share_url;
    }

    public void setTrainInfo(TrainInfo trainInfo) {
        this.trainInfo = trainInfo;
    }

    public void setUser_subject(String user_subject) {
        this.user_subject = user_subject;
    }

    /**
     * Study progress values. No range is enforced on the two float fields, so callers must not
     * assume they are clamped.
     */
    @Keep
    public static class StudyInfoBean {

        private String replaceTitle;
        private float scheduleProgress;
        private float studyProgress;
        private String suspendEndtime;

        /**
         * status is declared below its accessors; its int values carry no meaning inside this
         * class.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        private int status;

        public String getReplaceTitle() {
            return replaceTitle;
        }

        public float getScheduleProgress() {
            return scheduleProgress;
        }

        public float getStudyProgress() {
            return studyProgress;
        }

        public String getSuspendEndtime() {
            return suspendEndtime;
        }

        public void setReplaceTitle(String replaceTitle) {
            this.replaceTitle = replaceTitle;
        }

        public void setScheduleProgress(float scheduleProgress) {
            this.scheduleProgress = scheduleProgress;
        }

        public void setStudyProgress(float studyProgress) {
            this.studyProgress = studyProgress;
        }

        public void setSuspendEndtime(String suspendEndtime) {
            this.suspendEndtime = suspendEndtime;
        }
    }

    /**
     * Course-level details. Accessor names often differ from their fields: getClassTeacher and
     * setClassTeacher read and write masterName, and getVideoEnd uses watchEndtime.
     */
    @Keep
    public static class TrainInfo {
        private String masterName;
        private String tutorName;
        private String trainName;
        /**
         * examServiceEndTime, serverEndtime and watchEndtime are kept as strings; no parsing or
         * format check happens here.
         */
        private String examServiceEndTime;
        private int moduleNum;
        private String serverEndtime;

        public String getClassTeacher() {
            return masterName;
        }

        public String getCounsellor() {
            return tutorName;
        }

        public String getCourseName() {
            return trainName;
        }

        public String getExamServiceEndTime() {
            return examServiceEndTime;
        }

        /**
         * Counts are plain ints with no check, so zero or negative values pass through unchanged.
         */
        public int getModuleCount() {
            return moduleNum;
        }

        public String getServiceEnd() {
            return serverEndtime;
        }

        public String getVideoEnd() {
            return watchEndtime;
        }

        public int getVideoCount() {
            return videoNum;
        }

        public void setClassTeacher(String masterName) {
            this.masterName = masterName;
        }

        public void setCounsellor(String tutorName) {
            this.tutorName = tutorName;
        }

        public void setCourseName(String trainName) {
            this.trainName = trainName;
        }

        public void setExamServiceEndTime(String examServiceEndTime) {
            this.examServiceEndTime = examServiceEndTime;
        }

        public void setModuleCount(int moduleNum) {
            this.moduleNum = moduleNum;
        }

        public void setServiceEnd(String serverEndtime) {
            this.serverEndtime = serverEndtime;
        }

        public void setVideoEnd(String watchEndtime) {
            this.watchEndtime = watchEndtime;
        }

        public void setVideoCount(int videoNum) {
            this.videoNum = videoNum;
        }

        private String watchEndtime;
        private int videoNum;

        public String getQrCodeBzr() {
            return qrCodeBzr;
        }

        public void setQrCodeBzr(String qrCodeBzr) {
            this.qrCodeBzr = qrCodeBzr;
        }

        private String qrCodeBzr;

        /**
         * getLiveCount reads liveNum and getPapersCount reads examNum, while getFileNum and
         * setFileNum keep the field's own name.
         */
        public int getLiveCount() {

            return liveNum;
        }

        public int getFileNum() {

            return fileNum;
        }

        private int liveNum;
        private int fileNum;

        public void setFileNum(int fileNum) {
            this.fileNum = fileNum;
        }

        public void setLiveCount(int liveNum) {
            this.liveNum = liveNum;
        }

        public int getPapersCount() {

            return examNum;
        }

        public void setPapersCount(int examNum) {
            this.examNum = examNum;
        }

        private int examNum;
    }
}
