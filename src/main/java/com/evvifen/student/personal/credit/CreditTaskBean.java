/*
 * Plain Serializable holder for one credit task: title, description, jump text, credit, credit
 * type, image and a signed flag. @Keep preserves its names through code shrinking.
 */
package com.evvifen.student.personal.credit;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class CreditTaskBean implements Serializable
{

    private String title;
    private String desc;
    private String jumpText;
    /**
     * credit is kept as text while credit_type is an int, so a caller that needs a number has to
     * convert credit itself.
     */
    private String credit;
    private int credit_type;
    private String img;
    /**
     * signed is false until it is set.
     */
    private boolean signed;

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public String getJumpText()
    {
        return jumpText;
    }

    public void setJumpText(String jumpText)
    {
        this.jumpText = jumpText;
    }

    public String getCredit()
    {
        return credit;
    }

    public void setCredit(String credit)
    {
        this.credit = credit;
    }

    public int getCredit_type()
    {
        return credit_type;
    }

    public void setCredit_type(int credit_type)
    {
        this.credit_type = credit_type;
    }

    public String getImg()
    {
        return img;
    }

    public void setImg(String img)
    {
        this.img = img;
    }

    public boolean isSigned()
    {
        return signed;
    }

    public void setSigned(boolean signed)
    {
        this.signed = signed;
    }

}
