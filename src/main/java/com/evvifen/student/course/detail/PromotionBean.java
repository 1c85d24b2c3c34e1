/*
 * Holds one entry of the promotionInfo array. Gson fills its fields by name, so each field name
 * must match its JSON key. @Keep stops code shrinking from removing or renaming the class, and
 * Serializable lets an instance be put into a Bundle or an Intent.
 */
package com.evvifen.student.course.detail;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class PromotionBean implements Serializable {

    private int isWhole;
    private String link;
    private int promotionId;
    private String rule;
    private String type;


    public int getIsWhole() {
        return isWhole;
    }

    public void setIsWhole(int isWhole) {
        this.isWhole = isWhole;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(int promotionId) {
        this.promotionId = promotionId;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
