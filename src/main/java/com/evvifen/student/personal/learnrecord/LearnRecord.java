/*
 * Carries one study-record row as plain text fields, each with a getter and a setter and no checks
 * or conversion. Times, the finish rate and the lesson count are all kept as strings, so any
 * arithmetic or display format is left to callers. Two setters write the chapter name,
 * setChapterName and setName, so whichever one runs last wins.
 */
package com.evvifen.student.personal.learnrecord;

/**
 * One entry of the user's study record: the chapter last watched, where playback stopped and how much was done.
 */
public class LearnRecord {

    private String SID;
    private String courseId;
    private String courseTitle;
    private String chapterId;
    private String chapterName;
    private String imgUrl;
    /**
     * lastTime and totalTime are both text, so a caller that wants the fraction watched has to
     * parse both. Neither value is checked here for being numeric.
     */
    private String lastTime;
    private String totalTime;
    /**
     * Stored exactly as given, with no range check, so the value shown is whatever the reply or a
     * caller set.
     */
    private String finishRate;
    private String lessonNums;
    private String origType;
    private String moduleId;
    private String fileCourseId;
    /**
     * dateCategory and studyDevice are free text, and nothing here limits them to a fixed set of
     * values.
     */
    private String dateCategory;
    private String studyDevice;

    public String getSID() {
        return SID;
    }

    public void setSID(String SID) {
        this.SID = SID;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getFinishRate() {
        return finishRate;
    }

    public void setFinishRate(String finishRate) {
        this.finishRate = finishRate;
    }

    public String getLessonNums() {
        return lessonNums;
    }

    public void setLessonNums(String lessonNums) {
        this.lessonNums = lessonNums;
    }

    public String getOrigType() {
        return origType;
    }

    public void setOrigType(String origType) {
        this.origType = origType;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getFileCourseId() {
        return fileCourseId;
    }

    public void setFileCourseId(String fileCourseId) {
        this.fileCourseId = fileCourseId;
    }

    public String getDateCategory() {
        return dateCategory;
    }

    public void setDateCategory(String dateCategory) {
        this.dateCategory = dateCategory;
    }

    public String getStudyDevice() {
        return studyDevice;
    }

    public void setStudyDevice(String studyDevice) {
        this.studyDevice = studyDevice;
    }

    /**
     * The chapter's name, as the study list hands it over.
     */
    public void setName(String name) {
        // Writes chapterName rather than a field of its own, so getChapterName returns this value,
        // and a later setChapterName call replaces it.
        this.chapterName = name;
    }

}
