/*
 * Holds one course entry of the list settings screen as five string fields with plain getters and
 * setters; nothing is checked or converted. The settings screen shows the title and saves mainId
 * paired with a computed rank.
 */
package com.evvifen.student.study_list.settings;

import androidx.annotation.Keep;

/**
 * Asks the code shrinker to keep this class and its members under their names.
 */
@Keep
public class LearnListModel {
    private String courseId;
    private String title;
    private String mainId;
    private  String courseType;
    private String sortNumber;

    public String getCourseId() {
        return courseId;
    }

    public String getCourseType() {
        return courseType;
    }

    public String getMainId() {
        return mainId;
    }

    public String getSortNumber() {
        return sortNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public void setMainId(String mainId) {
        this.mainId = mainId;
    }

    public void setSortNumber(String sortNumber) {
        this.sortNumber = sortNumber;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
