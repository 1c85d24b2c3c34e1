/*
 * Plain data holder for seckill details: a status, a time string, a description and a list of
 * Course objects, each with a getter and setter. @Keep stops the code shrinker from removing or
 * renaming its members.
 */
package com.evvifen.student.course.featured;

import androidx.annotation.Keep;

import com.evvifen.student.course.course_list.Course;

import java.util.ArrayList;

@Keep
public class SecInfo {

    private String secStatus;
    private String secTimeTo;
    private String seckillDesc;
    private ArrayList<Course> seckillList;

    public String getSecStatus() {
        return secStatus;
    }

    public String getSecTimeTo() {
        return secTimeTo;
    }

    public String getSeckillDesc() {
        return seckillDesc;
    }

    /**
     * Returns the stored list itself, so changes made by a caller alter this object's list; null
     * if never set.
     */
    public ArrayList<Course> getSeckillList() {
        return seckillList;
    }

    public void setSecStatus(String secStatus) {
        this.secStatus = secStatus;
    }

    public void setSecTimeTo(String secTimeTo) {
        this.secTimeTo = secTimeTo;
    }

    public void setSeckillDesc(String seckillDesc) {
        this.seckillDesc = seckillDesc;
    }

    public void setSeckillList(ArrayList<Course> seckillList) {
        this.seckillList = seckillList;
    }
}
