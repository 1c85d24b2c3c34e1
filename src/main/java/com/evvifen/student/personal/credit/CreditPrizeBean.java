/*
 * Holds one credit prize: cover image, int id, description, name, button text, an int credit, and
 * a Link with a type and a url. It is Serializable. @Keep stops code shrinking from renaming or
 * removing the class, which any reflection-based mapping by field name relies on.
 */
package com.evvifen.student.personal.credit;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class CreditPrizeBean implements Serializable
{

    private String prize_cover_img;
    /**
     * The int fields default to 0 when never set.
     */
    private int prize_id;
    private String prize_des;
    private String prize_name;
    private String btn_txt;
    private int prize_credit;
    private Link link;

    public String getPrize_cover_img()
    {
        return prize_cover_img;
    }

    public void setPrize_cover_img(String prize_cover_img)
    {
        this.prize_cover_img = prize_cover_img;
    }

    public int getPrize_id()
    {
        return prize_id;
    }

    public void setPrize_id(int prize_id)
    {
        this.prize_id = prize_id;
    }

    public String getPrize_des()
    {
        return prize_des;
    }

    public void setPrize_des(String prize_des)
    {
        this.prize_des = prize_des;
    }

    public String getPrize_name()
    {
        return prize_name;
    }

    public void setPrize_name(String prize_name)
    {
        this.prize_name = prize_name;
    }

    public String getBtn_txt()
    {
        return btn_txt;
    }

    public void setBtn_txt(String btn_txt)
    {
        this.btn_txt = btn_txt;
    }

    public int getPrize_credit()
    {
        return prize_credit;
    }

    public void setPrize_credit(int prize_credit)
    {
        this.prize_credit = prize_credit;
    }

    public Link getLink()
    {
        return link;
    }

    public void setLink(Link link)
    {
        this.link = link;
    }

    /**
     * Link is an inner class, not a static one, so each instance is tied to an enclosing
     * CreditPrizeBean. Java serialization writes that enclosing bean along with it.
     */
    @Keep
    public class Link implements Serializable
    {

        private String type;
        private String url;

        public String getType()
        {
            return type;
        }

        public void setType(String type)
        {
            this.type = type;
        }

        public String getUrl()
        {
            return url;
        }

        public void setUrl(String url)
        {
            this.url = url;
        }
    }
}
