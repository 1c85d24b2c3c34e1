/*
 * Holds one short-video comment as a serializable bean. The comment carries its author (User), its
 * labels (Tag) and one level of replies (Child), and the replies reuse the same User and Tag
 * types. Every member is a plain getter or setter over a private field, with no checks or
 * conversions, so values read back exactly as they were set. The @Keep marks stop code shrinking
 * from removing or renaming these classes and members, which keeps the field names as written for
 * any code that reads them by reflection.
 */
package com.evvifen.student.course.shortVideo;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class CommentSvBean implements Serializable {
    private String comment_id;
    private String course_id;
    private String lesson_id;
    private String user_id;
    private String lec_user_id;
    private String receive_user_id;
    private String receive_comment_id;
    private String pid;
    /**
     * Flags such as del_role, is_top, is_like and top_role are ints and read 0 when never set.
     * Fields such as is_del, comment_type and review_status are Strings and read null. Compare
     * each in its own type, e.g. is_del as text rather than as a number.
     */
    private int del_role;
    private String comment_type;
    private String third_id;
    private String content;
    private int is_top;
    /**
     * Counts are held as Strings, so anything turning them into numbers must handle null or
     * non-numeric text, which Integer.parseInt would reject with an exception.
     */
    private String like_count;
    private String reply_count;
    private String create_time;
    private String is_del;
    private String sort;
    /**
     * Only the top-level comment carries page, top_role and msg; Child has none of these.
     */
    private int page;
    private String unlike_count;
    private String review_status;
    private int is_like;
    private int top_role;
    /**
     * Author of the comment; null until set, so code reading nick_name or avatar through it must
     * check for null first.
     */
    private User user;
    /**
     * Replies are reached through getChild and setChild rather than accessors named after this
     * field, so code that matches properties by accessor name sees them as child.
     */
    private List<Child> childReplayList;
    private List<Tag> tag;
    /**
     * Reached only through getToastMsg and setToastMsg, again under a name that differs from the
     * field.
     */
    private String msg;

    /**
     * Returns the stored list itself, not a copy, so adding or removing replies through it changes
     * this comment; null when no list was set.
     */
    public List<Child> getChild() {
        return childReplayList;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getComment_type() {
        return comment_type;
    }

    public String getContent() {
        return content;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getDel_role() {
        return del_role;
    }

    public String getIs_del() {
        return is_del;
    }

    public int getIs_like() {
        return is_like;
    }

    public int getIs_top() {
        return is_top;
    }

    public String getLec_user_id() {
        return lec_user_id;
    }

    public String getLesson_id() {
        return lesson_id;
    }

    public String getLike_count() {
        return like_count;
    }

    public int getPage() {
        return page;
    }

    public String getPid() {
        return pid;
    }

    public String getReceive_comment_id() {
        return receive_comment_id;
    }

    public String getReceive_user_id() {
        return receive_user_id;
    }

    public String getReply_count() {
        return reply_count;
    }

    public String getReview_status() {
        return review_status;
    }

    public String getSort() {
        return sort;
    }

    /**
     * Same sharing rule as getChild: the list returned is the one held here, or null.
     */
    public List<Tag> getTag() {
        return tag;
    }

    public String getThird_id() {
        return third_id;
    }

    public String getToastMsg() {
        return msg;
    }

    public int getTop_role() {
        return top_role;
    }

    public String getUnlike_count() {
        return unlike_count;
    }

    public User getUser() {
        return user;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show up in this comment.
     */
    public void setChild(List<Child> child) {
        this.childReplayList = child;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public void setComment_type(String comment_type) {
        this.comment_type = comment_type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDel_role(int del_role) {
        this.del_role = del_role;
    }

    public void setIs_del(String is_del) {
        this.is_del = is_del;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public void setLec_user_id(String lec_user_id) {
        this.lec_user_id = lec_user_id;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setReceive_comment_id(String receive_comment_id) {
        this.receive_comment_id = receive_comment_id;
    }

    public void setReceive_user_id(String receive_user_id) {
        this.receive_user_id = receive_user_id;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public void setReview_status(String review_status) {
        this.review_status = review_status;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    /**
     * The tag_list argument is stored in the tag field by reference.
     */
    public void setTag(List<Tag> tag_list) {
        this.tag = tag_list;
    }

    public void setThird_id(String third_id) {
        this.third_id = third_id;
    }

    public void setToastMsg(String toastInfo) {
        this.msg = toastInfo;
    }

    public void setTop_role(int top_role) {
        this.top_role = top_role;
    }

    public void setUnlike_count(String unlike_count) {
        this.unlike_count = unlike_count;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Keep
    public static class User implements Serializable {
        private String user_id;
        private String nick_name;
        private String avatar;
        private String identity;

        public String getAvatar() {
            return avatar;
        }

        public String getIdentity() {
            return identity;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }

    @Keep
    public static class Tag implements Serializable {
        private String text;
        private String type;

        public String getText() {
            return text;
        }

        public String getType() {
            return type;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    @Keep
    public static class Child implements Serializable {
        private String comment_id;
        private String course_id;
        private String lesson_id;
        private String user_id;
        private String lec_user_id;
        private String receive_user_id;
        private String receive_comment_id;
        private String pid;
        private int del_role;
        private String comment_type;
        private String third_id;
        private String content;
        private int is_top;
        private String like_count;
        private String reply_count;
        private String create_time;
        private String is_del;
        /**
         * Set separately from receive_user_id; setting one never updates the other, so the two can
         * disagree if only one is filled.
         */
        private User receive_user;
        private String sort;
        private String unlike_count;
        private String review_status;
        private int is_like;
        private User user;
        private List<Tag> tag;

        public String getComment_id() {
            return comment_id;
        }

        public String getComment_type() {
            return comment_type;
        }

        public String getContent() {
            return content;
        }

        public String getCourse_id() {
            return course_id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getDel_role() {
            return del_role;
        }

        public String getIs_del() {
            return is_del;
        }

        public int getIs_like() {
            return is_like;
        }

        public int getIs_top() {
            return is_top;
        }

        public String getLec_user_id() {
            return lec_user_id;
        }

        public String getLesson_id() {
            return lesson_id;
        }

        public String getLike_count() {
            return like_count;
        }

        public String getPid() {
            return pid;
        }

        public String getReceive_comment_id() {
            return receive_comment_id;
        }

        public User getReceive_user() {
            return receive_user;
        }

        public String getReceive_user_id() {
            return receive_user_id;
        }

        public String getReply_count() {
            return reply_count;
        }

        public String getReview_status() {
            return review_status;
        }

        public String getSort() {
            return sort;
        }

        public List<Tag> getTag() {
            return tag;
        }

        public String getThird_id() {
            return third_id;
        }

        public String getUnlike_count() {
            return unlike_count;
        }

        public User getUser() {
            return user;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setComment_id(String comment_id) {
            this.comment_id = comment_id;
        }

        public void setComment_type(String comment_type) {
            this.comment_type = comment_type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCourse_id(String course_id) {
            this.course_id = course_id;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setDel_role(int del_role) {
            this.del_role = del_role;
        }

        public void setIs_del(String is_del) {
            this.is_del = is_del;
        }

        public void setIs_like(int is_like) {
            this.is_like = is_like;
        }

        public void setIs_top(int is_top) {
            this.is_top = is_top;
        }

        public void setLec_user_id(String lec_user_id) {
            this.lec_user_id = lec_user_id;
        }

        public void setLesson_id(String lesson_id) {
            this.lesson_id = lesson_id;
        }

        public void setLike_count(String like_count) {
            this.like_count = like_count;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setReceive_comment_id(String receive_comment_id) {
            this.receive_comment_id = receive_comment_id;
        }

        public void setReceive_user(User receive_user) {
            this.receive_user = receive_user;
        }

        public void setReceive_user_id(String receive_user_id) {
            this.receive_user_id = receive_user_id;
        }

        public void setReply_count(String reply_count) {
            this.reply_count = reply_count;
        }

        public void setReview_status(String review_status) {
            this.review_status = review_status;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        /**
         * Stores the list by reference, like the top-level setTag.
         */
        public void setTag(List<Tag> tag) {
            this.tag = tag;
        }

        public void setThird_id(String third_id) {
            this.third_id = third_id;
        }

        public void setUnlike_count(String unlike_count) {
            this.unlike_count = unlike_count;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }
}
