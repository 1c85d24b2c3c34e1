/*
 * A serializable data holder for a promotion activity: identifiers, title, start and end times,
 * display strings, a rule text, and counters for days and time left. It has only private fields
 * with plain getters and setters and no logic of its own. @Keep tells code shrinking to keep the
 * class and its members. Values are set from outside and read back unchanged.
 */
package com.evvifen.student.course.course_list;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class PromotionActivityBean implements Serializable {

    private int activityId;
    private String title;
    private String startTime;
    private String endTime;
    private boolean isWholeCourse;
    private String startStr;
    private String endStr;
    private String maxDiscountLabel;
    private String rule;
    private int dayDiff;
    private int activityInProgress;
    private String endText;
    private String typeText;
    private long timeDiff;

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isWholeCourse() {
        return isWholeCourse;
    }

    /**
     * The getter is isWholeCourse and the setter setWholeCourse, while the field keeps the is
     * prefix.
     */
    public void setWholeCourse(boolean wholeCourse) {
        isWholeCourse = wholeCourse;
    }

    public String getStartStr() {
        return startStr;
    }

    public void setStartStr(String startStr) {
        this.startStr = startStr;
    }

    public String getEndStr() {
        return endStr;
    }

    public void setEndStr(String endStr) {
        this.endStr = endStr;
    }

    public String getMaxDiscountLabel() {
        return maxDiscountLabel;
    }

    public void setMaxDiscountLabel(String maxDiscountLabel) {
        this.maxDiscountLabel = maxDiscountLabel;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public int getDayDiff() {
        return dayDiff;
    }

    public void setDayDiff(int dayDiff) {
        this.dayDiff = dayDiff;
    }

    public int getActivityInProgress() {
        return activityInProgress;
    }

    public void setActivityInProgress(int activityInProgress) {
        this.activityInProgress = activityInProgress;
    }

    public String getEndText() {
        return endText;
    }

    public void setEndText(String endText) {
        this.endText = endText;
    }

    public String getTypeText() {
        return typeText;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    public long getTimeDiff() {
        return timeDiff;
    }

    public void setTimeDiff(long timeDiff) {
        this.timeDiff = timeDiff;
    }
}
