/*
 * Holds one training course as plain fields and exposes them through ITrainItem. Two int fields
 * are read as flags: leaveEnable and type count as true only when equal to 1, so any other value,
 * including the default 0, reads false.
 */
package com.evvifen.student.course.train_home;

import androidx.annotation.Keep;

/**
 * Keep stops code shrinking from removing or renaming this class and its members.
 */
@Keep
public class TrainCourse implements ITrainItem {

    private String courseId;
    private int index;
    private int leaveEnable;
    private String moduleId;
    private String name;
    private int state;
    private String subStr;
    private int type;
    private String version;

    @Override
    public String getCourseId() {
        return courseId;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public String getModuleId() {
        return moduleId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public String getSubStr() {
        return subStr;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public boolean isLeaveEnable() {
        return leaveEnable == 1;
    }

    @Override
    public boolean isRequired() {
        return type == 1;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLeaveEnable(int leaveEnable) {
        this.leaveEnable = leaveEnable;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Takes the raw type value rather than a boolean; only 1 makes isRequired return true.
     */
    public void setRequired(int type) {
        this.type = type;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSubStr(String subStr) {
        this.subStr = subStr;
    }
}
