/*
 * Holds a lecturer profile as a plain Serializable bean. It has scalar profile fields, a two-level
 * category tree (CateBean entries each holding ChildBean items) and a VoteInfo block. Every member
 * is a private field reached through a matching getter and setter with no checks, so each field
 * keeps its Java default (null, 0 or false) until its setter runs.
 */
package com.evvifen.student.lecturer;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * 讲师分类
 */
@Keep
public class LecturerCate implements Serializable{

    private List<CateBean> cate;//分类
    /**
     * Counts are mixed: courseNum and studentNum are Strings while videoCount, likeCount and
     * playCount are ints, so callers must not assume one numeric type across the counters.
     */
    private String courseNum;
    private String desc;
    /**
     * Stored as a whole int; nothing in this class limits its range.
     */
    private int goodRate;//好评率
    /**
     * Read through isHasCoupon, the getter name bean conventions give a boolean field named
     * hasCoupon.
     */
    private boolean hasCoupon;
    private String honor;//头衔
    private String lecDuty;//讲师职务
    private String lecField;//讲师领域
    private int lecId;
    private String lecIdentity;
    private String lecName;
    private String lecUrl;
    private int likeCount;
    private int playCount;
    private String shareUrl;//分享链接
    private String studentNum;
    private int videoCount;
    /**
     * Stays null until setVoteInfo runs, so readers of getVoteInfo must null-check before reading
     * its strings.
     */
    private VoteInfo voteInfo;

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * object.
     */
    public List<CateBean> getCate() {
        return cate;
    }

    public String getCourseNum() {
        return courseNum;
    }

    public String getDesc() {
        return desc;
    }

    public int getGoodRate() {
        return goodRate;
    }

    public String getHonor() {
        return honor;
    }

    public String getLecDuty() {
        return lecDuty;
    }

    public String getLecField() {
        return lecField;
    }

    public int getLecId() {
        return lecId;
    }

    public String getLecIdentity() {
        return lecIdentity;
    }

    public String getLecName() {
        return lecName;
    }

    public String getLecUrl() {
        return lecUrl;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getPlayCount() {
        return playCount;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getStudentNum() {
        return studentNum;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public VoteInfo getVoteInfo() {
        return voteInfo;
    }

    public boolean isHasCoupon() {
        return hasCoupon;
    }

    /**
     * Keeps the caller's list reference as is; later changes to that list are seen through
     * getCate.
     */
    public void setCate(List<CateBean> cate) {
        this.cate = cate;
    }

    public void setCourseNum(String courseNum) {
        this.courseNum = courseNum;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGoodRate(int goodRate) {
        this.goodRate = goodRate;
    }

    public void setHasCoupon(boolean hasCoupon) {
        this.hasCoupon = hasCoupon;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }

    public void setLecDuty(String lecDuty) {
        this.lecDuty = lecDuty;
    }

    public void setLecField(String lecField) {
        this.lecField = lecField;
    }

    public void setLecId(int lecId) {
        this.lecId = lecId;
    }

    public void setLecIdentity(String lecIdentity) {
        this.lecIdentity = lecIdentity;
    }

    public void setLecName(String lecName) {
        this.lecName = lecName;
    }

    public void setLecUrl(String lecUrl) {
        this.lecUrl = lecUrl;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setStudentNum(String studentNum) {
        this.studentNum = studentNum;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public void setVoteInfo(VoteInfo voteInfo) {
        this.voteInfo = voteInfo;
    }


    @Keep
    public static class CateBean implements Serializable{
        /**
         * Null until setChild runs, so an unset child list and an empty one are different states
         * here.
         */
        private List<ChildBean> child;
        private String label;
        private String type;

        public List<ChildBean> getChild() {
            return child;
        }

        public String getLabel() {
            return label;
        }

        public String getType() {
            return type;
        }

        public void setChild(List<ChildBean> child) {
            this.child = child;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Leaf of the category tree: three strings with no link back to the CateBean that holds
         * it.
         */
        @Keep
        public static class ChildBean implements Serializable{
            private String id;
            private String label;
            private String title;

            public String getId() {
                return id;
            }

            public String getLabel() {
                return label;
            }

            public String getTitle() {
                return title;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
    /**
     * Groups the vote-related values under snake_case names. Every value, vote_nums included, is a
     * String, so a count must be parsed before any arithmetic.
     */
    @Keep
    public static class VoteInfo implements Serializable{
        private String activity_url;
        /**
         * Held as text, not a boolean, so any yes/no check on it is a string comparison done by
         * the caller.
         */
        private String show_vote;
        private String vote_adv_title;
        private String vote_nums;

        public String getActivity_url() {
            return activity_url;
        }

        public String getShow_vote() {
            return show_vote;
        }

        public String getVote_adv_title() {
            return vote_adv_title;
        }

        public String getVote_nums() {
            return vote_nums;
        }

        public void setActivity_url(String activity_url) {
            this.activity_url = activity_url;
        }

        public void setShow_vote(String show_vote) {
            this.show_vote = show_vote;
        }

        public void setVote_adv_title(String vote_adv_title) {
            this.vote_adv_title = vote_adv_title;
        }

        public void setVote_nums(String vote_nums) {
            this.vote_nums = vote_nums;
        }
    }
}
