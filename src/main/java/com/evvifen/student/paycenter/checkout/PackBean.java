/*
 * Course pack record made of ids, a name, a title, two price strings and integer counts, marked
 * Serializable so Java serialization can write it whole. Types are mixed: courseId is a String
 * while userId is an int.
 */
package com.evvifen.student.paycenter.checkout;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class PackBean implements Serializable {

    /**
     * The int fields default to 0 until set, so an unset buy_status, lesson count or duration
     * reads as 0.
     */
    private int buy_status;
    private String courseId;
    private int userId;
    private String realName;
    private String courseTitle;
    /**
     * Both prices are kept as text exactly as set; nothing here parses or compares them, so any
     * arithmetic needs parsing by the caller.
     */
    private String packCoursePrice;
    private String price;
    private int existsLession;
    private int lessionNum;
    private int duration;

    public int getBuy_status() {
        return buy_status;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public int getDuration() {
        return duration;
    }

    public int getExistsLession() {
        return existsLession;
    }

    public int getLessionNum() {
        return lessionNum;
    }

    public String getPackCoursePrice() {
        return packCoursePrice;
    }

    public String getPrice() {
        return price;
    }

    public String getRealName() {
        return realName;
    }

    public int getUserId() {
        return userId;
    }

    public void setBuy_status(int buy_status) {
        this.buy_status = buy_status;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setExistsLession(int existsLession) {
        this.existsLession = existsLession;
    }

    public void setLessionNum(int lessionNum) {
        this.lessionNum = lessionNum;
    }

    public void setPackCoursePrice(String packCoursePrice) {
        this.packCoursePrice = packCoursePrice;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
