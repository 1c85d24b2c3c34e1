/*
 * Holds the data for the personal centre header and its counters, and can be cached and restored
 * in this form. Most values stay the strings the reply sends. Only isVip is read through a boolean
 * getter, while the column and role sub-objects carry the order count and the user's roles.
 */
package com.evvifen.student.personal.center;

import androidx.annotation.Keep;

import com.evvifen.student.personal.BBSUserEntity;

import java.util.List;

/**
 * The personal centre header and counters (reply of the bind-status call, cached as
 * "contentInfo"). isVip and sign are "1" when set; the label* values are shown as they come.
 */
@Keep
public class PersonalCenter {
    private String avatar;
    private String nickName;
    private String sign;
    /**
     * gold, score and studyTime are kept as text to show, not as numbers to add up.
     */
    private String gold;
    private String score;
    private String studyTime;
    private String isVip;
    private String vipExpireDate;
    private String labelScore;
    private String labelBuy;
    private String labelFav;
    private String labelCoupon;
    private String cartNum;
    private String freeTimeNum;
    /**
     * Is null when the reply has no column object.
     */
    private ColumnData column;
    /**
     * Is null when the reply has no role key, so callers must check before iterating.
     */
    private List<RoleData> role;
    private BBSUserEntity bbs;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(String studyTime) {
        this.studyTime = studyTime;
    }

    /**
     * Only the exact string "1" counts as VIP. Null, "0", "true" or " 1" all give false. The
     * setter below takes the raw string, so a value set as "1" reads back as true.
     */
    public boolean isVip() {
        return "1".equals(isVip);
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getVipExpireDate() {
        return vipExpireDate;
    }

    public void setVipExpireDate(String vipExpireDate) {
        this.vipExpireDate = vipExpireDate;
    }

    public void setLabelScore(String labelScore) {
        this.labelScore = labelScore;
    }

    public String getLabelBuy() {
        return labelBuy;
    }

    public void setLabelBuy(String labelBuy) {
        this.labelBuy = labelBuy;
    }

    public String getLabelFav() {
        return labelFav;
    }

    public void setLabelFav(String labelFav) {
        this.labelFav = labelFav;
    }

    public String getLabelCoupon() {
        return labelCoupon;
    }

    public void setLabelCoupon(String labelCoupon) {
        this.labelCoupon = labelCoupon;
    }

    public String getCartNum() {
        return cartNum;
    }

    public String getFreeTimeNum() {
        return freeTimeNum;
    }

    public void setFreeTimeNum(String freeTimeNum) {
        this.freeTimeNum = freeTimeNum;
    }

    public ColumnData getColumn() {
        return column;
    }

    public void setColumn(ColumnData column) {
        this.column = column;
    }

    public List<RoleData> getRole() {
        return role;
    }

    public BBSUserEntity getBbs() {
        return bbs;
    }

    /**
     * The order column: count of bought items and the coupon page it links to.
     */
    @Keep
    public static class ColumnData {
        /**
         * Is an int, unlike the string counters of the outer class, so a missing key parses to 0.
         */
        private int buyNum;
        /**
         * The link the order column opens.
         */
        private String jumpUrl;

        public int getBuyNum() {
            return buyNum;
        }

        public void setBuyNum(int buyNum) {
            this.buyNum = buyNum;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }

    /**
     * A role of the user; role ids 2, 3 and 4 may manage classes.
     */
    @Keep
    public static class RoleData {
        /**
         * Is a string, so checks for roles 2, 3 and 4 must compare against "2", "3" and "4" rather
         * than against numbers.
         */
        private String role_id;

        public String getRole_id() {
            return role_id;
        }
    }
}
