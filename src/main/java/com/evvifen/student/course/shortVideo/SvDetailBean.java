/*
 * Holds one short video's detail record, with a nested lecturer holder, as a mutable bean with
 * only plain getters and setters. Its field types differ from SVSingleBean for overlapping data:
 * ids and course_link_type are ints here, comment_count is a String, and duration is a String
 * rather than a long. Moving data between the two beans therefore needs explicit conversion. Unset
 * fields read as null or 0, and no setter validates its input.
 */
package com.evvifen.student.course.shortVideo;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SvDetailBean implements Serializable {

    /**
     * Numeric ids use int, so an unset id reads as 0 and cannot be told apart from a real id of 0.
     */
    private int cate_id;
    private int collect_count;
    /**
     * The comment count is the only count here held as a String. The collect, like and note counts
     * are ints.
     */
    private String comment_count;
    private int course_id;
    private int course_link_type;
    private String cover_image;
    /**
     * Duration is free text here, not a number, so it must be parsed before any time arithmetic.
     */
    private String duration;
    private String hot_tag;
    private int id;
    /**
     * Uses SvDetailBean.Lec_info, a different type from SVSingleBean.Lec_info, so one cannot be
     * assigned to the other.
     */
    private Lec_info lec_info;
    /**
     * This top-level lec_name is separate from lec_info's lec_name. Setting either leaves the
     * other unchanged.
     */
    private String lec_name;
    private int lesson_id;
    private int like_count;
    private int note_count;
    private int parent_cate_id;
    private String play_count;
    private String publish_time;
    private int status;
    private String tag_names;
    private String tags;
    private String title;
    private String title_highlight;
    /**
     * update_time is an int, while publish_time is a String. The two are not derived from each
     * other.
     */
    private int update_time;
    private String url;
    private int user_id;
    private String weight;

    public int getCate_id() {
        return cate_id;
    }

    public void setCate_id(int cate_id) {
        this.cate_id = cate_id;
    }

    public int getCollect_count() {
        return collect_count;
    }

    public void setCollect_count(int collect_count) {
        this.collect_count = collect_count;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public int getCourse_link_type() {
        return course_link_type;
    }

    public void setCourse_link_type(int course_link_type) {
        this.course_link_type = course_link_type;
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getHot_tag() {
        return hot_tag;
    }

    public void setHot_tag(String hot_tag) {
        this.hot_tag = hot_tag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Lec_info getLec_info() {
        return lec_info;
    }

    public void setLec_info(Lec_info lec_info) {
        this.lec_info = lec_info;
    }

    public String getLec_name() {
        return lec_name;
    }

    public void setLec_name(String lec_name) {
        this.lec_name = lec_name;
    }

    public int getLesson_id() {
        return lesson_id;
    }

    public void setLesson_id(int lesson_id) {
        this.lesson_id = lesson_id;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getNote_count() {
        return note_count;
    }

    public void setNote_count(int note_count) {
        this.note_count = note_count;
    }

    public int getParent_cate_id() {
        return parent_cate_id;
    }

    public void setParent_cate_id(int parent_cate_id) {
        this.parent_cate_id = parent_cate_id;
    }

    public String getPlay_count() {
        return play_count;
    }

    public void setPlay_count(String play_count) {
        this.play_count = play_count;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTag_names() {
        return tag_names;
    }

    public void setTag_names(String tag_names) {
        this.tag_names = tag_names;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_highlight() {
        return title_highlight;
    }

    public void setTitle_highlight(String title_highlight) {
        this.title_highlight = title_highlight;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * Lec_info is a non-static inner class. Constructing it requires an enclosing SvDetailBean,
     * and each instance keeps a hidden reference to that bean, which is serialized along with it.
     * Its user_id is a String while the outer user_id is an int.
     */
    @Keep
    public class Lec_info implements Serializable {

        private String avatar;
        private String lec_name;
        private String user_id;
        private int is_follow ;

        /**
         * is_follow is an int flag that reads as 0 when never set.
         */
        public int getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getLec_name() {
            return lec_name;
        }

        public void setLec_name(String lec_name) {
            this.lec_name = lec_name;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }
}
