/*
 * A read-only row: every field has only a getter and no constructor takes values. Its fields are
 * therefore filled only by a parser that writes them directly, and app code can read a row but not
 * build or change one.
 */
package com.evvifen.student.beans;

/**
 * One row of the older version's study record list: the chapter last watched, how far, on which
 * device, and the date group it is listed under. Times are in seconds.
 */
public class StudyRecord {
    private String chapterId;
    private String chapterName;
    private String courseId;
    private String courseName;
    private String imageUrl;
    private String orig_type;
    private String studyDevice;
    /**
     * Kept as the text it arrived as, so parse it before doing arithmetic or comparing it with
     * other rates.
     */
    private String finishRate;
    private String dateCategory;
    /**
     * lastTime and totalTime are primitive longs, so they read as 0 rather than null when the
     * reply leaves them out.
     */
    private long lastTime;
    private long totalTime;

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getOrig_type() {
        return orig_type;
    }

    public String getStudyDevice() {
        return studyDevice;
    }

    public String getFinishRate() {
        return finishRate;
    }

    public String getDateCategory() {
        return dateCategory;
    }

    public long getLastTime() {
        return lastTime;
    }

    public long getTotalTime() {
        return totalTime;
    }
}
