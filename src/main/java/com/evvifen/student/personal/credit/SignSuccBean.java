/*
 * Serializable holder for an int credit, an int daysType and a tips string, each 0 or null until
 * set. @Keep preserves the names through code shrinking.
 */
package com.evvifen.student.personal.credit;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SignSuccBean implements Serializable
{

    private int credit;
    private int daysType;
    private String tips;

    public int getCredit()
    {
        return credit;
    }

    public void setCredit(int credit)
    {
        this.credit = credit;
    }

    public int getDaysType()
    {
        return daysType;
    }

    public void setDaysType(int daysType)
    {
        this.daysType = daysType;
    }

    public String getTips()
    {
        return tips;
    }

    public void setTips(String tips)
    {
        this.tips = tips;
    }

}
