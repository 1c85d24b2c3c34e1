/*
 * Holds the prize returned after a successful exchange (description, image, name and type as
 * strings, and a numeric id), with plain getters and setters;
 * CreditContract.View.onConvertSucceeded receives it.
 */
package com.evvifen.student.personal.credit;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ConvertSuccBean implements Serializable {
    public String prize_des;
    public String prize_img;
    public String prize_name;
    public String prize_type;
    /**
     * prize_id is a primitive int, so it reads 0 when never set, while the string fields stay
     * null.
     */
    public int prize_id;

    public String getPrize_des() {
        return prize_des;
    }

    public int getPrize_id() {
        return prize_id;
    }

    public String getPrize_img() {
        return prize_img;
    }

    public String getPrize_name() {
        return prize_name;
    }

    public String getPrize_type() {
        return prize_type;
    }

    public void setPrize_des(String prize_des) {
        this.prize_des = prize_des;
    }

    public void setPrize_id(int prize_id) {
        this.prize_id = prize_id;
    }

    public void setPrize_img(String prize_img) {
        this.prize_img = prize_img;
    }

    public void setPrize_name(String prize_name) {
        this.prize_name = prize_name;
    }

    public void setPrize_type(String prize_type) {
        this.prize_type = prize_type;
    }
}
