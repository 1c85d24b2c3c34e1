/*
 * Serializable data holders for a page of comments: a total count and a list of Comment, each with
 * a Pertain, its own star data and a nested FloorComment that holds replies. Each reply, a
 * FloorCommentCell, carries both a fromPertain and a toPertain of user profile data. All classes
 * are plain getter/setter beans with no logic, so counts are stored as given and never derived
 * from list sizes, and lists that were never set stay null. @Keep tells the shrinker to keep these
 * classes and members, so code that reaches them by name still finds them.
 */
package com.evvifen.student.course.shortVideo;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * 查询评论列表bean
 */

@Keep
public class CommentBean implements Serializable {

    /**
     * Stored separately from list and never checked against list.size().
     */
    private int count;
    /**
     * Null when never set, so readers must check before iterating.
     */
    private List<Comment> list;


    @Keep
    public static class Comment implements Serializable{

        private String cid;
        /**
         * date is kept as a String, so any sorting or formatting is left to the reader.
         */
        private String date;
        /**
         * Null when no replies were set; replies are reached through floorComment.getFloorList().
         */
        private FloorComment floorComment;
        /**
         * Profile data of the user attached to this comment.
         */
        private Pertain pertain;
        private int level;
        private int stars;
        /**
         * Kept as a raw int next to stars; this class gives its values no meaning, and it is 0
         * when unset.
         */
        private int star_status;
        private String value;

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public FloorComment getFloorComment() {
            return floorComment;
        }

        public void setFloorComment(FloorComment floorComment) {
            this.floorComment = floorComment;
        }

        public Pertain getPertain() {
            return pertain;
        }

        public void setPertain(Pertain pertain) {
            this.pertain = pertain;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getStars() {
            return stars;
        }

        public void setStars(int stars) {
            this.stars = stars;
        }

        public int getStar_status() {
            return star_status;
        }

        public void setStar_status(int star_status) {
            this.star_status = star_status;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }


    }
    @Keep
    public static class FloorComment implements Serializable{

        /**
         * Reply count stored apart from floorList, so it is not tied to floorList.size().
         */
        private int count;
        private List<FloorCommentCell> floorList;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<FloorCommentCell> getFloorList() {
            return floorList;
        }

        public void setFloorList(List<FloorCommentCell> floorList) {
            this.floorList = floorList;
        }


    }
    /**
     * Has the same fields as Comment, except that the single pertain is replaced by fromPertain
     * and toPertain and there is no nested reply list, so replies go only one level deep.
     */
    @Keep
    public static class FloorCommentCell implements Serializable{
        private String cid;
        private String date;
        private Pertain fromPertain;
        private Pertain toPertain;
        private int level;
        private int stars;
        private int star_status;
        private String value;

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public Pertain getFromPertain() {
            return fromPertain;
        }

        public void setFromPertain(Pertain fromPertain) {
            this.fromPertain = fromPertain;
        }

        public Pertain getToPertain() {
            return toPertain;
        }

        public void setToPertain(Pertain toPertain) {
            this.toPertain = toPertain;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getStars() {
            return stars;
        }

        public void setStars(int stars) {
            this.stars = stars;
        }

        public int getStar_status() {
            return star_status;
        }

        public void setStar_status(int star_status) {
            this.star_status = star_status;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * User profile shared by comments and replies; its level field is separate from the comment's
     * level.
     */
    @Keep
    public static class Pertain implements Serializable{

        private String uid;
        private String nickname;
        private String avatar_url;
        private String bio;
        /**
         * Plain int copied from the data, and 0 when absent.
         */
        private int followStatus;
        private String headPictureFrameUrl;
        private int level;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public String getBio() {
            return bio;
        }

        public void setBio(String bio) {
            this.bio = bio;
        }

        public int getFollowStatus() {
            return followStatus;
        }

        public void setFollowStatus(int followStatus) {
            this.followStatus = followStatus;
        }

        public String getHeadPictureFrameUrl() {
            return headPictureFrameUrl;
        }

        public void setHeadPictureFrameUrl(String headPictureFrameUrl) {
            this.headPictureFrameUrl = headPictureFrameUrl;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Comment> getList() {
        return list;
    }

    public void setList(List<Comment> list) {
        this.list = list;
    }

}
