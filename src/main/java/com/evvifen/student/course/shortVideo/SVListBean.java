/*
 * Holds one short-video item and its lecturer as plain fields with getters and setters, with no
 * other logic. Both classes are Serializable and marked @Keep, so they can be put in an Intent or
 * Bundle, and code shrinking keeps their snake_case member names as written. The list adapter
 * reads the cover, video address, title, lecturer name, duration, play count, publish time and the
 * nested Lec_info. Inside a bean, the only value it changes is the follow flag, through
 * setIs_follow.
 */
package com.evvifen.student.course.shortVideo;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SVListBean implements Serializable {

    private String id;
    private String title;
    private String lesson_id;
    /**
     * When this is empty or null, the adapter loads a null model into the poster, clearing the
     * previous image.
     */
    private String cover_image;
    private String course_id;
    /**
     * The adapter shows this top-level name, not the one inside Lec_info.
     */
    private String lec_name;
    private String tags;
    private String cate_id;
    private String like_count;
    /**
     * Kept as text; the adapter hides the play-count row when this is empty or exactly "0".
     */
    private String play_count;
    private String status;
    private String weight;
    private String hot_tag;
    /**
     * When this is empty, the adapter still sets up the player, using a fixed URL.
     */
    private String video_mp4;
    /**
     * May be null; the adapter then shows the not-followed state and passes an empty user id on
     * follow taps.
     */
    private Lec_info lec_info;
    /**
     * The only numeric field of the item; every other value, counts included, is a string.
     */
    private int update_time;
    private String course_link_type;
    /**
     * Shown as given, with no parsing or formatting.
     */
    private String duration;
    /**
     * Shown as given, with empty or null becoming an empty label.
     */
    private String publish_time;
    private String collect_count;
    private String note_count;
    private String comment_count;
    private String parent_cate_id;
    private String title_highlight;
    private String tag_names;
    private String tag_img;
    private String url;
    private String user_id;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLesson_id() {
        return lesson_id;
    }

    public String getCover_image() {
        return cover_image;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getLec_name() {
        return lec_name;
    }

    public String getTags() {
        return tags;
    }

    public String getCate_id() {
        return cate_id;
    }

    public String getLike_count() {
        return like_count;
    }

    public String getPlay_count() {
        return play_count;
    }

    public String getStatus() {
        return status;
    }

    public String getWeight() {
        return weight;
    }

    public String getHot_tag() {
        return hot_tag;
    }

    public String getVideo_mp4() {
        return video_mp4;
    }

    public Lec_info getLec_info() {
        return lec_info;
    }

    public String getCollect_count() {
        return collect_count;
    }

    public String getNote_count() {
        return note_count;
    }

    public String getComment_count() {
        return comment_count;
    }

    public String getParent_cate_id() {
        return parent_cate_id;
    }

    public String getTitle_highlight() {
        return title_highlight;
    }

    public String getTag_names() {
        return tag_names;
    }

    public String getTag_img() {
        return tag_img;
    }

    public String getUrl() {
        return url;
    }

    public String getUser_id() {
        return user_id;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public String getCourse_link_type() {
        return course_link_type;
    }

    public String getDuration() {
        return duration;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public void setLec_name(String lec_name) {
        this.lec_name = lec_name;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public void setPlay_count(String play_count) {
        this.play_count = play_count;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setHot_tag(String hot_tag) {
        this.hot_tag = hot_tag;
    }

    public void setVideo_mp4(String video_mp4) {
        this.video_mp4 = video_mp4;
    }

    public void setLec_info(Lec_info lec_info) {
        this.lec_info = lec_info;
    }

    public void setCollect_count(String collect_count) {
        this.collect_count = collect_count;
    }

    public void setNote_count(String note_count) {
        this.note_count = note_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public void setParent_cate_id(String parent_cate_id) {
        this.parent_cate_id = parent_cate_id;
    }

    public void setTitle_highlight(String title_highlight) {
        this.title_highlight = title_highlight;
    }

    public void setTag_names(String tag_names) {
        this.tag_names = tag_names;
    }

    public void setTag_img(String tag_img) {
        this.tag_img = tag_img;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }

    public void setCourse_link_type(String course_link_type) {
        this.course_link_type = course_link_type;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    /**
     * Lecturer for one list row: the adapter loads avatar into the portrait, passes user_id with
     * follow taps and uses is_follow to pick the follow button's text and style.
     */
    @Keep
    public static class Lec_info implements Serializable {

        /**
         * When this is empty, the adapter does not load anything into the portrait view.
         */
        private String avatar;
        private String lec_name;
        private String user_id;
        /**
         * 1 means followed; the adapter treats any other value, including the default 0, as not
         * followed.
         */
        private int is_follow;

        public String getAvatar() {
            return avatar;
        }

        public String getLec_name() {
            return lec_name;
        }

        public String getUser_id() {
            return user_id;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setLec_name(String lec_name) {
            this.lec_name = lec_name;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        /**
         * Called by refreshSingleData just before the row is rebound, so the new value shows on
         * that bind.
         */
        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }
    }
}
