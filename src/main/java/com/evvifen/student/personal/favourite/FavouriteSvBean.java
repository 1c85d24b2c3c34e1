/*
 * Serializable data holder for one short-video entry, with text fields, their getters and setters,
 * and a nested Lec_info carrying a name, avatar and user id. FavouriteSvAdapter uses lesson_id as
 * its selection key and hands the whole bean to FavouriteCourseViewHolder.bind.
 */
package com.evvifen.student.personal.favourite;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class FavouriteSvBean implements Serializable{

    /**
     * Counts, duration and times are all kept as text, so any arithmetic or ordering on them needs
     * parsing first.
     */
    private String comment_count;
    private String cover_image;
    private String duration;
    private String hot_tag;
    /**
     * Separate from lesson_id; the adapter keys its selection set on lesson_id, not on this.
     */
    private String id;
    /**
     * Lec_info must itself be Serializable, since serializing this bean writes the nested object
     * too and would otherwise throw NotSerializableException.
     */
    private Lec_info lec_info;
    private String lec_name;
    /**
     * The adapter's select-all check compares the number of distinct selected lesson ids with the
     * row count, so two rows sharing a lesson id never report all selected.
     */
    private String lesson_id;
    private String play_count;
    private String publish_time;
    private String tag_img;
    private String title;
    private String url;
    private String user_id;

    public String getComment_count() {
        return comment_count;
    }

    public String getCover_image() {
        return cover_image;
    }

    public String getDuration() {
        return duration;
    }

    public String getHot_tag() {
        return hot_tag;
    }

    public String getId() {
        return id;
    }

    public Lec_info getLec_info() {
        return lec_info;
    }

    public String getLec_name() {
        return lec_name;
    }

    public String getLesson_id() {
        return lesson_id;
    }

    public String getPlay_count() {
        return play_count;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getTag_img() {
        return tag_img;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setHot_tag(String hot_tag) {
        this.hot_tag = hot_tag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLec_info(Lec_info lec_info) {
        this.lec_info = lec_info;
    }

    public void setLec_name(String lec_name) {
        this.lec_name = lec_name;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }

    public void setPlay_count(String play_count) {
        this.play_count = play_count;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public void setTag_img(String tag_img) {
        this.tag_img = tag_img;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Lecturer details nested in each entry; its lec_name and user_id are held apart from the
     * outer fields of the same names.
     */
    @Keep
    public static class Lec_info implements Serializable{

        private String avatar;
        private String lec_name;
        private String user_id;

        public String getAvatar() {
            return avatar;
        }

        public String getLec_name() {
            return lec_name;
        }

        public String getUser_id() {
            return user_id;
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
    }
}
