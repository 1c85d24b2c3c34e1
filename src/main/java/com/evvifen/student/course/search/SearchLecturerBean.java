/*
 * Holds one lecturer entry from a search as five strings, with plain getters and setters and no
 * logic; fields never set read as null.
 */
package com.evvifen.student.course.search;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SearchLecturerBean implements Serializable {

    private String desc;
    private String honor;
    private String lecId;
    private String lecName;
    private String lecUrl;

    public String getDesc() {
        return desc;
    }

    public String getHonor() {
        return honor;
    }

    public String getLecId() {
        return lecId;
    }

    public String getLecName() {
        return lecName;
    }

    public String getLecUrl() {
        return lecUrl;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }

    public void setLecId(String lecId) {
        this.lecId = lecId;
    }

    public void setLecName(String lecName) {
        this.lecName = lecName;
    }

    public void setLecUrl(String lecUrl) {
        this.lecUrl = lecUrl;
    }
}
