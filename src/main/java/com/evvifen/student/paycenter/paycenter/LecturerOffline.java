/*
 * Plain data holder with getters and setters. PayCenterBusiness.handleResponse fills it with Gson
 * from the result object of a pay reply whose success code is -9999, then hands it to the caller
 * as a success value. Gson matches each field to the JSON key with exactly the same name, so
 * renaming a field stops it from being filled.
 */
package com.evvifen.student.paycenter.paycenter;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * @desc 线下授课
 * */
@Keep
public class LecturerOffline implements Serializable{

    private int all_course_offline;
    private int is_rebuid_order;
    /**
     * 按钮的文字
     */
    private String btn_text;
    private String course_ids;
    /**
     * Any tipMsg key inside the JSON is replaced after parsing by the reply's top-level msg, so
     * this field always ends up holding that text.
     */
    private String tipMsg;
    private int course_type;
    private String pid;

    public int getAll_course_offline() {
        return all_course_offline;
    }

    public String getBtn_text() {
        return btn_text;
    }

    public String getCourse_ids() {
        return course_ids;
    }

    public int getCourse_type() {
        return course_type;
    }

    public int getIs_rebuid_order() {
        return is_rebuid_order;
    }

    public String getPid() {
        return pid;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    public void setAll_course_offline(int all_course_offline) {
        this.all_course_offline = all_course_offline;
    }

    public void setBtn_text(String btn_text) {
        this.btn_text = btn_text;
    }

    public void setCourse_ids(String course_ids) {
        this.course_ids = course_ids;
    }

    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }

    public void setIs_rebuid_order(int is_rebuid_order) {
        this.is_rebuid_order = is_rebuid_order;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
    }
}
