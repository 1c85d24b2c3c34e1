/*
 * Holds a lecturer's profile, which Gson fills from the lecturer list and lecturer detail
 * responses by matching JSON keys to field names. @Keep stops code shrinking from renaming the
 * fields, which that matching depends on, and Serializable allows the object to be put in bundles.
 */
package com.evvifen.student.lecturer;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class Lecturer implements Serializable {
    /**
     * A fixed version id, so serialized data stays compatible as long as the fields do not change.
     */
    private static final long serialVersionUID = 1L;


    /**
     * The follow state is an int, not a boolean; CourseSvFragment passes it unchanged to the
     * activity's updateFollowState.
     */
    private int isFollow;         //是否关注了老师
    private int courseNum;       //所教的课程数量
    private int lecId;                //老师id
    private int goodRate;                //好评率

    private String honor;            //老师荣誉头衔
    private String desc;               //老师简介
    private String lecDuty;          //老师职务
    /**
     * The student count is kept as a string, while courseNum is an int.
     */
    private String studentNum;     //老师的学生数量

    private String lecUrl;               //老师头像的地址
    private String lecName;             //老师的姓名
    private String shareUrl;                //分享的地址
    private String lecField;


    private boolean hasCoupon;

    public int getCourseNum() {
        return courseNum;
    }

    public String getDesc() {
        return desc;
    }

    public int getGoodRate() {
        return goodRate;
    }

    public String getHonor() {
        return honor;
    }

    /**
     * The accessors are named id, but they read and write the lecId field, which is also the JSON
     * key Gson matches.
     */
    public int getId() {
        return lecId;
    }

    /**
     * Returns lecUrl; the setter for the same field is setLecUrl.
     */
    public String getImageUrl() {
        return lecUrl;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public String getLecDuty() {
        return lecDuty;
    }

    public String getLecField() {
        return lecField;
    }

    /**
     * Returns lecName, which is filled from the JSON key "lecName".
     */
    public String getName() {
        return lecName;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getStudentNum() {
        return studentNum;
    }

    public boolean isHasCoupon() {
        return hasCoupon;
    }

    public void setCourseNum(int courseNum) {
        this.courseNum = courseNum;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGoodRate(int goodRate) {
        this.goodRate = goodRate;
    }

    public void setHasCoupon(boolean hasCoupon) {
        this.hasCoupon = hasCoupon;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }

    public void setId(int id) {
        this.lecId = id;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setLecDuty(String lecDuty) {
        this.lecDuty = lecDuty;
    }

    public void setLecField(String lecField) {
        this.lecField = lecField;
    }

    public void setLecUrl(String lecUrl) {
        this.lecUrl = lecUrl;
    }

    public void setName(String lecName) {
        this.lecName = lecName;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setStudentNum(String studentNum) {
        this.studentNum = studentNum;
    }
}
