/*
 * Plain data holder for one recently studied item: course and lesson ids and titles, an image URL,
 * a VIP flag, progress and time values, and the study device. It has sixteen private fields, each
 * with a getter and setter and no logic. @Keep tells the code shrinker not to remove or rename the
 * class or its members, so code that reaches them by name, such as reflection, still finds them.
 */
package com.evvifen.student.course.featured;

import androidx.annotation.Keep;

@Keep
public class RecentStudy {

    /**
     * Int fields default to 0 when never set, so a zero id cannot be told apart from an absent one
     * by this class.
     */
    private int courseId;
    /**
     * String fields default to null when never set; callers must handle null titles and URLs.
     */
    private String courseTitle;
    private String dateCategory;
    private int fileCourseId;
    private int finishRate;
    private String imgUrl;
    /**
     * Stored as an int rather than a boolean; the class gives no meaning to particular values.
     */
    private int isVip;
    private int lastTime;
    private int lessonId;
    private String lessonTitle;
    private int moduleId;
    private int origType;
    private String sid;
    private String studyDevice;
    private int totalTime;
    private int videoTime;

    /**
     * Getters return the stored values as they are, with no defaults or conversion.
     */
    public int getCourseId() {
        return courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getDateCategory() {
        return dateCategory;
    }

    public int getFileCourseId() {
        return fileCourseId;
    }

    public int getFinishRate() {
        return finishRate;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getIsVip() {
        return isVip;
    }

    public int getLastTime() {
        return lastTime;
    }

    public int getLessonId() {
        return lessonId;
    }

    public String getLessonTitle() {
        return lessonTitle;
    }

    public int getModuleId() {
        return moduleId;
    }

    public int getOrigType() {
        return origType;
    }

    public String getSid() {
        return sid;
    }

    public String getStudyDevice() {
        return studyDevice;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public int getVideoTime() {
        return videoTime;
    }

    /**
     * Setters accept any value without checks, including negative ids, rates or times.
     */
    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public void setDateCategory(String dateCategory) {
        this.dateCategory = dateCategory;
    }

    public void setFileCourseId(int fileCourseId) {
        this.fileCourseId = fileCourseId;
    }

    public void setFinishRate(int finishRate) {
        this.finishRate = finishRate;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setLastTime(int lastTime) {
        this.lastTime = lastTime;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setLessonTitle(String lessonTitle) {
        this.lessonTitle = lessonTitle;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setOrigType(int origType) {
        this.origType = origType;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStudyDevice(String studyDevice) {
        this.studyDevice = studyDevice;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }
}
