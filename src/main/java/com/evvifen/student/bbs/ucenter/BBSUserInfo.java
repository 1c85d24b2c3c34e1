/*
 * Holds the forum user-centre response as parsed by Gson, with a nested sign-in block. Gson fills
 * the private fields by their names, so the JSON keys are the field names (userName, groupName,
 * threadNum, replyNum, coinNum, avatar and so on). The getters expose these under other names such
 * as getName, getRole, getPostCount and getImgUrl. @Keep stops shrinking from renaming or removing
 * these fields, which would break that mapping. All values, counts included, are kept as strings
 * and shown as given.
 */
package com.evvifen.student.bbs.ucenter;

import androidx.annotation.Keep;

@Keep
public class BBSUserInfo {

    /**
     * When the sign key is absent from the JSON this stays null, which the activity treats as
     * having no sign-in data.
     */
    private SignEntity sign;
    private String userName;
    private String groupName;
    private String replyNum;
    private String threadNum;
    private String coinNum;
    private String postMsg;
    private String reviewMsg;
    private String remark;
    private String avatar;

    public SignEntity getSign() {
        return sign;
    }

    public void setSign(SignEntity signEntity) {
        this.sign = signEntity;
    }

    public String getName() {
        return userName;
    }

    public void setName(String userName) {
        this.userName = userName;
    }

    public String getRole() {
        return groupName;
    }

    public void setRole(String groupName) {
        this.groupName = groupName;
    }

    public String getReviewCount() {
        return replyNum;
    }

    public void setReviewCount(String replyNum) {
        this.replyNum = replyNum;
    }

    public String getPostCount() {
        return threadNum;
    }

    public void setPostCount(String threadNum) {
        this.threadNum = threadNum;
    }

    public String getCoin() {
        return coinNum;
    }

    public void setCoin(String coinNum) {
        this.coinNum = coinNum;
    }

    public String getPostMsg() {
        return postMsg;
    }

    public void setPostMsg(String postMsg) {
        this.postMsg = postMsg;
    }

    public String getReviewMsg() {
        return reviewMsg;
    }

    public void setReviewMsg(String reviewMsg) {
        this.reviewMsg = reviewMsg;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getImgUrl() {
        return avatar;
    }

    public void setImgUrl(String avatar) {
        this.avatar = avatar;
    }

    @Keep
    public static class SignEntity {

        /**
         * The activity compares this with "0" and "1": "1" means already signed and shows coinNum,
         * and "0" means not yet signed and shows signCentTodayAble.
         */
        private String isToSigned;
        private String coinNum;
        /**
         * May be null or empty, in which case the dialog shows "0" days.
         */
        private String lastedTimes;
        private String signCentTodayAble;

        public String getIsToSigned() {
            return isToSigned;
        }

        public void setIsToSigned(String isToSigned) {
            this.isToSigned = isToSigned;
        }

        public String getCoinNum() {
            return coinNum;
        }

        public void setCoinNum(String coinNum) {
            this.coinNum = coinNum;
        }

        public String getLastedTimes() {
            return lastedTimes;
        }

        public void setLastedTimes(String lastedTimes) {
            this.lastedTimes = lastedTimes;
        }

        public String getSignCentTodayAble() {
            return signCentTodayAble;
        }

        public void setSignCentTodayAble(String signCentTodayAble) {
            this.signCentTodayAble = signCentTodayAble;
        }
    }
}
