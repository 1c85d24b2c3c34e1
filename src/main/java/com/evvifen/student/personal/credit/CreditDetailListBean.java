/*
 * Holds one credit transaction row (amount, type, detail text and log time), all as strings with
 * getters and setters.
 */
package com.evvifen.student.personal.credit;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class CreditDetailListBean implements Serializable {
    /**
     * Kept as a string; CreditDetailAdapter parses it only to pick the text color, so a
     * non-numeric value is still shown as text.
     */
    private String credit;
    private String credit_type;
    private String detail;
    private String log_time;



    public String getCredit() {
        return credit;
    }

    public String getCredit_type() {
        return credit_type;
    }



    public String getDetail() {
        return detail;
    }

    public String getLog_time() {
        return log_time;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setCredit_type(String credit_type) {
        this.credit_type = credit_type;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setLog_time(String log_time) {
        this.log_time = log_time;
    }

}
