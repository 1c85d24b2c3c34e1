package com.evvifen.student.beans;

import java.io.Serializable;

/**
 * Lecturer data carried with Java serialization.
 */
public class Lecturer implements Serializable {

    /**
     * A fixed UID keeps earlier serialized instances readable after compatible field changes.
     * Changing it makes those instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 老师ID
     */
    private int id;

    /**
     * 老师姓名
     */
    private String name;

    /**
     * 职称
     */
    private String title;

    /**
     * 头像
     */
    private String imageUrl;
    /**
     * A second avatar field that getImageUrl reads only as a fallback.
     */
    private String imgeUrl;

    /**
     * 详情
     */
    private String desc;

    /**
     * 课程数量
     */
    private int courseNum;

    /**
     * 好评率
     */
    private int goodCommentRate;
    private String lec_field;
    private String lec_duty;
    private String share_url;
    private String studentNum;



    public String getLec_duty() {
        return lec_duty;
    }

    public void setLec_duty(String lec_duty) {
        this.lec_duty = lec_duty;
    }

    public String getLec_field() {
        return lec_field;
    }

    public void setLec_field(String lec_field) {
        this.lec_field = lec_field;
    }

    public Lecturer() {
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the imageUrl
     */
    public String getImageUrl() {
        // Returns imageUrl when it is non-empty. If not, it returns imgeUrl when that is
        // non-empty. Otherwise it returns imageUrl as it is, which is null or "". For example,
        // imageUrl "" with imgeUrl "a.png" returns "a.png".
        return imageUrl==null ||"".equals(imageUrl)?
                imgeUrl==null || "".equals(imgeUrl)?imageUrl: imgeUrl:imageUrl;
    }

    /**
     * @param imageUrl the imageUrl to set
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * There is no matching getter. This value is read only through getImageUrl.
     */
    public void setImgeUrl(String imgeUrl) {
        this.imgeUrl = imgeUrl;
    }

    /**
     * @return the desc
     */
    public String getDesc() {
        return desc;
    }

    /**
     * @param desc the desc to set
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * @return the courseNum
     */
    public int getCourseNum() {
        return courseNum;
    }

    /**
     * @param courseNum the courseNum to set
     */
    public void setCourseNum(int courseNum) {
        this.courseNum = courseNum;
    }

    /**
     * @return the goodCommentRate
     */
    public int getGoodCommentRate() {
        return goodCommentRate;
    }

    /**
     * @param goodCommentRate the goodCommentRate to set
     */
    public void setGoodCommentRate(int goodCommentRate) {
        this.goodCommentRate = goodCommentRate;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getStudentNum() {
        return studentNum;
    }

    public void setStudentNum(String studentNum) {
        this.studentNum = studentNum;
    }




}
