/*
 * A mutable, String-only holder that the enrolment form fills through its setters. Because it is
 * Serializable, it can be put whole into an Intent or Bundle for the next screen. No setter
 * checks, trims or converts its value, and every field stays null until something sets it.
 */
package com.evvifen.student.beans;

import java.io.Serializable;

/**
 * A student's enrolment in a training course (the older enrolment form): name, ID card number,
 * phone and its SMS code, QQ, the province, city and county ids of the address, the address, and
 * the course title its agreement names. The form hands it on to the checkout screen.
 */
public class StudentEnroll implements Serializable {
    private String userId;
    private String realname;
    private String idnumber;
    /**
     * Kept beside mobile, the number the code belongs to, so the two travel together to the next
     * screen.
     */
    private String mcode;
    private String mobile;
    private String qq;
    /**
     * province, city and area hold the ids of the chosen region levels rather than display names;
     * address holds the remaining free text.
     */
    private String province;
    private String city;
    private String area;
    private String address;
    private String title;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getIdnumber() {
        return idnumber;
    }

    public void setIdnumber(String idnumber) {
        this.idnumber = idnumber;
    }

    public void setMcode(String mcode) {
        this.mcode = mcode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTitle() {
        return title;
    }
}
