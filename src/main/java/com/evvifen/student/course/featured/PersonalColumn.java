package com.evvifen.student.course.featured;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * One paid column of the column.data block on the featured page (index-v2/index-data and
 * index/indexcore).
 */
@Keep
public class PersonalColumn {
    private String title;
    private String imgUrl;
    private String jumpLink;
    private String price;
    private String groupPrice;
    private String groupType;
    private String haveUserNums;
    private String buyCount;
    private String titleNum;
    private String userName;
    @SerializedName("abstract")
    private String abstractX;
    private boolean isBuy;
    private boolean updateDay;
    private boolean isNew;
    private boolean isGroup;

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getJumpLink() {
        return jumpLink;
    }

    public String getPrice() {
        return price;
    }

    public String getGroupPrice() {
        return groupPrice;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getHaveUserNums() {
        return haveUserNums;
    }

    public String getBuyCount() {
        return buyCount;
    }

    public String getTitleNum() {
        return titleNum;
    }

    public String getUserName() {
        return userName;
    }

    public String getAbstractX() {
        return abstractX;
    }

    public boolean isIsBuy() {
        return isBuy;
    }

    public boolean isUpdateDay() {
        return updateDay;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isGroup() {
        return isGroup;
    }
}
