/*
 * Holds summary values for the credit detail screen: course money, user credit and expiry text as
 * strings, plus a boolean expiry flag. CreditDetailViewInterface.onStaticDetailLoaded receives
 * this type.
 */
package com.evvifen.student.personal.credit;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class CreditDeitailStaticBean implements Serializable {
    private String course_money;

    /**
     * Read through isExpire_time_status; false when never set.
     */
    private boolean expire_time_status;

    private String expire_time_txt;

    /**
     * Kept as a string, unlike the int credit in CreditBaseBean, so numeric use needs parsing.
     */
    private String user_credit;

    public String getCourse_money() {
        return course_money;
    }
    public String getExpire_time_txt() {
        return expire_time_txt;
    }
    public String getUser_credit() {
        return user_credit;
    }
    public boolean isExpire_time_status() {
        return expire_time_status;
    }
    public void setCourse_money(String course_money) {
        this.course_money = course_money;
    }
    public void setExpire_time_status(boolean expire_time_status) {
        this.expire_time_status = expire_time_status;
    }
    public void setExpire_time_txt(String expire_time_txt) {
        this.expire_time_txt = expire_time_txt;
    }
    public void setUser_credit(String user_credit) {
        this.user_credit = user_credit;
    }

}
