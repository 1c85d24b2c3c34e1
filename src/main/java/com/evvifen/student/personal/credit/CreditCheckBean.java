/*
 * Holds a prize status as an int code plus its text form; nothing here gives meaning to either,
 * and the code reads 0 when unset.
 */
package com.evvifen.student.personal.credit;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class CreditCheckBean implements Serializable {
    private int prize_status;
    private String prize_status_txt;

    public int getPrize_status() {
        return prize_status;
    }

    public String getPrize_status_txt() {
        return prize_status_txt;
    }

    public void setPrize_status(int prize_status) {
        this.prize_status = prize_status;
    }

    public void setPrize_status_txt(String prize_status_txt) {
        this.prize_status_txt = prize_status_txt;
    }
}
