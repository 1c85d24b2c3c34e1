/*
 * Serializable holder for one prize: image, id, credit, name, a numeric status with its text, and
 * lists of rule and description lines. @Keep preserves its names through code shrinking.
 */
package com.evvifen.student.personal.credit;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class PrizeCheckBean implements Serializable
{

    private String prize_img;
    /**
     * Unlike in CreditPrizeBean, id and credit are Strings here.
     */
    private String prize_id;
    private String prize_credit;
    private String prize_name;
    private int prize_status;
    private String prize_status_txt;
    /**
     * Both lists stay null until set. The getters return the stored list itself, so changes a
     * caller makes to it show in the bean.
     */
    private List<String> prize_rule;
    private List<String> prize_des;

    public String getPrize_img()
    {
        return prize_img;
    }

    public void setPrize_img(String prize_img)
    {
        this.prize_img = prize_img;
    }

    public String getPrize_id()
    {
        return prize_id;
    }

    public void setPrize_id(String prize_id)
    {
        this.prize_id = prize_id;
    }

    public String getPrize_credit()
    {
        return prize_credit;
    }

    public void setPrize_credit(String prize_credit)
    {
        this.prize_credit = prize_credit;
    }

    public String getPrize_name()
    {
        return prize_name;
    }

    public void setPrize_name(String prize_name)
    {
        this.prize_name = prize_name;
    }

    public int getPrize_status()
    {
        return prize_status;
    }

    public void setPrize_status(int prize_status)
    {
        this.prize_status = prize_status;
    }

    public String getPrize_status_txt()
    {
        return prize_status_txt;
    }

    public void setPrize_status_txt(String prize_status_txt)
    {
        this.prize_status_txt = prize_status_txt;
    }

    public List<String> getPrize_rule()
    {
        return prize_rule;
    }

    public void setPrize_rule(List<String> prize_rule)
    {
        this.prize_rule = prize_rule;
    }

    public List<String> getPrize_des()
    {
        return prize_des;
    }

    public void setPrize_des(List<String> prize_des)
    {
        this.prize_des = prize_des;
    }
}
